/*
 * Lists network session records, one row per entry, showing the start and stop times, the session
 * length and the two octet counts. The adapter keeps a reference to the caller's list rather than
 * a copy, so changes the caller makes to that list appear after the RecyclerView is notified.
 * Binding only fills text and sets no click handling.
 */
package com.pelmeMex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmeMex.R;
import com.pelmeMex.domain.bean.NetRecordBean;

import java.util.List;

public class MifiNetCordAdapter extends RecyclerView.Adapter<MifiNetCordAdapter.ViewHolder> {

    Context mContext;
    /**
     * Shared with the caller, because the constructor stores the reference it is given.
     */
    private List<NetRecordBean.DataBean> datas;

    OnItemClickListener listener;

    public MifiNetCordAdapter(Context context, List<NetRecordBean.DataBean> data) {
        mContext = context;
        datas = data;
    }

    @Override
    public MifiNetCordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_net_cord_item, parent, false);
        return new MifiNetCordAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MifiNetCordAdapter.ViewHolder holder, int position) {

        final NetRecordBean.DataBean item = datas.get(position);
        // Drops the first six characters of each time string. Any time string shorter than six
        // characters throws StringIndexOutOfBoundsException.
        holder.start_time.setText(item.getAcctStartTime().substring(6));
        holder.stop_time.setText(item.getAcctStopTime().substring(6));
        // The session length and both octet counts go straight to setText with no unit conversion
        // or formatting.
        holder.long_time.setText(item.getAcctSessionTime());
        holder.input.setText(item.getAcctInputOctets());
        holder.output.setText(item.getAcctOutputOctets());

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener li) {
        listener = li;
    }


    /**
     * Holds the row's five text views, found once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View root;
        //开始时间
        public TextView start_time;

        //结束时间
        public TextView stop_time;

        //时长
        public TextView long_time;

        //上传流量
        public TextView input;

        //下载流量
        public TextView output;


        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            start_time = (TextView)itemView.findViewById(R.id.start_time);
            stop_time = (TextView)itemView.findViewById(R.id.stop_time);
            long_time = (TextView)itemView.findViewById(R.id.long_time);
            input = (TextView)itemView.findViewById(R.id.input);
            output = (TextView)itemView.findViewById(R.id.output);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
