/*
 * Shows the payment-success screen inside OrderPayManageActivity, configured by fragment arguments
 * that carry either a product order under "order" or a recharge under "rechargeorder". initView
 * binds the views, registers the WeChat API and wires the buttons. initData then reads the
 * arguments and sets which buttons are visible. For a group-buy order it fetches the group state
 * and, if more people are needed, opens an invite dialog whose share button builds a WeChat card
 * from the order's products. It also refreshes the app's cached user, and every button, like the
 * back key, ends by finishing the host activity.
 */
package com.app.qixin.qixinscreen.pay;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.base.event.EventOfBackHome;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.OverlapDecoration;
import com.app.qixin.adapter.ItemUserHeadAdapter;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.Rechargeorder;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.order.OrderManageActivity;
import com.app.qixin.qixinscreen.wxshare.WXCustomShareHelper;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class OrderPayResultFragment extends BaseFragment {
    /**
     * Host activity, cast in initView; it supplies the dialog context, resources, the UI thread
     * for sharing and finish(). A different host would throw ClassCastException.
     */
    OrderPayManageActivity payManageActivity;

    /**
     * Set from the arguments, then replaced by the server's copy when the group-buy query
     * succeeds, so the invite dialog and the share card use the fresher data.
     */
    UserOrderInfoBean orderInfoBean;

    /**
     * Set only when the arguments carry "rechargeorder" and "order" is absent.
     */
    Rechargeorder rechargeorder;

    EnjoyshopToolBar payResultToolBar;

    LinearLayout orderBtnLy;

    TextView goOrderDetail, goUserCenter, goBackHome;

    //微信相关
    private String WXAPPID = "YOUR_WECHAT_APP_ID";
    /**
     * Created with the app id from resources and wrapped by shareHelper; both are set in initView
     * before any share can run.
     */
    private IWXAPI wxApi;
    private WXCustomShareHelper shareHelper;//微信分享帮助类

    @Override
    public void initView(View rootView) {
        // initView must run before initData, because initData changes the visibility of views
        // found here.
        payManageActivity = (OrderPayManageActivity) getActivity();

        payResultToolBar = (EnjoyshopToolBar) rootView.findViewById(R.id.payResultToolBar);

        payResultToolBar.setTitleTextColor(Color.BLACK);

        payResultToolBar.setTitle("支付成功");

        orderBtnLy = (LinearLayout) rootView.findViewById(R.id.orderBtnLy);

        goOrderDetail = (TextView) rootView.findViewById(R.id.goOrderDetail);

        goUserCenter = (TextView) rootView.findViewById(R.id.goUserCenter);

        goBackHome = (TextView) rootView.findViewById(R.id.goBackHome);

        // Replaces the placeholder with the real id from resources before createWXAPI and
        // registerApp use it.
        WXAPPID = payManageActivity.getResources().getString(R.string.wechat_APPID);

        //初始化微信API
        wxApi = WXAPIFactory.createWXAPI(payManageActivity, WXAPPID, true);
        //将appId注册到微信
        wxApi.registerApp(WXAPPID);
        //创建分享帮助类
        shareHelper = new WXCustomShareHelper(wxApi);

        initBtnListener();
    }

    @Override
    public void initData() {

        Bundle args = getArguments();

        // Without arguments nothing is set up, and the cached user is not refreshed either.
        if (args != null) {
            // "order" is checked first, so if both keys are present the recharge branch never
            // runs.
            if (args.containsKey("order")) {
                orderInfoBean = (UserOrderInfoBean) args.getSerializable("order");
                // A positive group id marks a group-buy order; the loading dialog shown next is
                // closed in both the success and the error callback.
                if (orderInfoBean.getGroupId() > 0) {
                    //查询拼团好友数据
                    LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                    HttpDataRequest.getGroupBuyOrderInfo(orderInfoBean.getId(), new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String response, int id) {
                            JsonResultData orderResultData = JSON.parseObject(response, JsonResultData.class);
                            // State 1 means success; on any other state the order stays as passed
                            // in and no dialog opens, but the loading dialog still closes.
                            if (orderResultData.getState() == 1) {
                                //查询成功
                                orderInfoBean = JSON.parseObject(orderResultData.getData(), UserOrderInfoBean.class);
                                // A positive count means the group is still short of people; for
                                // example 2 makes the dialog read "，需邀请2人拼团".
                                if (orderInfoBean.getGroupPeopleNumber() > 0) {
                                    //待拼团的订单
                                    showPayBackDialog(orderInfoBean);
                                }
                            }
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }

                        @Override
                        public void error(Call call, Exception e, int id) {
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                }

                // The order buttons are shown right away, without waiting for the group-buy query
                // to return.
                orderBtnLy.setVisibility(View.VISIBLE);

                goUserCenter.setVisibility(View.GONE);

            } else if (args.containsKey("rechargeorder")) {
                rechargeorder = (Rechargeorder) args.getSerializable("rechargeorder");

                orderBtnLy.setVisibility(View.GONE);

                goUserCenter.setVisibility(View.VISIBLE);
            }

            //获取用户信息
            HttpDataRequest.getUser(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int id) {
                    // On state 1 the returned user replaces the app's cached user; failures and
                    // other states leave the cached user unchanged.
                    JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                    if (jsonResultData.getState() == 1) {
                        //返回成功
                        UserBean loadUser = JSON.parseObject(jsonResultData.getData(), UserBean.class);
                        app.setUserInfo(loadUser);
                    }
                }

                @Override
                public void error(Call call, Exception e, int id) {

                }
            });
        }
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.paysussess_layout;
    }

    public void showPayBackDialog(UserOrderInfoBean orderInfoBean) {
        // Builds the invite dialog from the host activity; a new dialog is created on each call.
        AlertDialog.Builder builder = new AlertDialog.Builder(payManageActivity);

        View view = View.inflate(payManageActivity, R.layout.needgroupalert_layout, null);

        builder.setView(view);

        final AlertDialog dialog = builder.create();

        ImageView closeBtn = (ImageView) view.findViewById(R.id.closeBtn);

        TextView needGroupNumber = (TextView) view.findViewById(R.id.needGroupNumber);

        LinearLayout shareGroupLayout = (LinearLayout) view.findViewById(R.id.shareGroupLy);

        RecyclerView groupUsersHeadRecycler = (RecyclerView) view.findViewById(R.id.groupUsersHeadRv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        groupUsersHeadRecycler.setLayoutManager(layoutManager);

        try {
            // Any existing first decoration is removed so that only the overlap decoration added
            // below shapes the avatar row.
            if (groupUsersHeadRecycler.getItemDecorationCount() > 0) {
                //移除竖直的分割线
                groupUsersHeadRecycler.removeItemDecorationAt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A negative margin, -10 dp converted to pixels, pulls each avatar over its neighbour so
        // the heads overlap in the horizontal row.
        int margin = DensityUtil.dp2px(mContext, -10.0F);
        OverlapDecoration overlapDecoration = new OverlapDecoration(margin);

        groupUsersHeadRecycler.addItemDecoration(overlapDecoration);
        //待拼团用户头像列表
        ItemUserHeadAdapter userHeadAdapter = new ItemUserHeadAdapter(mContext, orderInfoBean.getGroupUserList());
        groupUsersHeadRecycler.setAdapter(userHeadAdapter);

        needGroupNumber.setText("，需邀请" + orderInfoBean.getGroupPeopleNumber() + "人拼团");

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        shareGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the order passed to this dialog, which is the server's copy when it was
                // opened from the group-buy query.
                shareGrouponToWeChat(orderInfoBean);
            }
        });

        dialog.show();
    }

    /**
     * Builds the invite link, title and description, then shares a WeChat card, loading the
     * product image first when there is one.
     */
    private void shareGrouponToWeChat(UserOrderInfoBean orderInfoBean) {
        //在这里调用微信分享
        getActivity().getResources().getString(R.string.umeng_shareproductLinkid);

        // The link carries the current user's id, the app's basic company id and the order id as
        // query parameters.
        String linkUrl = app.getYaoqingServerUrlPath() + "open/ulink?companyID=13&uid=" + app.getUserInfo().getId() + "&linkcompany=" + app.getBasicCompanyID() + "&orderid=" + orderInfoBean.getId();

        String title = "";
        String descriptStr = "";
        ProductInfoBean productInfo = null;

        // Items named 运费, and items without a product, are skipped. When several products
        // remain, the last one decides the title, description and image.
        for (OrderItemBean orderItem : orderInfoBean.getOrderItems()) {
            if (!orderItem.getProductname().equals("运费") && orderItem.getProduct() != null) {
                productInfo = orderItem.getProduct();
                // For example, with 2 places left and an item total of 9.9 the title starts
                // "【还剩2个名额】 我9.9元拼了", followed by the product's min number, company and name.
                title = "【还剩" + orderInfoBean.getGroupPeopleNumber() + "个名额】 我" + orderItem.getTotal() + "元拼了" + productInfo.getMinnumber() + productInfo.getCompany() + productInfo.getName();
                descriptStr = productInfo.getSyntheticalName(app.getPackshowName(), false, app.isShowCommonName(), false);
            }
        }

        // An image is loaded only when a product was found and it has an image name; otherwise the
        // card goes out without a picture.
        if (productInfo != null && productInfo.getFirstProductImageName() != null) {
            String productPicBasePath = app.getAppServerUrl() + "product/";
            String productPicSrc = productPicBasePath + productInfo.getFirstProductImageName();
            String titleStr = title;
            String descript = descriptStr;
            //图片需在后台线程中同步加载
            new Thread(() -> {
                try {
                    // Glide's submit().get() blocks until the bitmap is ready, which is why this
                    // runs on a new thread and not on the main thread.
                    Bitmap productImageBit = Glide.with(mContext)
                            .asBitmap()
                            .load(productPicSrc)
                            .submit()
                            .get();
                    // The share call is posted back to the UI thread once the bitmap is available.
                    payManageActivity.runOnUiThread(() -> shareHelper.shareCustomCard(linkUrl, titleStr, descript, productImageBit, false));
                } catch (Exception e) {
                    // The image could not be loaded: the card is shared without it.
                    payManageActivity.runOnUiThread(() -> shareHelper.shareCustomCard(linkUrl, titleStr, descript, null, false));
                }
            }).start();
        } else {
            String titleStr = title;
            String descript = descriptStr;
            // With no image the card is still posted to the UI thread, so both branches share the
            // same way.
            new Thread(() -> payManageActivity.runOnUiThread(() -> shareHelper.shareCustomCard(linkUrl, titleStr, descript, null, false))).start();
        }
    }

    private void initBtnListener() {
        // The toolbar's right button closes the whole payment activity, not just this fragment.
        payResultToolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭，退出Activity
                payManageActivity.finish();
            }
        });

        //查看订单
        goOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到订单管理页面
                OrderManageActivity.actionStartOrderList(payManageActivity, "", payManageActivity.getBuyUser(), payManageActivity.getBussinessType());
                payManageActivity.finish();
            }
        });

        //返回首页
        goBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回首页
                EventOfBackHome home = new EventOfBackHome();
                // The event carries the activity it came from, and the post happens before
                // finish() so subscribers can still see that activity.
                home.currentActivity = payManageActivity;
                EventBus.getDefault().post(home);
                payManageActivity.finish();
            }
        });

        //前往个人中心
        goUserCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭，退出Activity
                payManageActivity.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back finishes the host activity as well, so the payment steps behind this fragment are
        // not shown again.
        payManageActivity.finish();
    }
}
