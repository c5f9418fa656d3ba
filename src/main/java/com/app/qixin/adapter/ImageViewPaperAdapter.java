/*
 * Serves a fixed list of ImageView objects as ViewPager pages, adding each list element to the
 * pager when its page is created and removing it when the page is destroyed.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 商品图片轮播：每页一个 ImageView。列表被整体替换后刷新时，旧页面全部重建。
 */
public class ImageViewPaperAdapter extends PagerAdapter {
    private List<ImageView> imageViews;

    public ImageViewPaperAdapter(List<ImageView> imageViews, Context context) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same ImageView object is reused, so it must have no parent before it is added here;
        // the removeView in destroyItem keeps that true when a page comes back.
        ImageView imageView = imageViews.get(position);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
