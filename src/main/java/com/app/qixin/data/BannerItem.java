/*
 * Type code and URL are fixed by a protected constructor and have no setters, so only subclasses
 * and same-package code can create an instance.
 */
package com.app.qixin.data;

/**
 * 轮播项基类：类型和地址。
 */
public class BannerItem {
    private int type;
    private String url;

    protected BannerItem(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
