package com.app.base.callback;

/**
 * 支付结果查询：code 1 已支付，0 未支付，3 超时。
 */
public interface DesPayCallback {
    void onResult(int code, String orderCode, String msg);
}
