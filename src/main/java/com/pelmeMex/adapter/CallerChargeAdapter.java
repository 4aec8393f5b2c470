/*
 * Shows purchasable charge items in a RecyclerView, each with its name, a price converted from fen
 * to yuan and a buy button. The items are copied in at construction. A buy tap reports the row's
 * adapter position to the OnItemClickListener, but only if the listener was registered before that
 * row was bound.
 */
package com.pelmeMex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelmeMex.R;
import com.pelmeMex.domain.datacontract.ChargeItemResponse;
import com.pelmeMex.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class CallerChargeAdapter extends RecyclerView.Adapter<CallerChargeAdapter.ViewHolder> {
    private List<ChargeItemResponse> datas = new ArrayList<>();
    Context mContext;

    public CallerChargeAdapter(Context context, List<ChargeItemResponse> dataList) {
        super();
        mContext = context;
        datas.addAll(dataList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_caller_charge_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ChargeItemResponse item = datas.get(holder.getAdapterPosition());
        holder.chargeName.setText(item.getName());
        //单位：人民币分
        holder.chargePrice.setText("￥" + SysUtil.formatDouble(item.getPrice() / 100.0));
        // The click handler is attached only when a listener exists at bind time. A listener set
        // later reaches only rows bound after that, and earlier rows keep whatever handler they
        // had.
        if (listener != null)
            holder.buyAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        public TextView chargeName;
        public TextView chargePrice;
        Button buyAction;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            chargeName = (TextView) itemView.findViewById(R.id.charge_item_name);
            chargePrice = (TextView) itemView.findViewById(R.id.charge_item_price);
            buyAction = (Button) itemView.findViewById(R.id.buy_action);
        }
    }

    //region 点击事件注册
    OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position of the row whose buy button was pressed.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    //endregion
}
