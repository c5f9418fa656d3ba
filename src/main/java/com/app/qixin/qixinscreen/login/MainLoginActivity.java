/*
 * Logs in with a phone number and password. The login button checks both fields, then hands them
 * to the application's userLogin. On success the activity returns RESULT_OK to its caller and
 * closes; failure or error messages from the callback are shown as toasts.
 */
package com.app.qixin.qixinscreen.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.data.UserBean;
import com.syderen.drugshop.callback.LoginCallback;
import com.syderen.ylyt.drugshop.R;

/**
 * 登录：手机号和密码，成功后返回（RESULT_OK），失败提示服务器的消息。
 */
public class MainLoginActivity extends BaseActivity {

    EditText loginPhoneEt;
    EditText loginPasswordEt;

    @Override
    protected int getContentViewResourseId() {
        return R.layout.start_login;
    }

    @Override
    protected void init() {
        EnjoyshopToolBar loginToolbar = findViewById(R.id.loginToolbar);
        loginToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button goes through onBackPressed, so it behaves like the
                // system back key.
                onBackPressed();
            }
        });
        loginPhoneEt = findViewById(R.id.loginPhoneEt);
        loginPasswordEt = findViewById(R.id.loginPasswordEt);
        findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The phone is trimmed, so a value of only spaces counts as empty; the password is not
        // trimmed, so any spaces in it are kept as typed.
        String phone = loginPhoneEt.getText().toString().trim();
        String password = loginPasswordEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            MyToast.show("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            MyToast.show("请输入密码");
            return;
        }
        app.userLogin(this, phone, password, new LoginCallback() {
            @Override
            public void success(UserBean user, String msg) {
                // RESULT_OK is set before finish so it reaches the caller that started this screen
                // for a result.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failed(String msg) {
                MyToast.show(msg);
            }

            @Override
            public void error(String msg) {
                MyToast.show(msg);
            }
        });
    }
}
