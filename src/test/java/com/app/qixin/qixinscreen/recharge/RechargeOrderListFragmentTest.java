/*
 * Tests of the recharge order list. recharge posts form data to the test server's
 * submitRechargeOrder endpoint to create orders for user 1, and pull runs the main looper two
 * seconds ahead and then triggers SmartRefreshLayout's load-more. The first test checks paging in
 * pages of 30 and that a failed page is asked for again rather than skipped. The second checks
 * that a cancelled recharge shows no status after the list has switched to the expenses tab and
 * back.
 */
package com.app.qixin.qixinscreen.recharge;

import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.next;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.qixin.qixinscreen.pay.OrderPayTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.syderen.drugshop.Screens;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RechargeOrderListFragmentTest extends ShopTest {

    /** A recharge order of user 1 made on the server, as the recharge screen makes them. */
    private void recharge(int amount) throws Exception {
        // The URL is the test server's base plus the app path; the body gives company 13, user 1
        // and the amount.
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "drugshop/app/submitRechargeOrder").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("companyID=13&uid=1&fullprice=" + amount).getBytes(UTF_8));
        }
        // A status of 200 is required, and the body is read to the end so the request completes
        // before the next one.
        assertEquals(200, http.getResponseCode());
        http.getInputStream().readAllBytes();
    }

    private static boolean pull(SmartRefreshLayout smart) {
        // Running the looper ahead lets the last load settle, so autoLoadMore can start a new one;
        // it returns whether it did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return smart.autoLoadMore();
    }

    @Test
    public void loadMoreGoesOnAfterAFullPageAndAsksAFailedPageAgain() throws Exception {
        loadConfig();
        login("13800000001", "123456");
        for (int i = 1; i <= 64; i++) {
            recharge(i); // with the seed's 2 recharges: pages of 30, 30 and 6, newest (64) first
        }
        RechargeManageActivity records = OrderPayTest.start(RechargeManageActivity.class, a -> RechargeManageActivity.actionStart(a, 0));
        waitFor(() -> Screens.fragment(records, RechargeOrderListFragment.class) != null);
        RecyclerView list = records.findViewById(R.id.rechargeOrdersRv);
        SmartRefreshLayout smart = records.findViewById(R.id.rechargeSmart);
        waitFor(() -> list.getAdapter().getItemCount() == 30);

        // Dropping the list request makes this load-more fail and raise the failure toast.
        server.dropped.add("app/getRechargeOrderByType");
        assertTrue(pull(smart));
        waitFor(() -> "获取充值记录失败".equals(ShadowToast.getTextOfLatestToast()));
        // Requests pass again, so the next pull must fetch the page that failed.
        server.dropped.clear();
        assertTrue(pull(smart));
        waitFor(() -> list.getAdapter().getItemCount() == 60);
        // Scrolls so row 30 is bound and can be read.
        list.scrollToPosition(30);
        waitFor(() -> list.findViewHolderForAdapterPosition(30) != null);
        // Worked: newest first, page one holds amounts 64 down to 35, so row 30, the first of page
        // two, is 34.
        String row = Screens.text(list.findViewHolderForAdapterPosition(30).itemView);
        assertTrue(row, row.contains("账户充值34元")); // the page after the failed pull, not the one after it

        assertTrue(pull(smart));
        // Worked: 30 + 30 + 6 = 66, the last, short page.
        waitFor(() -> list.getAdapter().getItemCount() == 66);
    }

    @Test
    public void aCancelledRechargeShowsNoStatusOnTheRowThatShowedAWithdrawal() {
        // Recharge order 5 is marked cancelled before the app loads anything.
        server.set("rechargeorders", 5, "status", "cancel");
        loadConfig();
        login("13800000001", "123456");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeManageActivity.actionStart(caller, RechargeManageActivity.FRAGMENT_RECHARGEORDERLIST);
        RechargeManageActivity records = next(caller, RechargeManageActivity.class);
        waitFor(() -> records.findViewById(R.id.rechargeOrdersRv) != null);
        RecyclerView list = records.findViewById(R.id.rechargeOrdersRv);
        // Waiting for two children as well as two adapter items makes sure both rows are laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        // The expenses list puts the withdrawal (已提现) first; the recharges then reuse its row.
        records.findViewById(R.id.rb_expend).performClick();
        waitFor(() -> Screens.text(list).startsWith("提现\n"));
        records.findViewById(R.id.rb_recharge).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null
                && Screens.text(list.findViewHolderForAdapterPosition(0).itemView).contains("账户充值100元"));
        // The row reused from the withdrawal must hide its status view for the cancelled recharge
        // rather than keep the old text.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rechargeStateTv).getVisibility());
    }
}
