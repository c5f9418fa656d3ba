/*
 * Tests recharging the balance from the user centre: picking a rule or typing an amount, paying by
 * bill or by Alipay, and the records screen afterwards. A recharge order is stored on submit, at
 * index 5 after the five seeded ones. For Alipay, returning to the page starts status polling
 * every 3 s, and the polling ends in a dialog asking whether the user has paid. The helpers chain
 * together: rechargePage opens the screen, backFromAlipay leaves it polling, and askedWhetherPaid
 * advances time until the dialog appears.
 */
package com.app.qixin.qixinscreen.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.qixin.qixinscreen.home.MainActivity;
import com.app.qixin.qixinscreen.recharge.RechargeManageActivity;
import com.app.qixin.qixinscreen.recharge.RechargeOrderListFragment;
import com.syderen.drugshop.Screens;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RechargeSelectFragmentTest extends ShopTest {

    @Test
    public void billPayOfAChosenRuleRaisesTheBalanceAndListsTheOrder() {
        loadConfig();
        login("13800000001", "123456");
        MainActivity main = Screens.userCentre();
        OrderPayManageActivity pay = Screens.open(main, R.id.rechargeLy, OrderPayManageActivity.class);
        RecyclerView rules = pay.findViewById(R.id.rechargeRv);
        // The second holder must also exist, since the test clicks it; waiting only on the adapter
        // count could click before the rows are laid out.
        waitFor(() -> rules.getAdapter().getItemCount() == 4 && rules.findViewHolderForAdapterPosition(1) != null);
        assertEquals("100元\n赠5元\n500元\n赠40元\n1000元\n赠满200减30券\n2000元\n赠电子体温计1件\n", Screens.text(rules));
        rules.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Rule 1 credits the 500 paid plus the 40 bonus, so 540 is credited.
        assertEquals("到账金额：540", ((TextView) pay.findViewById(R.id.realTotal)).getText().toString());

        pay.findViewById(R.id.bill_Ly).performClick();
        pay.findViewById(R.id.rechargeSureBtn).performClick();
        waitFor(() -> pay.getSupportFragmentManager().findFragmentById(R.id.orderContainer) instanceof OrderPayResultFragment);
        // The balance comes from the server's user row, while the stored recharge order records
        // 500 as its amount, the sum paid rather than the sum credited.
        assertEquals(1100, server.user(1).getFloatValue("rechargebalance"), 0.001);
        JSONObject order = server.rechargeOrders(1).getJSONObject(5);
        assertEquals("finish", order.getString("status"));
        assertEquals("bill", order.getString("paytype"));
        assertEquals(500, order.getFloatValue("amount"), 0.001);
        // The app's cached user info is refreshed after payment, separately from the server write.
        waitFor(() -> app.getUserInfo().getRechargebalance() == 1100);

        pay.findViewById(R.id.goUserCenter).performClick();
        assertTrue(pay.isFinishing());
        OrderPayManageActivity again = Screens.open(main, R.id.rechargeLy, OrderPayManageActivity.class);
        RechargeManageActivity records = Screens.open(again, R.id.toolbar_rightButton, RechargeManageActivity.class);
        waitFor(() -> Screens.fragment(records, RechargeOrderListFragment.class) != null);
        RecyclerView list = records.findViewById(R.id.rechargeOrdersRv);
        // Both the adapter count and the attached children must reach 3 before the row text can be
        // read.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertTrue(Screens.text(records.findViewById(R.id.rechargeBalance)).contains("¥1100"));
        String first = Screens.text(list.getChildAt(0));
        assertTrue(first, first.contains("账户充值500元") && first.contains("+540") && first.contains("充值成功"));

        records.findViewById(R.id.rb_expend).performClick();
        // The regex uses (?s) so that .* can span the newlines that Screens.text puts between row
        // fields.
        waitFor(() -> Screens.text(list).matches("(?s)提现\n.*-100.0\n.*退款\n.*\\+12.5\n.*消费\n.*-58.6\n.*"));
    }

    /** The recharge page opened from the user centre, once its rules are in. */
    private ActivityController<OrderPayManageActivity> rechargePage() {
        // Same path as Screens.open, but keeps the controller so tests can pause, resume or
        // destroy the page.
        MainActivity main = Screens.userCentre();
        main.findViewById(R.id.rechargeLy).performClick();
        ActivityController<OrderPayManageActivity> page = Robolectric.buildActivity(OrderPayManageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView rules = page.get().findViewById(R.id.rechargeRv);
        waitFor(() -> rules.getAdapter().getItemCount() == 4);
        return page;
    }

    /** Lets the status polling run (3 s between queries) until it asks whether the user has paid. */
    private static AlertDialog askedWhetherPaid(AlertDialog before) throws InterruptedException {
        // Passing null waits for the first dialog; passing the previous dialog waits for a new
        // one. Each pass advances the looper by one 3 s polling interval and sleeps 50 ms of real
        // time, for at most 100 passes.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(50);
        }
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The recharge page back from the Alipay app (which leaves the recharge unpaid), polling its status. */
    private ActivityController<OrderPayManageActivity> backFromAlipay() {
        // The Alipay package must be installed, or the page would only show a "not installed"
        // toast and start no activity.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        ActivityController<OrderPayManageActivity> page = rechargePage();
        OrderPayManageActivity pay = page.get();
        pay.findViewById(R.id.alipay_Ly).performClick();
        pay.findViewById(R.id.rechargeSureBtn).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // The pause and resume act out the return from the Alipay app, which is what starts the
        // polling.
        return page.pause().resume();
    }

    @Test
    public void pollingGoesOnAfterPaidIsChosenAndABillPayAfterACancelledPollEnds() throws Exception {
        loadConfig();
        login("13800000001", "123456");
        ActivityController<OrderPayManageActivity> page = backFromAlipay();
        OrderPayManageActivity pay = page.get();
        AlertDialog asked = askedWhetherPaid(null);
        // The negative button, 已支付, does not end the attempt; the polling continues until it asks
        // again.
        asked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 已支付: the polling goes on and asks again
        asked = askedWhetherPaid(asked);
        asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 取消支付
        waitFor(() -> "已取消支付".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling leaves recharge order 5 unpaid.
        assertEquals("waitPay", server.rechargeOrders(1).getJSONObject(5).getString("status"));

        pay.findViewById(R.id.bill_Ly).performClick();
        pay.findViewById(R.id.rechargeSureBtn).performClick();
        waitFor(() -> pay.getSupportFragmentManager().findFragmentById(R.id.orderContainer) instanceof OrderPayResultFragment);
        // A bill payment after the cancelled poll stores and completes a new order at index 6.
        assertEquals("finish", server.rechargeOrders(1).getJSONObject(6).getString("status"));
    }

    @Test
    public void aRechargePageLeftWhilePollingAsksNothingMore() throws Exception {
        loadConfig();
        login("13800000001", "123456");
        backFromAlipay().pause().stop().destroy();
        // Ten passes advance the looper by 30 s in all, long enough for an open page to have asked
        // by now.
        for (int i = 0; i < 10; i++) { // an open page would ask whether the user has paid after two answers
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(50);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aRefusedOrderOrStatusQueryEndsTheAttempt() {
        loadConfig();
        login("13800000001", "123456");
        OrderPayManageActivity pay = rechargePage().get();
        EditText amount = pay.findViewById(R.id.rechargeEdit);
        TextView credited = pay.findViewById(R.id.realTotal);
        // A lone "." gives no amount, so the credited label is cleared; 100 matches the rule that
        // credits 105.
        amount.setText(".");
        assertEquals("", credited.getText().toString());
        amount.setText("100");
        assertEquals("到账金额：105", credited.getText().toString());
        pay.findViewById(R.id.bill_Ly).performClick();

        server.refused.put("app/submitRechargeOrder", "充值暂停");
        pay.findViewById(R.id.rechargeSureBtn).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The refused submit stores no order and closes the loading dialog.
        assertEquals(5, server.rechargeOrders(1).size());

        server.refused.clear();
        server.refused.put("app/appPayResultWithBill", "查询失败");
        pay.findViewById(R.id.rechargeSureBtn).performClick();
        waitFor(() -> "查询订单失败，请退出支付页面查看".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Here the order is stored and paid by bill, so order 5 is finish; only the result query
        // fails, and the page reports that failure and closes its dialog.
        assertEquals("finish", server.rechargeOrders(1).getJSONObject(5).getString("status"));
    }
}
