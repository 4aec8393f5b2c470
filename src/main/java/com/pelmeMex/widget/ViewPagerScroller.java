package com.pelmeMex.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import com.pelmeMex.util.Logger;

import java.lang.reflect.Field;

/**
 * Scroller with a fixed page-turn duration, put into a ViewPager in place of its own scroller.
 */
public class ViewPagerScroller extends Scroller {
    private int mScrollDuration = 500;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    /**
     * Sets the ViewPager's private mScroller field to this scroller, so every page turn takes
     * duration ms.
     */
    public void initViewPagerScroll(ViewPager viewPager, int duration) {
        mScrollDuration = duration;
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            Logger.d("ViewPagerScroller", "set mScroller failed", e);
        }
    }
}
