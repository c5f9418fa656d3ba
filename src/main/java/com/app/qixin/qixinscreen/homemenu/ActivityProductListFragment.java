/*
 * Shows a two-column product grid for one home menu entry, passed in as a serialized CategoryHome
 * under "homecategory". initView builds the adapter from the user's audit state and the app's buy
 * and points settings. initData picks one of four product requests from the menu name, fills
 * productList, which the adapter was given when it was built, and then refreshes it. A missing
 * category falls back to the often-bought list for both the title and the data.
 */
package com.app.qixin.qixinscreen.homemenu;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.adapter.ItemProductShowViewAdapter;
import com.app.qixin.data.CategoryHome;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 首页菜单的商品列表（常购、菜单商品、团购、双倍积分），按传入菜单的名称取对应的数据，可直接加购。
 */
public class ActivityProductListFragment extends BaseFragment {
    EnjoyshopToolBar menuToolbar;
    RecyclerView menuRv;
    ItemProductShowViewAdapter productAdapter;
    List<ProductInfoBean> productList = new ArrayList<>();
    /**
     * Null when the argument is absent; both the toolbar title and the request choice then use the
     * often-bought defaults.
     */
    CategoryHome categoryHome;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.menu_list_layout;
    }

    @Override
    public void initView(View view) {
        categoryHome = (CategoryHome) getArguments().getSerializable("homecategory");
        UserBean user = app.getUserInfo();
        menuToolbar = view.findViewById(R.id.menuToolbar);
        menuToolbar.setTitle(categoryHome == null ? "常购商品" : categoryHome.getName());
        menuToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        menuRv = view.findViewById(R.id.menuRv);
        menuRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        productAdapter = new ItemProductShowViewAdapter(mContext, productList);
        productAdapter.setUser(user);
        productAdapter.setShowType(ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW);
        // 审核通过的用户才显示价格
        productAdapter.setShowPrice(user.getAudittype() == 1);
        productAdapter.setSupportBuy(app.isSupportBuy());
        // Points display and the store's integral rate are turned on only for companies whose
        // basic ID is not 1; for ID 1 the adapter keeps its own default.
        if (app.getBasicCompanyID() != 1) {
            productAdapter.setShowJifen(true);
            productAdapter.setStoreIntegral(app.getAdminBean().getStoreIntegral());
        }
        productAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void updateItemNotifyItem(int position) {
                // Lets the adapter ask for one row to be redrawn instead of the whole grid.
                productAdapter.notifyItemChanged(position);
            }

            @Override
            public void onItemViewClick(ProductInfoBean productInfo, int position) {
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, productInfo);
            }
        });
        menuRv.setAdapter(productAdapter);
    }

    @Override
    public void initData() {
        // Emptied before each request so the rows appended on success replace an earlier load
        // instead of piling onto it.
        productList.clear();
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpRequestManage.httpCallback callback = new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int code) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {
                    // The adapter holds this same list object, so appending here and then calling
                    // notifyDataSetChanged is what makes the new rows appear; an empty result
                    // still refreshes and then shows a toast.
                    productList.addAll(JSON.parseArray(resultData.getData(), ProductInfoBean.class));
                    productAdapter.notifyDataSetChanged();
                    if (productList.isEmpty()) {
                        MyToast.show("暂无商品");
                    }
                } else {
                    MyToast.show(resultData.getErrmsg());
                }
                // Closed after both the accepted and the rejected branch, and again in error, so
                // the dialog opened above is closed after any reply.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int code) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        };
        int uid = app.getUserInfo().getId();
        int companyId = app.getBasicCompanyID();
        // 与首页菜单的判断一致：按名称区分，其余菜单取该菜单下的商品
        String name = categoryHome == null ? "常购" : categoryHome.getName();
        // The checks run in order and use contains, so a name such as 团购双倍积分 goes to the group-buy
        // request. A null category has already become 常购, so the last branch, the only one that
        // reads categoryHome.getId(), runs only when a category was passed.
        if (name.contains("团购")) {
            HttpDataRequest.getActivityGroupProducts(uid, companyId, callback);
        } else if (name.contains("双倍积分")) {
            HttpDataRequest.getDoubleIntegralProducts(uid, companyId, callback);
        } else if (name.contains("常购")) {
            HttpDataRequest.getOfenBuyProducts(uid, companyId, callback);
        } else {
            HttpDataRequest.getHomeCategoryProducts(uid, companyId, categoryHome.getId(), callback);
        }
    }
}
