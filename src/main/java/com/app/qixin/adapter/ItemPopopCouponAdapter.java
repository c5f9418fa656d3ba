/*
 * Binds coupon rows for a popup list: the coupon amount, a 满…减… rule line and a validity period.
 * Rows have no tap action.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.qixin.data.ActivityCoupon;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemPopopCouponAdapter extends BaseRecyclerViewAdapter<ActivityCoupon> {



    public ItemPopopCouponAdapter(Context context, List<ActivityCoupon> list) {
        super(context, list);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityCoupon couponInfo, int position) {
        TextView priceTv = (TextView) holder.getView(R.id.couponPriceTv);
        TextView couponFullTv = (TextView) holder.getView(R.id.couponFullTv);
        TextView couponTimeTv = (TextView) holder.getView(R.id.couponTimeTv);

        // The large price uses plain string conversion, while the rule line formats both amounts
        // with CommonUtil.formatScale2.
        priceTv.setText(couponInfo.getCouponprice()+"");
        couponFullTv.setText("满"+ CommonUtil.formatScale2(couponInfo.getFullprice())+"减"+ CommonUtil.formatScale2((couponInfo.getCouponprice())));


        // A null or empty closing date marks the coupon as permanently valid; otherwise the start
        // and closing dates are joined with a dash.
        if (TextUtils.isEmpty(couponInfo.getClosingdate())){
            couponTimeTv.setText("永久有效");
        }else{
            couponTimeTv.setText(couponInfo.getStartdate()+" - "+couponInfo.getClosingdate());
        }

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_popupcoupon;
    }

    @Override
    public void itemViewClickListener(ActivityCoupon bean, int position) {

    }
}
