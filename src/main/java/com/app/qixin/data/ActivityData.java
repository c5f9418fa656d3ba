/*
 * Plain holder for one promotion: display texts and pictures, end time, countdown setting, and
 * three nested lists of discount tiers, full-reduction rules and products. Every field is reached
 * only through its getter and setter; the adapters read the name, picture, content and product
 * list.
 */
package com.app.qixin.data;

import java.util.List;

/**
 * A promotion; a product names its activity by activitytype and activityid.
 */
public class ActivityData {
    /**
     * The two promotion kinds as string constants; nothing in this class compares a value with
     * them.
     */
    public static final String DISCOUNT = "discount";//折扣
    public static final String FULLREDUCTION = "fullreduction";//满减满折
    /**
     * Primitive, so an id that was never set reads as 0.
     */
    private int id;
    private String activityname;
    private String activitypic;
    private String activitycontent;
    private String activityhomeshowpic;
    /**
     * Kept as text; turning it into a time is left to whoever reads it.
     */
    private String enddate;//yyyy-MM-dd HH:mm:ss
    /**
     * Boxed, so an unset value stays null; unboxing getShowcountdown() into an int then throws
     * NullPointerException.
     */
    private Integer showcountdown;
    private int maindiscount;
    private int fullseckilltype;
    /**
     * Each of these lists stays null until its setter runs, so readers need a null check before
     * iterating.
     */
    private List<ActivityDiscount> activityDiscountList;
    private List<ActivityFullreduction> activityFullList;
    private List<ProductInfoBean> productallList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public String getActivitypic() {
        return activitypic;
    }

    public void setActivitypic(String activitypic) {
        this.activitypic = activitypic;
    }

    public String getActivitycontent() {
        return activitycontent;
    }

    public void setActivitycontent(String activitycontent) {
        this.activitycontent = activitycontent;
    }

    public String getActivityhomeshowpic() {
        return activityhomeshowpic;
    }

    public void setActivityhomeshowpic(String activityhomeshowpic) {
        this.activityhomeshowpic = activityhomeshowpic;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public Integer getShowcountdown() {
        return showcountdown;
    }

    public void setShowcountdown(Integer showcountdown) {
        this.showcountdown = showcountdown;
    }

    public int getMaindiscount() {
        return maindiscount;
    }

    public void setMaindiscount(int maindiscount) {
        this.maindiscount = maindiscount;
    }

    public int getFullseckilltype() {
        return fullseckilltype;
    }

    public void setFullseckilltype(int fullseckilltype) {
        this.fullseckilltype = fullseckilltype;
    }

    public List<ActivityDiscount> getActivityDiscountList() {
        return activityDiscountList;
    }

    public void setActivityDiscountList(List<ActivityDiscount> activityDiscountList) {
        this.activityDiscountList = activityDiscountList;
    }

    public List<ActivityFullreduction> getActivityFullList() {
        return activityFullList;
    }

    public void setActivityFullList(List<ActivityFullreduction> activityFullList) {
        this.activityFullList = activityFullList;
    }

    public List<ProductInfoBean> getProductallList() {
        return productallList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getProductallList.
     */
    public void setProductallList(List<ProductInfoBean> productallList) {
        this.productallList = productallList;
    }
}
