/*
 * Carries the figures for an order-confirmation step: the final total, the total before
 * settlement, the coupon and discount amounts, the points, yunfeiTotal with its error message, the
 * orders, and the coupon list. All of it is plain fields with getters and setters. No amount is
 * computed here, so any relation between the totals depends entirely on whatever fills the object.
 */
package com.app.qixin.data;

import java.util.List;

public class ConfirmOrderData {
    /**
     * Amounts are held as float, so a sum such as 0.1 plus 0.2 is not exact and displayed totals
     * need rounding.
     */
    private float total;//最终结算的金额
    private List<UserOrderInfoBean> orderList;//订单信息
    private float oriTotal;//结算前金额
    private float couponPrice;//优惠券优惠金额
    private float discountPrice;//优惠金额
    private int jifenTotal;//积分

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public List<UserOrderInfoBean> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<UserOrderInfoBean> orderList) {
        this.orderList = orderList;
    }

    public float getOriTotal() {
        return oriTotal;
    }

    public void setOriTotal(float oriTotal) {
        this.oriTotal = oriTotal;
    }

    public float getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(float couponPrice) {
        this.couponPrice = couponPrice;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getJifenTotal() {
        return jifenTotal;
    }

    public void setJifenTotal(int jifenTotal) {
        this.jifenTotal = jifenTotal;
    }
    private float yunfeiTotal;

    public float getYunfeiTotal() {
        return yunfeiTotal;
    }

    public void setYunfeiTotal(float yunfeiTotal) {
        this.yunfeiTotal = yunfeiTotal;
    }

    public String getYunfeiErrmsg() {
        return yunfeiErrmsg;
    }

    public void setYunfeiErrmsg(String yunfeiErrmsg) {
        this.yunfeiErrmsg = yunfeiErrmsg;
    }

    private String yunfeiErrmsg;
    /**
     * The list holds ActivityCouponUsers entries, not ActivityCoupon, so ItemUserCouponAdapter
     * cannot bind it directly.
     */
    private List<ActivityCouponUsers> couponList;

    public List<ActivityCouponUsers> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<ActivityCouponUsers> couponList) {
        this.couponList = couponList;
    }
}
