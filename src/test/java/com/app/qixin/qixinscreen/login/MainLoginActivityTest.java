/*
 * Checks the login form's messages in order: an empty phone, then an empty password, then a wrong
 * password. The first two toasts are asserted right after the click. The server's rejection
 * arrives asynchronously, so it is awaited. After the rejection the login screen must stay open,
 * and no user may be stored.
 */
package com.app.qixin.qixinscreen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainLoginActivityTest extends ShopTest {

    @Test
    public void emptyFieldsAndAWrongPasswordShowTheirMessages() {
        loadConfig();
        MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.loginPhoneEt)).setText("13800000001");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.loginPasswordEt)).setText("654321");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(app.getUserInfo());
    }
}
