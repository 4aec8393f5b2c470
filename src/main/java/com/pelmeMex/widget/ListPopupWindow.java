/*
 * Shows a list of strings in a full-screen popup over a fully transparent background and marks at
 * most one row with a checked box. The constructor inflates the layout and, when fields is
 * non-null, builds a ListPopupAdapter for it. setSelectPosition moves the mark through that
 * adapter and redraws the list, while item clicks go to the listener that setOnItemClickListener
 * installs. Touches that reach the root view dismiss the popup.
 */
package com.pelmeMex.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmeMex.R;

public class ListPopupWindow extends PopupWindow {
    Context mContext;
    private String[] fields;
    private ListView listview;
    ListPopupAdapter adapter;
    /**
     * initView runs here, so the list and adapter exist as soon as construction returns.
     */
    public ListPopupWindow(Context context, String[] fields) {
        super(context);
        this.mContext = context;
        this.fields = fields;
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_list, null);
        listview = view.findViewById(R.id.select_listview);
        setListItem();
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出动画并可获取焦点
        this.setAnimationStyle(R.style.select_popup_anim);
        // Being focusable lets the popup take key input, so the back key can close it.
        this.setFocusable(true);
        // 实例化一个全透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00FFFFFF);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 触摸内容区域即关闭弹出框
        view.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses on the first touch event that reaches the root; returning false leaves
                // that event unconsumed.
                dismiss();
                return false;
            }
        });
    }



    /**
     * With null fields no adapter is set, so the list stays empty and adapter stays null;
     * setSelectPosition relies on a non-null fields array.
     */
    private void setListItem() {
        if (fields != null) {
            adapter=new ListPopupAdapter(mContext, R.layout.simple_listview_item_select_popupwindow , fields);
            listview.setAdapter(adapter);
        }
    }
    public void setSelectPosition(int position){
        adapter.setSelectPosition(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listview.setOnItemClickListener(listener);
    }

    public static class ListPopupAdapter extends ArrayAdapter<String>{
        Context mContext;
        private LayoutInflater layoutInflater;
        private int res;
        /**
         * -1 matches no row because positions start at 0, so no box shows until setSelectPosition
         * is called.
         */
        int current=-1;

        public ListPopupAdapter(@NonNull Context context, int resource, @NonNull String[] objects) {
            super(context, resource, objects);
            mContext=context;
            this.res=resource;
            layoutInflater=LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, which skips the view
            // lookups.
            if(convertView==null){
                convertView=layoutInflater.inflate(res,null);
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            String item=getItem(position);
            // Both branches reset the box because a recycled row keeps its previous state. For
            // example, with current 2, row 2 shows a checked box, and every other row has an
            // unchecked, invisible box that still takes up its space.
            if(current==position){
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(true);
            }else {
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.checkBox.setChecked(false);
            }
            holder.descText.setText(item);
            return convertView;
        }

        /**
         * notifyDataSetChanged makes the list redraw its rows, so the old mark clears and the new
         * one appears.
         */
        public void setSelectPosition(int position){
            this.current=position;
            notifyDataSetChanged();
        }

        private static class ViewHolder{
            TextView descText;
            CheckBox checkBox;
            public ViewHolder(View view){
                descText=view.findViewById(R.id.list_item_name);
                checkBox=view.findViewById(R.id.list_item_check);
            }
        }
    }


}
