/*
 * Builds a full-width popup, half the screen tall, that breaks down an order's discounts taken
 * from a ShopcartCount: the original item total, the full-reduction discount, the coupon discount
 * with a line per coupon, and the combined saving. The constructor reads all values once through
 * initView, so the popup shows the cart as it was when the popup was created. Discounts appear as
 * negative prices, and their rows are hidden when the amount is not positive. Dismissing resets
 * the activity background alpha to 1 through CommonUtil.bgAlpha.
 */
package com.app.qixin.qixinscreen.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.MainApplication;
import com.app.qixin.data.ActivityCoupon;
import com.app.qixin.data.ShopcartCount;
import com.syderen.ylyt.drugshop.R;

public class OrderDiscountDetailPopup extends PopupWindow {

    Activity activity;
    MainApplication app;
    ShopcartCount shopcartCount;
    ImageView popupDiscountClose;//关闭
    PriceTextView orderOriTotalTv;//原始合计
    PriceTextView fullreduceDiscountTv;//满减优惠
    PriceTextView couponPriceTv;//使用优惠券
    TextView couponDetail;//优惠券详情
    PriceTextView totalReducePriceTv;//总共优惠

    LinearLayout fullreductLy;//满减ly
    LinearLayout couponLy;//优惠券ly


    public OrderDiscountDetailPopup(MainApplication app, Activity activity, ShopcartCount shopcartCount) {
        this.app = app;
        this.activity = activity;
        this.shopcartCount = shopcartCount;
        initView();
    }

    private void initView() {

        View view = View.inflate(activity, R.layout.popup_orderdiscount, null);
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        WindowManager dm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // Height is half the default display height, truncated by the cast; e.g. a 1920-pixel
        // display gives 960.
        int h = dm.getDefaultDisplay().getHeight();
        setHeight((int)(h * 0.5));
        setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            setClippingEnabled(false);
            setOutsideTouchable(false);
        }
        setAnimationStyle(R.style.PopupWindow);


        popupDiscountClose = view.findViewById(R.id.popupDiscountClose);
        orderOriTotalTv = view.findViewById(R.id.orderOriTotalTv);
        fullreduceDiscountTv = view.findViewById(R.id.fullreduceDiscountTv);
        couponPriceTv = view.findViewById(R.id.couponPriceTv);
        couponDetail = view.findViewById(R.id.couponDetail);
        totalReducePriceTv = view.findViewById(R.id.totalReducePriceTv);

        fullreductLy = view.findViewById(R.id.fullreductLy);
        couponLy = view.findViewById(R.id.couponLy);


        orderOriTotalTv.setPriceText(shopcartCount.getTotalOrderitemPrice());//总商品价格
        // Both amounts feed the visibility checks below and the combined total; a value of 0 or
        // less hides its row.
        float reducePrice = shopcartCount.getDiscountPrice(); //满减优惠
        float couponPrice= shopcartCount.getCouponTotalPrice();//使用优惠券


        if(reducePrice >0){
            // Subtracting from zero turns the discount into a negative price, e.g. 10 shows as
            // -10.
            fullreduceDiscountTv.setPriceText(0 - reducePrice);
            fullreductLy.setVisibility(View.VISIBLE);
        }else{
            fullreductLy.setVisibility(View.GONE);
        }

        if(couponPrice >0){
            couponPriceTv.setPriceText(0 - couponPrice);//使用优惠券

            String detailStr = "使用券" + " "; //优惠券详情
            // Each coupon in use appends one line built from its threshold and reduction amounts,
            // both formatted by CommonUtil.formatScale2. Two coupons therefore give two lines, and
            // each line ends in a newline.
            for(ActivityCoupon ac:shopcartCount.getUseCoupons()){
                detailStr+= "满"+CommonUtil.formatScale2(ac.getFullprice())+"减"+ CommonUtil.formatScale2(ac.getCouponprice())+"元"+"\n";
            }
            couponDetail.setText(detailStr);
            couponLy.setVisibility(View.VISIBLE);
        }else{
            couponLy.setVisibility(View.GONE);
        }


        // This total is set even when both rows are hidden; e.g. a full reduction of 10 and
        // coupons of 5 give -15.
        totalReducePriceTv.setPriceText(0 - reducePrice - couponPrice); //总共优惠



        popupDiscountClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
        CommonUtil.bgAlpha(activity, 1f);
    }

}
