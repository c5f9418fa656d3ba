/*
 * Holds one home-screen popup's image link, kind, name, link id, type text and an optional
 * product, with plain accessors, plus six string constants for popup kinds. The class never
 * compares those constants with popupType or type itself; that choice is made by whoever reads the
 * fields.
 */
package com.app.qixin.data;


public class HomePopup {

    public static final String POPUP_NOTICE = "notice";
    public static final String POPUP_COUPON = "coupon";
    /**
     * POPUP_COUPON and POPUP_COUPON2 are different strings, "coupon" and "registercoupon", so
     * checking against one never matches the other.
     */
    public static final String POPUP_COUPON2 = "registercoupon";
    public static final String POPUP_PRODUCT = "product";
    public static final String POPUP_ACTIVITY = "activity";
    public static final String POPUP_YAOQING = "yaoqing";
    private String imageUrl;
    private String popupType;
    private String popupName;
    /**
     * Primitive int, so it reads 0 when never set, whereas the String fields read null.
     */
    private int popupLinkId;
    private String type;
    private ProductInfoBean product;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPopupType() {
        return popupType;
    }

    public void setPopupType(String popupType) {
        this.popupType = popupType;
    }

    public String getPopupName() {
        return popupName;
    }

    public void setPopupName(String popupName) {
        this.popupName = popupName;
    }

    public int getPopupLinkId() {
        return popupLinkId;
    }

    public void setPopupLinkId(int popupLinkId) {
        this.popupLinkId = popupLinkId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ProductInfoBean getProduct() {
        return product;
    }

    public void setProduct(ProductInfoBean product) {
        this.product = product;
    }
}
