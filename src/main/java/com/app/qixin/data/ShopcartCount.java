/*
 * Cart totals: the item subtotal, the full-reduction discount, the coupon discount and the coupons
 * applied. Each amount is a separate float that is only stored, and nothing here derives a payable
 * amount from them.
 */
package com.app.qixin.data;

import java.util.List;

public class ShopcartCount {
    private float totalOrderitemPrice;//商品总价
    private float discountPrice;//满减优惠
    private float couponTotalPrice;//优惠券优惠
    /**
     * Coupons applied to this cart; null until set, since no default list is created.
     */
    private List<ActivityCoupon> useCoupons;

    public float getTotalOrderitemPrice() {
        return totalOrderitemPrice;
    }

    public void setTotalOrderitemPrice(float totalOrderitemPrice) {
        this.totalOrderitemPrice = totalOrderitemPrice;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        this.discountPrice = discountPrice;
    }

    public float getCouponTotalPrice() {
        return couponTotalPrice;
    }

    public void setCouponTotalPrice(float couponTotalPrice) {
        this.couponTotalPrice = couponTotalPrice;
    }

    public List<ActivityCoupon> getUseCoupons() {
        return useCoupons;
    }

    public void setUseCoupons(List<ActivityCoupon> useCoupons) {
        this.useCoupons = useCoupons;
    }
}
