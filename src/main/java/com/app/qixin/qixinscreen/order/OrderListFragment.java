/*
 * Shows one of three paged order lists for a buyer, chosen by the "type" argument: orders filtered
 * by a status tab, orders awaiting review, or refund orders. loadOrders is the single loading
 * path: it recolours the status tabs, picks the request by type, and its callback either replaces
 * the list (page 0) or appends to it, recording the page that loaded. Pull-to-refresh, tab taps,
 * the first load and EventOfUpdateOrderList events all reload page 0. The fragment registers on
 * EventBus in initView and unregisters in onDestroy.
 */
package com.app.qixin.qixinscreen.order;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.base.event.EventOfUpdateOrderList;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.refund.OrderRefundManageActivity;
import com.app.qixin.qixinscreen.store.StoreMainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.syderen.drugshop.adapter.ItemOrderAdapter;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 订单列表，10 条一页、从第 0 页起：按状态筛选的订单、待评价订单或退款/售后订单。点订单看详情，
 * 订单按钮由 ItemFrameButtonAdapter 处理；待付款超时的订单在这里取消。订单有变化（EventOfUpdateOrderList）时重新加载。
 */
public class OrderListFragment extends BaseFragment implements ItemOrderAdapter.IOrderClickListener {
    /**
     * Values of the "type" argument; any other value is handled like LIST_ORDER for both the title
     * and the request.
     */
    public static final int LIST_ORDER = 0;
    public static final int LIST_REVIEW = 1;
    public static final int LIST_REFUND = 2;
    /**
     * Parallel arrays: the tab at index i shows TAB_NAMES[i] and carries TAB_STATUS[i] as its tag,
     * which becomes the status sent to the server; the empty status is the "all" tab.
     */
    private static final String[] TAB_NAMES = {"全部", "待付款", "待发货", "待收货", "待拼团"};
    private static final String[] TAB_STATUS = {"", "waitPay", "waitDelivery", "waitConfirm", "waitGroup"};

    private int type;
    private String status;
    private UserBean buyUser;
    private int bussinessType;
    /**
     * Last page that loaded successfully; load-more asks for page + 1. It is only updated on
     * success, so a failed load-more retries the same page.
     */
    private int page;
    private LinearLayout statusLy;
    private SmartRefreshLayout refreshLayout;
    private ItemOrderAdapter orderAdapter;
    private final List<UserOrderInfoBean> orderList = new ArrayList<>();

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.order_list;
    }

    @Override
    public void initView(View view) {
        // The guard avoids registering twice if initView runs again on the same instance, which
        // EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle args = getArguments();
        type = args.getInt("type");
        status = args.getString("status", "");
        // Without a "buyUser" argument the list belongs to the logged-in user; the review and
        // refund starters pass no buyer, so those lists show the current user's orders with
        // business type 0.
        buyUser = args.containsKey("buyUser") ? (UserBean) args.getSerializable("buyUser") : app.getUserInfo();
        bussinessType = args.getInt("bussinessType");
        EnjoyshopToolBar toolBar = view.findViewById(R.id.orderListToolbar);
        toolBar.setTitle(type == LIST_REVIEW ? "待评价订单" : type == LIST_REFUND ? "退款/售后" : "我的订单");
        toolBar.setLeftButtonOnClickListener(v -> onBackPressed());
        statusLy = view.findViewById(R.id.orderStatusLy);
        // The type check sits in the loop condition, so review and refund lists get no tabs and
        // the status layout stays empty.
        for (int i = 0; type == LIST_ORDER && i < TAB_NAMES.length; i++) {
            TextView tab = new TextView(mContext);
            tab.setText(TAB_NAMES[i]);
            tab.setTag(TAB_STATUS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(v -> {
                status = (String) v.getTag();
                // A tab tap sets the status first and then reloads from page 0, so the new filter
                // replaces the current rows instead of appending to them.
                loadOrders(0);
            });
            statusLy.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        RecyclerView orderRv = view.findViewById(R.id.orderListRv);
        orderRv.setLayoutManager(new LinearLayoutManager(mContext));
        orderAdapter = new ItemOrderAdapter(mContext, orderList);
        orderAdapter.setOrderData(getActivity(), buyUser, bussinessType);
        String showType = app.getAppConfigMapList().get("orderListShowType");
        // The config value is parsed as an int; when the key is absent, the normal show mode is
        // used.
        orderAdapter.setShowType(showType == null ? ItemOrderAdapter.ORDER_NOMAL_SHOW : Integer.parseInt(showType));
        orderAdapter.setShowOrderBtn(true);
        orderAdapter.setOrderClickListener(this);
        orderRv.setAdapter(orderAdapter);
        refreshLayout = view.findViewById(R.id.orderListRefresh);
        refreshLayout.setOnRefreshListener(layout -> loadOrders(0));
        refreshLayout.setOnLoadMoreListener(layout -> loadOrders(page + 1));
    }

    @Override
    public void initData() {
        loadOrders(0);
    }

    private void loadOrders(final int loadPage) {
        // Colours red the tab whose tag equals the current status, e.g. status "waitPay" marks the
        // second tab; with no tabs this loop does nothing.
        for (int i = 0; i < statusLy.getChildCount(); i++) {
            ((TextView) statusLy.getChildAt(i)).setTextColor(statusLy.getChildAt(i).getTag().equals(status) ? Color.RED : Color.BLACK);
        }
        HttpRequestManage.httpCallback callback = new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int state) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                // Refresh is finished on every response; load-more is finished here on a non-1
                // state, or below after the rows are added, so the footer can reflect whether more
                // data exists.
                refreshLayout.finishRefresh();
                if (result.getState() != 1) {
                    refreshLayout.finishLoadMore();
                    MyToast.show(result.getErrmsg());
                    return;
                }
                List<UserOrderInfoBean> list = JSON.parseArray(result.getData(), UserOrderInfoBean.class);
                // Page 0 clears the old rows and resets the no-more-data flag, so after a refresh
                // that reached the end, load-more works again.
                if (loadPage == 0) {
                    orderList.clear();
                    refreshLayout.resetNoMoreData();
                }
                page = loadPage;
                orderList.addAll(list);
                orderAdapter.notifyDataSetChanged();
                // The page size is 10. A shorter page, e.g. 7 rows, marks the end and turns off
                // load-more; exactly 10 rows keep it on, so one more request that returns no rows
                // may follow.
                if (list.size() < 10) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void error(Call call, Exception e, int state) {
                // Both indicators are stopped because the failed request may have been either a
                // refresh or a load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                MyToast.show("网络访问错误");
            }
        };
        // Review and refund requests send neither the status nor the business type; only the plain
        // order list sends them.
        if (type == LIST_REVIEW) {
            HttpDataRequest.getReviewOrderList(loadPage, buyUser.getId(), callback);
        } else if (type == LIST_REFUND) {
            HttpDataRequest.getRefundOrderList(loadPage, buyUser.getId(), callback);
        } else {
            HttpDataRequest.getOrderListByStatus(loadPage, buyUser.getId(), status, bussinessType, callback);
        }
    }

    /**
     * Runs on the main thread because it touches views and the adapter; it is posted by
     * orderCancel below and by order submission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderList(EventOfUpdateOrderList event) {
        loadOrders(0);
    }

    @Override
    public void itemOrderItemClick(UserOrderInfoBean orderInfoBean) {
        OrderManageActivity.actionStartOrderDetail(getActivity(), orderInfoBean, buyUser, bussinessType, "订单列表");
    }

    /*待付款超时：取消订单*/
    @Override
    public void orderCancel(UserOrderInfoBean orderInfoBean) {
        // On state 1 this posts EventOfUpdateOrderList instead of editing the list, so every
        // registered order list reloads from page 0; any other state or a network error leaves the
        // list unchanged.
        HttpDataRequest.orderCancel(buyUser.getId(), orderInfoBean, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int state) {
                if (JSON.parseObject(response, JsonResultData.class).getState() == 1) {
                    EventBus.getDefault().post(new EventOfUpdateOrderList());
                }
            }

            @Override
            public void error(Call call, Exception e, int state) {
            }
        });
    }

    @Override
    public void orderBargain(UserOrderInfoBean orderInfoBean) {
    }

    @Override
    public void orderPay(UserOrderInfoBean orderInfoBean) {
    }

    @Override
    public void buyAgain(UserOrderInfoBean orderInfoBean) {
    }

    @Override
    public void orderConfirm(UserOrderInfoBean orderInfoBean) {
    }

    @Override
    public void orderCompanyNameClick(TbAdminBean tbAdminBean) {
        // Opens the store page with the same buyer this list was shown for.
        StoreMainActivity.actionStart(getActivity(), buyUser, tbAdminBean.getId());
    }

    @Override
    public void orderItemRefundClick(OrderItemBean orderItemBean) {
        OrderRefundManageActivity.actionStartState(getActivity(), orderItemBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so events no longer reach a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
