/*
 * Shows phone products as cards in a RecyclerView, each with a name, a description, a price and a
 * promotional image. The price is stored in hundredths and divided by 100 before display. Picasso
 * loads the image from the product's thumbs value followed by a fixed file name, without reading
 * or writing its disk cache. Tapping a card passes its current adapter position to an optional
 * listener.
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
import com.pelmeMex.domain.datacontract.PhoneProductResponse;
import com.pelmeMex.util.SysUtil;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PhoneCardAdapter extends RecyclerView.Adapter<PhoneCardAdapter.ViewHolder> {

    Context mContext;
    /**
     * The constructor copies the caller's entries in, so this list does not follow later changes
     * to the caller's list.
     */
    private List<PhoneProductResponse> datas = new ArrayList<>();
    private List<ViewHolder> holders = new ArrayList<>();

    OnItemClickListener listener;

    public PhoneCardAdapter(Context context, List<PhoneProductResponse> data) {
        mContext = context;
        datas.addAll(data);
    }

    @Override
    public PhoneCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_phone_card_item, parent, false);
        return new PhoneCardAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PhoneCardAdapter.ViewHolder holder, int position) {

        final PhoneProductResponse item = datas.get(position);
        holder.phoneName.setText(item.getName());
        holder.phoneDesc.setText(item.getDescrp());
        // The integer price is divided as a double, so 129900 becomes 1299.0 before formatDouble
        // renders it after the yuan sign.
        holder.phonePrice.setText("￥" + SysUtil.formatDouble((double)item.getPrice()/100));

        // The file name is joined straight onto getThumbs() with no separator added.
        String imgUrl = item.getThumbs() + "cuxiao.jpg";

        // NO_CACHE skips looking in the disk cache and NO_STORE skips saving the download, so each
        // bind fetches the image over the network unless Picasso's memory cache already has it.
        Picasso.with(mContext).load(imgUrl)
                .networkPolicy(NetworkPolicy.NO_STORE, NetworkPolicy.NO_CACHE).into(holder.phoneThumb);

        holders.add(holder);

        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is optional, so taps do nothing until one is set.
                if (listener != null) {
                    // Uses the holder's current adapter position, which stays correct if rows
                    // moved since this bind.
                    listener.onItemClick(holder.getAdapterPosition());
                }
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

    /**
     * Finds the image and three text views once, when the card is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView phoneThumb;
        public TextView phoneName;
        public TextView phoneDesc;
        public TextView phonePrice;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            phoneThumb = (ImageView)itemView.findViewById(R.id.phone_item_thumb);
            phoneName = (TextView)itemView.findViewById(R.id.phone_item_name);
            phoneDesc = (TextView)itemView.findViewById(R.id.phone_item_desc);
            phonePrice = (TextView)itemView.findViewById(R.id.phone_item_price);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
