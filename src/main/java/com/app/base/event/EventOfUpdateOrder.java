/*
 * Plain event holder whose only payload is the optional invoice field.
 */
package com.app.base.event;

import com.app.qixin.data.InvoiceBean;

/**
 * 订单有变化；invoice 不为空时表示订单已开票。
 */
public class EventOfUpdateOrder {
    public InvoiceBean invoice;
}
