/*
 * Receives the outcome of a login; each of the three methods carries a message, and only success
 * also gets the user.
 */
package com.syderen.drugshop.callback;

import com.app.qixin.data.UserBean;

/**
 * 登录结果：success 登录成功的用户；failed 服务器拒绝（提示语）；error 网络失败。
 */
public interface LoginCallback {
    void success(UserBean user, String msg);

    void failed(String msg);

    void error(String msg);
}
