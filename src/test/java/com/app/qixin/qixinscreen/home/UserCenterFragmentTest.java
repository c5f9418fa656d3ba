/*
 * Walks the user centre's entries, first for a store user and then for a salesman. It also
 * provides static helpers that other tests reuse. Each entry click starts an activity. next()
 * takes that intent from the Robolectric shadow, checks its target class and builds the activity
 * from it, so each page sees the extras the app passed. row() forces a layout pass, so that list
 * rows of an activity that was never drawn can be read.
 */
package com.app.qixin.qixinscreen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.address.AddressManager_Activity;
import com.app.qixin.qixinscreen.admin.AdminManageActivity;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.app.qixin.qixinscreen.repalceorder.RepalceOrderActivity;
import com.app.qixin.qixinscreen.userset.UserManageActivity;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class UserCenterFragmentTest extends ShopTest {

    /** Builds the screen that the last click on from started, with the intent it was started with. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be taken only once. If nothing was started, the next line throws a
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Row i of a list, after a layout pass. */
    public static View row(RecyclerView list, int i) {
        // Measures the list at an exact 1080px width and up to 20000px height, then lays it out,
        // so the rows get bound even in an undrawn window. If i is not bound, the next step throws
        // a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        // The adapter is checked on every pass, so a list without an adapter yields an empty list.
        // Each item is turned into text with String.valueOf.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    /** The launcher with the logged-in user, switched to the user centre tab. */
    private View userCentre(MainActivity main) {
        main.findViewById(R.id.userBtn).performClick();
        // The fragment must exist, must not be hidden by another tab and must have its view; any
        // one of these alone is not enough to read its entries.
        waitFor(() -> {
            UserCenterFragment f = (UserCenterFragment) main.getSupportFragmentManager().findFragmentByTag(UserCenterFragment.class.getName());
            return f != null && !f.isHidden() && f.getView() != null;
        });
        return main.getSupportFragmentManager().findFragmentByTag(UserCenterFragment.class.getName()).getView();
    }

    private <T extends Activity> T open(MainActivity main, View centre, int entry, Class<T> screen) {
        centre.findViewById(entry).performClick();
        return next(main, screen);
    }

    private static String info(Activity page) {
        return text(page.getWindow().getDecorView(), R.id.user_infoTv);
    }

    @Test
    public void userCentreEntriesOpenTheirPagesWithTheServerData() {
        // Loads the config and logs in before the launcher is built, so the launcher starts with
        // user 1.
        loadConfig();
        login("13800000001", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> main.findViewById(R.id.homeSearchLy) != null);
        // Both flags are set after the launcher is built and before the user centre is first
        // shown.
        app.getAppConfigMapList().put("branchstore", "true");
        app.getAppConfigMapList().put("helpCustomerOrder", "true");
        View centre = userCentre(main);
        // The replace-order entry stays hidden for user 1 despite helpCustomerOrder; the salesman
        // below gets it.
        assertEquals(View.GONE, centre.findViewById(R.id.center_replacePayLy).getVisibility());

        UserManageActivity favourites = open(main, centre, R.id.collectcenter, UserManageActivity.class);
        RecyclerView favouriteRv = favourites.findViewById(R.id.user_listRv);
        waitFor(() -> favouriteRv.getAdapter().getItemCount() == 1);
        assertTrue(text(row(favouriteRv, 0), R.id.itemCollect_productName).contains("布洛芬缓释胶囊"));

        UserManageActivity history = open(main, centre, R.id.footprint, UserManageActivity.class);
        RecyclerView historyRv = history.findViewById(R.id.user_listRv);
        waitFor(() -> historyRv.getAdapter().getItemCount() == 3);
        assertTrue(text(row(historyRv, 0), R.id.itembrowse_productName).contains("复方丹参滴丸"));

        UserManageActivity profile = open(main, centre, R.id.userheadInfoLy, UserManageActivity.class);
        // The text is passed as the assertion message, so a failure shows what the page actually
        // said.
        assertTrue(info(profile), info(profile).contains("名称：康宁大药房\n账号：13800000001\n会员等级：黄金会员"));

        UserManageActivity invoices = open(main, centre, R.id.center_invoicePayLy, UserManageActivity.class);
        // The invoice list fills asynchronously, so the count is awaited before the contents are
        // compared.
        waitFor(() -> items(invoices.findViewById(R.id.user_simpleLv)).size() == 2);
        assertEquals(List.of("企业：康宁大药房有限公司", "个人：张明"), items(invoices.findViewById(R.id.user_simpleLv)));

        UserManageActivity licences = open(main, centre, R.id.center_zizhiLy, UserManageActivity.class);
        assertEquals("营业执照到期日：2035-12-31\n经营许可证到期日：2035-12-31", info(licences));

        UserManageActivity branches = open(main, centre, R.id.getbranchLy, UserManageActivity.class);
        waitFor(() -> items(branches.findViewById(R.id.user_simpleLv)).size() == 1);
        assertEquals("康宁大药房长安分店（13800000005）", items(branches.findViewById(R.id.user_simpleLv)).get(0));

        AddressManager_Activity addresses = open(main, centre, R.id.center_address, AddressManager_Activity.class);
        RecyclerView addressRv = addresses.findViewById(R.id.addressRv);
        waitFor(() -> addressRv.getAdapter().getItemCount() == 2);
        assertEquals("张明  13800000001", text(row(addressRv, 0), R.id.addressName));

        AdminManageActivity shop = open(main, centre, R.id.center_service, AdminManageActivity.class);
        waitFor(() -> text(shop.getWindow().getDecorView(), R.id.user_adminInfoTv).contains("开户银行：中国工商银行石家庄分行"));

        UserManageActivity settings = open(main, centre, R.id.center_set, UserManageActivity.class);
        assertEquals("当前账号：13800000001", info(settings));
        // Logout clears the user at once and starts the launcher again.
        settings.findViewById(R.id.user_logoutBtn).performClick();
        assertNull(app.getUserInfo());
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // A salesman gets 代客下单: his customers, and for one of them the products in replacement mode.
        login("13800000004", "123456");
        // Waits for user 4 to be stored, then cycles the launcher so that the user centre is
        // rebuilt for the salesman.
        waitFor(() -> app.getUserInfo() != null && app.getUserInfo().getId() == 4);
        controller.pause().resume();
        centre = userCentre(main);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.center_replacePayLy).getVisibility());
        RepalceOrderActivity customers = open(main, centre, R.id.center_replacePayLy, RepalceOrderActivity.class);
        ListView customerLv = customers.findViewById(R.id.user_customerLv);
        waitFor(() -> items(customerLv).size() == 2);
        assertEquals(List.of("康宁大药房（13800000001）", "便民诊所（13800000002）"), items(customerLv));
        // The item click uses a fresh view from the adapter for position 0, the first customer, so
        // the list does not need to be laid out.
        customerLv.performItemClick(customerLv.getAdapter().getView(0, null, customerLv), 0, 0);
        // The customer list starts the same activity class again, this time showing that
        // customer's products.
        RepalceOrderActivity products = next(customers, RepalceOrderActivity.class);
        RecyclerView productRv = products.findViewById(R.id.user_replaceProductRv);
        waitFor(() -> productRv.getAdapter().getItemCount() == 10);
        row(productRv, 0).findViewById(R.id.line_productImg).performClick();
        Intent detail = shadowOf(products).getNextStartedActivity();
        assertEquals(ProductManageActivity.class.getName(), detail.getComponent().getClassName());
        // The product detail is opened in business type 1, and carries the chosen customer (user
        // 1) as showUser.
        assertEquals(1, detail.getIntExtra("bussinessType", 0));
        assertEquals(1, ((UserBean) detail.getSerializableExtra("showUser")).getId());
    }
}
