package com.app.qixin.qixinscreen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.baseframe.widget.SharedPreferencesData;
import com.app.qixin.qixinscreen.doctor.DoctorManageActivity;
import com.syderen.ylyt.drugshop.R;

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
}
