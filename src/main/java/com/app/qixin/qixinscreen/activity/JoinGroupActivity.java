/*
 * Shows one group-buy order given its oid: the first item's image, name and unit price, plus
 * overlapping avatars of the users who have joined. Once the order has loaded, the join button
 * runs a chain of eligibility and stock checks. It then opens a ProductConfirmPopup for that
 * product, and on confirm starts the group payment screen with the group id and team code. init
 * binds the views, then calls initData, which loads the shared order field, and initClickListener,
 * whose join handler needs that field to be non-null. Every check that fails shows a toast and
 * stops the flow.
 */
package com.app.qixin.qixinscreen.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.OverlapDecoration;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.adapter.ItemUserHeadAdapter;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.pay.OrderPayManageActivity;
import com.app.qixin.qixinscreen.popup.ProductConfirmPopup;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class JoinGroupActivity extends BaseActivity {

    EnjoyshopToolBar joinToolbar;

    LinearLayout groupOrderSuccessLy;
    ImageView productImg;
    TextView prodcutName;
    PriceTextView productPrice;
    RecyclerView joinHeadRv;
    TextView joinBtn;
    /**
     * Shared with ItemUserHeadAdapter; filled in place from the order's group user list.
     */
    List<UserBean> joinUserList = new ArrayList<>();
    /**
     * Stays null until getGroupBuyOrderInfo returns state 1; the join click checks for that.
     */
    UserOrderInfoBean order;


    @Override
    protected int getContentViewResourseId() {
        return R.layout.joingroup_layout;
    }

    /**
     * With an oid of 0 or less, initData sends no request and the screen stays empty.
     */
    public static void actionStart(Activity activity, int oid) {
        Intent intent = new Intent(activity, JoinGroupActivity.class);
        intent.putExtra("oid", oid);
        activity.startActivity(intent);
    }

    @Override
    protected void init() {
        joinToolbar = findViewById(R.id.joinToolbar);
        groupOrderSuccessLy = findViewById(R.id.groupOrderSuccessLy);
        groupOrderSuccessLy.setVisibility(View.GONE);
        productImg = findViewById(R.id.productImg);
        prodcutName = findViewById(R.id.prodcutName);
        productPrice = findViewById(R.id.productPrice);
        joinHeadRv = findViewById(R.id.joinHeadRv);
        joinBtn = findViewById(R.id.joinBtn);

        LinearLayoutManager layoutManagerHead = new LinearLayoutManager(mContext);
        layoutManagerHead.setOrientation(RecyclerView.HORIZONTAL);
        joinHeadRv.setLayoutManager(layoutManagerHead);
        // Any existing first decoration is removed before the overlap one is added, so offsets
        // don't stack if this runs again; a failure here is only logged.
        try {
            //避免多次添加装饰
            if (joinHeadRv.getItemDecorationCount() > 0) {
                joinHeadRv.removeItemDecorationAt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The negative offset makes each avatar overlap its neighbour.
        int overlap = DensityUtil.dp2px(mContext, -10);
        OverlapDecoration decoration = new OverlapDecoration(overlap);
        joinHeadRv.addItemDecoration(decoration);
        ItemUserHeadAdapter headAdapter = new ItemUserHeadAdapter(mContext, joinUserList);
        joinHeadRv.setAdapter(headAdapter);

        initData();
        initClickListener();
    }

    private void initData() {
        int oid = getIntent().getIntExtra("oid", 0);
        // A missing extra reads as 0, so no loading dialog is shown and no request is sent.
        if (oid > 0) {
            joinUserList.clear();
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            HttpDataRequest.getGroupBuyOrderInfo(oid, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String result, int id) {
                    JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
                    if (jsonResultData.getState() == 1) {
                        order = JSON.parseObject(jsonResultData.getData(), UserOrderInfoBean.class);
                        // With a group people number above 0, the avatars and the join button are
                        // shown; otherwise groupOrderSuccessLy is shown and the join button
                        // hidden.
                        if (order.getGroupPeopleNumber() > 0) {
                            joinUserList.addAll(order.getGroupUserList());
                            joinHeadRv.getAdapter().notifyDataSetChanged();
                            groupOrderSuccessLy.setVisibility(View.GONE);
                            joinBtn.setVisibility(View.VISIBLE);
                        } else {
                            groupOrderSuccessLy.setVisibility(View.VISIBLE);
                            joinBtn.setVisibility(View.GONE);
                        }

                        // Only the first order item drives the display; the join handler also buys
                        // that first item's product.
                        List<OrderItemBean> orderItems = order.getOrderItems();
                        if (orderItems != null && orderItems.size() > 0) {
                            ProductInfoBean productInfoBean = orderItems.get(0).getProduct();
                            ProductInfoBean.glideProductImage(mContext, app.getAppServerUrl(), productInfoBean.getFirstProductImageName(), productImg);
                            prodcutName.setText(productInfoBean.getSyntheticalName(app.getPackshowName(), false, false, false));
                            productPrice.setPriceText(orderItems.get(0).getUnitprice());
                        }
                    }
                    // Closed whatever the state, so a state other than 1 leaves the views unfilled
                    // but never a stuck dialog.
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(Call call, Exception e, int id) {
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }
    }

    private void initClickListener() {
        joinToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null order means the load failed, returned another state or hasn't finished
                // yet.
                if (order != null) {
                    // A user can't join a group whose order uid is their own id.
                    if (order.getUid() == app.getUserInfo().getId()) {
                        MyToast.show("不能加入自己的拼团");
                    } else {
                        final ProductInfoBean product = order.getOrderItems().get(0).getProduct();
                        final float minBuyNumber = product.getMinnumber();
                        // An audittype of -5 shows the not-logged-in prompt and goes no further.
                        if (app.getUserInfo().getAudittype() == -5) {
                            Toast.makeText(mContext, "您还未登录不能进行购买哦，请先登录！", Toast.LENGTH_LONG).show();
                        } else {
                            // limitStock comes from the config map as a string and is parsed with
                            // Boolean.parseBoolean; if the key is absent it stays false. Both
                            // flags and the user's stock region feed the region stock used by
                            // every later stock check.
                            boolean isCheckStock = app.isCheckStock();
                            boolean isLimitStock = false;
                            if (app.getAppConfigMapList().containsKey("limitStock")) {
                                isLimitStock = Boolean.parseBoolean((String) app.getAppConfigMapList().get("limitStock"));
                            }
                            final float stock = product.getRegionStock(app.getBasicCompanyID(), isCheckStock, isLimitStock, app.getUserInfo().getUseStockRegion());//实际库存

                            // Users whose company type is "业务员" skip this block. Everyone else is
                            // checked in order: ordering paused, audit not 1, licence expired,
                            // then payment type 2; the first check that fails returns.
                            if (!app.getUserInfo().getOurcompanytype().equals("业务员")) {
                                if (app.isLimituserpay()) {
                                    MyToast.show("服务器更新测试中，暂停下单！");
                                    return;
                                } else if (app.getUserInfo().getAudittype() != 1) {
                                    Toast.makeText(mContext, "您的资质资料还未上传或正在审核中，暂无法购买", Toast.LENGTH_LONG).show();
                                    return;
                                } else if (app.getUserInfo().isLicenseTimeout()) {
                                    Toast.makeText(mContext, "您的证照已过期，请联系商户更新后再购买！", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                if (app.getUserInfo().getAudittype() != 1) {
                                    Toast.makeText(mContext, "您的资质还未审核通过，还不能购买哦！", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                if (app.getUserInfo().getPaymenttype() == 2) {
                                    MyToast.show(app.getUserInfo().getPaymentAlert());
                                    return;
                                }
                            }

                            // When the config key limitYWY parses to true, users of type "业务员" are
                            // blocked entirely; an empty company type skips this check.
                            boolean isLimitYWY = false;
                            if (!TextUtils.isEmpty(app.getUserInfo().getOurcompanytype())) {
                                if (app.getAppConfigMapList().containsKey("limitYWY")) {
                                    isLimitYWY = Boolean.parseBoolean((String) app.getAppConfigMapList().get("limitYWY"));
                                }
                                if (isLimitYWY) {
                                    if (app.getUserInfo().getOurcompanytype().equals("业务员")) {
                                        Toast.makeText(mContext, "您是业务员，不能下单购买商品", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            }
                            //提交订单检查库存和下架
                            if (product.getState() == 0) {
                                Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                            } else if (stock < minBuyNumber) {
                                Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                            } else if (product.getDiscountPrice(app.getSalePriceType(), app.getScalenumber()) < app.getLowprice()) {
                                Toast.makeText(mContext, "商品价格无效，无法购买！", Toast.LENGTH_SHORT).show();
                            } else {
                                final ProductConfirmPopup buyPopup = new ProductConfirmPopup(JoinGroupActivity.this, product, app.getUserInfo(), 1);
                                buyPopup.showAtLocation(joinBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                                    // The chosen quantity must be a multiple of the minimum pack
                                    // unless the sale price type is 1. It is then checked against
                                    // the stock computed before the popup, e.g. stock 8 and buyNum
                                    // 10 gives "库存不足".
                                    @Override
                                    public void OnClickConfirmListener(ProductInfoBean confirmProduct, float buyNum) {
                                        //验证是否是最小包装的倍数
                                        if (CommonUtil.getNum(buyNum, minBuyNumber) == false && app.getSalePriceType() != 1) {
                                            MyToast.show(confirmProduct.getName() + "最小包装是" + minBuyNumber + ",请购买整数倍");
                                            return;
                                        }
                                        if (stock < buyNum) {
                                            MyToast.show("库存不足");
                                            return;
                                        }
                                        // Always uses price type 0, whatever the app's sale price
                                        // type, e.g. 3 units at a discount price of 12.5 gives
                                        // 37.5.
                                        float totalprice = buyNum * confirmProduct.getDiscountPrice(0, app.getScalenumber()); //单品总价

                                        OrderItemBean orderItemBean = new OrderItemBean();
                                        orderItemBean.setPid(product.getId());
                                        orderItemBean.setProduct(product);
                                        orderItemBean.setUid(app.getUserInfo().getId());
                                        orderItemBean.setNumber(buyNum); //商品数量

                                        List<OrderItemBean> orderItemBeans = new ArrayList<>();
                                        orderItemBeans.add(orderItemBean);
                                        // The popup is dismissed and the window alpha restored to
                                        // 1.0 before leaving, so this screen isn't left dimmed.
                                        buyPopup.dismiss();
                                        CommonUtil.bgAlpha(JoinGroupActivity.this, 1.0f);
                                        // Passes the product's activity group id and this order's
                                        // team code, so the payment joins this existing group
                                        // instead of starting a new one.
                                        OrderPayManageActivity.actionStartWithGroup(JoinGroupActivity.this, 0, orderItemBeans, app.getUserInfo()
                                                , 0, totalprice, 0, product.getActivitygroupid(), order.getGroupTeamCode());
                                    }
                                });
                            }
                        }
                    }
                } else {
                    MyToast.show("未获取到订单信息");
                }
            }
        });
    }
}
