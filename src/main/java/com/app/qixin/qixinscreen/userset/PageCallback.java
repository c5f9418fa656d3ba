package com.app.qixin.qixinscreen.userset;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.data.JsonResultData;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

/**
 * Request callback of the user, shop and service pages: the loading dialog shows until the answer
 * comes; the data of a state 1 answer goes to done, any other answer shows the server's message.
 */
public class PageCallback implements HttpRequestManage.httpCallback {

    public interface Done {
        void data(String data);
    }

    private final Done done;

    public PageCallback(Context context, Done done) {
        this.done = done;
        LoadingDialogUtil.getInstance().showLoadingDialog(context, R.drawable.loading);
    }

    @Override
    public void success(String response, int id) {
        LoadingDialogUtil.getInstance().closeLoadingDialog();
        JsonResultData result = JSON.parseObject(response, JsonResultData.class);
        if (result.getState() == 1) {
            done.data(result.getData());
        } else {
            MyToast.show(result.getErrmsg());
        }
    }

    @Override
    public void error(Call call, Exception e, int id) {
        LoadingDialogUtil.getInstance().closeLoadingDialog();
        MyToast.show("服务器维护中，请稍后");
    }
}
