/*
 * Receives the result of a cart operation through one of three methods.
 */
package com.app.base.callback;

import com.app.qixin.data.AddCartData;

/**
 * 购物车操作结果：success 成功；failed 业务失败（提示语，附加数据如库存）；error 网络失败。
 */
public interface CartCallBack {
    void success(AddCartData data);

    void failed(String msg, String data);

    void error(String msg);
}
