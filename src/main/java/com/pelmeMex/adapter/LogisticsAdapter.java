/*
 * Shows tracking records in a RecyclerView with the newest at the top, by reading the list from
 * its end. Each row shows the date, the time without seconds and the station text. The top row
 * gets the active icon and highlight colour, and every other row gets the muted look. The
 * constructor copies the given entries into the adapter's own list, so later changes to the
 * caller's list are not seen.
 */
package com.pelmeMex.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeMex.R;
import com.pelmeMex.domain.datacontract.LogisticsResponse;

import java.util.ArrayList;
import java.util.List;

public class LogisticsAdapter extends RecyclerView.Adapter<LogisticsAdapter.ViewHolder> {

    Context mContext;
    /**
     * Filled once in the constructor and never changed afterwards, so getItemCount stays fixed for
     * the adapter's life.
     */
    private List<LogisticsResponse.Traces> datas = new ArrayList<>();
    private List<LogisticsAdapter.ViewHolder> holders = new ArrayList<>();

    OnItemClickListener listener;

    public LogisticsAdapter(Context context, List<LogisticsResponse.Traces> data) {
        mContext = context;
        datas.addAll(data);
    }

    @Override
    public LogisticsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_logistics_item, parent, false);
        return new LogisticsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final LogisticsAdapter.ViewHolder holder, int position) {

        // Reverses the order. With 4 traces, position 0 reads index 3 and position 3 reads index
        // 0, so the last trace in the list is drawn first.
        final LogisticsResponse.Traces item = datas.get(getItemCount()-position-1);
        // AcceptTime must hold a date and a time separated by a single space, or times[1] does not
        // exist.
        String[] times = item.AcceptTime.split(" ");
        holder.trackDate.setText(times[0]);
        // Drops the last three characters of the time part, so "08:15:30" (length 8) becomes
        // substring(0, 5), which is "08:15".
        holder.trackTime.setText(times[1].substring(0, times[1].length()-3));
        holder.trackStation.setText(item.AcceptStation);

        // Both branches set the icon and all three colours, so a recycled holder never keeps the
        // top row's highlight.
        if (position == 0) {
            holder.trackIcon.setImageResource(R.drawable.track_active);
            holder.trackTime.setTextColor(ContextCompat.getColor(mContext, R.color.btn_logout_pressed));
            holder.trackDate.setTextColor(ContextCompat.getColor(mContext, R.color.btn_logout_pressed));
            holder.trackStation.setTextColor(ContextCompat.getColor(mContext, R.color.btn_logout_pressed));
        }
        else {
            holder.trackIcon.setImageResource(R.drawable.track_gone);
            holder.trackTime.setTextColor(ContextCompat.getColor(mContext, R.color.defaultDeeperTextColor));
            holder.trackDate.setTextColor(ContextCompat.getColor(mContext, R.color.defaultDeeperTextColor));
            holder.trackStation.setTextColor(ContextCompat.getColor(mContext, R.color.defaultDeeperTextColor));
        }

        // Each holder is recorded once, even though the same holder is rebound many times while
        // scrolling.
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener li) {
        listener = li;
    }

    /**
     * Looks up the four child views once per inflated row, so binding only sets their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView trackIcon;
        public TextView trackDate;
        public TextView trackTime;
        public TextView trackStation;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            trackIcon = (ImageView)itemView.findViewById(R.id.track_item_icon);
            trackDate = (TextView)itemView.findViewById(R.id.track_item_date);
            trackTime = (TextView)itemView.findViewById(R.id.track_item_time);
            trackStation = (TextView)itemView.findViewById(R.id.track_item_station);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
