/*
 * Hosts the product screens in one container. At start it shows either the cart or the product
 * detail, and each receives the whole Intent extras bundle; showProductReviewList adds the review
 * list on top with only a product id. It also listens on EventBus for cart changes: it refetches
 * the cart count for the logged-in user, stores it on that user object and then posts
 * EventOfDetailCartNum. It registers in init and unregisters in onDestroy, so events are handled
 * only while the activity exists.
 */
package com.app.qixin.qixinscreen.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.app.base.event.EventOfDetailCartNum;
import com.app.base.event.EventOfUpdateCartNum;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.http.HttpRequestManage;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

/**
 * 商品页面的容器：商品详情（ProductDetailFragment）、商品评价列表和购物车。
 * 打开哪个页面由 "fragmentId" 决定；详情页的参数（productData、showUser、bussinessType、jifenChange）
 * 放在 Intent 中，原样交给详情页。
 */
public class ProductManageActivity extends BaseActivity {

    public static final int FRAGMENT_PRODUCTDETAIL = 0;
    /**
     * 购物车不需要商品数据，actionStartNull(…, 3) 打开的就是它。
     */
    public static final int FRAGMENT_SHOPCART = 3;

    public static void actionStartToProductDetail(Activity activity, UserBean user, int bussinessType, ProductInfoBean product) {
        Intent intent = new Intent(activity, ProductManageActivity.class);
        intent.putExtra("productData", product);
        intent.putExtra("showUser", user);
        intent.putExtra("bussinessType", bussinessType);
        activity.startActivity(intent);
    }

    /**
     * 积分兑换商品的详情。
     */
    public static void actionStartToProductDetail2(Activity activity, UserBean user, ProductInfoBean product) {
        Intent intent = new Intent(activity, ProductManageActivity.class);
        intent.putExtra("productData", product);
        intent.putExtra("showUser", user);
        // This launcher sets no bussinessType at all; the detail page receives jifenChange 1
        // instead.
        intent.putExtra("jifenChange", 1);
        activity.startActivity(intent);
    }

    /**
     * orderItems 为刚加入购物车的条目（可为 null），打开购物车时只选中它们。
     */
    public static void actionStartToShopcart(Activity activity, List<OrderItemBean> orderItems) {
        Intent intent = new Intent(activity, ProductManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_SHOPCART);
        // The list is cast to Serializable for putExtra, so a List implementation that is not
        // Serializable throws here. A null list is allowed and reaches ShopcartFragment as a null
        // argument.
        intent.putExtra("orderItems", (Serializable) orderItems);
        activity.startActivity(intent);
    }

    /**
     * Only FRAGMENT_SHOPCART selects the cart. Any other id, for example 1, falls through to the
     * detail fragment with no product extras.
     */
    public static void actionStartNull(Activity activity, int fragmentId) {
        Intent intent = new Intent(activity, ProductManageActivity.class);
        intent.putExtra("fragmentId", fragmentId);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.product_manage_activity;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.productFragmentContainer;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        // A missing extra reads as FRAGMENT_PRODUCTDETAIL, so only an explicit 3 opens the cart.
        if (getIntent().getIntExtra("fragmentId", FRAGMENT_PRODUCTDETAIL) == FRAGMENT_SHOPCART) {
            addToFragment(ShopcartFragment.class, getIntent().getExtras());
        } else {
            addToFragment(ProductDetailFragment.class, getIntent().getExtras());
        }
    }

    public void showProductReviewList(int productId) {
        Bundle bundle = new Bundle();
        bundle.putInt("productId", productId);
        addToFragment(ProductReviewListFragment.class, bundle);
    }

    /**
     * 购物车内容变化后重新获取购物车商品数，写入当前用户，详情页据此刷新角标。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCartNum(EventOfUpdateCartNum event) {
        // Runs on the main thread because of ThreadMode.MAIN, and reads the user id at the time of
        // the event.
        HttpDataRequest.getShopcartNumber(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int requestCode) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    // data must be a plain integer string such as "4"; anything else makes
                    // parseInt throw. On a state other than 1, or on a network error, the stored
                    // count stays as it was.
                    app.getUserInfo().setShopcartnumber(Integer.parseInt(jsonResultData.getData()));
                    EventBus.getDefault().post(new EventOfDetailCartNum());
                }
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
