/*
 * Holds the buyer and business type for a whole checkout and swaps one fragment at a time into a
 * single container: confirm order, pay selection, pay result or recharge. init picks the first
 * screen from the "page" extra, and the fragments call the show methods to move on. Swaps replace
 * the container without a back stack, so back handling lives here: on pay selection it asks before
 * leaving, and elsewhere it closes the activity. payOrders keeps the orders last shown for
 * payment, for that dialog.
 */
package com.app.qixin.qixinscreen.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.base.BaseFragment;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.Rechargeorder;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.order.OrderManageActivity;
import com.syderen.drugshop.pay.OrderPaySelectFragment;
import com.syderen.ylyt.drugshop.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 下单与支付：商品先到确认订单（OrderConfirmFragment），提交后到选择支付方式，支付完成到支付结果；
 * 已有订单直接到选择支付方式；充值（10）到充值页。页面之间不入返回栈，返回键关闭页面（支付页先询问）。
 */
public class OrderPayManageActivity extends BaseActivity {
    /**
     * Values of the "page" extra; any other value falls through to the confirm page in init.
     */
    public static final int PAGE_CONFIRM = 0;
    public static final int PAGE_PAY = 1;
    public static final int PAGE_RECHARGE = 10;

    public UserBean buyUser; //实际购买用户
    private int bussinessType; //采购类型
    /**
     * Set by showPaySelectFragment; onBackPressed reads it only while that fragment is shown, so
     * it is set by then.
     */
    private List<UserOrderInfoBean> payOrders;

    /*立即购买、购物车结算（购物车条目的 id 为购物车条目id，提交后移出购物车）*/
    public static void actionStart(Activity activity, int type, List<OrderItemBean> items, UserBean user, int bussinessType, float orderPrice, int flag) {
        activity.startActivity(confirmIntent(activity, items, user, bussinessType));
    }

    /*充值*/
    public static void actionStart(Activity activity, int page, UserBean user) {
        activity.startActivity(intent(activity, page, user, 0));
    }

    /*支付已有订单*/
    public static void actionStart_Pay(Activity activity, List<UserOrderInfoBean> orders, UserBean user, int bussinessType, float total, boolean showBargain) {
        Intent intent = intent(activity, PAGE_PAY, user, bussinessType);
        // Copied into an ArrayList, which is Serializable, so any List can go into the extras.
        intent.putExtra("orders", new ArrayList<>(orders));
        intent.putExtra("showBargain", showBargain);
        activity.startActivity(intent);
    }

    /*拼团购买：teamCode 为要加入的团，空串为开新团*/
    public static void actionStartWithGroup(Activity activity, int type, List<OrderItemBean> items, UserBean user, int bussinessType, float orderPrice,
                                            int flag, int activitygroupid, String teamCode) {
        Intent intent = confirmIntent(activity, items, user, bussinessType);
        intent.putExtra("activitygroupid", activitygroupid);
        intent.putExtra("teamCode", teamCode);
        activity.startActivity(intent);
    }

    /*积分兑换*/
    public static void actionStartToJifen(Activity activity, List<OrderItemBean> items, UserBean user, float jifenTotal) {
        // A points exchange always uses business type 0.
        Intent intent = confirmIntent(activity, items, user, 0);
        intent.putExtra("jifen", true);
        activity.startActivity(intent);
    }

    private static Intent confirmIntent(Activity activity, List<OrderItemBean> items, UserBean user, int bussinessType) {
        Intent intent = intent(activity, PAGE_CONFIRM, user, bussinessType);
        // The same ArrayList copy, so the confirm fragment reads a Serializable list back as
        // "items".
        intent.putExtra("items", new ArrayList<>(items));
        return intent;
    }

    private static Intent intent(Activity activity, int page, UserBean user, int bussinessType) {
        Intent intent = new Intent(activity, OrderPayManageActivity.class);
        intent.putExtra("page", page);
        intent.putExtra("buyUser", user);
        intent.putExtra("bussinessType", bussinessType);
        return intent;
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.order_container;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        buyUser = (UserBean) intent.getSerializableExtra("buyUser");
        // A missing or null "buyUser" extra falls back to the logged-in user.
        if (buyUser == null) {
            buyUser = app.getUserInfo();
        }
        bussinessType = intent.getIntExtra("bussinessType", 0);
        int page = intent.getIntExtra("page", PAGE_CONFIRM);
        if (page == PAGE_RECHARGE) {
            // The recharge screen gets null arguments.
            show(new RechargeSelectFragment(), null);
        } else if (page == PAGE_PAY) {
            // The orders come back as the ArrayList placed by actionStart_Pay.
            showPaySelectFragment((List<UserOrderInfoBean>) intent.getSerializableExtra("orders"), intent.getBooleanExtra("showBargain", false));
        } else {
            // The confirm fragment gets every extra, including "items", "jifen", "activitygroupid"
            // and "teamCode" when present.
            show(new OrderConfirmFragment(), intent.getExtras());
        }
    }

    public UserBean getBuyUser() {
        return buyUser;
    }

    public int getBussinessType() {
        return bussinessType;
    }

    /*选择支付方式*/
    public void showPaySelectFragment(List<UserOrderInfoBean> orders, boolean showBargain) {
        payOrders = orders;
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfoBeans", (Serializable) orders);
        bundle.putBoolean("showBargain", showBargain);
        show(new OrderPaySelectFragment(), bundle);
    }

    public void showPayResultFragment(UserOrderInfoBean order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        show(new OrderPayResultFragment(), bundle);
    }

    public void showRechargePayResultFragment(Rechargeorder rechargeorder) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("rechargeorder", rechargeorder);
        show(new OrderPayResultFragment(), bundle);
    }

    private void show(BaseFragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        // Without addToBackStack, the system back key comes to onBackPressed below.
        // commitAllowingStateLoss lets network callbacks swap screens even after the state was
        // saved, but such a swap can be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.orderContainer, fragment).commitAllowingStateLoss();
    }

    /*离开支付页：订单保留为待付款；本页提交的订单离开后到订单详情*/
    public void showPayBackDialog(UserOrderInfoBean order) {
        // The minutes shown come from the app's order cancel time, e.g. 30 reads "over 30
        // minutes".
        new AlertDialog.Builder(this).setMessage("订单未支付，超过" + app.getOrdercanceltime() + "分钟将自动取消，确定离开吗？")
                .setNegativeButton("继续支付", null)
                .setPositiveButton("确定离开", (dialog, which) -> {
                    // Only orders created on this activity's confirm page open the detail screen
                    // on leaving; when paying an existing order, the activity just closes.
                    if (getIntent().getIntExtra("page", PAGE_CONFIRM) == PAGE_CONFIRM) {
                        OrderManageActivity.actionStartOrderDetail(this, order, buyUser, bussinessType, "支付页返回");
                    }
                    finish();
                }).show();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentById(R.id.orderContainer) instanceof OrderPaySelectFragment) {
            // Only the first of the pending orders is passed to the dialog and, from there, to the
            // detail screen.
            showPayBackDialog(payOrders.get(0));
        } else {
            finish();
        }
    }
}
