/*
 * Robolectric tests of the launcher's tab bar and home page, built on HomeTest, which supplies the
 * activity, app, controller and an editable server. Each test edits server rows or the saved user,
 * calls start(), clicks tabs or entries, and then polls with waitFor until the asynchronous loads
 * have drawn the views it asserts on. The cases are the guest start, login, restart on a saved
 * login, logout, category paging, the per-company home mode and licence reminders. Login state
 * lives in the app object and in SharedPreferences, which is why several tests clear the user info
 * before start().
 */
package com.app.qixin.qixinscreen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.widget.SharedPreferencesData;
import com.app.qixin.qixinscreen.login.MainLoginActivity;
import com.app.qixin.qixinscreen.userset.UserManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends HomeTest {

    /**
     * Throws a ClassCastException if the id is not a TextView, and a NullPointerException if the
     * launcher has no such view yet.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The BadgeView wraps its button in a frame and sits beside it. */
    private TextView badge(int buttonId) {
        // Index 1 only works while the button is child 0 of the wrapping frame; any other child
        // order returns the wrong view or fails the cast.
        return (TextView) ((ViewGroup) activity.findViewById(buttonId).getParent()).getChildAt(1);
    }

    @Test
    public void startShowsTheTabsOnAGuestHomeAndAGuestTabAsksForLogin() {
        start();
        // Company 13 and audit type -5 are the guest session's values; later tests use -5 to tell
        // that the guest is back.
        assertEquals(13, app.getAdminBean().getId());
        assertEquals(-5, app.getUserInfo().getAudittype());
        assertTrue(page() instanceof HomeNomalXRecycleviewQixin);
        // A guest gets the shop page without the mode switch. An approved user gets the switch
        // (see the mode test).
        assertFalse(shown(pageView(R.id.modelChangeLy)));
        assertEquals(3, activity.getProductCategotyList().size());
        RadioGroup tabs = activity.findViewById(R.id.mainRadioGroup);
        assertTrue(shown(tabs));
        assertEquals(R.id.homeBtn, tabs.getCheckedRadioButtonId());
        // As a guest, the category tab starts the login screen instead of switching, and the radio
        // group stays on home.
        activity.findViewById(R.id.categoryBtn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.id.homeBtn, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void loginReachesTheUserCentreWithTheUsersNameAndOrderCounts() {
        start();
        activity.findViewById(R.id.userBtn).performClick();
        // The login activity is built from the intent that the user tab click started, so it
        // receives the same extras.
        MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.loginPhoneEt)).setText("13800000001");
        ((EditText) login.findViewById(R.id.loginPasswordEt)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(login::isFinishing);
        // Pauses and resumes the launcher, as coming back from the login screen would, before
        // waiting on the user centre.
        controller.pause().resume();
        // The fragment, the badge and the balance load separately, so all three are awaited
        // together. The balance text only gets its currency suffix once it is filled.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(UserCenterFragment.class.getName()) != null
                && shown(badge(R.id.waitPay_Badge)) && text(R.id.rechargeAccountPrice).endsWith("元"));
        assertEquals(R.id.userBtn, ((RadioGroup) activity.findViewById(R.id.mainRadioGroup)).getCheckedRadioButtonId());
        assertEquals("康宁大药房", text(R.id.userName));
        assertEquals("黄金会员", text(R.id.userLevelName));
        // The balance is drawn as a decimal with one place plus the suffix, so 560 becomes
        // "560.0元".
        assertEquals("560.0元", text(R.id.rechargeAccountPrice));
        // user 1: two unpaid orders (companies 13 and 14), one of each other state
        assertEquals("2", badge(R.id.waitPay_Badge).getText().toString());
        assertEquals("1", badge(R.id.waitDelivery_Badge).getText().toString());
        assertEquals("1", badge(R.id.orderRefund_Badge).getText().toString());
        // the home was rebuilt for the user: 商城 page with the mode switch a guest does not get
        waitFor(() -> page() instanceof HomeNomalXRecycleviewQixin && page().getView() != null);
        assertTrue(shown(pageView(R.id.modelChangeLy)));
    }

    @Test
    public void aStartOpensOnTheSavedLoginAndAfterLogoutOnTheGuest() {
        // Leaves a saved login for user 1. Clearing the in-memory user and address then makes the
        // next start behave like a cold start.
        loginAs("13800000001", 1);
        app.setUserInfo(null);// a new start: only the saved login is left
        app.setUserAddress(null);
        // Clears the recorded service starts, so the wait below can only be satisfied by a service
        // that this start launched.
        shadowOf(app).clearStartedServices();
        start();
        waitFor(() -> app.getUserAddress() != null && shadowOf(app).peekNextStartedService() != null);
        activity.findViewById(R.id.userBtn).performClick();
        waitFor(() -> activity.findViewById(R.id.userName) != null && text(R.id.userName).equals("康宁大药房"));

        activity.findViewById(R.id.center_set).performClick();
        UserCenterFragmentTest.next(activity, UserManageActivity.class).findViewById(R.id.user_logoutBtn).performClick();
        controller.pause().resume();
        // After logout the guest is back: audit type -5, and a rebuilt shop page whose list holds
        // more than one row.
        waitFor(() -> app.getUserInfo() != null && app.getUserInfo().getAudittype() == -5
                && page() instanceof HomeNomalXRecycleviewQixin && page().getView() != null
                && ((RecyclerView) pageView(R.id.content_recyclerview)).getAdapter().getItemCount() > 1);
        assertEquals(R.id.homeBtn, ((RadioGroup) activity.findViewById(R.id.mainRadioGroup)).getCheckedRadioButtonId());

        // With no saved login left, a further start falls back to the guest values.
        app.setUserInfo(null);
        start();
        assertEquals(-5, app.getUserInfo().getAudittype());
    }

    @Test
    public void aStartOnTheSavedLoginOpensTheSocketWhenTheAddressListFails() {
        loginAs("13800000001", 1);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null); // the login's own socket
        app.setUserInfo(null);
        // Clears the login's service start, so the wait after start() can only see a new one.
        shadowOf(app).clearStartedServices();
        // The address list request is refused with a message, and the start must still open the
        // socket service.
        server.refused.put("app/appAddressShow", "服务器维护中");
        start();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
    }

    /**
     * getChildAt counts laid-out children, not adapter positions, so row means the row's place on
     * screen.
     */
    private static String name(RecyclerView products, int row) {
        return ((TextView) products.getChildAt(row).findViewById(R.id.line_prodcutName)).getText().toString();
    }

    @Test
    public void categoryShowsFirstLevelCategoriesAndTheProductsOfTheTappedOne() throws Exception {
        server.set("products", 9, "cid", 11);// 中西成药 gets 11 products on shelf: a page of 10 and one more
        server.set("products", 16, "cid", 11);
        loginAs("13800000001", 1);
        start();
        activity.findViewById(R.id.categoryBtn).performClick();
        waitFor(() -> activity.findViewById(R.id.categoryProductsList) != null
                && ((RecyclerView) activity.findViewById(R.id.categoryProductsList)).getChildCount() > 0);
        RecyclerView top = activity.findViewById(R.id.categoryTopRv);
        RecyclerView products = activity.findViewById(R.id.categoryProductsList);
        // Three first-level categories are drawn as three children of the top list.
        assertEquals(3, top.getChildCount());
        assertTrue(name(products, 0).startsWith("复方感冒灵颗粒"));
        List<String> inserted = insertions(products);
        // The load-more is expected to arrive as a single insertion, recorded as "10+1", after the
        // first ten rows.
        loadMore(activity.findViewById(R.id.catrgory_smartRefresh));
        waitFor(() -> products.getAdapter().getItemCount() == 11);
        assertEquals(List.of("10+1"), inserted);
        assertEquals("医疗器械", ((TextView) top.getChildAt(1).findViewById(R.id.firstCategoryName)).getText().toString());
        // Tapping the second category replaces the list with that category's three products.
        top.getChildAt(1).performClick();
        waitFor(() -> products.getAdapter().getItemCount() == 3 && name(products, 0).contains("电子体温计"));
        assertTrue(name(products, 1).startsWith("医用外科口罩"));
    }

    @Test
    public void modeSwitchOnlyForAnApprovedUserAndTheSavedModeIsPerCompany() {
        SharedPreferencesData prefs = SharedPreferencesData.getInstance(app);
        // The mode is saved under "shopModel" plus the company id. A value saved for company 14
        // must leave user 1 on company 13 with the shop page.
        prefs.saveData("shopModel14", "极简");
        loginAs("13800000001", 1);
        start();
        assertTrue(page() instanceof HomeNomalXRecycleviewQixin);
        View change = pageView(R.id.modelChangeLy);
        assertTrue(shown(change));
        // Switching to the minimal page stores "极简" under company 13's key. The shop button below
        // stores "商城" again.
        change.performClick();
        waitFor(() -> page() instanceof HomeJijianAppBarFragment);
        assertEquals("极简", prefs.getData("shopModel13"));
        RecyclerView notices = pageView(R.id.jijianNoticeRv);
        RecyclerView products = pageView(R.id.jijianProductRv);
        waitFor(() -> products.getAdapter().getItemCount() == 10);
        assertEquals(3, notices.getAdapter().getItemCount());
        pageView(R.id.jijianShopBtn).performClick();
        waitFor(() -> page() instanceof HomeNomalXRecycleviewQixin);
        assertEquals("商城", prefs.getData("shopModel13"));

        // With "极简" saved for company 13, a fresh start opens the minimal page directly.
        prefs.saveData("shopModel13", "极简");
        start();
        assertTrue(page() instanceof HomeJijianAppBarFragment);

        // User 2 gets the plain shop page and no switch, even though company 13's saved mode is
        // "极简".
        loginAs("13800000002", 2);
        start();
        assertTrue(page() instanceof HomeNomalXRecycleviewQixin);
        assertFalse(shown(pageView(R.id.modelChangeLy)));
    }

    @Test
    public void licenceReminderMarksAnExpiredLicenceAndWarnsWithin30Days() {
        // User 2's stored licence is already expired, so the start alerts and flags the user.
        loginAs("13800000002", 2);
        start();
        assertTrue(lastAlert().startsWith("您的营业执照已到期"));
        assertTrue(app.getUserInfo().isLicenseTimeout());

        // A due date 10 days ahead falls inside the 30-day window: the start warns, but the
        // licence is not marked as timed out.
        server.set("users", 1, "cardduedate", LocalDate.now().plusDays(10).toString());
        loginAs("13800000001", 1);
        start();
        assertEquals("您的营业执照快要过期了，请联系商户更新，否则到期后将无法采购！\n", lastAlert());
        assertFalse(app.getUserInfo().isLicenseTimeout());
    }
}
