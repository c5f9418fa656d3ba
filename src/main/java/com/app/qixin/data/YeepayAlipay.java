/*
 * Holds three string fields filled from the payment response: a result code, a pre-pay value and a
 * message. code is a string, so a success check compares text rather than a number.
 */
package com.app.qixin.data;

/**
 * 易宝支付宝下单结果（原始返回，不是 JsonResultData）。
 */
public class YeepayAlipay {
    private String code;//"00000" 成功
    private String prePayTn;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPrePayTn() {
        return prePayTn;
    }

    public void setPrePayTn(String prePayTn) {
        this.prePayTn = prePayTn;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
