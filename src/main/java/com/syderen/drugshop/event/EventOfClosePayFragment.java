package com.syderen.drugshop.event;

/**
 * 关闭支付界面。
 */
public class EventOfClosePayFragment {
}
