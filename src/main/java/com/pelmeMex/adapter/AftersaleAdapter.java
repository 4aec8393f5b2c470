/*
 * Feeds a ListView with repair records, with one row per record showing its IMEI, its complaint
 * text and a status label mapped from its status code. Each row is inflated only once and then
 * recycled. A ViewHolder is cached in the row's tag so later binds skip the view lookups. The
 * whole list is swapped through setData.
 */
package com.pelmeMex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmeMex.R;
import com.pelmeMex.domain.bean.AftersaleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修ListView的数据适配器
 */
public class AftersaleAdapter extends BaseAdapter {
    private static final String TAG = "ZYZ_AftersaleAdapter";
    List<AftersaleBean.DataBean> mList = new ArrayList<>();
    Context mContext;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up on
     * the next redraw.
     */
    public AftersaleAdapter(Context mContext, List<AftersaleBean.DataBean> list) {
        this.mContext = mContext;
        this.mList = list;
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

    private ViewHolder mHolder = null;                        //声明ViewHolder对象

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mHolder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are looked up once.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_aftersale, null);

            mHolder = new ViewHolder();
            mHolder.mImei = (TextView) convertView.findViewById(R.id.imei);
            mHolder.mStatus = (TextView) convertView.findViewById(R.id.status);
            mHolder.mComplaint = (TextView) convertView.findViewById(R.id.complaint);

            convertView.setTag(mHolder);//缓存mHolder方便后续使用
        } else {
            // A recycled row already carries its holder in the tag, so the lookups are skipped.
            mHolder = (ViewHolder) convertView.getTag();
        }
        AftersaleBean.DataBean dataBean = mList.get(position);
        mHolder.mImei.setText(dataBean.getImei());
        mHolder.mComplaint.setText(dataBean.getComplaint());
        // Status "1" shows as pending and "2" as complaint rejected. Any other value, including an
        // unknown code, falls through to completed.
        if (dataBean.getStatus().equals("1")) {
            mHolder.mStatus.setText("待处理");
        } else if (dataBean.getStatus().equals("2")) {
            mHolder.mStatus.setText("投诉驳回");
        } else {
            mHolder.mStatus.setText("处理完成");
        }
        return convertView;
    }

    /**
     * Swaps the list by reference and does not call notifyDataSetChanged, so the caller must do
     * that for the ListView to redraw.
     */
    public void setData(List<AftersaleBean.DataBean> dataBeanList) {
        this.mList = dataBeanList;
    }

    public final class ViewHolder {                        //复用的对象
        public TextView mImei;
        public TextView mStatus;
        public TextView mComplaint;
    }
}
