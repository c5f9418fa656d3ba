/*
 * Plain event holder whose only payload is the public address field.
 */
package com.app.base.event;

import com.app.qixin.data.AddressBean;

/**
 * 选中了一个收货地址。
 */
public class EventOfSelectedAddress {
    public AddressBean addressBean;
}
