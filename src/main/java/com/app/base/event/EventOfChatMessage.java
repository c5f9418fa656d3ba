/*
 * Plain event holder; the sender fills both public fields.
 */
package com.app.base.event;

import com.app.qixin.data.ChatMessage;

/**
 * websocket 收到一条聊天消息；companyID 是消息所属的商户。
 */
public class EventOfChatMessage {
    public int companyID;
    public ChatMessage message;
}
