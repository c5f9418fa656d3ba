/*
 * Robolectric tests drive the product detail screen against ShopTest's test server. Each test
 * loads the config, logs a user in and opens ProductManageActivity through
 * actionStartToProductDetail, then checks the fragment's views, popups and toasts, and the cart,
 * favourites and orders the server has stored. open sets the host and detail fields that text,
 * click and popup read, so those helpers only work after an open. Price and stock text follow the
 * store's sale price type, which initAppMeunu switches before the second open in the first test.
 */
package com.app.qixin.qixinscreen.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.pay.OrderPayManageActivity;
import com.app.qixin.qixinscreen.popup.ProductConfirmPopup;
import com.syderen.drugshop.ShopTest;
import com.syderen.drugshop.callback.SimpleCallback;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailFragmentTest extends ShopTest {
    /**
     * Replaced by every open (and by the share test), so the helpers always read the detail screen
     * opened last.
     */
    ProductManageActivity host;
    ProductDetailFragment detail;

    /** Opens the detail the way product lists do and waits for the server's answer (the store row). */
    void open(UserBean user, int pid) {
        // Robolectric records started intents rather than launching them, so a plain Activity
        // makes the launch and its recorded intent is built into a real ProductManageActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProductManageActivity.actionStartToProductDetail(from, user, 0, server.product(pid).toJavaObject(ProductInfoBean.class));
        host = Robolectric.buildActivity(ProductManageActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The fragment is found by its class-name tag, and the wait also needs the expected store
        // name, which is only filled in once the detail request has answered, so later assertions
        // see server data.
        waitFor(() -> (detail = (ProductDetailFragment) host.getSupportFragmentManager()
                .findFragmentByTag(ProductDetailFragment.class.getName())) != null && detail.getView() != null
                && "安泰医药批发有限公司".equals(text(R.id.store_name)));
    }

    String text(int id) {
        return ((TextView) detail.getView().findViewById(id)).getText().toString();
    }

    void click(int id) {
        detail.getView().findViewById(id).performClick();
        // An always-true condition makes waitFor a single settling step after the click rather
        // than a wait on some state.
        waitFor(() -> true);
    }

    PopupWindow popup() {
        // Popups are recorded on the application shadow, so this returns the latest one shown
        // anywhere; if nothing new opened, the earlier popup comes back again, which
        // expiredLicenceBlocksBuying relies on.
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void detailShowsNameImagesAndPriceAndStockBySalePriceType() {
        loadConfig();
        login("13800000001", "123456");
        open(app.getUserInfo(), 1);
        // The name view holds more text after the name, so only its first seven characters are
        // compared.
        assertEquals("复方感冒灵颗粒", text(R.id.productDetailName).substring(0, 7));
        // Worked: 12.50 × 0.85 = 10.625, shown as 10.63.
        assertEquals("¥10.63/盒", text(R.id.productDetailPrice)); // 12.50 at 8.5折
        assertEquals("总库存500.0盒", text(R.id.productDetai_stock));
        ViewPager images = detail.getView().findViewById(R.id.productDetailImgs);
        // The pager and the thumbnail list below both show the product's two images.
        assertEquals(2, images.getAdapter().getCount());
        assertEquals(2, ((RecyclerView) detail.getView().findViewById(R.id.productsDetailImgs)).getAdapter().getItemCount());
        // Waits until the first image has a drawable, that is, until image loading for the pager
        // has finished.
        waitFor(() -> detail.productImages.get(0).getDrawable() != null);

        // A one-element array, because the anonymous callback may only capture effectively final
        // locals.
        boolean[] loaded = {false};
        app.initAppMeunu(15, new SimpleCallback() { // a store that sells by the pack (salePriceType 1)
            @Override
            public void succcess(String result) {
                loaded[0] = true;
            }
        });
        // The second open happens only after the menu load succeeds, so the detail reads the
        // pack-selling store's settings.
        waitFor(() -> loaded[0]);
        open(app.getUserInfo(), 6);
        assertEquals("¥58", text(R.id.productDetailPrice)); // 5.80 × pack of 10
        assertEquals("总库存60.0", text(R.id.productDetai_stock)); // 600 in packs
    }

    @Test
    public void addToCartRefusesPartPacksThenChangesServerCartAndBadge() {
        loadConfig();
        login("13800000001", "123456");
        open(app.getUserInfo(), 6);
        // User 1's seeded server cart has two rows, so the badge starts at 2.
        assertEquals("2", detail.cartNumBadge.getText().toString());
        click(R.id.deatil_addCart);
        ProductConfirmPopup buy = (ProductConfirmPopup) popup();
        EditText number = buy.getContentView().findViewById(R.id.productbuy_num);
        // The quantity starts at the product's pack size of 10.
        assertEquals("10.0", number.getText().toString());
        // Tapping the number opens an AlertDialog with an EditText for typing a quantity.
        number.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("3");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // 3 is not a whole multiple of the 10 minimum, so a toast shows and the field keeps 10.0.
        assertEquals("最小购买量是10.0,请填写整数倍", ShadowToast.getTextOfLatestToast());
        assertEquals("10.0", number.getText().toString());

        buy.getContentView().findViewById(R.id.productConfirm).performClick();
        // The badge goes from 2 to 3 although 10 units are added, so it counts cart rows, not
        // units.
        waitFor(() -> "3".equals(detail.cartNumBadge.getText().toString()));
        assertEquals(View.VISIBLE, detail.cartNumBadge.getVisibility());
        JSONArray cart = server.cart(1);
        // The new line is appended as the cart's third entry, index 2.
        assertEquals(6, cart.getJSONObject(2).getIntValue("pid"));
        assertEquals(10, cart.getJSONObject(2).getIntValue("number"));
        assertFalse(buy.isShowing());
    }

    @Test
    public void aMinimumPurchaseAboveThePackHoldsAndABareDecimalPointIsRefused() {
        loadConfig();
        login("13800000001", "123456");
        server.set("products", 5, "minbuynumber", 10); // packs of 5, at least 10
        open(app.getUserInfo(), 5);
        click(R.id.deatil_addCart);
        ProductConfirmPopup buy = (ProductConfirmPopup) popup();
        EditText number = buy.getContentView().findViewById(R.id.productbuy_num);
        assertEquals("10.0", number.getText().toString());
        // "." is not a number and 5 is one pack but below the 10 minimum; after each, the field is
        // checked to still read 10.0.
        for (String typed : new String[] {".", "5"}) {
            number.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(typed);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> true);
            assertEquals("10.0", number.getText().toString());
        }
        // Only the toast from the last input, 5, is checked.
        assertEquals("团购商品最少购买10.0", ShadowToast.getTextOfLatestToast());

        buy.getContentView().findViewById(R.id.productConfirm).performClick();
        // Waits for the third cart row, which confirming the default 10 creates.
        waitFor(() -> server.cart(1).size() == 3);
        assertEquals(10, server.cart(1).getJSONObject(2).getIntValue("number"));
    }

    @Test
    public void shareBeforeTheDetailHasArrivedDoesNothing() {
        loadConfig();
        login("13800000001", "123456");
        // Turns on the share button through the loaded config map.
        app.getAppConfigMapList().put("supportShare", "true");
        // The server drops the detail request, so the product data never arrives.
        server.dropped.add("app/getProductDetailDataByBussinessType");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProductManageActivity.actionStartToProductDetail(from, app.getUserInfo(), 0, server.product(1).toJavaObject(ProductInfoBean.class));
        host = Robolectric.buildActivity(ProductManageActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Unlike open, this waits only for the view, because the store name never comes without
        // the detail answer.
        waitFor(() -> (detail = (ProductDetailFragment) host.getSupportFragmentManager()
                .findFragmentByTag(ProductDetailFragment.class.getName())) != null && detail.getView() != null);
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.detail_shareBtn).getVisibility());
        click(R.id.detail_shareBtn);
        // A share tap with no data must leave the host running rather than finishing it.
        assertFalse(host.isFinishing());
    }

    @Test
    public void collectTogglesTheServerFavourite() {
        loadConfig();
        login("13800000001", "123456");
        open(app.getUserInfo(), 1);
        // Each click flips the favourite; the waits poll the server's favourites array of user 1
        // for product 1.
        click(R.id.detail_collectBtn);
        waitFor(() -> server.user(1).getJSONArray("favorites").contains(1));
        click(R.id.detail_collectBtn);
        waitFor(() -> !server.user(1).getJSONArray("favorites").contains(1));
    }

    @Test
    public void expiredLicenceBlocksBuying() {
        loadConfig();
        login("13800000001", "123456");
        open(app.getUserInfo(), 1);
        // With a valid licence, the buy button opens the confirm popup.
        click(R.id.detail_buyBtn);
        PopupWindow shown = popup();
        assertTrue(shown instanceof ProductConfirmPopup);

        UserBean user = app.getUserInfo();
        // The flag is set on the user object passed to the next open, so the new detail screen
        // sees an expired licence.
        user.setLicenseTimeout(true);
        open(user, 1);
        click(R.id.detail_buyBtn);
        assertEquals("您的证照已过期，请联系商户更新后再购买！", ShadowToast.getTextOfLatestToast());
        // The same popup object is still the latest one, which proves no new popup opened after
        // the toast.
        assertSame(shown, popup());
    }

    @Test
    public void groupBuyProductListsTheOpenTeam() {
        loadConfig();
        login("13800000001", "123456");
        open(app.getUserInfo(), 7);
        // The team section only becomes visible after product 7's group-buy team data has arrived.
        waitFor(() -> detail.getView().findViewById(R.id.groupTeamLy).getVisibility() == View.VISIBLE);
        RecyclerView teams = detail.getView().findViewById(R.id.productTeamRv);
        assertEquals(1, teams.getAdapter().getItemCount());
        waitFor(() -> teams.findViewHolderForAdapterPosition(0) != null);
        // Each team row holds its own nested list of member names, which must be bound separately.
        RecyclerView names = teams.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.userNameRv);
        waitFor(() -> names.findViewHolderForAdapterPosition(0) != null);
        assertEquals("康宁大药房", ((TextView) names.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.userName)).getText());
        assertEquals("¥22.0/瓶", text(R.id.groupBuyPriceTv));
    }

    @Test
    public void aBranchStoreJoinsTheOpenTeamWithItsOrder() {
        loadConfig();
        // Logs in as user 5, the account whose order is then checked.
        login("13800000005", "123456");
        open(app.getUserInfo(), 7);
        RecyclerView teams = detail.getView().findViewById(R.id.productTeamRv);
        waitFor(() -> teams.findViewHolderForAdapterPosition(0) != null);
        teams.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.joinGroup).performClick();
        View buy = popup().getContentView();
        buy.findViewById(R.id.productbuy_add).performClick();
        // The quantity starts at 1, so two taps make 3, and 3 × 22 = 66 is the amount compared
        // with the store minimum.
        buy.findViewById(R.id.productbuy_add).performClick(); // 3 × 22 reach the store's 50 yuan minimum
        buy.findViewById(R.id.productConfirm).performClick();
        // Confirming starts the pay screen from the host, and that recorded intent is built into a
        // real OrderPayManageActivity.
        OrderPayManageActivity pay = Robolectric.buildActivity(OrderPayManageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // A non-empty total shows that the pay screen has loaded its order data before submitting.
        waitFor(() -> ((TextView) pay.findViewById(R.id.confirmTotalTv)).getText().length() > 0);
        pay.findViewById(R.id.confirmSubmitBtn).performClick();
        waitFor(() -> server.orders(5).size() == 1);
        // The stored order carries the joined team's code, which links it to the open team.
        assertEquals("T20250001", server.orders(5).getJSONObject(0).getString("groupTeamCode"));
    }
}
