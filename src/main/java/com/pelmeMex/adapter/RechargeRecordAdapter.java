/*
 * Lists recharge records in rows inflated from recycler_rechargerecord_item, each showing the
 * creation date, the amount and the memo. A tap on a row passes its adapter position to the
 * OnItemClickListener. The constructor copies the given records into the adapter's own list.
 * bindData replaces that list but does not notify the RecyclerView, so the caller must trigger a
 * refresh for new rows to show.
 */
package com.pelmeMex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmeMex.R;
import com.pelmeMex.domain.datacontract.RechargeRecordResponse;
import com.pelmeMex.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordAdapter.ViewHolder> {

    Context mContext;
    private List<RechargeRecordResponse> datas = new ArrayList<>();
    OnItemClickListener listener;

    public RechargeRecordAdapter(Context context, List<RechargeRecordResponse> list){
        mContext = context;
        datas.addAll(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_rechargerecord_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final RechargeRecordResponse item = datas.get(holder.getAdapterPosition());
        // Keeps only the text before the first '.', so "12:30:05.123" becomes "12:30:05". Text
        // with no '.' is shown whole.
        holder.dateView.setText(item.getDate_create().split("\\.")[0]);
        // recharge_price is divided by 100.0 before formatting, so 1250 becomes 12.5.
        holder.priceView.setText(SysUtil.formatDouble(item.getRecharge_price() / 100.0));
        holder.memoView.setText(item.getMemo());
        holder.root.setOnClickListener(new View.OnClickListener() {

            /**
             * 点击充值记录
             * @param v
             */
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // receives taps.
                if(listener != null)
                    listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void bindData(List<RechargeRecordResponse> list){
        // Clears and refills the list without any notify call.
        datas.clear();
        datas.addAll(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public TextView dateView;
        public TextView priceView;
        public TextView memoView;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            // memoView uses the call_record_item_called id and priceView uses
            // call_record_item_tel, as the ids stand.
            dateView = (TextView) itemView.findViewById(R.id.call_record_item_date);
            memoView = (TextView) itemView.findViewById(R.id.call_record_item_called);
            priceView = (TextView) itemView.findViewById(R.id.call_record_item_tel);
        }
    }


}
