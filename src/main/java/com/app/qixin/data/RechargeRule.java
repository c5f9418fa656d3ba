/*
 * Serializable record for one recharge rule: full price, give type and price, coupon id and coupon
 * object, creator fields, gift name, pid and a selection flag, each with accessors. Of the
 * getters, only getGiveprice changes what it returns, turning a missing value into zero.
 */
package com.app.qixin.data;

import java.io.Serializable;


/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and adding or
 * removing fields stops earlier serialized forms from loading. Serializing also needs coupon to be
 * null or Serializable; otherwise NotSerializableException is thrown.
 */
public class RechargeRule implements Serializable{
    private Float fullprice;

    private String givetype;
    private Integer id;
    private Float giveprice;
    private int couponid;
    /**
     * The selection flag is not transient, so it travels with the object when serialized.
     */
    private boolean isSelected;
   private  String createdate;
    private  String createusername;
    private ActivityCoupon coupon;

    private String givegoodname;
    private int pid;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Float getFullprice() {
        return fullprice;
    }

    public void setFullprice(Float fullprice) {
        this.fullprice = fullprice;
    }

    public String getGivetype() {
        return givetype;
    }

    public void setGivetype(String givetype) {
        this.givetype = givetype;
    }

    /**
     * A missing give price reads as 0f, so for example 100 + getGiveprice() gives 100 instead of
     * throwing. getFullprice has no such default and can return null.
     */
    public Float getGiveprice() {
        if (giveprice == null)
            return 0f;
        else
            return giveprice;
    }

    public void setGiveprice(Float giveprice) {
        this.giveprice = giveprice;
    }

    public int getCouponid() {
        return couponid;
    }

    public void setCouponid(int couponid) {
        this.couponid = couponid;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCreateusername() {
        return createusername;
    }

    public void setCreateusername(String createusername) {
        this.createusername = createusername;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ActivityCoupon getCoupon() {
        return coupon;
    }

    public void setCoupon(ActivityCoupon coupon) {
        this.coupon = coupon;
    }

    public String getGivegoodname() {
        return givegoodname;
    }

    public void setGivegoodname(String givegoodname) {
        this.givegoodname = givegoodname;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
