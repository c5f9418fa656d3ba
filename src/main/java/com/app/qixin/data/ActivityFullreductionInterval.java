/*
 * One element of ActivityFullreduction's afilist, holding only a float fulldiscount behind plain
 * accessors.
 */
package com.app.qixin.data;

import java.io.Serializable;

public class ActivityFullreductionInterval implements Serializable {
    private float fulldiscount;

    public float getFulldiscount() {
        return fulldiscount;
    }

    public void setFulldiscount(float fulldiscount) {
        this.fulldiscount = fulldiscount;
    }
}
