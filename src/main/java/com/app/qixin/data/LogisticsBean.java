/*
 * Serializable record of free-shipping settings: a remarks text, whether a free-shipping promotion
 * is running, and two thresholds, one for the promotion and one as the default. The class only
 * stores these values; the caller decides which threshold applies.
 */
package com.app.qixin.data;

import java.io.Serializable;

public class LogisticsBean implements Serializable {
    private String remarks;
    private boolean actionDate;//是否在包邮活动期间
    private float intervalamount;//活动包邮金额
    private float defaultamount;//默认包邮金额

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public boolean isActionDate() {
        return actionDate;
    }

    public void setActionDate(boolean actionDate) {
        this.actionDate = actionDate;
    }

    public float getIntervalamount() {
        return intervalamount;
    }

    public void setIntervalamount(float intervalamount) {
        this.intervalamount = intervalamount;
    }

    public float getDefaultamount() {
        return defaultamount;
    }

    public void setDefaultamount(float defaultamount) {
        this.defaultamount = defaultamount;
    }
}
