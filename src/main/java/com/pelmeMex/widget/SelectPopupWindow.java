/*
 * Shows a full-screen popup with a list of strings and a cancel button, over black at alpha 0x55
 * (85 of 255, about 33% opaque). The constructor inflates the layout, gives cancel a default that
 * just dismisses, and fills the list when fields is non-null. Callers can then replace the cancel
 * action and add an item click listener. Touches that reach the root view dismiss the popup.
 */
package com.pelmeMex.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmeMex.R;

public class SelectPopupWindow extends PopupWindow {
    Context mContext;
    private TextView cancelBtn;
    private String[] fields;
    private ListView listview;
    public SelectPopupWindow(Context context, String[] fields) {
        super(context);
        this.mContext = context;
        this.fields = fields;
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_select, null);
        listview = view.findViewById(R.id.select_listview);
        cancelBtn = view.findViewById(R.id.select_cancel);
        // Null installs the dismissing default, so cancel works before any caller sets a listener.
        setCancelListener(null);
        setListItem();
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出动画并可获取焦点
        this.setAnimationStyle(R.style.select_popup_anim);
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x55000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 触摸内容区域即关闭弹出框
        view.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
    }



    private void setListItem() {
        // Null fields leave the list without an adapter, so it shows no rows.
        if (fields != null) {
            listview.setAdapter(new ArrayAdapter(mContext, R.layout.listview_item_select_popupwindow, R.id.list_item_name, fields));
        }
    }
    /**
     * A non-null listener replaces the default and has to dismiss the popup itself if the popup
     * should close.
     */
    public void setCancelListener(View.OnClickListener listener) {
        if(listener!=null){
            cancelBtn.setOnClickListener(listener);
        }else{
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Item clicks go straight to the ListView's listener along with the clicked position.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listview.setOnItemClickListener(listener);
    }

}
