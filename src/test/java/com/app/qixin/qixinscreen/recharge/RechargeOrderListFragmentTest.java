package com.app.qixin.qixinscreen.recharge;

import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.next;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syderen.drugshop.Screens;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RechargeOrderListFragmentTest extends ShopTest {

    @Test
    public void aCancelledRechargeShowsNoStatusOnTheRowThatShowedAWithdrawal() {
        server.set("rechargeorders", 5, "status", "cancel");
        loadConfig();
        login("13800000001", "123456");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeManageActivity.actionStart(caller, RechargeManageActivity.FRAGMENT_RECHARGEORDERLIST);
        RechargeManageActivity records = next(caller, RechargeManageActivity.class);
        waitFor(() -> records.findViewById(R.id.rechargeOrdersRv) != null);
        RecyclerView list = records.findViewById(R.id.rechargeOrdersRv);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        // The expenses list puts the withdrawal (已提现) first; the recharges then reuse its row.
        records.findViewById(R.id.rb_expend).performClick();
        waitFor(() -> Screens.text(list).startsWith("提现\n"));
        records.findViewById(R.id.rb_recharge).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null
                && Screens.text(list.findViewHolderForAdapterPosition(0).itemView).contains("账户充值100元"));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rechargeStateTv).getVisibility());
    }
}
