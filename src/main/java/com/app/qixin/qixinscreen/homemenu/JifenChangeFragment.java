/*
 * Lists the products bought with points, one per row, for the current user and basic company.
 * initView reads an optional CategoryHome under "homecategory" for the title only and builds the
 * nested JifenProductAdapter over productList. initData fills that list from the points-product
 * request and refreshes it. A tap opens the product through actionStartToProductDetail2, which,
 * unlike the call in the other menu lists, takes no number argument.
 */
package com.app.qixin.qixinscreen.homemenu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.data.CategoryHome;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 积分换购：可用积分兑换的商品，点击以积分方式进入商品详情。
 */
public class JifenChangeFragment extends BaseFragment {
    RecyclerView menuRv;
    List<ProductInfoBean> productList = new ArrayList<>();

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.menu_list_layout;
    }

    @Override
    public void initView(View view) {
        CategoryHome categoryHome = (CategoryHome) getArguments().getSerializable("homecategory");
        EnjoyshopToolBar menuToolbar = view.findViewById(R.id.menuToolbar);
        // Only the title depends on the category; the request in initData is the same whether or
        // not a category was passed.
        menuToolbar.setTitle(categoryHome == null ? "积分换购" : categoryHome.getName());
        menuToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        menuRv = view.findViewById(R.id.menuRv);
        menuRv.setLayoutManager(new LinearLayoutManager(mContext));
        JifenProductAdapter adapter = new JifenProductAdapter(mContext, productList);
        adapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object product, int position) {
                ProductManageActivity.actionStartToProductDetail2(getActivity(), app.getUserInfo(), (ProductInfoBean) product);
            }
        });
        menuRv.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Cleared before each request so the rows appended on success replace an earlier load.
        productList.clear();
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getJifenProducts(app.getUserInfo().getId(), app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int code) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {
                    productList.addAll(JSON.parseArray(resultData.getData(), ProductInfoBean.class));
                    menuRv.getAdapter().notifyDataSetChanged();
                } else {
                    MyToast.show(resultData.getErrmsg());
                }
                // Runs after both the accepted and the rejected branch, so the dialog closes after
                // either kind of reply.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int code) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    /**
     * 积分商品行：图片、名称、所需积分。
     */
    static class JifenProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
        /**
         * Takes the same list the fragment fills, so the fragment's notifyDataSetChanged on
         * menuRv's adapter redraws these rows.
         */
        JifenProductAdapter(Context context, List<ProductInfoBean> list) {
            super(context, list);
        }

        @Override
        protected int getLayoutResourseId() {
            return R.layout.menu_jifenproduct_item;
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, ProductInfoBean product, int position) {
            ImageView img = holder.getView(R.id.jifenProductImg);
            TextView nameTv = holder.getView(R.id.jifenProductName);
            TextView priceTv = holder.getView(R.id.jifenProductPrice);
            // The image is loaded from the app's server URL and the product's first image name.
            // The name line uses the app's pack-name and common-name display settings.
            ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), product.getFirstProductImageName(), img);
            nameTv.setText(product.getSyntheticalName(getApp().getPackshowName(), true, getApp().isShowCommonName(), true));
            // Shows the points price with the unit appended, for example an integralprice of 200
            // gives 200积分; this row shows no money price.
            priceTv.setText(product.getIntegralprice() + "积分");
        }

        /**
         * Left empty here; the fragment attaches its tap handling through
         * setRecycleViewCliclListener instead.
         */
        @Override
        public void itemViewClickListener(ProductInfoBean product, int position) {

        }
    }
}
