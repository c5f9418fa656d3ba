/*
 * Serializable menu entry holding an id, a name and an int localResourceId.
 */
package com.app.qixin.data;

import java.io.Serializable;

/**
 * 首页菜单。
 */
public class CategoryHome implements Serializable {
    private int id;
    private String name;
    /**
     * Stays 0 until setLocalResourceId is called; nothing in this class derives it from the name.
     */
    private int localResourceId;//本地图标，按名称设置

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

    public int getLocalResourceId() {
        return localResourceId;
    }

    public void setLocalResourceId(int localResourceId) {
        this.localResourceId = localResourceId;
    }
}
