/*
 * Shows each UserBean's full name in the TextView of an item_username row. The base adapter takes
 * the layout from getLayoutResourseId and calls convert for each row, and the click hook does
 * nothing.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemUserNameAdapter extends BaseRecyclerViewAdapter<UserBean> {
    public ItemUserNameAdapter(Context context, List<UserBean> listDatas) {
        super(context, listDatas);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_username;
    }

    @Override
    public void itemViewClickListener(UserBean bean, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, UserBean bean, int position) {
        TextView userName = (TextView) holder.getView(R.id.userName);
        // A null full name is shown as empty text, because TextView treats null as an empty
        // string.
        userName.setText(bean.getFullname());
    }
}
