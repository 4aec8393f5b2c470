/*
 * Shows a full-screen popup over black at alpha 0xBB (187 of 255, about 73% opaque), with a list
 * of strings, a cancel button, an image view and a tip text. The constructor inflates the layout,
 * gives cancel a default that just dismisses, and fills the list when fields is non-null. Callers
 * then swap in their own cancel and item listeners, a bitmap and a tip. Touches that reach the
 * root view dismiss the popup.
 */
package com.pelmeMex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmeMex.R;

public class SelectPicWindow extends PopupWindow {
    Context mContext;
    private TextView cancelBtn;
    private String[] fields;
    private ListView listview;
    private ImageView picShow;
    private TextView picTips;
    public SelectPicWindow(Context context, String[] fields) {
        super(context);
        this.mContext = context;
        this.fields = fields;
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_select_pic, null);
        listview = view.findViewById(R.id.select_listview);
        cancelBtn = view.findViewById(R.id.select_cancel);
        picShow=view.findViewById(R.id.select_pic_show);
        picTips = view.findViewById(R.id.select_pic_tips);
        // Passing null installs the default, so cancel closes the popup even if no caller sets a
        // listener.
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
        ColorDrawable dw = new ColorDrawable(0xBB000000);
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
        if (fields != null) {
            // Each string is shown through the list_item_name text view inside every inflated row.
            listview.setAdapter(new ArrayAdapter(mContext, R.layout.listview_item_select_popupwindow, R.id.list_item_name, fields));
        }
    }
    /**
     * A supplied listener replaces the dismissing default, so it must call dismiss itself if the
     * popup is to close.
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

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listview.setOnItemClickListener(listener);
    }

    public void setImageShow(Bitmap src){
        // A null bitmap is ignored, and the current image stays.
        if(src!=null){
            picShow.setImageBitmap(src);
        }
    }

    /**
     * tips is a string resource id that setText looks up; the tip is then made visible.
     */
    public void setPicTips(int tips){
        picTips.setText(tips);
        picTips.setVisibility(View.VISIBLE);
    }

}
