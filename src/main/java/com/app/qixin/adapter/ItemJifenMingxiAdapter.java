/*
 * Binds each points log entry to its remarks, date and signed amount, with the amount coloured by
 * direction.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.data.ActivityIntegrallog;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 积分明细：说明、时间、积分变动（收入带 +）。
 */
public class ItemJifenMingxiAdapter extends BaseRecyclerViewAdapter<ActivityIntegrallog> {

    public ItemJifenMingxiAdapter(Context context, List<ActivityIntegrallog> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.menu_jifenmingxi_item;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityIntegrallog log, int position) {
        TextView remarksTv = holder.getView(R.id.jifenRemarksTv);
        TextView dateTv = holder.getView(R.id.jifenDateTv);
        TextView numTv = holder.getView(R.id.jifenNumTv);
        remarksTv.setText(log.getRemarks());
        dateTv.setText(log.getCreatedate());
        // Zero counts as non-income: 0 shows as 0 in black3, 5 shows as +5 in the price colour,
        // and -5 shows as -5 because the minus comes from the number itself.
        if (log.getIntegral() > 0) {
            numTv.setText("+" + log.getIntegral());
            numTv.setTextColor(mContext.getResources().getColor(R.color.pricecolor));
        } else {
            // Concatenating with an empty string turns the number into text; passing the int
            // straight to setText would be read as a string resource id.
            numTv.setText("" + log.getIntegral());
            numTv.setTextColor(mContext.getResources().getColor(R.color.black3));
        }
    }

    @Override
    public void itemViewClickListener(ActivityIntegrallog log, int position) {

    }
}
