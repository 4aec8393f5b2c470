/*
 * Supplies wheel rows from a fixed string array and recycles row views. The inflated TextView is
 * stored as the row's tag, so reused rows skip findViewById.
 */
package com.pelmeMex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmeMex.R;

/**
 * WheelView items: one wheel_textview row per string.
 */
public class WheelViewAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mData;

    public WheelViewAdapter(Context context, String[] data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public String getItem(int position) {
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the positions 0 to length-1, since the array is never changed here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // No recycled row is available, so inflate one attached to nothing and remember its
        // TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wheel_textview, parent, false);
            textView = (TextView) convertView.findViewById(R.id.wheel_textview);
            convertView.setTag(textView);
        } else {
            // Only rows inflated above reach here, so the tag is always their TextView.
            textView = (TextView) convertView.getTag();
        }
        textView.setText(mData[position]);
        return convertView;
    }
}
