/*
 * Shows one product's detail page inside ProductManageActivity: prices, stock, activity offers,
 * images, reviews, recommendations, delivery fees, group-buy teams, and the buy, cart and
 * points-exchange actions. initView reads the product, viewing user, business type and points flag
 * from the arguments and sets initial visibility from app config. initData draws the passed
 * product, then the detail request replaces detailProductInfoData and chains exchange products
 * into recommendations, while reviews and addresses load in parallel. Buy buttons share one
 * validation sequence, then ProductConfirmPopup, then OrderPayManageActivity. EventBus updates
 * arrive while registered; onResume restarts the group-team rotation and onDestroy stops both
 * handlers.
 */
package com.app.qixin.qixinscreen.product;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.app.base.callback.CartCallBack;
import com.app.base.event.EventOfBackHome;
import com.app.base.event.EventOfDetailCartNum;
import com.app.base.event.EventOfSelectedAddress;
import com.app.base.event.EventOfUpdateProduct;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.tool.FloatUtil;
import com.app.baseframe.tool.ImageUtils;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.tool.QRCodeUtil;
import com.app.baseframe.widget.BadgeView;
import com.app.baseframe.widget.IdeaScrollView;
import com.app.baseframe.widget.IdeaViewPager;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.adapter.ImageViewPaperAdapter;
import com.app.qixin.adapter.ItemDetailExchangeProductAdapter;
import com.app.qixin.adapter.ItemDetailRecommandAdapter;
import com.app.qixin.adapter.ItemProductDetailImgAdapter;
import com.app.qixin.adapter.ItemProductGroupTeamAdapter;
import com.app.qixin.adapter.ItemProductdetailReviewAdapter;
import com.app.qixin.data.ActivityData;
import com.app.qixin.data.ActivityDiscount;
import com.app.qixin.data.ActivityFullreduction;
import com.app.qixin.data.ActivityFullreductionInterval;
import com.app.qixin.data.ActivityIntegralshop;
import com.app.qixin.data.AddCartData;
import com.app.qixin.data.AddressBean;
import com.app.qixin.data.GroupPurchaseTeam;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.LogisticsBean;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.Productreview;
import com.app.qixin.data.Review;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.address.AddressManager_Activity;
import com.app.qixin.qixinscreen.customer.CustomerActivity;
import com.app.qixin.qixinscreen.pay.OrderPayManageActivity;
import com.app.qixin.qixinscreen.popup.ImageViewShowPopup;
import com.app.qixin.qixinscreen.popup.ProductConfirmPopup;
import com.app.qixin.qixinscreen.store.StoreMainActivity;
import com.app.qixin.qixinscreen.webstore.WebStoreHomeActivity;
import com.app.qixin.service.ShopCartService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class ProductDetailFragment extends BaseFragment {
    /**
     * Holds the viewing user's addresses. It is cleared and refilled on each successful address
     * response, and updateUserAddress picks the displayed address from it.
     */
    List<AddressBean> addressList=new ArrayList<>();
    /**
     * Set once in initView from app settings. The buy, cart and points handlers pass them into the
     * product's stock calculations, so a settings change only takes effect after the fragment is
     * rebuilt.
     */
    boolean limitStock,checkStock;
    /**
     * Touch positions kept by the image pager's touch listener. Comparing them on finger-up tells
     * a tap, which opens the full-size image, from a swipe.
     */
    float downX, upX;  //记录滑动过程中X轴的位置
    /**
     * End time of the discount activity, parsed by setTime with the pattern yyyy-MM-dd HH:mm:ss.
     * The detail response overwrites it with the activity's end date before the countdown starts,
     * so the initial value is only a fallback.
     */
    String failureTime="2021-01-21 00:00:00";
    /**
     * Address shown in the delivery row. Only updateAddressLy assigns it, and that same method
     * first makes the row visible. This means the row's click handler and getLogisticsData always
     * see a non-null value once the row can be tapped.
     */
    private AddressBean selectAddress;
    /**
     * True only when the sale price type is 0 and the app's price-company flag is on. Every
     * setPriceTextWithCompany call receives it, so it decides whether prices carry the unit text.
     */
    private boolean priceCompany;
    /**
     * The user whose permissions, prices and cart this page works with, taken from the arguments.
     * Most handlers read its audit type: they treat -5 as not logged in and 1 as approved.
     */
    UserBean showUser;
    /**
     * bussinessType 0 selects the normal bottom bar, and any other value selects the bar that adds
     * to cart for showUser. jifenChange 1 turns on points-exchange mode. userStoreIntegral starts
     * as the user's own points and is replaced by the store's points value once that request
     * returns.
     */
    private int bussinessType,jifenChange,userStoreIntegral;
    private LinearLayout allreviewLy;
    /**
     * The product being shown. It first holds the object passed in the arguments; a successful
     * detail response replaces it with a new object. The click listeners read the field rather
     * than a copy, so they always act on the latest version.
     */
    private ProductInfoBean detailProductInfoData;
    private ShareAction mShareAction;
    TextView discountPriceCompanyTv,priceCompanyTv,priceGone;
    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.productdetail_layout;
    }

    /**
     * Host activity, cast without a check, so this fragment can only be hosted by
     * ProductManageActivity. It is used for the background-alpha reset, navigation and building
     * the share poster.
     */
    ProductManageActivity manageActivity;
    @Override
    public void initView(View view) {
        // EventBus throws if the same subscriber registers twice, so this check keeps a repeated
        // initView from failing; onDestroy undoes it.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        manageActivity=(ProductManageActivity)getActivity();
        priceType=app.getSalePriceType();
        // Price type 1 always turns the unit suffix off, whatever the price-company flag says.
        priceCompany=priceType==0?app.isPricecompany():false;
        Bundle bundle = getArguments();
        // Every later step in initView dereferences detailProductInfoData and showUser, so these
        // arguments must be supplied.
        if (bundle != null) {
            detailProductInfoData = (ProductInfoBean) bundle.getSerializable("productData");
            showUser=(UserBean)bundle.getSerializable("showUser");
            bussinessType=bundle.getInt("bussinessType");
            jifenChange=bundle.getInt("jifenChange");
            // Seeding the points balance from the user lets the points check in the detail
            // response work even if the store-points request has not come back yet. Whichever
            // value is present when the detail arrives is the one compared.
            userStoreIntegral=showUser.getIntegral();
            getUserStoreIntegral();
        }
        checkStock=app.isCheckStock();
        // A missing key yields false. Boolean.parseBoolean also yields false for any value other
        // than "true" (case-insensitive).
        limitStock=app.getAppConfigMapList().containsKey("limitStock")? Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock")):false;
        detail_frameLayout = (RelativeLayout) view.findViewById(R.id.detail_layout);
        detail_smartRefresh = (SmartRefreshLayout) view.findViewById(R.id.detail_smartRefresh);
        store_head = (ImageView) view.findViewById(R.id.store_head);
        store_name = (TextView) view.findViewById(R.id.store_name);
        productInfoLy = (LinearLayout) view.findViewById(R.id.productInfoLy);
        productInfoLy.setVisibility(GONE);
        productDetailLy = (LinearLayout) view.findViewById(R.id.productDetailLy);
        productDetailLy.setVisibility(GONE);
        productStoreLy = (LinearLayout) view.findViewById(R.id.productStoreLy);
        productStoreLy.setVisibility(GONE);
        detail_goStoreLy = (RelativeLayout) view.findViewById(R.id.detail_goStoreLy);
        goStoreLy = (LinearLayout) view.findViewById(R.id.goStoreLy);
        // The store entry is shown only in merge-company mode, and the store row's click handler
        // checks the same flag before navigating.
        if(app.isMergeCompany()){
            goStoreLy.setVisibility(VISIBLE);
        }else {
            goStoreLy.setVisibility(GONE);
        }

        ideaScrollView=(IdeaScrollView)view.findViewById(R.id.proDetailScrollView);
        viewPager = (IdeaViewPager) view.findViewById(R.id.productDetailImgs);
        // The adapter keeps a reference to productImages. The detail response refills that list in
        // place and notifies the adapter, so the list object must not be replaced.
        imageAdapter = new ImageViewPaperAdapter(productImages, mContext);
        viewPager.setAdapter(imageAdapter);
        viewPagerLy = (RelativeLayout) view.findViewById(R.id.viewPagerLy);
        productStateImg = (ImageView) view.findViewById(R.id.productStateImg);
        productStateImg.setVisibility(GONE);
        detail_groupLabel = (TextView) view.findViewById(R.id.detail_groupLabel);
        detail_groupLabel.setVisibility(GONE);
        productDetailPrice = (PriceTextView) view.findViewById(R.id.productDetailPrice);
        productDetailOriPrice = (PriceTextView) view.findViewById(R.id.productDetailOriPrice);

        productDetailName = (TextView) view.findViewById(R.id.productDetailName);
        productDetai_stock = (TextView) view.findViewById(R.id.productDetai_stock);
        detail_productTejiaLy = (RelativeLayout) view.findViewById(R.id.detail_productTejiaLy);
        detail_productTejiaLy.setVisibility(GONE);
        detail_discountPrice = (PriceTextView) view.findViewById(R.id.detail_discountPrice);
        discountPriceCompanyTv = (TextView) view.findViewById(R.id.discountPriceCompanyTv);
        discountPriceCompanyTv.setVisibility(GONE);
        priceCompanyTv = (TextView) view.findViewById(R.id.priceCompanyTv);
        priceCompanyTv.setVisibility(GONE);

        detail_disOriPrice = (PriceTextView) view.findViewById(R.id.detail_disOriPrice);
        detail_disOriPrice.setVisibility(GONE);
        timeLy = (LinearLayout) view.findViewById(R.id.timeLy);
        timeDes = (TextView) view.findViewById(R.id.timeDes);
        detail_discountDayNumber = (TextView) view.findViewById(R.id.detail_discountDayNumber);
        detail_discountDay = (TextView) view.findViewById(R.id.detail_discountDay);
        detail_discountHourNumber = (TextView) view.findViewById(R.id.detail_discountHourNumber);
        detail_discountHour = (TextView) view.findViewById(R.id.detail_discountHour);
        detail_discountMinuteNumber = (TextView) view.findViewById(R.id.detail_discountMinuteNumber);
        detail_discountMinute = (TextView) view.findViewById(R.id.detail_discountMinute);
        detail_discountSecondNumber = (TextView) view.findViewById(R.id.detail_discountSecondNumber);
        detail_discountSecond = (TextView) view.findViewById(R.id.detail_discountSecond);
        detail_discountTimeLy = (RelativeLayout) view.findViewById(R.id.detail_discountTimeLy);
        detail_manjianTv=(TextView)view.findViewById(R.id.detail_manjianTv);
        detail_manjianTv.setVisibility(GONE);
        nomalPriceLy=(LinearLayout)view.findViewById(R.id.nomalPriceLy);
        nomalPriceLy.setVisibility(GONE);

        expressLy = (LinearLayout) view.findViewById(R.id.expressLy);
        expressLine = (ImageView) view.findViewById(R.id.expressLine);
        expressAddress = (TextView) view.findViewById(R.id.expressAddress);
        expressLy.setVisibility(GONE);
        expressLine.setVisibility(GONE);

        logisticsDes = (TextView) view.findViewById(R.id.logisticsDes);
        productArea = (TextView) view.findViewById(R.id.productArea);
        productNorm = (TextView) view.findViewById(R.id.productNorm);
        packNormLabel=(TextView)view.findViewById(R.id.packNormLabel);
        ypdjRl=(RelativeLayout)view.findViewById(R.id.ypdjRl);
        ypDataRl=(RelativeLayout)view.findViewById(R.id.ypDataRl);
        ypdataTv=(TextView)view.findViewById(R.id.ypdataTv);
        ypDataRl.setVisibility(GONE);
        productdj = (TextView) view.findViewById(R.id.productdj);
        ypdjRl.setVisibility(GONE);
        productPackNorm = (TextView) view.findViewById(R.id.productPackNorm);
        changjiaDes = (TextView) view.findViewById(R.id.changjiaDes);
        productStandard = (TextView) view.findViewById(R.id.productStandard);
        standardLy = (RelativeLayout) view.findViewById(R.id.standardLy);
        smarkLy = (RelativeLayout) view.findViewById(R.id.smarkLy);
        smarkLy.setVisibility(GONE);
        productCodeLy = (RelativeLayout) view.findViewById(R.id.productCodeLy);
        productCodeTv = (TextView) view.findViewById(R.id.productCodeTv);
        smarkDes = (TextView) view.findViewById(R.id.smarkDes);
        effectDes=(TextView)view.findViewById(R.id.effectDes);
        effectmore=(ImageView)view.findViewById(R.id.effectmore);
        detailExchangeLy=(LinearLayout)view.findViewById(R.id.detailExchangeLy);
        detailExchangeLy.setVisibility(GONE);
        productDetail_exchangeLy = view.findViewById(R.id.productDetail_exchangeLy);
        exchangeTitleDes = view.findViewById(R.id.exchangeTitleDes);
        exchangeProductRv = (RecyclerView) view.findViewById(R.id.exchangeProductRv);

        detail_recommLy = (LinearLayout) view.findViewById(R.id.detail_recommLy);
        detail_recommLy.setVisibility(GONE);
        detail_recommView = (RecyclerView) view.findViewById(R.id.detail_recomm);

        detailImagesRV = (RecyclerView) view.findViewById(R.id.productsDetailImgs);
        detailImagesRV.setFocusable(false);
        productDesTableRV = (RecyclerView) view.findViewById(R.id.productDesTableRV);
        detail_backhome=(ImageView)view.findViewById(R.id.detail_backhome);
        backBtn = (ImageView) view.findViewById(R.id.detail_back);
        detail_shareBtn=(ImageView)view.findViewById(R.id.detail_shareBtn);
        boolean supportShare=app.getAppConfigMapList().containsKey("supportShare")?Boolean.parseBoolean(app.getAppConfigMapList().get("supportShare")):false;
        // Sharing needs both the supportShare setting and an approved user (audit type 1); a
        // not-logged-in or unapproved user never sees the button.
        boolean isSupportShare=showUser.getAudittype()==1?supportShare:false;
        if(isSupportShare){
            detail_shareBtn.setVisibility(VISIBLE);
        }else {
            detail_shareBtn.setVisibility(GONE);
        }

        askBtn = (CheckBox) view.findViewById(R.id.detail_askBtn);
        detail_collectBtn = (CheckBox) view.findViewById(R.id.detail_collectBtn);
        detail_collectBadge = (Button) view.findViewById(R.id.detail_collectBadge);

        // The setting is inverted: proCollect true hides the favourite controls. For example,
        // proFavorite "true" gives false and shows them, while a missing key gives true and hides
        // them.
        boolean proCollect= app.getAppConfigMapList().containsKey("proFavorite")?!Boolean.parseBoolean(app.getAppConfigMapList().get("proFavorite")):true;
        if(proCollect){
            detail_collectBtn.setVisibility(GONE);
            detail_collectBadge.setVisibility(GONE);
        }

        detail_card = (CheckBox) view.findViewById(R.id.detail_cardBtn);
        addcartBtn = (LinearLayout) view.findViewById(R.id.deatil_addCart);
        buyBtn = (LinearLayout) view.findViewById(R.id.detail_buyBtn);
        detailBadgeBtnly=(LinearLayout)view.findViewById(R.id.detail_btnsLayout);
        cartBtn = (Button) view.findViewById(R.id.detail_cartBadge);
        priceGone= (TextView)view.findViewById(R.id.priceGone);

        detail_bottomBtnLy=(LinearLayout)view.findViewById(R.id.detail_bottomBtnLy);
        replace_detailBottomLy=(LinearLayout)view.findViewById(R.id.replace_detailBottomLy);
        detail_customerFullName=(TextView)view.findViewById(R.id.detail_customerFullName);
        replacedeatil_addCart=(TextView)view.findViewById(R.id.replacedeatil_addCart);

        noGroupbuyBtnBg=(LinearLayout)view.findViewById(R.id.noGroupbuyBtnBg);
        GroupbuyBtnBg=(LinearLayout)view.findViewById(R.id.GroupbuyBtnBg);
        groupBuyOriPriceTv=(PriceTextView)view.findViewById(R.id.groupBuyOriPriceTv);
        groupBuyPriceTv=(PriceTextView)view.findViewById(R.id.groupBuyPriceTv);
        groupTeamLy=(LinearLayout)view.findViewById(R.id.groupTeamLy);
        // The group-buy bar replaces the normal bar only when the product has both a positive
        // group activity id and a positive group price. The label shows the team size from
        // getGroupProductCount.
        if(detailProductInfoData.getActivitygroupid()>0&&detailProductInfoData.getActivitygroupprice()>0){
            GroupbuyBtnBg.setVisibility(VISIBLE);
            noGroupbuyBtnBg.setVisibility(GONE);
            detail_groupLabel.setText(detailProductInfoData.getGroupProductCount()+"人团");
            detail_groupLabel.setVisibility(VISIBLE);
        }else {
            GroupbuyBtnBg.setVisibility(GONE);
            noGroupbuyBtnBg.setVisibility(VISIBLE);
        }

        groupTeamLy.setVisibility(GONE);
        productTeamRv=(RecyclerView)view.findViewById(R.id.productTeamRv);
        deatil_groupOnlyBuy=(LinearLayout)view.findViewById(R.id.deatil_groupOnlyBuy);
        detail_groupbuyBtn=(LinearLayout)view.findViewById(R.id.detail_groupbuyBtn);

        mzPriceRl=(RelativeLayout)view.findViewById(R.id.mzPriceRl);
        mzPriceRl.setVisibility(GONE);
        mzPriceTv=(PriceTextView)view.findViewById(R.id.mzPriceTv);
        mzIcon=(TextView)view.findViewById(R.id.mzIcon);

        anguoLy=(RelativeLayout)view.findViewById(R.id.anguoLy);
        shenyangLy=(RelativeLayout)view.findViewById(R.id.shenyangLy);
        sjzLy=(RelativeLayout)view.findViewById(R.id.sjzLy);
        anguoStock=(TextView)view.findViewById(R.id.anguoStock);
        shenyangStock=(TextView)view.findViewById(R.id.shenyangStock);
        sjzStock=(TextView)view.findViewById(R.id.sjzStock);

        productReviewLy=(LinearLayout)view.findViewById(R.id.productReviewLy);
        if(app.isSupportReviews()){
            productReviewLy.setVisibility(VISIBLE);
        }else {
            productReviewLy.setVisibility(GONE);
        }
        allreviewLy=(LinearLayout)view.findViewById(R.id.allreviewLy);
        reviewListRv=(RecyclerView)view.findViewById(R.id.reviewList);
        pingjiatitle=(TextView)view.findViewById(R.id.pingjiatitle);

        jifenBtnLy=(RelativeLayout)view.findViewById(R.id.jifenBtnLy);
        // Three bottom bars are possible. With bussinessType 0 the user sees either the points bar
        // (jifenChange 1) or the normal buy bar. Any other business type shows the
        // add-for-customer bar with the customer's name.
        if(bussinessType==0){
            if(jifenChange==1){
                jifenBtnLy.setVisibility(VISIBLE);
                detail_bottomBtnLy.setVisibility(GONE);
                replace_detailBottomLy.setVisibility(GONE);
            }else {
                jifenBtnLy.setVisibility(View.GONE);
                detail_bottomBtnLy.setVisibility(VISIBLE);
                replace_detailBottomLy.setVisibility(GONE);
            }
        }else {
            detail_customerFullName.setText(showUser.getFullname());
            detail_bottomBtnLy.setVisibility(GONE);
            replace_detailBottomLy.setVisibility(VISIBLE);
            jifenBtnLy.setVisibility(GONE);
        }

        jifenChangeBtn=(TextView)view.findViewById(R.id.jifenChangeBtn);
        jifenLessBtn=(TextView)view.findViewById(R.id.jifenLessBtn);
        jifenPriceLy=(LinearLayout)view.findViewById(R.id.jifenPriceLy);
        detailJifenPrice=(TextView)view.findViewById(R.id.detailJifenPrice);
        jifenPriceLy.setVisibility(GONE);

        // This local reads the same config key as the field and controls only the per-region stock
        // rows below; the field keeps its own copy for the stock checks.
        boolean limitStock= app.getAppConfigMapList().containsKey("limitStock")?Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock")):false;
        if(limitStock){
            // The same -5 audit value that the click handlers treat as not logged in hides all
            // three region rows.
            if(showUser.getAudittype()==-5){
                anguoLy.setVisibility(GONE);
                shenyangLy.setVisibility(GONE);
                sjzLy.setVisibility(GONE);
            }else {
                // The salesperson role sees every region's stock. Other users see only the first
                // region whose name appears in their stock-region string. If none of the three
                // names matches, the rows keep the visibility set in the layout.
                if(app.getUserInfo().getOurcompanytype().equals("业务员")){
                    anguoLy.setVisibility(VISIBLE);
                    shenyangLy.setVisibility(VISIBLE);
                    sjzLy.setVisibility(VISIBLE);
                }else {
                    if(showUser.getUseStockRegion().contains("安国")){
                        anguoLy.setVisibility(VISIBLE);
                        shenyangLy.setVisibility(GONE);
                        sjzLy.setVisibility(GONE);
                    }else if(showUser.getUseStockRegion().contains("石家庄")){
                        anguoLy.setVisibility(GONE);
                        shenyangLy.setVisibility(GONE);
                        sjzLy.setVisibility(VISIBLE);
                    }else if(showUser.getUseStockRegion().contains("沈阳")){
                        anguoLy.setVisibility(GONE);
                        shenyangLy.setVisibility(VISIBLE);
                        sjzLy.setVisibility(GONE);
                    }
                }
            }
        }else {
            anguoLy.setVisibility(GONE);
            shenyangLy.setVisibility(GONE);
            sjzLy.setVisibility(GONE);
        }
        if(app.isSupportBuy()){
            detail_card.setVisibility(View.VISIBLE);
            addcartBtn.setVisibility(View.VISIBLE);
            buyBtn.setVisibility(View.VISIBLE);
        }else {
            detail_card.setVisibility(View.GONE);
            addcartBtn.setVisibility(View.GONE);
            buyBtn.setVisibility(View.GONE);
        }
        // Company id 1 hides the review section even when reviews are supported. The detail
        // response also skips the store block for that company.
        if(detailProductInfoData.getCompanyid()==1){
            productReviewLy.setVisibility(GONE);
        }

        productDesLy=(RelativeLayout)view.findViewById(R.id.productDesLy);
        desStrTv=(TextView)view.findViewById(R.id.desStrTv);
        productDesLy.setVisibility(GONE);

        // These helpers need the views bound above and showUser, since both product lists choose
        // price visibility from its audit type. initBtnListener must run after every view field is
        // set.
        initBadgeView();
        initExchangeProductRv();
        initSameRecommRv();
        initReviewRv();
        initBtnListener();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productTeamRv.setLayoutManager(layoutManager);
        // The adapter shares currentDisplayTeams, which updateDisplayTeams clears and refills in
        // place. A notifyDataSetChanged after each refill is enough to show the new pair of teams.
        ItemProductGroupTeamAdapter groupTeamAdapter = new ItemProductGroupTeamAdapter(mContext, currentDisplayTeams);
        productTeamRv.setAdapter(groupTeamAdapter);

        groupTeamAdapter.setClickListener(new ItemProductGroupTeamAdapter.onTeamClickListener() {
            @Override
            public void onJoinGroupClick(GroupPurchaseTeam data, int position) {
                float minBuyNumber = detailProductInfoData.getMinnumber();
                if (showUser.getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录不能进行购买哦，请先登录！", Toast.LENGTH_LONG).show();
                    return;
                }
                // Stock is calculated once at click time and captured by the popup listener, so
                // the quantity check in the popup uses this snapshot rather than any later update.
                float stock=detailProductInfoData.getRegionStock(app.getBasicCompanyID(),checkStock,limitStock,showUser.getUseStockRegion());
                // Salesperson accounts skip the qualification checks below, but the limitYWY
                // setting further down can still block them.
                if (!showUser.getOurcompanytype().equals("业务员")) {
                    if(app.isLimituserpay()){
                        MyToast.show("服务器更新测试中，暂停下单！");
                        return;
                    }
                    if (showUser.getAudittype() != 1) {
                        Toast.makeText(mContext, "您的资质资料还未上传或正在审核中，暂无法购买", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (showUser.isLicenseTimeout()) {
                        Toast.makeText(mContext, "您的证照已过期，请联系商户更新后再购买！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (showUser.getAudittype() != 1) {
                        Toast.makeText(mContext, "您的资质还未审核通过，还不能购买哦！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (showUser.getPaymenttype()==2){
                        MyToast.show(showUser.getPaymentAlert());
                        return;
                    }
                }
                if(!TextUtils.isEmpty(showUser.getOurcompanytype())) {
                    boolean limitYWY = app.getAppConfigMapList().containsKey("limitYWY") ?
                            Boolean.parseBoolean(app.getAppConfigMapList().get("limitYWY")) : false;
                    if (limitYWY && showUser.getOurcompanytype().equals("业务员")) {
                        Toast.makeText(mContext, "您是业务员，不能下单购买商品", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (detailProductInfoData.getState() == 0) {
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stock must cover at least the product's minimum purchase quantity. For example,
                // with stock 4 and a minimum of 5, buying is refused before the popup opens.
                if (stock<minBuyNumber) {
                    Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Products whose sale price is below the app's low-price threshold are treated as
                // having an invalid price and cannot be ordered.
                if (detailProductInfoData.getDiscountPrice(app.getSalePriceType(),app.getScalenumber()) < app.getLowprice()) {
                    Toast.makeText(mContext, "商品价格无效，无法购买！", Toast.LENGTH_SHORT).show();
                    return;
                }
                ProductConfirmPopup buyPopup = new ProductConfirmPopup(getActivity(), detailProductInfoData, showUser, 1);
                buyPopup.showAtLocation(buyBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean bean, float chooseNum) {
                        // The quantity passes if CommonUtil.getNum accepts it against the minimum
                        // pack, or whenever the sale price type is 1. Otherwise a toast asks for a
                        // whole multiple of the minimum.
                        if (CommonUtil.getNum(chooseNum,minBuyNumber) || (app.getSalePriceType() == 1)) {

                        }else {
                            MyToast.show(bean.getName() + "最小包装是" + minBuyNumber + ",请购买整数倍");
                            return;
                        }

                        if (stock<chooseNum) {
                            MyToast.show("库存不足");
                            return;
                        }
                        if(detailProductInfoData.getTbAdmin()==null){
                            MyToast.show("获取数据失败，请刷新界面后重试");
                            return;
                        }
                        // The order amount always uses price type 0, whatever the app's sale price
                        // type. For example, 3 units at 12.5 give 37.5.
                        float orderPrice=chooseNum*bean.getDiscountPrice(0,app.getScalenumber());
                        OrderItemBean orderItem= new OrderItemBean();
                        orderItem.setPid(detailProductInfoData.getId());
                        orderItem.setProduct(detailProductInfoData);
                        orderItem.setUid(showUser.getId());
                        orderItem.setNumber(chooseNum);
                        List<OrderItemBean> itemAddDatas = new ArrayList<>();
                        itemAddDatas.add(orderItem);
                        // The popup is dismissed and the background alpha restored before the
                        // minimum-payment check, so failing that check leaves the user back on the
                        // page rather than in the popup.
                        buyPopup.dismiss();
                        CommonUtil.bgAlpha(manageActivity, 1.0f);
                        float paymentMinimum=detailProductInfoData.getTbAdmin().getMinpayamount();
                        // A store minimum of 0 or less turns the check off. For example, a minimum
                        // of 100 with an order of 37.5 shows a toast and no order page opens.
                        if(paymentMinimum>0&&orderPrice<paymentMinimum){
                            Toast.makeText(mContext, "最小购买金额为"+paymentMinimum, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Passes the product's group activity id and the tapped team's code, which
                        // marks this as joining that team.
                        OrderPayManageActivity.actionStartWithGroup(getActivity(), 0, itemAddDatas, showUser,
                                0,orderPrice,0,detailProductInfoData.getActivitygroupid(),
                                    data.getTeamCode());
                    }
                });
            }
        });
    }
    /**
     * Attaches the cart-count badge to the cart button. The margins are half of 15dp and 30dp in
     * pixels; on a density-2 screen that is 30 and 60 pixels, giving margins of 15 and 30.
     */
    private void initBadgeView(){
        cartNumBadge = new BadgeView(mContext, cartBtn);
        cartNumBadge.setTextColor(Color.WHITE);
        cartNumBadge.setBadgeBackgroundColor(Color.RED);
        cartNumBadge.setTextSize(8);
        cartNumBadge.setBadgePosition(5);
        int offsetX=DensityUtil.dp2px(mContext,15);
        int offsetY=DensityUtil.dp2px(mContext,30);
        cartNumBadge.setBadgeMargin(offsetX/2,offsetY/2);
    }
    /**
     * The review adapter shares productReviewList, which the review request in updateDetailData
     * clears and refills.
     */
    private void initReviewRv(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reviewListRv.setLayoutManager(layoutManager);
        ItemProductdetailReviewAdapter reviewAdapter = new ItemProductdetailReviewAdapter(mContext,
                productReviewList);
        reviewListRv.setAdapter(reviewAdapter);
    }
    @Override
    public void initData() {
        // Draws the product passed in the arguments first, so the page has content before the
        // detail request returns. The detail response then calls updateProductBaseInfo again with
        // the full data.
        updateProductBaseInfo();
        updateDetailData();
        updateUserAddress();
    }
    /**
     * Page index advanced by the rotation task. It wraps modulo the page count computed in
     * startAutoScroll.
     */
    private int currentGroupIndex = 0;
    //每次显示两个拼团，按页轮换
    private void updateDisplayTeams(int position) {
        // Clears and refills in place because the team adapter holds this same list. With 4 teams,
        // page 0 shows teams 0 and 1 and page 1 shows 2 and 3. With 3 teams, pages 0, 1 and 2 show
        // (0,1), (2,0) and (1,2). With 5 teams, page 2 starts at 4, finds no index 5, and pairs
        // team 4 with team 0.
        currentDisplayTeams.clear();
        int totalSize = groupTeamList.size();

        if (totalSize == 0) {
            return;
        } else if (totalSize == 1) {
            currentDisplayTeams.add(groupTeamList.get(0));
        } else {
            if(totalSize==2){
                int startIndex = (position * 2) % totalSize;
                int start2Index = (position * 2+1) % totalSize;

                currentDisplayTeams.add(groupTeamList.get(startIndex));
                currentDisplayTeams.add(groupTeamList.get(start2Index));
            }else if(totalSize==3){
                int startIndex = (position * 2) % totalSize;
                int start2Index = (startIndex + 1) % totalSize;
                currentDisplayTeams.add(groupTeamList.get(startIndex));
                currentDisplayTeams.add(groupTeamList.get(start2Index));
            } else {
                int startIndex = (position * 2) % totalSize;
                int start2Index = startIndex + 1;

                if(start2Index<totalSize){
                    currentDisplayTeams.add(groupTeamList.get(startIndex));
                    currentDisplayTeams.add(groupTeamList.get(start2Index));
                }else {
                    currentDisplayTeams.add(groupTeamList.get(startIndex));
                    currentDisplayTeams.add(groupTeamList.get(0));
                }
            }
        }
    }
    /**
     * The teams currently on screen, at most two, drawn from groupTeamList.
     */
    private List<GroupPurchaseTeam> currentDisplayTeams = new ArrayList<>();

    private Runnable scrollTask;
    /**
     * Runs on the main looper because the task touches the team RecyclerView. scrollTask is kept
     * so getProductGroupTeam and onDestroy can remove it.
     */
    private Handler groupHandler = new Handler(Looper.getMainLooper());
    /**
     * Each call builds a new task that advances one page and re-posts itself every 3000 ms.
     * Callers must remove the previous task first, as getProductGroupTeam does, or two rotations
     * would run at once.
     */
    private void startAutoScroll() {
        scrollTask = new Runnable() {
            @Override
            public void run() {
                int groupCount;
                // Pages are ceil(size / 2) except for 3 teams, which get 3 overlapping pages. For
                // example, 5 teams give 3 pages and 1 team gives 1 page, so the index stays at 0.
                if(groupTeamList.size()!=3){
                    groupCount = (int) Math.ceil(groupTeamList.size() / 2.0);
                }else {
                    groupCount=3;
                }
                currentGroupIndex = (currentGroupIndex + 1) % groupCount;

                updateDisplayTeams(currentGroupIndex);
                productTeamRv.getAdapter().notifyDataSetChanged();
                groupHandler.postDelayed(this, 3000);
            }
        };
        groupHandler.postDelayed(scrollTask, 3000);
    }
    /**
     * Asks the server for the user's points in this product's store. On state 1 with a non-null
     * result it replaces userStoreIntegral; failures keep the user's own points.
     */
    private void getUserStoreIntegral(){
        HttpDataRequest.getStoreIntegralShop(showUser.getId(), detailProductInfoData.getCompanyid(),
                new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int requestCode) {
                        JsonResultData jsonResultData=JSON.parseObject(response,JsonResultData.class);
                        if(jsonResultData.getState()==1){
                            ActivityIntegralshop integralshop=JSON.parseObject(jsonResultData.getData(),
                                    ActivityIntegralshop.class);
                            if(integralshop!=null){
                                userStoreIntegral=integralshop.getIntegral();
                            }
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int requestCode) {

                    }
                });
    }
    /**
     * Delivered on the main thread whenever an address is chosen elsewhere. It replaces the shown
     * address and reloads the delivery fee text for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAddress(EventOfSelectedAddress event) {
        updateAddressLy(event.addressBean);
    }
    /**
     * Horizontal list of same-category products. Prices show only for approved users. Tapping an
     * item opens a new detail page for it with the same user and business type.
     */
    private void initSameRecommRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        detail_recommView.setLayoutManager(layoutManager);
        ItemDetailRecommandAdapter recommandAdapter = new ItemDetailRecommandAdapter(mContext, productSameRecommList);
        if(showUser.getAudittype()==1){
            recommandAdapter.setShowPrice(true);
        }else {
            recommandAdapter.setShowPrice(false);
        }
        detail_recommView.setAdapter(recommandAdapter);

        recommandAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object data, int position) {
                ProductInfoBean infoBean=(ProductInfoBean)data;
                //重新进入商品详情
                ProductManageActivity.actionStartToProductDetail(getActivity(),showUser,bussinessType,infoBean);
            }
        });
    }
    private void initExchangeProductRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        exchangeProductRv.setLayoutManager(layoutManager);
        exchangeProductAdapter = new ItemDetailExchangeProductAdapter(mContext, exchangeProductList);
        // Exchange items start as not satisfied, and prices show only for approved users.
        exchangeProductAdapter.setSatisfy(false);
        exchangeProductRv.setAdapter(exchangeProductAdapter);
        if(showUser.getAudittype()==1){
            exchangeProductAdapter.setShowPrice(true);
        }else {
            exchangeProductAdapter.setShowPrice(false);
        }
        exchangeProductAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object data, int position) {
                ProductInfoBean infoBean=(ProductInfoBean)data;
                //重新进入商品详情
                ProductManageActivity.actionStartToProductDetail(getActivity(),showUser,bussinessType,infoBean);
            }
        });
    }
    /**
     * Starts the exchange-then-recommendation chain. It clears and hides the exchange section and
     * opens the loading dialog; updateSameRecommData closes the dialog, and it runs after both
     * success and error here.
     */
    private void updateExchangeProductData(){
        exchangeProductList.clear();
        detailExchangeLy.setVisibility(GONE);
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        HttpDataRequest.getExchangeProductListData(detailProductInfoData.getId(),showUser.getId(),detailProductInfoData.getCompanyid(),
                new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int requestCode) {
                        JsonResultData jsonResultData=JSON.parseObject(response,JsonResultData.class);
                        if(jsonResultData.getState()==1){
                            // Skips parsing when the data is null or the literal empty-array text,
                            // so the section stays hidden for an empty result.
                            if(jsonResultData.getData()!=null&&!jsonResultData.getData().equals("[]")){
                                List<ProductInfoBean> datas = JSON.parseArray(jsonResultData.getData(), ProductInfoBean.class);
                                if (datas.size() > 0) {
                                    exchangeProductList.addAll(datas);
                                    detailExchangeLy.setVisibility(VISIBLE);
                                    exchangeProductAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Runs after every successful response, even when state is not 1, so the
                        // loading dialog is still closed at the end of the chain.
                        updateSameRecommData();
                    }

                    @Override
                    public void error(Call call, Exception e, int requestCode) {
                        updateSameRecommData();
                    }
                });
    }
    /**
     * Loads products of the same category. It keeps at most 10 and skips the product being shown.
     * For example, 15 results that include this product yield the first 10 others. The section is
     * hidden when none remain.
     */
    private void updateSameRecommData() {
        productSameRecommList.clear();
        HttpDataRequest.getProductRecommData(detailProductInfoData.getCid(),showUser.getId(),
                new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int requestCode) {
                        JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                        if (jsonResultData.getState() == 1) {
                            List<ProductInfoBean> productList = JSON.parseArray(jsonResultData.getData(), ProductInfoBean.class);
                            for (ProductInfoBean info : productList) {
                                if (productSameRecommList.size() < 10 && info.getId() != detailProductInfoData.getId()) {
                                    productSameRecommList.add(info);
                                }
                            }
                            if(productSameRecommList.size()>0){
                                detail_recommLy.setVisibility(VISIBLE);
                            }else {
                                detail_recommLy.setVisibility(GONE);
                            }
                            detail_recommView.getAdapter().notifyDataSetChanged();
                        }
                        // Closes the loading dialog on every success, whatever the state, and the
                        // error handler does the same.
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int requestCode) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
    }

    /**
     * Reloads everything that depends on the full product record; pull-to-refresh calls it too.
     * The review request below is sent at the same time and does not wait for the detail response.
     */
    private void updateDetailData() {
        mContext=getActivity();
        HttpDataRequest.getProductDetailInfo(detailProductInfoData.getId(),showUser.getId(),bussinessType,new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int requestCode) {
                JsonResultData jsonResultData=JSON.parseObject(response,JsonResultData.class);
                if(jsonResultData.getState()==1){
                    // Replaces the shared product object. Every later click handler, popup and
                    // event update works on this new instance.
                    detailProductInfoData = JSON.parseObject(jsonResultData.getData(), ProductInfoBean.class);
                    updateProductBaseInfo();
                    float productDiscountPriceFloat = detailProductInfoData.getDiscountPrice(app.getSalePriceType(),app.getScalenumber());
                    float productOriPriceFloat = detailProductInfoData.getOriginalprice(app.getSalePriceType(),app.getScalenumber());
                    //活动信息
                    if(detailProductInfoData.getActivityid()!=0){
                        if(detailProductInfoData.getActivitytype().equals(ActivityData.DISCOUNT)){
                            ActivityDiscount discountBean = detailProductInfoData.getActivityDiscount();
                            // A discount activity whose full-seckill type is not 1 gets the
                            // special-price block and countdown. Otherwise the normal price block
                            // is shown to approved users.
                            if(discountBean!=null&&discountBean.getFullseckilltype()!=1){
                                detail_discountPrice.setPriceTextWithCompany(productDiscountPriceFloat,detailProductInfoData.getCompany(),priceCompany);
                                // The crossed-out original price appears only when it exceeds the
                                // discount price by more than 3. For example, 20 against 16 shows
                                // it, while 18 against 16 hides it.
                                if (productOriPriceFloat > productDiscountPriceFloat&&(productOriPriceFloat-productDiscountPriceFloat)>3) {
                                    detail_disOriPrice.setPriceText(productOriPriceFloat);
                                    detail_disOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    detail_disOriPrice.setVisibility(View.VISIBLE);
                                }else {
                                    detail_disOriPrice.setVisibility(View.GONE);
                                }
                                String failureDate = detailProductInfoData.getActivityDiscount().getEnddate();
                                if (!TextUtils.isEmpty(failureDate)) {
                                    failureTime = failureDate;
                                    // One message starts the per-second tick in
                                    // handler.dispatchMessage. An empty end date hides the
                                    // countdown row instead.
                                    handler.sendMessage(handler.obtainMessage());  // 开始倒计时
                                }else {
                                    detail_discountTimeLy.setVisibility(View.GONE);
                                }
                                nomalPriceLy.setVisibility(GONE);
                                detail_manjianTv.setVisibility(GONE);
                                // The special-price block is shown only to approved users and is
                                // hidden in points mode, where the points price replaces it.
                                if(showUser.getAudittype()==1){
                                    if(jifenChange==1){
                                        detail_productTejiaLy.setVisibility(View.GONE);
                                    }else {
                                        detail_productTejiaLy.setVisibility(View.VISIBLE);
                                    }
                                }else {
                                    detail_productTejiaLy.setVisibility(View.GONE);
                                }
                            }else {
                                if(showUser.getAudittype()!=1){
                                    nomalPriceLy.setVisibility(GONE);
                                }else {
                                    nomalPriceLy.setVisibility(VISIBLE);
                                }
                            }
                        }else if(detailProductInfoData.getActivitytype().equals(ActivityData.FULLREDUCTION)){
                            ActivityFullreduction fullreductionBean = detailProductInfoData.getActivityFullreduction();
                            if(fullreductionBean!=null){
                                detail_discountTimeLy.setVisibility(GONE);
                                String desStr="";
                                float discount=0f;
                                // Joins the description entries with semicolons, with none after
                                // the last; for example A, B and C become "A;B;C". A single entry
                                // gets the red frame, several entries get no background.
                                if(fullreductionBean.getFulldesContentList()!=null
                                        &&fullreductionBean.getFulldesContentList().size()>0){
                                    for (int i = 0; i < fullreductionBean.getFulldesContentList().size(); i++) {
                                        String desContent=fullreductionBean.getFulldesContentList().get(i);
                                        if(i< fullreductionBean.getFulldesContentList().size()-1){
                                            desContent=desContent+";";
                                        }
                                        desStr=desStr+desContent;
                                    }
                                    if(fullreductionBean.getFulldesContentList().size()==1){
                                        detail_manjianTv.setBackground(mContext.getDrawable(R.drawable.frame_red));
                                        detail_manjianTv.setPadding(8, 3, 8, 3);
                                    }else {
                                        detail_manjianTv.setBackground(null);
                                    }
                                    // Finds the deepest discount among the intervals, as tenths.
                                    // For example, fulldiscount values 0.9 and 0.85 become 9.0 and
                                    // 8.5, so 8.5 is kept. The zero start means the first interval
                                    // always sets it.
                                    for (ActivityFullreductionInterval reductionInterval:fullreductionBean.getAfilist()){
                                        if(discount==0f||FloatUtil.mul(reductionInterval.getFulldiscount(),10)<discount){
                                            discount=FloatUtil.mul(reductionInterval.getFulldiscount(),10);
                                        }
                                    }
                                }else {
                                    // Without a description list, the activity's single
                                    // description and single discount are used.
                                    desStr=fullreductionBean.getFulldesContent();
                                    detail_manjianTv.setBackground(mContext.getDrawable(R.drawable.frame_red));
                                    detail_manjianTv.setPadding(8, 3, 8, 3);
                                    discount=FloatUtil.mul(fullreductionBean.getFulldiscount(),10);
                                }
                                detail_manjianTv.setText(desStr);
                                if(showUser.getAudittype()==1){
                                    if(jifenChange==1){
                                        detail_manjianTv.setVisibility(GONE);
                                    }else {
                                        // For activities of by-type 1 the estimated price is the
                                        // discount price times fulldiscount, formatted by
                                        // CommonUtil.formatPriceOne. For example, 20 at 0.85 gives
                                        // 17. The discount label is set only when a discount above
                                        // 0 was found.
                                        if(fullreductionBean.getBytype()==1){
                                            float price= CommonUtil.formatPriceOne(FloatUtil.mul(productDiscountPriceFloat,fullreductionBean.getFulldiscount()));
                                            mzPriceTv.setPriceText(price);
                                            if(discount>0){
                                                mzIcon.setText(discount+"折预估价");
                                            }
                                            mzPriceRl.setVisibility(VISIBLE);
                                        }else {
                                            mzPriceRl.setVisibility(GONE);
                                        }
                                        detail_manjianTv.setVisibility(VISIBLE);
                                    }
                                }else {
                                    detail_manjianTv.setVisibility(GONE);
                                }
                            }
                            // Whatever happens to the reduction text, approved users still see the
                            // normal price block under a full-reduction activity.
                            if(showUser.getAudittype()!=1){
                                nomalPriceLy.setVisibility(GONE);
                            }else {
                                nomalPriceLy.setVisibility(VISIBLE);
                            }
                        }
                    }else {
                        if(showUser.getAudittype()!=1){
                            nomalPriceLy.setVisibility(GONE);
                        }else {
                            nomalPriceLy.setVisibility(VISIBLE);
                        }
                    }
                    //商品图片
                    productImages.clear();
                    // Stored in the field as well, because the pager's touch listener builds the
                    // full-size image URL from these names. A null list leaves the pager with no
                    // pages.
                    imageNames = detailProductInfoData.getProductSingleImageNames();
                    if (imageNames != null) {
                        for (String imageName : imageNames) {
                            ImageView imageview = new ImageView(mContext);
                            ProductInfoBean.glideProductImage(mContext,app.getAppServerUrl(), imageName, imageview);
                            productImages.add(imageview);
                        }
                        viewPager.getAdapter().notifyDataSetChanged();
                    }
                    TbAdminBean admin=detailProductInfoData.getTbAdmin();
                    // The store block shows only when the detail includes the store admin and the
                    // company id is not 1. The avatar loads from the server's avatar/admin/ path,
                    // and loading is skipped if the activity is already destroyed.
                    if(admin!=null){
                        if(detailProductInfoData.getCompanyid()!=1){
                            store_name.setText(admin.getFullname());
                            productStoreLy.setVisibility(View.VISIBLE);
                            String userImages = admin.getAvatarName();
                            if (userImages != null && !TextUtils.isEmpty(userImages)) {
                                String userIcon = app.getAppServerUrl() + "avatar/admin/" + userImages;
                                if (!CommonUtil.isDestroy((Activity) mContext)) {
                                    Glide.with(mContext).load(userIcon).into(store_head);
                                }
                            }
                        }
                    }
                    //商品图片详情
                    List<String> productdtimages = detailProductInfoData.getProductDetailImageNames();
                    // Replaces the detail-image names in place and shows the section; a null list
                    // leaves the previous names and visibility.
                    if (productdtimages != null) {
                        productDetailImageNames.clear();
                        productDetailImageNames.addAll(productdtimages);
                        productDetailLy.setVisibility(View.VISIBLE);
                    }
                    if (detailProductInfoData.getFavoriteState() == 1) {
                        detail_collectBtn.setChecked(true);
                    } else {
                        detail_collectBtn.setChecked(false);
                    }
                    // A new layout manager and adapter are built on every response. Nested
                    // scrolling is turned off so the outer scroll view moves the whole page while
                    // this list lays out its full height.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext){
                        @Override
                        public boolean canScrollVertically() {
                            return true;
                        }
                    };
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    detailImagesRV.setLayoutManager(layoutManager);
                    ItemProductDetailImgAdapter productDetailImgAdapter = new ItemProductDetailImgAdapter(mContext, productDetailImageNames);
                    detailImagesRV.setAdapter(productDetailImgAdapter);
                    productDetailImgAdapter.setProductDetailImageClickListener(new ItemProductDetailImgAdapter.IItemProductDetailImageClickListener() {
                        @Override
                        public void onClick(String imageUrl) {
                            // Detail images open full size from the server's product/ path, the
                            // same path the top image pager uses.
                            String thridUrl = app.getAppServerUrl() + "product/";
                            String bigImageName = thridUrl + imageUrl;
                            showPhoto(detailImagesRV, bigImageName);
                        }
                    });
                    detailImagesRV.setNestedScrollingEnabled(false);
                }

                //加载关联商品
                updateExchangeProductData();
                    //产品库存和门店库存级别展示
                anguoStock.setText(detailProductInfoData.getAnguoStock()+detailProductInfoData.getCompany());
                // These region stock rows and everything below run even when the response state is
                // not 1, using whichever product object is current.
                shenyangStock.setText(detailProductInfoData.getShenyangStock()+detailProductInfoData.getCompany());
                sjzStock.setText(detailProductInfoData.getSjzStock()+detailProductInfoData.getCompany());

                //积分显示
                if(bussinessType==0&&jifenChange==1){
                    // In points mode the points price replaces the normal price. The exchange
                    // button appears only when the price fits the store points. For example, a
                    // price of 500 against 480 points shows the shortfall button, and jifenBtnLy's
                    // click handler checks exactly that button's visibility.
                    int integralprice=detailProductInfoData.getIntegralprice();
                    jifenPriceLy.setVisibility(View.VISIBLE);
                    nomalPriceLy.setVisibility(View.GONE);
                    detailJifenPrice.setText(""+detailProductInfoData.getIntegralprice());
                    if(integralprice<=userStoreIntegral){
                        jifenChangeBtn.setVisibility(View.VISIBLE);
                        jifenLessBtn.setVisibility(View.GONE);
                    }else {
                        jifenChangeBtn.setVisibility(View.GONE);
                        jifenLessBtn.setVisibility(View.VISIBLE);
                    }
                }

                // Builds the share poster off screen, laid out at the display's pixel size, so it
                // can later be drawn into a bitmap without being attached to the window.
                Context context=manageActivity;
                View shareView = LayoutInflater.from(context).inflate(R.layout.view_shareproduct, null, false);
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = manageActivity.getWindowManager();
                wm.getDefaultDisplay().getMetrics(dm);
                int widthPixels = dm.widthPixels;
                int heightPixels = dm.heightPixels;
                ImageUtils.layoutView(shareView, widthPixels, heightPixels);
                final ScrollView scrollView = (ScrollView) shareView.findViewById(R.id.textView);
                ImageView productImage=(ImageView)shareView.findViewById(R.id.productImage);
                TextView productDes=(TextView) shareView.findViewById(R.id.productDes);
                PriceTextView productPrice=(PriceTextView) shareView.findViewById(R.id.productPrice);
                ImageView qrImageView=(ImageView)shareView.findViewById(R.id.QRImage);
                ImageView doubleJifenImg=(ImageView)shareView.findViewById(R.id.doubleJifenImg);
                // The badge value is a nullable object, so it is checked for null before the
                // comparison; only exactly 1 shows the double-points mark.
                if(detailProductInfoData.getDoubleintegral()!=null
                        &&detailProductInfoData.getDoubleintegral()==1){
                    doubleJifenImg.setVisibility(VISIBLE);
                }else {
                    doubleJifenImg.setVisibility(GONE);
                }
                ProductInfoBean.glideProductImage(mContext, app.getAppServerUrl(), detailProductInfoData.getFirstProductImageName(), productImage);
                productDes.setText(detailProductInfoData.getSyntheticalName(app.getPackshowName(), false, app.isShowCommonName(), true));
                productPrice.setPriceTextWithCompany(detailProductInfoData.getDiscountPrice(app.getSalePriceType(),app.getScalenumber()),
                        detailProductInfoData.getCompany(),priceCompany);
                // The QR code, 100 pixels with the launcher icon as a centre logo at 0.2 scale,
                // encodes a server link built from the app server URL and name, the share link id
                // resource, the user id, the base company id and the product id.
                qrImageView.setImageBitmap(QRCodeUtil.createQRCodeBitmap(app.getAppServerUrl()+app.getAppServerName()+"open/ulink?companyID=13&linkid="+
                                manageActivity.getResources().getString(R.string.umeng_shareproductLinkid)+"&uid="
                                +showUser.getId()+"&linkcompany="
                                +app.getBasicCompanyID()+"&productid="+detailProductInfoData.getId(),
                        100, BitmapFactory.decodeResource(mContext.getResources(),
                                R.mipmap.ic_launcher, null), 0.2F));
                // mShareAction is assigned only after a detail response arrives, and the share
                // button opens it (before that the button does nothing). Only the two WeChat
                // targets are offered.
                mShareAction = new ShareAction(manageActivity).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                // The poster is captured when a target is chosen rather than when
                                // it was built, so the product image loaded asynchronously by
                                // Glide is included if it has arrived by then.
                                Bitmap bitmap = ImageUtils.loadBitmapFromView(scrollView);
                                UMImage imagelocal=new UMImage(manageActivity,bitmap);
                                UMImage thumb = new UMImage(manageActivity, bitmap);
                                imagelocal.setThumb(thumb);
                                new ShareAction(manageActivity).withMedia(imagelocal)
                                        .setPlatform(share_media).setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {
                                    }
                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        // No success toast appears for the favourite and More
                                        // targets or for the listed platforms; other targets get a
                                        // toast naming the platform.
                                        if(share_media.name().equals("WEIXIN_FAVORITE")||share_media==SHARE_MEDIA.MORE){
                                        }else {
                                            if(share_media==SHARE_MEDIA.SMS ||share_media==SHARE_MEDIA.EMAIL ||share_media==SHARE_MEDIA.FLICKR||share_media==SHARE_MEDIA.FOURSQUARE ||
                                                    share_media==SHARE_MEDIA.TUMBLR ||share_media==SHARE_MEDIA.POCKET ||share_media==SHARE_MEDIA.PINTEREST
                                                    ||share_media==SHARE_MEDIA.INSTAGRAM ||share_media==SHARE_MEDIA.YNOTE ||share_media==SHARE_MEDIA.EVERNOTE){}
                                            else {
                                            Toast.makeText(mContext, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        // Failure toasts are likewise suppressed for More and the
                                        // listed platforms.
                                        if(share_media==SHARE_MEDIA.MORE ||share_media==SHARE_MEDIA.SMS ||share_media==SHARE_MEDIA.EMAIL ||share_media==SHARE_MEDIA.FLICKR||share_media==SHARE_MEDIA.FOURSQUARE ||
                                                share_media==SHARE_MEDIA.TUMBLR ||share_media==SHARE_MEDIA.POCKET ||share_media==SHARE_MEDIA.PINTEREST
                                                ||share_media==SHARE_MEDIA.INSTAGRAM ||share_media==SHARE_MEDIA.YNOTE ||share_media==SHARE_MEDIA.EVERNOTE){}
                                        else {
                                        Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                    }
                                }).share();
                            }
                });
            }
            // A failed detail request still starts the exchange chain, whose last step closes the
            // loading dialog opened there.
            @Override
            public void error(Call call, Exception e, int requestCode) {
                //加载关联商品
                updateExchangeProductData();
            }
        });
        // Requests the first page of 3 reviews. The count in the title caps at 100+, so 250
        // reviews show as 100+ and 42 as 42.
        HttpDataRequest.getProductReview(detailProductInfoData.getId(), 1,3, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int requestCode) {
                productReviewList.clear();
                JsonResultData jsonResultData=JSON.parseObject(response,JsonResultData.class);
                if(jsonResultData.getState()==1){
                    Productreview productreview=JSON.parseObject(jsonResultData.getData(),Productreview.class);
                    if(productreview!=null){
                        productReviewList.addAll(productreview.getReviewList());
                        reviewListRv.getAdapter().notifyDataSetChanged();
                        if(productreview.getReviewNumber()>100){
                            pingjiatitle.setText("商品评价(100+)");
                        }else {
                            pingjiatitle.setText("商品评价("+productreview.getReviewNumber()+")");
                        }
                    }
                }
                // Closes the shared loading dialog on every success and on error, whether or not
                // the exchange chain has finished.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    /**
     * Called from onResume. It stops any running rotation before fetching, then on a non-empty
     * list shows page 0, restarts rotation and reveals the section. An empty list with state 1
     * hides the section; an error only logs, and the section keeps its previous visibility.
     */
    private void getProductGroupTeam() {
        groupTeamList.clear();
        if (scrollTask != null) {
            groupHandler.removeCallbacks(scrollTask);
        }
        HttpDataRequest.groupPurchaseByProduct(showUser.getId(),detailProductInfoData.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int requestCode) {
                JsonResultData jsonResultData=JSON.parseObject(response,JsonResultData.class);
                if(jsonResultData.getState()==1){
                    List<GroupPurchaseTeam> list=JSON.parseArray(jsonResultData.getData(), GroupPurchaseTeam.class);
                    if(list!=null&&list.size()>0 ){
                        groupTeamList.addAll(list);
                        updateDisplayTeams(0);
                        productTeamRv.getAdapter().notifyDataSetChanged();
                        startAutoScroll();
                        groupTeamLy.setVisibility(VISIBLE);
                    }else {
                        groupTeamLy.setVisibility(GONE);
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {
                Logger.e("cuowu ");
            }
        });
    }

    /**
     * Wires every click, refresh, touch and page listener. It must run after initView has bound
     * all of these views.
     */
    private void initBtnListener() {
        // The buy-alone button in the group-buy bar. It runs the standard checks, sets the user
        // object's group-buy flag to 1 (the start-group button sets 0) and orders at the normal
        // price through the plain order page.
        deatil_groupOnlyBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float minBuyNumber = detailProductInfoData.getMinnumber();
                if (showUser.getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录不能进行购买哦，请先登录！", Toast.LENGTH_LONG).show();
                    return;
                }
                float stock=detailProductInfoData.getRegionStock(app.getBasicCompanyID(),checkStock,limitStock,showUser.getUseStockRegion());
                if (!showUser.getOurcompanytype().equals("业务员")) {
                    if(app.isLimituserpay()){
                        MyToast.show("服务器更新测试中，暂停下单！");
                        return;
                    }
                    if (showUser.getAudittype() != 1) {
                        Toast.makeText(mContext, "您的资质资料还未上传或正在审核中，暂无法购买", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (showUser.isLicenseTimeout()) {
                        Toast.makeText(mContext, "您的证照已过期，请联系商户更新后再购买！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (showUser.getAudittype() != 1) {
                        Toast.makeText(mContext, "您的资质还未审核通过，还不能购买哦！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (showUser.getPaymenttype()==2){
                        MyToast.show(showUser.getPaymentAlert());
                        return;
                    }
                }
                if(!TextUtils.isEmpty(showUser.getOurcompanytype())) {
                    boolean limitYWY = app.getAppConfigMapList().containsKey("limitYWY") ?
                            Boolean.parseBoolean(app.getAppConfigMapList().get("limitYWY")) : false;
                    if (limitYWY && showUser.getOurcompanytype().equals("业务员")) {
                        Toast.makeText(mContext, "您是业务员，不能下单购买商品", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (detailProductInfoData.getState() == 0) {
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (stock<minBuyNumber) {
                    Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (detailProductInfoData.getDiscountPrice(app.getSalePriceType(),app.getScalenumber()) < app.getLowprice()) {
                    Toast.makeText(mContext, "商品价格无效，无法购买！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The flag is set on the shared showUser, which the popup receives, so the last
                // group button tapped decides its value.
                showUser.setGroupBuy(1);
                ProductConfirmPopup buyPopup = new ProductConfirmPopup(getActivity(), detailProductInfoData, showUser, 1);
                buyPopup.showAtLocation(buyBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean bean, float chooseNum) {
                        if (CommonUtil.getNum(chooseNum,minBuyNumber) || (app.getSalePriceType() == 1)) {

                        }else {
                            MyToast.show(bean.getName() + "最小包装是" + minBuyNumber + ",请购买整数倍");
                            return;
                        }
                                        //校验库存
                        if (stock<chooseNum) {
                            MyToast.show("库存不足");
                            return;
                        }
                        if(detailProductInfoData.getTbAdmin()==null){
                            MyToast.show("获取数据失败，请刷新界面后重试");
                            return;
                        }
                        float orderPrice=chooseNum*bean.getDiscountPrice(0,app.getScalenumber());
                        OrderItemBean orderItem= new OrderItemBean();
                        orderItem.setPid(detailProductInfoData.getId());
                        orderItem.setProduct(detailProductInfoData);
                        orderItem.setUid(showUser.getId());
                        orderItem.setNumber(chooseNum);
                        List<OrderItemBean> itemAddDatas = new ArrayList<>();
                        itemAddDatas.add(orderItem);
                        buyPopup.dismiss();
                        CommonUtil.bgAlpha(manageActivity, 1.0f);
                        float paymentMinimum=detailProductInfoData.getTbAdmin().getMinpayamount();
                        if(paymentMinimum>0&&orderPrice<paymentMinimum){
                            Toast.makeText(mContext, "最小购买金额为"+paymentMinimum, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        OrderPayManageActivity.actionStart(getActivity(), 0, itemAddDatas, showUser, 0,orderPrice,0);
                    }
                });
            }
        });
        // Starts a new group purchase. The checks match the buy-alone path, but the order page
        // gets the group activity id with an empty team code, where joining passes the tapped
        // team's code.
        detail_groupbuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float minBuyNumber = detailProductInfoData.getMinnumber();
                if (showUser.getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录不能进行购买哦，请先登录！", Toast.LENGTH_LONG).show();
                    return;
                }
                float stock=detailProductInfoData.getRegionStock(app.getBasicCompanyID(),checkStock,limitStock,showUser.getUseStockRegion());
                if (!showUser.getOurcompanytype().equals("业务员")) {
                    if(app.isLimituserpay()){
                        MyToast.show("服务器更新测试中，暂停下单！");
                        return;
                    }
                    if (showUser.getAudittype() != 1) {
                        Toast.makeText(mContext, "您的资质资料还未上传或正在审核中，暂无法购买", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (showUser.isLicenseTimeout()) {
                        Toast.makeText(mContext, "您的证照已过期，请联系商户更新后再购买！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (showUser.getAudittype() != 1) {
                        Toast.makeText(mContext, "您的资质还未审核通过，还不能购买哦！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (showUser.getPaymenttype()==2){
                        MyToast.show(showUser.getPaymentAlert());
                        return;
                    }
                }
                if(!TextUtils.isEmpty(showUser.getOurcompanytype())) {
                    boolean limitYWY = app.getAppConfigMapList().containsKey("limitYWY") ?
                            Boolean.parseBoolean(app.getAppConfigMapList().get("limitYWY")) : false;
                    if (limitYWY && showUser.getOurcompanytype().equals("业务员")) {
                        Toast.makeText(mContext, "您是业务员，不能下单购买商品", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (detailProductInfoData.getState() == 0) {
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (stock<minBuyNumber) {
                    Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (detailProductInfoData.getDiscountPrice(app.getSalePriceType(),app.getScalenumber()) < app.getLowprice()) {
                    Toast.makeText(mContext, "商品价格无效，无法购买！", Toast.LENGTH_SHORT).show();
                    return;
                }
                showUser.setGroupBuy(0);
                ProductConfirmPopup buyPopup = new ProductConfirmPopup(getActivity(), detailProductInfoData, showUser, 1);
                buyPopup.showAtLocation(buyBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean bean, float chooseNum) {
                        if (CommonUtil.getNum(chooseNum,minBuyNumber) || (app.getSalePriceType() == 1)) {

                        }else {
                            MyToast.show(bean.getName() + "最小包装是" + minBuyNumber + ",请购买整数倍");
                            return;
                        }
                                        //校验库存
                        if (stock<chooseNum) {
                            MyToast.show("库存不足");
                            return;
                        }
                        if(detailProductInfoData.getTbAdmin()==null){
                            MyToast.show("获取数据失败，请刷新界面后重试");
                            return;
                        }
                        float orderPrice=chooseNum*bean.getDiscountPrice(0,app.getScalenumber());
                        OrderItemBean orderItem= new OrderItemBean();
                        orderItem.setPid(detailProductInfoData.getId());
                        orderItem.setProduct(detailProductInfoData);
                        orderItem.setUid(showUser.getId());
                        orderItem.setNumber(chooseNum);
                        List<OrderItemBean> itemAddDatas = new ArrayList<>();
                        itemAddDatas.add(orderItem);
                        buyPopup.dismiss();
                        CommonUtil.bgAlpha(manageActivity, 1.0f);
                        float paymentMinimum=detailProductInfoData.getTbAdmin().getMinpayamount();
                        if(paymentMinimum>0&&orderPrice<paymentMinimum){
                            Toast.makeText(mContext, "最小购买金额为"+paymentMinimum, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        OrderPayManageActivity.actionStartWithGroup(getActivity(), 0, itemAddDatas, showUser, 0,orderPrice,0,
                                detailProductInfoData.getActivitygroupid(),"");
                    }
                });
            }
        });

        // The row becomes visible only in updateAddressLy, so selectAddress is set whenever this
        // can be tapped. The address page is opened with the current id and without a transition
        // animation.
        expressLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressManager_Activity.actionStart(manageActivity, 1,true,selectAddress.getId(),showUser);
                manageActivity.overridePendingTransition(0,0);
            }
        });
        allreviewLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageActivity.showProductReviewList(detailProductInfoData.getId());
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Posts a back-home event carrying the host activity, leaving navigation to whoever
        // subscribes to it.
        detail_backhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventOfBackHome eventBack= new EventOfBackHome();
                eventBack.currentActivity = manageActivity;
                EventBus.getDefault().post(eventBack);
            }
        });
        detail_goStoreLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store page needs a logged-in user and merge-company mode; otherwise nothing
                // happens after the login check.
                if (showUser == null || showUser.getAudittype() == -5) {
                    Toast.makeText(mContext, "您需要先登录！", Toast.LENGTH_LONG).show();
                    return;
                }
                if(app.isMergeCompany()){
                    StoreMainActivity.actionStart(manageActivity,showUser,
                            detailProductInfoData.getCompanyid());
                }
            }
        });
        detail_shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login here is judged from the app's current user, not showUser. Before any
                // detail response has assigned mShareAction, the tap does nothing.
                if(app.getUserInfo().getAudittype() == -5){
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                }else if(mShareAction!=null){
                    mShareAction.open();
                }
            }
        });

        detail_smartRefresh.setEnableLoadMore(false);
        detail_smartRefresh.setEnableRefresh(true);
        detail_smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The spinner is told to close after 1000 ms on its own timer, whether or not the
                // reload has finished. The reload re-runs the detail, exchange, recommendation and
                // review requests.
                refreshLayout.finishRefresh(1000);
                updateDetailData();
            }
        });

        // Returning false lets the pager keep its own swipe handling. A tap is a horizontal travel
        // of at least -10 and under 10 pixels; for example, down at 100 and up at 105 opens the
        // image, while up at 112 counts as a swipe. The name list must be long enough for the
        // current position.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //手指按下时的X轴位置
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        //手指离开时的X轴位置
                        upX = event.getX();
                        //水平位移在±10以内视为点击，显示大图
                        if (upX - downX < 10 && upX - downX >= -10) {
                            if (imageNames != null && imageNames.size() > productImagePosition) {
                                String thridUrl = app.getAppServerUrl() + "product/";
                                String bigImageName = thridUrl + imageNames.get(productImagePosition);
                                showPhoto(viewPager, bigImageName);
                            }
                        }
                }
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps the index of the page being scrolled, which the tap handler uses to pick
                // the image name.
                productImagePosition = position;
                isViewScroll = true;
            }
            @Override
            public void onPageSelected(int position) {
                Logger.i("onPageSelected=====" + position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                isViewScroll = false;
            }
        });
        // Uses a checkbox as a button and unchecks it after every tap. Approved users open
        // customer chat with this product attached; other logged-in users open it with only the
        // store admin.
        askBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showUser == null) {
                    Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                    return;
                } else if (showUser.getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (showUser.getAudittype() != 1) {
                        CustomerActivity.actionStart(getActivity(), detailProductInfoData.getTbAdmin(),null, null);
                    } else {
                        CustomerActivity.actionStart(getActivity(), detailProductInfoData.getTbAdmin(),detailProductInfoData, null);
                    }
                }
                askBtn.setChecked(false);
            }
        });
        // The checkbox toggles its own checked state on tap. Only the not-logged-in path resets
        // it; server failures show a toast and leave the new state as it is.
        detail_collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showUser.getAudittype() == -5) {
                    detail_collectBtn.setChecked(false);
                    Toast.makeText(mContext, "您需要先登录！", Toast.LENGTH_LONG).show();
                    return;
                }
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                HttpDataRequest.collectProduct(detailProductInfoData.getId(), showUser.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int requestCode) {
                        JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                        if (result.getState() == 0) {
                            Toast.makeText(mContext, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                    @Override
                    public void error(Call call, Exception e, int requestCode) {
                        Toast.makeText(mContext, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });
        detail_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showUser.getAudittype() == -5) {
                    Toast.makeText(mContext, "您需要先登录！", Toast.LENGTH_LONG).show();
                    return;
                }
                ProductManageActivity.actionStartToShopcart(getActivity(),null);
            }
        });
        // Add to cart checks only login, shelf state, at least 1 unit of displayed stock and the
        // low-price threshold, not the qualification rules of the buy path. The popup opens in
        // cart mode 0 and closes only on success, so the user can retry after a failure.
        addcartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showUser.getAudittype() == -5) {
                    Toast.makeText(mContext, "您需要先登录！", Toast.LENGTH_LONG).show();
                    return;
                }
                float stock = detailProductInfoData.showStock(app.getBasicCompanyID(), checkStock,limitStock,
                        showUser.getUseStockRegion(),app.getSalePriceType());
                if (detailProductInfoData.getState() == 0) {
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (stock<1) {
                    Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (detailProductInfoData.getDiscountPrice(app.getSalePriceType(),app.getScalenumber()) < app.getLowprice()) {
                    Toast.makeText(mContext, "商品价格无效，无法购买！", Toast.LENGTH_SHORT).show();
                    return;
                }
                ProductConfirmPopup buyPopup = new ProductConfirmPopup(getActivity(), detailProductInfoData, showUser, 0);
                buyPopup.showAtLocation(addcartBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean bean, float chooseNum) {
                        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                        ShopCartService.getInstance().addProductCart(showUser, bean, chooseNum,bussinessType,0,
                                true, new CartCallBack() {
                            @Override
                            public void success(AddCartData addCartData) {
                                MyToast.show("加入购物车成功");
                                // Stores the cart quantity returned by the server on the product
                                // so later popups can show it.
                                detailProductInfoData.setCartNumber(addCartData.getCartOrderitem().getNumber());
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                buyPopup.dismiss();
                                CommonUtil.bgAlpha(manageActivity, 1.0f);
                            }
                            @Override
                            public void failed(String msg, String data) {
                                MyToast.show(msg);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }

                            @Override
                            public void error(String msg) {
                                MyToast.show(msg);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        });
                    }
                });
            }
        });
        // Main buy path. Salespeople skip the qualification checks unless limitYWY blocks them;
        // everyone must pass shelf state, minimum-quantity stock and the low-price threshold. The
        // popup's quantity is then checked against the minimum pack, the stock snapshot and the
        // store minimum payment before the order page opens.
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float minBuyNumber = detailProductInfoData.getMinnumber();
                if (showUser.getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录不能进行购买哦，请先登录！", Toast.LENGTH_LONG).show();
                    return;
                }
                float stock=detailProductInfoData.getRegionStock(app.getBasicCompanyID(),checkStock,limitStock,
                        showUser.getUseStockRegion());
                if (!showUser.getOurcompanytype().equals("业务员")) {
                    if(app.isLimituserpay()){
                        MyToast.show("服务器更新测试中，暂停下单！");
                        return;
                    }
                    if (showUser.getAudittype() != 1) {
                        Toast.makeText(mContext, "您的资质资料还未上传或正在审核中，暂无法购买", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (showUser.isLicenseTimeout()) {
                        Toast.makeText(mContext, "您的证照已过期，请联系商户更新后再购买！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (showUser.getAudittype() != 1) {
                        Toast.makeText(mContext, "您的资质还未审核通过，还不能购买哦！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (showUser.getPaymenttype()==2){
                        MyToast.show(showUser.getPaymentAlert());
                        return;
                    }
                }
                if(!TextUtils.isEmpty(showUser.getOurcompanytype())){
                    boolean limitYWY= app.getAppConfigMapList().containsKey("limitYWY")?
                            Boolean.parseBoolean(app.getAppConfigMapList().get("limitYWY")):false;
                    if(limitYWY&& showUser.getOurcompanytype().equals("业务员")){
                        Toast.makeText(mContext, "您是业务员，不能下单购买商品", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if(detailProductInfoData.getState()==0){
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(stock<minBuyNumber){
                    Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(detailProductInfoData.getDiscountPrice(app.getSalePriceType(),app.getScalenumber()) < app.getLowprice()){
                    Toast.makeText(mContext, "商品价格无效，无法购买！", Toast.LENGTH_SHORT).show();
                    return;
                }
                ProductConfirmPopup buyPopup=new ProductConfirmPopup(getActivity(),detailProductInfoData,showUser,1);
                buyPopup.showAtLocation(buyBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean bean, float chooseNum) {
                        if (CommonUtil.getNum(chooseNum, minBuyNumber)||(app.getSalePriceType()==1)){

                        }else {
                            MyToast.show(bean.getName()+"最小包装是"+minBuyNumber+",请购买整数倍");
                            return;
                        }

                        if (stock<chooseNum) {
                            MyToast.show("库存不足");
                            return;
                        }
                        if(detailProductInfoData.getTbAdmin()==null){
                            MyToast.show("获取数据失败，请刷新界面后重试");
                            return;
                        }
                        float orderPrice=chooseNum*bean.getDiscountPrice(0,app.getScalenumber());
                        OrderItemBean orderItem= new OrderItemBean();
                        orderItem.setPid(detailProductInfoData.getId());
                        orderItem.setProduct(detailProductInfoData);
                        orderItem.setUid(showUser.getId());
                        orderItem.setNumber(chooseNum);
                        List<OrderItemBean> itemAddDatas = new ArrayList<>();
                        itemAddDatas.add(orderItem);
                        buyPopup.dismiss();
                        CommonUtil.bgAlpha(manageActivity, 1.0f);
                        float paymentMinimum=detailProductInfoData.getTbAdmin().getMinpayamount();
                        if(paymentMinimum>0&&orderPrice<paymentMinimum){
                            Toast.makeText(mContext, "最小购买金额为"+paymentMinimum, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        OrderPayManageActivity.actionStart(getActivity(), 0, itemAddDatas, showUser, 0,
                                orderPrice,0);
                    }
                });
            }
        });
        // Adds to cart on behalf of showUser in the customer business mode. Login is checked on
        // the app's current user, there is no price-threshold check and no loading dialog, and the
        // popup closes only on success.
        replacedeatil_addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (app.getUserInfo().getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                float stock = detailProductInfoData.showStock(app.getBasicCompanyID(), checkStock,limitStock,
                        showUser.getUseStockRegion(),app.getSalePriceType());
                if (detailProductInfoData.getState() == 0) {
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (stock < 1) {
                    Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                ProductConfirmPopup buyPopup = new ProductConfirmPopup(getActivity(), detailProductInfoData, showUser, 0);
                buyPopup.showAtLocation(addcartBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean bean, float chooseNum) {
                        ShopCartService.getInstance().addProductCart(showUser, bean, chooseNum,bussinessType,0,
                                true, new CartCallBack() {
                            @Override
                            public void success(AddCartData addCartData) {
                                Toast.makeText(mContext, "加入购物车成功", Toast.LENGTH_SHORT).show();
                                buyPopup.dismiss();
                                CommonUtil.bgAlpha(manageActivity, 1.0f);
                            }
                            @Override
                            public void failed(String msg, String data) {
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void error(String msg) {
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
        // Points exchange runs only when the exchange button is visible, which the detail response
        // decides by comparing the points price with the store points. Otherwise it only logs.
        jifenBtnLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ///兑换积分商品
                if(jifenChangeBtn.getVisibility()==View.VISIBLE){
                    if(showUser.getAudittype()==-5){
                        Toast.makeText(mContext, "您需要先登录！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (showUser.getAudittype() != 1) {
                        Toast.makeText(mContext, "您的资质资料还未上传或正在审核中，暂无法购买", Toast.LENGTH_LONG).show();
                        return;
                    }
                    float stock = detailProductInfoData.showStock(app.getBasicCompanyID(), checkStock,limitStock,
                            showUser.getUseStockRegion(),app.getSalePriceType());
                    if (detailProductInfoData.getState() == 0) {
                        Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (stock < 1) {
                        Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ProductConfirmPopup buyPopup = new ProductConfirmPopup(getActivity(), detailProductInfoData, showUser, 2);
                    buyPopup.showAtLocation(addcartBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                    buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                        @Override
                        public void OnClickConfirmListener(ProductInfoBean bean, float chooseNum) {
                            // Total points is the unit points price times the chosen quantity. For
                            // example, 500 points for 2 units gives 1000, which goes to the points
                            // order page.
                            float jifenTotal=bean.getIntegralprice()*chooseNum;
                            OrderItemBean orderItem= new OrderItemBean();
                            orderItem.setProduct(detailProductInfoData);
                            orderItem.setPid(detailProductInfoData.getId());
                            orderItem.setNumber(chooseNum);
                            List<OrderItemBean> itemAddDatas = new ArrayList<>();
                            itemAddDatas.add(orderItem);
                            buyPopup.dismiss();
                            CommonUtil.bgAlpha(manageActivity, 1.0f);
                            OrderPayManageActivity.actionStartToJifen(getActivity(),itemAddDatas,showUser,jifenTotal);
                        }
                    });
                }else {
                    Logger.e("无法兑换");
                }
            }
        });

    }

    /**
     * Opens the web store page with string extras: the store admin id, the product's company id,
     * the store name, a page URL, the user id and an app version string. It dereferences
     * getTbAdmin, so the detail with its store admin must already be loaded.
     */
    private void openShopH5Page(){
        Intent intent = new Intent(manageActivity, WebStoreHomeActivity.class);
        intent.putExtra("companyid", detailProductInfoData.getTbAdmin().getId() + "");
        intent.putExtra("productcid", detailProductInfoData.getCompanyid() + "");
        intent.putExtra("shop_name", detailProductInfoData.getTbAdmin().getFullname());
        intent.putExtra("h5_url", "https://shop.example/shopweb/#/pages/home/home");
        intent.putExtra("uid", showUser.getId() + "");
        intent.putExtra("appVersion", "9.0.0");
        startActivity(intent);
    }
    /**
     * Applies cart-number and stock changes posted elsewhere, but only for this product and only
     * when the update type is all. The total-stock text is then recomputed from freshly read
     * settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProductInfo(EventOfUpdateProduct eventOfUpdateProduct){
        for (ProductInfoBean info:eventOfUpdateProduct.products){
            if(detailProductInfoData.getId()==info.getId()&&eventOfUpdateProduct.updateType.equals("all")){
                detailProductInfoData.setCartNumber(info.getCartNumber());
                detailProductInfoData.setAnguoStock(info.getAnguoStock());
                detailProductInfoData.setShenyangStock(info.getShenyangStock());
                detailProductInfoData.setSjzStock(info.getSjzStock());
                detailProductInfoData.setStock(info.getStock());

                anguoStock.setText(detailProductInfoData.getAnguoStock()+detailProductInfoData.getCompany());
                shenyangStock.setText(detailProductInfoData.getShenyangStock()+detailProductInfoData.getCompany());
                sjzStock.setText(detailProductInfoData.getSjzStock()+detailProductInfoData.getCompany());

                boolean limitStock= app.getAppConfigMapList().containsKey("limitStock")?
                        Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock")):false;
                boolean checkStock= app.isCheckStock();
                float productStock=detailProductInfoData.showStock(app.getBasicCompanyID(),checkStock,
                        limitStock,showUser.getUseStockRegion(),app.getSalePriceType());
                productDetai_stock.setText("总库存"+productStock);
            }
        }
    }
    /**
     * Draws the fields that depend only on the product record. initData calls it with the passed
     * product and the detail response calls it again, so every branch must set, not just show, its
     * view state.
     */
    private void updateProductBaseInfo() {
        //商品基础信息
        if (showUser.getAudittype() != 1) {
            priceGone.setVisibility(View.VISIBLE);
        }else {
            priceGone.setVisibility(View.GONE);
        }
        productStateImg.setVisibility(View.GONE);
        float stock = detailProductInfoData.showStock(app.getBasicCompanyID(), app.isCheckStock(), limitStock,showUser.getUseStockRegion(),
                app.getSalePriceType());
        // The off-shelf image takes priority over out-of-stock. Both are cleared first, so a
        // product that is back in stock loses the out-of-stock mark.
        if (detailProductInfoData.getState() == 0) {
            productStateImg.setImageResource(R.drawable.outstate);
            productStateImg.setVisibility(View.VISIBLE);
        } else if (stock<1) {
            productStateImg.setImageResource(R.drawable.outstock);
            productStateImg.setVisibility(View.VISIBLE);
        }
        float productDiscountPriceFloat = detailProductInfoData.getDiscountPrice(app.getSalePriceType(),app.getScalenumber());
        float productOriPriceFloat = detailProductInfoData.getOriginalprice(app.getSalePriceType(),app.getScalenumber());
        // When original exceeds discount by more than 3, the crossed-out price is the larger of
        // original and promote price. For example, original 30, promote 32 and discount 25 show
        // 32.
        if (productOriPriceFloat > productDiscountPriceFloat&&(productOriPriceFloat-productDiscountPriceFloat)>3) {
            float maxPrice = detailProductInfoData.getOriginalprice(app.getSalePriceType(),app.getScalenumber()) > detailProductInfoData.getPromoteprice(app.getSalePriceType(),app.getScalenumber()) ?
                    detailProductInfoData.getOriginalprice(app.getSalePriceType(),app.getScalenumber()) : detailProductInfoData.getPromoteprice(app.getSalePriceType(),app.getScalenumber());
            productDetailOriPrice.setPriceText(maxPrice);
            productDetailOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            productDetailOriPrice.setVisibility(View.VISIBLE);
        }else {
            productDetailOriPrice.setVisibility(View.GONE);
        }
        groupBuyOriPriceTv.setPriceTextWithCompany(productOriPriceFloat,detailProductInfoData.getCompany(),priceCompany);
        // For group-buy products the group bar shows the discount price with the original as
        // reference, and the crossed-out price above is hidden again.
        if(detailProductInfoData.getActivitygroupid()>0&&detailProductInfoData.getActivitygroupprice()>0){
            groupBuyPriceTv.setPriceTextWithCompany(productDiscountPriceFloat,detailProductInfoData.getCompany(),priceCompany);
            productDetailOriPrice.setVisibility(GONE);
        }
        productDetailPrice.setPriceTextWithCompany(productDiscountPriceFloat,detailProductInfoData.getCompany(),priceCompany);
        // For one configured company name the plain product name is used and the unit follows each
        // price as /unit. Other companies get the combined name built from the pack, common-name
        // and display settings.
        if(app.getCompanyName().contains("汇中州")){
            productDetailName.setText(detailProductInfoData.getName());
            discountPriceCompanyTv.setText("/"+detailProductInfoData.getCompany());
            discountPriceCompanyTv.setVisibility(VISIBLE);
            priceCompanyTv.setText("/"+detailProductInfoData.getCompany());
            priceCompanyTv.setVisibility(VISIBLE);
        }else {
            productDetailName.setText(detailProductInfoData.getSyntheticalName(app.getPackshowName(), false, app.isShowCommonName(), true));
        }

        if(!app.isHideStock()){
            // The unit is appended to the total only when the price type is 0 and price-company is
            // on, mirroring priceCompany. For example, stock 120 shows as total 120.0 followed by
            // the unit.
            boolean showCompany=priceType==0?app.isPricecompany():false;
            productDetai_stock.setText("总库存"+stock+(showCompany?detailProductInfoData.getCompany():""));
            productDetai_stock.setVisibility(VISIBLE);
        }else {
            productDetai_stock.setVisibility(GONE);
        }
        // With showCommonName set and a common name present, it is appended in full-width
        // parentheses after the specification.
        boolean showCommonName= app.getAppConfigMapList().containsKey("showCommonName")?
                Boolean.parseBoolean(app.getAppConfigMapList().get("showCommonName")):false;
        productInfoLy.setVisibility(View.VISIBLE);
        productArea.setText(detailProductInfoData.getProductionarea());
        String products_norms = detailProductInfoData.getNorms();
        if (showCommonName && !TextUtils.isEmpty(detailProductInfoData.getCommonname())) {
            products_norms = products_norms + "（" + detailProductInfoData.getCommonname() + "）";
        }
        productNorm.setText(products_norms);
        if(!TextUtils.isEmpty(detailProductInfoData.getGrade())){
            productdj.setText(detailProductInfoData.getGrade());
            ypdjRl.setVisibility(VISIBLE);
        }else {
            ypdjRl.setVisibility(GONE);
        }

        productPackNorm.setText(detailProductInfoData.getVisPacknorms(app.getPackshowName()));
        if(app.isShowExpirationdate()&&!TextUtils.isEmpty(detailProductInfoData.getExpirationdate())){
            ypdataTv.setText(detailProductInfoData.getExpirationdate());
            ypDataRl.setVisibility(VISIBLE);
        }else {
            ypDataRl.setVisibility(GONE);
        }
        changjiaDes.setText(detailProductInfoData.getProductioncompany());
        String standard = detailProductInfoData.getStandard();
        if (standard != null && !TextUtils.isEmpty(standard)) {
            standardLy.setVisibility(View.VISIBLE);
            productStandard.setText(standard);
        } else {
            standardLy.setVisibility(View.GONE);
        }
        String remarks=detailProductInfoData.getRemarks();
        // There is no else branch, so once remarks have been shown they stay visible even if a
        // later record has none; the pay-company block below works the same way.
        if(!TextUtils.isEmpty(remarks)){
            smarkDes.setText(remarks);
            smarkLy.setVisibility(VISIBLE);
        }
        productCodeTv.setText(detailProductInfoData.getProductcoding());
        if(app.isShowProductcode()){
            productCodeLy.setVisibility(View.VISIBLE);
        } else {
            productCodeLy.setVisibility(View.GONE);
        }
        String productDesStr=detailProductInfoData.getPaycompanyname();
        if(!TextUtils.isEmpty(productDesStr)){
            desStrTv.setText(productDesStr);
            productDesLy.setVisibility(VISIBLE);
        }
    }
    //显示选择的地址
    private void updateAddressLy(AddressBean addressBean) {
        // Expects a non-null address, since it dereferences it right away. Showing the row here is
        // what makes the delivery row clickable, and getLogisticsData then reads selectAddress.
        selectAddress = addressBean;
        expressAddress.setText(selectAddress.getFuzzyAddress()+selectAddress.getDetailedAddress());
        expressLy.setVisibility(View.VISIBLE);
        expressLine.setVisibility(View.VISIBLE);
        getLogisticsData();
    }
    /**
     * Overriding dispatchMessage makes every delivered message refresh the countdown and queue the
     * next one 1000 ms later. A single send therefore ticks once a second until onDestroy removes
     * the messages, and it keeps ticking after the activity has ended.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            setTime();
            handler.sendMessageDelayed(handler.obtainMessage(), 1000);
        }
    };
    /**
     * Splits the remaining milliseconds into whole days, hours, minutes and seconds. For example,
     * 93,784,000 ms gives 1 day, 2 hours, 3 minutes and 4 seconds. The hour, minute and second
     * fields always show, and the day field only when above 0.
     */
    private void setTime(){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                long curTime = System.currentTimeMillis();
                // Parsed in the device's default time zone. A parse failure is caught and printed,
                // leaving the countdown row as it was.
                long endTime = sdf.parse(failureTime).getTime();
                long disTime = endTime - curTime;
                if (disTime > 0) {
                    long day = disTime / (1000 * 60 * 60 * 24);
                    if (disTime - day * (1000 * 60 * 60 * 24) >= 0) {
                        disTime = disTime - (day * (1000 * 60 * 60 * 24));
                    }
                    long hour = disTime / (60 * 60 * 1000);
                    if (disTime - hour * (60 * 60 * 1000) >= 0) {
                        disTime = disTime - (hour * (60 * 60 * 1000));
                    }
                    long minute = disTime / (60 * 1000);
                    if (disTime - minute * (60 * 1000) >= 0) {
                        disTime = disTime - (minute * (60 * 1000));
                    }
                    long second = disTime / 1000;
                    if (day > 0) {
                        detail_discountDayNumber.setVisibility(View.VISIBLE);
                        detail_discountDay.setVisibility(View.VISIBLE);
                        detail_discountDayNumber.setText("" + day);
                    } else {
                        detail_discountDayNumber.setVisibility(View.GONE);
                        detail_discountDay.setVisibility(View.GONE);
                    }
                    if (hour >= 0) {
                        detail_discountHourNumber.setVisibility(View.VISIBLE);
                        detail_discountHour.setVisibility(View.VISIBLE);
                        detail_discountHourNumber.setText("" + hour);
                    } else {
                        detail_discountHourNumber.setVisibility(View.GONE);
                        detail_discountHour.setVisibility(View.GONE);
                    }
                    if (minute >= 0) {
                        detail_discountMinuteNumber.setVisibility(View.VISIBLE);
                        detail_discountMinute.setVisibility(View.VISIBLE);
                        detail_discountMinuteNumber.setText("" + minute);
                    } else {
                        detail_discountMinuteNumber.setVisibility(View.GONE);
                        detail_discountMinute.setVisibility(View.GONE);
                    }
                    if (second >= 0) {
                        detail_discountSecondNumber.setVisibility(View.VISIBLE);
                        detail_discountSecond.setVisibility(View.VISIBLE);
                        detail_discountSecondNumber.setText("" + second);
                    } else {
                        detail_discountSecondNumber.setVisibility(View.GONE);
                        detail_discountSecond.setVisibility(View.GONE);
                    }

                    timeLy.setVisibility(View.VISIBLE);
                    timeDes.setText("距活动结束还有");
                }else {
                    timeLy.setVisibility(View.GONE);
                    timeDes.setText("活动已结束");
                }
                detail_discountTimeLy.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
    private void updateCartNum(int num) {
        // Hides the badge for 0 or any negative count.
        if (num > 0) {
            cartNumBadge.setText(String.valueOf(num));
            cartNumBadge.show();
        } else {
            cartNumBadge.hide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventOfDetailCartNum data) {
        // Ignores the event's contents and reads the cart count from the app's current user.
        updateCartNum(app.getUserInfo().getShopcartnumber());
    }

    /**
     * Shows the image in a popup. A long press offers one save action, which loads the image
     * through Glide again and saves it to the gallery as a JPEG. The file name joins the base
     * company id, the product code and the current milliseconds.
     */
    private void showPhoto(View parent, String bigImageName) {
        final String items[] = {"保存图片"};
        ImageViewShowPopup imageViewShowPopup = new ImageViewShowPopup(mContext);
        imageViewShowPopup.setImageView(bigImageName);
        imageViewShowPopup.showAtLocation(parent, Gravity.BOTTOM, 0, navigationBarHeight);
        imageViewShowPopup.setOnPictureLongClickListener(new ImageViewShowPopup.OnPictureLongClickListener() {
            @Override
            public void OnLongClick() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // 设置参数
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Glide.with(mContext).load(bigImageName).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    String imageName=app.getBasicCompanyID()+detailProductInfoData.getProductcoding()
                                            +System.currentTimeMillis()+".jpg";
                                    ImageUtils.saveImageToGallery(mContext,((BitmapDrawable)resource).getBitmap(),imageName);
                                }
                            });
                        }
                    }
                });
                builder.show();
            }
        });
    }
    /**
     * Picks the address marked with default value 2 first; failing that, the first one marked 1.
     * With neither, the delivery row stays hidden. The loading dialog is closed here only on error
     * or a missing user.
     */
    private void updateUserAddress(){
        if(showUser!=null){
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
            HttpDataRequest.getAddressList(showUser.getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int requestCode) {
                    JsonResultData jsonResultData=JSON.parseObject(response,JsonResultData.class);
                    if(jsonResultData.getState()==1){
                        List<AddressBean> addressBeans = JSON.parseArray(jsonResultData.getData(), AddressBean.class);
                        addressList.clear();
                        addressList.addAll(addressBeans);
                        // After the first address with value 2 is shown, the return skips the
                        // fallback scan.
                        if(addressList!=null&&addressList.size()>0){
                            for (AddressBean addressBean:addressList){
                                if(addressBean.getDefaul()==2){
                                    updateAddressLy(addressBean);
                                    return;
                                }
                            }
                            for (AddressBean addressBean:addressList){
                                if(addressBean.getDefaul()==1){
                                    updateAddressLy(addressBean);
                                    break;
                                }
                            }
                        }
                    }
                }

                @Override
                public void error(Call call, Exception e, int requestCode) {
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }else {
            Toast.makeText(mContext, "获取用户出错，请退出应用", Toast.LENGTH_SHORT).show();
            LoadingDialogUtil.getInstance().closeLoadingDialog();
        }
    }
    /**
     * Reduces the selected address to a fee region when region-based fares are on, or sends an
     * empty region otherwise. For example, a province address keeps its text up to the province
     * character, and a municipality keeps its text up to the city character. The listed autonomous
     * and special regions map to their short names.
     */
    private void getLogisticsData(){
        String cityName="";
        //按省份计算运费获取地址
        if(app.isRegionFare()){
            String address=selectAddress.getFuzzyAddress();
            if (address.contains("广西")) {
                address="广西";
            }else if (address.contains("内蒙古")) {
                address="内蒙古";
            }else if (address.contains("西藏")) {
                address="西藏";
            }else if (address.contains("宁夏")) {
                address="宁夏";
            }else if (address.contains("新疆")) {
                address="新疆";
            }else if (address.contains("澳门")) {
                address="澳门";
            }else if (address.contains("香港")) {
                address="香港";
            }else if(address.contains("省")){
                String[] stringsProvince=address.split("省");
                address=Arrays.asList(stringsProvince).get(0)+"省";
            }else {
                String[] stringsCity=address.split("市");
                // Splitting only yields an empty array when the text consists solely of the city
                // character; any other text keeps at least one piece, even without that character.
                if(stringsCity.length>0){
                    address=Arrays.asList(stringsCity).get(0)+"市";
                }else {
                    address="全国";
                }
            }
            cityName=address;
        }else {
            cityName="";
        }
        if(cityName.contains("安国")){
            cityName="河北省";
        }
        HttpDataRequest.getLogisticsByAddress(detailProductInfoData.getCompanyid(),cityName, showUser.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int requestCode) {
                JsonResultData jsonResultData=JSON.parseObject(response,JsonResultData.class);
                if(jsonResultData.getState()==1){
                    LogisticsBean logisticsBean = JSON.parseObject(jsonResultData.getData(), LogisticsBean.class);
                    String defLogisticDes=logisticsBean.getRemarks();
                    // Activity wording needs API 24 or later and an active promotion date.
                    // Otherwise the remarks are used as-is when they already contain the default
                    // free-shipping amount; for example, amount 200 and remarks that mention 200
                    // show the remarks. An amount of -1 or less leaves the text unchanged.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N&&logisticsBean.isActionDate()){
                        logisticsDes.setText("活动中：满"+logisticsBean.getIntervalamount()+"包邮, 新疆，西藏，等偏远地区不包邮");
                    }else {
                        if(!TextUtils.isEmpty(defLogisticDes)&&defLogisticDes.contains(logisticsBean.getDefaultamount()+"")){
                            logisticsDes.setText(defLogisticDes);
                        }else {
                            if(logisticsBean.getDefaultamount()>-1){
                                if(!TextUtils.isEmpty(defLogisticDes)){
                                    logisticsDes.setText("物流规则：满"+logisticsBean.getDefaultamount()+"包邮，"+defLogisticDes);
                                }else {
                                    logisticsDes.setText("物流规则：满"+logisticsBean.getDefaultamount()+"包邮, 新疆，西藏，等偏远地区不包邮");
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {}
        });
    }
    //重新显示时刷新购物车数量，其它界面可能修改了购物车数量
    @Override
    public void onHiddenChanged(boolean hidden) {
        // The host shows and hides this fragment instead of recreating it, so this is where a
        // returning page picks up cart changes.
        super.onHiddenChanged(hidden);
        if(!hidden){
            updateCartNum(app.getUserInfo().getShopcartnumber());
        }
    }

    @Override
    public void onResume() {
        // Each resume refetches the group teams, which stops and restarts the three-second
        // rotation.
        super.onResume();
        updateCartNum(app.getUserInfo().getShopcartnumber());
        getProductGroupTeam();
    }

    @Override
    public void onDestroy() {
        // Both handlers post work that touches this fragment's views, so their callbacks and
        // messages are removed here to stop the rotation and the countdown.
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if (groupHandler != null&&scrollTask!=null) {
            groupHandler.removeCallbacks(scrollTask);
        }
        handler.removeCallbacksAndMessages(null);
    }

    //商品图片
    List<String> imageNames;
    IdeaViewPager viewPager;
    private ImageViewPaperAdapter imageAdapter;
    /**
     * Pager pages, one ImageView per image name. They are rebuilt in place on each detail response
     * because imageAdapter holds this list.
     */
    List<ImageView> productImages = new ArrayList<>();
    /**
     * Pager index of the image a tap opens full size; onPageScrolled keeps it current.
     */
    int productImagePosition = 0;
    RelativeLayout viewPagerLy,ypDataRl;
    IdeaScrollView ideaScrollView;
    RelativeLayout detail_frameLayout;
    SmartRefreshLayout detail_smartRefresh;
    ImageView productStateImg;
    TextView detail_groupLabel;
    PriceTextView productDetailPrice,productDetailOriPrice,detail_disOriPrice,groupBuyPriceTv,groupBuyOriPriceTv;
    TextView productDetailName,productDetai_stock;//商品名称和库存
    RelativeLayout detail_productTejiaLy;//特价标签
    LinearLayout nomalPriceLy;
    private RelativeLayout mzPriceRl;
    PriceTextView detail_discountPrice;
    private PriceTextView mzPriceTv;
    TextView mzIcon,ypdataTv;
    LinearLayout detailBadgeBtnly;
    Button cartBtn;
    BadgeView cartNumBadge;
    //活动时间
    LinearLayout timeLy;
    TextView timeDes;//显示剩余时间
    /**
     * Countdown parts filled by setTime. The day pair hides when fewer than one day remains.
     */
    TextView detail_discountDayNumber, detail_discountDay, detail_discountHourNumber, detail_discountHour, detail_discountMinuteNumber,
    detail_discountMinute, detail_discountSecondNumber, detail_discountSecond;//日、时、分剩余时间的设置值
    RelativeLayout detail_discountTimeLy;
    TextView detail_manjianTv;
    //交易
    LinearLayout expressLy,goStoreLy;
    TextView expressAddress;//运送地址
    ImageView expressLine;//运送方式和送货地址之间的虚线
    TextView logisticsDes;//物流运费说明
    //店铺
    ImageView store_head;
    TextView store_name;
    LinearLayout productStoreLy;
    RelativeLayout detail_goStoreLy;
    //商品信息
    LinearLayout productInfoLy;
    TextView productArea, productNorm,packNormLabel, productdj,productPackNorm, changjiaDes,productStandard;
    RelativeLayout standardLy;

    RelativeLayout smarkLy;
    TextView smarkDes,effectDes;
    ImageView effectmore;
    RelativeLayout productCodeLy,ypdjRl;
    TextView productCodeTv;

    LinearLayout detailExchangeLy;
    View productDetail_exchangeLy;//换购
    TextView exchangeTitleDes;
    RecyclerView exchangeProductRv;
    private ItemDetailExchangeProductAdapter exchangeProductAdapter;
    /**
     * Exchange products for this item, refilled by updateExchangeProductData and shared with
     * exchangeProductAdapter.
     */
    private List<ProductInfoBean> exchangeProductList = new ArrayList<>();
    //商品详情
    LinearLayout productDetailLy;
    LinearLayout detail_recommLy;//同款商品
    RecyclerView detail_recommView;//同款商品列表
    RecyclerView detailImagesRV;//商品详情图片列表
    RecyclerView productDesTableRV;//商品介绍表格
    ImageView backBtn, detail_shareBtn,detail_backhome;//商品基本信息
    CheckBox askBtn, detail_card, detail_collectBtn;
    Button detail_collectBadge;
    LinearLayout addcartBtn, buyBtn;//购物车下单btn
    /**
     * Holds at most 10 items and never includes the product being shown.
     */
    List<ProductInfoBean> productSameRecommList = new ArrayList<>();//商品详情页，同款推荐商品列表
    List<String> productDetailImageNames = new ArrayList<>();
    int productDetailImagePosition = 0;
    private boolean isNeedScrollTo = true;

    private LinearLayout productReviewLy;
    private RecyclerView reviewListRv;
    private TextView pingjiatitle;
    /**
     * At most one page of 3 reviews, shared with the review adapter.
     */
    List<Review> productReviewList = new ArrayList<>();

    private RelativeLayout productDesLy;
    private TextView desStrTv;

    private RelativeLayout shenyangLy,sjzLy,anguoLy;
    private TextView anguoStock,shenyangStock,sjzStock;

    //拼团
    private int priceType;
    LinearLayout noGroupbuyBtnBg,GroupbuyBtnBg;
    LinearLayout groupTeamLy,deatil_groupOnlyBuy;
    RecyclerView productTeamRv;
    LinearLayout detail_groupbuyBtn;
    /**
     * All open teams for this product, from getProductGroupTeam. The rotation copies two at a time
     * into currentDisplayTeams.
     */
    List<GroupPurchaseTeam> groupTeamList=new ArrayList<>();

    //积分兑换
    private RelativeLayout jifenBtnLy;
    LinearLayout jifenPriceLy;
    TextView detailJifenPrice;
    /**
     * jifenBtnLy's click handler checks jifenChangeBtn's visibility to decide whether an exchange
     * may start.
     */
    private TextView jifenChangeBtn,jifenLessBtn;

    //客户转
    LinearLayout detail_bottomBtnLy;
    LinearLayout replace_detailBottomLy;
    TextView detail_customerFullName,replacedeatil_addCart;
    /**
     * Set to true while the pager scrolls and back to false on any change of scroll state.
     */
    boolean isViewScroll=false;
}
