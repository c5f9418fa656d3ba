package com.app.qixin.qixinscreen.search;

import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.next;
import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.row;
import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
        assertEquals("复方感冒灵颗粒", text(row(list, 0), R.id.line_prodcutName).split(" ")[0]);
        assertEquals("板蓝根颗粒", text(row(list, 1), R.id.line_prodcutName).split(" ")[0]);

        // 口罩 is sold by store 14 only: nothing in company 13.
        ((EditText) search.findViewById(R.id.user_searchEt)).setText("口罩");
        search.findViewById(R.id.user_searchBtn).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("没有找到相关商品", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.user_searchEt)).setText(" ");
        search.findViewById(R.id.user_searchBtn).performClick();
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
    }
}
