/*
 * Shows recharge rules as selectable tiles: the threshold amount, one gift description chosen by
 * priority, and a red frame on the selected position.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.qixin.data.RechargeRule;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 充值金额选择：满额与赠送内容，选中的一项加红框。
 */
public class ItemRechargePriceAdapter extends BaseRecyclerViewAdapter<RechargeRule> {

    public ItemRechargePriceAdapter(Context context, List<RechargeRule> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.menu_rechargeprice_item;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, RechargeRule rule, int position) {
        TextView fullTv = holder.getView(R.id.rechargeFullTv);
        TextView giveTv = holder.getView(R.id.rechargeGiveTv);
        // The amount goes through CommonUtil.formatScale2 and gets 元 appended.
        fullTv.setText(CommonUtil.formatScale2(rule.getFullprice()) + "元");
        // 与 RechargeSelectFragment 相同的顺序：赠品优先，其次优惠券，最后赠送金额
        if (rule.getPid() > 0) {
            // A positive pid wins even when a coupon or a give price is also set; e.g. pid 3 with
            // giveprice 50 shows only the gift item.
            giveTv.setText("赠" + rule.getGivegoodname() + "1件");
        } else if (rule.getCoupon() != null) {
            giveTv.setText("赠满" + CommonUtil.formatScale2(rule.getCoupon().getFullprice()) + "减" + CommonUtil.formatScale2(rule.getCoupon().getCouponprice()) + "券");
        } else if (rule.getGiveprice() > 0) {
            giveTv.setText("赠" + CommonUtil.formatScale2(rule.getGiveprice()) + "元");
        } else {
            // When there is no gift of any kind, the text is cleared, so a recycled tile does not
            // keep the previous rule's gift.
            giveTv.setText("");
        }
        // The background is set on every bind for both states, so a recycled tile loses an old red
        // frame.
        holder.itemView.setBackgroundResource(getSelection() == position ? R.drawable.selectframe_red : R.drawable.frame_rectangle_gray);
    }

    @Override
    public void itemViewClickListener(RechargeRule rule, int position) {
        // 选中项已由基类记录，重绘以更新红框
        notifyDataSetChanged();
    }
}
