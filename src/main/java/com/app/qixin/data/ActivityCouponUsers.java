/*
 * Holds one integer id, read and written through its getter and setter.
 */
package com.app.qixin.data;

public class ActivityCouponUsers {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
