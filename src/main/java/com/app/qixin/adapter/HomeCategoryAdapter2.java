package com.app.qixin.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.qixin.data.CategoryHome;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * The home menu grid: the same paging as HomeCategoryAdapter, with the icon the home page chose
 * by menu name (a placeholder when none).
 */
public class HomeCategoryAdapter2 extends HomeCategoryAdapter {

    public interface ItemClickListener {
        void OnItemClick(int position);
    }

    public HomeCategoryAdapter2(Context context, List<CategoryHome> list, int pageIndex, int pageSize, ItemClickListener listener) {
        super(context, pageIndex, pageSize, list, listener::OnItemClick);
    }

    @Override
    protected void bind(ImageView icon, TextView name, Object item) {
        CategoryHome menu = (CategoryHome) item;
        icon.setImageResource(menu.getLocalResourceId() != 0 ? menu.getLocalResourceId() : R.drawable.placeholder);
        name.setText(menu.getName());
    }
}
