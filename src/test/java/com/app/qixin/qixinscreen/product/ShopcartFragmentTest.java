/*
 * Tests drive the shopping cart fragment. openCart logs user 1 in, opens product 1's detail and
 * taps its cart button, then builds that recorded intent into a second ProductManageActivity and
 * keeps its ShopcartFragment view in cart. row waits for a bound view holder, typeNumber edits a
 * row's quantity through the AlertDialog, and waitForTotal polls the total text. Assertions
 * compare the shown totals, toasts and discount popup with the server's stored cart.
 */
package com.app.qixin.qixinscreen.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.qixin.data.ProductInfoBean;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopcartFragmentTest extends ShopTest {
    View cart;
    ProductManageActivity host;

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Holders only exist after layout binds them, so this waits for the position; calling it again
     * fetches the holder anew and so follows rebinds.
     */
    View row(int position) {
        RecyclerView rv = cart.findViewById(R.id.shopcartRv);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The quantity field opens an AlertDialog; the text is set in its EditText and confirmed with
     * the positive button.
     */
    void typeNumber(int position, String number) {
        row(position).findViewById(R.id.pro_num).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(number);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    void waitForTotal(String total) {
        waitFor(() -> total.equals(text(cart, R.id.shopcartTotal)));
    }

    /** Opens the cart of user 1 from a product's detail page. */
    void openCart() {
        loadConfig();
        login("13800000001", "123456");
        server.set("products", 2, "stock", 14); // the 14 typed below is the whole stock
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProductManageActivity.actionStartToProductDetail(from, app.getUserInfo(), 0, server.product(1).toJavaObject(ProductInfoBean.class));
        ProductManageActivity detailHost = Robolectric.buildActivity(ProductManageActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Waits until the detail layout with its cart button exists.
        waitFor(() -> detailHost.findViewById(R.id.detail_cardBtn) != null);
        detailHost.findViewById(R.id.detail_cardBtn).performClick();
        // The cart button starts another ProductManageActivity, which is built from the intent the
        // detail host recorded.
        host = Robolectric.buildActivity(ProductManageActivity.class, shadowOf(detailHost).getNextStartedActivity()).setup().get();
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag(ShopcartFragment.class.getName()) != null);
        cart = host.getSupportFragmentManager().findFragmentByTag(ShopcartFragment.class.getName()).getView();
    }

    @Test
    public void cartListsTheServerCartAndNumbersAndChoicesChangeTheTotals() {
        openCart();
        // Worked: 4 × 7.48 = 29.92, plus 19.90 gives 49.82.
        waitForTotal("¥49.82"); // 4 × 7.48 + 19.90
        assertEquals(2, ((RecyclerView) cart.findViewById(R.id.shopcartRv)).getAdapter().getItemCount());
        assertEquals("板蓝根颗粒", text(row(0), R.id.pro_name).substring(0, 5));
        assertEquals("4.0", text(row(0), R.id.pro_num));

        row(0).findViewById(R.id.pro_add).performClick(); // one pack of 2
        // Worked: 6 × 7.48 = 44.88, plus 19.90 gives 64.78.
        waitForTotal("¥64.78");
        assertEquals(6, server.cart(1).getJSONObject(0).getIntValue("number"));

        // Unchoosing row 1 drops its 19.90 from the total and leaves one chosen row in the settle
        // count.
        row(1).findViewById(R.id.prochose).performClick();
        waitForTotal("¥44.88");
        assertEquals("去结算(1)", text(cart, R.id.shopcartSettleBtn));
        row(1).findViewById(R.id.pro_sub).performClick(); // 1 is the pack: no lower
        assertEquals("商品数量不能小于1.0", ShadowToast.getTextOfLatestToast());
        // The refused decrease never reaches the server, which still holds 1.
        assertEquals(1, server.cart(1).getJSONObject(1).getIntValue("number"));

        // 1 is below row 0's pack of 2, so it is refused with the minimum toast.
        typeNumber(0, "1");
        assertEquals("商品数量不能小于2.0", ShadowToast.getTextOfLatestToast());
        typeNumber(0, "14"); // all the stock; 104.72 reaches the 满100减10 coupon
        // Worked: 14 × 7.48 = 104.72, less the 10 coupon gives 94.72.
        waitForTotal("¥94.72");
        assertEquals(14, server.cart(1).getJSONObject(0).getIntValue("number"));

        // The discount popup breaks the total down: the original sum, no full-reduction row, and
        // the coupon as the whole reduction.
        cart.findViewById(R.id.shopcartDiscountBtn).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("¥104.72", text(popup, R.id.orderOriTotalTv));
        assertEquals(View.GONE, popup.findViewById(R.id.fullreductLy).getVisibility());
        assertEquals("¥-10", text(popup, R.id.couponPriceTv));
        assertEquals("使用券 满100减10元\n", text(popup, R.id.couponDetail));
        assertEquals("¥-10", text(popup, R.id.totalReducePriceTv));

        app.getUserInfo().setLicenseTimeout(true);
        // Settling with an expired licence gives a toast and starts no activity.
        cart.findViewById(R.id.shopcartSettleBtn).performClick();
        assertEquals("您的证照已过期，请联系商户更新后再购买！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aLoneDecimalPointIsAskedAgainAndAnInStockRowKeepsItsNumberEditorAfterAnOffShelfRowGoes() {
        // Product 2 is set off shelf before the cart loads, so its row (row 0) has no number
        // editor.
        server.set("products", 2, "state", 0);
        openCart();
        waitFor(() -> row(1).findViewById(R.id.cartNumEdit).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(0).findViewById(R.id.cartNumEdit).getVisibility());

        typeNumber(1, ".");
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());

        // Deleting the off-shelf row moves the in-stock product to position 0, and its editor must
        // stay visible even if that row's view is rebound.
        row(0).findViewById(R.id.ll_item_delete).performClick();
        waitFor(() -> server.cart(1).size() == 1 && ((RecyclerView) cart.findViewById(R.id.shopcartRv)).getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.cartNumEdit).getVisibility());
    }
}
