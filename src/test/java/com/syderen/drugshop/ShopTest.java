package com.syderen.drugshop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.app.qixin.data.UserBean;
import com.syderen.drugshop.callback.LoginCallback;
import com.syderen.drugshop.callback.SimpleCallback;
import com.syderen.drugshop.websocket.JWebSocketClientService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** Starts the shop server stand-in on the port the app's settings name, and waits for the app's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    protected ShopServer server;
    protected MainApplication app;
    /** The notification service that logins bind to (Robolectric creates no service on its own). */
    protected JWebSocketClientService service;

    @Before
    public void startServer() {
        server = new ShopServer(8765).start();
        app = MainApplication.getInstance();
        service = Robolectric.buildService(JWebSocketClientService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, JWebSocketClientService.class), service.onBind(null));
    }

    @After
    public void stopServer() {
        service.onDestroy();
        server.stop();
    }

    /** Idles the main looper, where HTTP and Glide callbacks arrive, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected void loadConfig() {
        boolean[] done = {false};
        app.initAppMeunu(app.getBasicCompanyID(), new SimpleCallback() {
            @Override
            public void succcess(String result) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    /**
     * Runs the notification service's start with the intent the login started, as on a device where the start runs
     * before the bind, and gives the app its open client (Robolectric binds first, so the app keeps a null client).
     */
    protected void openSocket() {
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        app.socketClient = service.client;
        waitFor(() -> service.client.isOpen());
    }

    protected void login(String phone, String password) {
        boolean[] done = {false};
        app.userLogin(app, phone, password, new LoginCallback() {
            @Override
            public void success(UserBean user, String msg) {
                done[0] = true;
            }

            @Override
            public void failed(String msg) {
            }

            @Override
            public void error(String msg) {
            }
        });
        waitFor(() -> done[0]);
    }
}
