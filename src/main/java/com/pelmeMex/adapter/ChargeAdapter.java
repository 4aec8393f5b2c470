/*
 * Renders charge plans in a RecyclerView, showing each plan name and, for monthly plans, a red
 * struck-through original price. Each item's descrp string is parsed with Gson into a DescrpBean,
 * whose price and time feed the original-price text. The base monthly rate comes from the first
 * item in the list rather than the bound one, so all rows share it. Row taps go to an optional
 * OnItemClickListener with the current adapter position.
 */
package com.pelmeMex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelmeMex.R;
import com.pelmeMex.domain.bean.DescrpBean;
import com.pelmeMex.domain.datacontract.ChargeItemResponse;
import com.pelmeMex.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class ChargeAdapter extends RecyclerView.Adapter<ChargeAdapter.ViewHolder> {
    private List<ChargeItemResponse> datas = new ArrayList<>();
    Context mContext;
    /**
     * A multiplier in the original-price formula; nothing in this class changes it from 1.
     */
    int type = 1;
    /**
     * Base monthly rate, reset on every bind from the first item's price.
     */
    int oldprice = 50;

    public ChargeAdapter(Context context, List<ChargeItemResponse> dataList) {
        super();
        mContext = context;
        datas.addAll(dataList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_charge_item, null);
        return new ViewHolder(v);
    }

    private List<ViewHolder> holders = new ArrayList<>();

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ChargeItemResponse item = datas.get(position);

        // The price is held in fen, so dividing by 100 gives yuan before formatting.
        String price = SysUtil.formatDouble(item.getPrice() / (double) 100);
        if (price.endsWith(".00")) {
            String resultPrice = price.split("\\.00")[0];
        }
        // The descrp JSON is parsed afresh on every bind.
        DescrpBean descrpBean = new Gson().fromJson(item.getDescrp(), DescrpBean.class);
        // A first item priced 5000 fen, which is 50 yuan, sets a base of 50. Any other first price
        // sets 99.
        if (datas.get(0).getPrice() == 5000) {
            oldprice = 50;
        } else {
            oldprice = 99;
        }


        holder.chargeText.setText(item.getName());
        // Only names containing 月 (month) get an original price. All other rows hide the text.
        if (!item.getName().contains("月")) {
            holder.oldText.setVisibility(View.GONE);
        } else {
            // Plans whose own price is 50 or 79 hide it. Otherwise the text is oldprice × type ×
            // time, so a base of 99, a type of 1 and a time of 3 show "原价：297元".
            if (descrpBean.price != 50 && descrpBean.price != 79) {
                holder.oldText.setText("原价：" + oldprice * type * descrpBean.time + "元");
                holder.oldText.setVisibility(View.VISIBLE);
            } else {
                holder.oldText.setVisibility(View.GONE);
            }
        }

        // The contains check keeps each holder in the list once, even when it is rebound.
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Replaces the list by reference without notifying, so the caller must call
     * notifyDataSetChanged. The new list's first item then sets the base rate.
     */
    public void initData(List<ChargeItemResponse> list) {
        datas = list;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView chargeText;
        public TextView oldText;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            chargeText = (TextView) itemView.findViewById(R.id.charge_text);
            oldText = (TextView) itemView.findViewById(R.id.old_text);
            // The strike-through and red colour are set once per holder, since every row's
            // old-price text is styled the same.
            oldText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            oldText.setTextColor(Color.RED);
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
