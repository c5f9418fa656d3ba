package com.syderen.drugshop.event;

/**
 * 微信支付结果：resultCode 0 成功，-1 失败，-2 用户取消（即微信返回的 errCode）。
 */
public class EventOfWechatPay {
    public int resultCode;
}
