/*
 * One test opens the withdraw fragment from the user centre's withdrawal button and tries a lone
 * ".", an amount above the 200 withdrawable, and a valid 50 in turn, checking the toasts, the
 * fragment shown and the server's balances and recharge orders.
 */
package com.app.qixin.qixinscreen.recharge;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.app.qixin.qixinscreen.home.MainActivity;
import com.syderen.drugshop.Screens;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RechargeWithdrawFragmentTest extends ShopTest {

    @Test
    public void moreThanTheWithdrawableIsRefusedAndAValidAmountLowersItAndShowsSuccess() {
        loadConfig();
        login("13800000001", "123456");
        MainActivity main = Screens.userCentre();
        RechargeManageActivity recharge = Screens.open(main, R.id.withdrawalBtv, RechargeManageActivity.class);
        waitFor(() -> Screens.fragment(recharge, RechargeWithdrawFragment.class) != null);
        assertEquals("200元", ((TextView) recharge.findViewById(R.id.withdrawBalanceTv)).getText().toString());
        EditText amount = recharge.findViewById(R.id.withdrawEt);

        // A lone decimal point counts as no amount and is refused before any request.
        amount.setText(".");
        recharge.findViewById(R.id.withdrawSureBtn).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());

        amount.setText("200.5");
        recharge.findViewById(R.id.withdrawSureBtn).performClick();
        // This toast is waited for, unlike the first, and afterwards the server balance is still
        // 200 and the withdraw fragment is still shown.
        waitFor(() -> "提现金额不能大于可提现余额200.00元".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(200, server.user(1).getFloatValue("canWithdrawBalance"), 0.001);
        assertEquals(RechargeWithdrawFragment.class, recharge.getSupportFragmentManager().findFragmentById(R.id.rechargeFragmentContainer).getClass());

        amount.setText("50");
        recharge.findViewById(R.id.withdrawSureBtn).performClick();
        // Success replaces the withdraw fragment in the container with the success fragment.
        waitFor(() -> recharge.getSupportFragmentManager().findFragmentById(R.id.rechargeFragmentContainer) instanceof RechargeWithdrawSuccessFragment);
        // Worked: 200 − 50 leaves 150 withdrawable; the server also shows the recharge balance and
        // a new recharge order at index 5 with status waitDeal.
        assertEquals(150, server.user(1).getFloatValue("canWithdrawBalance"), 0.001);
        assertEquals(510, server.user(1).getFloatValue("rechargebalance"), 0.001);
        assertEquals("waitDeal", server.rechargeOrders(1).getJSONObject(5).getString("status"));
    }
}
