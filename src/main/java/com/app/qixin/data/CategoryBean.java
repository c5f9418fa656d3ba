/*
 * Serializable category record with an id, a name, picture text and an int level, each behind a
 * plain getter and setter.
 */
package com.app.qixin.data;

import java.io.Serializable;

public class CategoryBean implements Serializable {
    private int id;
    private String name;
    private String picture;//分类图标
    /**
     * The field and its accessors are spelled categotyLevel, so any code that reads the value by
     * name must use that spelling.
     */
    private int categotyLevel;//分类级别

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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getCategotyLevel() {
        return categotyLevel;
    }

    public void setCategotyLevel(int categotyLevel) {
        this.categotyLevel = categotyLevel;
    }
}
