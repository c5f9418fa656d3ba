/*
 * Serializable record of a full-reduction activity. It holds a threshold fullprice, a
 * reduceamount, a fulldiscount, an aftype, a bytype, description text, interval rows and the
 * products it covers. The class only stores and returns these values. Nothing here computes a
 * reduction or keeps the fields consistent with each other.
 */
package com.app.qixin.data;

import java.io.Serializable;
import java.util.List;

public class ActivityFullreduction implements Serializable {
    /**
     * These are the values aftype is meant to take, but setAftype does not check against them, so
     * aftype can hold any string.
     */
    public static final String BYAMOUNT = "byAmount";
    public static final String BYNUMBER = "byNumber";
    private String activityname;
    private String aftype;//BYAMOUNT 满金额, BYNUMBER 满件数
    private int bytype;//1 按折扣, 其他按金额
    private int companyid;//1 跨店
    private float fullprice;
    private float reduceamount;
    private float fulldiscount;
    private String fulldesContent;
    /**
     * Held apart from fulldesContent; setting one does not change the other.
     */
    private List<String> fulldesContentList;
    /**
     * Each interval carries only its own fulldiscount, with nothing else to tie it to fullprice.
     */
    private List<ActivityFullreductionInterval> afilist;
    private List<ProductInfoBean> productList;

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public String getAftype() {
        return aftype;
    }

    public void setAftype(String aftype) {
        this.aftype = aftype;
    }

    public int getBytype() {
        return bytype;
    }

    public void setBytype(int bytype) {
        this.bytype = bytype;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public float getFullprice() {
        return fullprice;
    }

    public void setFullprice(float fullprice) {
        this.fullprice = fullprice;
    }

    public float getReduceamount() {
        return reduceamount;
    }

    public void setReduceamount(float reduceamount) {
        this.reduceamount = reduceamount;
    }

    public float getFulldiscount() {
        return fulldiscount;
    }

    public void setFulldiscount(float fulldiscount) {
        this.fulldiscount = fulldiscount;
    }

    public String getFulldesContent() {
        return fulldesContent;
    }

    public void setFulldesContent(String fulldesContent) {
        this.fulldesContent = fulldesContent;
    }

    public List<String> getFulldesContentList() {
        return fulldesContentList;
    }

    public void setFulldesContentList(List<String> fulldesContentList) {
        this.fulldesContentList = fulldesContentList;
    }

    public List<ActivityFullreductionInterval> getAfilist() {
        return afilist;
    }

    public void setAfilist(List<ActivityFullreductionInterval> afilist) {
        this.afilist = afilist;
    }

    public List<ProductInfoBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductInfoBean> productList) {
        this.productList = productList;
    }

    /**
     * Same as getFulldesContent().
     */
    public String getFullDesContent() {
        // Reads the same fulldesContent field as getFulldesContent. There is no setter under this
        // spelling, so the value can only be set through setFulldesContent.
        return fulldesContent;
    }
}
