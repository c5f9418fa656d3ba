/*
 * Drives the order payment screens end to end against the fake server that ShopTest provides. The
 * tests cover buying now and checking out a cart, submitting the order, and paying by bill, Alipay
 * or WeChat, and they check both the stored orders and what the pages show. The helpers start each
 * screen from the Intent that a plain host activity or the previous screen fired, and they read
 * order state back through server.orders. Most tests call loadConfig and then login before opening
 * any page, because the pages read app.getUserInfo() and the app config.
 */
package com.app.qixin.qixinscreen.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.baseframe.widget.TransferDialog;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.order.OrderManageActivity;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.syderen.drugshop.ShopTest;
import com.syderen.drugshop.bargain.OrderBargainActivity;
import com.syderen.drugshop.pay.OrderPaySelectFragment;
import com.syderen.ylyt.drugshop.R;

import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderPayTest extends ShopTest {

    /** Runs a starter from a plain activity and builds the activity it started. */
    public static <T extends Activity> T start(Class<T> cls, Consumer<Activity> starter) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        return Robolectric.buildActivity(cls, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * The page of the pay flow (confirm, select or result) is whichever fragment currently sits in
     * orderContainer, and the tests watch it change after each step.
     */
    private static Fragment page(OrderPayManageActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.orderContainer);
    }

    /**
     * Scans the user's stored orders for the id and returns its status string. An id that is not
     * stored fails the test at once rather than returning null.
     */
    private String status(int uid, int oid) {
        for (Object o : server.orders(uid)) {
            if (((JSONObject) o).getIntValue("id") == oid) {
                return ((JSONObject) o).getString("status");
            }
        }
        throw new AssertionError("no order " + oid);
    }

    /**
     * Takes the last entry of the user's order list, which is where these tests expect a freshly
     * submitted order to land.
     */
    private JSONObject newest(int uid) {
        return server.orders(uid).getJSONObject(server.orders(uid).size() - 1);
    }

    @Test
    public void buyNowSubmitsAWaitPayOrderThatBillPaymentMovesOn() {
        loadConfig();
        login("13800000001", "123456");
        // The count is taken before the detail page opens, so that the check after the confirm
        // page opens shows that opening it stores no order and only the submit does.
        int before = server.orders(1).size();
        ProductInfoBean product = new ProductInfoBean();
        product.setId(1);
        product.setCid(11);
        product.setCompanyid(13);
        ProductManageActivity detail = start(ProductManageActivity.class,
                a -> ProductManageActivity.actionStartToProductDetail(a, app.getUserInfo(), 0, product));
        waitFor(() -> ((TextView) detail.findViewById(R.id.productDetailPrice)).getText().length() > 0);
        detail.findViewById(R.id.detail_buyBtn).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The popup starts at a quantity of 1, so four clicks on add make 5.
        for (int i = 0; i < 4; i++) { // 5 at the activity price reach the store's 50 yuan minimum
            popup.getContentView().findViewById(R.id.productbuy_add).performClick();
        }
        popup.getContentView().findViewById(R.id.productConfirm).performClick();
        OrderPayManageActivity pay = Robolectric.buildActivity(OrderPayManageActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // 5 × 10.63 and the store's 8 yuan freight below 300
        waitFor(() -> ((TextView) pay.findViewById(R.id.confirmTotalTv)).getText().toString().equals("合计：¥61.15"));
        // At this point the confirm page has only priced the order; nothing has been written to
        // the server yet.
        assertEquals(before, server.orders(1).size());

        pay.findViewById(R.id.confirmSubmitBtn).performClick();
        // Waits for both the fragment switch and the visible countdown, because the countdown only
        // appears once the submitted order has come back from the server.
        waitFor(() -> page(pay) instanceof OrderPaySelectFragment
                && pay.findViewById(R.id.waitPayFinishTime).getVisibility() == View.VISIBLE);
        assertEquals("¥61.15", ((TextView) pay.findViewById(R.id.pay_needmoney)).getText().toString());
        // 61.15 is 5 × 10.63 = 53.15 plus 8 of freight, and the select page repeats that as the
        // amount to pay.
        JSONObject order = newest(1);
        assertEquals(before + 1, server.orders(1).size());
        assertEquals("waitPay", order.getString("status"));
        assertEquals(5, order.getJSONArray("items").getJSONObject(0).getIntValue("number"));

        pay.findViewById(R.id.bill_Ly2).performClick(); // hidden for usertype 0
        pay.findViewById(R.id.confirmPay).performClick();
        waitFor(() -> page(pay) instanceof OrderPayResultFragment);
        assertEquals("waitDelivery", newest(1).getString("status"));
        assertEquals("bill", newest(1).getString("paytype"));
    }

    @Test
    public void aCartWithAFullReductionOrdersAtTheCartsTotal() {
        loadConfig();
        login("13800000001", "123456");
        // Cart rows 1 and 2 are rewritten so that the two lines sum to 31.89 + 106.80 = 138.69
        // before any discount.
        server.set("carts", 1, "pid", 1); // 3 × 10.63
        server.set("carts", 1, "number", 3);
        server.set("carts", 2, "pid", 5); // 12 × 8.90 reach 满100减10
        server.set("carts", 2, "number", 12);
        ProductManageActivity cart = start(ProductManageActivity.class,
                a -> ProductManageActivity.actionStartNull(a, ProductManageActivity.FRAGMENT_SHOPCART));
        // 138.69 less the full reduction 10 and the 满100减10 coupon
        waitFor(() -> ((TextView) cart.findViewById(R.id.shopcartTotal)).getText().toString().equals("¥118.69"));
        cart.findViewById(R.id.shopcartSettleBtn).performClick();
        OrderPayManageActivity pay = Robolectric.buildActivity(OrderPayManageActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        waitFor(() -> ((TextView) pay.findViewById(R.id.confirmTotalTv)).getText().toString().equals("合计：¥126.69")); // + freight 8
        pay.findViewById(R.id.confirmSubmitBtn).performClick();
        waitFor(() -> page(pay) instanceof OrderPaySelectFragment
                && "¥126.69".equals(((TextView) pay.findViewById(R.id.pay_needmoney)).getText().toString()));
        // The full reduction is stored on the order as reduceprice, apart from the coupon.
        assertEquals(10, newest(1).getIntValue("reduceprice"));
        // The detail page is given only the order id and an empty status, so every figure it shows
        // has to come from the server's copy of the order.
        UserOrderInfoBean order = JSON.parseObject("{\"id\":" + newest(1).getIntValue("id") + ",\"status\":\"\"}", UserOrderInfoBean.class);
        OrderManageActivity detail = start(OrderManageActivity.class,
                a -> OrderManageActivity.actionStartOrderDetail(a, order, app.getUserInfo(), 0, "测试"));
        waitFor(() -> "¥126.69".equals(((TextView) detail.findViewById(R.id.orderdetail_money)).getText().toString()));
        assertEquals("-¥27.61", ((TextView) detail.findViewById(R.id.orderdetail_activityprice)).getText().toString()); // savings 17.61 + 10
    }

    /** The store row of the confirm page that shows the store's name. */
    private static View storeRow(OrderPayManageActivity pay, String store) {
        // Only the children currently attached to the RecyclerView are searched, so a store row
        // scrolled off screen is not found; the h1200dp qualifier on the test keeps both rows laid
        // out.
        RecyclerView rv = pay.findViewById(R.id.confirmStoreRv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (store.equals(((TextView) rv.getChildAt(i).findViewById(R.id.confirmOrder_storeName)).getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row of " + store);
    }

    /** Gives the store of the row an invoice through the invoice dialog, and lets the list redraw the row. */
    private static void invoice(OrderPayManageActivity pay, String store, String header) {
        // The dialog's own view is the EditText for the invoice header, and the positive button
        // stores it. Idling the main looper for one second lets the adapter rebind the row before
        // the caller reads it again.
        storeRow(pay, store).findViewById(R.id.storeFapiaoLy).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(header);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    @Config(qualifiers = "h1200dp") // both store rows on the screen
    public void eachStoreKeepsItsOwnNoteWhenTheRowsAreRedrawn() {
        loadConfig();
        login("13800000001", "123456");
        // Pointing row 2 at product 10 puts the cart lines under two stores, so the confirm page
        // shows two store rows and submits two orders.
        server.set("carts", 2, "pid", 10); // a line of 济民大药房 beside the line of 安泰医药
        ProductManageActivity cart = start(ProductManageActivity.class,
                a -> ProductManageActivity.actionStartNull(a, ProductManageActivity.FRAGMENT_SHOPCART));
        waitFor(() -> ((TextView) cart.findViewById(R.id.shopcartTotal)).getText().length() > 0);
        cart.findViewById(R.id.shopcartSettleBtn).performClick();
        OrderPayManageActivity pay = Robolectric.buildActivity(OrderPayManageActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        waitFor(() -> ((RecyclerView) pay.findViewById(R.id.confirmStoreRv)).getChildCount() == 2);
        ((EditText) storeRow(pay, "安泰医药批发有限公司").findViewById(R.id.beizhuContent)).setText("下午送货");
        invoice(pay, "安泰医药批发有限公司", "康宁大药房");
        // The note typed before the invoice must survive the row being rebound.
        assertEquals("下午送货", ((EditText) storeRow(pay, "安泰医药批发有限公司").findViewById(R.id.beizhuContent)).getText().toString());
        invoice(pay, "济民大药房", "康宁大药房");
        EditText note = storeRow(pay, "济民大药房").findViewById(R.id.beizhuContent);
        // After the second store's row is rebound, it must not show the first store's note.
        assertEquals("", note.getText().toString());
        note.setText("请开专票");
        pay.findViewById(R.id.confirmSubmitBtn).performClick();
        waitFor(() -> page(pay) instanceof OrderPaySelectFragment);
        JSONArray orders = server.orders(1);
        // Each store becomes its own order, and the two newest orders carry the notes in the same
        // order as the rows.
        assertEquals("下午送货", orders.getJSONObject(orders.size() - 2).getString("usermessage"));
        assertEquals("请开专票", orders.getJSONObject(orders.size() - 1).getString("usermessage"));
    }

    /** The pay page opened with the given order as the caller passes it; its orders are loaded from the server. */
    private ActivityController<OrderPayManageActivity> payPage(String orderJson) {
        // The bean is built from raw JSON, so a test can pass an order with any subset of fields,
        // such as an empty orderItems list.
        UserOrderInfoBean order = JSON.parseObject(orderJson, UserOrderInfoBean.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderPayManageActivity.actionStart_Pay(host, List.of(order), app.getUserInfo(), 0, 0, false);
        // The controller is returned rather than the activity, so that tests can pause, resume and
        // destroy the page to act out leaving it and coming back.
        return Robolectric.buildActivity(OrderPayManageActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** The pay page for one stored order, as the order buttons open it. */
    private ActivityController<OrderPayManageActivity> payPage(int oid) {
        // The order handed in has no items; the page is only ready once pay_needmoney is filled
        // from the server's order.
        ActivityController<OrderPayManageActivity> pay = payPage("{\"id\":" + oid + ",\"status\":\"waitPay\",\"orderItems\":[]}");
        waitFor(() -> ((TextView) pay.get().findViewById(R.id.pay_needmoney)).getText().length() > 0);
        return pay;
    }

    private void toast(String text) {
        // Waits on the text of the latest toast rather than reading it once, since the toast comes
        // after a request completes.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void alipayAndWechatEndUnpaidWithTheirMessage() throws Exception {
        loadConfig();
        login("13800000001", "123456");
        ActivityController<OrderPayManageActivity> yee = payPage(101); // company 13 pays Alipay through Yeepay
        TextView confirm = yee.get().findViewById(R.id.confirmPay);
        yee.get().findViewById(R.id.alipay_Ly).performClick();
        confirm.performClick();
        // With no Alipay package installed, the page stops at the toast and does not launch
        // anything.
        toast("您还未安装支付宝客户端");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        confirm.performClick();
        waitFor(() -> shadowOf(yee.get()).peekNextStartedActivity() != null); // the Alipay app with the prepay token
        yee.pause().resume(); // back from it: the result is asked for, the second "PROCESSING" (~7 s) asks the user
        // The result polling runs in real time, so each pass runs waitFor and then sleeps 100 ms,
        // giving up after about 10 s if no dialog has appeared.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            waitFor(() -> true);
            Thread.sleep(100);
        }
        // The positive button of the "have you paid" dialog cancels, which leads to the 已取消支付
        // toast and resets the button text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("已取消支付");
        assertEquals("去支付", confirm.getText().toString());

        app.getAppConfigMapList().put("useYee", "false"); // the Alipay SDK's own pay call
        // A fresh page is opened so that it reads useYee as false, and confirm is rebound to that
        // page's button.
        OrderPayManageActivity pay = payPage(101).get();
        confirm = pay.findViewById(R.id.confirmPay);
        confirm.performClick();
        toast("支付已取消");
        assertEquals("去支付", confirm.getText().toString());
        assertEquals("waitPay", status(1, 101));
        // Order 101 is the first entry in the user's list, and its paycode starts with its order
        // code followed by an underscore.
        assertTrue(server.orders(1).getJSONObject(0).getString("paycode").startsWith("D2025000000101_"));

        pay.findViewById(R.id.wechat_Ly).performClick();
        confirm.performClick();
        toast("您还未安装微信客户端");
        assertEquals("waitPay", status(1, 101));
    }

    @Test
    public void aPayPageLeftWhileItAsksForTheResultAsksNothingMore() throws Exception {
        loadConfig();
        login("13800000001", "123456");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        ActivityController<OrderPayManageActivity> yee = payPage(101);
        yee.get().findViewById(R.id.alipay_Ly).performClick();
        yee.get().findViewById(R.id.confirmPay).performClick();
        waitFor(() -> shadowOf(yee.get()).peekNextStartedActivity() != null);
        yee.pause().resume(); // back from the Alipay app: the result is polled
        yee.get().onBackPressed();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 确定离开
        yee.pause().stop().destroy();
        for (int i = 0; i < 100; i++) { // 10 s: an open page asks whether the user has paid at the second answer (~7 s)
            waitFor(() -> true);
            Thread.sleep(100);
        }
        // assertSame proves that the leave dialog is still the latest one, so nothing was shown
        // after the page was destroyed.
        assertSame(leave, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The loading dialog shown last. */
    private static Dialog loading() {
        // Walks every dialog shown so far and keeps the last one whose layout holds the loading
        // image. It returns null if none has been shown.
        Dialog last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.dialog_loading_img) != null) {
                last = dialog;
            }
        }
        return last;
    }

    @Test
    public void aPayPageWhoseOrdersDidNotLoadStartsNoPaymentAndCanBeLeft() {
        loadConfig();
        login("13800000001", "123456");
        // The server answers app/getOrderData with a refusal, so the page never gets its orders.
        server.refused.put("app/getOrderData", "订单不存在");
        OrderPayManageActivity pay = payPage("{\"id\":101,\"status\":\"waitPay\",\"orderItems\":[]}").get();
        waitFor(() -> !loading().isShowing());
        TextView confirm = pay.findViewById(R.id.confirmPay);
        confirm.performClick();
        // Pay is clicked with no orders loaded and nothing starts, so the button keeps its 去支付
        // text.
        assertEquals("去支付", confirm.getText().toString());
        pay.findViewById(R.id.toolbar_leftButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 确定离开
        waitFor(pay::isFinishing);
    }

    @Test
    public void aBargainOfALoneDecimalPointIsAskedForAgain() {
        loadConfig();
        login("13800000001", "123456");
        UserOrderInfoBean order = JSON.parseObject("{\"id\":101,\"ordercode\":\"D2025000000101\",\"status\":\"waitPay\"}", UserOrderInfoBean.class);
        OrderBargainActivity bargain = start(OrderBargainActivity.class,
                a -> a.startActivity(new Intent(a, OrderBargainActivity.class).putExtra("userOrderInfo", order).putExtra("orderDetailShow", false)));
        waitFor(() -> bargain.findViewById(R.id.bargainSubmitBtn).getVisibility() == View.VISIBLE);
        ((EditText) bargain.findViewById(R.id.bargainPriceEdit)).setText(".");
        bargain.findViewById(R.id.bargainSubmitBtn).performClick();
        // The toast is read straight after the click without waitFor, so the check has to happen
        // synchronously.
        assertEquals("请输入期望支付金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderWithEphedrineIsPaidByTransferOnly() {
        loadConfig();
        login("13800000001", "123456");
        // The first company row is loaded as the admin bean before the page opens, in the same way
        // MainActivity sets it.
        app.setAdminBean(server.table("companies").getJSONObject(0).toJavaObject(TbAdminBean.class)); // as MainActivity loads it
        // An order item whose product name contains ephedrine must lock the payment method to
        // transfer.
        OrderPayManageActivity pay = payPage("{\"id\":101,\"status\":\"waitPay\",\"orderItems\":[{\"productname\":\"复方盐酸麻黄碱片\"}]}").get();
        waitFor(() -> ((TextView) pay.findViewById(R.id.pay_needmoney)).getText().length() > 0);
        assertEquals(View.GONE, pay.findViewById(R.id.alipay_Ly).getVisibility());
        assertFalse(((CheckBox) pay.findViewById(R.id.select_alipay)).isChecked());
        assertTrue(((CheckBox) pay.findViewById(R.id.select_bill)).isChecked());
        pay.findViewById(R.id.confirmPay).performClick();
        // With bill forced, pressing pay opens the TransferDialog instead of starting a payment.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TransferDialog);
    }

    @Test
    public void payCountdownCancelsTheOrderWhenTimeRunsOut() {
        loadConfig();
        login("13800000001", "123456");
        // A page is opened and left first, to check that its own countdown cannot cancel order 101
        // or start a screen later on.
        ActivityController<OrderPayManageActivity> left = payPage(101); // a page the user leaves: its countdown ends with it
        left.get().onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 确定离开
        waitFor(left.get()::isFinishing);
        left.pause().stop().destroy();
        OrderPayManageActivity pay = payPage(109).get();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.waitPayFinishTime).getVisibility());
        // Thirty minutes of main looper time runs out the countdown of order 109.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        waitFor(() -> "payCancel".equals(status(1, 109)));
        waitFor(pay::isFinishing);
        // When the countdown expires, the page finishes and opens the order list screen.
        assertEquals(OrderManageActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals("waitPay", status(1, 101));
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        // The second user's order 111 is already past its payment window, so the page cancels it
        // as soon as it loads and shows no countdown.
        login("13800000002", "123456"); // order 111 was made long ago: cancelled on opening
        waitFor(() -> app.getUserInfo().getId() == 2);
        OrderPayManageActivity late = payPage(111).get();
        waitFor(() -> "payCancel".equals(status(2, 111)));
        assertEquals(View.GONE, late.findViewById(R.id.waitPayFinishTime).getVisibility());
    }
}
