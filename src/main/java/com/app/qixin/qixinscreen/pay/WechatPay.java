/*
 * Wraps one WeChat API client, which the constructor creates and registers with the app id. For
 * orders, it asks the server for a unified order and turns the returned fields into a PayReq sent
 * to WeChat. When that request cannot be made, it posts a failed EventOfWechatPay, so the pay
 * screen gets a result either way. Recharge instead launches the release mini program at a path
 * that carries the recharge order.
 */
package com.app.qixin.qixinscreen.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.event.EventOfWechatPay;
import com.syderen.ylyt.drugshop.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import okhttp3.Call;

/**
 * 微信支付：订单由服务器统一下单后调起微信 App 支付（结果由 WXPayEntryActivity 以 EventOfWechatPay 发回），
 * 充值打开商户的小程序支付。未安装微信时只提示。
 */
public class WechatPay {
    private final Activity activity;
    private final IWXAPI api;

    /**
     * Registering once here means every later call uses a registered client.
     */
    public WechatPay(Activity activity) {
        this.activity = activity;
        String appId = activity.getString(R.string.wechat_APPID);
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * The unified order is requested under the logged-in user's id.
     */
    public void wechatsubmitOrder(List<UserOrderInfoBean> orders, float money, String payCode, List<OrderItemBean> items) {
        HttpDataRequest.wechatUnifiedOrder(MainApplication.getInstance().getUserInfo().getId(), orders, payCode, money, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int state) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                if (result.getState() == 1) {
                    // Each PayReq field is copied unchanged from the server's JSON, which also
                    // supplies the sign over them.
                    JSONObject data = JSON.parseObject(result.getData());
                    PayReq req = new PayReq();
                    req.appId = data.getString("appid");
                    req.partnerId = data.getString("partnerid");
                    req.prepayId = data.getString("prepayid");
                    req.packageValue = data.getString("package");
                    req.nonceStr = data.getString("noncestr");
                    req.timeStamp = data.getString("timestamp");
                    req.sign = data.getString("sign");
                    api.sendReq(req);
                } else {
                    // A server refusal and a network error both end in ERR_SENT_FAILED.
                    MyToast.show(result.getErrmsg());
                    sendFailed();
                }
            }

            @Override
            public void error(Call call, Exception e, int state) {
                MyToast.show("网络访问错误");
                sendFailed();
            }
        });
    }

    /*未能调起微信支付*/
    private void sendFailed() {
        EventOfWechatPay event = new EventOfWechatPay();
        // Listeners receive this in the same form as a result from WeChat's own callback.
        event.resultCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        EventBus.getDefault().post(event);
    }

    /*充值：打开小程序支付该充值订单*/
    public void rechargeAppToXcx(int orderId, String ordercode, float amount) {
        if (!api.isWXAppInstalled()) {
            MyToast.show("您还未安装微信客户端");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = activity.getString(R.string.order_xcx_username);
        // The float amount is appended with Java's float formatting, e.g. 50 becomes "50.0".
        req.path = "pages/recharge/pay?orderId=" + orderId + "&ordercode=" + ordercode + "&amount=" + amount;
        // Always opens the release version of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
