/*
 * Binds each notice's title and creation date text to a row; row taps do nothing.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.data.Notice;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * Home notice rows: title and date.
 */
public class ItemHomeGonggaoAdapter extends BaseRecyclerViewAdapter<Notice> {

    public ItemHomeGonggaoAdapter(Context context, List<Notice> datas) {
        super(context, datas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Notice notice, int position) {
        TextView title = holder.getView(R.id.gonggaoTitle);
        TextView date = holder.getView(R.id.gonggaoDate);
        title.setText(notice.getTitle());
        // The date string is shown exactly as received, with no parsing or formatting; a null
        // title or date shows as empty text, since TextView treats null as empty.
        date.setText(notice.getCreatedate());
    }

    @Override
    public void itemViewClickListener(Notice notice, int position) {

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.home_gonggao_item;
    }
}
