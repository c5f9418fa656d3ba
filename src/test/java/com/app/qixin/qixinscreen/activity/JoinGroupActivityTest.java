/*
 * Starts JoinGroupActivity for order 108 as user 1, whose own team it is in the test data. It
 * checks the loaded screen: one head in the member list, the product name, the join button shown
 * and the success panel hidden. Pressing join must then be refused with a toast.
 */
package com.app.qixin.qixinscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class JoinGroupActivityTest extends ShopTest {

    @Test
    public void showsTheTeamOfTheOrderAndRefusesJoiningOnesOwnTeam() {
        loadConfig();
        login("13800000001", "123456");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JoinGroupActivity.actionStart(from, 108);
        // The activity is built from the intent actionStart gave the caller, so its extras arrive
        // as in a real launch.
        JoinGroupActivity join = Robolectric.buildActivity(JoinGroupActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView heads = join.findViewById(R.id.joinHeadRv);
        // One head means the team has only its own member so far.
        waitFor(() -> heads.getAdapter().getItemCount() == 1);
        assertTrue(((TextView) join.findViewById(R.id.prodcutName)).getText().toString().startsWith("复方丹参滴丸"));
        assertEquals(View.VISIBLE, join.findViewById(R.id.joinBtn).getVisibility());
        assertEquals(View.GONE, join.findViewById(R.id.groupOrderSuccessLy).getVisibility());

        join.findViewById(R.id.joinBtn).performClick();
        // The toast is read right after the click with no wait, so this refusal happens without a
        // server round trip.
        assertEquals("不能加入自己的拼团", ShadowToast.getTextOfLatestToast());
    }
}
