/*
 * Opens the points list for the logged-in user and checks what the test server's points log shows.
 * The total panel is visible with 1200, and rows are ordered newest first as title, time and
 * signed amount.
 */
package com.app.qixin.qixinscreen.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syderen.drugshop.Screens;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JifenListActivityTest extends ShopTest {

    @Test
    public void listsTheUsersPointsLogNewestFirstUnderTheTotal() {
        loadConfig();
        login("13800000001", "123456");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The caller passes the user, the basic company id and true.
        JifenListActivity.actionStart(from, app.getUserInfo(), app.getBasicCompanyID(), true);
        JifenListActivity jifen = Screens.started(from, JifenListActivity.class);
        RecyclerView list = jifen.findViewById(R.id.jifenListRv);
        // Four log entries are expected; the wait holds until the request has filled the list.
        waitFor(() -> list.getChildCount() == 4);
        assertEquals(View.VISIBLE, jifen.findViewById(R.id.jifenLy).getVisibility());
        assertEquals("1200", ((TextView) jifen.findViewById(R.id.jifenValue)).getText().toString());
        // Each expected row string ends with a newline after the amount.
        assertEquals("评价赠送积分\n2025-03-20 18:10:00\n+20\n", Screens.text(list.getChildAt(0)));
        assertEquals("积分换购电子体温计\n2025-03-12 14:30:00\n-200\n", Screens.text(list.getChildAt(1)));
        // Row 2 is not checked; row 3, the oldest entry, is the registration bonus.
        assertEquals("注册赠送积分\n2025-01-02 09:00:00\n+500\n", Screens.text(list.getChildAt(3)));
    }
}
