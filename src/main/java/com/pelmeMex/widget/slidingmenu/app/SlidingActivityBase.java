package com.pelmeMex.widget.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.pelmeMex.widget.slidingmenu.SlidingMenu;

/**
 * identify a SlidingMenu Activity
 *  
 */
public interface SlidingActivityBase {

    /** set the content
     * @param v
     * @param params
     */
    public void setBehindContentView(View v, android.view.ViewGroup.LayoutParams params);
    
    /** set the content
     * @param v
     */
    public void setBehindContentView(View v);

    /** set the content
     * @param id
     */
    public void setBehindContentView(int id);

    /** get the SlidingMenu
     */
    public SlidingMenu getSlidingMenu();

    /**
     *  perform a toggle
     */
    public void toggle();

    /**  show content
     *
     */
    public void showContent();

    /**
     * show menu
     */
    public void showMenu();

    /**  show secondary menu
     * 
     */
    public void showSecondaryMenu();

	/**
	 * Every activity implementing this interface must also implement this method. Adding or
	 * changing a method here forces the same change in every implementing class.
	 */
	public void setSlidingActionBarEnabled(boolean b);
}
