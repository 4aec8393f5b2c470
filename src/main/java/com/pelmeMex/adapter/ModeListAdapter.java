/*
 * Presents call modes as a single-choice list, where each row shows the mode's text and a
 * checkbox. Tapping a row makes it the only checked entry, both in the boxes on screen and in the
 * CallModeItem objects. It then passes the holder and its current position to the listener. Every
 * bound holder is kept in holders, so the click handler can reach boxes that are on screen but not
 * being bound.
 */
package com.pelmeMex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmeMex.R;
import com.pelmeMex.domain.CallModeItem;

import java.util.ArrayList;
import java.util.List;

public class ModeListAdapter extends RecyclerView.Adapter<ModeListAdapter.ViewHolder> {

    Context mContext;
    /**
     * A new list, but its elements are the caller's CallModeItem objects, so setChecked in the
     * click handler changes the caller's items too.
     */
    private List<CallModeItem> datas = new ArrayList<>();
    private List<ViewHolder> holders = new ArrayList<>();

    OnItemClickListener listener;

    public ModeListAdapter(Context context, List<CallModeItem> data) {
        mContext = context;
        datas.addAll(data);
    }

    @Override
    public ModeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_call_mode_item, parent, false);
        return new ModeListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ModeListAdapter.ViewHolder holder, int position) {

        final CallModeItem item = datas.get(position);
        holder.number.setText(item.getText());
        // Sets the box from the item on every bind, so a recycled holder shows its new item's
        // state and not the old one.
        holder.checkImg.setChecked(item.isChecked());

        // Each holder is added once, so the uncheck loop in the click handler visits each visible
        // row a single time.
        if (!holders.contains(holder)) {
            holders.add(holder);
        }

        // A new listener replaces the previous one on each bind, so it always captures the item
        // the holder shows now.
        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every other holder's box is cleared, whatever position it shows now, and the
                // items keep the choice for the next bind.
                for(int i = 0; i < holders.size(); i++) {
                    if(holders.get(i).checkImg.isChecked() && holders.get(i) != holder) {
                        holders.get(i).checkImg.setChecked(false);
                    }
                }
                for (CallModeItem other : datas) {
                    other.setChecked(other == item);
                }
                holder.checkImg.setChecked(true);
                // Reports getAdapterPosition(), which follows later inserts or moves, not the
                // position given at bind time. A listener must be set before any row is tapped.
                listener.onItemClick(holder, holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener li) {
        listener = li;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public TextView number;
        public CheckBox checkImg;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            number = (TextView)itemView.findViewById(R.id.number_tv);
            checkImg = (CheckBox)itemView.findViewById(R.id.img_check);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(ModeListAdapter.ViewHolder viewHolder, int position);
    }

}
