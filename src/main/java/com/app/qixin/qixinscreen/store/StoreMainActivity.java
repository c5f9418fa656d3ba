/*
 * Two independent requests fill the page: the company info sets the toolbar title, and the shop's
 * products fill productList, which the adapter shares. Both use the adminId from the intent (0 if
 * missing), and they may answer in either order. The user extra may be null. Price display, the
 * user id sent with the product request and the user passed to the detail page all follow this
 * extra, not the app's logged-in user.
 */
package com.app.qixin.qixinscreen.store;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.qixin.adapter.ItemProductShowViewAdapter;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.app.qixin.qixinscreen.userset.PageCallback;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A store's page: its name as the title and its products on shelf, each opening the product.
 */
public class StoreMainActivity extends BaseActivity {

    /**
     * May be null; read once in init and reused later by the click listener.
     */
    UserBean user;
    List<ProductInfoBean> productList = new ArrayList<>();

    /** user may be null (not logged in). */
    public static void actionStart(Activity activity, UserBean user, int adminId) {
        Intent intent = new Intent(activity, StoreMainActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("adminId", adminId);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.user_store;
    }

    @Override
    protected void init() {
        user = (UserBean) getIntent().getSerializableExtra("user");
        // The same id serves as the company for the title and as the shop for the product list.
        int adminId = getIntent().getIntExtra("adminId", 0);
        EnjoyshopToolBar toolbar = findViewById(R.id.user_storeToolbar);
        toolbar.setLeftButtonOnClickListener(v -> onBackPressed());
        RecyclerView productRv = findViewById(R.id.user_storeProductRv);
        ItemProductShowViewAdapter adapter = new ItemProductShowViewAdapter(mContext, productList);
        adapter.setUser(user);
        // Passes true when no user was given or the user's audittype is 1.
        adapter.setShowPrice(user == null || user.getAudittype() == 1);
        adapter.setSupportBuy(app.isSupportBuy());
        adapter.setShowType(ItemProductShowViewAdapter.ITEM_LINERLAYOUT_SHOW);
        adapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void updateItemNotifyItem(int position) {
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onItemViewClick(ProductInfoBean productInfo, int position) {
                ProductManageActivity.actionStartToProductDetail(StoreMainActivity.this, user, 0, productInfo);
            }
        });
        productRv.setLayoutManager(new LinearLayoutManager(mContext));
        productRv.setAdapter(adapter);
        HttpDataRequest.getTbCompanyInfo(adminId, new PageCallback(mContext,
                data -> toolbar.setTitle(JSON.parseObject(data, TbAdminBean.class).getFullname())));
        // Guests are sent as user id 0; the products are appended and the adapter is refreshed
        // once.
        HttpDataRequest.getShopProduct(adminId, user == null ? 0 : user.getId(), new PageCallback(mContext, data -> {
            productList.addAll(JSON.parseArray(data, ProductInfoBean.class));
            adapter.notifyDataSetChanged();
        }));
    }
}
