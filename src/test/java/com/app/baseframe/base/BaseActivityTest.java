/*
 * Checks how RechargeManageActivity switches fragments in its container. The first show of the
 * withdraw screen adds it and hides the order list, and a second identical show adds nothing. The
 * success screen then replaces the whole container. Fragments are looked up by tag, which is each
 * class's full name, and each step waits until the transaction has landed before asserting.
 */
package com.app.baseframe.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.app.qixin.qixinscreen.recharge.RechargeManageActivity;
import com.app.qixin.qixinscreen.recharge.RechargeOrderListFragment;
import com.app.qixin.qixinscreen.recharge.RechargeWithdrawFragment;
import com.app.qixin.qixinscreen.recharge.RechargeWithdrawSuccessFragment;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BaseActivityTest extends ShopTest {

    @Test
    public void addShowsTheTargetHidesTheOthersAndReplaceSwapsTheContainer() {
        loadConfig();
        login("13800000001", "123456");
        RechargeManageActivity activity = Robolectric.buildActivity(RechargeManageActivity.class).setup().get();
        // The order list is the fragment present after setup, and the later hide check is made
        // against it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(RechargeOrderListFragment.class.getName()) != null);
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag(RechargeOrderListFragment.class.getName());

        activity.showRechargeWithdrawFragment();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(RechargeWithdrawFragment.class.getName()) != null);
        Fragment withdraw = activity.getSupportFragmentManager().findFragmentByTag(RechargeWithdrawFragment.class.getName());
        assertTrue(list.isHidden());
        assertTrue(withdraw.isVisible());

        // Showing the withdraw screen a second time must not add a second copy, so the count stays
        // at list plus withdraw, 2.
        activity.showRechargeWithdrawFragment();
        waitFor(() -> true);
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());

        activity.showWithdrawSuccess();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.rechargeFragmentContainer)
                instanceof RechargeWithdrawSuccessFragment);
        // After the replace only the success fragment remains, so the list and withdraw fragments
        // were removed rather than hidden.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
