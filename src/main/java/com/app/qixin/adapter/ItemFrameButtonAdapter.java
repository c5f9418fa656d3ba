/*
 * Turns each order action into a button. A click opens another screen, shows a dialog, or sends a
 * request about the single order given to setOrderData. setOrderData must run before any click,
 * because every branch reads that order or the activity. Request results pass through done(),
 * which checks the state, updates the order or reads an invoice, and then posts both update
 * events; buyAgain uses its own callback. inputInvoice is static and needs no adapter instance.
 */
package com.app.qixin.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.base.event.EventOfUpdateOrder;
import com.app.base.event.EventOfUpdateOrderList;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.InvoiceBean;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.pay.OrderPayManageActivity;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.syderen.drugshop.bargain.OrderBargainActivity;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 订单按钮：每个 Orderbutton 一个按钮，点击后对 setOrderData 给出的订单执行对应操作。订单状态变化后
 * 发送 EventOfUpdateOrder（详情页重画）和 EventOfUpdateOrderList（列表重新加载）。
 */
public class ItemFrameButtonAdapter extends BaseRecyclerViewAdapter<UserOrderInfoBean.Orderbutton> {
    /*与 Orderbutton 的顺序一致*/
    private static final String[] LABELS = {"查看议价", "议价", "申请开票", "查看发票", "取消订单", "去支付", "账期结算", "再次购买", "查看物流", "确认收货"};
    private Activity activity;
    /**
     * Shared with the caller: done() writes the new status into this same object, so the screen
     * that passed it in sees the change.
     */
    private UserOrderInfoBean order;
    private UserBean buyUser;
    private int bussinessType;

    public interface InvoiceInput {
        void onInput(InvoiceBean invoice);
    }

    public ItemFrameButtonAdapter(Context context, List<UserOrderInfoBean.Orderbutton> list) {
        super(context, list);
    }

    public void setOrderData(Activity activity, UserOrderInfoBean order, UserBean buyUser, int bussinessType) {
        this.activity = activity;
        this.order = order;
        this.buyUser = buyUser;
        this.bussinessType = bussinessType;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.order_item_button;
    }

    /**
     * The label is LABELS at the enum ordinal, so a new Orderbutton constant needs a label at that
     * index, or binding throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, UserOrderInfoBean.Orderbutton button, int position) {
        ((TextView) holder.getView(R.id.orderButtonTv)).setText(LABELS[button.ordinal()]);
    }

    @Override
    public void itemViewClickListener(UserOrderInfoBean.Orderbutton button, int position) {
        switch (button) {
            case LOOKBARGAINORDER:
            case BARGAINORDER:
                // Both bargain buttons pass the same extras, so nothing here tells viewing a
                // bargain from starting one.
                activity.startActivity(new Intent(activity, OrderBargainActivity.class).putExtra("userOrderInfo", order).putExtra("orderDetailShow", true));
                break;
            case APPLYFAPIAO:
                // After the header dialog, the invoice request gets done(null, …), so on success
                // the reply data is parsed into the event's invoice and the order status is left
                // unchanged.
                inputInvoice(activity, invoice -> HttpDataRequest.orderApplyInvoice(order.getId(), invoice, done(null, "发票已申请")));
                break;
            case LOOKFAPIAO:
                InvoiceBean invoice = order.getInvoice();
                // Shows the header type and name joined by a full-width colon, e.g. 企业：name; an
                // order without an invoice gets the fixed text instead.
                show("发票", invoice == null ? "暂无发票信息" : invoice.getHeadertype() + "：" + invoice.getHeadername());
                break;
            case CANCELORDER:
                // The cancel request is sent only from the confirm button; success sets the local
                // status to payCancel.
                new AlertDialog.Builder(activity).setMessage("确定取消该订单吗？").setNegativeButton("取消", null)
                        .setPositiveButton("确定", (d, w) -> HttpDataRequest.orderCancel(buyUser.getId(), order, done("payCancel", "订单已取消"))).show();
                break;
            case WAITPAY:
            case WAITSETTLEBILL:
                List<UserOrderInfoBean> orders = new ArrayList<>();
                orders.add(order);
                // Bargain pricing is flagged only for WAITPAY with a bargain type other than 0 or
                // 1: WAITPAY with type 2 passes true, WAITSETTLEBILL with type 2 passes false.
                boolean bargain = button == UserOrderInfoBean.Orderbutton.WAITPAY && order.getBargainType() != 0 && order.getBargainType() != 1;
                OrderPayManageActivity.actionStart_Pay(activity, orders, buyUser, bussinessType, order.getTotal(), bargain);
                break;
            case BUYAGAIN:
                buyAgain();
                break;
            case SEELOGISTICS:
                // An empty or null company shows the fallback even when a waybill number exists;
                // otherwise the company and the number go on two lines.
                show("物流信息", TextUtils.isEmpty(order.getExpresscompany()) ? "暂无物流信息" : order.getExpresscompany() + "\n运单号：" + order.getExpressordercode());
                break;
            case CONFIRMORDER:
                // Confirming sends the order id and the app's basic company id; success sets the
                // local status to waitReview.
                new AlertDialog.Builder(activity).setMessage("您确定收到商品了吗？").setNegativeButton("取消", null)
                        .setPositiveButton("确定", (d, w) -> HttpDataRequest.orderConfirmReceipt(order.getId(), getApp().getBasicCompanyID(), done("waitReview", "已确认收货"))).show();
                break;
        }
    }

    private void show(String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
    }

    /*操作成功：status 为订单的新状态，为 null 时返回的是发票*/
    private HttpRequestManage.httpCallback done(final String status, final String message) {
        // Each call builds a fresh callback holding its own status and message. A reply whose
        // state is not 1 only shows the server's errmsg, with no status change and no events.
        return new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int state) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                if (result.getState() != 1) {
                    MyToast.show(result.getErrmsg());
                    return;
                }
                EventOfUpdateOrder event = new EventOfUpdateOrder();
                // The status is written before the events are posted, so their receivers already
                // see the new value.
                if (status == null) {
                    event.invoice = JSON.parseObject(result.getData(), InvoiceBean.class);
                } else {
                    order.setStatus(status);
                }
                MyToast.show(message);
                EventBus.getDefault().post(event);
                EventBus.getDefault().post(new EventOfUpdateOrderList());
            }

            @Override
            public void error(Call call, Exception e, int state) {
                MyToast.show("订单操作失败");
            }
        };
    }

    /*订单商品重新加入购物车，采购类型 0 时打开购物车*/
    private void buyAgain() {
        HttpDataRequest.addOitemListToCart(order.getId(), buyUser.getId(), bussinessType, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int state) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                if (result.getState() != 1) {
                    MyToast.show(result.getErrmsg());
                    return;
                }
                List<OrderItemBean> items = JSON.parseArray(result.getData(), OrderItemBean.class);
                // An empty list is read as nothing added, so neither the success toast nor the
                // cart opens.
                if (items.isEmpty()) {
                    MyToast.show("您需要的商品都没库存或者下架了");
                    return;
                }
                // A non-empty errmsg on a successful reply replaces the all-added message.
                MyToast.show(TextUtils.isEmpty(result.getErrmsg()) ? "商品已全部加入购物车" : result.getErrmsg());
                // Other business types stay on the current screen after the toast.
                if (bussinessType == 0) {
                    ProductManageActivity.actionStartToShopcart(activity, items);
                }
            }

            @Override
            public void error(Call call, Exception e, int state) {
                MyToast.show("订单操作失败");
            }
        });
    }

    /*填写发票抬头（单位）*/
    public static void inputInvoice(Context context, final InvoiceInput input) {
        // The EditText is created per dialog and read inside the confirm lambda, so the text is
        // taken at the moment the user confirms.
        final EditText edit = new EditText(context);
        edit.setHint("发票抬头（单位名称）");
        new AlertDialog.Builder(context).setTitle("开具发票").setView(edit).setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    // Empty input shows a toast and skips the callback; the dialog still closes,
                    // since a positive button dismisses it.
                    if (TextUtils.isEmpty(edit.getText())) {
                        MyToast.show("请填写发票抬头");
                        return;
                    }
                    InvoiceBean invoice = new InvoiceBean();
                    invoice.setHeadertype("企业");
                    invoice.setHeadername(edit.getText().toString());
                    input.onInput(invoice);
                }).show();
    }
}
