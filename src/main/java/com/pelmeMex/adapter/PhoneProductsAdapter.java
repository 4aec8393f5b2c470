/*
 * Shows phone products as rows in a RecyclerView, each with an icon, a name, a description and a
 * price. The price is stored in hundredths and divided by 100 for display. Picasso loads the icon
 * from the product's thumbs value followed by a fixed thumbnail file name, bypassing its disk
 * cache. Tapping a row passes its current adapter position to an optional listener.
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

public class PhoneProductsAdapter extends RecyclerView.Adapter<PhoneProductsAdapter.ViewHolder> {

    Context mContext;
    /**
     * The constructor copies the caller's entries in, so later changes to the caller's list do not
     * appear here.
     */
    private List<PhoneProductResponse> datas = new ArrayList<>();

    OnItemClickListener listener;

    public PhoneProductsAdapter(Context context, List<PhoneProductResponse> data) {
        mContext = context;
        datas.addAll(data);
    }

    @Override
    public PhoneProductsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_phone_product_item, parent, false);
        return new PhoneProductsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PhoneProductsAdapter.ViewHolder holder, int position) {

        final PhoneProductResponse item = datas.get(position);
        holder.productName.setText(item.getName());
        holder.productDesc.setText(item.getDescrp());
        // The price is in hundredths, so 4990 becomes 49.9 before formatDouble formats it after
        // the yuan sign.
        holder.productPrice.setText("￥" + SysUtil.formatDouble((double)item.getPrice()/100));

        // The file name is joined directly to getThumbs() with no separator added.
        String imgUrl = item.getThumbs() + "thumb.jpg";
        // Skips reading from and writing to Picasso's disk cache, so the icon is fetched again
        // unless it is still in the memory cache.
        Picasso.with(mContext).load(imgUrl)
                .networkPolicy(NetworkPolicy.NO_STORE, NetworkPolicy.NO_CACHE).into(holder.productIcon);

        // Set on every bind, replacing the previous handler on a recycled row.
        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is optional, so taps are ignored until setOnItemClickListener
                // supplies one.
                if(listener != null) {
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
     * Finds the row's icon and three text views once, when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView productIcon;
        public TextView productName;
        public TextView productDesc;
        public TextView productPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            productIcon = (ImageView)itemView.findViewById(R.id.product_item_icon);
            productName = (TextView)itemView.findViewById(R.id.product_item_name);
            productDesc = (TextView)itemView.findViewById(R.id.product_item_desc);
            productPrice = (TextView)itemView.findViewById(R.id.product_item_price);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
