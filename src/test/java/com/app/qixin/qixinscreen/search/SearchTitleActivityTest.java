/*
 * Tests the product search screen, which is opened with SearchTitleActivity.actionStart for
 * company 13 and the keyword shown, and launched from the recorded intent by next. The list must
 * hold only that company's matches, an empty result and blank input each give a toast, and without
 * a logged-in user the cart controls in the rows ask for a login. assertOpensProduct is public and
 * static; it taps a row and checks the detail intent.
 */
package com.app.qixin.qixinscreen.search;

import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.next;
import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.row;
import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTitleActivityTest extends ShopTest {

    @Test
    public void searchListsOnlyTheMatchingProductsOfTheCompany() {
        loadConfig();
        login("13800000001", "123456");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SearchTitleActivity.actionStart(caller, 13, "颗粒", "search_product", 0, 0);
        SearchTitleActivity search = next(caller, SearchTitleActivity.class);
        RecyclerView list = search.findViewById(R.id.user_searchRv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        // The name line holds more after a space, so only its first word is compared.
        assertEquals("复方感冒灵颗粒", text(row(list, 0), R.id.line_prodcutName).split(" ")[0]);
        assertEquals("板蓝根颗粒", text(row(list, 1), R.id.line_prodcutName).split(" ")[0]);
        // Tapping the second row must open product 2.
        assertOpensProduct(search, row(list, 1), 2);

        // 口罩 is sold by store 14 only: nothing in company 13.
        ((EditText) search.findViewById(R.id.user_searchEt)).setText("口罩");
        search.findViewById(R.id.user_searchBtn).performClick();
        // No matches empties the list and shows the not-found toast.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("没有找到相关商品", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.user_searchEt)).setText(" ");
        search.findViewById(R.id.user_searchBtn).performClick();
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAUserTheRowsCartControlsAskToLogIn() {
        loadConfig();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SearchTitleActivity.actionStart(caller, 13, "颗粒", "search_product", 0, 0);
        SearchTitleActivity search = next(caller, SearchTitleActivity.class);
        RecyclerView list = search.findViewById(R.id.user_searchRv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).findViewById(R.id.cartnumberEt).performClick();
        assertEquals("您还未登录，请先去登录", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the next assertion prove that the add button raised its own
        // toast.
        ShadowToast.reset();
        row(list, 0).findViewById(R.id.cart_add).performClick();
        assertEquals("您还未登录，请先去登录", ShadowToast.getTextOfLatestToast());
    }

    /** A tap on a product row (its pLy fills the row) opens that product's detail. */
    public static void assertOpensProduct(Activity from, View row, int pid) {
        row.findViewById(R.id.pLy).performClick();
        // The tap is recorded as an intent from the given activity rather than launched.
        Intent detail = shadowOf(from).getNextStartedActivity();
        assertEquals(ProductManageActivity.class.getName(), detail.getComponent().getClassName());
        // The product travels as the serializable productData extra, and its id must be the
        // expected pid.
        assertEquals(pid, ((ProductInfoBean) detail.getSerializableExtra("productData")).getId());
    }
}
