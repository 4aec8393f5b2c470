/*
 * Lists failed orders in a RecyclerView, each with its order number, product and last update time,
 * plus a refresh button. The adapter holds its own list, copied in at construction and refilled in
 * place by bindData. Pressing the button passes the row's current adapter position to an optional
 * OnItemClickListener.
 */
package com.pelmeMex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeMex.R;
import com.pelmeMex.domain.datacontract.FailOrderResponse;

import java.util.ArrayList;
import java.util.List;

public class FailRecordAdapter extends RecyclerView.Adapter<FailRecordAdapter.ViewHolder> {
    private List<FailOrderResponse> datas = new ArrayList<>();
    Context mContext;

    public FailRecordAdapter(Context context, List<FailOrderResponse> dataList) {
        super();
        mContext = context;
        datas.addAll(dataList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot false gives the row layout params from the parent while leaving the
        // attaching to the RecyclerView.
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_failorder_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is looked up by the bind position. The handler below reads the position again
        // when pressed, so it stays correct if rows shift.
        final FailOrderResponse item = datas.get(position);
        holder.orderNo.setText(item.getOrderno());
        holder.orderName.setText(item.getProduct());
        holder.orderTime.setText(item.getDate_update());
        holder.refreshOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing.
                if (listener != null)
                    listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView orderIcon;
        public TextView orderNo;
        public TextView orderName;
        public TextView orderTime;
        public Button refreshOrder;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            orderIcon = (ImageView) itemView.findViewById(R.id.order_item_icon);
            orderNo = (TextView) itemView.findViewById(R.id.order_no);
            orderName = (TextView) itemView.findViewById(R.id.order_name);
            orderTime = (TextView) itemView.findViewById(R.id.order_time);
            refreshOrder = (Button) itemView.findViewById(R.id.refresh_order);
        }
    }

    OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Clears and refills the same list instance, so the adapter never shares the caller's list. No
     * change notification is sent, so call notifyDataSetChanged afterwards.
     */
    public void bindData(List<FailOrderResponse> dataList) {
        datas.clear();
        datas.addAll(dataList);
    }
}
