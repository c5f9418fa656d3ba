/*
 * Tests the pages that HomeMenuManageActivity hosts, opening each as the app does. A test opens
 * the home page as user 1, walks the view tree for the grid whose adapter is HomeCategoryAdapter2,
 * clicks the named entry and builds the started page with Screens.started. Ids that no page passes
 * are started directly through actionStart. rows() counts laid-out children, and the tall h2000dp
 * screen lets all the counted rows be laid out.
 */
package com.app.qixin.qixinscreen.homemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.qixin.adapter.HomeCategoryAdapter2;
import com.app.qixin.data.CategoryHome;
import com.app.qixin.qixinscreen.home.MainActivity;
import com.syderen.drugshop.Screens;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Each menu id the home page's menu grid and the user centre pass, opened as the app opens it. */
@Config(qualifiers = "h2000dp")
public class HomeMenuManageActivityTest extends ShopTest {

    @Test
    public void productMenusListTheServersProducts() {
        MainActivity main = homeOfUser1();
        // The often-bought page is awaited at eight rows, and each of the eight products must
        // appear in its text.
        String often = rows(menu(main, "常购商品"), 8);
        for (String name : new String[]{"复方感冒灵颗粒", "板蓝根颗粒", "布洛芬缓释胶囊", "蒙脱石散", "健胃消食片", "阿司匹林肠溶片", "复方丹参滴丸", "电子体温计"}) {
            assertTrue(name, often.contains(name));
        }
        String hot = rows(menu(main, "热卖商品"), 5);
        // The hot page has five rows, including two of the products above and leaving out another.
        assertTrue(hot.contains("复方丹参滴丸") && hot.contains("电子体温计") && !hot.contains("板蓝根颗粒"));
        assertTrue(rows(menu(main, "双倍积分"), 1).contains("阿司匹林肠溶片"));
        String jifen = rows(menu(main, "积分换购"), 2);
        // (?s) lets . match line breaks. Each points-exchange row ends with its price in points on
        // a line of its own.
        assertTrue(jifen, jifen.matches("(?s).*布洛芬缓释胶囊.*\n150积分\n.*电子体温计.*\n200积分\n"));
        // no page passes id 2: opened through the starter
        HomeMenuManageActivity.actionStart(main, HomeMenuManageActivity.FRAGMENT_MAINEXCHANGE, 13, null);
        String exchange = rows(Screens.started(main, HomeMenuManageActivity.class), 2);
        assertTrue(exchange, exchange.matches("(?s).*电子体温计.*¥9.9.*维生素C片.*¥2.5.*"));
    }

    @Test
    public void invitationShowsTheUsersLink() {
        HomeMenuManageActivity invite = menu(homeOfUser1(), "邀请有奖");
        waitFor(() -> invite.findViewById(R.id.yaoqingLinkTv) != null);
        // The link is the invitation base path followed by company 13, user 1 and the user's link
        // id.
        assertEquals(app.getYaoqingServerUrlPath() + "open/ulink?companyID=13&uid=1&linkid=usr187ivb2josllh",
                ((TextView) invite.findViewById(R.id.yaoqingLinkTv)).getText().toString());
    }

    @Test
    public void aClaimedCouponIsTakenOnTheServerAndListedAmongTheUsersCoupons() {
        MainActivity main = homeOfUser1();
        HomeMenuManageActivity centre = menu(main, "领券中心");
        // In couponRows' format the first coupon is already claimed and the second can still be
        // claimed.
        waitFor(() -> "满100减10\n已领取|满300减40\n立即领取|".equals(couponRows(centre)));
        RecyclerView list = centre.findViewById(R.id.menuRv);
        list.getChildAt(1).findViewById(R.id.couponGetTv).performClick();
        waitFor(() -> "满100减10\n已领取|满300减40\n已领取|".equals(couponRows(centre)));
        // The claim must also reach the server: user 1's coupon ids now contain 5.
        assertTrue(server.user(1).getJSONArray("couponids").contains(5));
        // id 3 is the same centre, reached by no page: opened through the starter
        HomeMenuManageActivity.actionStart(main, HomeMenuManageActivity.FRAGMENT_YOUHUIQUAN, 13, null);
        HomeMenuManageActivity again = Screens.started(main, HomeMenuManageActivity.class);
        waitFor(() -> "满100减10\n已领取|满300减40\n已领取|".equals(couponRows(again)));

        main.findViewById(R.id.userBtn).performClick();
        waitFor(() -> main.findViewById(R.id.userCouponLy) != null);
        // The user's coupon list has three rows, the newly claimed one among them.
        String mine = rows(Screens.open(main, R.id.userCouponLy, HomeMenuManageActivity.class), 3);
        assertTrue(mine, mine.contains("满100可用") && mine.contains("满200可用") && mine.contains("满300可用"));
    }

    @Test
    public void aDrawSpendsPointsAndListsThePrize() {
        HomeMenuManageActivity wheel = menu(homeOfUser1(), "积分抽奖");
        waitFor(() -> wheel.findViewById(R.id.wheelPrizesTv) != null
                && ((TextView) wheel.findViewById(R.id.wheelPrizesTv)).getText().toString().startsWith("每次抽奖消耗50积分"));
        wheel.findViewById(R.id.wheelDrawBtn).performClick();
        TextView result = wheel.findViewById(R.id.wheelResultTv);
        waitFor(() -> result.getText().length() > 0);
        // The prize is not fixed by the test; it is read back from the server's first prize
        // history record.
        String prize = server.table("prizehistory").getJSONObject(0).getString("prizename");
        assertEquals("抽中：" + prize, result.getText().toString());
        // 1150 is the balance after one draw of 50 points, and the server holds the same value.
        assertEquals("我的积分：1150", ((TextView) wheel.findViewById(R.id.wheelJifenTv)).getText().toString());
        assertEquals(1150, server.user(1).getIntValue("integral"));

        // The toolbar's right button switches to DrawPrizeListFragment, whose first row must name
        // the same prize.
        wheel.findViewById(R.id.toolbar_rightButton).performClick();
        waitFor(() -> Screens.fragment(wheel, DrawPrizeListFragment.class) != null);
        assertTrue(rows(wheel, 1).startsWith("抽中：" + prize + "\n"));
    }

    private MainActivity homeOfUser1() {
        loadConfig();
        login("13800000001", "123456");
        return Screens.home();
    }

    /** Taps the named entry of the home page's menu grid and builds the page it starts. */
    private HomeMenuManageActivity menu(MainActivity main, String name) {
        // The grid appears only after the home page's menu has loaded, so it is awaited before it
        // is searched.
        waitFor(() -> menuGrid(main.getWindow().getDecorView()) != null);
        GridView grid = menuGrid(main.getWindow().getDecorView());
        ListAdapter menus = grid.getAdapter();
        // Every entry whose name matches is clicked, because there is no break. A name that
        // matches nothing clicks nothing.
        for (int i = 0; i < menus.getCount(); i++) {
            if (((CategoryHome) menus.getItem(i)).getName().equals(name)) {
                menus.getView(i, null, grid).performClick();
            }
        }
        return Screens.started(main, HomeMenuManageActivity.class);
    }

    /**
     * A depth-first search in child order that returns the first matching grid, or null if the
     * tree has none.
     */
    private static GridView menuGrid(View view) {
        if (view instanceof GridView && ((GridView) view).getAdapter() instanceof HomeCategoryAdapter2) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = menuGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    /** The texts of the page's list once it shows the given number of rows. */
    private static String rows(Activity page, int count) {
        // getChildCount counts laid-out rows, not adapter items, so count must equal what the
        // screen shows.
        waitFor(() -> page.findViewById(R.id.menuRv) != null && ((RecyclerView) page.findViewById(R.id.menuRv)).getChildCount() == count);
        return Screens.text(page.findViewById(R.id.menuRv));
    }

    /** Each coupon-centre row as its rule and its claim button, "|" after each. */
    private static String couponRows(Activity page) {
        RecyclerView list = page.findViewById(R.id.menuRv);
        StringBuilder out = new StringBuilder();
        // The null check keeps the result empty until the list exists, so the waits that compare
        // against it simply keep polling.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.couponDes)).getText()).append('\n')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.couponGetTv)).getText()).append('|');
        }
        return out.toString();
    }
}
