/*
 * Lists caller numbers in a RecyclerView. Each item has an active or disabled icon, plus a status
 * label shown only for active items. Items are copied in at construction. Tapping a row gives the
 * listener the row position together with the number and active flag of the bound item, so the
 * callback needs no lookup of its own.
 */
package com.pelmeMex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeMex.R;
import com.pelmeMex.domain.CallerItem;

import java.util.ArrayList;
import java.util.List;

public class CallerHistoryAdapter extends RecyclerView.Adapter<CallerHistoryAdapter.ViewHolder> {
    private List<CallerItem> datas = new ArrayList<>();
    Context mContext;

    public CallerHistoryAdapter(Context context, List<CallerItem> dataList) {
        super();
        mContext = context;
        datas.addAll(dataList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_belong_item, null);
        return new ViewHolder(v);
    }

    private List<ViewHolder> holders = new ArrayList<>();

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CallerItem item = datas.get(position);
        holder.number.setText(item.getCaller());
        holders.add(holder);
        // Active items get the active icon and a visible status label. Inactive ones get the
        // disabled icon, and their label is removed from the layout with GONE. Both branches set
        // both views, because recycled holders keep the previous item's state.
        if (item.isActive()) {
            holder.callerIcon.setImageResource(R.drawable.caller_active);
            holder.callerStatus.setVisibility(View.VISIBLE);
        } else {
            holder.callerIcon.setImageResource(R.drawable.caller_disabled);
            holder.callerStatus.setVisibility(View.GONE);
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The number and status come from the item captured at bind time, while the
                    // position is read from the holder at click time.
                    listener.onItemClick(holder.getAdapterPosition(), item.getCaller(), item.isActive());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView callerIcon;
        public TextView number;
        public TextView callerStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            callerIcon = (ImageView) itemView.findViewById(R.id.caller_icon);
            number = (TextView) itemView.findViewById(R.id.number_tv);
            callerStatus = (TextView) itemView.findViewById(R.id.caller_status);
        }
    }

    OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * The position is the adapter position, the number is the caller string, and the status is
         * true when the item is active.
         */
        void onItemClick(int position, String number, boolean status);
    }
}
