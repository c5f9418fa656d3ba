/*
 * Chats with one company, passed in as the "admin" extra. The activity stays registered on
 * EventBus from init until onDestroy. init wires the list and the send button, then loads the chat
 * log for this user and company; the optional product or order card from the intent is sent only
 * after that log has been added, so the card follows the history. send builds a ChatMessage,
 * writes it as JSON with an extra "companyID" to the app's websocket client and appends it
 * locally. receive appends incoming messages whose companyID matches. messageList backs the
 * adapter and is appended to by the log callback, send and receive.
 */
package com.app.qixin.qixinscreen.customer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.base.event.EventOfChatMessage;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.adapter.ItemChatMessageAdapter;
import com.app.qixin.data.ChatMessage;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.userset.PageCallback;
import com.syderen.drugshop.websocket.JWebSocketClient;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Chat with a shop's service: the history from the server, then the product or order card the
 * caller passes is sent, and typed text is sent. A message goes over the app's websocket as the
 * ChatMessage's JSON plus "companyID" (fromid = the user's id) and is added to the list as sent;
 * a message the websocket receives for this shop (EventOfChatMessage) is added as it comes.
 */
public class CustomerActivity extends BaseActivity {

    TbAdminBean admin;
    UserBean user;
    RecyclerView chatRv;
    /**
     * Backing list of ItemChatMessageAdapter. It holds the fetched history followed by sent and
     * received messages in arrival order.
     */
    List<ChatMessage> messageList = new ArrayList<>();

    public static void actionStart(Activity activity, TbAdminBean admin, ProductInfoBean product, UserOrderInfoBean order) {
        Intent intent = new Intent(activity, CustomerActivity.class);
        intent.putExtra("admin", admin);
        intent.putExtra("product", product);
        intent.putExtra("order", order);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.user_customer;
    }

    @Override
    protected void init() {
        // Pairs with the unregister in onDestroy. While registered, receive is called for every
        // EventOfChatMessage posted.
        EventBus.getDefault().register(this);
        // This extra supplies the toolbar title (full name). Its id scopes the chat log request,
        // the outgoing companyID and the incoming filter.
        admin = (TbAdminBean) getIntent().getSerializableExtra("admin");
        user = app.getUserInfo();
        EnjoyshopToolBar toolbar = findViewById(R.id.user_chatToolbar);
        toolbar.setLeftButtonOnClickListener(v -> onBackPressed());
        toolbar.setTitle(admin.getFullname());
        chatRv = findViewById(R.id.user_chatRv);
        chatRv.setLayoutManager(new LinearLayoutManager(mContext));
        chatRv.setAdapter(new ItemChatMessageAdapter(mContext, messageList));
        EditText chatEt = findViewById(R.id.user_chatEt);
        findViewById(R.id.user_chatSendBtn).setOnClickListener(v -> {
            String text = chatEt.getText().toString().trim();
            // The text is trimmed first, so whitespace-only input is rejected as well as empty
            // input.
            if (TextUtils.isEmpty(text)) {
                MyToast.show("请输入消息");
            } else if (send(text, null, null)) {
                chatEt.setText("");
            }
        });
        HttpDataRequest.getStoreChatLog(user.getId(), admin.getId(), new PageCallback(mContext, data -> {
            messageList.addAll(JSON.parseArray(data, ChatMessage.class));
            chatRv.getAdapter().notifyDataSetChanged();
            // Math.max keeps the position at 0 when the log is empty, where size - 1 would be -1.
            chatRv.scrollToPosition(Math.max(0, messageList.size() - 1));
            ProductInfoBean product = (ProductInfoBean) getIntent().getSerializableExtra("product");
            UserOrderInfoBean order = (UserOrderInfoBean) getIntent().getSerializableExtra("order");
            // With neither extra present nothing is sent. With either one, a single message
            // carries both, and either may be null.
            if (product != null || order != null) {
                send(null, product, order);
            }
        }));
    }

    /** Sends one message; false (with a message) when the websocket is not connected. */
    private boolean send(String text, ProductInfoBean product, UserOrderInfoBean order) {
        // The connection is checked before any message is built, so a failed send adds nothing to
        // the list.
        JWebSocketClient client = app.getSocketClient();
        if (client == null || !client.isOpen()) {
            MyToast.show("客服连接未建立，请稍后再试");
            return false;
        }
        ChatMessage message = new ChatMessage();
        // Each message sent from this screen has message_type 1. Text, product and order are set
        // as given, and each may be null.
        message.setMessage_type(1);
        message.setFromid(String.valueOf(user.getId()));
        message.setAvatarname(user.getAvatarname());
        // Local send time, formatted as year-month-day hour:minute:second with a 24-hour clock.
        message.setStrtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        message.setContext(text);
        message.setSendProductInfo(product);
        message.setOrderInfo(order);
        // "companyID" is added to the JSON object converted from the message, not to the message
        // itself, so the copy kept in messageList does not carry it.
        JSONObject json = (JSONObject) JSON.toJSON(message);
        json.put("companyID", admin.getId());
        client.send(json.toJSONString());
        // The message is shown as sent as soon as client.send returns, without waiting for any
        // reply from the server.
        messageList.add(message);
        chatRv.getAdapter().notifyItemInserted(messageList.size() - 1);
        chatRv.scrollToPosition(messageList.size() - 1);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(EventOfChatMessage event) {
        // Only events for this chat's company are shown; events for other companies are dropped
        // here.
        if (event.companyID == admin.getId()) {
            messageList.add(event.message);
            chatRv.getAdapter().notifyItemInserted(messageList.size() - 1);
            chatRv.scrollToPosition(messageList.size() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
