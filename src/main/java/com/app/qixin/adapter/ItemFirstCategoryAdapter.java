/*
 * Renders first-level category rows from the base adapter's list; tapping a row does nothing here,
 * and the styling depends only on position versus getSelection().
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.data.CategoryBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 一级分类名称，选中的一行（getSelection）白底红字。
 */
public class ItemFirstCategoryAdapter extends BaseRecyclerViewAdapter<CategoryBean> {
    public ItemFirstCategoryAdapter(Context context, List<CategoryBean> listDatas) {
        super(context, listDatas);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.start_firstcategory;
    }

    @Override
    public void itemViewClickListener(CategoryBean bean, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, CategoryBean bean, int position) {
        TextView name = holder.getView(R.id.firstCategoryName);
        name.setText(bean.getName());
        // Selection is judged by position, not by bean, so after the list is reordered the
        // highlight stays on the same row index.
        boolean selected = position == getSelection();
        // Both branches set a colour, so a recycled row that was once selected is reset.
        name.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
        name.setTextColor(mContext.getResources().getColor(selected ? R.color.pricecolor : R.color.black2));
    }
}
