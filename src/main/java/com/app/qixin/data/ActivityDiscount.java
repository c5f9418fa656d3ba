/*
 * Serializable record of a discount activity: its name, an adtype string, the float discount rate,
 * an end date kept as text, an int fullseckilltype and the products it covers. The accessors only
 * store and return values, with no checks.
 */
package com.app.qixin.data;

import java.io.Serializable;
import java.util.List;

public class ActivityDiscount implements Serializable {
    private String activityname;
    private String adtype;//byDiscount 按折扣, byPrice 按活动价
    private float discount;//0.85 = 8.5折
    private String enddate;
    private int fullseckilltype;
    /**
     * Serializing an instance also serializes this list and every element in it, so
     * ProductInfoBean objects must be Serializable for that to succeed.
     */
    private List<ProductInfoBean> productList;

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public int getFullseckilltype() {
        return fullseckilltype;
    }

    public void setFullseckilltype(int fullseckilltype) {
        this.fullseckilltype = fullseckilltype;
    }

    public List<ProductInfoBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductInfoBean> productList) {
        this.productList = productList;
    }
}
