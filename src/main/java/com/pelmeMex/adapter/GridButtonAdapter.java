/*
 * Shows a product's colour options as a grid of buttons in a RecyclerView and highlights the one
 * at the selected position. The selected index is held in current, starts at 0, and changes only
 * through setSelectPosition, which redraws every item when it changes. Button taps only report
 * their position to the listener. The caller decides whether to make that position the new
 * selection by calling setSelectPosition.
 */
package com.pelmeMex.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelmeMex.R;
import com.pelmeMex.domain.datacontract.PhoneProductResponse;

public class GridButtonAdapter extends RecyclerView.Adapter<GridButtonAdapter.ViewHolder> {
    /**
     * The caller's array is kept by reference, and a null array counts as empty.
     */
    private PhoneProductResponse.ProductColor[] datas;
    Context mContext;
    /**
     * Index of the highlighted colour. It defaults to 0, so the first option is selected until it
     * is changed.
     */
    int current;
    private OnItemClickListener itemClickListener;

    public GridButtonAdapter(Context context, PhoneProductResponse.ProductColor[] dataList) {
        super();
        mContext = context;
        datas = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.button_color, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.btn.setText(datas[holder.getAdapterPosition()].description);
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires setOnItemClickListener to have been called before any button is tapped.
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });

        // Both states are always set, because a recycled button may still carry the previous row's
        // selection and colour.
        if (current == holder.getAdapterPosition()) {
            holder.btn.setSelected(true);
            holder.btn.setTextColor(ContextCompat.getColor(mContext, R.color.primaryColor));
        } else {
            holder.btn.setSelected(false);
            holder.btn.setTextColor(ContextCompat.getColor(mContext, R.color.defaultTextColor));
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Button btn;

        public ViewHolder(View itemView) {
            super(itemView);
            btn = (Button) itemView.findViewById(R.id.color_item);
        }
    }

    public void setSelectPosition(int pos) {
        // Redraws only when the index changes. Moving from 0 to 2 rebinds every item, so the old
        // button loses its highlight and the new one gains it, while setting 2 again does nothing.
        if (current != pos) {
            current = pos;
            notifyDataSetChanged();
        }
    }

    public int getSelectPosition() {
        return current;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
