/*
 * Tests the order list and order detail pages of OrderManageActivity for user 1. The pages are
 * opened through OrderPayTest.start with the activity's actionStart methods. The tests change
 * server rows with server.set and then reload, either by clicking a status tab or by pausing and
 * resuming. They check that recycled rows, buttons and countdowns follow the order now shown.
 * Countdowns are driven by advancing the main looper's clock with idleFor.
 */
package com.app.qixin.qixinscreen.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.pay.OrderPayTest;
import com.app.qixin.qixinscreen.refund.OrderRefundManageActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.syderen.drugshop.Screens;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class OrderManageTest extends ShopTest {

    private static int count(OrderManageActivity activity, int rv) {
        // Counts adapter items, which can be more than the rows laid out on screen.
        return ((RecyclerView) activity.findViewById(rv)).getAdapter().getItemCount();
    }

    private static String text(OrderManageActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The detail page of a stored order; the page loads the order itself from the server. */
    private OrderManageActivity detail(int oid) {
        // Only the id and an empty status are passed; the page loads the rest, which is why the
        // detail layout becoming visible is awaited.
        UserOrderInfoBean order = JSON.parseObject("{\"id\":" + oid + ",\"status\":\"\"}", UserOrderInfoBean.class);
        OrderManageActivity activity = OrderPayTest.start(OrderManageActivity.class,
                a -> OrderManageActivity.actionStartOrderDetail(a, order, app.getUserInfo(), 0, "测试"));
        waitFor(() -> activity.findViewById(R.id.orderdetailLy).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Clicks the row of a list whose text (somewhere inside it) is the given one. */
    private static void click(RecyclerView rv, int textId, String label) {
        // Only laid-out rows are searched. For order buttons the click goes to the row view, and
        // for any other label it goes to the matching text view. The method throws if no row
        // matches.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(textId);
            if (tv != null && label.equals(tv.getText().toString())) {
                (textId == R.id.orderButtonTv ? rv.getChildAt(i) : tv).performClick();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    private JSONObject order(int uid, int oid) {
        // A linear search over the server's orders for the user, by id.
        for (Object o : server.orders(uid)) {
            if (((JSONObject) o).getIntValue("id") == oid) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no order " + oid);
    }

    @Test
    public void orderListFiltersByStatusAndPages() {
        loadConfig();
        login("13800000001", "123456");
        OrderManageActivity list = OrderPayTest.start(OrderManageActivity.class,
                a -> OrderManageActivity.actionStartOrderList(a, "", app.getUserInfo(), 0));
        waitFor(() -> count(list, R.id.orderListRv) == 10);
        ViewGroup tabs = list.findViewById(R.id.orderStatusLy);
        tabs.getChildAt(1).performClick(); // 待付款: orders 101 and 109
        waitFor(() -> count(list, R.id.orderListRv) == 2);
        tabs.getChildAt(0).performClick();
        waitFor(() -> count(list, R.id.orderListRv) == 10);
        // autoLoadMore reports that a load was triggered. Advancing the looper two seconds lets
        // that load run and add the eleventh order.
        assertTrue(((SmartRefreshLayout) list.findViewById(R.id.orderListRefresh)).autoLoadMore());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> count(list, R.id.orderListRv) == 11); // user 1 has 11 orders
    }

    /** The view of the list's row at the position, once the list has laid it out. */
    private static View row(OrderManageActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.orderListRv);
        // A row only has a view holder after layout, so the holder is awaited before its view is
        // returned.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aReboundRowShowsItsOwnOrdersStatusAndButtons() {
        loadConfig();
        login("13800000001", "123456");
        server.set("orders", 113, "status", "waitConfirm"); // the newest order, the first row
        OrderManageActivity list = OrderPayTest.start(OrderManageActivity.class,
                a -> OrderManageActivity.actionStartOrderList(a, "", app.getUserInfo(), 0));
        waitFor(() -> count(list, R.id.orderListRv) == 10);
        // waitConfirm is drawn as awaiting receipt, with two buttons.
        assertEquals("待收货", ((TextView) row(list, 0).findViewById(R.id.orderstatus)).getText().toString());
        assertEquals(2, ((RecyclerView) row(list, 0).findViewById(R.id.orderBtnRv)).getAdapter().getItemCount());
        server.set("orders", 113, "status", "waitReview"); // received; and it is a points order, which has no buttons
        server.set("orders", 113, "paytype", "jifen");
        ((ViewGroup) list.findViewById(R.id.orderStatusLy)).getChildAt(0).performClick();
        // The points price becoming visible shows that the row has been rebound to the changed
        // order.
        waitFor(() -> row(list, 0).findViewById(R.id.orderJifenPrice).getVisibility() == View.VISIBLE);
        assertEquals("已完成", ((TextView) row(list, 0).findViewById(R.id.orderstatus)).getText().toString());
        assertEquals(0, ((RecyclerView) row(list, 0).findViewById(R.id.orderBtnRv)).getChildCount());
    }

    /**
     * Two unpaid orders, then one of them is paid elsewhere: the row of the paid one shows the other one, and only
     * the other one's countdown (under 10 minutes, the paid one had 28).
     */
    private void reboundRowCountsDownItsOwnOrder(int waitTimeId) {
        // Order 109 becomes unpaid, and 101 is made 25 minutes old so that its countdown is near
        // its end.
        server.set("orders", 109, "status", "waitPay");
        server.set("orders", 101, "createdate", LocalDateTime.now().minusMinutes(25).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        OrderManageActivity list = OrderPayTest.start(OrderManageActivity.class,
                a -> OrderManageActivity.actionStartOrderList(a, "waitPay", app.getUserInfo(), 0));
        waitFor(() -> count(list, R.id.orderListRv) == 2); // 109, then 101
        View first = row(list, 0);
        // The first row is 109's, and its remaining time begins with "2".
        assertTrue(((TextView) first.findViewById(waitTimeId)).getText().toString().startsWith("2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 109 is now paid, and re-clicking the unpaid tab reloads a list that holds 101 only.
        server.set("orders", 109, "status", "waitDelivery");
        ((ViewGroup) list.findViewById(R.id.orderStatusLy)).getChildAt(1).performClick();
        waitFor(() -> count(list, R.id.orderListRv) == 1);
        TextView waitTime = row(list, 0).findViewById(waitTimeId);
        assertSame(first, row(list, 0)); // the row that showed 109
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)); // ticks of 109's countdown come last
        // Only 101's countdown may be shown, and its remaining time begins with "0". The text is
        // the failure message.
        assertTrue(waitTime.getText().toString(), waitTime.getText().toString().startsWith("0"));
    }

    @Test
    public void aReboundRowCountsDownOnlyItsOwnOrder() {
        loadConfig();
        login("13800000001", "123456");
        reboundRowCountsDownItsOwnOrder(R.id.waitTime);
        // The second run uses the simple row layout, whose countdown view has another id. It sets
        // the same server state again.
        app.getAppConfigMapList().put("orderListShowType", "0"); // the simple rows
        reboundRowCountsDownItsOwnOrder(R.id.simpleOrder_waitTime);
    }

    @Test
    public void orderDetailShowsItemsAndTotals() {
        loadConfig();
        login("13800000001", "123456");
        OrderManageActivity activity = detail(101);
        // 2 × 10.63 + 5 × 8.90 + freight 8; saved (12.50 − 10.63) × 2 + (9.90 − 8.90) × 5
        assertEquals(2, count(activity, R.id.orderItemsRv));
        // ¥73.76 = 21.26 + 44.50 + 8.
        assertEquals("¥73.76", text(activity, R.id.orderdetail_money));
        assertEquals("¥8", text(activity, R.id.orderdetail_yunfei));
        assertEquals("-¥8.74", text(activity, R.id.orderdetail_activityprice));
        // ¥74.5 is the goods at list price: 12.50 × 2 + 9.90 × 5 = 25 + 49.5. It equals 73.76 +
        // 8.74 − 8. Trailing zeros are dropped, as in "¥8".
        assertEquals("¥74.5", text(activity, R.id.orderdetail_totalprice));
        assertEquals("D2025000000101", text(activity, R.id.orderdetail_ordercode));
    }

    @Test
    public void cancelMovesAWaitPayOrderToCancelled() {
        loadConfig();
        login("13800000001", "123456");
        OrderManageActivity activity = detail(109);
        click(activity.findViewById(R.id.orderDetail_buttonRv), R.id.orderButtonTv, "取消订单");
        // Cancelling asks for confirmation; the positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已取消", text(activity, R.id.orderdetail_state));
        // The server row must change too, to payCancel.
        assertEquals("payCancel", order(1, 109).getString("status"));
    }

    @Test
    public void payCountdownRunsWhileTheDetailShowsAWaitPayOrderAndStopsWithIt() {
        loadConfig();
        login("13800000001", "123456");
        // The page is built from a plain activity's intent here, so that this test keeps its
        // controller for the pause and resume below.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OrderManageActivity.actionStartOrderDetail(from, JSON.parseObject("{\"id\":109,\"status\":\"\"}", UserOrderInfoBean.class),
                app.getUserInfo(), 0, "测试");
        ActivityController<OrderManageActivity> page = Robolectric.buildActivity(OrderManageActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        OrderManageActivity activity = page.get();
        waitFor(() -> activity.findViewById(R.id.orderdetailLy).getVisibility() == View.VISIBLE);
        TextView left = activity.findViewById(R.id.waitPayFinishTime);
        Fragment detail = Screens.fragment(activity, OrderDetailFragment.class);

        // While the detail fragment is hidden, five seconds pass and the countdown text must not
        // change.
        activity.getSupportFragmentManager().beginTransaction().hide(detail).commitNow();
        String hidden = left.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(hidden, left.getText().toString());
        // Once the fragment is shown again, the text keeps its prefix and moves on.
        activity.getSupportFragmentManager().beginTransaction().show(detail).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String shown = left.getText().toString();
        assertTrue(shown, shown.startsWith("支付剩余时间：") && !shown.equals(hidden));

        // paid elsewhere: the reload on coming back draws it paid, and the old countdown must not run on to cancel it
        server.set("orders", 109, "status", "waitDelivery");
        page.pause().resume();
        waitFor(() -> "待发货".equals(text(activity, R.id.orderdetail_state)));
        // After the reload shows the order as paid, five more seconds must leave the text as it
        // is.
        String paid = left.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(paid, left.getText().toString());
    }

    @Test
    public void groupInviteSharesTheCard() {
        loadConfig();
        login("13800000001", "123456");
        OrderManageActivity activity = detail(108);
        // Clears the log so that only entries written by this click are matched.
        ShadowLog.clear();
        activity.findViewById(R.id.groupNumberBtn).performClick();
        // The share's result is only visible as a log entry under the tag "tag", so that entry is
        // awaited.
        waitFor(() -> ShadowLog.getLogsForTag("tag").stream().anyMatch(log -> log.msg.startsWith("分享请求发送结果")));
    }

    /** Asks for after-sales on an item of the detail page and passes the talk-to-service prompt. */
    private void askRefund(OrderManageActivity activity, String label) {
        click(activity.findViewById(R.id.orderItemsRv), R.id.orderproduct_return, label);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 已沟通
    }

    private OrderRefundManageActivity refundPage(OrderManageActivity activity) {
        // The refund page is started asynchronously, so the intent is awaited before it is taken.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(OrderRefundManageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void refundOfADeliveredItemIsRecorded() {
        loadConfig();
        login("13800000001", "123456");
        app.setAdminBean(server.table("companies").getJSONObject(0).toJavaObject(TbAdminBean.class)); // as MainActivity loads it
        OrderManageActivity activity = detail(103);
        askRefund(activity, "申请售后");
        OrderRefundManageActivity refund = refundPage(activity);
        refund.findViewById(R.id.refundSubmitBtn).performClick();
        waitFor(refund::isFinishing);
        // The first item of order 103 records the refund state, the reason and a quantity of 2.
        JSONObject item = order(1, 103).getJSONArray("items").getJSONObject(0);
        assertEquals("waitRefund", item.getString("status"));
        assertEquals("不喜欢、效果不好", item.getString("refundreason"));
        assertEquals(2, item.getIntValue("refundNumber"));
        askRefund(activity, "申请售后"); // the page still shows the old state: the server's answers lead to the refund state
        OrderRefundManageActivity state = refundPage(activity);
        waitFor(() -> ((TextView) state.findViewById(R.id.refundInfoTv)).getText().toString().contains("退款审核中"));

        // two items not yet sent: the clicked one is chosen in the popup, the refund is money only (type 1)
        OrderManageActivity two = detail(102);
        askRefund(two, "申请售后");
        // With two unsent items, a popup picks the item before the refund page opens.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.refundNextBtn).performClick();
        refund = refundPage(two);
        assertEquals(1, refund.getIntent().getIntExtra("type", 0));
        refund.findViewById(R.id.refundSubmitBtn).performClick();
        waitFor(refund::isFinishing);
        assertEquals("waitRefund", order(1, 102).getJSONArray("items").getJSONObject(0).getString("status"));
        // The second item was not chosen, so it keeps no status.
        assertEquals(null, order(1, 102).getJSONArray("items").getJSONObject(1).getString("status"));
    }
}
