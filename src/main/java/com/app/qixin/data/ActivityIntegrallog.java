/*
 * Plain holder, not Serializable, for an entry's id, its signed integral change, remarks text and
 * creation date, all read and written through accessors.
 */
package com.app.qixin.data;

/**
 * One line of a user's points log.
 */
public class ActivityIntegrallog {
    private int id;
    private int integral;//积分变动，负数为支出
    private String remarks;
    /**
     * Kept as the raw text it was given; nothing here parses or formats it.
     */
    private String createdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }
}
