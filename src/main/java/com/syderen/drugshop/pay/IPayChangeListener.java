/*
 * paySuccess receives an Alipay status string or the server's data string.
 */
package com.syderen.drugshop.pay;

/**
 * 支付结果：由支付宝、账期与转账支付在主线程回调。
 */
public interface IPayChangeListener {
    void paySuccess(String result);

    void payFailed(String msg);

    void payCancel();
}
