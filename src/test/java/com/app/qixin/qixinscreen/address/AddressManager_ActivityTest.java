/*
 * Follows the address picker round trip from a product detail. The detail first shows the user's
 * default address; tapping the express line opens AddressManager_Activity, which marks the address
 * in use. Tapping another row closes the picker, and the detail line then shows the chosen
 * address. next and row come from UserCenterFragmentTest, and server and waitFor from the shared
 * test base.
 */
package com.app.qixin.qixinscreen.address;

import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.next;
import static com.app.qixin.qixinscreen.home.UserCenterFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.qixinscreen.product.ProductDetailFragment;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddressManager_ActivityTest extends ShopTest {

    @Test
    public void pickingAnAddressUpdatesTheProductDetailAddressLine() {
        loadConfig();
        login("13800000001", "123456");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Product 1 from the test server is turned into a bean so the detail opens directly,
        // without a product list.
        ProductManageActivity.actionStartToProductDetail(caller, app.getUserInfo(), 0,
                JSON.toJavaObject(server.product(1), ProductInfoBean.class));
        ProductManageActivity host = next(caller, ProductManageActivity.class);
        // The detail fragment is found by its class name tag, and its view holds the address line.
        View detail = host.getSupportFragmentManager().findFragmentByTag(ProductDetailFragment.class.getName()).getView();
        TextView line = detail.findViewById(R.id.expressAddress);
        waitFor(() -> line.getText().toString().equals("河北省石家庄市长安区中山东路100号"));

        detail.findViewById(R.id.expressLy).performClick();
        AddressManager_Activity picker = next(host, AddressManager_Activity.class);
        RecyclerView list = picker.findViewById(R.id.addressRv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Row 0 is the address the detail already shows, so only it carries the chosen mark.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.addressChosed).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.addressChosed).getVisibility());
        row(list, 1).performClick();
        // Picking a row finishes the picker at once; the detail line updates later, hence the wait
        // below.
        assertTrue(picker.isFinishing());
        waitFor(() -> line.getText().toString().equals("河北省保定市竞秀区朝阳北大街25号"));
    }
}
