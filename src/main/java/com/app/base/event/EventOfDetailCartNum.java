package com.app.base.event;

/**
 * 购物车数量变化，商品详情刷新角标。
 */
public class EventOfDetailCartNum {
}
