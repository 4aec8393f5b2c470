/*
 * Turns a list of image URLs into swipeable pages, building a new ImageView for each page in
 * instantiateItem and removing it in destroyItem. The ImageView itself is the page key, so
 * isViewFromObject compares identity. Each page's Picasso load is cancelled when the page is torn
 * down.
 */
package com.pelmeMex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Pager with one ImageView per URL; Picasso loads each image when its page is created.
 */
public class AsyncImagePagerAdapter extends AbstractPagerAdapter {
    private Context mContext;
    private List<String> urlList;

    public AsyncImagePagerAdapter(Context context, List<String> urlList) {
        this.mContext = context;
        // The list is kept by reference, and getCount and getDataList read it as it stands.
        this.urlList = urlList;
    }

    @Override
    public int getCount() {
        return urlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Picasso.with(mContext).load(urlList.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Cancelling first stops a load that is still pending from writing into a view the pager
        // has dropped.
        Picasso.with(mContext).cancelRequest((ImageView) view);
        container.removeView(view);
    }

    @Override
    public List getDataList() {
        return urlList;
    }
}
