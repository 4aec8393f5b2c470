/*
 * A PagerAdapter base whose subclasses must also hand back their page data as a list.
 */
package com.pelmeMex.adapter;

import android.support.v4.view.PagerAdapter;

import java.util.List;

public abstract class AbstractPagerAdapter extends PagerAdapter {
    public abstract List getDataList();
}
