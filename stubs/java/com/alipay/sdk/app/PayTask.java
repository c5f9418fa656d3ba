// Stand-in for Alipay's pay call (com.alipay.sdk.app.PayTask): the Alipay SDK is not served and no payment can run here.
// Like any billing stand-in it never answers paid: payV2 answers resultStatus "6001" (user cancelled, unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
