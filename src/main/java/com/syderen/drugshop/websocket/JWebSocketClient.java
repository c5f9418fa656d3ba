package com.syderen.drugshop.websocket;

import com.app.baseframe.tool.Logger;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * 通知 websocket 客户端，目前只记录收到的消息。
 */
public class JWebSocketClient extends WebSocketClient {

    public JWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Logger.i("websocket 已连接：" + getURI());
    }

    @Override
    public void onMessage(String message) {
        Logger.i("websocket 收到消息：" + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Logger.i("websocket 已关闭：" + code + " " + reason);
    }

    @Override
    public void onError(Exception ex) {
        Logger.e("websocket 出错：" + ex.getMessage());
    }
}
