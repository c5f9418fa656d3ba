package com.app.base.event;

/**
 * 订单状态变化，订单列表需要刷新。
 */
public class EventOfUpdateOrderList {
}
