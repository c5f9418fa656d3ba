/*
 * Drives the home page of company 13 through HomeTest's helpers. Each test logs in or stays a
 * guest, edits server records, starts MainActivity and waits for the page's views. It checks the
 * sections and paging of the recommended and discount lists, and which startup popup shows. It
 * also checks loading when a request is refused, that the banner and both countdown handlers keep
 * one tick and stop with the page, and the product cards' cart and discount label.
 */
package com.app.qixin.qixinscreen.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.baseframe.widget.SharedPreferencesData;
import com.app.qixin.data.CategoryHome;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.qixinscreen.homemenu.HomeMenuManageActivity;
import com.app.qixin.qixinscreen.popup.CouponHomePopup;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.syderen.ylyt.drugshop.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The home page of company 13 (the app's basic company). */
public class HomeNomalXRecycleviewQixinTest extends HomeTest {

    private RecyclerView list() {
        // The recommended-products list, where position 0 is the header, so its item count is one
        // more than the products shown.
        return pageView(R.id.content_recyclerview);
    }

    private int gridCount(int pagerId) {
        ViewPager pager = pageView(pagerId);
        // Only the pager's first child view is read, so the count is the cells of that one grid.
        return ((GridView) pager.getChildAt(0)).getAdapter().getCount();
    }

    @Test
    public void companyPageShowsItsSectionsAndLoadMoreAppendsTheNextPage() throws Exception {
        loginAs("13800000001", 1);
        start();
        // header + 10 recommended products (company 13 has 11 on shelf)
        waitFor(() -> list().getAdapter().getItemCount() == 11 && shown(pageView(R.id.homeCategoryLy2))
                && shown(pageView(R.id.singleActivityRl)) && shown(pageView(R.id.hotTimeLy)));
        assertEquals(4, ((ViewPager2) pageView(R.id.banner_view_pager)).getAdapter().getItemCount());
        assertTrue(shown(pageView(R.id.home_nomalgonggaoLy)));
        assertEquals(2, ((RecyclerView) pageView(R.id.home_gonggaoRv)).getAdapter().getItemCount());
        assertEquals(3, gridCount(R.id.categoryViewPager));
        assertEquals(7, gridCount(R.id.categoryViewPager2));
        assertTrue(shown(pageView(R.id.hotImageActivityLy)));
        assertEquals("健康节全场满减进行中", ((TextView) pageView(R.id.imageActivityContent)).getText().toString());
        assertTrue(Integer.parseInt(((TextView) pageView(R.id.hotDayNumber)).getText().toString()) > 0);
        assertEquals(2, ((RecyclerView) pageView(R.id.singleProductRv)).getAdapter().getItemCount());

        // autoLoadMore() does not reach the listener under Robolectric here: the page's own listener is called
        SmartRefreshLayout layout = pageView(R.id.contentSmart);
        // The private mLoadMoreListener field is read by reflection to get the page's own
        // listener, the same way HomeTest.loadMore does.
        Field listener = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        listener.setAccessible(true);
        // The observer is registered before the load, so only the rows the load adds are recorded.
        List<String> inserted = insertions(list());
        ((OnLoadMoreListener) listener.get(layout)).onLoadMore(layout);
        // 12 = the header plus the ten page-1 products plus one more, the eleventh product on
        // shelf.
        waitFor(() -> list().getAdapter().getItemCount() == 12);
        // the new row comes after the header and the ten of page 1
        assertEquals(List.of("11+1"), inserted);
        // The new row is scrolled into view so that its holder is bound before its name is read.
        list().scrollToPosition(11);
        waitFor(() -> list().findViewHolderForAdapterPosition(11) != null);
        View last = list().findViewHolderForAdapterPosition(11).itemView;
        assertTrue(((TextView) last.findViewById(R.id.gridProduct_name)).getText().toString().startsWith("多维元素片"));
    }

    @Test
    public void startupPopupShowsTheImageForUser1AndTheRegistrationCouponsForUser2() {
        loginAs("13800000001", 1);
        start();
        // The image popup is a fragment added to the home frame's child manager under the tag
        // "fdw", so the test waits for that tag before reaching its view.
        waitFor(() -> home().getChildFragmentManager().findFragmentByTag("fdw") != null);
        Fragment popup = home().getChildFragmentManager().findFragmentByTag("fdw");
        waitFor(() -> popup.getView() != null);
        popup.getView().findViewById(R.id.advertImg).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeMenuManageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(22, next.getIntExtra("fragmentId", 0));
        assertEquals("领券中心", ((CategoryHome) next.getSerializableExtra("categoryHome")).getName());

        // a notice popup and a coupon popup without a link both have id 0, the id of the last popup shown
        server.set("notices", 1, "popuppath", "popup7.png");
        server.set("lunbotu", 7, "imgid", 0);
        SharedPreferencesData.getInstance(app).saveData("homePopup", "0");
        start();
        // Every queued popup now has the saved last id 0, yet a popup fragment is still shown.
        waitFor(() -> home().getChildFragmentManager().findFragmentByTag("fdw") != null);

        // the registration coupons come first at any place in the queue, whatever id was shown last
        server.set("lunbotu", 7, "imgid", 22);
        loginAs("13800000002", 2);
        SharedPreferencesData.getInstance(app).saveData("homePopup", "0");
        start();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() instanceof CouponHomePopup);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // The coupons take the place of the image popup, so no "fdw" fragment is added.
        assertNull(home().getChildFragmentManager().findFragmentByTag("fdw"));
        // After the coupon popup shows, the server's record of user 2 ends up with couponGiftType
        // 1.
        waitFor(() -> server.user(2).getIntValue("couponGiftType") == 1);
    }

    @Test
    public void theProductsLoadWithNoUserAtAllAndWhenTheActivityRequestFails() {
        // the guest login fails: the home is built for no user
        server.refused.put("app/touristLogin", "服务器维护中");
        start();
        // With the guest login refused, the app keeps no user. The list still fills with its
        // header and ten products, and the mode switch stays hidden.
        assertNull(app.getUserInfo());
        waitFor(() -> list().getAdapter().getItemCount() == 11);
        assertFalse(shown(pageView(R.id.modelChangeLy)));

        server.refused.put("app/getHomeActionData", "服务器维护中");
        loginAs("13800000001", 1);
        start();
        waitFor(() -> list().getAdapter().getItemCount() == 11);
    }

    @Test
    public void theDiscountBlockAppendsItsNextPageBelowTheFirst() {
        // Twenty ids cycling through 1 to 17: i = 0..16 gives 1..17, and i = 17..19 gives 1, 2, 3.
        // Activity 3 therefore holds more than the 18 the block shows at first.
        JSONArray pids = new JSONArray();
        for (int i = 0; i < 20; i++) {
            pids.add(i % 17 + 1);
        }
        server.set("activities", 3, "pids", pids);
        loginAs("13800000001", 1);
        start();
        RecyclerView discount = pageView(R.id.singleProductRv);
        // The block first shows 18 of the 20 products, and the more button is visible because two
        // remain.
        waitFor(() -> discount.getAdapter().getItemCount() == 18 && shown(pageView(R.id.msMoreLy)));
        List<String> inserted = insertions(discount);
        pageView(R.id.msMoreLy).performClick();
        waitFor(() -> discount.getAdapter().getItemCount() == 20);
        // The two new rows are inserted at position 18, after the first page, and the more button
        // hides once all 20 are in.
        assertEquals(List.of("18+2"), inserted);
        assertFalse(shown(pageView(R.id.msMoreLy)));
    }

    @Test
    public void theBannerAndTheCountdownsRunOnceEachUntilTheirPageIsDestroyed() throws Exception {
        loginAs("13800000001", 1);
        start();
        ViewPager2 banner = pageView(R.id.banner_view_pager);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getItemCount() == 4
                && shown(pageView(R.id.singleActivityRl)) && shown(pageView(R.id.hotTimeLy)));
        // Each 3000 ms of idling on the main looper advances the banner one page, from 0 to 1 and
        // then to 2.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, banner.getCurrentItem());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(2, banner.getCurrentItem());

        // a pull answers both countdowns' activities again: each still ticks once
        server.set("imageactivities", 6, "activitycontent", "健康节二");
        server.set("activities", 3, "pids", new JSONArray(List.of(3)));
        // The wait below ends only when the changed image content and the one-product discount
        // list are shown, so both reloaded answers have arrived.
        pull(pageView(R.id.homeFragmentSmartRefresh));
        RecyclerView discount = pageView(R.id.singleProductRv);
        waitFor(() -> ((TextView) pageView(R.id.imageActivityContent)).getText().toString().equals("健康节二")
                && discount.getAdapter().getItemCount() == 1);
        // The two countdown handlers are read from the page's private fields by name, and queued
        // reads the main looper's dump for their waiting messages. One each means the reload did
        // not add a second tick.
        Handler discountTick = handler(page(), "handler");
        Handler imageTick = handler(page(), "imageActivityTimeHandler");
        assertEquals(1, queued(discountTick));
        assertEquals(1, queued(imageTick));

        // After destroy, 6000 ms of idling leaves the banner on page 2 and no tick queued, so all
        // three stop with the page.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(2, banner.getCurrentItem());
        assertEquals(0, queued(discountTick));
        assertEquals(0, queued(imageTick));
    }

    /** The recommended product card at the list position (the header is position 0), of user 1's home. */
    private View card(int position) {
        // Each call logs in as user 1 and starts a fresh launcher, so a test changes server data
        // before calling it.
        loginAs("13800000001", 1);
        start();
        waitFor(() -> list().getAdapter().getItemCount() == 11);
        // Scrolling binds the card's holder so that its views can be read and clicked.
        list().scrollToPosition(position);
        waitFor(() -> list().findViewHolderForAdapterPosition(position) != null);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addingToCartFromAProductCardChangesTheServerCart() {
        View card = card(1);
        assertTrue(((TextView) card.findViewById(R.id.gridProduct_name)).getText().toString().startsWith("复方感冒灵颗粒"));
        card.findViewById(R.id.cart_add).performClick();
        // The click changes the server cart to three lines, and the app's own cart count follows
        // it.
        waitFor(() -> server.cart(1).size() == 3 && app.getUserInfo().getShopcartnumber() == 3);
        JSONObject line = server.cart(1).getJSONObject(2);
        assertEquals(1, line.getIntValue("pid"));
        assertEquals(1, line.getIntValue("number"));
    }

    @Test
    public void aFullDiscountCardWithIntervalsLabelsItsDeepestDiscount() {
        // Activity 2 is set to interval discounts with tiers 0.9 and 0.85. The card labels the
        // deepest, 0.85, as 8.5折.
        server.set("activities", 2, "bytype", 1);
        server.set("activities", 2, "fulldiscount", 0.9);
        server.set("activities", 2, "afilist", JSONArray.parseArray("[{\"fulldiscount\":0.9},{\"fulldiscount\":0.85}]"));
        View card = card(5);
        assertTrue(((TextView) card.findViewById(R.id.gridProduct_name)).getText().toString().startsWith("健胃消食片"));
        assertEquals("8.5折预估价", ((TextView) card.findViewById(R.id.mzIcon)).getText().toString());
    }

    /** The banner's first page (ViewPager2 tags its fragments "f" + position). */
    private View firstBanner() {
        // Banner pages are looked up in the activity's fragment manager rather than the home
        // frame's, and a page may not have its view yet.
        waitFor(() -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f0");
            return page != null && page.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag("f0").getView().findViewById(R.id.card_view);
    }

    @Test
    public void aBannerOfAProductOpensThatProductButAsksAGuestToLogIn() {
        // Starting without loginAs leaves no user logged in, so the banner click only shows the
        // login toast and starts no screen.
        start();
        firstBanner().performClick();
        assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        loginAs("13800000001", 1);
        start();
        firstBanner().performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductManageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((ProductInfoBean) next.getSerializableExtra("productData")).getId());
    }
}
