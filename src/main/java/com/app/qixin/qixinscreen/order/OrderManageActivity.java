/*
 * Hosts either an order list or one order's detail in a single container, chosen from the intent
 * extras: an intent with "orderInfoBean" shows OrderDetailFragment, and every other intent shows
 * OrderListFragment. The whole extras bundle becomes the fragment's arguments, and the static
 * starters build those extras.
 */
package com.app.qixin.qixinscreen.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.baseframe.base.BaseActivity;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

/**
 * 订单：订单列表（按状态）、待评价订单、退款/售后订单（OrderListFragment），或一个订单的详情（OrderDetailFragment）。
 */
public class OrderManageActivity extends BaseActivity {

    /*status："" 全部，waitPay、waitDelivery、waitConfirm、waitGroup*/
    public static void actionStartOrderList(Activity activity, String status, UserBean user, int bussinessType) {
        Intent intent = new Intent(activity, OrderManageActivity.class);
        // The list starters put "type" but never "orderInfoBean", so init picks the list fragment.
        intent.putExtra("type", OrderListFragment.LIST_ORDER);
        intent.putExtra("status", status);
        intent.putExtra("buyUser", user);
        intent.putExtra("bussinessType", bussinessType);
        activity.startActivity(intent);
    }

    public static void actionStartReviewOrderList(Activity activity) {
        // No buyer or status is passed, so the list falls back to the logged-in user and the "all"
        // status.
        activity.startActivity(new Intent(activity, OrderManageActivity.class).putExtra("type", OrderListFragment.LIST_REVIEW));
    }

    public static void actionStartRefundOrderList(Activity activity) {
        activity.startActivity(new Intent(activity, OrderManageActivity.class).putExtra("type", OrderListFragment.LIST_REFUND));
    }

    /*fromTag 说明从哪里进入（只用于排查）*/
    public static void actionStartOrderDetail(Activity activity, UserOrderInfoBean order, UserBean user, int bussinessType, String fromTag) {
        Intent intent = new Intent(activity, OrderManageActivity.class);
        intent.putExtra("orderInfoBean", order);
        // The detail screen receives the user under "showUser", not "buyUser".
        intent.putExtra("showUser", user);
        intent.putExtra("bussinessType", bussinessType);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.order_container;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.orderContainer;
    }

    @Override
    protected void init() {
        Bundle extras = getIntent().getExtras();
        // Each starter here puts at least one extra, so the bundle is present on these paths.
        addToFragment(extras.containsKey("orderInfoBean") ? OrderDetailFragment.class : OrderListFragment.class, extras);
    }
}
