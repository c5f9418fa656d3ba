/*
 * Asks the server to price the chosen items for the buyer's default address, then shows the
 * result: one entry per store, the receiver and address, and the totals and discounts. The buyer,
 * the business type and the next screens all come from the hosting OrderPayManageActivity.
 * Submitting sends the items together with the store entries, including any invoices entered here.
 * On success it posts order-list and cart-count update events, then moves to payment selection, or
 * for a points exchange straight to the pay result. Points mode changes both requests and the
 * total shown.
 */
package com.app.qixin.qixinscreen.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.base.event.EventOfUpdateCartNum;
import com.app.base.event.EventOfUpdateOrderList;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.adapter.ItemFrameButtonAdapter;
import com.app.qixin.data.AddressBean;
import com.app.qixin.data.ConfirmOrderData;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.store.StoreMainActivity;
import com.syderen.drugshop.adapter.ItemStoreOrderAdapter;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 确认订单：收货地址（默认地址）、按店铺分的商品、发票、留言、运费与优惠券，由服务器按所选商品结算；
 * 提交后服务器每个店铺生成一个待支付订单，转到选择支付方式（积分兑换提交即支付，转到支付结果）。
 */
public class OrderConfirmFragment extends BaseFragment {
    /**
     * Set by casting the activity in initView, so this fragment only works inside
     * OrderPayManageActivity.
     */
    private OrderPayManageActivity payManageActivity;
    private TextView receiverTv, addressTv, totalTv, discountTv;
    private ItemStoreOrderAdapter storeAdapter;
    /**
     * Filled from the server quote. It is the list the adapter shows and is sent back on submit,
     * so invoice edits made on its entries reach the server.
     */
    private final List<UserOrderInfoBean> storeOrders = new ArrayList<>();
    private List<OrderItemBean> items;
    private boolean jifen; //积分兑换
    /**
     * Stays 0 when no address is flagged as default; the value is sent as it is.
     */
    private int addressId;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.order_confirm;
    }

    @Override
    public void initView(View view) {
        payManageActivity = (OrderPayManageActivity) getActivity();
        Bundle args = getArguments();
        // The ArrayList that OrderPayManageActivity placed in the extras under "items".
        items = (List<OrderItemBean>) args.getSerializable("items");
        jifen = args.getBoolean("jifen");
        EnjoyshopToolBar toolBar = view.findViewById(R.id.orderConfirmToolbar);
        toolBar.setLeftButtonOnClickListener(v -> onBackPressed());
        receiverTv = view.findViewById(R.id.confirmReceiverTv);
        addressTv = view.findViewById(R.id.confirmAddressTv);
        totalTv = view.findViewById(R.id.confirmTotalTv);
        discountTv = view.findViewById(R.id.confirmDiscountTv);
        RecyclerView storeRv = view.findViewById(R.id.confirmStoreRv);
        storeRv.setLayoutManager(new LinearLayoutManager(mContext));
        storeAdapter = new ItemStoreOrderAdapter(mContext, storeOrders);
        storeAdapter.setJifenChange(jifen);
        storeAdapter.setStoreClickListener(new ItemStoreOrderAdapter.storeOrderClickListener() {
            @Override
            public void onStoreNameClick(TbAdminBean admin) {
                StoreMainActivity.actionStart(payManageActivity, payManageActivity.getBuyUser(), admin.getId());
            }

            @Override
            public void onClickSubmitFapiao(UserOrderInfoBean data, int position) {
                // The invoice is written into that store's order object and only its row is
                // redrawn; the invoice goes to the server with the next submit.
                ItemFrameButtonAdapter.inputInvoice(mContext, invoice -> {
                    data.setInvoice(invoice);
                    storeAdapter.notifyItemChanged(position);
                });
            }
        });
        storeRv.setAdapter(storeAdapter);
        view.findViewById(R.id.confirmSubmitBtn).setOnClickListener(v -> submit());
    }

    @Override
    public void initData() {
        // The loop does not stop at the first match, so if several addresses are flagged default,
        // the last one in the list wins.
        if (app.getUserAddress() != null) {
            for (AddressBean address : app.getUserAddress()) {
                if (address.getDefaul() > 0) {
                    addressId = address.getId();
                }
            }
        }
        HttpRequestManage.httpCallback callback = new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int state) {
                // The loading dialog is closed on every outcome: success, server refusal or
                // network error.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                if (result.getState() == 1) {
                    showConfirmData(JSON.parseObject(result.getData(), ConfirmOrderData.class));
                } else {
                    MyToast.show(result.getErrmsg());
                }
            }

            @Override
            public void error(Call call, Exception e, int state) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                MyToast.show("网络访问错误");
            }
        };
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        int uid = payManageActivity.getBuyUser().getId();
        if (jifen) {
            HttpDataRequest.integralExchangeConfirm(uid, addressId, items, callback);
        } else {
            HttpDataRequest.orderConfirm(uid, addressId, payManageActivity.getBussinessType(), items, callback);
        }
    }

    private void showConfirmData(ConfirmOrderData data) {
        storeOrders.clear();
        storeOrders.addAll(data.getOrderList());
        storeAdapter.notifyDataSetChanged();
        // The receiver and address are taken from the first store's order only.
        UserOrderInfoBean first = storeOrders.get(0);
        receiverTv.setText(first.getReceiver() + "  " + first.getMobile());
        addressTv.setText(first.getAddress());
        // In points mode only the points total is set, and the discount line keeps its layout
        // text.
        if (jifen) {
            totalTv.setText("合计：" + data.getJifenTotal() + "积分");
        } else {
            // The totals come from the server quote rather than being summed here, and each amount
            // is formatted through formatScale2.
            totalTv.setText("合计：¥" + CommonUtil.formatScale2(data.getTotal()));
            discountTv.setText("运费¥" + CommonUtil.formatScale2(data.getYunfeiTotal()) + "  优惠券-¥" + CommonUtil.formatScale2(data.getCouponPrice())
                    + "  活动优惠-¥" + CommonUtil.formatScale2(data.getDiscountPrice()));
        }
    }

    private void submit() {
        // Blocks submit until a quote has loaded, because the submit request sends storeOrders
        // back.
        if (storeOrders.isEmpty()) {
            MyToast.show("未获取到订单信息");
            return;
        }
        HttpRequestManage.httpCallback callback = new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int state) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                if (result.getState() == 1) {
                    List<UserOrderInfoBean> orders = JSON.parseArray(result.getData(), UserOrderInfoBean.class);
                    // Both events are posted before switching screens, so order lists and the cart
                    // count refresh for orders that now exist on the server.
                    EventBus.getDefault().post(new EventOfUpdateOrderList());
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                    if (jifen) {
                        // A points exchange is settled by the submit itself, so only the first
                        // returned order goes to the result screen.
                        payManageActivity.showPayResultFragment(orders.get(0));
                    } else {
                        // All returned orders go to payment selection together.
                        payManageActivity.showPaySelectFragment(orders, true);
                    }
                } else {
                    MyToast.show(result.getErrmsg());
                }
            }

            @Override
            public void error(Call call, Exception e, int state) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                MyToast.show("订单提交失败");
            }
        };
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        int uid = payManageActivity.getBuyUser().getId();
        if (jifen) {
            HttpDataRequest.requestJifenPay(uid, addressId, items, storeOrders, callback);
        } else {
            Bundle args = getArguments();
            // Without group-buy extras, these read 0 and an empty team code.
            HttpDataRequest.submitOrders(uid, addressId, payManageActivity.getBussinessType(), items, storeOrders,
                    args.getInt("activitygroupid"), args.getString("teamCode", ""), callback);
        }
    }
}
