/*
 * Tests MainApplication's startup calls against ShopTest's local server: loading the config menu,
 * falling back to a second config source, and logging in. Each call answers asynchronously.
 * Callbacks write into the failure and loggedIn fields, and the tests wait on them with waitFor,
 * which idles the main looper between polls. A good login is expected to store the user, the login
 * list and the addresses, and to start the socket service. The test runs that service's
 * onStartCommand by hand before counting the sockets the server holds open.
 */
package com.syderen.drugshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.baseframe.widget.SharedPreferencesData;
import com.app.qixin.data.UserBean;
import com.syderen.drugshop.callback.LoginCallback;
import com.syderen.drugshop.callback.SimpleCallback;

import org.junit.Test;

public class MainApplicationTest extends ShopTest {
    private String failure;
    private UserBean loggedIn;

    @Test
    public void configMenuSetsTheFlagsAndTheServerAddress() {
        loadConfig();
        // After loading, the app points at the test server under the drugshop/ path, and the other
        // values are the ones the server's menu sends.
        assertEquals(server.url(), app.getAppServerUrl());
        assertEquals("drugshop/", app.getAppServerName());
        assertTrue(app.isCheckStock());
        assertFalse(app.isLimitStock());
        assertEquals(1f, app.getScalenumber(), 0);
        assertEquals(30, app.getOrdercanceltime());
        assertEquals(110, app.getMaxCartBuyNumber());
    }

    @Test
    public void configFallsBackToTheSecondServerAndFailsWhenBothFail() {
        // Only the first config source fails, so the app must fall back to the second and still
        // end on the test server's URL.
        server.failPrimaryConfig = true;
        loadConfig();
        assertEquals(server.url(), app.getAppServerUrl());
        // With the server down both sources fail, and the callback gets the generic failure
        // message.
        server.stop();
        app.initAppMeunu(13, new SimpleCallback() {
            @Override
            public void failed(String result) {
                failure = result;
            }
        });
        waitFor(() -> failure != null);
        assertEquals("获取数据失败", failure);
        // Started again so the server is running when ShopTest's @After stops it.
        server.start();
    }

    /**
     * Unlike ShopTest's two-argument login, this one records failures, and it waits only when
     * success is expected.
     */
    private void login(String phone, String password, boolean waitForSuccess) {
        app.userLogin(app, phone, password, new LoginCallback() {
            @Override
            public void success(UserBean user, String msg) {
                loggedIn = user;
            }

            @Override
            public void failed(String msg) {
                failure = msg;
            }

            @Override
            public void error(String msg) {
                failure = msg;
            }
        });
        if (waitForSuccess) {
            waitFor(() -> loggedIn != null);
        }
    }

    @Test
    public void loginStoresUserListAndAddressesThenOpensTheSocket() throws Exception {
        loadConfig();
        login("13800000001", "123456", true);
        // The same account logging in twice must still leave a single entry in the stored login
        // list.
        login("13800000001", "123456", true);
        assertEquals("康宁大药房", app.getUserInfo().getFullname());
        assertEquals(1, SharedPreferencesData.getInstance(app).getLoginUserList("loginUsers").size());
        assertTrue(SharedPreferencesData.getInstance(app).getData("userInfo13").contains("13800000001"));
        assertEquals(1, app.getUserAddress().get(0).getId());
        // Robolectric only records the service start, so the test takes the intent and runs
        // onStartCommand itself.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(started.getStringExtra("socketUrl").startsWith("ws://127.0.0.1:8766/drugshop/"));
        // Waits until the app holds the service instance ShopTest registered for binding, so the
        // start below acts on that same instance.
        waitFor(() -> app.getjWebSClientService() == service);
        service.onStartCommand(started, 0, 1);
        // The socket connects off the main looper, so this polls with plain sleeps: 100 tries of
        // 20 ms, up to two seconds.
        for (int i = 0; i < 100 && server.openSockets() == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, server.openSockets());
    }

    @Test
    public void loginSucceedsAndOpensTheSocketWhenTheAddressListFails() {
        loadConfig();
        // The server refuses the address list with a message, yet the login must still succeed and
        // start the service.
        server.refused.put("app/appAddressShow", "地址服务维护中");
        login("13800000001", "123456", true);
        waitFor(() -> shadowOf(app).getNextStartedService() != null);
        server.refused.clear();
        // A second account meets the other kind of failure: the request for the address list gets
        // no reply.
        server.dropped.add("app/appAddressShow"); // no answer at all
        // Cleared so the wait inside login sees the second login, not the first.
        loggedIn = null;
        login("13800000002", "123456", true);
        assertEquals("便民诊所", loggedIn.getFullname());
        waitFor(() -> shadowOf(app).getNextStartedService() != null);
        // Neither address-list failure may reach the login callback.
        assertNull(failure);
    }

    @Test
    public void wrongPasswordGivesTheServerMessageAndGuestIsNotStored() {
        loadConfig();
        // No wait for success, since a wrong password never calls it.
        login("13800000001", "bad", false);
        waitFor(() -> failure != null);
        assertEquals("账号或密码错误", failure);
        assertNull(app.getUserInfo());
        login("游客", "000000", false);
        // The guest login must leave nothing behind: no current user, no saved login entry and no
        // pending service start.
        waitFor(() -> server.messages().isEmpty() && shadowOf(app).peekNextStartedService() == null);
        assertNull(app.getUserInfo());
        assertEquals(0, SharedPreferencesData.getInstance(app).getLoginUserList("loginUsers").size());
    }
}
