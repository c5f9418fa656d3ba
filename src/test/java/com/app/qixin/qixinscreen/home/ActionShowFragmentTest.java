/*
 * Tests the activity page that MainActivity opens through showActionFragment. Each activity is
 * read once its list has two rows built by the adapter expected for that kind of activity, and
 * then the whole page text is checked. The tests also check that the home tab, or the page's
 * toolbar back button, returns to the home frame.
 */
package com.app.qixin.qixinscreen.home;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.qixin.adapter.ItemActivityProductAdapter;
import com.app.qixin.adapter.ItemActivitySingleProAdapter;
import com.app.qixin.adapter.ItemTejiaHomeProductAdapter;
import com.syderen.drugshop.Screens;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;

public class ActionShowFragmentTest extends ShopTest {

    @Test
    public void aDiscountActivityListsItsProductsAtTheActivityPriceAndTheHomeTabLeavesIt() {
        MainActivity main = homeOfUser1();
        String page = shown(main, 1, "tejia", ItemTejiaHomeProductAdapter.class);
        assertTrue(page, page.endsWith("感冒用药限时8.5折\n复方感冒灵颗粒 60盒/件\n¥10.63\n板蓝根颗粒 50包/件\n¥7.48\n"));
        main.findViewById(R.id.homeBtn).performClick();
        // The home tab shows the home frame again, and the activity page stays in the activity but
        // is hidden rather than removed.
        waitFor(() -> !Screens.fragment(main, HomeFrameLayoutFragment.class).isHidden());
        assertTrue(Screens.fragment(main, ActionShowFragment.class).isHidden());
    }

    @Test
    public void mainAndFullReductionActivitiesUseTheirOwnRowsOneAfterTheOther() {
        MainActivity main = homeOfUser1();
        String mainPage = shown(main, 3, "tejia", ItemActivitySingleProAdapter.class);
        assertTrue(mainPage, mainPage.contains("主推品种8折\n布洛芬缓释胶囊（布洛芬） 200盒/件\n") && mainPage.contains("\n12.0\n"));
        // The main-promotion page is left through its toolbar, and the next activity is opened
        // only once the home frame shows again.
        Screens.fragment(main, ActionShowFragment.class).getView().findViewById(R.id.toolbar_leftButton).performClick();
        waitFor(() -> !Screens.fragment(main, HomeFrameLayoutFragment.class).isHidden());
        // full-reduction rows are pictures without a price
        String fullPage = shown(main, 2, "", ItemActivityProductAdapter.class);
        assertTrue(fullPage, fullPage.contains("满100减10，满200减25") && !fullPage.contains("¥"));
    }

    @Test
    public void theHomeImageActivityOpensWithItsProducts() {
        MainActivity main = homeOfUser1();
        // The image-activity block is filled after the home data arrive, so the test waits until
        // it exists and is visible before clicking it.
        waitFor(() -> main.findViewById(R.id.hotImageActivityLy) != null && main.findViewById(R.id.hotImageActivityLy).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.hotImageActivityLy).performClick();
        String page = page(main, ItemActivityProductAdapter.class);
        assertTrue(page, page.contains("健康节全场满减进行中"));
    }

    private MainActivity homeOfUser1() {
        loadConfig();
        login("13800000001", "123456");
        return Screens.home();
    }

    /** Opens the activity page and reads it once its list shows the given rows. */
    private static String shown(MainActivity main, int activityId, String kind, Class<?> rows) {
        main.showActionFragment(8, activityId, kind);
        return page(main, rows);
    }

    /** Reads the activity page once its list shows two rows of the given kind. */
    private static String page(MainActivity main, Class<?> rows) {
        // The fragment and its view may not exist yet while the page opens, so each is
        // null-checked inside the wait.
        waitFor(() -> {
            ActionShowFragment page = Screens.fragment(main, ActionShowFragment.class);
            RecyclerView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.actionRv);
            // Checking the adapter class as well as the row count means the wait ends only once
            // rows of the expected kind are in, not while an earlier activity's two rows are still
            // shown.
            return list != null && rows.isInstance(list.getAdapter()) && list.getChildCount() == 2;
        });
        return Screens.text(Screens.fragment(main, ActionShowFragment.class).getView());
    }
}
