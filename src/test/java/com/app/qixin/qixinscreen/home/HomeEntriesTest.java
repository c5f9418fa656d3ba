/*
 * Walks from the logged-in home page to the screens its entries open, using helpers shared with
 * the user-center test. A notice row opens that notice, and the notice title opens the full list,
 * whose third row opens its own notice. The search entry opens an empty search, and the shop info
 * opens the admin screen. It then starts the store list directly, opens the second store, and
 * checks its products, a product's link and the toolbar title.
 */
package com.app.qixin.qixinscreen.home;

import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.items;
import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.next;
import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.row;
import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.qixin.qixinscreen.activity.StoreListShowActivity;
import com.app.qixin.qixinscreen.admin.AdminManageActivity;
import com.app.qixin.qixinscreen.gonggao.GonggaoManageActivity;
import com.app.qixin.qixinscreen.search.SearchTitleActivity;
import com.app.qixin.qixinscreen.search.SearchTitleActivityTest;
import com.app.qixin.qixinscreen.store.StoreMainActivity;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home page's entries to the notice, search and store screens. */
public class HomeEntriesTest extends ShopTest {

    @Test
    public void homeEntriesOpenTheNoticeSearchAndStoreScreensWithTheServerData() {
        loadConfig();
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The notice list must exist and hold both rows before a row can be clicked.
        waitFor(() -> main.findViewById(R.id.home_gonggaoRv) != null
                && ((RecyclerView) main.findViewById(R.id.home_gonggaoRv)).getAdapter().getItemCount() == 2);

        row(main.findViewById(R.id.home_gonggaoRv), 1).performClick();
        GonggaoManageActivity notice = next(main, GonggaoManageActivity.class);
        assertEquals("新品上架通知", text(notice.getWindow().getDecorView(), R.id.user_gonggaoTitle));

        main.findViewById(R.id.home_gonggaoTitleLy).performClick();
        GonggaoManageActivity notices = next(main, GonggaoManageActivity.class);
        RecyclerView noticeRv = notices.findViewById(R.id.user_gonggaoRv);
        waitFor(() -> noticeRv.getAdapter().getItemCount() == 3);
        assertEquals("资质更新提醒", text(row(noticeRv, 2), R.id.gonggaoTitle));
        row(noticeRv, 2).performClick();
        // This detail is started from the notice list rather than from main, so that list's
        // activity is the one passed to next.
        GonggaoManageActivity third = next(notices, GonggaoManageActivity.class);
        assertEquals("2025-04-15 08:30:00", text(third.getWindow().getDecorView(), R.id.user_gonggaoDate));

        main.findViewById(R.id.homeSearchLy).performClick();
        SearchTitleActivity search = next(main, SearchTitleActivity.class);
        // Opened from the home entry, the search starts with an empty query and no results.
        assertEquals("", ((EditText) search.findViewById(R.id.user_searchEt)).getText().toString());
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.user_searchRv)).getAdapter().getItemCount());

        main.findViewById(R.id.adminInfoLy).performClick();
        AdminManageActivity shop = next(main, AdminManageActivity.class);
        // The shop info is loaded after the screen opens, so the text is waited for rather than
        // read at once.
        waitFor(() -> text(shop.getWindow().getDecorView(), R.id.user_adminInfoTv).startsWith("名称：安泰医药批发有限公司"));

        // The store list (the target of the other home page's store strip) and a store's page.
        StoreListShowActivity stores = Robolectric.buildActivity(StoreListShowActivity.class,
                new Intent(main, StoreListShowActivity.class)).setup().get();
        ListView storeLv = stores.findViewById(R.id.user_storeListLv);
        waitFor(() -> items(storeLv).size() == 2);
        assertEquals(List.of("安泰医药批发有限公司", "济民大药房"), items(storeLv));
        // Position and id 1 pick the second store, 济民大药房, whose page and toolbar title are checked
        // below.
        storeLv.performItemClick(storeLv.getAdapter().getView(1, null, storeLv), 1, 1);
        StoreMainActivity store = next(stores, StoreMainActivity.class);
        RecyclerView productRv = store.findViewById(R.id.user_storeProductRv);
        waitFor(() -> productRv.getAdapter().getItemCount() == 5);
        assertTrue(text(row(productRv, 0), R.id.line_prodcutName).contains("藿香正气水"));
        // The first product row is also checked to open its product, through the search test's
        // shared helper.
        SearchTitleActivityTest.assertOpensProduct(store, row(productRv, 0), 10);
        EnjoyshopToolBar toolbar = store.findViewById(R.id.user_storeToolbar);
        // The toolbar title comes from the chosen store and may arrive after the products, so it
        // is waited for.
        waitFor(() -> "济民大药房".equals(String.valueOf(toolbar.getTitle())));
    }
}
