package com.app.qixin.qixinscreen.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.qixin.qixinscreen.home.MainActivity;
import com.app.qixin.qixinscreen.recharge.RechargeManageActivity;
import com.app.qixin.qixinscreen.recharge.RechargeOrderListFragment;
import com.syderen.drugshop.Screens;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;

public class RechargeSelectFragmentTest extends ShopTest {

    @Test
    public void billPayOfAChosenRuleRaisesTheBalanceAndListsTheOrder() {
        loadConfig();
        login("13800000001", "123456");
        MainActivity main = Screens.userCentre();
        OrderPayManageActivity pay = Screens.open(main, R.id.rechargeLy, OrderPayManageActivity.class);
        RecyclerView rules = pay.findViewById(R.id.rechargeRv);
        waitFor(() -> rules.getAdapter().getItemCount() == 4 && rules.findViewHolderForAdapterPosition(1) != null);
        assertEquals("100元\n赠5元\n500元\n赠40元\n1000元\n赠满200减30券\n2000元\n赠电子体温计1件\n", Screens.text(rules));
        rules.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("到账金额：540", ((TextView) pay.findViewById(R.id.realTotal)).getText().toString());

        pay.findViewById(R.id.bill_Ly).performClick();
        pay.findViewById(R.id.rechargeSureBtn).performClick();
        waitFor(() -> pay.getSupportFragmentManager().findFragmentById(R.id.orderContainer) instanceof OrderPayResultFragment);
        assertEquals(1100, server.user(1).getFloatValue("rechargebalance"), 0.001);
        JSONObject order = server.rechargeOrders(1).getJSONObject(5);
        assertEquals("finish", order.getString("status"));
        assertEquals("bill", order.getString("paytype"));
        assertEquals(500, order.getFloatValue("amount"), 0.001);
        waitFor(() -> app.getUserInfo().getRechargebalance() == 1100);

        pay.findViewById(R.id.goUserCenter).performClick();
        assertTrue(pay.isFinishing());
        OrderPayManageActivity again = Screens.open(main, R.id.rechargeLy, OrderPayManageActivity.class);
        RechargeManageActivity records = Screens.open(again, R.id.toolbar_rightButton, RechargeManageActivity.class);
        waitFor(() -> Screens.fragment(records, RechargeOrderListFragment.class) != null);
        RecyclerView list = records.findViewById(R.id.rechargeOrdersRv);
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertTrue(Screens.text(records.findViewById(R.id.rechargeBalance)).contains("¥1100"));
        String first = Screens.text(list.getChildAt(0));
        assertTrue(first, first.contains("账户充值500元") && first.contains("+540") && first.contains("充值成功"));

        records.findViewById(R.id.rb_expend).performClick();
        waitFor(() -> Screens.text(list).matches("(?s)提现\n.*-100.0\n.*退款\n.*\\+12.5\n.*消费\n.*-58.6\n.*"));
    }
}
