/*
 * Shows the products available for exchange in a three-column grid for the current user and basic
 * company. productList is given to the adapter in initView and filled by the single request in
 * initData, whose success callback appends the parsed products and refreshes through menuRv's
 * adapter. Tapping a product opens its detail, passing the current user and 0 as the third
 * argument, as the home header does.
 */
package com.app.qixin.qixinscreen.homemenu;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.adapter.ItemDetailExchangeProductAdapter;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 换购专区：可换购的商品及换购价，点击进入详情。
 */
public class ExchangeMainProductFragment extends BaseFragment {
    RecyclerView menuRv;
    List<ProductInfoBean> productList = new ArrayList<>();

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.menu_list_layout;
    }

    @Override
    public void initView(View view) {
        EnjoyshopToolBar menuToolbar = view.findViewById(R.id.menuToolbar);
        menuToolbar.setTitle("换购专区");
        menuToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        menuRv = view.findViewById(R.id.menuRv);
        menuRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        ItemDetailExchangeProductAdapter adapter = new ItemDetailExchangeProductAdapter(mContext, productList);
        // Prices appear only when the user's audit type is exactly 1; any other value hides them.
        adapter.setShowPrice(app.getUserInfo().getAudittype() == 1);
        adapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object product, int position) {
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, (ProductInfoBean) product);
            }
        });
        menuRv.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Cleared before the request so that a repeated initData replaces the rows instead of
        // duplicating them; unlike the coupon lists, an empty result shows no toast.
        productList.clear();
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getExchangeMainProducts(app.getUserInfo().getId(), app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int code) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {
                    productList.addAll(JSON.parseArray(resultData.getData(), ProductInfoBean.class));
                    // Reached through menuRv because the adapter is kept only as a local variable
                    // in initView.
                    menuRv.getAdapter().notifyDataSetChanged();
                } else {
                    MyToast.show(resultData.getErrmsg());
                }
                // Runs after both the accepted and the rejected branch, and error closes the
                // dialog too, so every reply ends the loading dialog.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int code) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
}
