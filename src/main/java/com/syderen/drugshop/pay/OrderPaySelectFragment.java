/*
 * Lets a buyer pick a payment channel for one or more orders, starts the payment, and then polls
 * the server until the payment is confirmed, fails or times out. initView finds the views, builds
 * the AlipayPay, WechatPay and BillPay helpers, and reads the channel flags. initData loads the
 * orders and the amount due, and for an order still waiting for payment it may start a countdown
 * that cancels the order. pay() dispatches on payChannel. Results come back through the
 * IPayChangeListener methods or an EventOfWechatPay event, and most success paths end in
 * queryOrderByOps. The isPaying and isReturnPaying flags are shared by all these paths, and
 * onResume reads them to spot a return from the payment app with no result yet.
 */
package com.syderen.drugshop.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.FloatUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.CountDownTimerView;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.PriceTextView;
import com.app.baseframe.widget.TransferDialog;
import com.syderen.drugshop.bargain.OrderBargainActivity;
import com.app.base.callback.DesPayCallback;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.data.YeepayAlipay;
import com.syderen.drugshop.event.EventOfClosePayFragment;
import com.app.base.event.EventOfUpdateOrderList;
import com.syderen.drugshop.event.EventOfWechatPay;
import com.app.qixin.qixinscreen.order.OrderManageActivity;
import com.app.qixin.qixinscreen.pay.OrderPayManageActivity;
import com.app.qixin.qixinscreen.pay.WechatPay;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * AlipayPay and BillPay are given this fragment as their IPayChangeListener in initView, so
 * paySuccess, payFailed and payCancel receive their outcomes.
 */
public class OrderPaySelectFragment extends BaseFragment implements IPayChangeListener {
    /**
     * Values for payChannel: PAY_BILL is the public-account transfer, handled through a
     * TransferDialog and BillPay.requestTransferPay. PAY_BILL2 is the second bill option, sent
     * through BillPay.requestPay.
     */
    public static final int PAY_ALIPAY = 0;
    public static final int PAY_WECHAT = 1;
    public static final int PAY_BILL = 2;
    public static final int PAY_BILL2 = 3;

    EnjoyshopToolBar appPay_ToolBar;
    private CheckBox alipay_radioBtn,wechat_radioBtn,bill_radioBtn;
    private CheckBox bill_radioBtn2;
    private LinearLayout alipay_Ly,wechat_Ly,bill_Ly;
    private LinearLayout bill_Ly2;
    private TextView billDesTv;
    private TextView goBargainBtn;
    private TextView confirmPay;
    private PriceTextView pay_needmoney;
    private TextView waitPayFinishTime;//等待支付时间倒计时
    /**
     * Created only when an order is still waiting for payment and has time left. onHiddenChanged
     * pauses and restarts it, and onDestroy cancels it.
     */
    CountDownTimerView countDownTimer;

    /**
     * Each option row and each checkbox sets this together with the checked box. The default
     * PAY_ALIPAY matches the Alipay box that initView checks.
     */
    private int payChannel = PAY_ALIPAY;//0 支付宝 1 微信
    private int priceType;
    /**
     * Set in initData: true when the opened order is not waitPay, its paytype is "bill" and its
     * settletype is not "finish". When true, the passed orders are used without reloading, both
     * bill rows are hidden, and the payment query sends 1 instead of 0.
     */
    boolean billToOnLine = false;
    /**
     * Rebuilt on every pay() as the first order code, "_" and the epoch seconds, so each attempt
     * has its own code. For example, order "X1" at second 1000 gives "X1_1000". The same code is
     * used for polling afterwards.
     */
    private String orderPayCode;
    /**
     * Stays null until initData has orders, which happens either from the server or from the
     * bundle when billToOnLine is true. pay() and the bargain button check it for null.
     */
    private List<UserOrderInfoBean> orderList;
    /**
     * Sum of the order totals, added with FloatUtil.add starting from 0. It is sent as the amount
     * on every channel.
     */
    private float payMoney;
    OrderPayManageActivity payManageActivity;

    // 支付超时时长
    private static final long TIMEOUT = 25 * 1000;
    /**
     * With a first run after DELAY and a run every PERIOD, requests go out near 2, 7, 12, 17 and
     * 22 seconds. The run near 27 seconds is past TIMEOUT and ends the loop.
     */
    private static final long DELAY = 2 * 1000;
    private static final long PERIOD = 5 * 1000;
    /** The Timer of the latest queryOrderByOps; onDestroy cancels it. */
    private Timer queryTimer;
    /**
     * Counts "not paid yet" answers. pay() resets it when a payment starts, but queryOrderByOps
     * does not, so loops started for the same attempt add to the same count.
     */
    private int retryCount;

    /**
     * True from the start of a payment until a result, a cancel, a timeout or an error. While it
     * is true, pay() ignores new taps.
     */
    private boolean isPaying;
    /**
     * Set true as soon as any result path runs. onResume acts only while isPaying is true and this
     * is false, which means the user came back with no result handled yet.
     */
    private boolean isReturnPaying;

    private AlipayPay alipayPay;
    private WechatPay wechatPay;
    private BillPay billPay;

    private UserBean userinfo;
    /**
     * Set in initView. It only changes the Alipay channel: the payment goes through
     * HttpDataRequest.yeepay, and polling goes through yeepayquery.
     */
    boolean yeepay;
    /**
     * The admin bean id, left at 0 when there is no admin bean. It is used to hide the WeChat row
     * and is sent with the yeepay requests.
     */
    int companyId;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.orderpayselect;
    }

    @Override
    public void initView(View mainView) {
        // The guard matters because EventBus throws if the same subscriber is registered twice.
        // onDestroy unregisters with the same guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The fragment must be hosted by OrderPayManageActivity; any other host fails this cast.
        payManageActivity = (OrderPayManageActivity) getActivity();
        priceType = app.getSalePriceType();
        userinfo = payManageActivity.getBuyUser();
        // The helpers are built here, before any click can reach pay(), and they live as long as
        // the fragment.
        alipayPay = new AlipayPay(payManageActivity,this);
        wechatPay = new WechatPay(payManageActivity);
        billPay = new BillPay(payManageActivity, this);
        appPay_ToolBar = (EnjoyshopToolBar) mainView.findViewById(R.id.appPay_toolBar);
        appPay_ToolBar.setTitleTextColor(Color.BLACK);
        pay_needmoney = (PriceTextView) mainView.findViewById(R.id.pay_needmoney);
        waitPayFinishTime=(TextView)mainView.findViewById(R.id.waitPayFinishTime);
        waitPayFinishTime.setVisibility(View.GONE);
        alipay_radioBtn = (CheckBox) mainView.findViewById(R.id.select_alipay);
        wechat_radioBtn = (CheckBox) mainView.findViewById(R.id.select_wechat);
        bill_radioBtn = (CheckBox)mainView.findViewById(R.id.select_bill);
        bill_radioBtn2 = (CheckBox)mainView.findViewById(R.id.select_bill2);
        confirmPay = (TextView) mainView.findViewById(R.id.confirmPay);
        goBargainBtn = (TextView) mainView.findViewById(R.id.goBargainBtn);
        goBargainBtn.setVisibility(View.GONE);
        // Alipay starts checked to match the default payChannel. bill_radioBtn2 is not touched
        // here.
        alipay_radioBtn.setChecked(true);
        wechat_radioBtn.setChecked(false);
        bill_radioBtn.setChecked(false);
        alipay_Ly = (LinearLayout) mainView.findViewById(R.id.alipay_Ly);
        // The Alipay and WeChat rows start hidden. initData decides whether to show them once the
        // ordered products are known.
        alipay_Ly.setVisibility(View.GONE);
        wechat_Ly = (LinearLayout)mainView.findViewById(R.id.wechat_Ly);
        wechat_Ly.setVisibility(View.GONE);
        bill_Ly = (LinearLayout)mainView.findViewById(R.id.bill_Ly);
        bill_Ly2 = (LinearLayout)mainView.findViewById(R.id.bill_Ly2);
        billDesTv = (TextView)mainView.findViewById(R.id.billDesTv);
        bill_Ly.setVisibility(View.GONE);
        // The transfer row exists only when account transfer is on. pay() also checks this before
        // it shows the transfer dialog.
        if (app.isAccountTransfer()) {
            bill_Ly.setVisibility(View.VISIBLE);
        } else {
            bill_Ly.setVisibility(View.GONE);
        }
        // The second bill row shows when the business type is 1 or the buying user's type is 1. In
        // every other case it is hidden.
        if (payManageActivity.getBussinessType() == 1) {
            bill_Ly2.setVisibility(View.VISIBLE);
        } else if (userinfo.getUsertype() == 1) {
            bill_Ly2.setVisibility(View.VISIBLE);
        } else {
            bill_Ly2.setVisibility(View.GONE);
        }
        initBtnListener();
        // Without an admin bean, companyId stays 0 and the WeChat row stays hidden here. initData
        // can still show it for orders without ephedrine products.
        if (app.getAdminBean() != null) {
            companyId = app.getAdminBean().getId();
            // 商户19、17不显示微信支付
            if (companyId == 19 || companyId == 17) {
                wechat_Ly.setVisibility(View.GONE);
            } else {
                wechat_Ly.setVisibility(View.VISIBLE);
            }
        }
        // true 为易宝通道
        if (payManageActivity.getResources().getBoolean(R.bool.testYee)) {
            yeepay = true;
        } else {
            // A missing "useYee" key means false. Any value other than "true", ignoring case, also
            // parses to false.
            yeepay = app.getAppConfigMapList().containsKey("useYee") ? Boolean.parseBoolean(app.getAppConfigMapList().get("useYee")) : false;
        }
    }

    /**
     * The four CheckBoxes are kept as one radio group by hand. Each row and each box sets
     * payChannel and checks its own box while unchecking the other three.
     */
    private void initBtnListener() {
        appPay_ToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same dialog as the back key; it takes the opened order, as orderList stays
                // null when loading the orders failed.
                payManageActivity.onBackPressed();
            }
        });
        //前往议价
        goBargainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderList stays null when loading failed, so the bargain screen is not opened
                // without an order.
                if (orderList == null) return;
                Intent intent=new Intent(payManageActivity,OrderBargainActivity.class);
                // Only the first order goes to the bargain screen, even when several orders are
                // being paid.
                intent.putExtra("userOrderInfo",orderList.get(0));
                intent.putExtra("orderDetailShow",false);
                startActivity(intent);
                payManageActivity.overridePendingTransition(0,0);
            }
        });
        // 支付方式
        alipay_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payChannel = PAY_ALIPAY;
                alipay_radioBtn.setChecked(true);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(false);
            }
        });
        wechat_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payChannel = PAY_WECHAT;
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(true);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(false);
            }
        });
        bill_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payChannel = PAY_BILL;
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(true);
                bill_radioBtn2.setChecked(false);
            }
        });
        bill_Ly2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payChannel = PAY_BILL2;
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(true);
            }
        });
        // A CheckBox toggles itself on a tap, so each listener sets it back to checked. This keeps
        // a second tap on the selected box from leaving no box checked.
        alipay_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alipay_radioBtn.setChecked(true);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(false);
                payChannel = PAY_ALIPAY;
            }
        });
        wechat_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(true);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(false);
                payChannel = PAY_WECHAT;
            }
        });
        bill_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(true);
                bill_radioBtn2.setChecked(false);
                payChannel = PAY_BILL;
            }
        });
        bill_radioBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(true);
                payChannel = PAY_BILL2;
            }
        });
        //去支付
        confirmPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay();
            }
        });
    }

    /**
     * Starts payment on the selected channel. It reads orderList, so it does nothing until initData
     * has filled it (it stays null when loading the orders failed).
     */
    private void pay() {
        // A second tap while a payment is running does nothing. Before initData has an order list,
        // taps also do nothing.
        if (isPaying || orderList == null) return;
        // 合并支付
        boolean isCoPay = app.getAppConfigMapList().containsKey("mergePay") ? Boolean.parseBoolean(app.getAppConfigMapList().get("mergePay")) : false;
        if (isCoPay) {
            orderPayCode = orderList.get(0).getOrdercode() + "_" + getTime();
        } else {
            orderPayCode = orderList.get(0).getOrdercode() + "_" + getTime();
        }
        // Flattens the items of all orders into one list. Every channel receives this list, and it
        // also builds the yeepay item name.
        List<OrderItemBean> itemList = new ArrayList<>();
        for (UserOrderInfoBean info : orderList) {
            itemList.addAll(info.getOrderItems());
        }
        if (payChannel == PAY_ALIPAY) {
            //是否安装支付宝
            if (!CommonUtil.checkAliPayInstalled(mContext)) {
                Toast.makeText(mContext, "您还未安装支付宝客户端", Toast.LENGTH_SHORT).show();
                isPaying = false;
                isReturnPaying = true;
                confirmPay.setText("去支付");
                return;
            }
            if (yeepay) {
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                // Products "A" with number 2 and "B" with number 1 give "Ax2Bx1", with no
                // separator between items.
                String itemName = "";
                for (int i = 0; i < itemList.size(); i++) {
                    itemName += itemList.get(i).getProductname() + "x" + itemList.get(i).getNumber();
                }
                HttpDataRequest.yeepay(orderList, companyId, orderPayCode, String.valueOf(payMoney), itemName, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int state) {
                        Logger.e("response==" + response);
                        YeepayAlipay yeepayAlipay = JSON.parseObject(response, YeepayAlipay.class);
                        if (yeepayAlipay.getCode().equals("00000")) {
                            String url = "alipays://platformapi/startapp?saId=10000007&qrcode=" + yeepayAlipay.getPrePayTn();
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri contentUrl = Uri.parse(url);
                            intent.setData(contentUrl);
                            payManageActivity.startActivity(intent);
                        } else {
                            Toast.makeText(payManageActivity, yeepayAlipay.getMessage(), Toast.LENGTH_SHORT).show();
                            isPaying = false;
                            confirmPay.setText("去支付");
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int state) {
                        isPaying = false;
                        confirmPay.setText("去支付");
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            } else {
                alipayPay.alipayPay(orderList, payMoney, orderPayCode, itemList);
            }
            // These lines run right after the request is sent, not after its answer. A failed
            // answer arriving later sets isPaying back to false.
            retryCount = 0;
            isPaying = true;
            isReturnPaying = false;
            confirmPay.setText("正在支付");
        } else if (payChannel == PAY_WECHAT) {
            isReturnPaying = false;
            // Nothing is sent without the WeChat app. isPaying keeps its value, which is false
            // here because of the guard at the top.
            if (!wechatPay.isWXAppInstalled()) {
                Toast.makeText(mContext,"您还未安装微信客户端",Toast.LENGTH_LONG).show();
                isReturnPaying = true;
                return;
            }
            // The WeChat outcome is handled in wechatPayResult when an EventOfWechatPay is posted.
            wechatPay.wechatsubmitOrder(orderList, payMoney, orderPayCode, itemList);
            retryCount = 0;
            isPaying = true;
            isReturnPaying = false;
            confirmPay.setText("正在支付");
        } else if (payChannel == PAY_BILL) {
            // 公户转账
            if (app.isAccountTransfer()) {
                // Without a public account name, no dialog opens and isPaying stays false, so the
                // user can pick another channel.
                if (TextUtils.isEmpty(app.getAdminBean().getPublicAccountName())) {
                    isReturnPaying = true;
                    Toast.makeText(mContext,"该商户未配置公户信息，请选择其他方式支付", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 1、弹出转账信息
                final TbAdminBean adminBean = app.getAdminBean();
                // The dialog shows the merchant account, the bank, the first order code and
                // payMoney. Its confirm button sends the transfer request, and its cancel button
                // resets the state.
                final TransferDialog transferDialog = new TransferDialog(mContext);
                transferDialog.setTransferInfo(adminBean.getPublicAccountName(), adminBean.getPublicAccountCode(),
                        adminBean.getPublicBankName(), orderList.get(0).getOrdercode(), payMoney);
                transferDialog.setsConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 2、发送接口
                        billPay.requestTransferPay(orderList, payMoney, orderPayCode, itemList);
                    }
                }).setsCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPaying = false;
                        confirmPay.setText("去支付");
                        transferDialog.dismiss();
                    }
                }).show();
            }
            // These lines run as soon as the dialog is shown, before the user confirms. The cancel
            // button undoes them.
            retryCount = 0;
            isPaying = true;
            confirmPay.setText("正在支付");
        } else if (payChannel == PAY_BILL2) {
            // BillPay reports back through paySuccess, payFailed or payCancel. paySuccess then
            // starts polling for this channel.
            billPay.requestPay(orderList, payMoney, orderPayCode, itemList);
            retryCount = 0;
            isPaying = true;
            confirmPay.setText("正在支付");
        }
    }
    /**
     * 关闭支付界面
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activityClose(EventOfClosePayFragment event){
        // Marks a result as handled before finishing, so onResume does not start polling on a
        // screen that is closing.
        isReturnPaying = true;
        payManageActivity.finish();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatPayResult(EventOfWechatPay event) {
        // Any event counts as a result, so onResume does no WeChat reset of its own after one
        // arrives.
        isReturnPaying = true;
        switch (event.resultCode) {
            case 0: // 成功
                // The server is asked to confirm the payment before the result screen appears.
                // queryOrderByOps itself shows the result fragment, and this callback only resets
                // the button and closes the loading dialog.
                queryOrderByOps(orderPayCode, new DesPayCallback() {
                    @Override
                    public void onResult(int code, String orderCode, String msg) {
                        if (code == 1) {
                            isPaying = false;
                            confirmPay.setText("去支付");
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        } else {
                            isPaying = false;
                            confirmPay.setText("去支付");
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
                break;
            case -1: // 失败
                isPaying = false;
                confirmPay.setText("去支付");
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                // On failure the first order's detail screen opens and this screen closes.
                // Reopening payment then starts from the detail screen.
                OrderManageActivity.actionStartOrderDetail(payManageActivity,orderList.get(0),payManageActivity.getBuyUser(),payManageActivity.getBussinessType(),"微信支付失败到详情界面-1");
                payManageActivity.finish();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
            case -2: // 用户取消
                Toast.makeText(mContext, "取消支付", Toast.LENGTH_SHORT).show();
                isPaying = false;
                confirmPay.setText("去支付");
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
            default:
                isPaying = false;
                confirmPay.setText("去支付");
                Toast.makeText(mContext, "支付失败了", Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
        }
    }
    @Override
    public void paySuccess(String s) {
        isReturnPaying = true;
        // For a transfer, success means only that the request was accepted: the detail screen
        // opens, and the account details with the order code go to CommonUtil.copy for the user to
        // pay by hand.
        if (payChannel == PAY_BILL && app.isAccountTransfer()) {
            OrderManageActivity.actionStartOrderDetail(payManageActivity, orderList.get(0), payManageActivity.getBuyUser(), payManageActivity.getBussinessType(), "去公户转账到详情界面");
            isPaying = false;
            String transferInfo = "收款账户名：" + app.getAdminBean().getPublicAccountName() + "\n"
                    + "收款账号：" + app.getAdminBean().getPublicAccountCode() + "\n"
                    + "收款账号开户行：" + app.getAdminBean().getPublicBankName() + "\n"
                    + "备注信息：订单号" + orderList.get(0).getOrdercode();
            CommonUtil.copy(mContext, transferInfo);
            payManageActivity.finish();
        } else {
            // Other channels confirm with the server. The callback is empty because the polling
            // loop updates the button, the loading dialog and the result screen on its own.
            queryOrderByOps(orderPayCode, new DesPayCallback() {
                @Override
                public void onResult(int code, String orderCode, String msg) {
                }
            });
        }
    }
    @Override
    public void payFailed(String s) {
        isReturnPaying = true;
        isPaying = false;
        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
        // Unlike payCancel, a failure leaves this screen and opens the first order's detail.
        OrderManageActivity.actionStartOrderDetail(payManageActivity, orderList.get(0), payManageActivity.getBuyUser(), payManageActivity.getBussinessType(), "支付宝支付失败去详情界面");
        payManageActivity.finish();
    }

    @Override
    public void payCancel() {
        // A cancel keeps the screen open, so the user can pick a channel again.
        isReturnPaying = true;
        isPaying = false;
        confirmPay.setText("去支付");
        LoadingDialogUtil.getInstance().closeLoadingDialog();
    }
    /**
     * Polls until the order is paid, the answers run out or TIMEOUT passes. Callback codes: 1
     * paid, 0 still unpaid after more than five answers, 3 timeout. Each call creates its own
     * Timer, which is cancelled from inside the task, or by onDestroy when the screen closes.
     */
    private void queryOrderByOps(final String orderCode, final DesPayCallback callback) {
        Logger.i("OrderPaySelect, queryOrderByOps call ...");
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        final long timeStart = System.currentTimeMillis();
        // Each call has its own Timer, but queryTimer keeps only the latest one. An earlier loop
        // keeps running until it cancels itself or reaches TIMEOUT.
        final Timer timer = new Timer();
        queryTimer = timer;
        TimerTask task = new TimerTask() {
            private boolean flag = false;

            @Override
            public void run() {
                // With timeStart at 0 ms, a run at 27000 ms finds 27000 >= 25000 and ends the loop
                // with code 3.
                if (System.currentTimeMillis() - timeStart >= TIMEOUT) {
                    Logger.i("opsQueryOrder loop time out, stop loop ...");
                    timer.cancel();
                    // The task runs on the Timer's thread; the views are changed on the main thread.
                    payManageActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isPaying = false;
                            isReturnPaying = true;
                            confirmPay.setText("去支付");
                            callback.onResult(3, orderCode, "");
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                } else if (isPaying) {
                    // 易宝支付
                    if (yeepay && payChannel == PAY_ALIPAY) {
                        // The yeepay query answers with plain strings. "SUCCESS" ends the loop,
                        // "PROCESSING" counts as unknown, and any other answer leaves the loop
                        // running without counting.
                        HttpDataRequest.yeepayquery(companyId, orderCode, new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String response, int state) {
                                Logger.e("response===" + response);
                                if (response.equals("SUCCESS")) {
                                    timer.cancel();
                                    confirmPay.setText("支付完成");
                                    isPaying = false;
                                    isReturnPaying = true;
                                    callback.onResult(1, orderCode, "");
                                    // The result fragment gets the first order.
                                    // EventOfUpdateOrderList is posted so that order lists
                                    // elsewhere reload the new state.
                                    payManageActivity.showPayResultFragment(orderList.get(0));
                                    EventBus.getDefault().post(new EventOfUpdateOrderList());
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                } else if (response.equals("PROCESSING")) {
                                    //查询超过2次弹出取消对话框,长时间未知则自动取消
                                    retryCount++;
                                    // The prompt appears once, on the second unknown answer. "否"
                                    // keeps the loop polling, and "是" stops it.
                                    if (retryCount == 2) {
                                        new AlertDialog.Builder(mContext).setTitle("温馨提示")
                                                .setMessage("暂未查询到支付结果，如果您已取消支付请点击“是”，结束查询，如果已支付，请点击“否”继续等待").setPositiveButton("是", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Toast.makeText(mContext, "已取消支付", Toast.LENGTH_SHORT).show();
                                                timer.cancel();
                                                isPaying = false;
                                                isReturnPaying = true;
                                                confirmPay.setText("去支付");
                                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                            }
                                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();
                                    } else if (retryCount > 5) {
                                        timer.cancel();
                                        isPaying = false;
                                        isReturnPaying = true;
                                        confirmPay.setText("去支付");
                                        callback.onResult(0, orderCode, "订单支付失败,如已扣款请联系商户核实");
                                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    }
                                }
                            }

                            @Override
                            public void error(Call call, Exception e, int state) {

                            }
                        });
                    } else {
                        // The billToOnLine flag is sent as 1 or 0, so the server can tell a bill
                        // order being paid online from a new payment.
                        HttpDataRequest.paySuccessResult(orderCode, billToOnLine ? 1 : 0, new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String response, int state) {
                                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                                // Answers whose state is not 1 are ignored and the loop keeps
                                // polling. A data value other than "true" counts as unknown.
                                if (jsonResultData.getState() == 1) {
                                    if (jsonResultData.getData().equals("true")) {
                                        timer.cancel();
                                        confirmPay.setText("支付完成");
                                        isPaying = false;
                                        isReturnPaying = true;
                                        callback.onResult(1, orderCode, "");
                                        payManageActivity.showPayResultFragment(orderList.get(0));
                                        EventBus.getDefault().post(new EventOfUpdateOrderList());
                                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    } else {
                                        retryCount++;
                                        if (retryCount > 5) {
                                            timer.cancel();
                                            isPaying = false;
                                            isReturnPaying = true;
                                            confirmPay.setText("去支付");
                                            callback.onResult(0, orderCode, "订单支付失败,如已扣款请联系商户核实");
                                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                                            Logger.d("query order unknown, stop retry ");
                                        } else {
                                            Logger.d("query order unknown, retry : " + retryCount);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void error(Call call, Exception e, int state) {
                                // The timer is left to run out: later runs send nothing because
                                // isPaying is false, and the TIMEOUT run still calls back with 3.
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                isPaying = false;
                                isReturnPaying = true;
                                confirmPay.setText("去支付");
                            }
                        });
                    }
                }
            }
        };
        Logger.i("queryOrderByOps, start query order loop, orderCode = " + orderCode);
        // Scheduled at a fixed period; each run starts its request without waiting for the
        // previous one to answer.
        timer.schedule(task, DELAY, PERIOD);
    }

    @Override
    public void initData() {
        // Without arguments, nothing loads and orderList stays null, so the pay button has no
        // effect.
        Bundle bundle = getArguments();
        // The bargain button needs the "yijia" config as well as the bundle's showBargain flag. A
        // missing key counts as false.
        boolean yijia = app.getAppConfigMapList().containsKey("yijia") ? Boolean.parseBoolean(app.getAppConfigMapList().get("yijia")) : false;
        if (bundle != null) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            // The list must hold at least one order, because index 0 is read right away.
            final List<UserOrderInfoBean> orderInfoBeans = (List<UserOrderInfoBean>) bundle.getSerializable("orderInfoBeans");
            // For example, an order whose status is not waitPay, with paytype "bill" and
            // settletype "pending", sets billToOnLine to true. An order still in waitPay always
            // leaves it false.
            if (!orderInfoBeans.get(0).getStatus().equals("waitPay")) {
                String paytype = orderInfoBeans.get(0).getPaytype();
                if ("bill".equals(paytype) && !"finish".equals(orderInfoBeans.get(0).getSettletype())) {
                    billToOnLine = true;
                } else {
                    billToOnLine = false;
                }
            } else {
                billToOnLine = false;
            }
            // 麻黄碱
            boolean isMa = false;
            for (UserOrderInfoBean info : orderInfoBeans) {
                for (OrderItemBean bean : info.getOrderItems()) {
                    // A single item whose product name contains that word is enough to restrict
                    // every order to the bill options.
                    if (bean.getProductname().contains("麻黄")) {
                        isMa = true;
                    }
                }
            }
            if (isMa) {
                alipay_Ly.setVisibility(View.GONE);
                wechat_Ly.setVisibility(View.GONE);
                // Then the transfer option shows if account transfer is on, otherwise the second
                // bill option; the shown option is also chosen, as Alipay was the default.
                if (app.isAccountTransfer()) {
                    bill_Ly.setVisibility(View.VISIBLE);
                    bill_Ly.callOnClick();
                } else {
                    bill_Ly.setVisibility(View.GONE);
                    bill_Ly2.setVisibility(View.VISIBLE);
                    bill_Ly2.callOnClick();
                }
                Toast.makeText(payManageActivity,"您购买的商品中有麻黄类商品，请联系客户使用公户转账！",Toast.LENGTH_LONG).show();
            } else {
                alipay_Ly.setVisibility(View.VISIBLE);
                // 商户19、17不显示微信支付
                if (companyId == 19 || companyId == 17) {
                    wechat_Ly.setVisibility(View.GONE);
                } else {
                    wechat_Ly.setVisibility(View.VISIBLE);
                }
                // Both bill rows are hidden, so only the online channels remain for an order that
                // was first placed on bill.
                if (billToOnLine) {
                    bill_Ly.setVisibility(View.GONE);
                    bill_Ly2.setVisibility(View.GONE);
                }
            }
            boolean showBargain = bundle.getBoolean("showBargain");
            // The bargain button is also hidden for business type 1, whatever the flags say.
            if (yijia && showBargain&&payManageActivity.getBussinessType()!=1) {
                goBargainBtn.setVisibility(View.VISIBLE);
            } else {
                goBargainBtn.setVisibility(View.GONE);
            }

            // billToOnLine 时使用传过来的orderList，否则使用重新查询到的最新orderList
            if (!billToOnLine) {
                // The latest orders are fetched so that the totals and status reflect the server,
                // not the copy passed in the bundle.
                HttpDataRequest.getOrderData(orderInfoBeans, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int state) {
                        JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                        if (resultData.getState() == 1) {
                            orderList = JSON.parseArray(resultData.getData(), UserOrderInfoBean.class);
                            for (UserOrderInfoBean order : orderList) {
                                // payMoney is added onto its current value, which is 0 on the
                                // first load.
                                payMoney = FloatUtil.add(payMoney, order.getTotal());
                            }
                            pay_needmoney.setPriceText(payMoney);
                            // The countdown is based on the bundle order's status but on the
                            // created date of the fetched order.
                            if (orderInfoBeans.get(0).getStatus().equals("waitPay")) {
                                String creatDate = orderList.get(0).getCreatedate();
                                if (!TextUtils.isEmpty(creatDate)) {
                                    //创建年月日时分秒格式
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    // The cancel time is in minutes: 30 gives 30 * 60 * 1000 =
                                    // 1,800,000 ms.
                                    long cancelOrderTime = app.getOrdercanceltime()*60*1000;
                                    long nowTime = System.currentTimeMillis(); // 当前打开支付界面的时间戳
                                    try {
                                        Date date = sdf.parse(creatDate);
                                    // Remaining time is creation time plus the window minus now.
                                    // An order created 10 minutes ago with a 30-minute window has
                                    // 1,200,000 ms left.
                                    long lefttime = date.getTime() + cancelOrderTime - nowTime;
                                    if (lefttime >0){
                                        // Ticks every 1000 ms into waitPayFinishTime. When it
                                        // finishes, cancelOrder runs and this screen closes if the
                                        // cancel succeeds.
                                        countDownTimer = new CountDownTimerView(lefttime, 1000, waitPayFinishTime);
                                        countDownTimer.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                                            @Override
                                            public void timeFinish() {
                                                cancelOrder();
                                            }
                                        });
                                        countDownTimer.start();
                                        String leftpaytime = waitPayFinishTime.getText().toString();
                                        waitPayFinishTime.setText("剩余：" + leftpaytime);
                                        waitPayFinishTime.setVisibility(View.VISIBLE);
                                    } else {
                                            // The pay window has already passed when the screen
                                            // opens, so the order is cancelled at once.
                                            cancelOrder();
                                            waitPayFinishTime.setVisibility(View.GONE);
                                      }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Closes the dialog for every answer. On a state other than 1, orderList
                        // stays null and nothing can be paid.
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int state) {
                        // orderList stays null, so both the pay button and the bargain button do
                        // nothing.
                        Toast.makeText(mContext, "订单获取异常", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            } else {
                // The passed orders are used as they are, so no countdown starts in this branch.
                orderList = orderInfoBeans;
                for (UserOrderInfoBean order : orderList) {
                    payMoney = FloatUtil.add(payMoney, order.getTotal());
                }
                pay_needmoney.setPriceText(payMoney);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
            // The app's stored user is refreshed in the background, and a failed request leaves it
            // unchanged.
            HttpDataRequest.getUser(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int state) {
                    JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                    if (resultData.getState() == 1) {
                        UserBean userBean = JSON.parseObject(resultData.getData(), UserBean.class);
                        app.setUserInfo(userBean);
                    }
                }

                @Override
                public void error(Call call, Exception e, int state) {

                }
            });
        }
    }
    private void cancelOrder(){
        // Set before the guard, so onResume stays quiet even when there is nothing to cancel.
        isReturnPaying = true;
        if(orderList == null || orderList.get(0) == null){
            return;
        }
        // 超过支付时间，取消订单
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // All loaded orders are cancelled in one request. Success may return an updated user to
        // store, and then it opens the first order's detail and closes this screen. Any other
        // state shows the server's error message and keeps the screen open.
        HttpDataRequest.ordersCancel(app.getUserInfo().getId(), orderList, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int state) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {
                    if (!TextUtils.isEmpty(resultData.getData())) {
                        UserBean userBean = JSON.parseObject(resultData.getData(), UserBean.class);
                        app.setUserInfo(userBean);
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    OrderManageActivity.actionStartOrderDetail(payManageActivity,orderList.get(0),payManageActivity.getBuyUser(),payManageActivity.getBussinessType(),"取消订单到详情界面");
                    isPaying = false;
                    payManageActivity.finish();
                } else {
                    isPaying = false;
                    Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void error(Call call, Exception e, int state) {

            }
        });
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The countdown runs only while the fragment is visible, which stops a hidden pay screen
        // from cancelling the order.
        if(!hidden){
            //当fragment从不可见到可见
            if(countDownTimer!=null){
                countDownTimer.start();
            }
        }else{
            //当fragment从可见到不可见
            if (countDownTimer!=null) {
                countDownTimer.cancel();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The user came back from the payment app, but no result path has run yet.
        if (isPaying && !isReturnPaying) {
            // With yeepay, polling starts only here, after the Alipay app returns to the app.
            if (yeepay && payChannel == PAY_ALIPAY) {
                queryOrderByOps(orderPayCode, new DesPayCallback() {
                    @Override
                    public void onResult(int code, String orderCode, String msg) {

                    }
                });
            } else if (payChannel == PAY_WECHAT) {
                // For WeChat the screen is reset to allow another try. Other channels are left to
                // report through their listener callbacks.
                isReturnPaying = true;
                isPaying = false;
                confirmPay.setText("去支付");
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        }
    }

    private  String getTime() {
        // Whole epoch seconds as text, so two attempts in the same second get the same pay code.
        return String.valueOf(System.currentTimeMillis()/1000);
    }
    @Override
    public void onDestroy() {
        // Pairs with the guarded register in initView. The pay countdown stops with the screen,
        // so it cancels no order once the screen is closed or replaced by the result; so does the
        // result polling, which would otherwise show its prompt or the result on a closed screen.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (queryTimer != null) {
            queryTimer.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
