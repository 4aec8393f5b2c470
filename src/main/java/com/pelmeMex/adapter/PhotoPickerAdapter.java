/*
 * Shows picked photos as square thumbnails followed by one add slot, which is a PhotoItem with a
 * null path and isAddSlot true. The constructor seeds the list with only that slot. addData and
 * removeData keep the slot at the end only while the item count is below maxEle, and each calls
 * the other to drop or restore it. Tapping the add slot passes its adapter position to the
 * OnItemPickListener. Photo cells are decoded straight from their file path. maxEle is 0 until
 * setMaxElementds is called, so the first addData before that removes the add slot.
 */
package com.pelmeMex.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmeMex.R;
import com.pelmeMex.domain.PhotoItem;
import com.pelmeMex.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerAdapter extends RecyclerView.Adapter<PhotoPickerAdapter.ViewHolder>{

    Context mContext;
    private List<PhotoItem> datas = new ArrayList<>();
    ContentResolver resolver;
    private int viewSize;
    private OnItemPickListener itemClickListener;
    private int maxEle;

    public PhotoPickerAdapter(Context context){
        this.mContext = context;
        datas.clear();
        datas.add(new PhotoItem(null, true));
        // 80dp in pixels, used both as the cell's width and height and as the target size when
        // choosing the decode sample size.
        viewSize = SysUtil.dip2px(mContext, 80f);
        resolver = mContext.getContentResolver();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(viewSize, viewSize));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewHolder viewHolder = new ViewHolder(imageView);
        viewHolder.imageView = imageView;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Reads the item by holder.getAdapterPosition(), the holder's current place in the list,
        // rather than the bound position argument.
        if(datas.get(holder.getAdapterPosition()).isAddSlot()){
            holder.imageView.setImageResource(R.drawable.photo_plus);
            // The click listener is attached only if a listener was already set when this cell was
            // bound.
            if(itemClickListener != null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemPick(holder.getAdapterPosition());
                    }
                });
            }
        }else{
            // Decoded at a power-of-two fraction whose shorter side still fills the viewSize
            // square, not at the photo's own size.
            String path = datas.get(holder.getAdapterPosition()).getPath();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // First pass reads only the image's width and height, without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            // Example: a 4000x3000 photo with viewSize 240 gives 3000/240 = 12, so the decoder
            // uses 8 and returns 500x375. A photo smaller than viewSize gives 0, which is clamped
            // to 1.
            opts.inSampleSize = Math.max(1, Math.min(opts.outWidth, opts.outHeight) / viewSize);
            opts.inJustDecodeBounds = false;
            Bitmap data = BitmapFactory.decodeFile(path, opts);
            holder.imageView.setImageBitmap(data);
        }
    }

    /**
     * 设置选择图片的监听器
     * @param listener
     */
    public void setOnItemPickListener(OnItemPickListener listener){
        itemClickListener = listener;
    }

    /**
     * 设置最大限制
     * @param max
     */
    public void setMaxElementds(int max){
        this.maxEle = max;
    }

    /**
     * 添加数据
     * @param position
     * @param item
     */
    public void addData(int position, PhotoItem item){
        datas.add(position, item);
        notifyItemInserted(position);
        // Example with maxEle 3: adding c at index 2 of [a, b, +] gives [a, b, c, +]. The size 4
        // is over 3 and the last item is the slot, so the slot is removed, leaving [a, b, c].
        if(datas.size() > maxEle && datas.get(datas.size() - 1).isAddSlot()){
            removeData(datas.size() - 1);
        }
    }

    /**
     * 删除数据
     * @param position
     */
    public void removeData(int position){
        datas.remove(position);
        notifyItemRemoved(position);
        // Example with maxEle 3: removing index 0 from [a, b, c] leaves [b, c]. The size 2 is
        // under 3 and the last item is a photo, so a new slot is appended. The nested addData
        // cannot call removeData again, because the size is then not over maxEle.
        if(datas.size() < maxEle && !datas.get(datas.size() - 1).isAddSlot()){
            addData(datas.size(), new PhotoItem(null, true));
        }
    }

    //自定义接口，用于回调按钮点击事件
    public interface OnItemPickListener{
        void onItemPick(int position);
    }

    /**
     * imageView is filled in by onCreateViewHolder after construction, not by this constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }



}
