/*
 * Fills a ListView with device exchange requests, where each row shows the IMEI and the request
 * time. Its status code decides whether the row shows a status text, a rejection remark or a
 * change button. Rows are reused through a ViewHolder stored as the view's tag. A tap on the
 * change button passes the row's position to the registered listener. setData swaps the list
 * without notifying, so the caller must call notifyDataSetChanged for the ListView to redraw.
 */
package com.pelmeMex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelmeMex.R;
import com.pelmeMex.domain.bean.OldForNewBean;

import java.util.ArrayList;
import java.util.List;

public class OldFOrNewAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor's argument, so the adapter holds the caller's
     * list reference.
     */
    List<OldForNewBean.DataBean> mList = new ArrayList<>();
    Context mContext;

    public OldFOrNewAdapter(Context context, List<OldForNewBean.DataBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Stores the new reference only. The rows change after the caller calls notifyDataSetChanged.
     */
    public void setData(List<OldForNewBean.DataBean> list) {
        mList = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means a new row: it is inflated, its views are looked up once, and
        // the holder is attached as the tag. Otherwise the holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so layout parameters from the root of item_oldfornew are
            // not applied against the ListView.
            convertView = View.inflate(mContext, R.layout.item_oldfornew, null);
            viewHolder.mImeiTv = (TextView) convertView.findViewById(R.id.imei);
            viewHolder.mTimeTv = (TextView) convertView.findViewById(R.id.Update_time);
            viewHolder.mStatusTv = (TextView) convertView.findViewById(R.id.status);
            viewHolder.mRemarkTv = (TextView) convertView.findViewById(R.id.remark);
            viewHolder.mChangeBTN = (Button) convertView.findViewById(R.id.change);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OldForNewBean.DataBean dataBean = mList.get(position);


        viewHolder.mImeiTv.setText("IMEI:" + dataBean.getImei());
        viewHolder.mTimeTv.setText("申请时间：" + dataBean.getCtime());

        // Only the codes "2" to "5" are handled; getStatus() must not return null. A recycled row
        // shows its status and remark again, in the status's normal colour, before the branches.
        viewHolder.mStatusTv.setVisibility(View.VISIBLE);
        viewHolder.mRemarkTv.setVisibility(View.VISIBLE);
        viewHolder.mStatusTv.setTextColor(mContext.getResources().getColor(R.color.primaryColor));
        if (dataBean.getStatus().equals("2")) {
            //正在审核
            viewHolder.mChangeBTN.setVisibility(View.GONE);
            viewHolder.mStatusTv.setText("正在审核中");
            viewHolder.mRemarkTv.setVisibility(View.GONE);
        } else if (dataBean.getStatus().equals("3")) {
            //审核通过
            viewHolder.mStatusTv.setVisibility(View.GONE);
            viewHolder.mRemarkTv.setVisibility(View.GONE);
            // Code "3" is the only case that hides both texts and shows the change button.
            viewHolder.mChangeBTN.setVisibility(View.VISIBLE);

        } else if (dataBean.getStatus().equals("4")) {
            //审核驳回
            viewHolder.mChangeBTN.setVisibility(View.GONE);

            viewHolder.mStatusTv.setText("申请被驳回");
            // Red overrides the primary colour, which is set again before the branches on each
            // bind.
            viewHolder.mStatusTv.setTextColor(Color.RED);
            // A null remark shows a fixed fallback text after the same prefix.
            if (dataBean.getRemark() == null) {
                viewHolder.mRemarkTv.setText("驳回原因：无");
            } else {
                viewHolder.mRemarkTv.setText("驳回原因：" + dataBean.getRemark());
            }
        } else if (dataBean.getStatus().equals("5")) {
            //换机完成
            viewHolder.mChangeBTN.setVisibility(View.GONE);
            viewHolder.mStatusTv.setText("换机完成");
            viewHolder.mRemarkTv.setVisibility(View.GONE);
        }

        // Set again on every getView, so the click uses the position of the row's current data and
        // not a recycled one.
        viewHolder.mChangeBTN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Needs a listener set through setOnChangeListener before the button is tapped.
                mListener.onChangeListener(position);
            }
        });

        return convertView;
    }

    onChangeListener mListener;

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public void setOnChangeListener(onChangeListener listener) {
        mListener = listener;

    }

    public interface onChangeListener {
        void onChangeListener(int position);
    }

    /**
     * Caches the row's five views so a reused row skips findViewById.
     */
    public static class ViewHolder {
        public TextView mImeiTv;
        public TextView mTimeTv;
        public TextView mStatusTv;
        public TextView mRemarkTv;
        public Button mChangeBTN;
    }
}
