package com.pelmeMex.widget.slidingmenu;

/**
 * Placeholder: only the return type of SlidingActivityBase.getSlidingMenu(), which nothing
 * implements.
 */
public class SlidingMenu {
}
