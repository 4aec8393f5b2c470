package com.pelmeMex.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One text row per connected MAC address.
 */
public class QuickAdapter extends ArrayAdapter<String> {

    public QuickAdapter(Context context, List<String> macList) {
        super(context, android.R.layout.simple_list_item_1, macList);
    }
}
