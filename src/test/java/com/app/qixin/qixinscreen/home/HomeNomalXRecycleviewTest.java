package com.app.qixin.qixinscreen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONArray;
import com.app.baseframe.widget.SharedPreferencesData;
import com.app.qixin.qixinscreen.doctor.DoctorManageActivity;
import com.app.qixin.qixinscreen.popup.CouponHomePopup;
import com.syderen.ylyt.drugshop.R;

import java.util.List;
import java.util.Set;

import org.junit.Test;

/** The home page of every company but 13, here company 14 (jijianmodel false, no store ads). */
public class HomeNomalXRecycleviewTest extends HomeTest {

    @Test
    public void otherCompanyShowsItsActivityBlocksAndDoctorEntryButNoStoreAdsOrModeSwitch() {
        app.setBasicCompanyID(14);
        SharedPreferencesData.getInstance(app).saveData("shopModel14", "极简");
        loginAs("13800000001", 1);
        start();
        assertTrue(page() instanceof HomeNomalXRecycleview);
        assertEquals(14, app.getAdminBean().getId());
        waitFor(() -> shown(pageView(R.id.homeActionLy2)) && shown(pageView(R.id.homeDoctorLy))
                && shown(pageView(R.id.hotImageActivityLy)));
        // two general activities (4, 5) in the grid, the exchange activity (8) in its own block
        assertEquals(2, ((RecyclerView) pageView(R.id.activity2Rv)).getAdapter().getItemCount());
        assertFalse(shown(pageView(R.id.homeActionLy1)));
        assertTrue(shown(pageView(R.id.tejiaChangeLy)));
        assertEquals(2, ((ViewPager2) pageView(R.id.banner_view_pager)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) pageView(R.id.home_gonggaoRv)).getAdapter().getItemCount());
        // image activity 7 has no countdown
        assertFalse(shown(pageView(R.id.countDowmTimeLy)));
        assertFalse(shown(pageView(R.id.storeAdLy)));
        assertFalse(shown(pageView(R.id.modelChangeLy)));

        pageView(R.id.homeDoctorLy).performClick();
        assertEquals(DoctorManageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Company 14 with one general activity (4, with a popup picture) holding the given special-price products. */
    private void oneActivity(Integer... pids) {
        app.setBasicCompanyID(14);
        server.set("activities", 5, "companyid", 99);
        server.set("activities", 8, "companyid", 99);
        server.set("activities", 4, "pids", new JSONArray(List.of(pids)));
    }

    /** Waits until the page's activity block shows the activity under this name. */
    private void activityShown(String name) {
        waitFor(() -> page().getView() != null && ("【" + name + "】").equals(((TextView) pageView(R.id.homeActionTheme)).getText().toString()));
    }

    /** The first product loads are lost, the activity answers twice (start and a pull), then a pull brings the products. */
    private void activityTwiceThenProducts(String name) throws Exception {
        server.dropped.add("app/appAllProduct");
        start();
        activityShown(name);
        server.set("activities", 4, "activityname", name + "二");
        pull(pageView(R.id.homeFragmentSmartRefresh));
        activityShown(name + "二");
        server.set("activities", 4, "activityname", name);
        server.dropped.remove("app/appAllProduct");
        pull(pageView(R.id.homeFragmentSmartRefresh));
    }

    @Test
    public void theStartupPopupTakesTheRegistrationCouponsFirstAndAnyWhenAllShareTheLastId() throws Exception {
        oneActivity(10);
        SharedPreferencesData prefs = SharedPreferencesData.getInstance(app);
        // the activity's popup (link id 4), queued twice, was also the last one shown
        loginAs("13800000001", 1);
        prefs.saveData("homePopup", "4");
        activityTwiceThenProducts("夏日特惠");
        waitFor(() -> home().getChildFragmentManager().findFragmentByTag("fdw") != null);

        // with registration coupons (queued first) they are shown, although the last popup's id was theirs (0)
        server.set("users", 1, "couponGiftType", 0);
        server.set("users", 1, "couponids", new JSONArray(List.of(1, 2, 3)));
        loginAs("13800000001", 1);
        prefs.saveData("homePopup", "0");
        activityTwiceThenProducts("夏日特惠");
        waitFor(() -> shadowOf(app).getLatestPopupWindow() instanceof CouponHomePopup);
        assertNull(home().getChildFragmentManager().findFragmentByTag("fdw"));
    }

    /** Timer threads alive now that were not among the given ones. */
    private static long timers(Set<Thread> before) {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && t.isAlive() && !before.contains(t)).count();
    }

    @Test
    public void theSpecialPricePagesAndTheCountdownRunOnceEachAndEndWithTheirPage() throws Exception {
        oneActivity(10, 11, 12, 13, 14, 10, 11, 12);// two pages of four
        server.set("imageactivities", 7, "showcountdown", 1);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        loginAs("13800000001", 1);
        start();
        activityShown("夏日特惠");
        waitFor(() -> shown(pageView(R.id.countDowmTimeLy)));
        server.set("activities", 4, "activityname", "夏日特惠二");
        server.set("imageactivities", 7, "activitycontent", "周年庆好礼二");
        pull(pageView(R.id.homeFragmentSmartRefresh));
        activityShown("夏日特惠二");
        waitFor(() -> ((TextView) pageView(R.id.imageActivityContent)).getText().toString().equals("周年庆好礼二"));
        Handler countdown = handler(page(), "imageActivityTimeHandler");
        waitFor(() -> timers(before) == 1);
        assertEquals(1, queued(countdown));

        controller.pause().stop().destroy();
        waitFor(() -> timers(before) == 0);
        assertEquals(0, queued(countdown));
    }
}
