/*
 * Shows one order's details inside an OrderManageActivity: initView binds the views from the order
 * and user passed in the arguments, initData builds the item and button adapters, and each
 * onResume reloads the order and redraws everything through updateView. updateView picks the
 * status text, icon, action buttons, price rows and optional time rows from the order's status,
 * pay type and app settings. The orderDetailInfoBean field is the shared state: onResume replaces
 * it, and cancellation, receipt confirmation, the bargain check and invoice events change it and
 * then call updateView. Refund taps on item rows go through a time-limit check, a fresh
 * item-status fetch and an optional item-selection popup before the refund screen opens.
 */
package com.app.qixin.qixinscreen.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.base.event.EventOfUpdateOrder;
import com.app.base.event.EventOfUpdateOrderList;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.tool.FloatUtil;
import com.app.baseframe.widget.CountDownTimerView;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.OverlapDecoration;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.adapter.ItemFrameButtonAdapter;
import com.app.qixin.adapter.ItemOrderItemAdapter;
import com.app.qixin.adapter.ItemUserHeadAdapter;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.RefundBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.customer.CustomerActivity;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.app.qixin.qixinscreen.refund.OrderRefundManageActivity;
import com.app.qixin.qixinscreen.refund.SelectRefundItemPopup;
import com.app.qixin.qixinscreen.wxshare.WXCustomShareHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.syderen.ylyt.drugshop.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host must be an OrderManageActivity. The arguments must carry orderInfoBean, bussinessType
 * and showUser, because initView casts the host and uses the order and user without a fallback.
 */
public class OrderDetailFragment extends BaseFragment {
    /**
     * Invite button on the wait-group panel. Its label and the share it starts both use the
     * order's group people number.
     */
    TextView groupNumberBtn;
    /**
     * Built in initView around wxApi and used only by shareGrouponToWeChat to send the group
     * invite card.
     */
    private WXCustomShareHelper shareHelper;
    TextView waitGroupNumberTv;
    RecyclerView groupUserHeadRv;
    /**
     * Only one of waitGroupLy and stateLy is visible, chosen once in initView from whether the
     * order status is waitGroup. updateView does not change either of them.
     */
    private LinearLayout waitGroupLy;
    private LinearLayout stateLy;
    private IWXAPI wxApi;
    /**
     * Taken from the arguments with a default of 0. It is passed on to product detail, the button
     * adapter and the add-to-cart request; in buyAgain only the value 0 opens the shopping cart.
     */
    private int bussinessType = 0;
    /**
     * The item adapter holds this exact list object, so updateView clears and refills it in place
     * rather than replacing it. It holds the order's items without the freight entry, and its size
     * decides whether refunds need the selection popup.
     */
    private List<OrderItemBean> orderItemList = new ArrayList<OrderItemBean>();

    /**
     * Reset to false at the start of each onResume reload and set to true by updateView when the
     * pay type is jifen. It chooses which product-detail entry an item tap uses.
     */
    private boolean isJifenOrder = false;//是否是积分换购订单

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.orderdetail_layout;
    }

    /**
     * At most one countdown is live: updateView cancels and clears the previous one before
     * drawing, and only the waitPay branch with time left creates a new one. onHiddenChanged and
     * onDestroy also act on it.
     */
    CountDownTimerView countDownTimer;

    @Override
    public void initView(View view) {

        // Later navigation, dialogs and the WeChat API all use this cast host. Hosting the
        // fragment in any other activity fails right here with a ClassCastException.
        orderManageActivity = (OrderManageActivity) getActivity();

        // EventBus throws if the same subscriber registers twice, so the check covers initView
        // running again on this instance. onDestroy undoes the registration with the same guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // When the arguments are missing, the order and user stay null. initGroupInfo and the
        // hasBranch check below then dereference them.
        Bundle arguments = getArguments();
        if (arguments != null) {
            orderDetailInfoBean = (UserOrderInfoBean) arguments.getSerializable("orderInfoBean");
            bussinessType = arguments.getInt("bussinessType", 0);
            showUser = (UserBean) arguments.getSerializable("showUser");
        }

        // The app id comes from resources and replaces the field's initial value before the API is
        // created and registered with it.
        WXAPPID = orderManageActivity.getResources().getString(R.string.wechat_APPID);
        wxApi = WXAPIFactory.createWXAPI(orderManageActivity, WXAPPID, true);
        wxApi.registerApp(WXAPPID);
        shareHelper = new WXCustomShareHelper(wxApi);

        priceType = app.getSalePriceType();

        orderDetail_toolBar = (EnjoyshopToolBar) view.findViewById(R.id.orderDetail_toolBar);
        stateLy = view.findViewById(R.id.stateLy);
        waitGroupLy = view.findViewById(R.id.waitGroupLy);
        groupUserHeadRv = view.findViewById(R.id.groupUserHeadRv);
        waitGroupNumberTv = view.findViewById(R.id.waitGroupNumberTv);
        groupNumberBtn = view.findViewById(R.id.groupNumberBtn);
        // The wait-group panel replaces the normal state header only for orders still waiting for
        // group members.
        if (orderDetailInfoBean != null) {
            if (orderDetailInfoBean.getStatus().equals("waitGroup")) {
                waitGroupLy.setVisibility(View.VISIBLE);
                stateLy.setVisibility(View.GONE);
            } else {
                waitGroupLy.setVisibility(View.GONE);
                stateLy.setVisibility(View.VISIBLE);
            }
        }

        orderDetail_toolBar.setTitle("订单详情");
        orderdetailLy = (LinearLayout) view.findViewById(R.id.orderdetailLy);
        // The content block, the item list and the optional rows start hidden. A successful load
        // in onResume makes the content visible, and updateView reveals only the rows that have
        // data.
        orderdetailLy.setVisibility(View.GONE);
        orderdetail_state = (TextView) view.findViewById(R.id.orderdetail_state);
        state_pic = (ImageView) view.findViewById(R.id.state_pic);
        waitPayFinishTime = (TextView) view.findViewById(R.id.waitPayFinishTime);
        waitPayFinishTime.setVisibility(View.GONE);
        orderdeatil_recivername = (TextView) view.findViewById(R.id.orderdeatil_recivername);
        orderdeatil_phone = (TextView) view.findViewById(R.id.orderdeatil_phone);
        orderdetail_address = (TextView) view.findViewById(R.id.orderdetail_address);
        orderDetail_serviceLy = view.findViewById(R.id.orderDetail_serviceLy);
        orderdetail_officeName = (TextView) view.findViewById(R.id.orderdetail_officeName);
        orderItemsRv = view.findViewById(R.id.orderItemsRv);
        orderItemsRv.setVisibility(View.GONE);
        orderDetail_yunfeiLy = (LinearLayout) view.findViewById(R.id.orderDetail_yunfeiLy);
        orderdetail_yunfei = (PriceTextView) view.findViewById(R.id.orderdetail_yunfei);
        orderDetail_yunfeiLy.setVisibility(View.GONE);
        orderDetail_activityLy = (LinearLayout) view.findViewById(R.id.orderDetail_activityLy);
        orderDetail_activityLy.setVisibility(View.GONE);
        orderdetail_activityprice = (PriceTextView) view.findViewById(R.id.orderdetail_activityprice);
        orderdetail_totalprice = (PriceTextView) view.findViewById(R.id.orderdetail_totalprice);
        orderdetail_money = (PriceTextView) view.findViewById(R.id.orderdetail_money);
        orderDetail_couponLy = (LinearLayout) view.findViewById(R.id.orderDetail_couponLy);
        orderDetail_couponLy.setVisibility(View.GONE);
        orderdetail_couponPrice = (PriceTextView) view.findViewById(R.id.orderdetail_couponPrice);
        orderdetail_transName = (TextView) view.findViewById(R.id.orderdetail_transName);
        orderdetail_transNum = (TextView) view.findViewById(R.id.orderdetail_transNum);
        orderUsernameLy = view.findViewById(R.id.orderUsernameLy);
        orderdetail_username = (TextView) view.findViewById(R.id.orderdetail_username);
        // Requires showUser to be non-null. The buyer name row is shown only for users with
        // branches.
        if (showUser.isHasBranch()) {
            orderUsernameLy.setVisibility(View.VISIBLE);
        } else {
            orderUsernameLy.setVisibility(View.GONE);
        }
        orderdetail_ordercode = (TextView) view.findViewById(R.id.orderdetail_ordercode);
        orderdetail_ordercreat = (TextView) view.findViewById(R.id.orderdetail_ordercreat);
        refundFinishTv = (TextView) view.findViewById(R.id.refundFinishTv);
        orderdetail_orderpay = (TextView) view.findViewById(R.id.orderdetail_orderpay);
        orderdetail_orderdelivery = (TextView) view.findViewById(R.id.orderdetail_orderdelivery);
        orderdetail_orderrefund = (TextView) view.findViewById(R.id.orderdetail_orderrefund);
        order_payTimeLy = (LinearLayout) view.findViewById(R.id.order_payTimeLy);
        // updateView only ever sets the pay, delivery and refund/finish time rows visible. Once
        // shown, they stay shown for the life of this view.
        order_payTimeLy.setVisibility(View.GONE);
        order_deliveryTimeLy = (LinearLayout) view.findViewById(R.id.order_deliveryTimeLy);
        order_deliveryTimeLy.setVisibility(View.GONE);
        order_refundTimeLy = (LinearLayout) view.findViewById(R.id.order_refundTimeLy);
        order_refundTimeLy.setVisibility(View.GONE);

        orderdetail_payType = (TextView) view.findViewById(R.id.orderdetail_payType);
        orderDetail_buttonRv = (RecyclerView) view.findViewById(R.id.orderDetail_buttonRv);
        payTypeLy = view.findViewById(R.id.payTypeLy);
        oriTotalPriceLy = view.findViewById(R.id.oriTotalPriceLy);
        orderdetail_jifenTotal = view.findViewById(R.id.orderdetail_jifenTotal);
        payTipTv = view.findViewById(R.id.payTipTv);
        payTipTv.setVisibility(View.GONE);
        payTypeLy.setVisibility(View.GONE);

        transLy = view.findViewById(R.id.transLy);
        transLy.setVisibility(View.GONE);
        // Runs for every order, so the hidden wait-group panel is filled even when it isn't shown.
        // The listeners are attached last because they use views bound above.
        initGroupInfo();
        initBtnListener();
    }

    /**
     * Sets up the horizontal row of group member avatars, plus the invite labels, from the order
     * passed in the arguments.
     */
    private void initGroupInfo() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        groupUserHeadRv.setLayoutManager(linearLayoutManager);
        try {
            // Drops an earlier decoration before adding one, so repeated setup doesn't stack
            // overlap offsets. Any failure here is only logged.
            if (groupUserHeadRv.getItemDecorationCount() > 0) {
                groupUserHeadRv.removeItemDecorationAt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A negative margin, converted to pixels for the screen density, makes adjacent avatars
        // overlap by about ten dp.
        int itemMargin = DensityUtil.dp2px(mContext, -10f);
        OverlapDecoration overlapDecoration = new OverlapDecoration(itemMargin);
        groupUserHeadRv.addItemDecoration(overlapDecoration);
        ItemUserHeadAdapter adapter = new ItemUserHeadAdapter(mContext, orderDetailInfoBean.getGroupUserList());
        groupUserHeadRv.setAdapter(adapter);
        // Both labels show the same group people number, which is also the remaining-slot count
        // used in the share text.
        waitGroupNumberTv.setText("主动邀请" + orderDetailInfoBean.getGroupPeopleNumber() + "人");
        groupNumberBtn.setText("再邀" + orderDetailInfoBean.getGroupPeopleNumber() + "人拼单");
    }

    /**
     * Builds the item list adapter over orderItemList and routes item and refund taps. It runs
     * before any reload, so the jifen flag comes from the bean held at that moment.
     */
    private void initItemsRv() {
        orderItemAdapter = new ItemOrderItemAdapter(mContext, orderItemList);
        if (!TextUtils.isEmpty(orderDetailInfoBean.getPaytype()) && orderDetailInfoBean.getPaytype().equals("jifen")) {
            orderItemAdapter.setJifenChange(true);
        } else {
            orderItemAdapter.setJifenChange(false);
        }
        orderItemAdapter.setOrderItemClickListener(new ItemOrderItemAdapter.IOrderItemClickListener() {
            @Override
            public void onOrderItemClick(OrderItemBean bean, int position) {
                // An item with no product attached sends the user to the shopping cart instead of
                // a product page.
                if (bean.getProduct() != null) {
                    // Points orders open product detail for the logged-in user. Other orders use
                    // the displayed user and business type.
                    if (isJifenOrder) {
                        ProductManageActivity.actionStartToProductDetail2(orderManageActivity, app.getUserInfo(), bean.getProduct());
                    } else {
                        ProductManageActivity.actionStartToProductDetail(orderManageActivity, showUser, bussinessType, bean.getProduct());
                    }
                } else {
                    ProductManageActivity.actionStartNull(orderManageActivity, ProductManageActivity.FRAGMENT_SHOPCART);
                }
            }

            @Override
            public void onReturnProductClick(String type, OrderItemBean bean) {
                //提交售后申请
                if (bean.getStatus().equals("waitRefund")) {
                    //审核中的，显示审核中
                    refundSubmit(bean);
                } else if (bean.getStatus().equals("RefundFinish")) {
                    refundSubmit(bean);
                } else if (bean.getStatus().equals("RefundRefuse")) {
                    //拒绝的，需要重新检测能否退款
                    refundRefuse(bean);
                } else {
                    //按配置决定是否先显示弹框
                    boolean refundpopup = false;
                    if (app.getAppConfigMapList().containsKey("refundpopup")) {
                        String strRefundpopup = app.getAppConfigMapList().get("refundpopup");
                        refundpopup = Boolean.parseBoolean(strRefundpopup);
                    }
                    if (refundpopup) {
                        refundFlow(bean);
                    } else {
                        refundSubmit(bean);
                    }
                }
            }
        });
        // Vertical scrolling is turned off for the item list, so it never scrolls inside itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        orderItemsRv.setLayoutManager(linearLayoutManager);
        orderItemsRv.setAdapter(orderItemAdapter);
    }

    /**
     * 已拒绝的，重新检测能否退款
     */
    private void refundRefuse(OrderItemBean orderItem) {
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getOrderitemRefundInfo(orderItem.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int statusCode) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                if (result.getState() == 1) {
                    // State 1 is taken to mean the data holds a refund record, whose refusal
                    // reason becomes the dialog message.
                    RefundBean refundBean = JSON.parseObject(result.getData(), RefundBean.class);
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                    alertDialog.setMessage(refundBean.getRefusereason());
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "去联系客服", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CustomerActivity.actionStart(orderManageActivity, app.getAdminBean(), null, null);
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "再次发起申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refundSubmit(orderItem);
                        }
                    });
                    alertDialog.show();
                } else {
                    refundSubmit(orderItem);
                }

                // The loading dialog closes after the choice dialog is already on screen, or after
                // the fallback submit has been started.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int statusCode) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                refundSubmit(orderItem);
            }
        });
    }

    /**
     * Asks the user to contact service first. Only the "already talked" button continues into
     * refundSubmit; the other button opens the service chat and stops there.
     */
    private void refundFlow(OrderItemBean orderItem) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setMessage("请您申请前先与客服联系，确定申请售后原因以及是否可以申请");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "去联系客服", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CustomerActivity.actionStart(orderManageActivity, app.getAdminBean(), null, null);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "已沟通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                refundSubmit(orderItem);
            }
        });
        alertDialog.show();


    }

    /**
     * 检测是否满足售后时间条件
     */
    private void refundSubmit(OrderItemBean orderItem) {
        // Uses the order id from the item (getOid) and the logged-in admin's id, not the item id.
        HttpDataRequest.checkRefundEffective(orderItem.getOid(), app.getAdminBean().getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int statusCode) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                String isEffective = result.getData();
                // Only the exact string "true" in the data allows a refund. Any other value shows
                // the time-limit toast.
                if (isEffective.equals("true")) {
                    //可以退款
                    HttpDataRequest.getOrderitemData(orderItem.getId(), new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String response, int statusCode) {
                            JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                            if (result.getState() == 1) {
                                OrderItemBean orderitemBean = JSON.parseObject(result.getData(), OrderItemBean.class);
                                String orderItemStatus = orderitemBean.getStatus();
                                if (orderItemStatus.equals("Buying") || orderItemStatus.equals("RefundRefuse")) {
                                    // orderItemList excludes the freight entry, so an order with
                                    // one product plus freight counts as one item and skips the
                                    // popup.
                                    if (orderItemList.size() > 1) {
                                        //弹框去选择要退款的商品
                                        SelectRefundItemPopup selectRefundItemPopup = new SelectRefundItemPopup(orderManageActivity, orderItem, orderItemList, new SelectRefundItemPopup.RefundClickListener() {
                                            @Override
                                            public void OnNextListener(List<OrderItemBean> refundItemList) {
                                                // Selected items are matched back onto the order's
                                                // own item beans by id, copying the chosen refund
                                                // count. Items not selected keep whatever chosen
                                                // flag they already had.
                                                for (OrderItemBean refunditem : orderDetailInfoBean.getOrderItems()) {
                                                    for (OrderItemBean item : refundItemList) {
                                                        if (refunditem.getId() == item.getId()) {
                                                            refunditem.setChosed(true);
                                                            refunditem.setRefundNumber(item.getRefundNumber());
                                                        }
                                                    }
                                                }
                                                //跳转到发表退货申请页面
                                                if (orderDetailInfoBean.getStatus().equals("waitDelivery")) {
                                                    OrderRefundManageActivity.actionStart(orderManageActivity, 1, orderDetailInfoBean);
                                                } else {
                                                    OrderRefundManageActivity.actionStart(orderManageActivity, 0, orderDetailInfoBean);
                                                }
                                            }
                                        });
                                        // Dims the activity background to 30% alpha before the
                                        // popup opens at the bottom, offset by
                                        // navigationBarHeight.
                                        CommonUtil.bgAlpha(orderManageActivity, 0.3f);
                                        selectRefundItemPopup.showAtLocation(orderItemsRv, Gravity.BOTTOM, 0, navigationBarHeight);
                                    } else {
                                        // With one item, every entry in getOrderItems, freight
                                        // included, is marked chosen for its full quantity. For
                                        // example, a product bought with number 3 gets
                                        // refundNumber 3.
                                        for (OrderItemBean item : orderDetailInfoBean.getOrderItems()) {
                                            item.setChosed(true);
                                            item.setRefundNumber(item.getNumber());
                                        }
                                        //直接跳转到提交售后的页面
                                        if (orderDetailInfoBean.getStatus().equals("waitDelivery")) {
                                            //未发货状态
                                            OrderRefundManageActivity.actionStart(orderManageActivity, 1, orderDetailInfoBean);
                                        } else {
                                            //已发货状态
                                            OrderRefundManageActivity.actionStart(orderManageActivity, 0, orderDetailInfoBean);
                                        }

                                    }
                                } else if (orderItemStatus.equals("waitRefund") || orderItemStatus.equals("RefundFinish")) {
                                    OrderRefundManageActivity.actionStartState(orderManageActivity, orderItem);
                                }

                            }
                        }

                        @Override
                        public void error(Call call, Exception e, int statusCode) {

                        }
                    });

                } else {
                    Toast.makeText(mContext, "该订单已超过可退款的时限，如有需要请联系商家", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(Call call, Exception e, int statusCode) {

            }
        });
    }

    /**
     * The adapter holds orderDetailButtons by reference, so updateView refills that list and
     * notifies the adapter instead of rebuilding it. setOrderData is called again with the current
     * bean on every redraw.
     */
    private void initOrderButtonRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        orderDetail_buttonRv.setLayoutManager(linearLayoutManager);
        orderButtonAdapter = new ItemFrameButtonAdapter(mContext, orderDetailButtons);
        orderButtonAdapter.setOrderData(orderManageActivity, orderDetailInfoBean, showUser, bussinessType);
        orderDetail_buttonRv.setAdapter(orderButtonAdapter);
    }

    /**
     * Shares a group-buy invite card for this order to WeChat. number is placed in the description
     * as the count of remaining slots.
     */
    private void shareGrouponToWeChat(int number) {
        getActivity().getResources().getString(R.string.umeng_shareproductLinkid);
        // The link carries the displayed user's id, the app's basic company id and the order id on
        // the invite server path.
        String shareUrl = app.getYaoqingServerUrlPath() + "open/ulink?companyID=13&uid=" + showUser.getId() + "&linkcompany=" + app.getBasicCompanyID() + "&orderid=" + orderDetailInfoBean.getId();
        ProductInfoBean productInfoBean = null;
        String desc = "";
        String title = "";
        // The last non-freight item with a product supplies the card text and image. number is
        // the count of remaining group slots, shown in the description.
        for (OrderItemBean item : orderDetailInfoBean.getOrderItems()) {
            if (!item.getProductname().equals("运费") && item.getProduct() != null) {
                productInfoBean = item.getProduct();
                // For example, number 2 and an item total of 39.9 start the text as "【还剩2个名额】
                // 我39.9元拼了", followed by the product's min number, company and name.
                desc = "【还剩" + number + "个名额】 我" + item.getTotal() + "元拼了" + productInfoBean.getMinnumber() + productInfoBean.getCompany() + productInfoBean.getName();
                // The title is built by the product from the app's pack-name, common-name display
                // settings.
                title = productInfoBean.getSyntheticalName(app.getPackshowName(), false, app.isShowCommonName(), false);
            }
        }
        String shareDesc = desc;
        String shareTitle = title;
        // The image branch runs only when some qualifying item carried a product with a first
        // image name.
        if (productInfoBean != null && productInfoBean.getFirstProductImageName() != null) {
            //bitmap方式分享
            String imagehttp = app.getAppServerUrl() + "product/";
            // The image URL is the app server URL plus "product/" plus the image file name.
            String imagepath = imagehttp + productInfoBean.getFirstProductImageName();
            // submit().get() blocks the calling thread until Glide has loaded the bitmap, so it
            // runs on its own thread. If loading fails, the card is shared without the image.
            new Thread(() -> {
                try {
                    FutureTarget<Bitmap> target = Glide.with(mContext).asBitmap().load(imagepath).submit();
                    Bitmap bitmap = target.get();
                    // The bitmap is loaded on the worker thread, and the share call is made back
                    // on the main thread.
                    orderManageActivity.runOnUiThread(() -> {
                        shareHelper.shareCustomCard(shareUrl, shareDesc, shareTitle, bitmap, false);
                    });
                } catch (Exception e) {
                    orderManageActivity.runOnUiThread(() -> shareHelper.shareCustomCard(shareUrl, shareDesc, shareTitle, null, false));
                }
            }).start();
        } else {
            // The no-image card is also handed to the main thread, through a short-lived thread.
            new Thread(() -> orderManageActivity.runOnUiThread(() -> {

                shareHelper.shareCustomCard(shareUrl, shareDesc, shareTitle, null, false);

            })).start();
        }
    }

    /**
     * Wires the invite, back, shop-name and customer-service taps. It needs the views bound in
     * initView and the order bean from the arguments.
     */
    private void initBtnListener() {
        groupNumberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite share passes the order's group people number as the remaining-slot
                // count.
                shareGrouponToWeChat(orderDetailInfoBean.getGroupPeopleNumber());
            }
        });
        orderDetail_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        orderdetail_officeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        orderDetail_serviceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the customer chat with the order's admin and the order itself attached.
                CustomerActivity.actionStart(orderManageActivity, orderDetailInfoBean.getTbAdmin(), null, orderDetailInfoBean);
            }
        });

    }

    /**
     * The adapters are created here, after initView has bound the views. The fetch started in
     * onResume calls updateView, which uses both adapters, and then checks the bargain type.
     */
    @Override
    public void initData() {
        super.initData();
        initOrderButtonRv();
        initItemsRv();
    }

    /**
     * The bargain type is written onto the current bean only when the server returns non-empty
     * data; otherwise the bean keeps its value. updateView uses it to choose between the two
     * bargain buttons. It runs after each reload, so the type lands on the bean that is shown,
     * which is redrawn when the type changes.
     */
    private void updateOrderBargain() {
        HttpDataRequest.checkOrderBargain(orderDetailInfoBean.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int statusCode) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                if (!TextUtils.isEmpty(result.getData())) {
                    // Example: data "2" while the bean holds 0 differs, so the type is stored and
                    // the view redrawn. If bargaining is enabled on a waitPay order, that redraw
                    // shows BARGAINORDER, because 2 is neither 0 nor 1.
                    int type = Integer.parseInt(result.getData());
                    // The redraw happens only when the type changed, and updateView doesn't call
                    // back into this check, so the two never loop.
                    if (orderDetailInfoBean.getBargainType() != type) {
                        orderDetailInfoBean.setBargainType(type);
                        updateView(orderDetailInfoBean);
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int statusCode) {
                // A failed check leaves the bargain type and the view as they are, with only a
                // toast.
                Toast.makeText(mContext, "服务器维护中，请稍后", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (orderDetailInfoBean != null) {
            // Cleared before the reload so that only updateView, seeing a jifen pay type, can set
            // it again.
            isJifenOrder = false;
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            HttpDataRequest.getOrderInfo(orderDetailInfoBean.getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int statusCode) {
                    JsonResultData dataResult = JSON.parseObject(response, JsonResultData.class);
                    if (dataResult.getState() == 1) {
                        // The fresh bean replaces the field, so objects that still hold the old
                        // bean, such as the group avatar adapter, are not updated.
                        orderDetailInfoBean = JSON.parseObject(dataResult.getData(), UserOrderInfoBean.class);
                        // The content is drawn and shown before the loading dialog closes. The
                        // bargain check starts last, so its result lands on the bean just shown.
                        updateView(orderDetailInfoBean);
                        orderdetailLy.setVisibility(View.VISIBLE);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        updateOrderBargain();
                    } else {
                        // A non-1 state or a network error shows a toast and leaves the screen via
                        // onBackPressed.
                        Toast.makeText(mContext, "网络访问错误", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        onBackPressed();
                    }
                }

                @Override
                public void error(Call call, Exception e, int statusCode) {
                    Toast.makeText(mContext, "网络访问错误", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }
    }

    /**
     * Asks the server to put this order's items back into the cart of the displayed user. The
     * returned list is the items that could be added.
     */
    private void buyAgain() {
        if (orderDetailInfoBean == null) return;
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.addOitemListToCart(orderDetailInfoBean.getId(), showUser.getId(), bussinessType, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int statusCode) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                if (result.getState() == 1) {
                    //处理购物车数据
                    if (result.getData() != null) {
                        List<OrderItemBean> orderItemBeans = JSON.parseArray(result.getData(), OrderItemBean.class);
                        if (orderItemBeans.size() > 0) {
                            // A non-empty errmsg together with items means only some items were
                            // added. The server's message is shown, and the cart opens only for
                            // business type 0.
                            if (!TextUtils.isEmpty(result.getErrmsg())) {
                                Toast.makeText(mContext, result.getErrmsg(), Toast.LENGTH_SHORT).show();
                                if (bussinessType == 0) {
                                    ProductManageActivity.actionStartToShopcart(orderManageActivity, orderItemBeans);
                                }
                            } else {
                                // Business type 0 opens the user's own cart. Other types only
                                // confirm that the items went into the customer's cart.
                                if (bussinessType == 0) {
                                    Toast.makeText(mContext, "商品已全部加入购物车", Toast.LENGTH_SHORT).show();
                                    ProductManageActivity.actionStartToShopcart(orderManageActivity, orderItemBeans);
                                } else {
                                    Toast.makeText(mContext, "商品已全部加入顾客购物车", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // An empty list means none of the items could be added, so no cart
                            // screen opens.
                            Toast.makeText(mContext, "您需要的商品都没库存或者下架了", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int statusCode) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Redraws the whole screen from one order bean. Every caller in this class passes the
     * orderDetailInfoBean field itself, which matters for the freight lines below. Both adapters
     * must already exist.
     */
    private void updateView(UserOrderInfoBean orderInfoBean) {
        // Network callbacks can arrive after the fragment has been detached. Drawing then would
        // use a missing context, so it stops here.
        if (!isAdded()) return;
        boolean bargainEnable = false;
        // Bargain buttons need the yijia config to parse as true, and an order with business buy
        // type 1 turns them off regardless.
        if (app.getAppConfigMapList().containsKey("yijia")) {
            String strYijia = app.getAppConfigMapList().get("yijia");
            bargainEnable = Boolean.parseBoolean(strYijia);
        }
        if (orderInfoBean.getBusinessbuytype() == 1) {
            bargainEnable = false;
        }
        // Logistics and countdown rows are hidden on every redraw. Only the branches that have
        // data show them again.
        transLy.setVisibility(View.GONE);
        waitPayFinishTime.setVisibility(View.GONE);
        // A countdown of an earlier redraw stops here; only the waitPay branch starts a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Item rows show their action buttons by default. Only the waitPay and payCancel branches
        // turn them off.
        orderItemAdapter.setShowItemButton(true);

        // Requires the order's admin to be present; its full name fills the shop row.
        orderdetail_officeName.setText(orderInfoBean.getTbAdmin().getFullname());
        if (orderInfoBean.getStatus().equals("waitPay")) {
            orderItemAdapter.setShowItemButton(false);
            orderdetail_state.setText(R.string.orderdetail_state1);
            state_pic.setImageResource(R.drawable.order_waitpay);
            String creatdate = orderInfoBean.getCreatedate();
            if (!TextUtils.isEmpty(creatdate)) {
                // The cancel window is in minutes. For account-transfer bill orders it becomes one
                // day, 24 * 60 = 1440 minutes.
                int ordercanceltime = app.getOrdercanceltime();
                //公户转账的账期订单按一天计算
                if (app.isAccountTransfer() && "bill".equals(orderInfoBean.getPaytype())) {
                    ordercanceltime = 24 * 60;
                }

                // Example: a 30-minute window gives 30 * 60 * 1000 = 1,800,000 ms, and the one-day
                // window gives 86,400,000 ms. The product is computed in int before widening to
                // long.
                long totalMillis = ordercanceltime * 60 * 1000; // 获取分钟对应得毫秒数
                long currentTimeMillis = System.currentTimeMillis();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date orderCreateTimeDate = sdf.parse(creatdate);
                    long orderCreateTimeMill = orderCreateTimeDate.getTime();
                    // The deadline is creation time plus the window. An order created at 10:00:00
                    // with 30 minutes, viewed at 10:10:00, has 1,200,000 ms left.
                    long defTime = orderCreateTimeMill + totalMillis;
                    if (defTime - currentTimeMillis > 0) {
                        // The countdown ticks every 1000 ms, writes into waitPayFinishTime and
                        // cancels the order when it finishes.
                        countDownTimer = new CountDownTimerView(defTime - currentTimeMillis, 1000L, waitPayFinishTime);
                        countDownTimer.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                            @Override
                            public void timeFinish() {
                                //执行取消订单操作
                                cancelOrder();
                            }
                        });
                        countDownTimer.start();
                        // The prefixed tip is built from the view's text right after the timer
                        // starts.
                        String countDown = waitPayFinishTime.getText().toString();
                        String timeTips = "支付剩余时间：" + countDown;
                        waitPayFinishTime.setText(timeTips);
                        waitPayFinishTime.setVisibility(View.VISIBLE);
                    } else {
                        //执行取消订单操作
                        cancelOrder();
                        waitPayFinishTime.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each branch clears and rebuilds the shared button list. The order of the adds below
            // is the order of the buttons on screen.
            orderDetailButtons.clear();
            if (bargainEnable) {
                // Bargain types 0 and 1 get the view-bargain button; any other value gets the
                // start-bargain button.
                if (orderInfoBean.getBargainType() == 0 || orderInfoBean.getBargainType() == 1) {
                    orderDetailButtons.add(UserOrderInfoBean.Orderbutton.LOOKBARGAINORDER);
                } else {
                    orderDetailButtons.add(UserOrderInfoBean.Orderbutton.BARGAINORDER);
                }
            }
            // The apply-invoice button appears unless the basic company id is 15 or invoicing is
            // closed.
            if (app.getBasicCompanyID() != 15 && !app.isCloseInvoice()) {
                orderDetailButtons.add(UserOrderInfoBean.Orderbutton.APPLYFAPIAO);
            }
            orderDetailButtons.add(UserOrderInfoBean.Orderbutton.CANCELORDER);
            orderDetailButtons.add(UserOrderInfoBean.Orderbutton.WAITPAY);

            // The pay tip appears only when the showPayTip config parses as true. updateView does
            // not hide it again.
            boolean showPayTip = false;
            if (app.getAppConfigMapList().containsKey("showPayTip")) {
                showPayTip = Boolean.parseBoolean(app.getAppConfigMapList().get("showPayTip"));
            }
            if (showPayTip) {
                payTipTv.setVisibility(View.VISIBLE);
            }
        } else if (orderInfoBean.getStatus().equals("waitDelivery")) {
            orderdetail_state.setText(R.string.orderdetail_state2);
            state_pic.setImageResource(R.drawable.order_pack);
            orderDetailButtons.clear();
            if (app.isBillOnlinePay() && "bill".equals(orderInfoBean.getPaytype()) && !"finish".equals(orderInfoBean.getSettletype())) {
                orderDetailButtons.add(UserOrderInfoBean.Orderbutton.WAITSETTLEBILL);
            }
            //已开票的订单查看发票
            if (orderInfoBean.getInvoicetype() == 1 || orderInfoBean.getInvoicetype() == 2) {
                orderDetailButtons.add(UserOrderInfoBean.Orderbutton.LOOKFAPIAO);
            } else if (app.getBasicCompanyID() != 15 && !app.isCloseInvoice()) {
                orderDetailButtons.add(UserOrderInfoBean.Orderbutton.APPLYFAPIAO);
            }
            orderDetailButtons.add(UserOrderInfoBean.Orderbutton.BUYAGAIN);
        } else if (orderInfoBean.getStatus().equals("waitConfirm")) {
            orderdetail_state.setText(R.string.orderdetail_state3);
            state_pic.setImageResource(R.drawable.order_waitconfirm);
            String expresscompany = orderInfoBean.getExpresscompany();
            if (expresscompany != null && !TextUtils.isEmpty(expresscompany)) {
                orderdetail_transName.setText(expresscompany);
                orderdetail_transNum.setText(orderInfoBean.getExpressordercode());
                transLy.setVisibility(View.VISIBLE);
            }
            orderDetailButtons.clear();
            if (app.isShowlogistics()) {
                orderDetailButtons.add(UserOrderInfoBean.Orderbutton.SEELOGISTICS);
            }
            //已开票的订单查看发票
            if (orderInfoBean.getInvoicetype() == 1 || orderInfoBean.getInvoicetype() == 2) {
                orderDetailButtons.add(UserOrderInfoBean.Orderbutton.LOOKFAPIAO);
            } else if (app.getBasicCompanyID() != 15 && !app.isCloseInvoice()) {
                orderDetailButtons.add(UserOrderInfoBean.Orderbutton.APPLYFAPIAO);
            }
            orderDetailButtons.add(UserOrderInfoBean.Orderbutton.BUYAGAIN);
            orderDetailButtons.add(UserOrderInfoBean.Orderbutton.CONFIRMORDER);
            if (app.isBillOnlinePay() && "bill".equals(orderInfoBean.getPaytype()) && !"finish".equals(orderInfoBean.getSettletype())) {
                orderDetailButtons.add(UserOrderInfoBean.Orderbutton.WAITSETTLEBILL);
            }
        } else if (orderInfoBean.getStatus().equals("finish") || orderInfoBean.getStatus().equals("waitReview")) {
            orderdetail_state.setText(R.string.orderdetail_state4);
            state_pic.setImageResource(R.drawable.order_finish);
            String expresscompany = orderInfoBean.getExpresscompany();
            if (expresscompany != null && !TextUtils.isEmpty(expresscompany)) {
                orderdetail_transName.setText(expresscompany);
                orderdetail_transNum.setText(orderInfoBean.getExpressordercode());
                transLy.setVisibility(View.VISIBLE);
            }
            orderDetailButtons.clear();
            if (app.isShowlogistics()) {
                orderDetailButtons.add(UserOrderInfoBean.Orderbutton.SEELOGISTICS);
            }
            if (!app.isCloseInvoice()) {
                if (orderInfoBean.getInvoicetype() == 0) {//开票状态 0：未开票
                    orderDetailButtons.add(UserOrderInfoBean.Orderbutton.APPLYFAPIAO);
                } else if (orderInfoBean.getInvoicetype() == 1 || orderInfoBean.getInvoicetype() == 2) {
                    orderDetailButtons.add(UserOrderInfoBean.Orderbutton.LOOKFAPIAO);
                }
            }
            orderDetailButtons.add(UserOrderInfoBean.Orderbutton.BUYAGAIN);
            // An unsettled bill order overrides the finished state text with the
            // awaiting-settlement label and adds the settle button last.
            if (app.isBillOnlinePay() && "bill".equals(orderInfoBean.getPaytype()) && !"finish".equals(orderInfoBean.getSettletype())) {
                orderdetail_state.setText("账期待结算");
                orderDetailButtons.add(UserOrderInfoBean.Orderbutton.WAITSETTLEBILL);
            }
        } else if (orderInfoBean.getStatus().equals("payCancel")) {
            orderItemAdapter.setShowItemButton(false);
            orderdetail_state.setText(R.string.orderdetail_state5);
            state_pic.setImageResource(R.drawable.order_cancel);
            orderDetailButtons.clear();
            orderDetailButtons.add(UserOrderInfoBean.Orderbutton.BUYAGAIN);
        } else if (orderInfoBean.getStatus().equals("refunding")) {
            orderdetail_state.setText("退款中");
            state_pic.setImageResource(R.drawable.order_cancel);
            orderDetailButtons.clear();
            if (!TextUtils.isEmpty(orderInfoBean.getExpressordercode()) && app.isShowlogistics()) {
                orderDetailButtons.add(UserOrderInfoBean.Orderbutton.SEELOGISTICS);
            }
            orderDetailButtons.add(UserOrderInfoBean.Orderbutton.BUYAGAIN);
        } else if (orderInfoBean.getStatus().equals("refunded")) {
            orderdetail_state.setText("已退款");
            state_pic.setImageResource(R.drawable.order_cancel);
            orderDetailButtons.clear();
            if (!TextUtils.isEmpty(orderInfoBean.getExpressordercode()) && app.isShowlogistics()) {
                orderDetailButtons.add(UserOrderInfoBean.Orderbutton.SEELOGISTICS);
            }
            orderDetailButtons.add(UserOrderInfoBean.Orderbutton.BUYAGAIN);
        }
        // The pay-type row is shown only when a pay type is set. Unknown pay types show the row
        // without setting its text.
        if (!TextUtils.isEmpty(orderInfoBean.getPaytype())) {
            if (orderInfoBean.getPaytype().equals("alipay")) {
                orderdetail_payType.setText("支付宝");
            } else if (orderInfoBean.getPaytype().equals("wx") || orderInfoBean.getPaytype().equals("wxxcx")) {
                orderdetail_payType.setText("微信");
            } else if (orderInfoBean.getPaytype().equals("bill")) {
                // Bill orders show the transfer or bill-settlement label, depending on the app
                // setting, with the settlement state in brackets.
                String settleText = "未结款";
                if ("finish".equals(orderInfoBean.getSettletype())) {
                    settleText = "已结款";
                }
                if (app.isAccountTransfer()) {
                    orderdetail_payType.setText("公户转账" + "（" + settleText + "）");
                } else {
                    orderdetail_payType.setText("账期结算" + "（" + settleText + "）");
                }

            } else if (orderInfoBean.getPaytype().equals("jifen")) {
                isJifenOrder = true;
                orderdetail_payType.setText("积分兑换");
                orderDetailButtons.clear();
                if (orderInfoBean.getStatus().equals("waitConfirm") || orderInfoBean.getStatus().equals("waitReview") || orderInfoBean.getStatus().equals("finish")) {
                    if (app.isShowlogistics()) {
                        orderDetailButtons.add(UserOrderInfoBean.Orderbutton.SEELOGISTICS);
                    }
                    orderDetailButtons.add(UserOrderInfoBean.Orderbutton.CONFIRMORDER);
                }
            }
            payTypeLy.setVisibility(View.VISIBLE);
        } else {
            payTypeLy.setVisibility(View.GONE);
        }
        orderdeatil_recivername.setText(orderInfoBean.getReceiver());
        orderdeatil_phone.setText(orderInfoBean.getMobile());
        orderdetail_address.setText(orderInfoBean.getAddress());
        // The freight entry, recognised by its product name, is kept off the item list. Its total
        // and item are stored on the field bean instead.
        orderItemList.clear();
        for (OrderItemBean item : orderInfoBean.getOrderItems()) {
            if (!item.getProductname().equals("运费")) {
                orderItemList.add(item);
            } else {
                orderDetailInfoBean.setYunfei(item.getTotal());
                orderDetailInfoBean.setYunfeiItem(item);
            }
        }
        // The adapters see the refilled shared lists only after these notifications. The button
        // adapter also gets the current bean first, because onResume may have replaced it.
        orderItemAdapter.notifyDataSetChanged();
        orderButtonAdapter.setOrderData(orderManageActivity, orderDetailInfoBean, showUser, bussinessType);
        orderButtonAdapter.notifyDataSetChanged();

        // Points orders show the points total instead of the original-price row and the money
        // amount.
        if (!TextUtils.isEmpty(orderInfoBean.getPaytype()) && orderInfoBean.getPaytype().equals("jifen")) {
            orderdetail_jifenTotal.setVisibility(View.VISIBLE);
            oriTotalPriceLy.setVisibility(View.GONE);
            orderdetail_money.setVisibility(View.GONE);
        } else {
            oriTotalPriceLy.setVisibility(View.VISIBLE);
            orderdetail_jifenTotal.setVisibility(View.GONE);
            orderdetail_money.setVisibility(View.VISIBLE);
        }

        // The goods total shown adds back discounts and removes freight. Example: total 95,
        // activity 10, coupon 5 and freight 8 give 95 + 10 + 5 - 8 = 102.
        float total = orderInfoBean.getTotal();
        float couponPrice = orderInfoBean.getCouponprice();
        float activityTotal = orderInfoBean.getActivitytotal();
        float originPrice = total;
        if (activityTotal > 0) {
            orderdetail_activityprice.setPriceTextWithDes("-", activityTotal);
            orderDetail_activityLy.setVisibility(View.VISIBLE);
            originPrice = FloatUtil.add(originPrice, activityTotal);
        } else {
            orderDetail_activityLy.setVisibility(View.GONE);
        }
        if (couponPrice > 0) {
            orderdetail_couponPrice.setPriceTextWithDes("-", couponPrice);
            orderDetail_couponLy.setVisibility(View.VISIBLE);
            originPrice = FloatUtil.add(originPrice, couponPrice);
        } else {
            orderDetail_couponLy.setVisibility(View.GONE);
        }
        if (orderInfoBean.getYunfeiItem() != null) {
            originPrice = FloatUtil.sub(originPrice, orderInfoBean.getYunfeiItem().getTotal());
        }
        orderdetail_totalprice.setPriceText(originPrice);
        // A zero-total points order shows the wheel-draw label instead of an amount. The same test
        // is repeated for the points text below.
        if (total == 0f && orderDetailInfoBean.getPaytype() != null && orderDetailInfoBean.getPaytype().equals("jifen")) {
            orderdetail_money.setText("积分转盘抽取");
        } else {
            orderdetail_money.setPriceText(total);
        }
        // The freight row appears only for a positive freight amount taken from the freight item
        // found above.
        if (orderInfoBean.getYunfei() > 0f) {
            orderdetail_yunfei.setPriceText(orderInfoBean.getYunfei());
            orderDetail_yunfeiLy.setVisibility(View.VISIBLE);
        } else {
            orderDetail_yunfeiLy.setVisibility(View.GONE);
        }
        if (total == 0f && orderDetailInfoBean.getPaytype() != null && orderDetailInfoBean.getPaytype().equals("jifen")) {
            orderdetail_jifenTotal.setText("积分转盘抽取");
        } else {
            // Float concatenation prints the decimal part, so a total of 200 shows as "200.0积分".
            orderdetail_jifenTotal.setText(total + "积分");
        }
        orderdetail_username.setText(orderInfoBean.getUsername());
        orderdetail_ordercode.setText(orderInfoBean.getOrdercode());
        orderdetail_ordercreat.setText(orderInfoBean.getCreatedate());
        orderItemsRv.setVisibility(View.VISIBLE);
        // Each time row appears only when its date string is non-empty.
        if (!TextUtils.isEmpty(orderInfoBean.getPaydate())) {
            orderdetail_orderpay.setText(orderInfoBean.getPaydate());
            order_payTimeLy.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(orderInfoBean.getDeliverydate())) {
            orderdetail_orderdelivery.setText(orderInfoBean.getDeliverydate());
            order_deliveryTimeLy.setVisibility(View.VISIBLE);
        }
        // One row serves two purposes: the refund time for refunded orders, or the completion time
        // for finished and waitReview orders, with the label set to match.
        if (orderInfoBean.getStatus().equals("refunded") && !TextUtils.isEmpty(orderInfoBean.getRefundDate())) {
            refundFinishTv.setText("退款时间：");
            orderdetail_orderrefund.setText(orderInfoBean.getRefundDate());
            order_refundTimeLy.setVisibility(View.VISIBLE);
        } else if ((orderInfoBean.getStatus().equals("finish") || orderInfoBean.getStatus().equals("waitReview")) && !TextUtils.isEmpty(orderInfoBean.getConfirmdate())) {
            refundFinishTv.setText("完成时间：");
            orderdetail_orderrefund.setText(orderInfoBean.getConfirmdate());
            order_refundTimeLy.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Cancels the unpaid order on the server, triggered by the countdown or by an already-expired
     * deadline in updateView. On success it marks the bean payCancel, redraws and tells the order
     * list to refresh.
     */
    private void cancelOrder() {
        if (orderDetailInfoBean == null) return;
        HttpDataRequest.orderCancel(app.getUserInfo().getId(), orderDetailInfoBean, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int statusCode) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                if (result.getState() == 1) {//修改订单状态成功
                    // When the server returns user data, the app's stored user is replaced with
                    // it.
                    if (!TextUtils.isEmpty(result.getData())) {
                        UserBean userBean = JSON.parseObject(result.getData(), UserBean.class);
                        app.setUserInfo(userBean);
                    }
                    orderDetailInfoBean.setStatus("payCancel");
                    updateView(orderDetailInfoBean);
                    EventBus.getDefault().post(new EventOfUpdateOrderList());
                } else {
                    // A refusal shows the server's message. A network error is dropped silently
                    // and the order stays waitPay on screen.
                    Toast.makeText(mContext, result.getErrmsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void error(Call call, Exception e, int statusCode) {

            }
        });
    }

    /**
     * Asks for confirmation, then marks the order received on the server. Only the positive button
     * sends the request.
     */
    private void confirmReciverGoods(UserOrderInfoBean orderBean) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setMessage("您确定收到商品了吗？");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpDataRequest.orderConfirmReceipt(orderBean.getId(), app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int statusCode) {
                        JsonResultData dataResult = JSON.parseObject(response, JsonResultData.class);
                        if (dataResult.getState() == 1) {
                            // The bean is set to finish locally rather than reloaded. The redraw
                            // and the list-refresh event happen before the user profile is fetched
                            // again.
                            orderDetailInfoBean.setStatus("finish");
                            updateView(orderDetailInfoBean);
                            EventBus.getDefault().post(new EventOfUpdateOrderList());
                            HttpDataRequest.getUser(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                                @Override
                                public void success(String response, int statusCode) {
                                    JsonResultData dataResult = JSON.parseObject(response, JsonResultData.class);
                                    if (dataResult.getState() == 1) {
                                        UserBean userBean = JSON.parseObject(dataResult.getData(), UserBean.class);
                                        app.setUserInfo(userBean);
                                    }
                                }

                                @Override
                                public void error(Call call, Exception e, int statusCode) {
                                }
                            });
                        } else {
                            // A non-1 state shows a failure toast. A network error is ignored.
                            Toast.makeText(mContext, "确认收货失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int statusCode) {

                    }
                });
            }
        });
        alertDialog.show();
    }


    /**
     * Comes from the arguments and is replaced by each onResume reload. Cancellation,
     * confirmation, the bargain check and invoice events change it in place before redrawing.
     */
    private UserOrderInfoBean orderDetailInfoBean;

    private LinearLayout order_refundTimeLy;
    private TextView orderdetail_orderrefund;
    private TextView refundFinishTv;
    private LinearLayout order_deliveryTimeLy;
    private TextView orderdetail_orderdelivery;
    private LinearLayout order_payTimeLy;
    private TextView orderdetail_orderpay;
    private TextView orderdetail_ordercreat;
    private TextView orderdetail_ordercode;
    private LinearLayout orderUsernameLy;
    private TextView orderdetail_username;
    private TextView orderdetail_transNum;
    private TextView orderdetail_transName;
    private PriceTextView orderdetail_couponPrice;
    private LinearLayout orderDetail_couponLy;
    private LinearLayout orderDetail_activityLy;
    private PriceTextView orderdetail_activityprice;
    private PriceTextView orderdetail_yunfei;
    private LinearLayout orderDetail_yunfeiLy;
    private PriceTextView orderdetail_totalprice;//商品总价（不含运费）
    private PriceTextView orderdetail_money;
    private TextView orderdetail_address;
    private TextView orderdeatil_phone;
    private TextView orderdeatil_recivername;
    private TextView orderdetail_payType;
    LinearLayout orderDetail_serviceLy;
    /**
     * The host activity, cast in initView. Used for navigation, the popup, runOnUiThread and the
     * button adapter.
     */
    private OrderManageActivity orderManageActivity;
    private ItemOrderItemAdapter orderItemAdapter;
    /**
     * Button adapter over orderDetailButtons, created in initOrderButtonRv.
     */
    ItemFrameButtonAdapter orderButtonAdapter;
    /**
     * Shared with the button adapter and rebuilt by every updateView branch.
     */
    private List<UserOrderInfoBean.Orderbutton> orderDetailButtons = new ArrayList<>();
    /**
     * The user whose order is shown. It can differ from the logged-in user, which cancelOrder and
     * the points product detail use instead.
     */
    private UserBean showUser;
    private LinearLayout transLy;

    private EnjoyshopToolBar orderDetail_toolBar;
    private int priceType;
    private LinearLayout orderdetailLy;
    private TextView orderdetail_officeName;
    private RecyclerView orderItemsRv;
    private ImageView state_pic;
    private TextView orderdetail_state;
    private TextView waitPayFinishTime;
    private TextView orderdetail_jifenTotal;
    private LinearLayout payTypeLy;
    private LinearLayout oriTotalPriceLy;
    private RecyclerView orderDetail_buttonRv;
    private TextView payTipTv;

    /**
     * Overwritten in initView from the app id resource before the WeChat API is created.
     */
    private String WXAPPID = "WECHAT_APP_ID";

    /**
     * Delivered on the main thread, so it can redraw views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrder(EventOfUpdateOrder event) {
        // A non-null invoice marks the order invoiced and stores it. Any other update event only
        // redraws the current bean.
        if (event.invoice != null) {
            this.orderDetailInfoBean.setInvoicetype(1);//1是已开票，0是未开票
            this.orderDetailInfoBean.setInvoice(event.invoice);
        }
        updateView(this.orderDetailInfoBean);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } else {
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
