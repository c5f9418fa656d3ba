package com.app.qixin.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Pages of product grids (the home special-price pager), one RecyclerView per page.
 */
public class RecycleViewPagerAdapter extends ViewPaperAdapter {

    public RecycleViewPagerAdapter(List<RecyclerView> views, Context context) {
        super(views, context);
    }
}
