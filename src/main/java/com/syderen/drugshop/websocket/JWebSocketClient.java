/*
 * Keeps the notification socket connection and turns incoming chat messages into EventBus events;
 * open, close and error only produce log lines. Each text frame is parsed as JSON, and only
 * objects with a companyID key become an EventOfChatMessage. The event carries that id plus the
 * whole object read as a ChatMessage. Posting happens on the socket library's receiving thread, so
 * subscribers that touch views need a main-thread delivery mode.
 */
package com.syderen.drugshop.websocket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.base.event.EventOfChatMessage;
import com.app.baseframe.tool.Logger;
import com.app.qixin.data.ChatMessage;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * 通知 websocket 客户端：记录收到的消息，聊天消息（ChatMessage 的 JSON 加 "companyID"）以 EventOfChatMessage 发出。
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
        try {
            // parseObject can return null, hence the null check; text that isn't valid JSON throws
            // and is dropped by the catch below.
            JSONObject json = JSON.parseObject(message);
            if (json != null && json.containsKey("companyID")) {
                EventOfChatMessage event = new EventOfChatMessage();
                // getIntValue yields 0 if the companyID value is null.
                event.companyID = json.getIntValue("companyID");
                // The same object that held companyID is mapped onto ChatMessage, so one JSON
                // frame fills both fields of the event.
                event.message = json.toJavaObject(ChatMessage.class);
                EventBus.getDefault().post(event);
            }
        } catch (JSONException e) {
            // 不是聊天消息
        }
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
