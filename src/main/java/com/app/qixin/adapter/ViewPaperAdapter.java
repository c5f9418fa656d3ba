/*
 * Serves a caller-owned list of views as ViewPager pages, attaching the view at a position when
 * its page is made and detaching it when the page is destroyed; the page key is the view itself.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of ready-made views, one view per page.
 */
public class ViewPaperAdapter extends PagerAdapter {
    /**
     * This list is read on every call; with no getItemPosition override, existing pages are kept
     * on notifyDataSetChanged and only count changes take effect.
     */
    private List<? extends View> views;

    public ViewPaperAdapter(List<? extends View> views, Context context) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
