/*
 * Wraps push setup in two static steps: preInit first, then init, which initializes the common SDK
 * and registers the device for push. Registration answers asynchronously, so the callback fires
 * later with either the device token or the failure message.
 */
package com.syderen.drugshop.umeng;

import android.content.Context;

import com.syderen.drugshop.callback.SimpleCallback;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

/**
 * 推送初始化：preInit 预初始化；init 注册推送，成功时把设备 token 交给 callback.succcess。
 */
public class PushHelper {

    public static void preInit(Context context, String appkey) {
        UMConfigure.preInit(context, appkey);
    }

    /**
     * callback must not be null, because whichever register outcome arrives calls it.
     */
    public static void init(Context context, String appkey, final SimpleCallback callback) {
        UMConfigure.init(context, appkey);
        PushAgent.getInstance(context).register(new PushAgent.RegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                callback.succcess(deviceToken);
            }

            @Override
            public void onFailure(String msg) {
                callback.failed(msg);
            }
        });
    }
}
