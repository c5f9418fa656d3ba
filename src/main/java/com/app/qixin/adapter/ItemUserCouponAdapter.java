/*
 * Binds each ActivityCoupon to an item_usercoupon row, filling in the discount, the threshold,
 * where the coupon came from, its validity range and an expired marker. It picks the scope texts
 * from the app's basic company ID, single-store mode and the coupon's own flags. The base adapter
 * takes the layout from getLayoutResourseId and calls convert for each row. The click hook does
 * nothing.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.qixin.data.ActivityCoupon;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 用户优惠券适配器
 */
public class ItemUserCouponAdapter extends BaseRecyclerViewAdapter<ActivityCoupon> {
    public ItemUserCouponAdapter(Context context, List<ActivityCoupon> listDatas) {
        super(context, listDatas);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_usercoupon;
    }

    @Override
    public void itemViewClickListener(ActivityCoupon bean, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityCoupon bean, int position) {
        TextView couponPrice = (TextView) holder.getView(R.id.couponPrice);
        TextView couponDes = (TextView) holder.getView(R.id.couponDes);
        TextView yhqGivrContent = (TextView) holder.getView(R.id.yhqGivrContent);
        TextView couponTimeTv = (TextView) holder.getView(R.id.couponTimeTv);
        ImageView couponOutTime = (ImageView) holder.getView(R.id.couponOutTime);
        TextView limitStoreType = (TextView) holder.getView(R.id.limitStoreType);
        TextView limitLabel = (TextView) holder.getView(R.id.limitLabel);
        TextView couponno = (TextView) holder.getView(R.id.couponno);
        // Rows are reused, and an earlier coupon with state 0 may have made couponno visible, so
        // it is hidden here before the state check further down decides again.
        couponno.setVisibility(View.GONE);
        // When the basic company ID is 1, only limitStoreType is set. limitLabel is written only
        // in the other two branches.
        if(getApp().getBasicCompanyID()==1){
            if(bean.getCompanyid()==getApp().getBasicCompanyID()){
                limitStoreType.setText("购物券|可跨店");
            }else{
                // getAdminCompany() must be non-null here, or getFullname() throws before the text
                // is set.
                limitStoreType.setText("店铺券："+bean.getAdminCompany().getFullname()+"使用");
            }
        }else{
            // In single-store mode the scope never names a store. Only activityusable matters, and
            // a value of 1 excludes activity goods from both labels.
            if(getApp().isSinglestore()){
                //单店模式
                if(bean.getActivityusable()==1){
                    limitStoreType.setText("活动商品不可用");
                }else{
                    limitStoreType.setText("购物券|全场可用");
                }
                if(bean.getActivityusable()==1){
                    limitLabel.setText("仅限非活动商品");
                }else{
                    limitLabel.setText("全品类");
                }
            }else{
                // In multi-store mode commonused==1 marks a coupon usable across stores. Any other
                // value names the issuing store from adminCompany.
                if(bean.getCommonused()==1){
                    limitStoreType.setText("购物券|可跨店使用");
                }else{
                    limitStoreType.setText("店铺券："+bean.getAdminCompany().getFullname()+"使用");
                }
                if(bean.getActivityusable()==1){
                    limitLabel.setText("仅限非活动商品");
                }else{
                    limitLabel.setText("全品类");
                }
            }
        }

        // couponprice goes through float-to-string concatenation, so a discount of 5 shows as
        // "5.0". The threshold is passed through CommonUtil.formatScale2 instead.
        couponPrice.setText(""+bean.getCouponprice());
        couponDes.setText("满"+ CommonUtil.formatScale2(bean.getFullprice())+"可用");
        // Types 1 to 5 get their own source text. Type 6 and any unknown value fall through to the
        // coupon-mall text.
        if(bean.getCoupontype()==ActivityCoupon.COUPONTYPE1){
            yhqGivrContent.setText("新用户注册赠送");
        }else if(bean.getCoupontype()==ActivityCoupon.COUPONTYPE2){
            yhqGivrContent.setText("交易成功后赠送");
        }else if(bean.getCoupontype()==ActivityCoupon.COUPONTYPE3){
            yhqGivrContent.setText("拉新奖励");
        }else if(bean.getCoupontype()==ActivityCoupon.COUPONTYPE4){
            yhqGivrContent.setText("店铺赠送");
        }else if(bean.getCoupontype()==ActivityCoupon.COUPONTYPE5){
            yhqGivrContent.setText("积分兑换");
        }else{
            yhqGivrContent.setText("优惠券商城领取");
        }
        // getClosingdate() returns null or empty unchanged, so a missing closing date shows as
        // permanently valid. Otherwise the range pairs the reformatted start with a closing date
        // moved one day earlier.
        if(TextUtils.isEmpty(bean.getClosingdate())){
            couponTimeTv.setText("永久有效");
        }else{
            couponTimeTv.setText(bean.getStartdate() + " - " +""+bean.getClosingdate());
        }

        // A negative state shows the expired image. A state of 0 hides it and shows couponno. A
        // positive state hides both.
        if(bean.getTimeEffitiveState()>=0){
            couponOutTime.setVisibility(View.GONE);
            if(bean.getTimeEffitiveState()==0){
                couponno.setVisibility(View.VISIBLE);
            }
        }else{
            couponOutTime.setVisibility(View.VISIBLE);
        }
    }
}
