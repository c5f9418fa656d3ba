/*
 * Binds each store ad to a tile with its image and name; taps on a tile do nothing.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.data.DataUtil;
import com.app.qixin.data.Lunbotu;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * Store-ad tiles: the ad picture (lunbotu/ folder) and its name.
 */
public class ItemStoreAdAdapter extends BaseRecyclerViewAdapter<Lunbotu> {

    public ItemStoreAdAdapter(Context context, List<Lunbotu> datas) {
        super(context, datas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Lunbotu ad, int position) {
        ImageView img = holder.getView(R.id.storeAdImg);
        TextView name = holder.getView(R.id.storeAdName);
        // The image URL is the server base URL, DataUtil.LUNBOTUPATH and the ad's imgpath joined
        // with no separator, so the path constant must supply any slashes; no placeholder or error
        // image is set.
        Glide.with(mContext).load(getApp().getAppServerUrl() + DataUtil.LUNBOTUPATH + ad.getImgpath()).into(img);
        name.setText(ad.getName());
    }

    @Override
    public void itemViewClickListener(Lunbotu ad, int position) {

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.home_storead_item;
    }
}
