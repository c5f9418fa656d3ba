/*
 * Activity that the WeChat SDK opens to deliver a payment result. onCreate passes the launching
 * intent to the SDK, which reports the response through onResp. onResp posts the response's
 * errCode on EventBus as an EventOfWechatPay and closes the screen. If handleIntent returns false,
 * the activity finishes at once and nothing is posted.
 */
package com.syderen.ylyt.drugshop.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.syderen.drugshop.event.EventOfWechatPay;
import com.syderen.ylyt.drugshop.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果（微信打开 包名.wxapi.WXPayEntryActivity）：errCode 作为 EventOfWechatPay 发出后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is built with the app id from the wechat_APPID string resource.
        if (!WXAPIFactory.createWXAPI(this, getString(R.string.wechat_APPID)).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        EventOfWechatPay event = new EventOfWechatPay();
        event.resultCode = resp.errCode;
        EventBus.getDefault().post(event);
        // Finishing right after the post keeps this screen from staying over the app.
        finish();
    }
}
