/*
 * A BaseAdapter that shows one page of a longer list. getCount and getItem offset into the shared
 * list by pageIndex * pageSize, and getView inflates or reuses a cell and passes the icon, name
 * and item to bind. Taps report the position within the page. bind is the hook a subclass
 * overrides for another item type, and the package-private constructor accepts a list of any type
 * for that case.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.qixin.data.CategoryBean;
import com.app.qixin.data.DataUtil;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.MainApplication;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * One page of the home category grid: page pageIndex shows items pageIndex * pageSize up to
 * pageSize items further. A tap reports the position within the page.
 */
public class HomeCategoryAdapter extends BaseAdapter {
    protected Context mContext;
    private List<?> list;
    private int pageIndex;
    private int pageSize;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void OnItemClick(int position);
    }

    public HomeCategoryAdapter(Context context, List<CategoryBean> list, int pageIndex, int pageSize, ItemClickListener listener) {
        // The public constructor fixes the item type to CategoryBean, which the default bind casts
        // to.
        this(context, pageIndex, pageSize, list, listener);
    }

    HomeCategoryAdapter(Context context, int pageIndex, int pageSize, List<?> list, ItemClickListener listener) {
        this.mContext = context;
        this.list = list;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Example: with 10 items and pageSize 8, page 0 has 8 items, page 1 has 2, and page 2
        // would get -6, which is clamped to 0.
        return Math.max(0, Math.min(pageSize, list.size() - pageIndex * pageSize));
    }

    @Override
    public Object getItem(int position) {
        // Maps a position in the page to an index in the full list: on page 1 with size 8,
        // position 0 is item 8.
        return list.get(pageIndex * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions within the page, so the same ids repeat on every page.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_category_item, parent, false);
        }
        // Binds every time, so a reused cell shows its current item.
        bind((ImageView) convertView.findViewById(R.id.homeCategoryImg), (TextView) convertView.findViewById(R.id.homeCategoryName), getItem(position));
        // A new listener replaces the old one, so a reused cell reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called with no null check, so a listener has to be passed in.
                listener.OnItemClick(position);
            }
        });
        return convertView;
    }

    /**
     * Category icon from the server's category/ folder, and its name.
     */
    protected void bind(ImageView icon, TextView name, Object item) {
        CategoryBean category = (CategoryBean) item;
        // Icon URL: the server base URL, then the category path, then the picture name.
        String path = ((MainApplication) mContext.getApplicationContext()).getAppServerUrl() + DataUtil.CATEGORYPATH + category.getPicture();
        // The placeholder shows until the image has loaded.
        Glide.with(mContext).load(path).placeholder(R.drawable.placeholder).into(icon);
        name.setText(category.getName());
    }
}
