/*
 * Serializable pair of values for a points rule: a float fullprice threshold and an int fullnumber
 * of points, stored and returned without checks.
 */
package com.app.qixin.data;

import java.io.Serializable;

public class ActivityIntegral implements Serializable {
    private float fullprice;//每满多少元
    private int fullnumber;//送多少积分

    public float getFullprice() {
        return fullprice;
    }

    public void setFullprice(float fullprice) {
        this.fullprice = fullprice;
    }

    public int getFullnumber() {
        return fullnumber;
    }

    public void setFullnumber(int fullnumber) {
        this.fullnumber = fullnumber;
    }
}
