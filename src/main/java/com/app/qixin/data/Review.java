/*
 * One review entry holding a numeric id, the author's username, the text content and a creation
 * date. Instances make up Productreview's reviewList.
 */
package com.app.qixin.data;

public class Review {
    private int id;
    private String username;
    private String content;
    /**
     * Stored as text exactly as set; no format is parsed or checked here.
     */
    private String createdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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
}
