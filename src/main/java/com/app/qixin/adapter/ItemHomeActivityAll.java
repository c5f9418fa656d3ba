/*
 * Renders one row per activity, each holding a nested horizontal product list built from that
 * activity's productallList.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.data.ActivityData;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * One row per activity: its name over a horizontal row of its products.
 */
public class ItemHomeActivityAll extends BaseRecyclerViewAdapter<ActivityData> {

    public ItemHomeActivityAll(Context context, List<ActivityData> datas) {
        super(context, datas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityData activity, int position) {
        TextView name = holder.getView(R.id.activityAllName);
        RecyclerView products = holder.getView(R.id.activityAllRv);
        name.setText(activity.getActivityname());
        // Each bind sets a new LinearLayoutManager and a new ItemActivityProductAdapter, so a
        // recycled row drops the previous activity's products; nothing is cached between binds.
        products.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        products.setAdapter(new ItemActivityProductAdapter(mContext, activity.getProductallList()));
    }

    /**
     * Taps on the row itself do nothing.
     */
    @Override
    public void itemViewClickListener(ActivityData activity, int position) {

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.home_activityall_item;
    }
}
