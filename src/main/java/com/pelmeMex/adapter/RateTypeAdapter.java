package com.pelmeMex.adapter;

import android.content.Context;

import com.pelmeMex.widget.ListPopupWindow;

/**
 * The ListPopupAdapter rows (list_item_name text, list_item_check mark on the selected row) for
 * TopSelectPopupWindow.
 */
public class RateTypeAdapter extends ListPopupWindow.ListPopupAdapter {

    public RateTypeAdapter(Context context, int resource, String[] datas) {
        super(context, resource, datas);
    }
}
