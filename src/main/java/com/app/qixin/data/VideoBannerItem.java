/*
 * Banner entry built from a Lunbotu. The constructor copies the id, name, image path, image type,
 * image id, product and merchant references. There are no setters, so these values are fixed after
 * construction. Nothing in this class assigns playDuration, so objects built by the constructor
 * hold 0 in it.
 */
package com.app.qixin.data;

import java.io.Serializable;

/**
 * 视频轮播项，由 Lunbotu 复制而来。
 */
public class VideoBannerItem implements Serializable {
    private int id;
    private String name;
    private String imgpath;
    private String imgtype;
    private int imgid;
    private ProductInfoBean product;
    private TbAdminBean admin;
    private int playDuration;//播放时长（毫秒），0 表示播完再切换

    public VideoBannerItem(Lunbotu lunbotu) {
        id = lunbotu.getId();
        name = lunbotu.getName();
        imgpath = lunbotu.getImgpath();
        imgtype = lunbotu.getImgtype();
        imgid = lunbotu.getImgid();
        product = lunbotu.getProduct();
        admin = lunbotu.getAdmin();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgpath() {
        return imgpath;
    }

    public String getImgtype() {
        return imgtype;
    }

    public int getImgid() {
        return imgid;
    }

    public ProductInfoBean getProduct() {
        return product;
    }

    public TbAdminBean getAdmin() {
        return admin;
    }

    public int getPlayDuration() {
        return playDuration;
    }
}
