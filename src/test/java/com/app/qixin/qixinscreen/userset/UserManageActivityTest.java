package com.app.qixin.qixinscreen.userset;

import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.next;
import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
        assertEquals("[3]", server.user(1).getJSONArray("favorites").toString());

        page.findViewById(R.id.user_deleteBtn).performClick();
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.user_editBtn).performClick();
        row(list, 0).findViewById(R.id.itemCollect_chose).performClick();
        page.findViewById(R.id.user_deleteBtn).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("[]", server.user(1).getJSONArray("favorites").toString());
        assertEquals("暂无收藏商品", ((TextView) page.findViewById(R.id.user_infoTv)).getText().toString());
    }

    @Test
    public void clearingTheHistoryClearsItOnTheServer() {
        loadConfig();
        login("13800000001", "123456");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserManageActivity.actionStart(caller, 8);
        UserManageActivity page = next(caller, UserManageActivity.class);
        RecyclerView list = page.findViewById(R.id.user_listRv);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        page.findViewById(R.id.user_clearBtn).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("暂无浏览记录", ((TextView) page.findViewById(R.id.user_infoTv)).getText().toString());
        assertEquals(2, server.table("browselogs").getJSONObject(0).getIntValue("uid"));
        assertEquals(1, server.table("browselogs").size());
    }
}
