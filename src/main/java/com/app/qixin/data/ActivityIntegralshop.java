/*
 * Holds a single int integral behind a plain getter and setter.
 */
package com.app.qixin.data;

public class ActivityIntegralshop {
    private int integral;

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
