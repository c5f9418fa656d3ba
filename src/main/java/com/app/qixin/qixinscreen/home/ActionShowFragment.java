/*
 * Shows one activity, requested by the "activityId" argument together with the current user's id
 * (0 when there is no user). A loading dialog is shown before the request and closed in both the
 * success and error callbacks. When the response state is 1, the toolbar title, content text and
 * productList come from the activity, and showProducts picks one adapter and layout by a fixed
 * priority. Any other state shows the server's error message. Every product tap opens the product
 * detail page.
 */
package com.app.qixin.qixinscreen.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.adapter.ItemActionMiaoshaAdapter;
import com.app.qixin.adapter.ItemActivityProductAdapter;
import com.app.qixin.adapter.ItemActivitySingleProAdapter;
import com.app.qixin.adapter.ItemTejiaHomeProductAdapter;
import com.app.qixin.data.ActivityData;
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
 * 活动页：参数 "activityId"、"kind"（tejia / manjian / mainDiscount / 空 / 弹窗类型）。
 * 主推活动用带售卖进度的列表，满减用商品图格，秒杀用带加购的卡片，其余特价活动用名称加活动价的格子。
 */
public class ActionShowFragment extends BaseFragment {
    EnjoyshopToolBar actionToolbar;
    TextView actionContentTv;
    RecyclerView actionRv;
    /**
     * Shared with whichever adapter showProducts creates. It is cleared before each refill.
     */
    List<ProductInfoBean> productList = new ArrayList<>();

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.menu_actionshow_layout;
    }

    @Override
    public void initView(View view) {
        actionToolbar = view.findViewById(R.id.actionToolbar);
        actionContentTv = view.findViewById(R.id.actionContentTv);
        actionRv = view.findViewById(R.id.actionRv);
        actionToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        // Defaults to an empty string, so the equals checks in showProducts compare against a
        // non-null kind.
        final String kind = getArguments().getString("kind", "");
        final UserBean user = app.getUserInfo();
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // 0 is passed as the user id when there is no user.
        HttpDataRequest.getActionListById(getArguments().getInt("activityId"), user == null ? 0 : user.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int code) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {
                    ActivityData activity = JSON.parseObject(resultData.getData(), ActivityData.class);
                    actionToolbar.setTitle(activity.getActivityname());
                    actionContentTv.setText(activity.getActivitycontent());
                    // Cleared before adding, so the list holds only this response's products. A
                    // null product list leaves it empty.
                    productList.clear();
                    if (activity.getProductallList() != null) {
                        productList.addAll(activity.getProductallList());
                    }
                    showProducts(kind, activity, user);
                } else {
                    MyToast.show(resultData.getErrmsg());
                }
                // Closed after either branch of the state check.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int code) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    private void showProducts(String kind, ActivityData activity, UserBean user) {
        BaseRecyclerViewAdapter<ProductInfoBean> adapter;
        // Full reduction is chosen when kind is "manjian" or when the first product's activity
        // type equals ActivityData.FULLREDUCTION. The isEmpty check keeps get(0) off an empty
        // list.
        boolean manjian = "manjian".equals(kind) || (!productList.isEmpty() && ActivityData.FULLREDUCTION.equals(productList.get(0).getActivitytype()));
        // Priority: main discount (kind "mainDiscount" or maindiscount == 1), then full reduction,
        // then full seckill (fullseckilltype == 1), then the default grid. For example, kind
        // "manjian" with maindiscount 1 still gets the single-product list.
        if ("mainDiscount".equals(kind) || activity.getMaindiscount() == 1) {
            // Only this adapter and the seckill adapter are given the user.
            ItemActivitySingleProAdapter singleAdapter = new ItemActivitySingleProAdapter(mContext, productList);
            singleAdapter.setUser(user);
            adapter = singleAdapter;
            actionRv.setLayoutManager(new LinearLayoutManager(mContext));
        } else if (manjian) {
            adapter = new ItemActivityProductAdapter(mContext, productList);
            // Full reduction uses 3 columns, seckill 2, and the default 3.
            actionRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        } else if (activity.getFullseckilltype() == 1) {
            ItemActionMiaoshaAdapter miaoshaAdapter = new ItemActionMiaoshaAdapter(mContext, productList);
            miaoshaAdapter.setUser(user);
            adapter = miaoshaAdapter;
            actionRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        } else {
            adapter = new ItemTejiaHomeProductAdapter(mContext, productList);
            actionRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        }
        adapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object product, int position) {
                // The user is read at tap time, not when the list was built, and the detail page
                // is opened with type 0.
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, (ProductInfoBean) product);
            }
        });
        actionRv.setAdapter(adapter);
    }
}
