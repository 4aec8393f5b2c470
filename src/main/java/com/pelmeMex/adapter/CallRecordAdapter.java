/*
 * Lists call records in a RecyclerView, showing each record's creation time, called party and
 * phone number. The adapter keeps its own copy of the records, filled at construction and replaced
 * by bindData. Taps on a whole row go to an optional OnItemClickListener with the row's current
 * adapter position.
 */
package com.pelmeMex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmeMex.R;
import com.pelmeMex.domain.datacontract.CallRecordResponse;

import java.util.ArrayList;
import java.util.List;

public class CallRecordAdapter extends RecyclerView.Adapter<CallRecordAdapter.ViewHolder> {
    private List<CallRecordResponse.CallRecordItem> datas = new ArrayList<>();
    Context mContext;

    public CallRecordAdapter(Context context, List<CallRecordResponse.CallRecordItem> dataList) {
        super();
        mContext = context;
        datas.addAll(dataList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView and leaves attaching the row to the RecyclerView itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_callrecord_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CallRecordResponse.CallRecordItem item = datas.get(holder.getAdapterPosition());
        // Drops everything from the first dot onward, so a value such as "10:15:30.250" shows as
        // "10:15:30". A value with no dot is shown unchanged.
        holder.dateView.setText(item.date_create.split("\\.")[0]);
        holder.calledView.setText(item.called);
        holder.telView.setText(item.tel);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. Without one, row taps do nothing.
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Refills the adapter's own list instance in place, so it never shares the caller's list. No
     * change notification is sent, so call notifyDataSetChanged afterwards.
     */
    public void bindData(List<CallRecordResponse.CallRecordItem> dataList) {
        datas.clear();
        datas.addAll(dataList);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView dateView;
        public TextView calledView;
        public TextView telView;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            dateView = (TextView) itemView.findViewById(R.id.call_record_item_date);
            calledView = (TextView) itemView.findViewById(R.id.call_record_item_called);
            telView = (TextView) itemView.findViewById(R.id.call_record_item_tel);
        }
    }

    OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
