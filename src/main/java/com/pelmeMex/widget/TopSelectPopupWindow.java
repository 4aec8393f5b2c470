/*
 * A full-screen popup listing the caller's strings through a RateTypeAdapter, with an optional
 * title and a cancel button. initView wires a default cancel that dismisses the popup and fills
 * the list when data is given. Callers then set the title, cancel text, cancel behaviour, selected
 * row and item click handling through the setters.
 */
package com.pelmeMex.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmeMex.R;
import com.pelmeMex.adapter.RateTypeAdapter;

public class TopSelectPopupWindow extends PopupWindow {
    private TextView titleView, cancelBtn;
    private ListView listview;
    Context mContext;
    private String[] datas;
    RateTypeAdapter adapter;

    public TopSelectPopupWindow(Context context, String[] datas) {
        super(context);
        mContext = context;
        this.datas = datas;
        initView();
    }

    public void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_select_top, null);
        titleView = (TextView) contentView.findViewById(R.id.select_title);
        listview = (ListView) contentView.findViewById(R.id.select_listview);
        cancelBtn = (TextView) contentView.findViewById(R.id.select_cancel);
        // Null installs the default handler, which only dismisses.
        setCancelListener(null);
        // With null data no adapter is created, so setSelectPosition then has no adapter to
        // forward to.
        setListItem();
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.select_popup_anim);
        setFocusable(true);
        // Semi-transparent black backdrop over the whole screen.
        ColorDrawable dw = new ColorDrawable(0x55000000);
        setBackgroundDrawable(dw);

        // Touches that reach the content view itself close the popup; returning false leaves the
        // event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
    }

    /**
     * Shows the title view and sets its text.
     */
    public void setTitle(@NonNull String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    private void setListItem() {
        if (datas != null) {
            adapter=new RateTypeAdapter(mContext, R.layout.listview_item_select_popupwindow_top, datas);
            listview.setAdapter(adapter);
        }
    }

    /**
     * Forwards the highlighted row to the adapter; this needs the window to have been built with
     * non-null data.
     */
    public void setSelectPosition(int position){
        adapter.setSelectPosition(position);
    }
    public void setString(String string) {
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setText(string);
    }

    /**
     * A non-null listener replaces the dismissing handler, so it has to call dismiss itself if the
     * popup should close.
     */
    public void setCancelListener(View.OnClickListener listener) {
        if (listener != null) {
            cancelBtn.setOnClickListener(listener);
        } else {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Item clicks go only to the given listener; they don't dismiss the popup.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listview.setOnItemClickListener(listener);
    }
}
