package com.app.base.event;

/**
 * 购物车内容变化（加购或改数量之后发送）。
 */
public class EventOfUpdateCartNum {
}
