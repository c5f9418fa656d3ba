/*
 * Lets a user choose or type a recharge amount, pick one of three payment methods, create a
 * recharge order on the server and then confirm the payment by polling. initData loads the
 * recharge rules into a two-column grid and preselects the first one. A grid tap or a typed amount
 * goes through updateRecharge, which builds selectRule, the only thing the confirm button submits.
 * The confirm button sets isPaying; submitRechargeOrder creates the order, and pay hands it to
 * Alipay through a pre-pay request, to WechatPay, or to the "bill" charge request. Completion is
 * confirmed by queryOrderPayStatus, started from onResume or right after a bill charge, which
 * polls checkOrderPay every three seconds, asks the user after two unpaid answers and finishes in
 * handleResult.
 */
package com.app.qixin.qixinscreen.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.base.callback.DesPayCallback;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.adapter.ItemRechargePriceAdapter;
import com.app.qixin.data.ActivityCoupon;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.RechargeRule;
import com.app.qixin.data.Rechargeorder;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.YeepayAlipay;
import com.app.qixin.qixinscreen.recharge.RechargeManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RechargeSelectFragment extends BaseFragment {
    EnjoyshopToolBar rechargeaToolbar;
    RecyclerView rechargeRv;
    EditText rechargeEdit;
    TextView rechargeDes, realTotal, rechargeSureBtn;
    LinearLayout alipay_Ly, wechat_Ly, bill_Ly;
    CheckBox select_alipay, select_wechat, select_bill;

    /**
     * Both the grid and findMatchingRule read ruleList, so the rules loaded in initData drive
     * typed amounts as well as card taps.
     */
    ItemRechargePriceAdapter rechargePriceAdapter;
    List<RechargeRule> ruleList = new ArrayList<>();
    /**
     * Host activity: it supplies the buyer, starts the payment apps and shows the result fragment
     * once a payment is confirmed.
     */
    OrderPayManageActivity payManageActivity;
    private UserBean userinfo;
    /**
     * The rule the confirm button submits. Null means no amount is chosen, and the button then
     * only shows a toast.
     */
    private RechargeRule selectRule;
    /**
     * Order created by submitRechargeOrder; handleResult passes it to the result fragment once
     * payment is confirmed.
     */
    private Rechargeorder rechargeorder;
    private WechatPay wechatPay;
    /**
     * Code of the current order, used by onResume and by the retry dialog to resume polling.
     */
    String rechargeOrdercode;
    private String selectPaytype;
    /**
     * True from the confirm tap until the attempt ends. onResume polls only while it is set, and
     * the polling loop queues another query only while it is set.
     */
    boolean isPaying = false;
    private int retryCount; // 当前查询次数
    final int maxRetries = 6; // 最大查询次数
    final int baseInterval = 3 * 1000; // 基础间隔时间（单位：ms）
    /** Runs the delayed status queries; onDestroy drops those still waiting. */
    private final Handler pollHandler = new Handler(Looper.getMainLooper());

    @Override
    public void initView(View view) {
        // Because of this cast the fragment works only inside OrderPayManageActivity; any other
        // host throws ClassCastException here.
        payManageActivity = (OrderPayManageActivity) getActivity();
        userinfo = payManageActivity.buyUser;
        wechatPay = new WechatPay(payManageActivity);
        rechargeaToolbar = view.findViewById(R.id.rechargeaToolbar);
        rechargeRv = view.findViewById(R.id.rechargeRv);
        rechargeEdit = view.findViewById(R.id.rechargeEdit);
        rechargeDes = view.findViewById(R.id.rechargeDes);
        realTotal = view.findViewById(R.id.realTotal);
        alipay_Ly = view.findViewById(R.id.alipay_Ly);
        wechat_Ly = view.findViewById(R.id.wechat_Ly);
        bill_Ly = view.findViewById(R.id.bill_Ly);
        select_alipay = view.findViewById(R.id.select_alipay);
        select_wechat = view.findViewById(R.id.select_wechat);
        select_bill = view.findViewById(R.id.select_bill);
        rechargeSureBtn = view.findViewById(R.id.rechargeSureBtn);
        // Starts with no selection; initData selects the first rule once the list arrives.
        selectRule = null;
        initRv();
        initClickListener();
    }

    private void initRv() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        rechargeRv.setLayoutManager(gridLayoutManager);
        rechargePriceAdapter = new ItemRechargePriceAdapter(mContext, ruleList);
        rechargeRv.setAdapter(rechargePriceAdapter);
        // A card tap passes the rule's own gift value unscaled, unlike a typed amount, where a
        // cash gift is multiplied.
        rechargePriceAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object mObject, int pos) {
                RechargeRule recharge = (RechargeRule) mObject;
                updateRecharge(recharge.getFullprice(), recharge.getGiveprice(), recharge.getCoupon(),recharge.getPid(),recharge.getGivegoodname());
            }
        });
    }

    /**
     * Three gift kinds are tried in this order: a product when pid is above zero, otherwise a
     * coupon when one is given, otherwise cash added to the amount. Each builds a fresh
     * RechargeRule with the matching givetype and couponid, so nothing from an earlier selection
     * carries over. An amount of zero or less clears the selection and both labels.
     */
    private void updateRecharge(float fullprice, float price, ActivityCoupon activityCoupon,Integer pid,String goodname) {
        if (fullprice > 0) {
            RechargeRule selrule = new RechargeRule();
                if(pid>0){
                    rechargeDes.setText("充"+fullprice+"元,赠送"+goodname+"1件");
                    // With a product gift, the credited amount is only what is paid.
                    realTotal.setText("到账金额：" + CommonUtil.formatScale2(fullprice));
                    selrule.setPid(pid);
                    selrule.setGivegoodname(goodname);
                    selrule.setFullprice(fullprice);
                    selrule.setGiveprice(price);
                    selrule.setGivetype("object");
                    selrule.setCouponid(0);
                }else{
                    if (activityCoupon == null) {
                        rechargeDes.setText("充" + fullprice + "元" + (price > 0 ? "赠" + price + "元" : ""));
                        // A cash gift is credited on top of the payment: paying 100 with a gift of
                        // 10 shows 110.00.
                        realTotal.setText("到账金额：" + CommonUtil.formatScale2(fullprice + price));
                        selrule.setFullprice(fullprice);
                        selrule.setPid(0);
                        selrule.setGiveprice(price);
                        selrule.setGivetype("price");
                        selrule.setCouponid(0);
                    } else {
                        rechargeDes.setText("充" + CommonUtil.formatScale2(fullprice) + "元,赠送优惠券满" + CommonUtil.formatScale2(activityCoupon.getFullprice()) + "减" + CommonUtil.formatScale2(activityCoupon.getCouponprice()));
                        // A coupon is not credited as money. Its face value goes into giveprice,
                        // and its id is sent with the order.
                        realTotal.setText("到账金额：" + CommonUtil.formatScale2(fullprice));
                        selrule.setPid(0);
                        selrule.setGiveprice(activityCoupon.getCouponprice());
                        selrule.setFullprice(fullprice);
                        selrule.setCouponid(activityCoupon.getId());
                        selrule.setGivetype("coupon");
                    }
                }
            selectRule = selrule;
        } else {
            selectRule = null;
            rechargeDes.setText("");
            realTotal.setText("");
        }
    }


    private void initClickListener() {
        rechargeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so the selection always follows the field's current text.
                String input = s.toString();
                if (!TextUtils.isEmpty(input)) {
                    float money;
                    try {
                        money = Float.parseFloat(input);
                    } catch (NumberFormatException e) {
                        // Not yet a number (a lone "."): no amount, as for an empty field.
                        money = 0;
                    }
                    // 查找符合条件的最大赠送规则
                    RechargeRule matchedRule = findMatchingRule(money);
                    if (matchedRule != null) {
                        // Example: with rules 100 (gift 10) and 200 (gift 30), typing 450 matches
                        // 200, times = (int)(450 / 200) = 2, and the gift becomes 60, so the
                        // credited amount is 510.00.
                        int times = (int) (money / matchedRule.getFullprice());
                        float price = matchedRule.getGiveprice();
                        updateRecharge(money, price * (times > 0 ? times : 1), matchedRule.getCoupon(),matchedRule.getPid(),matchedRule.getGivegoodname());
                    } else {
                        // An amount below every rule still selects a plain recharge with no gift,
                        // as long as it is above zero.
                        updateRecharge(money, 0, null,0,null);
                    }
                } else {
                    // Clearing the field clears the selection, so the confirm button refuses until
                    // a new amount is entered.
                    updateRecharge(0, 0, null,0,null);
                }
            }
        });

        rechargeaToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rechargeaToolbar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeManageActivity.actionStart(payManageActivity, RechargeManageActivity.FRAGMENT_RECHARGEORDERLIST);
            }
        });

        rechargeSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectRule == null) {
                    MyToast.show("未获取到充值信息");
                    return;
                }
                // Set before the order is created so that returning from a payment app makes
                // onResume poll. Every branch that cannot go on resets it.
                isPaying = true;
                // Only the first checked method counts, and the listeners below keep at most one
                // box checked. With none checked, nothing is submitted.
                if (select_alipay.isChecked()) {
                    if (CommonUtil.checkAliPayInstalled(mContext)) {
                        //alipay
                        submitRechargeOrder("alipay");
                    } else {
                        Toast.makeText(mContext, "您还未安装支付宝客户端", Toast.LENGTH_SHORT).show();
                        isPaying = false;
                    }
                } else if (select_wechat.isChecked()) {
                    if (wechatPay.isWXAppInstalled()) {
                        //wechat
                        submitRechargeOrder("wx");
                    } else {
                        Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
                        isPaying = false;
                    }
                } else if (select_bill.isChecked()) {
                    submitRechargeOrder("bill");
                } else {
                    isPaying = false;
                }
            }
        });

        // Each row and each box works like a radio button: the tapped method is turned on and the
        // other two are turned off.
        alipay_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_alipay.setChecked(true);
                select_wechat.setChecked(false);
                select_bill.setChecked(false);
            }
        });

        wechat_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_wechat.setChecked(true);
                select_alipay.setChecked(false);
                select_bill.setChecked(false);
            }
        });

        bill_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_wechat.setChecked(false);
                select_alipay.setChecked(false);
                select_bill.setChecked(true);
            }
        });


        // Setting the box to checked in its own click handler undoes the CheckBox toggle, so
        // tapping a box that is already checked leaves it checked.
        select_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_alipay.setChecked(true);
                select_wechat.setChecked(false);
                select_bill.setChecked(false);
            }
        });

        select_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_wechat.setChecked(true);
                select_alipay.setChecked(false);
                select_bill.setChecked(false);
            }
        });

        select_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_wechat.setChecked(false);
                select_alipay.setChecked(false);
                select_bill.setChecked(true);
            }
        });
    }

    /**
     * 提交充值订单
     *
     * @param paytype 支付方式
     */
    private void submitRechargeOrder(String paytype) {
        // The loading dialog stays open through the whole payment. It closes on each failure path
        // or when polling ends.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // Sends the admin id, the buyer id and the selected rule. The reply's data holds the
        // created order.
        HttpDataRequest.submitRechargeOrder(app.getAdminBean().getId(), userinfo.getId(), selectRule, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int code) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {
                    Rechargeorder order = JSON.parseObject(resultData.getData(), Rechargeorder.class);
                    // An order without an id is handled like a refused request.
                    if (order.getId() != null) {
                        rechargeorder = order;
                        rechargeOrdercode = rechargeorder.getOrdercode();
                        // Only a created order reaches pay; isPaying stays set and the loading
                        // dialog stays open.
                        pay(paytype, rechargeorder.getId(), rechargeorder.getOrdercode(), order.getAmount());
                        return;
                    }
                }
                // No order to pay: the attempt ends here, so a later onResume does not poll.
                isPaying = false;
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int code) {
                isPaying = false;
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    private void pay(String paytype, int orderid, String ordercode, float amount) {
        selectPaytype = paytype;
        if (paytype.equals("alipay")) {
            // The pre-pay request carries the order id, the order code, the amount as text and a
            // fixed subject.
            HttpDataRequest.yeepay(null, app.getAdminBean().getId(), orderid, ordercode, String.valueOf(amount), "账户充值", new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int code) {
                    Logger.e("response==" + response);
                    YeepayAlipay yeepayAlipay = JSON.parseObject(response, YeepayAlipay.class);
                    // 判断预交易码
                    if (yeepayAlipay.getCode().equals("00000")) {
                        // The pre-pay token is put into an app-scheme URI opened with a VIEW
                        // intent. Polling starts from onResume when the user comes back.
                        String url = "alipays://platformapi/startapp?saId=10000007&qrcode=" + yeepayAlipay.getPrePayTn();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        payManageActivity.startActivity(intent);
                    } else {
                        Toast.makeText(payManageActivity, yeepayAlipay.getMessage(), Toast.LENGTH_SHORT).show();
                        isPaying = false;
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                }

                @Override
                public void error(Call call, Exception e, int code) {
                    isPaying = false;
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        } else if (paytype.equals("wx")) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            // The WeChat flow is left to WechatPay. As with Alipay, the result is learned by
            // polling in onResume after the user returns.
            wechatPay.rechargeAppToXcx(orderid, ordercode, amount);
            isPaying = true;
        } else if (paytype.equals("bill")) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            isPaying = true;
            // An order id of zero cannot be charged, so the attempt ends before any request is
            // sent.
            if (orderid == 0) {
                isPaying = false;
                MyToast.show("订单id为空");
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                return;
            }
            HttpDataRequest.rechargeBillPay(userinfo.getId(), orderid, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int code) {
                    JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                    if (resultData.getState() == 1) {
                        // Even after the charge succeeds, completion is confirmed by the same
                        // status query the other methods use, polled from a zero count; the
                        // polling ends the attempt and closes the loading dialog.
                        retryCount = 0;
                        queryOrderPayStatus(ordercode);
                    } else {
                        MyToast.show("支付失败");
                        isPaying = false;
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                }

                @Override
                public void error(Call call, Exception e, int code) {
                    MyToast.show("支付失败");
                    isPaying = false;
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.rechargeselect_layout;
    }

    @Override
    public void initData() {
        // Cleared first so that a repeated load does not add the rules twice.
        ruleList.clear();
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getRechargeRules(app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int code) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {
                    List<RechargeRule> list = JSON.parseArray(resultData.getData(), RechargeRule.class);
                    ruleList.addAll(list);
                    if (!list.isEmpty()) {
                        // Preselects the first card and its rule, with its gift taken as is, so
                        // the confirm button works without a tap.
                        rechargePriceAdapter.setSelection(0);
                        updateRecharge(list.get(0).getFullprice(), list.get(0).getGiveprice(), list.get(0).getCoupon(),list.get(0).getPid(),list.get(0).getGivegoodname());
                    }
                    // The adapter was built over ruleList in initRv, so it only needs to be told
                    // the list changed.
                    rechargeRv.getAdapter().notifyDataSetChanged();
                }
                // Closed whatever the state is. A refused load leaves the grid empty and
                // selectRule null.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int code) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Coming back from Alipay or WeChat lands here. An attempt in progress restarts polling
        // from a zero count with the stored order code.
        if (isPaying) {
            retryCount = 0;
            queryOrderPayStatus(rechargeOrdercode);
            Logger.e("来进行支付轮询了……");
        } else {
            // With no attempt in progress, any loading dialog left open is closed.
            isPaying = false;
            LoadingDialogUtil.getInstance().closeLoadingDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A closed screen polls no more: waiting queries are dropped, and an unpaid answer still
        // on its way ends the polling instead of queueing another query.
        isPaying = false;
        pollHandler.removeCallbacksAndMessages(null);
    }

    private void queryOrderPayStatus(String ordercode) {
        // Example sequence: at count 0 a query runs at once. An unpaid answer makes the count 1,
        // and the next query runs 3 s later. A second unpaid answer makes it 2, and 3 s later this
        // branch shows the retry dialog instead of querying. The dialog is built on the UI thread.
        if (retryCount == 2) {
            payManageActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRetryDialog(rechargeOrdercode);
                }
            });
        } else if (isPaying && retryCount >= maxRetries) {
            // 达到最大重试次数，停止查询
            handleResult(3, "支付查询超时，如果已经支付请联系商家");
        } else {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            checkOrderPay(ordercode, new DesPayCallback() {
                @Override
                public void onResult(int state, String ordercode, String message) {
                    if (state == 5) {// 订单未支付或者上游服务未确定订单状态
                        retryCount++;
                        // Each unpaid answer raises the count. A new query is queued 3 s later
                        // only while the attempt is still on and the count is below 6; otherwise
                        // the timeout message ends the attempt.
                        if (isPaying && retryCount < maxRetries) {
                            // 未达到最大重试次数，延迟后再次查询
                            pollHandler.postDelayed(() ->
                                    queryOrderPayStatus(ordercode), baseInterval);
                        } else {
                            // 达到最大重试次数，停止查询
                            handleResult(3, "支付查询超时，如果已经支付请联系商家");
                        }
                    } else {
                        // 其他状态，停止查询并处理结果
                        handleResult(state, message);
                    }
                }
            });
        }
    }

    /**
     * Turns the server reply into the states queryOrderPayStatus understands: 1 when the data is
     * "true", 5 when it is not yet paid, 0 when the request fails or the server refuses it.
     */
    private void checkOrderPay(String ordercode, DesPayCallback callback) {
        Logger.e("paySuccessResult=====");
        HttpDataRequest.paySuccessResult(ordercode, 0, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int code) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {// 查询成功
                    if (resultData.getData().equals("true")) {
                        callback.onResult(1, ordercode, "");
                    } else {//未支付
                        callback.onResult(5, ordercode, "");
                    }
                } else {
                    callback.onResult(0, ordercode, "查询订单失败，请退出支付页面查看");
                }
            }

            @Override
            public void error(Call call, Exception e, int code) {
                callback.onResult(0, ordercode, "查询订单失败，请退出支付页面查看");
            }
        });
    }

    /**
     * State 1 is a confirmed payment and opens the result fragment with the created order. States
     * 0 and 3 show the message, if there is one, and end the attempt. Any other state only closes
     * the loading dialog and leaves isPaying unchanged.
     */
    private void handleResult(int state, String errmsg) {
        switch (state) {
            case 1:
                isPaying = false;
                Logger.e("handleResult=====支付完成");
                payManageActivity.showRechargePayResultFragment(rechargeorder);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
            case 0:
            case 3:
                if (!TextUtils.isEmpty(errmsg)) {
                    MyToast.show(errmsg);
                }
                isPaying = false;
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
            default:
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
        }
    }

    private void showRetryDialog(String payOrdercode) {
        // The question dialog replaces the loading dialog, so the loading dialog is closed first.
        LoadingDialogUtil.getInstance().closeLoadingDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("温馨提示").setMessage("暂未查询到支付结果，如果您已取消支付请点击“已取消”，结束查询，如果已支付，请点击“已支付”继续等待")
                .setPositiveButton("取消支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(mContext, "已取消支付", Toast.LENGTH_SHORT).show();
                        // Ends the attempt. No query is waiting at this point, because this round
                        // showed the dialog instead of querying.
                        isPaying = false;
                    }
                }).setNegativeButton("已支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restarts the count at zero, so if the order stays unpaid another dialog
                        // follows after two more unpaid answers, about 6 s later.
                        retryCount = 0;
                        queryOrderPayStatus(payOrdercode);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Runs when the dialog is cancelled without a button (back key); the
                        // buttons decide for themselves whether polling goes on.
                        isPaying = false;
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                })
                .show();
    }

    /**
     * Picks the rule with the highest fullprice that is not above the amount. When two rules have
     * the same fullprice, the earlier one in the list wins, because the comparison is strict. With
     * an empty list, or an amount below every rule, it returns null. Example: for rules 50, 100
     * and 200 and an amount of 150, rule 100 is returned.
     */
    private RechargeRule findMatchingRule(float inputAmount) {
        RechargeRule matchedRule = null;
        // 遍历所有规则，找到符合条件的最大赠套餐
        for (RechargeRule rule : ruleList) {
            if (inputAmount >= rule.getFullprice()) {
                // 如果当前规则金额更大，更新匹配的规则
                if (matchedRule == null || rule.getFullprice() > matchedRule.getFullprice()) {
                    matchedRule = rule;
                }
            }
        }
        return matchedRule;
    }
}
