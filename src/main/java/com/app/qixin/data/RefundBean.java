/*
 * Carries only the text of a refused refund's reason, and it is null until set.
 */
package com.app.qixin.data;

public class RefundBean {
    private String refusereason;//拒绝退款原因

    public String getRefusereason() {
        return refusereason;
    }

    public void setRefusereason(String refusereason) {
        this.refusereason = refusereason;
    }
}
