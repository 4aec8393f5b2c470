/*
 * Binds order records into a RecyclerView. Each card shows the order number, name, creation date
 * and a shipped or unshipped status, and a logistics button appears only for shipped orders. The
 * records are copied into the adapter's own list at construction, so later edits to the caller's
 * list are not seen. Taps on the logistics button go to the registered OnItemClickListener with
 * the holder's current adapter position. That listener must be set before any button can be
 * pressed.
 */
package com.pelmeMex.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeMex.R;
import com.pelmeMex.domain.datacontract.OrderRecordResponse;

import java.util.ArrayList;
import java.util.List;

public class ApplyRecordAdapter extends RecyclerView.Adapter<ApplyRecordAdapter.ViewHolder> {
    private List<OrderRecordResponse> datas = new ArrayList<>();
    Context mContext;

    public ApplyRecordAdapter(Context context, List<OrderRecordResponse> dataList) {
        super();
        mContext = context;
        datas.addAll(dataList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent means the layout root's layout parameters are not resolved
        // against the RecyclerView.
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_order_item, null);
        return new ViewHolder(v);
    }

    private List<ViewHolder> holders = new ArrayList<>();

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        OrderRecordResponse item = datas.get(position);
        holder.orderNo.setText(item.getOrderno());
        holder.orderName.setText(item.getName());
        holder.orderTime.setText(item.getDate_create());
        // Status 0 shows as not shipped in the logout-button colour. Any other value counts as
        // shipped and uses the primary colour. Both branches set text and colour, because recycled
        // holders keep the previous row's values.
        if (item.getStatus() == 0) {
            holder.orderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.btn_logout_normal));
            holder.orderStatus.setText("未发货");
        } else {
            holder.orderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.primaryColor));
            holder.orderStatus.setText("已发货");
        }
        // The logistics button follows the same rule: it is GONE, taking no space, for status 0
        // and visible otherwise.
        holder.orderLogistics.setVisibility(item.getStatus() == 0 ? View.GONE : View.VISIBLE);
        holder.orderLogistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so the
                // reported index stays right after items move.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holders.add(holder);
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
        public TextView orderStatus;
        public Button orderLogistics;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            orderIcon = (ImageView) itemView.findViewById(R.id.order_item_icon);
            orderNo = (TextView) itemView.findViewById(R.id.order_no);
            orderName = (TextView) itemView.findViewById(R.id.order_name);
            orderTime = (TextView) itemView.findViewById(R.id.order_time);
            orderStatus=(TextView)itemView.findViewById(R.id.order_status);
            orderLogistics = (Button) itemView.findViewById(R.id.order_logistics);
        }
    }

    OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the logistics button. The int is the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
