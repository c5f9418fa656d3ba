/*
 * Binds coupon rows for a coupon-claiming list and passes claim taps to an outside listener.
 * convert writes each ActivityCoupon's amount, threshold, validity and scope text, and wires the
 * claim button only for coupons not yet claimed. setItemClickListener supplies the
 * ItemClickListener that receives the coupon and its position.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.ActivityCoupon;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**领取优惠券
 */

public class ItemCoupongetAdapter extends BaseRecyclerViewAdapter<ActivityCoupon> {
    private ItemClickListener itemClickListener;

    public ItemCoupongetAdapter(Context context, List<ActivityCoupon> list) {
        super(context, list);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the coupon and its bind-time position when that row's claim button is tapped.
     */
    public interface ItemClickListener{
        public void OnItemClick(ActivityCoupon coupon, int position);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_getcoupon;
    }

    @Override
    public void itemViewClickListener(ActivityCoupon t, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ActivityCoupon t, final int position) {
        PriceTextView couponPriceTv = (PriceTextView) holder.getView(R.id.couponPriceTv);
        TextView couponFullTv = (TextView) holder.getView(R.id.couponFullTv);
        TextView couponDesTv = (TextView) holder.getView(R.id.couponDes);
        TextView couponTimeTv = (TextView) holder.getView(R.id.couponTime);
        TextView couponTypeTv = (TextView) holder.getView(R.id.couponType);
        TextView couponGetTv = (TextView) holder.getView(R.id.couponGetTv);
        couponPriceTv.setPriceText(t.getCouponprice());
        couponFullTv.setText("满" + CommonUtil.formatScale2(t.getFullprice()) +"元可用");
        couponDesTv.setText("满" + CommonUtil.formatScale2(t.getFullprice()) + "减" + CommonUtil.formatScale2(t.getCouponprice()));
        // Validity falls through three cases. A positive closing-day count shows a relative
        // period. Otherwise an empty closing date means no expiry. Otherwise the start and closing
        // dates form a range. A null or zero day count counts as unset.
        if (t.getClosingdays() != null && t.getClosingdays() > 0) {
            couponTimeTv.setText("领取后" + t.getClosingdays() + "内有效");
        }else{
            if (TextUtils.isEmpty(t.getClosingdate())) {
                couponTimeTv.setText("永久有效");
            }else{
                couponTimeTv.setText(t.getStartdate()+" - " + t.getClosingdate());
            }
        }
        // Only the value 1 marks the coupon as excluded from activity products. Any other value
        // shows it as usable storewide.
        if (t.getActivityusable() == 1) {
            couponTypeTv.setText("活动商品不可用");
        }else {
            couponTypeTv.setText("全场通用");
        }
        if (t.isAlreadyGet()) {
            couponGetTv.setText("已领取");
            //复用的视图可能残留其他优惠券的点击事件
            couponGetTv.setOnClickListener(null);
        }else {
            couponGetTv.setText("立即领取");
            // The listener captures this row's coupon and position. If no outside listener has
            // been set, the tap does nothing.
            couponGetTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.OnItemClick(t, position);
                }
            });
        }
    }
}
