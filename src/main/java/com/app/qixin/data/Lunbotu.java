/*
 * Serializable carousel or advert entry as the server sends it: an image path, a type string and
 * an id, with an optional product record and admin record attached. It holds data only; no code
 * here interprets imgtype or loads the image.
 */
package com.app.qixin.data;

import java.io.Serializable;

/**
 * 轮播图、广告图。
 */
public class Lunbotu implements Serializable {
    private int id;
    private String name;
    private String imgpath;
    private String imgtype;//product/activity/advert/popup.../video、mp4
    private int imgid;
    /**
     * Null until set; nothing in this class fills it from imgid.
     */
    private ProductInfoBean product;
    private TbAdminBean admin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getImgtype() {
        return imgtype;
    }

    public void setImgtype(String imgtype) {
        this.imgtype = imgtype;
    }

    public int getImgid() {
        return imgid;
    }

    public void setImgid(int imgid) {
        this.imgid = imgid;
    }

    public ProductInfoBean getProduct() {
        return product;
    }

    public void setProduct(ProductInfoBean product) {
        this.product = product;
    }

    public TbAdminBean getAdmin() {
        return admin;
    }

    public void setAdmin(TbAdminBean admin) {
        this.admin = admin;
    }
}
