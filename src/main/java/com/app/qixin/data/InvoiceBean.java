/*
 * Serializable holder for an order's invoice header: the header type and the header name, each a
 * plain string with a getter and setter and no checks.
 */
package com.app.qixin.data;

import java.io.Serializable;

/**
 * 订单发票信息。
 */
public class InvoiceBean implements Serializable {
    private String headertype;//抬头类型
    private String headername;//抬头名称

    public String getHeadertype() {
        return headertype;
    }

    public void setHeadertype(String headertype) {
        this.headertype = headertype;
    }

    public String getHeadername() {
        return headername;
    }

    public void setHeadername(String headername) {
        this.headername = headername;
    }
}
