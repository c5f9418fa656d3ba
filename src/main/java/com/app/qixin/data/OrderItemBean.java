/*
 * Serializable cart or order line whose quantities and prices are stored per single unit. Plain
 * accessors hold the server data. packNumber picks the pack size from the line's own minnumber or
 * the attached product's. showNumber, showPromoteprice and showOriginalprice use that pack size to
 * produce pack counts and pack prices for display. Price conversion goes through
 * ProductInfoBean.showPrice, so both classes scale and round the same way.
 */
package com.app.qixin.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * One cart or order line. number and the prices are per single unit, like ProductInfoBean.
 */
public class OrderItemBean implements Serializable {
    private int id;
    private int oid;
    private int uid;
    private int pid;
    private String productname;
    private String status;//Buying, waitRefund, RefundFinish, RefundRefuse
    private float number;//数量（单个）
    private float minnumber;
    private String packnorms;
    private float unitprice;//原单价（单个）
    private float promoteprice;//实付单价（单个），积分兑换时为积分
    private float total;
    private int exchangestate;//-5 满购价
    /**
     * Nested lines of the same type; null until set.
     */
    private List<OrderItemBean> exchangeItemList;
    private float refundNumber;
    private boolean chosed;
    private ProductInfoBean product;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public float getNumber() {
        return number;
    }

    public void setNumber(float number) {
        this.number = number;
    }

    public float getMinnumber() {
        return minnumber;
    }

    public void setMinnumber(float minnumber) {
        this.minnumber = minnumber;
    }

    public String getPacknorms() {
        return packnorms;
    }

    public void setPacknorms(String packnorms) {
        this.packnorms = packnorms;
    }

    public float getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(float unitprice) {
        this.unitprice = unitprice;
    }

    public float getPromoteprice() {
        return promoteprice;
    }

    public void setPromoteprice(float promoteprice) {
        this.promoteprice = promoteprice;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public int getExchangestate() {
        return exchangestate;
    }

    public void setExchangestate(int exchangestate) {
        this.exchangestate = exchangestate;
    }

    public List<OrderItemBean> getExchangeItemList() {
        return exchangeItemList;
    }

    public void setExchangeItemList(List<OrderItemBean> exchangeItemList) {
        this.exchangeItemList = exchangeItemList;
    }

    public float getRefundNumber() {
        return refundNumber;
    }

    public void setRefundNumber(float refundNumber) {
        this.refundNumber = refundNumber;
    }

    public boolean getChosed() {
        return chosed;
    }

    public void setChosed(boolean chosed) {
        this.chosed = chosed;
    }

    public ProductInfoBean getProduct() {
        return product;
    }

    public void setProduct(ProductInfoBean product) {
        this.product = product;
    }

    /**
     * Units in one pack: the line's own minnumber, else the product's.
     */
    private float packNumber() {
        // A minnumber of 0 or less counts as unset, so the product's pack size is used instead;
        // with no product the result is 0, which the display methods treat as no pack conversion.
        if (minnumber > 0) {
            return minnumber;
        }
        return product == null ? 0f : product.getMinnumber();
    }

    /**
     * The number as shown with sale price type 1: packs of minnumber, without a trailing ".0"
     * (7.5 with minnumber 2.5 gives "3").
     */
    public String showNumber() {
        float pack = packNumber();
        // Float.toString keeps the short decimal form, so 0.1f becomes 0.1 rather than the float's
        // long binary expansion.
        BigDecimal shown = new BigDecimal(Float.toString(number));
        if (pack > 0) {
            // Two decimals, half up: 10 units in packs of 3 give 3.33. Without a pack size the
            // unit count is kept as is.
            shown = shown.divide(new BigDecimal(Float.toString(pack)), 2, RoundingMode.HALF_UP);
        }
        // stripTrailingZeros turns 3.00 into 3, and toPlainString avoids the exponent form 1E+1
        // that stripping would otherwise give for 10.
        return shown.stripTrailingZeros().toPlainString();
    }

    /**
     * Paid unit price (points for exchange lines) as shown: multiplied by packNumber when
     * salePriceType is 1 and the pack is above 0, then by scalenumber when above 0, rounded half
     * up to 2 decimals.
     */
    public float showPromoteprice(int salePriceType, float scalenumber) {
        return ProductInfoBean.showPrice(promoteprice, salePriceType, packNumber(), scalenumber);
    }

    /**
     * Same conversion applied to the original unit price, with the same pack size, so the two
     * prices stay comparable.
     */
    public float showOriginalprice(int salePriceType, float scalenumber) {
        return ProductInfoBean.showPrice(unitprice, salePriceType, packNumber(), scalenumber);
    }
}
