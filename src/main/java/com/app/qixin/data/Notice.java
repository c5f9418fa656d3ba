/*
 * Serializable announcement record with id, title, content and creation date, plus a flag for
 * opening details and an image path for a home-page popup, all kept with plain accessors.
 */
package com.app.qixin.data;

import java.io.Serializable;

/**
 * 公告。
 */
public class Notice implements Serializable {
    private int id;
    private String title;
    private String content;
    private String createdate;
    /**
     * Boxed, so it stays null when never set; unboxing null into an int throws, so callers should
     * check for null or compare with equals.
     */
    private Integer showtitle;//1 可打开详情
    private String popuppath;//首页弹窗图片

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public Integer getShowtitle() {
        return showtitle;
    }

    public void setShowtitle(Integer showtitle) {
        this.showtitle = showtitle;
    }

    public String getPopuppath() {
        return popuppath;
    }

    public void setPopuppath(String popuppath) {
        this.popuppath = popuppath;
    }
}
