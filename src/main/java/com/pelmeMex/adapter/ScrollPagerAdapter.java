package com.pelmeMex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmeMex.R;

import java.util.List;

/**
 * Guide pages from resource ids: a drawable id becomes a full-page image, a layout id is inflated
 * and its R.id.enter_main view gets the listener set with setListener.
 */
public class ScrollPagerAdapter extends AbstractPagerAdapter {
    private Context mContext;
    private List<Integer> resList;
    private View.OnClickListener listener;

    public ScrollPagerAdapter(Context context, List<Integer> resList) {
        this.mContext = context;
        this.resList = resList;
    }

    /**
     * Must be called before the layout page is created, which happens on the first layout pass.
     */
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int resId = resList.get(position);
        View page;
        if ("layout".equals(mContext.getResources().getResourceTypeName(resId))) {
            page = LayoutInflater.from(mContext).inflate(resId, container, false);
            page.findViewById(R.id.enter_main).setOnClickListener(listener);
        } else {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(resId);
            page = imageView;
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public List getDataList() {
        return resList;
    }
}
