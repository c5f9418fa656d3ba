/*
 * Runs an Alipay payment in two stages: it asks the app's server for a signed order string, then
 * hands that string to the SDK's PayTask on a new thread. A server reply whose state is not 1 ends
 * the flow at once with the reply's errmsg. The PayTask status is taken back to the UI thread
 * before any listener call, so listener code may touch views. On every path shown, the listener
 * hears one outcome: paySuccess, payCancel or payFailed.
 */
package com.syderen.drugshop.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.syderen.drugshop.MainApplication;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 支付宝支付：向服务器取签名后的订单信息，在后台线程调起 PayTask，结果在主线程交给 IPayChangeListener
 * （resultStatus 9000 成功、8000 处理中都去查询结果，6001 用户取消，其余失败）。
 */
public class AlipayPay {
    private final Activity activity;
    private final IPayChangeListener listener;

    public AlipayPay(Activity activity, IPayChangeListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void alipayPay(List<UserOrderInfoBean> orders, float money, String payCode, List<OrderItemBean> items) {
        HttpDataRequest.getAlipaySignInfo(MainApplication.getInstance().getUserInfo().getId(), orders, payCode, money, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int state) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                // Any state other than 1 stops here, and the reply's errmsg becomes the failure
                // text; no SDK call is made.
                if (result.getState() != 1) {
                    listener.payFailed(result.getErrmsg());
                    return;
                }
                String orderInfo = result.getData();
                // payV2 blocks until the payment flow ends, so it runs on its own thread rather
                // than on the UI thread.
                new Thread(() -> {
                    Map<String, String> payResult = new PayTask(activity).payV2(orderInfo, true);
                    String status = payResult.get("resultStatus");
                    // Listener calls are moved back to the UI thread, where callers may update
                    // views.
                    activity.runOnUiThread(() -> {
                        if ("9000".equals(status) || "8000".equals(status)) {
                            // The raw status is passed on so the listener can tell 9000 from 8000.
                            listener.paySuccess(status);
                        } else if ("6001".equals(status)) {
                            MyToast.show("支付已取消");
                            listener.payCancel();
                        } else {
                            // memo is the SDK's message for this status; it is null if the result
                            // map lacks it.
                            listener.payFailed(payResult.get("memo"));
                        }
                    });
                }).start();
            }

            @Override
            public void error(Call call, Exception e, int state) {
                // The exception is dropped; the listener only sees a fixed network error text.
                listener.payFailed("网络访问错误");
            }
        });
    }
}
