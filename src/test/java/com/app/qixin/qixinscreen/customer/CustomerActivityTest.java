/*
 * Drives the customer chat screen against the test server. openChat loads config, logs in as user
 * 1, opens store 13's page through AdminManageActivity and taps its chat button. The first test
 * covers sending. Without an open socket a send is refused with a toast and the text is kept.
 * After openSocket the message shows, clears the input and is stored with uid 1 and companyID 13.
 * A reply pushed by the server appears as received. A second chat page opened with a product card
 * sends the card after its history loads, and nothing echoes back to the first page. The second
 * test seeds messages with emoji, one pointing at a file the server lacks. It rebinds rows while
 * images load and checks each text piece shows once.
 */
package com.app.qixin.qixinscreen.customer;

import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.next;
import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.row;
import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.qixinscreen.admin.AdminManageActivity;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CustomerActivityTest extends ShopTest {

    /**
     * Reads the newest row of the server's chats table; it throws if the table is empty.
     */
    private JSONObject lastChat() {
        return server.table("chats").getJSONObject(server.table("chats").size() - 1);
    }

    /**
     * Set by openChat so a later step can start a second chat from the same caller.
     */
    private Activity caller;

    /** User 1 opens the chat of store 13 from the store's page. */
    private CustomerActivity openChat() {
        loadConfig();
        login("13800000001", "123456");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        AdminManageActivity.actionStart(caller, 0);
        AdminManageActivity shop = next(caller, AdminManageActivity.class);
        // The store's info text is filled by a request; the chat button is pressed only after it
        // has arrived.
        waitFor(() -> ((TextView) shop.findViewById(R.id.user_adminInfoTv)).getText().length() > 0);
        shop.findViewById(R.id.user_adminChatBtn).performClick();
        return next(shop, CustomerActivity.class);
    }

    @Test
    public void aSentMessageArrivesInTheListAndOnTheServerAndTheStoresReplyInTheList() {
        CustomerActivity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.user_chatRv);
        // History holds two messages, and row 1 is the store's earlier reply.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("您好，预计本周五到货。", text(row(list, 1), R.id.tv_receive_content));

        EditText input = chat.findViewById(R.id.user_chatEt);
        input.setText("你好");
        chat.findViewById(R.id.user_chatSendBtn).performClick();
        // The same click is retried below once the socket is open, which is why the input must
        // keep its text.
        assertEquals("客服连接未建立，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("你好", input.getText().toString());

        openSocket();
        chat.findViewById(R.id.user_chatSendBtn).performClick();
        // The input is cleared and the row is added locally at once, before the server stores it.
        assertEquals("", input.getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("你好", text(row(list, 2), R.id.tv_mine_content));
        // Three chats: the two history rows plus the one just sent.
        waitFor(() -> server.table("chats").size() == 3);
        assertEquals("你好", lastChat().getString("context"));
        assertEquals(1, lastChat().getIntValue("uid"));
        assertEquals(13, lastChat().getIntValue("companyID"));

        // The store's reply arrives on the open page as received.
        server.sendChat(13, 1, "明天发货");
        waitFor(() -> list.getAdapter().getItemCount() > 3);
        assertEquals("明天发货", text(row(list, 3), R.id.tv_receive_content));

        // A product card passed by the caller is sent once the history (with the reply) is in.
        TbAdminBean admin = (TbAdminBean) chat.getIntent().getSerializableExtra("admin");
        // The second page reuses the admin bean from the first page's intent and adds product 1 as
        // the card.
        CustomerActivity.actionStart(caller, admin, JSON.toJavaObject(server.product(1), ProductInfoBean.class), null);
        CustomerActivity cardChat = next(caller, CustomerActivity.class);
        RecyclerView cardList = cardChat.findViewById(R.id.user_chatRv);
        // Five rows: the four history rows, now including the sent text and the reply, plus the
        // card at index 4.
        waitFor(() -> cardList.getAdapter().getItemCount() == 5);
        assertTrue(text(row(cardList, 4), R.id.right_productName).startsWith("复方感冒灵颗粒"));
        // Waits for the card to reach the server before reading it from the last chat row.
        waitFor(() -> server.messages().size() == 2);
        assertEquals(1, lastChat().getJSONObject("sendProductInfo").getIntValue("id"));
        // Neither the text nor the card comes back to the first page as an echo.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void emojiMessagesShowEachPieceOnceWhenARowIsReboundOrAnEmojiFails() {
        // Both history rows are seeded with text around one emoji; row 2's emoji names a file the
        // server does not serve.
        server.set("chats", 1, "context", "我要@!%##<emoji>e1.png</emoji>@!%##这个");
        // the stand-in answers 404 for .mp4 names: an emoji file that is missing
        server.set("chats", 2, "context", "您好@!%##<emoji>gone.mp4</emoji>@!%##稍等");
        RecyclerView list = openChat().findViewById(R.id.user_chatRv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Each emoji takes one character between the two text pieces, so each row's plain text is
        // 5 characters long.
        waitFor(() -> "我要 这个".equals(text(row(list, 0), R.id.tv_mine_content))
                && "您好 稍等".equals(text(row(list, 1), R.id.tv_receive_content)));

        // Both rows are bound twice more before the loaders of the first of those binds post their pieces.
        list.getAdapter().notifyDataSetChanged();
        row(list, 0);
        list.getAdapter().notifyDataSetChanged();
        row(list, 0);
        // A length of at least 5 means both rows have their text again after the rebinds.
        waitFor(() -> text(row(list, 0), R.id.tv_mine_content).length() >= 5 && text(row(list, 1), R.id.tv_receive_content).length() >= 5);
        try {
            // The sleep gives late image loads, including the failing one, time to post; one more
            // wait then lets their results reach the rows.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        waitFor(() -> true);
        // Still exactly the same text, so neither a stale bind nor a failed load added a duplicate
        // piece.
        assertEquals("我要 这个", text(row(list, 0), R.id.tv_mine_content));
        assertEquals("您好 稍等", text(row(list, 1), R.id.tv_receive_content));
    }
}
