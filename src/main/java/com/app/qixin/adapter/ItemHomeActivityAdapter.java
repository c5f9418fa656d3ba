/*
 * Binds activity cards and reports taps on each card's go button through an optional listener,
 * while taps on the row itself are ignored. The picture comes from a URL built from the server
 * base URL and the activity's file name.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.data.ActivityData;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * Home activity cards: picture (avatar/admin/ folder, like the activity popups), name, content
 * and a "去看看" button reported through onViewClickListener.
 */
public class ItemHomeActivityAdapter extends BaseRecyclerViewAdapter<ActivityData> {
    /**
     * Optional; with none set, the go button does nothing.
     */
    private onViewClickListener viewClickListener;

    public interface onViewClickListener {
        void OnClick(ActivityData activity, int position);
    }

    public ItemHomeActivityAdapter(Context context, List<ActivityData> datas) {
        super(context, datas);
    }

    public void setOnViewClickListener(onViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ActivityData activity, final int position) {
        ImageView pic = holder.getView(R.id.homeActivityPic);
        TextView name = holder.getView(R.id.homeActivityName);
        TextView content = holder.getView(R.id.homeActivityContent);
        // An empty or null name takes the local placeholder without any Glide request, so a null
        // activitypic never builds a URL ending in "null".
        if (TextUtils.isEmpty(activity.getActivitypic())) {
            pic.setImageResource(R.drawable.placeholder);
        } else {
            Glide.with(mContext).load(getApp().getAppServerUrl() + "avatar/admin/" + activity.getActivitypic()).into(pic);
        }
        name.setText(activity.getActivityname());
        content.setText(activity.getActivitycontent());
        // A new listener is set on each bind, so the captured activity and position belong to the
        // row now shown, not the one the recycled view showed before.
        holder.getView(R.id.homeActivityGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickListener != null) {
                    viewClickListener.OnClick(activity, position);
                }
            }
        });
    }

    @Override
    public void itemViewClickListener(ActivityData activity, int position) {

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.home_activity_item;
    }
}
