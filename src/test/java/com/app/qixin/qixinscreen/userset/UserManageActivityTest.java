/*
 * Tests the favourites and browse-history list page, opened with actionStart type 7 for favourites
 * and 8 for history. Deleting chosen rows must change the server's favourites array, clearing
 * history must remove the user's browselogs rows, and products opened on the detail page must lead
 * the history list. openProduct waits until the detail has answered before the next step runs.
 */
package com.app.qixin.qixinscreen.userset;

import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.next;
import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.row;
import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.qixinscreen.pay.OrderPayTest;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserManageActivityTest extends ShopTest {

    @Test
    public void removingAChosenFavouriteRemovesItOnTheServer() {
        loadConfig();
        login("13800000001", "123456");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserManageActivity.actionStart(caller, 7);
        UserManageActivity page = next(caller, UserManageActivity.class);
        RecyclerView list = page.findViewById(R.id.user_listRv);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The seed gives user 1 one favourite, product 3.
        assertEquals("[3]", server.user(1).getJSONArray("favorites").toString());

        // Delete with nothing chosen only gives a toast.
        page.findViewById(R.id.user_deleteBtn).performClick();
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());

        // Edit mode shows each row's choose control, which is then tapped.
        page.findViewById(R.id.user_editBtn).performClick();
        row(list, 0).findViewById(R.id.itemCollect_chose).performClick();
        page.findViewById(R.id.user_deleteBtn).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("[]", server.user(1).getJSONArray("favorites").toString());
        // An emptied list shows the empty-favourites text.
        assertEquals("暂无收藏商品", ((TextView) page.findViewById(R.id.user_infoTv)).getText().toString());
    }

    /** Opens the product's detail page and waits for the server's answer (the store row). */
    private void openProduct(int pid) {
        ProductManageActivity detail = OrderPayTest.start(ProductManageActivity.class, a -> ProductManageActivity.actionStartToProductDetail(
                a, app.getUserInfo(), 0, server.product(pid).toJavaObject(ProductInfoBean.class)));
        waitFor(() -> "安泰医药批发有限公司".equals(((TextView) detail.findViewById(R.id.store_name)).getText().toString()));
    }

    @Test
    public void openedProductsLeadTheHistoryAndClearingClearsItOnTheServer() {
        loadConfig();
        login("13800000001", "123456");
        openProduct(2);
        // Four rows follow: the reopened product 1 at the top, then 2, then the seeded entries.
        openProduct(1); // already in the history: moves to the top
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserManageActivity.actionStart(caller, 8);
        UserManageActivity page = next(caller, UserManageActivity.class);
        RecyclerView list = page.findViewById(R.id.user_listRv);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertTrue(text(row(list, 0), R.id.itembrowse_productName).contains("复方感冒灵颗粒"));
        assertTrue(text(row(list, 1), R.id.itembrowse_productName).contains("板蓝根颗粒"));
        page.findViewById(R.id.user_clearBtn).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("暂无浏览记录", ((TextView) page.findViewById(R.id.user_infoTv)).getText().toString());
        // Clearing removes only user 1's logs; the one row left belongs to user 2.
        assertEquals(2, server.table("browselogs").getJSONObject(0).getIntValue("uid"));
        assertEquals(1, server.table("browselogs").size());
    }

    /** Opens the list page (7 favourites, 8 history), taps its first two rows in edit mode and deletes them. */
    private void deleteFirstTwoRows(Activity caller, int type, int rows) {
        UserManageActivity.actionStart(caller, type);
        UserManageActivity page = next(caller, UserManageActivity.class);
        RecyclerView list = page.findViewById(R.id.user_listRv);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        page.findViewById(R.id.user_editBtn).performClick();
        // In edit mode a tap anywhere on a row chooses it, not only on the choose control.
        row(list, 0).performClick();
        row(list, 1).performClick();
        page.findViewById(R.id.user_deleteBtn).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == rows - 2);
    }

    @Test
    public void inEditModeTappingTwoRowsChoosesBothForDeleting() {
        // Two favourites are set before login, so the favourites page starts with exactly two
        // rows.
        server.set("users", 1, "favorites", JSONArray.parseArray("[3,1]"));
        loadConfig();
        login("13800000001", "123456");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        deleteFirstTwoRows(caller, 7, 2);
        assertEquals("[]", server.user(1).getJSONArray("favorites").toString());
        // History starts with three rows for user 1, so deleting two leaves one.
        deleteFirstTwoRows(caller, 8, 3);
        assertEquals(1, server.table("browselogs").stream().filter(r -> ((JSONObject) r).getIntValue("uid") == 1).count());
    }
}
