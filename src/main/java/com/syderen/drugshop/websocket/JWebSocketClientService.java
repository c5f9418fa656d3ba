/*
 * Android service that owns the current notification socket client. Each start command with a
 * non-empty socketUrl extra closes the previous client and connects a new one. Binding returns a
 * binder whose getService hands out this service, so callers read client directly. START_STICKY
 * asks the system to restart the service after it is killed, and a restart can deliver a null
 * intent, which the url lookup allows for.
 */
package com.syderen.drugshop.websocket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.app.baseframe.tool.Logger;

import java.net.URI;

/**
 * 通知服务：onStartCommand 用 "socketUrl" 连接 websocket，绑定后通过 client 取得客户端。
 */
public class JWebSocketClientService extends Service {
    /**
     * Replaced on every start with a URL, so a bound caller may hold a client that is still
     * connecting or already closed.
     */
    public JWebSocketClient client;
    private final JWebSocketClientBinder binder = new JWebSocketClientBinder();

    public class JWebSocketClientBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("socketUrl");
        if (!TextUtils.isEmpty(url)) {
            // The old client is closed before the field is overwritten, so only one client stays
            // open.
            if (client != null) {
                client.close();
            }
            final JWebSocketClient newClient = new JWebSocketClient(URI.create(url));
            client = newClient;
            // connectBlocking waits for the handshake, so it runs off the main thread; the local
            // newClient keeps this thread tied to its own client even if client is replaced
            // meanwhile.
            new Thread() {
                @Override
                public void run() {
                    try {
                        newClient.connectBlocking();
                    } catch (InterruptedException e) {
                        Logger.e("websocket 连接中断");
                    }
                }
            }.start();
        }
        // Starts without a usable URL still return START_STICKY and leave any existing client
        // untouched.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Closing here keeps the socket from outliving the service.
        if (client != null) {
            client.close();
        }
        super.onDestroy();
    }
}
