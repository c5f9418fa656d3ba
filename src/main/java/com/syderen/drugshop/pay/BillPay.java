/*
 * Sends account-period and transfer payments to the app's server and turns the JSON reply into a
 * listener call. Unlike the Alipay flow, no SDK step follows: the server's answer is the final
 * outcome. Both request methods share one result handler, so state 1 means paySuccess with the
 * reply's data and any other state means payFailed with its errmsg.
 */
package com.syderen.drugshop.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.http.HttpRequestManage;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.syderen.drugshop.MainApplication;

import java.util.List;

import okhttp3.Call;

/**
 * 账期支付（服务器把订单转为待发货、账期未结算）与公户转账（服务器登记转账，订单待商户确认到账）。
 */
public class BillPay {
    private final IPayChangeListener listener;

    public BillPay(Activity activity, IPayChangeListener listener) {
        this.listener = listener;
    }

    public void requestTransferPay(List<UserOrderInfoBean> orders, float money, String payCode, List<OrderItemBean> items) {
        // Both requests send the current user's id, the orders, the pay code and the amount; only
        // the server call differs.
        HttpDataRequest.transferPay(MainApplication.getInstance().getUserInfo().getId(), orders, payCode, money, callback());
    }

    public void requestPay(List<UserOrderInfoBean> orders, float money, String payCode, List<OrderItemBean> items) {
        HttpDataRequest.billPay(MainApplication.getInstance().getUserInfo().getId(), orders, payCode, money, callback());
    }

    /**
     * A new callback is built for each request, and both request methods share this result
     * handling.
     */
    private HttpRequestManage.httpCallback callback() {
        return new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int state) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                if (result.getState() == 1) {
                    listener.paySuccess(result.getData());
                } else {
                    listener.payFailed(result.getErrmsg());
                }
            }

            @Override
            public void error(Call call, Exception e, int state) {
                // Network failures reach the listener with a fixed text rather than the
                // exception's message.
                listener.payFailed("网络访问错误");
            }
        };
    }
}
