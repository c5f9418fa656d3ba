/*
 * Serializable record of one balance movement, typed by the ordertype string, with its code,
 * status, pay method, date and amount. amount is a primitive float, so it reads 0 when the value
 * is absent. giveamount and couponid are boxed and stay null, which lets callers tell "none" apart
 * from zero. The record can also carry a gifted goods name and a coupon, which is referenced both
 * by couponid and as a nested ActivityCoupon.
 */
package com.app.qixin.data;

import java.io.Serializable;

/**
 * 充值、消费、退款、提现记录。
 */
public class Rechargeorder implements Serializable {
    private Integer id;
    private String ordercode;
    private String ordertype;//recharge/purchase/refund/withdraw
    private String status;
    private String paytype;
    /**
     * Kept as the unparsed string it was set with; no date format is enforced here.
     */
    private String createdate;
    private float amount;
    private Float giveamount;
    private String givegoodname;
    /**
     * couponid and coupon are set independently; nothing in this class checks that the coupon
     * object's id matches couponid.
     */
    private Integer couponid;
    private ActivityCoupon coupon;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public Float getGiveamount() {
        return giveamount;
    }

    public void setGiveamount(Float giveamount) {
        this.giveamount = giveamount;
    }

    public String getGivegoodname() {
        return givegoodname;
    }

    public void setGivegoodname(String givegoodname) {
        this.givegoodname = givegoodname;
    }

    public Integer getCouponid() {
        return couponid;
    }

    public void setCouponid(Integer couponid) {
        this.couponid = couponid;
    }

    public ActivityCoupon getCoupon() {
        return coupon;
    }

    public void setCoupon(ActivityCoupon coupon) {
        this.coupon = coupon;
    }
}
