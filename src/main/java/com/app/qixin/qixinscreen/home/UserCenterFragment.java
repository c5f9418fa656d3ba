/*
 * Builds the user-center screen: initView finds the views, shows or hides whole sections according
 * to the app's feature flags, creates the count badges, sets up the vertically scrolling banner of
 * unpaid orders and attaches click handlers that open other activities. Data is reloaded whenever
 * the fragment is resumed while visible or becomes visible again. Both paths call updateInfo,
 * which draws the header from the cached user, asks the server for a fresh user and then calls
 * updateUserOrderListInfo for the per-status order counts. A positive unpaid count leads on to
 * updateWaitOrder, which refills waitPayOrderList, the list the banner adapter also holds. The
 * update methods assume that initView has already created the views, badges and banner they write
 * to.
 */
package com.app.qixin.qixinscreen.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.widget.BadgeView;
import com.app.baseframe.widget.CircleImageView;
import com.app.qixin.adapter.ItemWaitPayOrderitemAdapter;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.activity.JifenListActivity;
import com.app.qixin.qixinscreen.address.AddressManager_Activity;
import com.app.qixin.qixinscreen.admin.AdminManageActivity;
import com.app.qixin.qixinscreen.homemenu.HomeMenuManageActivity;
import com.app.qixin.qixinscreen.order.OrderManageActivity;
import com.app.qixin.qixinscreen.pay.OrderPayManageActivity;
import com.app.qixin.qixinscreen.recharge.RechargeManageActivity;
import com.app.qixin.qixinscreen.repalceorder.RepalceOrderActivity;
import com.app.qixin.qixinscreen.userset.UserManageActivity;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UserCenterFragment extends BaseFragment {

    /**
     * Host activity, set in initView by casting getActivity(), so the host must be a MainActivity
     * or the cast throws ClassCastException. It is the context for every launched screen and
     * receives the radioBtnVis call when the fragment is shown.
     */
    MainActivity mainActivity;
    /**
     * Snapshot of app.getUserInfo(), taken at the start of updateInfo and taken again after a
     * successful getUser. It stays null until the first updateInfo, and click handlers pass it on
     * as it stands.
     */
    UserBean userInfo;

    private TextView jifenText;
    private TextView couponNumber;
    private LinearLayout center_serviceNumLy;
    /**
     * Branch-store entry, visible only when app.isBranchstore() is true at view creation.
     */
    LinearLayout getbranchLy;
    private LinearLayout user_jifenLy;
    private LinearLayout userCouponLy;
    private LinearLayout userOrderLy;
    private LinearLayout center_replacePayLy;
    private LinearLayout center_invoicePayLy;
    private LinearLayout collectcenter;
    private LinearLayout center_address;
    private LinearLayout center_zizhiLy;
    private LinearLayout footprint;
    private LinearLayout center_service;
    /**
     * Holds the support number that updateInfo copies from the admin bean. The dial handler reads
     * the number back from this view's text.
     */
    TextView servicephone;

    View addressV;
    LinearLayout rechargeLy;
    View rechargeLine;
    TextView rechargeAccountPrice;
    TextView rechargeBtv;
    TextView withdrawalBtv;

    private RadioButton waitPayBtn;
    private RadioButton waitDeliveryBtn;
    private RadioButton waitConfirmBtn;
    private RadioButton waitGroupBtn;
    private RadioButton refundOrderBtn;

    /**
     * These buttons only anchor the BadgeViews that initBadge attaches to them.
     */
    private Button waitPay_BadgeBtn;
    private Button waitDelivery_BadgeBtn;
    private Button waitConfirm_BadgeBtn;
    private Button refundOrde_BadgeBtn;
    private Button waitGroup_Badge;

    /**
     * The review and group badges are created only when their features are enabled, so they can be
     * null. The other badges are always created.
     */
    private BadgeView waitPay_BadgeView;
    private BadgeView waitDelivery_BadgeView;
    private BadgeView waitConfirm_BadgeView;
    private BadgeView waitGroup_BadgeView;
    private BadgeView refundOrde_BadgeView;

    Banner waitPayBanner;
    /**
     * The same list instance is handed to the banner adapter in setWaitPayBanner. updateWaitOrder
     * clears and refills it in place rather than replacing it, so the adapter keeps seeing the
     * current orders.
     */
    List<UserOrderInfoBean> waitPayOrderList = new ArrayList<>();

    private RadioButton reviewsBtn;
    private Button orderReview_Badge;
    private BadgeView orderReview_BadgeView;


    CircleImageView userHead;
    LinearLayout userheadInfoLy;

    TextView acountName;
    TextView userLevelName;

    TextView lookall;
    LinearLayout couponLy;

    ImageView center_set;

    TextView userName;

    @Override
    public void initView(View view) {
        // The host must be a MainActivity. A different host makes this cast throw.
        mainActivity=(MainActivity) getActivity();
        getbranchLy = (LinearLayout) view.findViewById(R.id.getbranchLy);
        // Feature flags are read only here, at view creation. If a flag changes later, the layout
        // is updated only when the view is built again.
        if (app.isBranchstore()){
            getbranchLy.setVisibility(View.VISIBLE);
        }else {
            getbranchLy.setVisibility(View.GONE);
        }


        userName = (TextView) view.findViewById(R.id.userName);
        userLevelName = (TextView) view.findViewById(R.id.userLevelName);
        // Starts hidden; updateInfo shows the label only when the user has a level name.
        userLevelName.setVisibility(View.GONE);

        acountName = (TextView) view.findViewById(R.id.acountName);

        userheadInfoLy=(LinearLayout) view.findViewById(R.id.userheadInfoLy);
        userHead=(CircleImageView) view.findViewById(R.id.userHead);

        center_set=(ImageView) view.findViewById(R.id.center_set);

        lookall = (TextView) view.findViewById(R.id.lookall);

        couponLy=(LinearLayout) view.findViewById(R.id.couponLy);
        if (app.isSupportCoupon()){
            couponLy.setVisibility(View.VISIBLE);
        }else {
            couponLy.setVisibility(View.GONE);
        }

        waitPayBtn=(RadioButton)view.findViewById(R.id.waitPayBtn);
        waitDeliveryBtn = (RadioButton) view.findViewById(R.id.processBtn);
        waitConfirmBtn = (RadioButton) view.findViewById(R.id.dispatchedBtn);
        refundOrderBtn = (RadioButton) view.findViewById(R.id.orderRefundBtn);

        waitPay_BadgeBtn = (Button) view.findViewById(R.id.waitPay_Badge);
        waitDelivery_BadgeBtn = (Button) view.findViewById(R.id.waitDelivery_Badge);
        waitConfirm_BadgeBtn = (Button) view.findViewById(R.id.waitConfirm_Badge);
        // Only this anchor is forced visible here. The other anchors keep whatever visibility the
        // layout gives them, unless a feature flag below changes it.
        waitConfirm_BadgeBtn.setVisibility(View.VISIBLE);

        reviewsBtn = (RadioButton) view.findViewById(R.id.reviewsBtn);
        orderReview_Badge = (Button) view.findViewById(R.id.orderReview_Badge);


        waitGroupBtn = (RadioButton) view.findViewById(R.id.waitGroup);
        waitGroup_Badge = (Button) view.findViewById(R.id.waitGroup_Badge);

        // Each optional order tab is hidden together with its badge anchor. initBadge and
        // updateUserOrderListInfo check the same flags, so the badge views exist only where their
        // tab can show.
        if (app.isHasGroupActivity()){
            waitGroupBtn.setVisibility(View.VISIBLE);
            waitGroup_Badge.setVisibility(View.VISIBLE);
        }else {
            waitGroupBtn.setVisibility(View.GONE);
            waitGroup_Badge.setVisibility(View.GONE);
        }

        if (app.isSupportReviews()){
            reviewsBtn.setVisibility(View.VISIBLE);
            orderReview_Badge.setVisibility(View.VISIBLE);
        }else {
            reviewsBtn.setVisibility(View.GONE);
            orderReview_Badge.setVisibility(View.GONE);
        }

        refundOrde_BadgeBtn = (Button) view.findViewById(R.id.orderRefund_Badge);
        waitPayBanner = (Banner) view.findViewById(R.id.waitPayBanner);
        // Hidden until updateWaitOrder finds at least one unpaid order that has items.
        waitPayBanner.setVisibility(View.GONE);

        collectcenter=(LinearLayout)view.findViewById(R.id.collectcenter);
        footprint=(LinearLayout) view.findViewById(R.id.footprint);
        center_service=(LinearLayout) view.findViewById(R.id.center_service);
        center_address=(LinearLayout) view.findViewById(R.id.center_address);
        center_serviceNumLy=(LinearLayout)view.findViewById(R.id.center_serviceNumLy);
        servicephone=(TextView)view.findViewById(R.id.servicephone);

        center_replacePayLy=(LinearLayout)view.findViewById(R.id.center_replacePayLy);
        // Starts hidden; updateInfo shows the replace-order entry only for a salesman account with
        // the helpCustomerOrder config flag on.
        center_replacePayLy.setVisibility(View.GONE);

        center_invoicePayLy=(LinearLayout)view.findViewById(R.id.center_invoicePayLy);
        center_zizhiLy=(LinearLayout)view.findViewById(R.id.center_zizhiLy);
        // The company-qualification entry follows app.isShowadmininfo().
        if (app.isShowadmininfo()){
            center_zizhiLy.setVisibility(View.VISIBLE);
        }else {
            center_zizhiLy.setVisibility(View.GONE);
        }

        userCouponLy=(LinearLayout) view.findViewById(R.id.userCouponLy);
        user_jifenLy=(LinearLayout) view.findViewById(R.id.user_jifenLy);

        jifenText=(TextView) view.findViewById(R.id.jifen);
        couponNumber=(TextView) view.findViewById(R.id.couponNumber);
        userOrderLy=(LinearLayout) view.findViewById(R.id.userOrderLy);
        addressV=(View)view.findViewById(R.id.addressV);

        rechargeLy=(LinearLayout)view.findViewById(R.id.rechargeLy);
        rechargeLine=(View) view.findViewById(R.id.rechargeLine);
        rechargeAccountPrice=(TextView) view.findViewById(R.id.rechargeAccountPrice);
        rechargeBtv=(TextView) view.findViewById(R.id.rechargeBtv);
        withdrawalBtv=(TextView) view.findViewById(R.id.withdrawalBtv);

        // Without buying support, the order section, the address entry and its separator addressV
        // are hidden together.
        if (app.isSupportBuy()){
            userOrderLy.setVisibility(View.VISIBLE);
            center_address.setVisibility(View.VISIBLE);
            addressV.setVisibility(View.VISIBLE);
        }else {
            userOrderLy.setVisibility(View.GONE);
            center_address.setVisibility(View.GONE);
            addressV.setVisibility(View.GONE);
        }


        // The recharge panel and its separator line appear or disappear as a pair.
        if (app.isSupportRecharge()){
            rechargeLy.setVisibility(View.VISIBLE);
            rechargeLine.setVisibility(View.VISIBLE);

        }else {
            rechargeLy.setVisibility(View.GONE);

            rechargeLine.setVisibility(View.GONE);
        }

        // Order matters here. The badges need the anchor buttons found above, the banner setup
        // needs waitPayBanner, and the listeners need every view to be non-null.
        initBadge();

        setWaitPayBanner();
        initListener();
    }

    /**
     * Each BadgeView wraps its anchor Button with the same red frame, red text, 8sp size and
     * position 5. The margins are half of dp2px(35) and dp2px(40), using integer division, so
     * results of 105 and 120 would give margins of 52 and 60.
     */
    private void initBadge() {
        /*待支付badge*/
        int badgewidth = DensityUtil.dp2px(mContext,35);
        int badgeheight = DensityUtil.dp2px(mContext,40);
        waitPay_BadgeView = new BadgeView(mContext, waitPay_BadgeBtn);
        waitPay_BadgeView.setTextColor(Color.RED);
        waitPay_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));
        waitPay_BadgeView.setTextSize(8f);
        waitPay_BadgeView.setBadgePosition(5);
        waitPay_BadgeView.setBadgeMargin(badgewidth/2,badgeheight/2);

        /*待发货badge*/
        waitDelivery_BadgeView = new BadgeView(mContext, waitDelivery_BadgeBtn);
        waitDelivery_BadgeView.setTextColor(Color.RED);
        waitDelivery_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));
        waitDelivery_BadgeView.setTextSize(8f);
        waitDelivery_BadgeView.setBadgePosition(5);
        waitDelivery_BadgeView.setBadgeMargin(badgewidth/2,badgeheight/2);

        /*已发货badge*/
        waitConfirm_BadgeView = new BadgeView(mContext, waitConfirm_BadgeBtn);
        waitConfirm_BadgeView.setTextColor(Color.RED);
        waitConfirm_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));
        waitConfirm_BadgeView.setTextSize(8f);
        waitConfirm_BadgeView.setBadgePosition(5);
        waitConfirm_BadgeView.setBadgeMargin(badgewidth/2,badgeheight/2);

        /*订单评价，badge*/
        if (app.isSupportReviews()){
            orderReview_BadgeView = new BadgeView(mContext, orderReview_Badge);
            orderReview_BadgeView.setTextColor(Color.RED);
            orderReview_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));
            orderReview_BadgeView.setTextSize(8f);
            orderReview_BadgeView.setBadgePosition(5);
            orderReview_BadgeView.setBadgeMargin(badgewidth/2,badgeheight/2);
        }


        /*待拼团，badge*/
        if (app.isHasGroupActivity()) {
            waitGroup_BadgeView = new BadgeView(mContext, waitGroup_Badge);
            waitGroup_BadgeView.setTextColor(Color.RED);
            waitGroup_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));
            waitGroup_BadgeView.setTextSize(8f);
            waitGroup_BadgeView.setBadgePosition(5);
            waitGroup_BadgeView.setBadgeMargin(badgewidth / 2, badgeheight / 2);
        }
        /*退款订单badge*/

        refundOrde_BadgeView = new BadgeView(mContext, refundOrde_BadgeBtn);
        refundOrde_BadgeView.setTextColor(Color.RED);
        refundOrde_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));
        refundOrde_BadgeView.setTextSize(8f);
        refundOrde_BadgeView.setBadgePosition(5);
        refundOrde_BadgeView.setBadgeMargin(badgewidth/2,badgeheight/2);
    }

    /**
     * Each handler opens another screen through that screen's static launcher, with mainActivity
     * as the context. The integer and string arguments are passed through unchanged, and the
     * target activity decides what they select.
     */
    private void initListener() {
        // The recharge panel and the recharge button below open the same screen with the same
        // arguments.
        rechargeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //充值
                OrderPayManageActivity.actionStart( mainActivity, 10,userInfo);
            }
        });
        rechargeBtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //充值
                OrderPayManageActivity.actionStart( mainActivity, 10,userInfo);
            }
        });

        withdrawalBtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提现
                RechargeManageActivity.actionStart(mainActivity,1);
            }
        });

        getbranchLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分店
                UserManageActivity.actionStart(mainActivity,14);
            }
        });


        userCouponLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeMenuManageActivity.actionStart(mainActivity,HomeMenuManageActivity.FRAGMENT_MYYOUHUIQUAN,app.getBasicCompanyID(),null);
            }
        });

        user_jifenLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a points category is configured, the points page opens as a menu fragment
                // with that category. Otherwise the plain points list opens for the app's current
                // user, not the fragment's userInfo snapshot.
                if (app.getJifenCategory() != null) {
                    HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_JIFEN, app.getBasicCompanyID(), app.getJifenCategory());
                }else {
                    JifenListActivity.actionStart(mainActivity, app.getUserInfo(), app.getBasicCompanyID(), true);
                }
            }
        });

        center_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManageActivity.actionStart(mainActivity,0);
            }
        });

        userheadInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManageActivity.actionStart(mainActivity,1);
            }
        });

        lookall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看全部订单
                OrderManageActivity.actionStartOrderList(mainActivity,"",userInfo,0);
            }
        });

        waitPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //待付款
                OrderManageActivity.actionStartOrderList(mainActivity,"waitPay",userInfo,0);

            }
        });

        waitDeliveryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //待发货
                OrderManageActivity.actionStartOrderList(mainActivity,"waitDelivery",userInfo,0);
            }
        });

        waitConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //待收货
                OrderManageActivity.actionStartOrderList(mainActivity,"waitConfirm",userInfo,0);
            }
        });

        // Reviews and refunds have their own list launchers and pass no user or status.
        reviewsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //评价订单
                OrderManageActivity.actionStartReviewOrderList(mainActivity);
            }
        });

        waitGroupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //待拼团
                OrderManageActivity.actionStartOrderList(mainActivity,"waitGroup",userInfo,0);
            }
        });

        refundOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退款订单
                OrderManageActivity.actionStartRefundOrderList(mainActivity);
            }
        });

        collectcenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManageActivity.actionStart(mainActivity,7);
            }
        });
        footprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManageActivity.actionStart(mainActivity,8);
            }
        });
        center_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //联系在线客服
                AdminManageActivity.actionStart(mainActivity,0);
            }
        });
        center_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address screen gets app.getUserInfo() directly, so it does not depend on
                // updateInfo having run.
                AddressManager_Activity.actionStart(mainActivity,1,false,0,app.getUserInfo());
            }
        });
        center_serviceNumLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is whatever updateInfo put into servicephone. It is filled only when
                // the admin bean's id is 9 or 10, and an empty text makes the tap do nothing.
                String phoneNUM=servicephone.getText().toString();
                if(!TextUtils.isEmpty(phoneNUM))
                {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    // ACTION_DIAL with a "tel:" URI opens the system dialer with the number filled
                    // in. The user still has to start the call.
                    intent.setData(Uri.parse("tel:" + phoneNUM));
                    //开启系统拨号器
                    startActivity(intent);
                }
            }
        });
        center_replacePayLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the replace-order screen, reachable only after updateInfo has made this
                // entry visible.
                RepalceOrderActivity.actionStart(mainActivity,0,null);
            }
        });
        center_invoicePayLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发票
                UserManageActivity.actionStart(mainActivity,12,userInfo);
            }
        });
        center_zizhiLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //公司资质
                UserManageActivity.actionStart(mainActivity,13,userInfo);
            }
        });
    }


    @Override
    protected int getLayoutViewResourseId() {
        app.getAppName();
        return  R.layout.usercenter_layout;
    }

    /*待支付订单，轮训滚动控件*/
    private void setWaitPayBanner() {
        ItemWaitPayOrderitemAdapter adapter = new ItemWaitPayOrderitemAdapter(mContext,waitPayOrderList);
        adapter.setOrderListener(new ItemWaitPayOrderitemAdapter.waitPayOrderListener() {
            @Override
            public void toPay(UserOrderInfoBean orderinfo) {
                // Before paying, the client asks the server about the order's bargain state, which
                // arrives in the data field. Only "0" leads to a confirmation dialog saying a
                // bargain request is still awaiting merchant review. Any other value goes straight
                // to payment.
                HttpDataRequest.checkOrderBargain(orderinfo.getId(), new HttpRequestManage.httpCallback(){

                    @Override
                    public void success(String responseInfo, int requestType) {
                        JsonResultData resultData=JSON.parseObject(responseInfo,JsonResultData.class);
                        String state=resultData.getData();
                        if(state.equals("0"))
                        {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                            builder1.setTitle("议价订单提醒");
                            builder1.setMessage("您的订单已提交了议价，需等待商家审核，确定要现在按原价支付吗？");
                            builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //跳到付款页
                                    List<UserOrderInfoBean> singleorderlist=new ArrayList<>();
                                    singleorderlist.add(orderinfo);
                                    OrderPayManageActivity.actionStart_Pay( mainActivity,singleorderlist,userInfo,0,orderinfo.getTotal(),false);
                                }
                            });
                            // The negative button only dismisses the dialog, so nothing is paid.
                            builder1.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder1.show();
                        }
                        else {
                            // Same payment launch as the confirmed-dialog path, without asking
                            // first.
                            List<UserOrderInfoBean> orderlist=new ArrayList<>();
                            orderlist.add(orderinfo);
                            OrderPayManageActivity.actionStart_Pay( mainActivity,orderlist,userInfo,0,orderinfo.getTotal(),false);
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int requestType) {
                        // A network failure only shows the maintenance toast, and no payment
                        // screen opens.
                        Toast.makeText(mContext,"服务器维护中，请稍后",Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void orderCannel(UserOrderInfoBean orderinfo) {
                // On state 1 the counts are refreshed. A non-empty data field carries the updated
                // user: it is stored, and the header is redrawn through updateInfo, which also
                // requests the counts again. Any other state shows the server's errmsg, and a
                // network failure says so.
                HttpDataRequest.orderCancel(app.getUserInfo().getId(),orderinfo,new HttpRequestManage.httpCallback(){
                    @Override
                    public void success(String responseInfo, int requestType) {

                        JsonResultData jsonResultData=JSON.parseObject(responseInfo,JsonResultData.class);
                        if (jsonResultData.getState() == 1){
                            updateUserOrderListInfo();
                            if (!TextUtils.isEmpty(jsonResultData.getData())){
                                UserBean user = JSON.parseObject(jsonResultData.getData(),UserBean.class);
                                app.setUserInfo(user);
                                updateInfo();
                            }
                        }else {
                            Toast.makeText(mContext,jsonResultData.getErrmsg(),Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void error(Call call, Exception e, int requestType) {
                        Toast.makeText(mContext,"服务器维护中，请稍后",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        waitPayBanner.setAdapter(adapter);
        // The banner loops every 3500 ms and scrolls vertically. The indicator is configured and
        // then removed, so no position dots are shown.
        waitPayBanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .setIndicator(new CircleIndicator(getContext()))
                .setLoopTime(3500);
        waitPayBanner.setOrientation(Banner.VERTICAL);
        waitPayBanner.removeIndicator();
    }

    /**
     * If no user is cached, only the login/register text is set, and the counts and banner are
     * left as they are. With a user, the header is drawn at once from the cached data. The points,
     * coupon and balance figures fill in only when getUser answers.
     */
    private void updateInfo(){
        userInfo=app.getUserInfo();
        if (userInfo!=null) {

            // On state 1 the returned user replaces the cached one and fills the figures. Any
            // other state, or a network error, leaves the previous values on screen.
            HttpDataRequest.getUser( userInfo.getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String responseInfo, int requestType) {
                    JsonResultData jsonResultData=JSON.parseObject(responseInfo,JsonResultData.class);

                    if(jsonResultData.getState()==1)
                    {
                        UserBean user = JSON.parseObject(jsonResultData.getData(),UserBean.class);
                        app.setUserInfo(user);

                        // Units are appended to the raw numbers: 3 coupons show as "3张" and a
                        // balance of 50 as "50元". The points figure has no suffix.
                        couponNumber.setText(user.getEffitiveCouponNumber()+"张");
                        jifenText.setText(user.getIntegral()+"");
                        rechargeAccountPrice.setText(user.getRechargebalance()+"元");

                        // Re-reading the cache makes userInfo the object that was just stored, so
                        // later handlers pass the fresh user.
                        userInfo=app.getUserInfo();
                    }
                }

                @Override
                public void error(Call call, Exception e, int requestType) {

                }
            });
            String imgname=userInfo.getAvatarname();
            // The avatar URL is the app server URL, then "avatar/user/", then the file name. The
            // load is skipped when the activity is destroyed, because Glide.with rejects a
            // destroyed activity.
            if(imgname != null && !TextUtils.isEmpty(imgname))
            {
                String temp=app.getAppServerUrl()+ "avatar/user/";
                String hearurl=temp+imgname;
                if(!CommonUtil.isDestroy((Activity)mContext))
                {
                    Glide.with(mContext).load(hearurl).into(userHead);
                }
            }
            boolean helpCustomerOrder=false;
            // The flag defaults to false when the config key is missing. Boolean.parseBoolean
            // returns true only for "true", ignoring case, so a value of "1" still counts as
            // false.
            if (app.getAppConfigMapList().containsKey("helpCustomerOrder")) {
                helpCustomerOrder = Boolean.parseBoolean(app.getAppConfigMapList().get("helpCustomerOrder"));
            }
            // Salesman accounts get a name suffix. The replace-order entry is shown for them only
            // with the config flag on. For other accounts it is hidden.
            if (!TextUtils.isEmpty(userInfo.getOurcompanytype())&&userInfo.getOurcompanytype().equals("业务员")){
                userName.setText(userInfo.getFullname()+"（业务员）");
                if (helpCustomerOrder) {
                    center_replacePayLy.setVisibility(View.VISIBLE);
                } else {
                    center_replacePayLy.setVisibility(View.GONE);
                }
            }else {
                userName.setText(userInfo.getFullname());
                center_replacePayLy.setVisibility(View.GONE);
            }
            // With a level name, the level label is shown and the account name appears bare.
            // Without one, the label is hidden and the account name carries the "账号：" prefix.
            if (!TextUtils.isEmpty(userInfo.getLevelname())){
                userLevelName.setText(userInfo.getLevelname());
                userLevelName.setVisibility(View.VISIBLE);
                acountName.setText(userInfo.getUsername());
            }else {
                userLevelName.setVisibility(View.GONE);
                acountName.setText("账号："+userInfo.getUsername());
            }

            // Counts are requested with the cached user's id, before the getUser response has
            // arrived.
            updateUserOrderListInfo();
        }else {
            userName.setText("登录/注册");
        }

        // Runs whether or not a user is logged in. The support-number row appears only when the
        // admin bean exists and its id is exactly 9 or 10. In every other case it is hidden.
        if ( app.getAdminBean() != null &&( app.getAdminBean().getId() == 9 || app.getAdminBean().getId() == 10) ) {
            servicephone.setText(app.getAdminBean().getPhone());
            center_serviceNumLy.setVisibility(View.VISIBLE);
        }else {
            center_serviceNumLy.setVisibility(View.GONE);

        }
    }

    /**
     * Uses the fragment's userInfo id, so updateInfo must have set it first. For each status key,
     * a positive count shows that badge with the number, and a zero or missing key hides it. For a
     * response of {"waitPay":2,"waitDelivery":0}, the unpaid badge shows "2" and every other badge
     * is hidden.
     */
    private void updateUserOrderListInfo(){
        HttpDataRequest.getOrderStatusNumber(userInfo.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String responseInfo, int requestType) {
                JsonResultData jsonResultData=JSON.parseObject(responseInfo,JsonResultData.class);

                // A state other than 1, or a network error, leaves every badge and the banner
                // unchanged.
                if(jsonResultData.getState()==1) {
                    int waitPayCount=0;
                    JSONObject jsonObject = JSON.parseObject(jsonResultData.getData());
                    if(jsonObject.containsKey("waitPay")){//待付款
                        // waitPayCount is kept outside the if because it decides at the end
                        // whether the unpaid-order banner is fetched.
                        waitPayCount=jsonObject.getIntValue("waitPay");
                        if (waitPayCount>0){
                            waitPay_BadgeView.setText( waitPayCount+"");
                            waitPay_BadgeView.show();
                        }else {
                            waitPay_BadgeView.hide();
                        }
                    }else {
                        waitPay_BadgeView.hide();

                    }
                    if (jsonObject.containsKey("waitDelivery")) {//待发货
                        int count = jsonObject.getIntValue("waitDelivery");
                        if (count > 0) {
                            waitDelivery_BadgeView.setText(count + "");
                            waitDelivery_BadgeView.show();
                        } else {
                            waitDelivery_BadgeView.hide();
                        }
                    } else {
                        waitDelivery_BadgeView.hide();
                    }

                    if (jsonObject.containsKey("waitConfirm")) {//已发货
                        int count = jsonObject.getIntValue("waitConfirm");
                        if (count > 0) {
                            waitConfirm_BadgeView.setText(count + "");
                            waitConfirm_BadgeView.show();
                        } else {
                            waitConfirm_BadgeView.hide();
                        }
                    } else {
                        waitConfirm_BadgeView.hide();
                    }

                    // The review badge is touched only when reviews are supported, since only then
                    // did initBadge create it.
                    if (app.isSupportReviews()){
                        if (jsonObject.containsKey("waitReview")) {//待评价
                            int count = jsonObject.getIntValue("waitReview");
                            if (count > 0) {
                                orderReview_BadgeView.setText(count + "");
                                orderReview_BadgeView.show();
                            } else {
                                orderReview_BadgeView.hide();
                            }
                        } else {
                            orderReview_BadgeView.hide();
                        }
                    }

                    if (app.isHasGroupActivity()&&waitGroup_BadgeView != null) {
                        if (jsonObject.containsKey("waitGroup")) {//待拼团
                            int count = jsonObject.getIntValue("waitGroup");
                            if (count > 0) {
                                waitGroup_BadgeView.setText(count + "");
                                waitGroup_BadgeView.show();
                            } else {
                                waitGroup_BadgeView.hide();
                            }
                        } else {
                            waitGroup_BadgeView.hide();
                        }
                    }

                    if (jsonObject.containsKey("refunding")) {//退款中
                        int count = jsonObject.getIntValue("refunding");
                        if (count > 0) {
                            refundOrde_BadgeView.setText(count + "");
                            refundOrde_BadgeView.show();
                        } else {
                            refundOrde_BadgeView.hide();
                        }
                    } else {
                        refundOrde_BadgeView.hide();
                    }
                    // The unpaid orders are fetched only when the count is positive. A zero count
                    // hides the banner but does not clear waitPayOrderList.
                    if (waitPayCount>0){
                        updateWaitOrder();
                    }else {
                        waitPayBanner.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int requestType) {

            }
        });
    }

    /*更新待支付订单*/
    private void updateWaitOrder() {

        // Fetches the unpaid orders and keeps only those with at least one item. If 3 orders
        // arrive and one has an empty item list, the banner shows 2. The 0 arguments are passed
        // through as given, and the id comes from the app's cached user.
        HttpDataRequest.getOrderListByStatus(0,app.getUserInfo().getId(), "waitPay", 0, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String responseInfo, int requestType) {
                JsonResultData jsonResultData=JSON.parseObject(responseInfo,JsonResultData.class);
                if (jsonResultData.getState()== 1){
                    List<UserOrderInfoBean> OrderInfolist = JSON.parseArray(jsonResultData.getData(),UserOrderInfoBean.class);
                    List<UserOrderInfoBean> orderInfoBeans = new ArrayList<>();
                    for (UserOrderInfoBean infoBean : OrderInfolist) {
                        if (infoBean.getOrderItems().size()>0){
                            orderInfoBeans.add(infoBean);
                        }
                    }
                    // The shared list is refilled in place so the adapter created in
                    // setWaitPayBanner sees the new orders. When all orders are filtered out, the
                    // banner is hidden.
                    waitPayOrderList.clear();
                    waitPayOrderList.addAll(orderInfoBeans);
                    if (waitPayOrderList.size()>0){
                        waitPayBanner.getAdapter().notifyDataSetChanged();
                        waitPayBanner.setDatas(waitPayOrderList);
                        waitPayBanner.setVisibility(View.VISIBLE);

                    }else {
                        waitPayBanner.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int requestType) {
                // A failed request hides the banner but leaves the list from the last successful
                // load.
                waitPayBanner.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isHidden())
        {
            updateInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false)
        {
            mainActivity.radioBtnVis(View.VISIBLE,R.id.userBtn);
            updateInfo();
        }
    }

}
