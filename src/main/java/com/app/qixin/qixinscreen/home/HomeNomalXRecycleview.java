/*
 * Runs the home screen: a collapsing app bar whose search box narrows on scroll, a list header of
 * banners, notices, menus, activity sections and store ads, and a paged two-column product list.
 * initView finds the views and installs adapters and listeners, then initData fires requests whose
 * callbacks each fill and reveal their own section. homePopupList gathers popup candidates from
 * notices, banner and activity replies, and the first successful product page shows one, once, via
 * getRandomPopup. Banner switching, the offer-pager Timer and the countdown run through Handler
 * messages; onPause stops the first, onDestroy all three. EventBus events reload activities or
 * patch cart and stock values.
 */
package com.app.qixin.qixinscreen.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.app.base.event.EventOfChangeScreen;
import com.app.base.event.EventOfUpdateProduct;
import com.app.base.event.EventofUpdataHome;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.CircleImageView;
import com.app.baseframe.widget.RoundImageView;
import com.app.baseframe.widget.SharedPreferencesData;
import com.app.baseframe.widget.SpaceItemDecoration;
import com.app.baseframe.widget.TextSwitchView;
import com.app.baseframe.widget.WrapContentHeightViewPager;
import com.app.qixin.adapter.HomeCategoryAdapter;
import com.app.qixin.adapter.HomeCategoryAdapter2;
import com.app.qixin.adapter.ItemActivityProductAdapter;
import com.app.qixin.adapter.ItemHomeActivityAdapter;
import com.app.qixin.adapter.ItemHomeGonggaoAdapter;
import com.app.qixin.adapter.ItemActionMiaoshaAdapter;
import com.app.qixin.adapter.ItemProductShowViewAdapter;
import com.app.qixin.adapter.ItemStoreAdAdapter;
import com.app.qixin.adapter.RecycleViewPagerAdapter;
import com.app.qixin.adapter.StaggerDecoration;
import com.app.qixin.adapter.ViewPaperAdapter;
import com.app.qixin.data.ActivityData;
import com.app.qixin.data.ActivityDiscount;
import com.app.qixin.data.ActivityFullreduction;
import com.app.qixin.data.CategoryBean;
import com.app.qixin.data.CategoryHome;
import com.app.qixin.data.CategoryShop;
import com.app.qixin.data.HomePopup;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.Lunbotu;
import com.app.qixin.data.Notice;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.activity.StoreListShowActivity;
import com.app.qixin.qixinscreen.admin.AdminManageActivity;
import com.app.qixin.qixinscreen.banner.BannerClickListener;
import com.app.qixin.qixinscreen.banner.BannerPagerAdapter;
import com.app.qixin.qixinscreen.banner.FullscreenVideoDialog;
import com.app.qixin.qixinscreen.customer.CustomerActivity;
import com.app.qixin.qixinscreen.doctor.DoctorManageActivity;
import com.app.qixin.qixinscreen.gonggao.GonggaoManageActivity;
import com.app.qixin.qixinscreen.homemenu.HomeMenuManageActivity;
import com.app.qixin.qixinscreen.login.MainLoginActivity;
import com.app.qixin.qixinscreen.popup.CharListTypePopup;
import com.app.qixin.qixinscreen.popup.CouponHomePopup;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.app.qixin.qixinscreen.search.SearchTitleActivity;
import com.app.qixin.qixinscreen.store.StoreMainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syderen.ylyt.drugshop.R;
import com.google.android.material.appbar.AppBarLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.RotateYTransformer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

/**
 * mContext, app and navigationBarHeight are used but not declared in this class, so they come from
 * BaseFragment; initView, initData and getLayoutViewResourseId override its hooks.
 */
public class HomeNomalXRecycleview extends BaseFragment {

    private float LL_SEARCH_MAX_WIDTH;     //搜索布局最长的宽度
    private float LL_SEARCH_MIN_WIDTH;    //搜索布局最短的宽度
    private float LL_SEARCH_LEFT;          //搜索框 距离左边的距离
    private float LL_SEARCH_MAX_LEFT;          //搜索框 距离左边的最大距离
    LinearLayout parentLayout;
    XRecyclerView contentRecycleview;
    private LinearLayout storeAdLy;
    private RecyclerView storeAdRv;
    CircleImageView homeIconHead;
    LinearLayout homeSearchLy;
    LinearLayout home_serviceLy, modelChangeLy, adminInfoLy;
    TextSwitchView hintSearchTv;
    SmartRefreshLayout contentSmart;
    RecyclerView homeManjianRv;
    LinearLayout home_nomalgonggaoLy;
    LinearLayout action_tejiaiLy, action_manjianLy;
    LinearLayout home_gonggaoTitleLy;
    LinearLayout tejiaChangeLy;
    LinearLayout activityTitleLy;
    WrapContentHeightViewPager actionViewPager;
    View changeView;
    /**
     * Recreated over changeView from the first discount of the auto-discount activity on each
     * activity reply that has one; tejiaChangeLy is hidden when a reply has none.
     */
    TejiaChangeView tejiaChangeView;
    RecyclerView home_gonggaoRv;
    MainActivity mainActivity;
    Banner home_lunbobanner;
    Banner lunbogone;
    RelativeLayout lubotuRlNew;
    RoundImageView lunboStore1, lunboStore2;  //店铺添加在轮播图下方
    /**
     * Backs the notice list adapter; initData stops adding once it holds two notices, so at most
     * two notices from the fragment arguments reach the screen.
     */
    List<Notice> homeGonggaoList = new ArrayList<>();
    LinearLayout homeCategoryLy, homeActionLy1, homeDoctorLy, hotTimeLy, homeCategoryLy2;
    View homeactionLine;
    RelativeLayout homeActionLy2;
    RecyclerView singleProductRv, activity2Rv;
    TextView hotDayNumber, hotDiscountDay, hotDiscountHour, hotDiscountHourNumber, homeActionTheme,
            hotDiscountMinute, hotDiscountMinuteNumber, hotDiscountSecond, hotDiscountSecondNumber, imageActivityContent,
            companyName;

    private ViewPager categoryViewPager, categoryViewPager2;
    private List<View> viewPagerList;
    /**
     * One dot per category page, created by updateChannelType; setImageBackground marks the dot at
     * the selected index focused and all the others unfocused.
     */
    private ImageView[] ivPoints;
    private LinearLayout pointsLy;
    TextView singleActivityTitle, singleActivityDes;
    RoundImageView hotActivityImg;
    RelativeLayout singleActivityRl;
    /**
     * Last home menu entry whose name contains 邀请, found by updateChannelType2; the "yaoqing"
     * popup click opens the invite screen with it and does nothing while it is still null.
     */
    CategoryHome yaoqingCt;
    LinearLayout hotImageActivityLy, countDowmTimeLy;
    /**
     * singlegridItemDecoration belongs to singleProductRv alone, so each reply removes the
     * previous spacing there before adding new spacing; gridItemDecoration is shared by the
     * special-offer pages and homeManjianRv and holds whichever decoration was created last.
     */
    SpaceItemDecoration gridItemDecoration, singlegridItemDecoration;
    ImageView mainbg, topIconBtn;

    TextSwitchView homeActionTextSwitchView;
    /**
     * Taken from MainActivity once in initView; updateCategoty builds the paged product category
     * grid from allCategoryList.
     */
    List<CategoryBean> allCategoryList;
    List<CategoryShop> allCategoryShopList;
    /**
     * Admin record read once in initView from app; it drives the search hint texts, the store
     * header, the phone button and both customer-service buttons. getLunboData and updateCategoty
     * read app.getAdminBean() again instead of this field.
     */
    TbAdminBean adminBean;
    ImageView companyHead, home_serviceIcon;
    GifImageView home_telIcon;

    private ViewGroup.MarginLayoutParams searchLayoutParams;
    LinearLayout search_ll_search;
    TextView search_tv_title;
    /**
     * True only when the app config has "showHomeStore" parsing as true; it shows the store header
     * in place of the service icon and makes the background image follow the app bar offset one to
     * one instead of 4.5 times.
     */
    boolean showAdminLy;
    /**
     * Filled by the home menu reply and handed to updateChannelType2; cleared at the start of each
     * updateCategoty call, before the login checks run.
     */
    private List<CategoryHome> homeCategorys = new ArrayList<>();
    SmartRefreshLayout homeFragmentSmartRefresh;
    AppBarLayout homeAppbar;
    /**
     * Last app bar offset handled; starting at -1 lets the first callback, with offset 0, lay out
     * the search box, and repeated equal offsets are skipped.
     */
    int appBarScrollingY = -1;
    /**
     * Adapter of the main product list, built once in initRecommondProduct over
     * recommendProductList, which LoadProduct and updateProductInfo change in place before
     * notifying.
     */
    ItemProductShowViewAdapter productShowViewAdapter;
    /**
     * ImageActivityId, activityImageName and activityType describe the latest activity popup found
     * in an activity reply; they are copied into a HomePopup at once as an int and strings, so
     * later changes do not alter popups already queued.
     */
    int ImageActivityId = 0;
    /**
     * Store ad tiles shown in storeAdRv; refilled in place by getStoreAdData, which initData calls
     * only for basic company ID 1.
     */
    private List<Lunbotu> storeAdList = new ArrayList<>();
    /**
     * One or two adverts picked by getAdverList2; the store image click listeners read this field
     * at click time, so a later banner reply changes what an already attached listener opens.
     */
    private List<Lunbotu> randomAdvertList = new ArrayList<>();
    /**
     * Popup candidates for the current load; initData clears it, then the notice arguments,
     * getLunboData and the activity reply add to it, and LoadProduct shows one of them when a
     * product page arrives.
     */
    private List<HomePopup> homePopupList = new ArrayList<>();
    String activityImageName = "";
    String activityType = "";
    /**
     * 0 until a popup has been shown, then 1. Notice and activity popups are queued only while it
     * is 0, and LoadProduct shows a popup only while it is 0, so at most one popup appears per
     * fragment instance.
     */
    int showTime = 0;

    private final static int DEFAULT_IMAGE_DURATION = 3000;   // 图片默认停留时间
    private final static int DEFAULT_VIDEO_DURATION = 5000;   // 视频默认播放时间
    /**
     * Null until setupNewBanner gets a non-empty list; onResume and onHiddenChanged restart auto
     * switching only once it is set.
     */
    private BannerPagerAdapter bannerAdapter;

    // ViewPager2 相关变量
    private ViewPager2 bannerViewPager;
    /**
     * Items currently bound to the ViewPager2 banner; both the wrap-around of the auto switch and
     * the per-item delay read it.
     */
    private List<Lunbotu> bannerList = new ArrayList<>();
    /**
     * Bound to the main looper, so the auto-switch runnable moves the ViewPager2 on the UI thread.
     */
    private Handler bannerHandler = new Handler(Looper.getMainLooper());
    /**
     * The one pending auto-switch task; null while switching is stopped, which also makes
     * resetBannerAutoSwitch do nothing.
     */
    private Runnable bannerSwitchRunnable;
    /**
     * Cleared in onPause and while a fullscreen video plays; a runnable that fires while it is
     * false neither moves nor reposts, so the chain ends until startBannerAutoSwitch runs again.
     */
    private boolean isBannerAutoPlaying = true;
    /**
     * Index last reported by onPageSelected; the auto-switch step and getCurrentBannerDuration
     * both start from it.
     */
    private int currentBannerPosition = 0;

    /**
     * Receives the inflated layout. Finds every view of the app bar and of the list header, hides
     * all content sections until their data arrives, and installs adapters and listeners; initData
     * relies on the adapters and views set up here.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(View view) {
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // initView on this instance from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Bounds for the search box animation. On a 1080 px screen at density 3 the box spans 1080
        // - 60 = 1020 px when expanded and 1080 - 300 = 780 px at its narrowest, and its left
        // margin moves between 60 and 168 px.
        LL_SEARCH_MAX_WIDTH = DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20);
        LL_SEARCH_MIN_WIDTH = DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 100);
        LL_SEARCH_LEFT = DensityUtil.dp2px(mContext, 20);
        LL_SEARCH_MAX_LEFT = DensityUtil.dp2px(mContext, 56);
        // The host must be MainActivity, or the cast throws; many click handlers below call
        // MainActivity methods through this field.
        mainActivity = (MainActivity) getActivity();
        adminBean = app.getAdminBean();
        parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);
        homeFragmentSmartRefresh = (SmartRefreshLayout) view.findViewById(R.id.homeFragmentSmartRefresh);
        // Auto load-more is off on the outer refresh layout; further product pages are requested
        // by contentSmart's load-more listener.
        homeFragmentSmartRefresh.setEnableAutoLoadMore(false);
        homeAppbar = view.findViewById(R.id.homeAppbar);
        search_ll_search = (LinearLayout) view.findViewById(R.id.search_ll_search);
        mainbg = view.findViewById(R.id.mainbg);
        // The same params object is edited and reapplied on every app bar offset change, so width
        // and left margin are always set together.
        searchLayoutParams = (ViewGroup.MarginLayoutParams) search_ll_search.getLayoutParams();
        search_tv_title = (TextView) view.findViewById(R.id.search_tv_title);
        String mainTitle = mContext.getResources().getString(R.string.app_name);
        search_tv_title.setText(mainTitle);
        homeIconHead = (CircleImageView) view.findViewById(R.id.homeIconHead);
        homeSearchLy = (LinearLayout) view.findViewById(R.id.homeSearchLy);
        hintSearchTv = (TextSwitchView) view.findViewById(R.id.hintSearchTv);
        boolean jijianmodel = false;
        // Compact mode switch: absent from the config it stays false, and only a value parsing as
        // true together with a user whose audittype is 1 shows the switch.
        if (app.getAppConfigMapList().containsKey("jijianmodel")) {
            jijianmodel = Boolean.parseBoolean(app.getAppConfigMapList().get("jijianmodel"));
        }
        modelChangeLy = (LinearLayout) view.findViewById(R.id.modelChangeLy);
        if (jijianmodel && app.getUserInfo() != null && app.getUserInfo().getAudittype() == 1) {
            modelChangeLy.setVisibility(View.VISIBLE);
        } else {
            modelChangeLy.setVisibility(View.GONE);
        }
        // For basic company ID 18 the admin avatar also fills the head icon; a null or empty
        // avatar name leaves the icon as the layout has it.
        if (app.getBasicCompanyID() == 18) {
            if (adminBean != null) {
                String avatarName = adminBean.getAvatarName();
                if (avatarName != null && !TextUtils.isEmpty(avatarName)) {
                    String path = app.getAppServerUrl() + "avatar/admin/" + avatarName;
                    Glide.with(mContext).load(path).into(homeIconHead);
                }
            }
        }
        adminInfoLy = (LinearLayout) view.findViewById(R.id.adminInfoLy);   //店铺信息
        // Read here because initCompanyLy, called below, depends on it.
        if (app.getAppConfigMapList().containsKey("showHomeStore")) {
            showAdminLy = Boolean.parseBoolean(app.getAppConfigMapList().get("showHomeStore"));
        } else {
            showAdminLy = false;
        }
        companyHead = (ImageView) view.findViewById(R.id.companyHead);
        companyName = (TextView) view.findViewById(R.id.companyName);
        home_serviceLy = (LinearLayout) view.findViewById(R.id.home_serviceLy);
        home_serviceIcon = (ImageView) view.findViewById(R.id.home_serviceIcon);
        home_telIcon = (GifImageView) view.findViewById(R.id.telIcon);
        // An app flag shows or hides the phone button; its click handler is installed in
        // initClickListener either way.
        if (app.isShowphoneicon()) {
            home_telIcon.setVisibility(View.VISIBLE);
        } else {
            home_telIcon.setVisibility(View.GONE);
        }
        topIconBtn = view.findViewById(R.id.topIconBtn);
        // Hidden until the product list scrolls past the threshold checked in the scroll listener.
        topIconBtn.setVisibility(View.GONE);
        // Needs hintSearchTv, adminInfoLy, companyHead, companyName and home_serviceIcon found
        // above and showAdminLy already set, so it must stay after those lines.
        initCompanyLy();

        contentSmart = (SmartRefreshLayout) view.findViewById(R.id.contentSmart);
        // Pull-to-refresh and load-more of the XRecyclerView itself are off: refreshing is done by
        // homeFragmentSmartRefresh and paging by contentSmart. A view cache of 40 keeps recently
        // scrolled-off cards without rebinding them.
        contentSmart.setEnableRefresh(false);
        contentRecycleview = (XRecyclerView) view.findViewById(R.id.content_recyclerview);
        contentRecycleview.setPullRefreshEnabled(false);
        contentRecycleview.setLoadingMoreEnabled(false);
        contentRecycleview.setItemViewCacheSize(40);
        // Inflated with parentLayout only for layout params and added as the list header, so
        // banners, menus and activity sections scroll together with the products; every header
        // view below is looked up inside it.
        View mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.homenomal_header, parentLayout, false);
        contentRecycleview.addHeaderView(mHeaderView);
        lubotuRlNew = (RelativeLayout) mHeaderView.findViewById(R.id.lubotuRlNew);
        lunboStore1 = (RoundImageView) mHeaderView.findViewById(R.id.lunboStore1);// 轮播图下方店铺添加
        lunboStore2 = (RoundImageView) mHeaderView.findViewById(R.id.lunboStore2);// 轮播图下方店铺添加
        // Company ID 1 uses the second banner inside lubotuRlNew, next to the two store images,
        // and hides the first; other companies use the first banner on its own and hide
        // lubotuRlNew.
        if (app.getBasicCompanyID() == 1) {
            lunbogone = (Banner) mHeaderView.findViewById(R.id.home_lunbobanner);
            home_lunbobanner = (Banner) mHeaderView.findViewById(R.id.home_lunbobanner2);
            lunbogone.setVisibility(View.GONE);
        } else {
            home_lunbobanner = (Banner) mHeaderView.findViewById(R.id.home_lunbobanner);
            lubotuRlNew.setVisibility(View.GONE);
            home_lunbobanner.setVisibility(View.VISIBLE);
        }
        // The youth Banner starts hidden in both layouts; only setBanner shows it again, while
        // getLunboData feeds the ViewPager2 banner set up in initBannerView.
        home_lunbobanner.setVisibility(View.GONE);
        try {
            // Sizing is posted to run after the current layout pass. For company ID 1 a 1080 px
            // screen gives w = (int) 583.2 = 583 and h = (int) (583 * 0.43) = 250, weighted 3 in
            // its row; otherwise a 1080 px width at density 3 becomes 1050 px wide and 1050 * 2.2
            // / 5 = 462 px high, with 5 dp side margins.
            home_lunbobanner.post(new Runnable() {
                @Override
                public void run() {
                    if (app.getBasicCompanyID() == 1) {
                        int screenWidth = DensityUtil.getScreenWidth(mContext);
                        int w = (int) (screenWidth * 0.54);
                        int h = (int) (w * 0.43);
                        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(w, h);
                        bannerParams.setMargins(DensityUtil.dp2px(mContext, 0), 0, DensityUtil.dp2px(mContext, 0), 0);
                        bannerParams.weight = 3.0f;
                        home_lunbobanner.setLayoutParams(bannerParams);
                    } else {
                        int w = home_lunbobanner.getWidth() - DensityUtil.dp2px(mContext, 10);
                        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(w, (int) (w * 2.2f / 5));
                        bannerParams.setMargins(DensityUtil.dp2px(mContext, 5), 0, DensityUtil.dp2px(mContext, 5), 0);
                        home_lunbobanner.setLayoutParams(bannerParams);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        home_nomalgonggaoLy = (LinearLayout) mHeaderView.findViewById(R.id.home_nomalgonggaoLy);
        home_gonggaoTitleLy = (LinearLayout) mHeaderView.findViewById(R.id.home_gonggaoTitleLy);
        home_gonggaoRv = (RecyclerView) mHeaderView.findViewById(R.id.home_gonggaoRv);
        // Notices stay hidden until initData finds notice arguments.
        home_nomalgonggaoLy.setVisibility(View.GONE);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        home_gonggaoRv.setLayoutManager(llm);
        final ItemHomeGonggaoAdapter gonggaoAdapter = new ItemHomeGonggaoAdapter(mContext, homeGonggaoList);
        home_gonggaoRv.setAdapter(gonggaoAdapter);
        // A notice opens its detail page only when showtitle is 1; other values and null make the
        // tap do nothing.
        gonggaoAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object bean, int pos) {
                Notice homeGg = (Notice) bean;
                if (homeGg.getShowtitle() != null && homeGg.getShowtitle() == 1) {
                    GonggaoManageActivity.actionStartToGonggaoDetail(mainActivity, homeGg);
                }
            }
        });
        allCategoryList = mainActivity.getProductCategotyList();
        allCategoryShopList = mainActivity.getCategoryShopList();
        homeCategoryLy = (LinearLayout) mHeaderView.findViewById(R.id.homeCategoryLy);
        homeCategoryLy.setVisibility(View.GONE);
        categoryViewPager = (ViewPager) mHeaderView.findViewById(R.id.categoryViewPager);
        pointsLy = (LinearLayout) mHeaderView.findViewById(R.id.pointsLy);
        pointsLy.setVisibility(View.GONE);
        homeCategoryLy2 = (LinearLayout) mHeaderView.findViewById(R.id.homeCategoryLy2);
        homeCategoryLy2.setVisibility(View.GONE);
        categoryViewPager2 = (ViewPager) mHeaderView.findViewById(R.id.categoryViewPager2);
        storeAdLy = (LinearLayout) mHeaderView.findViewById(R.id.storeAdLy);
        storeAdRv = (RecyclerView) mHeaderView.findViewById(R.id.storeAdRv);
        storeAdLy.setVisibility(View.GONE);
        // Four columns that never scroll by themselves, so vertical drags over the tiles go to the
        // outer list.
        GridLayoutManager manager1 = new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        storeAdRv.setLayoutManager(manager1);
        ItemStoreAdAdapter adAdapter = new ItemStoreAdAdapter(mContext, storeAdList);
        storeAdRv.setAdapter(adAdapter);
        adAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object bean, int pos) {
                // Opens the store of the admin attached to the tapped ad; each ad must carry an
                // admin record.
                TbAdminBean tbAdminBean = ((Lunbotu) bean).getAdmin();
                StoreMainActivity.actionStart(mainActivity, app.getUserInfo(), tbAdminBean.getId());
            }
        });
        // Revealed only by getHospitalList, when getHasDoctorAdmin returns a non-empty list.
        homeDoctorLy = (LinearLayout) mHeaderView.findViewById(R.id.homeDoctorLy);
        homeDoctorLy.setVisibility(View.GONE);
        // 首页活动
        hotImageActivityLy = (LinearLayout) mHeaderView.findViewById(R.id.hotImageActivityLy);
        countDowmTimeLy = (LinearLayout) mHeaderView.findViewById(R.id.countDowmTimeLy);
        hotActivityImg = (RoundImageView) mHeaderView.findViewById(R.id.hotActivityImg);
        hotTimeLy = (LinearLayout) mHeaderView.findViewById(R.id.hotTimeLy);
        hotDayNumber = (TextView) mHeaderView.findViewById(R.id.hotDayNumber);
        hotDiscountDay = (TextView) mHeaderView.findViewById(R.id.hotDiscountDay);
        hotDiscountHourNumber = (TextView) mHeaderView.findViewById(R.id.hotDiscountHourNumber);
        hotDiscountHour = (TextView) mHeaderView.findViewById(R.id.hotDiscountHour);
        hotDiscountMinuteNumber = (TextView) mHeaderView.findViewById(R.id.hotDiscountMinuteNumber);
        hotDiscountMinute = (TextView) mHeaderView.findViewById(R.id.hotDiscountMinute);
        hotDiscountSecondNumber = (TextView) mHeaderView.findViewById(R.id.hotDiscountSecondNumber);
        hotDiscountSecond = (TextView) mHeaderView.findViewById(R.id.hotDiscountSecond);
        imageActivityContent = (TextView) mHeaderView.findViewById(R.id.imageActivityContent);
        // The image activity card, its countdown and the activity sections below all start hidden;
        // getHomeActivityInfo reveals them as its two requests answer.
        hotImageActivityLy.setVisibility(View.GONE);

        singleActivityRl = (RelativeLayout) mHeaderView.findViewById(R.id.singleActivityRl);
        singleActivityTitle = (TextView) mHeaderView.findViewById(R.id.singleActivityTitle);
        singleProductRv = (RecyclerView) mHeaderView.findViewById(R.id.singleProductRv);
        singleActivityRl.setVisibility(View.GONE);

        tejiaChangeLy = (LinearLayout) mHeaderView.findViewById(R.id.tejiaChangeLy);
        // changeView is the layout a TejiaChangeView is built over whenever an auto-discount
        // activity arrives.
        changeView = (View) mHeaderView.findViewById(R.id.tejiaChangeView);
        tejiaChangeLy.setVisibility(View.GONE);

        homeActionLy1 = (LinearLayout) mHeaderView.findViewById(R.id.homeActionLy1);
        homeActionLy1.setVisibility(View.GONE);

        homeActionLy2 = (RelativeLayout) mHeaderView.findViewById(R.id.homeActionLy2);
        homeActionLy2.setVisibility(View.GONE);

        activity2Rv = (RecyclerView) mHeaderView.findViewById(R.id.activity2Rv);

        action_tejiaiLy = (LinearLayout) mHeaderView.findViewById(R.id.action_tejiaiLy);
        action_tejiaiLy.setVisibility(View.GONE);
        action_manjianLy = (LinearLayout) mHeaderView.findViewById(R.id.action_manjianLy);
        action_manjianLy.setVisibility(View.GONE);

        activityTitleLy = (LinearLayout) mHeaderView.findViewById(R.id.activityTitleLy);
        homeActionTheme = (TextView) mHeaderView.findViewById(R.id.homeActionTheme);
        homeActionTextSwitchView = (TextSwitchView) mHeaderView.findViewById(R.id.homeActionTextSwitchView);

        // Pages of this pager are advanced by handler, which a Timer ticks every TIME ms once
        // special-offer pages are built.
        actionViewPager = (WrapContentHeightViewPager) mHeaderView.findViewById(R.id.homeTejiaViewPager);
        actionViewPager.setNoScroll(true);
        homeManjianRv = (RecyclerView) mHeaderView.findViewById(R.id.homeManjianRv);
        homeactionLine = (View) mHeaderView.findViewById(R.id.homeactionLine);
        // The divider between the special-offer and full-reduction blocks shows only when one
        // activity has both.
        homeactionLine.setVisibility(View.GONE);

        // 初始化新的ViewPager2 Banner
        initBannerView(mHeaderView);

        // initRecommondProduct sets the list adapter after the header was added, and
        // initClickListener runs last because its listeners reference views found above.
        initActivity2Rv();
        initRecommondProduct();
        initClickListener();
    }

    /**
     * Finds the ViewPager2 banner in the header and tracks the selected page; the adapter is
     * attached later by setupNewBanner once banner data arrives.
     */
    private void initBannerView(View headerView) {
        // 初始化ViewPager2
        bannerViewPager = headerView.findViewById(R.id.banner_view_pager);
        bannerViewPager.setVisibility(View.VISIBLE);

        // 设置Banner的预加载
        bannerViewPager.setOffscreenPageLimit(2);

        // 设置页面切换监听
        bannerViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Every page change, by swipe or by the auto switch, restarts the wait before the
                // next switch with the duration of the newly selected item.
                currentBannerPosition = position;
                // 重置自动切换定时器
                resetBannerAutoSwitch();
            }
        });
    }

    /**
     * Binds a new banner list to the ViewPager2: items are copied into bannerList, a new
     * BannerPagerAdapter gets the image and video durations and the image URL prefix, and auto
     * switching restarts. An empty or null list hides the pager and leaves the previous adapter
     * and bannerList as they were.
     */
    private void setupNewBanner(List<Lunbotu> imgLocal) {
        if (imgLocal == null || imgLocal.isEmpty()) {
            bannerViewPager.setVisibility(View.GONE);
            return;
        }

        // Cleared and refilled in place; the adapter below is created over this same list object.
        bannerList.clear();
        bannerList.addAll(imgLocal);

        // 图片地址前缀
        String path = app.getAppServerUrl() + "lunbotu/";

        // 创建适配器
        bannerAdapter = new BannerPagerAdapter(mainActivity, bannerList, DEFAULT_IMAGE_DURATION, DEFAULT_VIDEO_DURATION, path);
        bannerAdapter.setBannerClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(Lunbotu lunbotu, int position) {
                handleBannerClick(lunbotu, position);
            }

            @Override
            public void onAutoSwitch(int nextPosition) {
                // 自动切换到下一页
                if (bannerViewPager != null && bannerList.size() > 0) {
                    // Wraps to the start: with 4 items a reported position of 3 gives (3 + 1) % 4
                    // = 0.
                    int next = (nextPosition + 1) % bannerList.size();
                    bannerViewPager.setCurrentItem(next, true);
                }
            }
        });

        // 设置适配器
        bannerViewPager.setAdapter(bannerAdapter);
        // Shown again here because an earlier empty reply may have hidden it.
        bannerViewPager.setVisibility(View.VISIBLE);

        // 设置指示器（如果需要的话）
        setupIndicator(imgLocal.size());

        // 启动自动切换
        startBannerAutoSwitch();
    }

    /**
     * Rejects taps without a logged-in user or with audittype -5, which is treated as not logged
     * in. Video items open fullscreen; otherwise the type picks a product detail, an activity page
     * with type "tejia" or a store page, and any other type does nothing.
     */
    private void handleBannerClick(Lunbotu lunbotu, int position) {
        if (app.getUserInfo() == null) {
            Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (app.getUserInfo().getAudittype() == -5) {
            Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isVideoItem(lunbotu)) {
            String videoUrl = app.getAppServerUrl() + "lunbotu/" + lunbotu.getImgpath();
            // The dialog gets the video URL as its preview image as well.
            String previewImageUrl = videoUrl;
            showFullscreenVideo(videoUrl, previewImageUrl);
        } else if (lunbotu.getImgtype().equals("product")) {
            ProductInfoBean productBtn = lunbotu.getProduct();
            ProductManageActivity.actionStartToProductDetail(mainActivity, app.getUserInfo(), 0, productBtn);
        } else if (lunbotu.getImgtype().equals("activity")) {
            mainActivity.showActionFragment(8, lunbotu.getImgid(), "tejia");
        } else if (lunbotu.getImgtype().equals("advert")) {
            StoreMainActivity.actionStart(mainActivity, app.getUserInfo(), lunbotu.getImgid());
        }
    }

    /**
     * Auto switching is paused while the dialog is open so the banner does not move behind it, and
     * restarts from the current page when the dialog is dismissed.
     */
    private void showFullscreenVideo(String videoUrl, String previewImageUrl) {
        FullscreenVideoDialog dialog = new FullscreenVideoDialog(mainActivity, videoUrl, previewImageUrl);
        dialog.show();
        isBannerAutoPlaying = false;
        stopBannerAutoSwitch();
        dialog.setOnDismissListener(new FullscreenVideoDialog.OnDismissListener() {
            @Override
            public void onDismiss(FullscreenVideoDialog dialog) {
                isBannerAutoPlaying = true;
                startBannerAutoSwitch();
            }
        });
    }

    /**
     * An item counts as a video when its type contains "video" or equals "mp4", or when its path
     * in lower case ends in .mp4, .3gp, .mov, .avi or .mkv; for example path "promo.MP4" with type
     * "image" is a video. Null fields are skipped rather than failing.
     */
    private boolean isVideoItem(Lunbotu lunbotu) {
        if (lunbotu == null) return false;
        if (lunbotu.getImgtype() != null) {
            if (lunbotu.getImgtype().contains("video") || lunbotu.getImgtype().equals("video") || lunbotu.getImgtype().equals("mp4")) {
                return true;
            }
        }
        if (lunbotu.getImgpath() != null) {
            String imgpath = lunbotu.getImgpath().toLowerCase();
            if (imgpath.endsWith(".mp4") || imgpath.endsWith(".3gp") || imgpath.endsWith(".mov") || imgpath.endsWith(".avi") || imgpath.endsWith(".mkv")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels any pending task first so only one switching chain runs, then posts a task that
     * advances one page and reposts itself. Each wait is the duration of the item
     * currentBannerPosition points at: 5000 ms for video, 3000 ms otherwise.
     */
    private void startBannerAutoSwitch() {
        stopBannerAutoSwitch();

        bannerSwitchRunnable = () -> {
            // When playback is off or the list is empty the task ends here without reposting.
            if (isBannerAutoPlaying && bannerList.size() > 0) {
                // With 3 items at position 2 the next item is (2 + 1) % 3 = 0, so the banner
                // loops.
                int nextPosition = (currentBannerPosition + 1) % bannerList.size();
                bannerViewPager.setCurrentItem(nextPosition, true);
                // 根据当前项设置下一次切换的延迟时间
                int delay = getCurrentBannerDuration();
                bannerHandler.postDelayed(bannerSwitchRunnable, delay);
            }
        };

        // 启动初始的自动切换
        int initialDelay = getCurrentBannerDuration();
        // The first wait depends on the item shown when switching starts, so a video at the
        // current position gets 5000 ms before the first move.
        bannerHandler.postDelayed(bannerSwitchRunnable, initialDelay);
    }

    /**
     * Also clears the field, which is how resetBannerAutoSwitch and later checks know switching is
     * stopped.
     */
    private void stopBannerAutoSwitch() {
        if (bannerSwitchRunnable != null) {
            bannerHandler.removeCallbacks(bannerSwitchRunnable);
            bannerSwitchRunnable = null;
        }
    }

    /**
     * Pushes the next switch back to a full duration after a page change, reusing the same task;
     * while stopped or paused it does nothing, so a manual swipe does not start switching by
     * itself.
     */
    private void resetBannerAutoSwitch() {
        if (isBannerAutoPlaying && bannerSwitchRunnable != null) {
            bannerHandler.removeCallbacks(bannerSwitchRunnable);
            int delay = getCurrentBannerDuration();
            bannerHandler.postDelayed(bannerSwitchRunnable, delay);
        }
    }

    /**
     * Falls back to the image duration when the list is empty or the index is past its end, such
     * as index 4 after a reply shrank the list to 2 items. Only the type string counts here, while
     * isVideoItem also checks file extensions.
     */
    private int getCurrentBannerDuration() {
        if (bannerList == null || bannerList.isEmpty() || currentBannerPosition >= bannerList.size()) {
            return DEFAULT_IMAGE_DURATION;
        }

        Lunbotu lunbotu = bannerList.get(currentBannerPosition);
        if (lunbotu.getImgtype() != null && lunbotu.getImgtype().contains("video")) {
            return DEFAULT_VIDEO_DURATION;
        }
        return DEFAULT_IMAGE_DURATION;
    }

    /**
     * Fills the header from adminBean: hot product names rotate in the search hint, and
     * showAdminLy picks between the store header and the service icon. With no admin record the
     * store header is hidden and the service icon keeps its layout visibility.
     */
    private void initCompanyLy() {
        if (adminBean != null) {
            List<String> hotProductList = adminBean.getHotproducts();
            if (hotProductList != null && hotProductList.size() > 0) {
                // The rotation interval of 5000 ms is set only for two or more names; a single
                // name just stays.
                hintSearchTv.setResources(hotProductList);
                if (hotProductList.size() > 1) {
                    hintSearchTv.setTextStillTime(5000);
                }
            }
            if (showAdminLy) {
                String avatarName = adminBean.getAvatarName();
                if (avatarName != null && !TextUtils.isEmpty(avatarName)) {
                    String path = app.getAppServerUrl() + "avatar/admin/" + avatarName;
                    Glide.with(mContext).load(path).into(companyHead);   //加载图片
                }
                companyName.setText(adminBean.getFullname());
                adminInfoLy.setVisibility(View.VISIBLE);
                home_serviceIcon.setVisibility(View.GONE);
            } else {
                adminInfoLy.setVisibility(View.GONE);
                home_serviceIcon.setVisibility(View.VISIBLE);
            }
        } else {
            adminInfoLy.setVisibility(View.GONE);
        }
    }

    /**
     * 设置banner图片滚动布局内容
     *
     * @param imgLocal
     */
    private void setBanner(List<Lunbotu> imgLocal) {
        // An empty or null list hides whichever container this company uses instead of leaving an
        // old banner visible.
        if (imgLocal != null && imgLocal.size() > 0) {

            // 构建图片URL列表
            List<String> imgUrl = new ArrayList<>();
            // URLs are built in the same order as imgLocal, so a clicked position indexes both
            // lists alike.
            String path = app.getAppServerUrl() + "lunbotu/";
            for (Lunbotu bannerBean : imgLocal) {
                imgUrl.add(path + bannerBean.getImgpath());
            }

            // Each image is loaded by Glide with corners rounded by 2 px.
            home_lunbobanner.setAdapter(new BannerImageAdapter<String>(imgUrl) {
                @Override
                public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                    Glide.with(holder.itemView)
                            .load(data)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(2)))
                            .into(holder.imageView);
                }
            });
            home_lunbobanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    Lunbotu lunbotu = imgLocal.get(position);
                    // Same login checks as handleBannerClick; any type other than product,
                    // activity or advert shows the tapped image enlarged through showPhoto.
                    if (app.getUserInfo() == null) {
                        Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                    } else if (app.getUserInfo().getAudittype() == -5) {
                        Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                    } else {
                        if (lunbotu.getImgtype().equals("product")) {
                            ProductInfoBean productBtn = lunbotu.getProduct();
                            ProductManageActivity.actionStartToProductDetail(mainActivity, app.getUserInfo(), 0, productBtn);
                        } else if (lunbotu.getImgtype().equals("activity")) {
                            mainActivity.showActionFragment(8, lunbotu.getImgid(), "tejia");
                        } else if (lunbotu.getImgtype().equals("advert")) {
                            StoreMainActivity.actionStart(mainActivity, app.getUserInfo(), lunbotu.getImgid());
                        } else {
                            mainActivity.showPhoto(home_lunbobanner, imgUrl.get(position));
                        }
                    }

                }
            });
            // Company ID 1 rotates pages around the Y axis and waits 8500 ms per page; others wait
            // 3500 ms.
            if (app.getBasicCompanyID() == 1) {
                home_lunbobanner.setPageTransformer(new RotateYTransformer());
                home_lunbobanner.setIndicator(new CircleIndicator(getContext())).setLoopTime(8500);
            } else {
                home_lunbobanner.setIndicator(new CircleIndicator(getContext())).setLoopTime(3500);
            }
            home_lunbobanner.setIndicatorGravity(1);
            // Company ID 1 reveals the row that holds both the banner and the store images; others
            // reveal the banner alone.
            if (app.getBasicCompanyID() == 1) {
                lubotuRlNew.setVisibility(View.VISIBLE);
            } else {
                home_lunbobanner.setVisibility(View.VISIBLE);
            }
        } else {
            if (app.getBasicCompanyID() == 1) {
                lubotuRlNew.setVisibility(View.GONE);
            } else {
                home_lunbobanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Categories per page of the first category grid, laid out as two rows of mPageSize / 2 = 5
     * columns.
     */
    private int mPageSize = 10;

    /**
     * Splits the product categories into pages of mPageSize, building one GridView per page, one
     * dot per page and a pager over them; a tap opens the category screen with the item's index in
     * the whole list.
     */
    private void updateChannelType(final List<CategoryBean> listChannelInfo) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        currentPage = 0;
        // 23 categories give ceil(23 / 10) = 3 pages and 3 dots; the dot row shows only with two
        // or more pages.
        totalPage = (int) Math.ceil(listChannelInfo.size() * 1.0 / mPageSize);
        if (totalPage >= 2) {
            pointsLy.setVisibility(View.VISIBLE);
        } else {
            pointsLy.setVisibility(View.GONE);
        }
        viewPagerList = new ArrayList<View>();
        int height = 150;
        int numColums = mPageSize / 2;
        for (int i = 0; i < totalPage; i++) {
            // Five or fewer categories fit one row, so the pager shrinks from 150 dp to 75 dp; the
            // test looks at the whole list, not at the current page.
            if (listChannelInfo.size() <= numColums) {
                height = 75;
            }
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, height));
            ll.topMargin = 10;
            categoryViewPager.setLayoutParams(ll);
            GridView gridView = (GridView) inflater.inflate(R.layout.gridviewlayout, categoryViewPager, false);
            gridView.setNumColumns(numColums);
            HomeCategoryAdapter gridAdapter = new HomeCategoryAdapter(mainActivity, listChannelInfo, i,
                    mPageSize, new HomeCategoryAdapter.ItemClickListener() {
                @Override
                public void OnItemClick(int position) {
                    // The adapter position is taken as a position within the page: position 3 on
                    // page 1 opens category 3 + 1 * 10 = 13.
                    int cIndex = position + currentPage * mPageSize;
                    mainActivity.showCategoryFragment(listChannelInfo, cIndex);
                }
            });
            gridView.setAdapter(gridAdapter);
            viewPagerList.add(gridView);
        }

        ivPoints = new ImageView[totalPage];
        pointsLy.removeAllViews();
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView point = new ImageView(mContext);
            // Each dot is 6 by 6 px with 5 px side margins; the first starts focused, matching
            // page 0.
            ViewGroup.LayoutParams ivl = new ViewGroup.LayoutParams(6, 6);
            point.setLayoutParams(ivl);
            if (i == 0) {
                point.setBackgroundResource(R.drawable.point_focused);
            } else {
                point.setBackgroundResource(R.drawable.point_unfocused);
            }
            ivPoints[i] = point;
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.leftMargin = 5;
            layout.rightMargin = 5;
            pointsLy.addView(point, layout);
        }
        // A new adapter over the rebuilt page list is set on every call, replacing earlier pages.
        categoryViewPager.setAdapter(new ViewPaperAdapter(viewPagerList, mContext));
        categoryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setImageBackground(position);
                // currentPage is shared with the second category pager, whose listener writes it
                // too; the click index above reads it.
                currentPage = position;
                Logger.i("currentPage==" + currentPage);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private int currentPage;
    private int totalPage;

    // 更新分类信息
    private void updateChannelType2(final List<CategoryHome> listinfo) {
        // Shows the home menu entries in one five-column page; the click handler picks a menu
        // screen by words contained in the entry name. It also records the invite entry in
        // yaoqingCt and the points entry in app.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int colums = listinfo.size();
        int mPageSize = colums * 2;
        int numColumns = mPageSize / 2;
        viewPagerList = new ArrayList<View>();
        int height = 150;
        // Five or fewer entries fit one row, so the pager is 75 dp high instead of 150 dp.
        if (listinfo.size() <= 5) {
            height = 75;
        }
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, height));
        ll.topMargin = DensityUtil.dp2px(mContext, 5);
        categoryViewPager2.setLayoutParams(ll);
        GridView gridView = (GridView) inflater.inflate(R.layout.gridviewlayout, categoryViewPager2, false);
        // The grid is fixed at five columns whatever the entry count; mPageSize here is twice the
        // entry count and is handed to the adapter.
        gridView.setNumColumns(5);
        // 取到邀请有奖icon
        yaoqingCt = null;
        // The loop keeps the last match, so with two names containing 邀请 the later one wins.
        for (int y = 0; y < listinfo.size(); y++) {
            if (listinfo.get(y).getName().contains("邀请")) {
                yaoqingCt = listinfo.get(y);
            }
        }
        HomeCategoryAdapter2 gridAdapter = new HomeCategoryAdapter2(mainActivity, listinfo, 0, mPageSize,
                new HomeCategoryAdapter2.ItemClickListener() {
                    @Override
                    public void OnItemClick(int position) {
                        // The order of tests decides the target: 团购 and 常购 both open
                        // FRAGMENT_OFTENBUY, and 抽奖 and 双倍积分 are tested before 积分, so 积分抽奖 opens
                        // the lottery and 双倍积分 the double-points screen rather than the points
                        // screen. Names matching nothing open a product list.
                        if (listinfo.get(position).getName().contains("团购")) {
                            HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_OFTENBUY, app.getBasicCompanyID(), listinfo.get(position));
                        } else if (listinfo.get(position).getName().contains("常购")) {
                            HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_OFTENBUY, app.getBasicCompanyID(), listinfo.get(position));
                        } else if (listinfo.get(position).getName().contains("抽奖")) {
                            HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_CHOUJIANG, app.getBasicCompanyID(), listinfo.get(position));
                        } else if (listinfo.get(position).getName().contains("双倍积分")) {
                            HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_DOUBLEINTEGRAL, app.getBasicCompanyID(), listinfo.get(position));
                        } else if (listinfo.get(position).getName().contains("积分")) {
                            HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_JIFEN, app.getBasicCompanyID(), listinfo.get(position));
                        } else if (listinfo.get(position).getName().contains("邀请")) {
                            HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_YAOQING, app.getBasicCompanyID(), listinfo.get(position));
                        } else if (listinfo.get(position).getName().contains("领券中心")) {
                            HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_GETCOUPON, app.getBasicCompanyID(), listinfo.get(position));
                        } else {
                            HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_PRODUCTLIST, app.getBasicCompanyID(), listinfo.get(position));
                        }
                    }
                });
        gridView.setAdapter(gridAdapter);
        // app receives the last entry whose name contains 积分, which may also be one such as 积分抽奖
        // or one holding 双倍积分.
        for (int j = 0; j < listinfo.size(); j++) {
            if (listinfo.get(j).getName().contains("积分")) {
                app.setJifenCategory(listinfo.get(j));
            }
        }
        viewPagerList.add(gridView);
        categoryViewPager2.setAdapter(new ViewPaperAdapter(viewPagerList, mContext));
        categoryViewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Shares ivPoints and currentPage with the first category pager.
                setImageBackground(position);
                currentPage = position;
                Logger.i("currentPage==" + currentPage);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Needs ivPoints from updateChannelType; an index past the last dot leaves all of them
     * unfocused.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.drawable.point_focused);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.point_unfocused);
            }
        }
    }

    /**
     * Two-column grid over activityList; the item tap and the adapter's inner view tap both open
     * the activity page with type "". The activity reply fills the list later and notifies this
     * adapter.
     */
    private void initActivity2Rv() {
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        activity2Rv.setLayoutManager(manager);
        ItemHomeActivityAdapter adapter = new ItemHomeActivityAdapter(mContext, activityList);
        adapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object bean, int pos) {
                ActivityData activity = (ActivityData) bean;
                mainActivity.showActionFragment(8, activity.getId(), "");
            }
        });
        adapter.setOnViewClickListener(new ItemHomeActivityAdapter.onViewClickListener() {
            @Override
            public void OnClick(ActivityData activity, int pos) {
                mainActivity.showActionFragment(8, activity.getId(), "");
            }
        });
        activity2Rv.setAdapter(adapter);
    }

    /**
     * Holds activities whose maindiscount is 0, rebuilt on each non-empty activity reply; as a
     * field initialiser it exists before initView builds the grid.
     */
    List<ActivityData> activityList = new ArrayList<>();
    private List<ProductInfoBean> recommendProductList = new ArrayList<>();
    /**
     * Page of products requested next: 1 replaces the list, higher pages append, and a failed
     * request steps it back by one.
     */
    int loadPage = 1;

    /**
     * 加载推荐产品
     */
    private void initRecommondProduct() {
        // Configures the product adapter once, from the state at creation: prices show with no
        // user or with audittype 1, and points show for companies other than ID 1 using the
        // admin's store points, which needs an admin record. The list uses a two-column staggered
        // grid.
        productShowViewAdapter = new ItemProductShowViewAdapter(mContext, recommendProductList);
        productShowViewAdapter.setUser(app.getUserInfo());
        productShowViewAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void onItemViewClick(ProductInfoBean bean, int position) {
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, bean);
            }

            @Override
            public void updateItemNotifyItem(int position) {

                // The adapter asks for a single card to be rebound through the list view rather
                // than notifying itself.
                contentRecycleview.notifyItemChanged(position);
            }

        });
        if (app.getUserInfo() == null || app.getUserInfo().getAudittype() == 1) {
            productShowViewAdapter.setShowPrice(true);
        } else {
            productShowViewAdapter.setShowPrice(false);
        }
        productShowViewAdapter.setShowType(1);
        productShowViewAdapter.setShowscqy(app.isMergeCompany());
        productShowViewAdapter.setHomeShow(true);
        if (app.getBasicCompanyID() != 1) {
            productShowViewAdapter.setShowJifen(true);
            productShowViewAdapter.setStoreIntegral(app.getAdminBean().getStoreIntegral());
        }
        productShowViewAdapter.setSupportBuy(app.isSupportBuy());
        productShowViewAdapter.setHidehomeaddcart(app.isHidehomeaddcart());
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        contentRecycleview.setLayoutManager(staggeredGridLayoutManager);
        StaggerDecoration decor = new StaggerDecoration();
        contentRecycleview.addItemDecoration(decor);
        productShowViewAdapter.notifyDataSetChanged();
        contentRecycleview.setAdapter(productShowViewAdapter);
    }

    /**
     * Delivered on the main thread by EventBus; reloads only the activity sections, with the
     * loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventofUpdataHome eventofUpdataHome) {
        getHomeActivityInfo(true);
    }

    /**
     * Switching restarts only once a banner adapter exists, that is after a non-empty banner
     * reply.
     */
    @Override
    public void onResume() {
        super.onResume();
        isBannerAutoPlaying = true;
        if (bannerAdapter != null) {
            startBannerAutoSwitch();
        }
    }

    /**
     * Installs every click, refresh and scroll listener. The app bar listener animates the search
     * box, title and background; two scroll listeners pause image loading and toggle the
     * back-to-top button; the refresh listeners reload activities and products.
     */
    private void initClickListener() {
        homeDoctorLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoctorManageActivity.actionStart(mainActivity, 0);
            }
        });
        home_gonggaoTitleLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GonggaoManageActivity.actionStartToGonggaoList(mainActivity);
            }
        });

        hotImageActivityLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageActivity is null until the image activity reply arrives, so early taps do
                // nothing.
                if (imageActivity != null)
                    mainActivity.showActionFragment(8, imageActivity.getId(), "");
            }
        });

        home_telIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Several numbers may be stored comma-separated: a value "a,b" offers both in a
                // chooser, while a single number opens the dialer at once. ACTION_DIAL only fills
                // in the dialer, so no call permission is needed. An empty phone value shows a
                // toast instead.
                if (adminBean != null) {
                    String phone = adminBean.getPhone();
                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(mContext, "商家未维护联系电话", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    List<String> contact = Arrays.asList(phone.split(","));
                    if (contact.size() == 1) {
                        Intent phoneIntent = new Intent();
                        phoneIntent.setAction(Intent.ACTION_DIAL);
                        phoneIntent.setData(Uri.parse("tel:" + contact.get(0)));
                        startActivity(phoneIntent);
                    } else {
                        CharListTypePopup popup = new CharListTypePopup(mainActivity, "选择电话", contact);
                        popup.showAtLocation(home_telIcon, Gravity.BOTTOM, 0, navigationBarHeight);

                        // 弹窗打开后背景变暗
                        CommonUtil.bgAlpha(mainActivity, 0.3f);
                        popup.setSelectListener(new CharListTypePopup.onReasonContentSelect() {
                            @Override
                            public void onSelect(String str) {
                                //  点击拨打电话
                                Intent phoneIntent = new Intent();
                                phoneIntent.setAction(Intent.ACTION_DIAL);
                                phoneIntent.setData(Uri.parse("tel:" + str));
                                startActivity(phoneIntent);
                            }
                        });
                        // 设置弹出窗口的关闭监听器
                        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // 弹窗退出，恢复背景
                                CommonUtil.bgAlpha(mainActivity, 1f);
                            }
                        });
                    }
                }
            }
        });
        homeFragmentSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Activities reload without the dialog; loadPage goes back to 1 before
                // LoadProduct, which reads it, so the list is replaced rather than appended.
                getHomeActivityInfo(false);
                loadPage = 1;
                LoadProduct(false);
            }
        });
        contentSmart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number moves before the request; LoadProduct steps it back if the
                // request fails, so the same page is asked again next time.
                loadPage++;
                LoadProduct(false);
            }
        });

        homeAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. On a 1080 px screen at density 3, offset -100 gives width 1020 - 160
                // = 860 px and left margin 60 + 100 = 160 px; at -150 the width reaches the 780 px
                // floor and the margin is capped at 168 px.
                if (appBarScrollingY != verticalOffset) {
                    float left_width = LL_SEARCH_MAX_WIDTH + verticalOffset * 1.6f;//搜索框
                    if (left_width < LL_SEARCH_MIN_WIDTH) {
                        left_width = LL_SEARCH_MIN_WIDTH;
                    }

                    if (left_width < LL_SEARCH_MIN_WIDTH) {
                        left_width = LL_SEARCH_MIN_WIDTH;
                    }
                    // Computed in int arithmetic before becoming a float: offset -10 gives 26 *
                    // 255 / 36 = 184, the title is fully transparent at -36, and lower offsets
                    // give negatives that are clamped to 0.
                    float color_alpha = (verticalOffset + 36) * 255 / 36;
                    if (color_alpha < 0) {
                        color_alpha = 0;
                    }
                    search_tv_title.setTextColor(search_tv_title.getTextColors().withAlpha((int) color_alpha));
                    float left_margin = LL_SEARCH_LEFT - verticalOffset;
                    if (left_margin > LL_SEARCH_MAX_LEFT) {
                        left_margin = LL_SEARCH_MAX_LEFT;
                    }
                    if (left_margin < LL_SEARCH_LEFT) {
                        left_margin = LL_SEARCH_LEFT;
                    }
                    searchLayoutParams.width = (int) (left_width);
                    searchLayoutParams.leftMargin = (int) (left_margin);
                    search_ll_search.setLayoutParams(searchLayoutParams);
                    appBarScrollingY = verticalOffset;
                    // Without the store header the background moves up 4.5 px per px of collapse,
                    // so at density 3 offset -40 gives 300 - 180 = 120 px; with the store header
                    // it moves one to one, giving 260 px.
                    if (!showAdminLy) {
                        ViewGroup.MarginLayoutParams topMg = (ViewGroup.MarginLayoutParams) mainbg.getLayoutParams();
                        topMg.topMargin = (int) (DensityUtil.dp2px(mContext, 100) + verticalOffset * 4.5);
                        mainbg.setLayoutParams(topMg);
                    } else {
                        ViewGroup.MarginLayoutParams topMg = (ViewGroup.MarginLayoutParams) mainbg.getLayoutParams();
                        topMg.topMargin = DensityUtil.dp2px(mContext, 100) + verticalOffset;
                        mainbg.setLayoutParams(topMg);
                    }
                }
            }
        });

        homeSearchLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the product search for the screen company with empty text.
                SearchTitleActivity.actionStart(mainActivity, app.getScreenCompanyID(), "", "search_product", 0, 0);
            }
        });
        modelChangeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a mode change with modelType 1; whichever subscriber receives
                // EventOfChangeScreen performs the switch.
                EventOfChangeScreen event = new EventOfChangeScreen();
                event.modelType = 1;
                EventBus.getDefault().post(event);
            }
        });
        adminInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminManageActivity.actionStart(mainActivity, 0);
            }
        });
        home_serviceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both service buttons apply the same checks: no admin record makes the tap do
                // nothing, and a missing user or audittype -5 gets a toast instead of the customer
                // service screen.
                if (adminBean != null) {
                    if (app.getUserInfo() == null) {
                        Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (app.getUserInfo().getAudittype() == -5) {
                        Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CustomerActivity.actionStart(mainActivity, adminBean, null, null);
                }
            }
        });
        home_serviceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adminBean != null) {
                    if (app.getUserInfo() == null) {
                        Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (app.getUserInfo().getAudittype() == -5) {
                        Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CustomerActivity.actionStart(mainActivity, adminBean, null, null);
                }
            }
        });
        //监听列表的滑动状态
        contentRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //停止滚动时恢复图片加载
                    Glide.with(mContext).resumeRequests();
                } else {
                    //滚动时暂停图片加载
                    Glide.with(mContext).pauseRequests();
                }
            }
        });
        contentRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the list's total scroll offset rather than dy, so the button state stays
                // right after jumps such as scrollToPosition; 5500 px is the threshold in both
                // directions.
                scrollDyCounter = contentRecycleview.computeVerticalScrollOffset();
                if (scrollDyCounter >= 5500) {
                    if (topIconBtn.getVisibility() == View.GONE) {
                        topIconBtn.setVisibility(View.VISIBLE);
                    }
                }
                if (scrollDyCounter < 5500) {
                    if (topIconBtn.getVisibility() == View.VISIBLE) {
                        topIconBtn.setVisibility(View.GONE);
                    }
                }
            }
        });
        topIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding the app bar along with scrolling to the first item returns the search
                // box to its full width.
                homeAppbar.setExpanded(true);
                contentRecycleview.scrollToPosition(0);  // 回到顶部
            }
        });
        // A tap on the row outside its tiles opens the full store list; tile taps are handled by
        // the adapter listener in initView.
        storeAdLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mainActivity, StoreListShowActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Last vertical scroll offset of the product list in px, compared with the back-to-top
     * threshold.
     */
    float scrollDyCounter;

    /**
     * Starts loading after initView: notices come from the fragment arguments, then banner, store
     * ads for company ID 1, the doctor entry, activities, menu categories and the first product
     * page are requested. It needs initView to have run, since it uses the adapters set there.
     */
    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // Cleared first so a repeated initData does not keep popups queued by an earlier load.
        homePopupList.clear();
        if (bundle != null) {
            // Unchecked cast of the serialized "notice" argument; a missing key leaves the notice
            // section hidden.
            List<Notice> gonggaos = (List<Notice>) bundle.getSerializable("notice");
            if (gonggaos != null) {
                for (Notice g : gonggaos) {
                    if (homeGonggaoList.size() < 2) {
                        homeGonggaoList.add(g);
                    } else {
                        break;
                    }
                }
                home_gonggaoRv.getAdapter().notifyDataSetChanged();
                home_nomalgonggaoLy.setVisibility(View.VISIBLE);
                // Only the first notice can supply a popup, and only when it has a popup image and
                // no popup has been shown yet.
                if (!TextUtils.isEmpty(gonggaos.get(0).getPopuppath())) {
                    if (showTime == 0) {
                        String path = app.getAppServerUrl() + "lunbotu/" + gonggaos.get(0).getPopuppath();
                        HomePopup homePopup = new HomePopup();
                        homePopup.setImageUrl(path);
                        homePopup.setPopupName("公告弹窗");
                        homePopup.setPopupType("notice");
                        homePopupList.add(homePopup);
                    }
                }
            }
        }

        // These requests answer in any order. LoadProduct picks the popup when a product page
        // arrives, so only candidates already queued by then take part.
        getLunboData();
        if (app.getBasicCompanyID() == 1) {
            getStoreAdData();
        }
        getHospitalList();
        getHomeActivityInfo(true);

        updateCategoty();

        loadPage = 1;
        LoadProduct(true);
    }

    // 轮播banner，type=main,type=popup
    private void getLunboData() {
        // Fetches banner items for the current admin and user (user id 0 when logged out) and
        // sorts them. For company ID 1 adverts go to the two store images, popup items become
        // HomePopup candidates and the rest feed the banner; other companies use every non-popup
        // item as a banner and ignore popups. No admin record skips the request.
        TbAdminBean adminBean = app.getAdminBean();
        UserBean user = app.getUserInfo();
        int userId = 0;
        if (user != null) {
            userId = user.getId();
        }
        if (adminBean != null) {
            HttpDataRequest.getLunbotuData(adminBean.getId(), userId, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int id) {
                    JsonResultData jrd = JSON.parseObject(response, JsonResultData.class);
                    if (jrd.getState() == 1) {
                        List<Lunbotu> adverList = new ArrayList<>();
                        List<Lunbotu> imgLocal = new ArrayList<>(); //轮播图
                        List<Lunbotu> allLunbotu = JSON.parseArray(jrd.getData(), Lunbotu.class);
                        for (Lunbotu lbt : allLunbotu) {
                            // For company ID 1 the type tests run in this order: exactly "advert",
                            // then anything without "popup", then popup items that have an image
                            // path; a popup item without a path is dropped.
                            if (app.getBasicCompanyID() == 1) {
                                if (lbt.getImgtype().equals("advert")) {
                                    adverList.add(lbt);
                                } else if (!lbt.getImgtype().contains("popup")) {
                                    imgLocal.add(lbt);
                                } else if (lbt.getImgtype().contains("popup") && !TextUtils.isEmpty(lbt.getImgpath())) {
                                    String path = app.getAppServerUrl() + "lunbotu/" + lbt.getImgpath();
                                    HomePopup homePopup = new HomePopup();
                                    homePopup.setImageUrl(path);
                                    homePopup.setPopupName(lbt.getName());
                                    // No user or audittype -5 sees only registration coupon popups:
                                    // "popupcou" items whose name contains 注册. All other users get
                                    // product popups that carry a product, invite popups (name
                                    // contains 邀请), and coupon popups whose name does not contain
                                    // 注册. The invite check runs first, so a name holding both
                                    // words counts as an invite.
                                    if (user == null || user.getAudittype() == -5) {
                                        if (lbt.getImgtype().equals("popupcou") && lbt.getName().contains("注册")) {
                                            homePopup.setPopupType("coupon");
                                            homePopup.setPopupLinkId(lbt.getImgid());
                                            homePopupList.add(homePopup);
                                        }
                                    } else {
                                        if (lbt.getImgtype().equals("popuppro")) {
                                            if (lbt.getProduct() != null) {
                                                homePopup.setPopupType("product");
                                                homePopup.setProduct(lbt.getProduct());
                                                homePopup.setPopupLinkId(lbt.getImgid());
                                                homePopupList.add(homePopup);
                                            }
                                        } else if (lbt.getImgtype().equals("popupcou")) {
                                            if (lbt.getName().contains("邀请")) {
                                                homePopup.setPopupType("yaoqing");
                                                homePopup.setPopupLinkId(lbt.getImgid());
                                                homePopupList.add(homePopup);
                                            } else {
                                                if (!lbt.getName().contains("注册")) {
                                                    homePopup.setPopupType("coupon");
                                                    homePopup.setPopupLinkId(lbt.getImgid());
                                                    homePopupList.add(homePopup);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (!lbt.getImgtype().contains("popup")) {
                                    imgLocal.add(lbt);
                                }
                            }

                        }
                        if (app.getBasicCompanyID() == 1) {
                            if (adverList.size() > 0) {
                                // Two distinct random adverts when there are at least two; with
                                // exactly one, both store images show it and open the same store.
                                randomAdvertList = getAdverList2(adverList);
                                String storeAdImg2Path = app.getAppServerUrl() + "lunbotu/";
                                // An empty image path on the first pick leaves the first store
                                // image unchanged, and for a single advert the second one as well.
                                if (!TextUtils.isEmpty(randomAdvertList.get(0).getImgpath())) {
                                    Glide.with(mContext).load(storeAdImg2Path + randomAdvertList.get(0).getImgpath()).into(lunboStore1);
                                    lunboStore1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            StoreMainActivity.actionStart(mainActivity, app.getUserInfo(), randomAdvertList.get(0).getImgid());
                                        }
                                    });
                                    if (randomAdvertList.size() == 1) {
                                        Glide.with(mContext).load(storeAdImg2Path + randomAdvertList.get(0).getImgpath()).into(lunboStore2);
                                        lunboStore2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                StoreMainActivity.actionStart(mainActivity, app.getUserInfo(), randomAdvertList.get(0).getImgid());
                                            }
                                        });
                                    }
                                }
                                // The second store image gets the second pick when its path is not
                                // empty.
                                if (randomAdvertList.size() > 1) {
                                    if (!TextUtils.isEmpty(randomAdvertList.get(1).getImgpath())) {
                                        Glide.with(mContext).load(storeAdImg2Path + randomAdvertList.get(1).getImgpath()).into(lunboStore2);
                                        lunboStore2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                StoreMainActivity.actionStart(mainActivity, app.getUserInfo(), randomAdvertList.get(1).getImgid());
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        // Runs for every company, so all of them get the ViewPager2 banner; an
                        // empty imgLocal hides it.
                        setupNewBanner(imgLocal);
                    }
                }

                @Override
                public void error(Call call, Exception e, int id) {
                    // A failure only logs; the banner keeps whatever it showed.
                    Logger.e("aaa");
                }
            });
        }
        // Queued at once, before the banner reply, whenever the user still has registration
        // coupons; getRandomPopup then prefers it over every other candidate.
        if (user != null && user.getRegisterCouponList() != null && user.getRegisterCouponList().size() > 0) {
            HomePopup homePopup = new HomePopup();
            homePopup.setPopupType("registercoupon");
            homePopupList.add(homePopup);
        }
    }

    /**
     * Fetches store ads for the basic company, refills storeAdList in place and shows the tile row
     * only for company ID 1 with at least one ad. A failure leaves the row as it was.
     */
    private void getStoreAdData() {
        HttpDataRequest.getAdShopData(app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData jrd = JSON.parseObject(response, JsonResultData.class);
                if (jrd.getState() == 1) {
                    List<Lunbotu> storeAdList2 = JSON.parseArray(jrd.getData(), Lunbotu.class);
                    storeAdList.clear();
                    storeAdList.addAll(storeAdList2);
                    storeAdRv.getAdapter().notifyDataSetChanged();
                    if (app.getBasicCompanyID() == 1) {
                        if (storeAdList.size() > 0) {
                            storeAdLy.setVisibility(View.VISIBLE);
                        } else {
                            storeAdLy.setVisibility(View.GONE);
                        }
                    } else {
                        storeAdLy.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Showing the fragment again restarts banner switching when a banner adapter exists; hiding it
     * only logs and leaves switching as it is.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.e("hidden==" + hidden);
        if (!hidden) {
            isBannerAutoPlaying = true;
            if (bannerAdapter != null) {
                startBannerAutoSwitch();
            }
        }
    }

    /**
     * Picks two different adverts at random, rerolling the second until it differs from the first;
     * with 5 adverts it might return items 3 and 0. A single advert is returned alone, and an
     * empty list gives an empty result.
     */
    private List<Lunbotu> getAdverList2(List<Lunbotu> adverList) {
        List<Lunbotu> adver = new ArrayList<>();
        Random random = new Random();
        if (adverList.size() >= 2) {
            int randomNumber1 = random.nextInt(adverList.size());
            int randomNumber2;
            do {
                randomNumber2 = random.nextInt(adverList.size());
            } while (randomNumber2 == randomNumber1);
            adver.add(adverList.get(randomNumber1));
            adver.add(adverList.get(randomNumber2));
        } else if (adverList.size() == 1) {
            adver.add(adverList.get(0));
        }
        return adver;
    }

    /**
     * Chooses the single home popup to show. A "registercoupon" entry is looked for first.
     * Otherwise, when an earlier choice is stored and more than one popup is queued, the popups
     * are tried from a random one on, and the first whose link id differs from the stored one is
     * taken; when all share the stored id, the last one tried is. The list must not be empty, and
     * the stored value must parse as an int.
     */
    private HomePopup getRandomPopup(List<HomePopup> homePopups) {
        Random random = new Random();
        int popupIndex = 0;
        // The first registration coupon popup is taken; without one popupIndex stays 0.
        for (int a = 0; a < homePopups.size(); a++) {
            if ("registercoupon".equals(homePopups.get(a).getPopupType())) {
                popupIndex = a;
                break;   //  注册优惠券弹窗优先
            }
        }
        String lastShowId = SharedPreferencesData.getInstance(mContext).getData("homePopup");
        // Example: stored id "7" and link ids [7, 9, 7]; with random start 2, index 2 (7) and
        // index 0 (7) are passed over and index 1 (9) is chosen. A single queued popup is chosen
        // even if it matches.
        if (!"registercoupon".equals(homePopups.get(popupIndex).getPopupType()) && !TextUtils.isEmpty(lastShowId)) {
            if (homePopups.size() > 1) {
                int first = random.nextInt(homePopups.size());
                for (int a = 0; a < homePopups.size(); a++) {
                    popupIndex = (first + a) % homePopups.size();
                    if (homePopups.get(popupIndex).getPopupLinkId() != Integer.parseInt(lastShowId)) {
                        break;
                    }
                }
            }
        }
        // The chosen link id is stored for the next call, which then tries to avoid it.
        SharedPreferencesData.getInstance(mContext).saveData("homePopup", homePopups.get(popupIndex).getPopupLinkId() + "");
        return homePopups.get(popupIndex);
    }

    /**
     * Rebuilds both category areas. The product category pager uses data already held; the home
     * menu needs a logged-in user whose audittype is not -5 and is loaded from the server for the
     * current admin, which must exist.
     */
    public void updateCategoty() {
        TbAdminBean adminBean = app.getAdminBean();
        if (app.isHideProductCategory()) {
            homeCategoryLy.setVisibility(View.GONE);
        } else {
            if (allCategoryList != null && allCategoryList.size() > 0) {
                updateChannelType(allCategoryList);
                homeCategoryLy.setVisibility(View.VISIBLE);
            } else {
                homeCategoryLy.setVisibility(View.GONE);
            }
        }

        homeCategorys.clear();
        // Both login checks toast and return before the request, so the home menu stays as it was,
        // hidden since initView unless an earlier call showed it.
        if (app.getUserInfo() == null) {
            Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (app.getUserInfo().getAudittype() == -5) {
            Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpDataRequest.getHomeCategorys(adminBean.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);

                // A failed state or empty data hides the menu row; a request error leaves it as it
                // was.
                if (jsonResultData.getState() == 1 && !TextUtils.isEmpty(jsonResultData.getData())) {
                    List<CategoryHome> list = JSON.parseArray(jsonResultData.getData(), CategoryHome.class);
                    if (list != null && list.size() > 0) {
                        // Known names get a local icon, and 团购 also tells app there is a group
                        // activity. 双倍积分 is matched by contains, all other names exactly;
                        // unmatched entries get no local icon here.
                        for (CategoryHome hc : list) {
                            if (hc.getName().equals("团购")) {
                                app.setHasGroupActivity(true);
                                hc.setLocalResourceId(R.drawable.cat10);
                            } else if (hc.getName().equals("常购商品")) {
                                hc.setLocalResourceId(R.drawable.cat1);
                            } else if (hc.getName().equals("特惠商品")) {
                                hc.setLocalResourceId(R.drawable.cat2);
                            } else if (hc.getName().equals("热卖商品")) {
                                hc.setLocalResourceId(R.drawable.cat3);
                            } else if (hc.getName().contains("双倍积分")) {
                                hc.setLocalResourceId(R.drawable.cat20);
                            } else if (hc.getName().equals("积分换购")) {
                                hc.setLocalResourceId(R.drawable.cat4);
                            } else if (hc.getName().equals("邀请有奖")) {
                                hc.setLocalResourceId(R.drawable.cat5);
                            }else if (hc.getName().equals("积分抽奖")) {
                                hc.setLocalResourceId(R.drawable.zhuanpanicon);
                            }  else if (hc.getName().equals("领券中心")) {
                                hc.setLocalResourceId(R.drawable.cat6);
                            }
                            homeCategorys.add(hc);
                        }
                        // homeCategorys itself is handed over, so the menu's click handler reads
                        // this list; a later updateCategoty clears it in place.
                        updateChannelType2(homeCategorys);
                        homeCategoryLy2.setVisibility(View.VISIBLE);
                    } else {
                        homeCategoryLy2.setVisibility(View.GONE);
                    }
                } else {
                    homeCategoryLy2.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Attempts of the activity request since the last success; getHomeActivityInfo raises it on
     * each call that passes the login checks and a success resets it to 0.
     */
    int count = 0;

    /**
     * Loads the image activity card and the activity sections with two parallel requests, only for
     * a user whose audittype is 1. The second reply sorts activities into ordinary ones, one
     * auto-discount activity and one main-discount activity, builds the matching sections and
     * queues activity popups; a failed second request retries itself.
     */
    private void getHomeActivityInfo(boolean showloading) {
        if (showloading) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        }
        // The dialog is shown before the checks, so each early return closes it again.
        if (app.getUserInfo() == null) {
            LoadingDialogUtil.getInstance().closeLoadingDialog();
            return;
        }
        if (app.getUserInfo().getAudittype() != 1) {
            LoadingDialogUtil.getInstance().closeLoadingDialog();
            return;
        }
        // The pager flip counter restarts at 0 and pending flip messages are dropped, so the next
        // tick shows page 0; an earlier Timer keeps ticking until a new one replaces it.
        itemPosition = 0;
        handler.removeCallbacksAndMessages(null);
        int screenCompanyId = app.getBasicCompanyID();
        // The first call makes it 1 and each failure retries while it is below 5, so a run of
        // failures sends five requests before giving up.
        count++;
        HttpDataRequest.getImageActivity(app.getBasicCompanyID(), app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    // Kept in imageActivity for the card's click handler; a successful reply whose
                    // data parses to null leaves the previous activity and card unchanged.
                    ActivityData activityData = JSON.parseObject(jsonResultData.getData(), ActivityData.class);
                    if (activityData != null) {
                        imageActivity = activityData;
                        String endTime = activityData.getEnddate();
                        // The countdown runs only when an end date is present and showcountdown is
                        // 1; otherwise the timer row and the text are hidden while the image still
                        // shows.
                        if (!TextUtils.isEmpty(endTime) && activityData.getShowcountdown() != null && activityData.getShowcountdown() == 1) {
                            imageActivityEndTime = endTime;  //活动时间
                            // The end time is stored before the first message because
                            // updateImageActivityTime reads it on the very first tick.
                            // A chain started by an earlier reply is dropped first, so only one ticks.
                            imageActivityTimeHandler.removeCallbacksAndMessages(null);
                            imageActivityTimeHandler.sendMessage(imageActivityTimeHandler.obtainMessage());  //活动倒计时
                            countDowmTimeLy.setVisibility(View.VISIBLE);
                            imageActivityContent.setText(activityData.getActivitycontent());
                        } else {
                            countDowmTimeLy.setVisibility(View.GONE);
                            imageActivityContent.setVisibility(View.GONE);
                        }
                        // The card image comes from the "product/" folder of the server URL.
                        String path = app.getAppServerUrl() + "product/" + activityData.getActivityhomeshowpic();
                        Glide.with(mContext).load(path).into(hotActivityImg);
                        hotImageActivityLy.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A failed state or a request error hides the card.
                    hotImageActivityLy.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                hotImageActivityLy.setVisibility(View.GONE);
            }
        });
        HttpDataRequest.getHomeActivityData(app.getUserInfo().getId(), screenCompanyId,
                new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        // A success ends the retry run, and activityType restarts empty so an
                        // earlier reply's main-discount flag is not reused.
                        count = 0;
                        activityType = "";
                        ActivityData tejiaActivity = null;
                        ActivityData new_autoActivity = null;
                        JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                        if (jsonResultData != null) {
                            if (jsonResultData.getState() == 1) {
                                if (jsonResultData.getData() != null) {
                                    List<ActivityData> buyActivityList = JSON.parseArray(jsonResultData.getData(), ActivityData.class);
                                    if (buyActivityList != null && buyActivityList.size() > 0) {
                                        activityList.clear();
                                        // maindiscount 0 goes to activityList; otherwise
                                        // fullseckilltype 1 makes it the auto-discount activity
                                        // and anything else the main-discount activity. Only the
                                        // last activity of each of those two kinds is kept.
                                        for (ActivityData activityData : buyActivityList) {
                                            if (activityData.getMaindiscount() == 0) {
                                                activityList.add(activityData);
                                            } else {
                                                if (activityData.getFullseckilltype() == 1) {
                                                    new_autoActivity = activityData;
                                                } else {
                                                    tejiaActivity = activityData;
                                                }

                                            }
                                        }
                                        // With exactly one activity, a maindiscount of 1 only
                                        // records its popup picture here, while any other value
                                        // also fills the special-offer and full-reduction block;
                                        // when that value is 0 the activity also sits in
                                        // activityList, so the activityList block below builds the
                                        // block again from it.
                                        if (buyActivityList.size() == 1) {
                                            ActivityData activityData = buyActivityList.get(0);
                                            if (activityData.getMaindiscount() == 1) {
                                                // 特价活动展示
                                                if (activityData.getFullseckilltype() == 1) {
                                                    new_autoActivity = activityData;
                                                } else {
                                                    if (!TextUtils.isEmpty(activityData.getActivitypic())) {
                                                        activityImageName = activityData.getActivitypic();
                                                        ImageActivityId = activityData.getId();
                                                        activityType = "mainDiscount";
                                                    }
                                                    tejiaActivity = activityData;
                                                }
                                            } else {
                                                if (!TextUtils.isEmpty(activityData.getActivitypic())) {
                                                    activityImageName = activityData.getActivitypic();
                                                    ImageActivityId = activityData.getId();
                                                }
                                                //将默认数据传入到界面上显示
                                                homeActionTheme.setText("【" + activityData.getActivityname() + "】");
                                                List<ActivityDiscount> tejiaList = activityData.getActivityDiscountList();
                                                List<ActivityFullreduction> manjianList = activityData.getActivityFullList();

                                                // Special offers and full reductions share the row:
                                                // each gets 2 columns when both exist, 4 when alone.
                                                int colums = 4;
                                                if (tejiaList != null && tejiaList.size() > 0) {
                                                    // 特价活动展示
                                                    if (manjianList != null && manjianList.size() > 0) {
                                                        colums = 2;
                                                        homeactionLine.setVisibility(View.VISIBLE);
                                                    } else {
                                                        homeactionLine.setVisibility(View.GONE);
                                                        colums = 4;
                                                    }
                                                    List<ProductInfoBean> productInfoBeans = new ArrayList<>();
                                                    for (int k = 0; k < tejiaList.size(); k++) {
                                                        // Collects at most 8 products across the discount
                                                        // groups in order; groups of 5 and 6 products give 5
                                                        // + 3 = 8.
                                                        if (productInfoBeans.size() >= 8) {
                                                            break;
                                                        }
                                                        ActivityDiscount activityDiscount = tejiaList.get(k);
                                                        for (int i = 0; i < activityDiscount.getProductList().size(); i++) {
                                                            if (productInfoBeans.size() < 8) {
                                                                productInfoBeans.add(activityDiscount.getProductList().get(i));
                                                            } else {
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    // Fewer than 8 products make one page; exactly 8
                                                    // make two.
                                                    if (productInfoBeans.size() < 8) {
                                                        pageCount = 1;
                                                    } else {
                                                        pageCount = 2;
                                                    }
                                                    List<RecyclerView> viewList = new ArrayList<>();
                                                    for (int i = 0; i < pageCount; i++) {
                                                        // Each page is a new RecyclerView on a grid that
                                                        // never scrolls, handed to the pager adapter below.
                                                        RecyclerView rView = new RecyclerView(mContext);

                                                        rView.setLayoutManager(new GridLayoutManager(mContext, colums) {
                                                            @Override
                                                            public boolean canScrollVertically() {
                                                                return false;
                                                            }
                                                        });
                                                        List<ProductInfoBean> productBean = new ArrayList<>();
                                                        // Page i takes products 4i to 4i + 3, so with 8
                                                        // products page 0 shows 0 to 3 and page 1 shows 4 to
                                                        // 7.
                                                        int b = i * 4;
                                                        for (int j = b; j < b + 4; j++) {
                                                            if (j < productInfoBeans.size()) {
                                                                productBean.add(productInfoBeans.get(j));
                                                            }
                                                        }
                                                        ItemActivityProductAdapter homeAdapter = new ItemActivityProductAdapter(mContext, productBean);
                                                        rView.setAdapter(homeAdapter);
                                                        if (gridItemDecoration != null) {
                                                            rView.removeItemDecoration(gridItemDecoration);
                                                        }
                                                        gridItemDecoration = new SpaceItemDecoration(mContext, 8, colums);
                                                        rView.addItemDecoration(gridItemDecoration);
                                                        viewList.add(rView);
                                                        homeAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                                                            @Override
                                                            public void onItemViewClick(Object bean, int pos) {
                                                                // Every product tap opens the activity page with
                                                                // type "tejia" rather than the product itself.
                                                                mainActivity.showActionFragment(8, activityData.getId(), "tejia");
                                                            }
                                                        });
                                                    }
                                                    // The pager adapter is replaced on each reply, so
                                                    // pages from an earlier reply are dropped.
                                                    RecycleViewPagerAdapter recycleViewPagerAdapter = new RecycleViewPagerAdapter(viewList, mContext);
                                                    actionViewPager.setAdapter(recycleViewPagerAdapter);
                                                    action_tejiaiLy.setVisibility(View.VISIBLE);
                                                    action_tejiaiLy.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            mainActivity.showActionFragment(8, activityData.getId(), "tejia");
                                                        }
                                                    });
                                                    // With two pages the Timer ticks at once and then
                                                    // every 18500 ms; its thread only sends a message,
                                                    // and handler changes the page on the thread it is
                                                    // bound to.
                                                    if (pageCount > 1) {
                                                        if (timer != null) {
                                                            timer.cancel();
                                                        }
                                                        timer = new Timer();
                                                        TimerTask task = new TimerTask() {
                                                            @Override
                                                            public void run() {
                                                                handler.sendEmptyMessage(0);
                                                            }
                                                        };
                                                        timer.schedule(task, 0, TIME);
                                                    }
                                                } else {
                                                    action_tejiaiLy.setVisibility(View.GONE);
                                                }

                                                if (manjianList != null && manjianList.size() > 0) {
                                                    // 满减活动展示
                                                    List<String> manfanArray = new ArrayList<String>();
                                                    for (int i = 0; i < manjianList.size(); i++) {
                                                        ActivityFullreduction af = manjianList.get(i);
                                                        if (af.getFulldesContentList() != null && af.getFulldesContentList().size() > 0) {
                                                            manfanArray.addAll(af.getFulldesContentList());
                                                        } else {
                                                            manfanArray.add(af.getFulldesContent());
                                                        }
                                                    }
                                                    homeActionTextSwitchView.setResources(manfanArray);
                                                    if (manfanArray.size() > 1) {
                                                        homeActionTextSwitchView.setTextStillTime(8000);
                                                    }
                                                    List<ProductInfoBean> manfanProducts = new ArrayList<>();
                                                    // Up to 4 products are picked by rule count: one
                                                    // rule gives its first 4; two rules give 2 from the
                                                    // first and fill to 4 from the second (3 and 5
                                                    // products give 2 + 2); three rules give up to 2
                                                    // from the first plus the first of the second and
                                                    // third; four or more give the first product of each
                                                    // of the first four rules.
                                                    if (manjianList.size() == 1) {
                                                        for (int i = 0; i < manjianList.get(0).getProductList().size(); i++) {
                                                            if (manfanProducts.size() < 4) {
                                                                manfanProducts.add(manjianList.get(0).getProductList().get(i));
                                                            }
                                                        }
                                                    } else if (manjianList.size() == 2) {
                                                        for (int i = 0; i < manjianList.get(0).getProductList().size(); i++) {
                                                            if (manfanProducts.size() < 2) {
                                                                manfanProducts.add(manjianList.get(0).getProductList().get(i));
                                                            }
                                                        }
                                                        for (int i = 0; i < manjianList.get(1).getProductList().size(); i++) {
                                                            if (manfanProducts.size() < 4) {
                                                                manfanProducts.add(manjianList.get(1).getProductList().get(i));
                                                            }
                                                        }
                                                    } else if (manjianList.size() == 3) {
                                                        for (int i = 0; i < manjianList.get(0).getProductList().size(); i++) {
                                                            if (manfanProducts.size() < 2) {
                                                                manfanProducts.add(manjianList.get(0).getProductList().get(i));
                                                            }
                                                        }
                                                        // These rules must each have at least one product,
                                                        // since the first is read without a size check.
                                                        manfanProducts.add(manjianList.get(1).getProductList().get(0));
                                                        manfanProducts.add(manjianList.get(2).getProductList().get(0));
                                                    } else if (manjianList.size() >= 4) {
                                                        manfanProducts.add(manjianList.get(0).getProductList().get(0));
                                                        manfanProducts.add(manjianList.get(1).getProductList().get(0));
                                                        manfanProducts.add(manjianList.get(2).getProductList().get(0));
                                                        manfanProducts.add(manjianList.get(3).getProductList().get(0));
                                                    }
                                                    // The column count is decided again from the
                                                    // special-offer list, matching the choice made
                                                    // before the special-offer block.
                                                    if (tejiaList != null && tejiaList.size() > 0) {
                                                        colums = 2;
                                                        homeactionLine.setVisibility(View.VISIBLE);
                                                    } else {
                                                        homeactionLine.setVisibility(View.GONE);
                                                        colums = 4;
                                                    }
                                                    GridLayoutManager manager1 = new GridLayoutManager(mContext, colums) {
                                                        @Override
                                                        public boolean canScrollVertically() {
                                                            return false;
                                                        }
                                                    };
                                                    homeManjianRv.setLayoutManager(manager1);
                                                    if (gridItemDecoration != null) {
                                                        homeManjianRv.removeItemDecoration(gridItemDecoration);
                                                    }
                                                    gridItemDecoration = new SpaceItemDecoration(mContext, 5, colums);
                                                    homeManjianRv.addItemDecoration(gridItemDecoration);
                                                    ItemActivityProductAdapter adapter1 = new ItemActivityProductAdapter(mContext, manfanProducts);

                                                    homeManjianRv.setAdapter(adapter1);
                                                    adapter1.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                                                        @Override
                                                        public void onItemViewClick(Object bean, int pos) {
                                                            mainActivity.showActionFragment(8, activityData.getId(), "manjian");
                                                        }
                                                    });
                                                    action_manjianLy.setVisibility(View.VISIBLE);
                                                    action_manjianLy.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            mainActivity.showActionFragment(8, activityData.getId(), "manjian");
                                                        }
                                                    });

                                                } else {
                                                    action_manjianLy.setVisibility(View.GONE);
                                                }
                                                // A tap on the block itself opens the activity with
                                                // type "".
                                                homeActionLy1.setVisibility(View.VISIBLE);
                                                homeActionLy1.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        mainActivity.showActionFragment(8, activityData.getId(), "");
                                                    }
                                                });
                                                homeActionLy2.setVisibility(View.GONE);
                                            }
                                            // The single activity's popup is queued only while no
                                            // popup has been shown; its image lives in the
                                            // "avatar/admin/" folder and its type is passed to
                                            // showActionFragment when the popup is tapped.
                                            if (!TextUtils.isEmpty(activityImageName)) {
                                                if (showTime == 0) {
                                                    String path = app.getAppServerUrl() + "avatar/admin/" + activityImageName;
                                                    HomePopup homePopup = new HomePopup();
                                                    homePopup.setImageUrl(path);
                                                    homePopup.setPopupName("活动弹窗");
                                                    homePopup.setPopupType("activity");
                                                    homePopup.setPopupLinkId(ImageActivityId);
                                                    homePopup.setType(activityType);
                                                    homePopupList.add(homePopup);
                                                }
                                            }
                                        } else if (buyActivityList.size() > 1) {
                                            for (ActivityData activityData : buyActivityList) {
                                                if (!TextUtils.isEmpty(activityData.getActivitypic())) {
                                                    activityImageName = activityData.getActivitypic();
                                                    ImageActivityId = activityData.getId();
                                                    if (activityData.getMaindiscount() > 0) {
                                                        activityType = "mainDiscount";
                                                    }
                                                    if (!TextUtils.isEmpty(activityImageName)) {
                                                        if (showTime == 0) {
                                                            String path = app.getAppServerUrl() + "avatar/admin/" + activityImageName;
                                                            HomePopup homePopup = new HomePopup();
                                                            homePopup.setImageUrl(path);
                                                            homePopup.setPopupName("活动弹窗");
                                                            homePopup.setPopupType("activity");
                                                            homePopup.setPopupLinkId(ImageActivityId);
                                                            homePopup.setType(activityType);
                                                            homePopupList.add(homePopup);
                                                        }
                                                    }
                                                }
                                            }

                                        }


                                        // Exactly one ordinary activity fills the combined block;
                                        // any other count, including none, notifies the activity
                                        // grid's adapter and shows the grid instead.
                                        if (activityList.size() == 1) {
                                            ActivityData activityData = activityList.get(0);
                                            //将默认数据传入到界面上显示
                                            homeActionTheme.setText("【" + activityData.getActivityname() + "】");
                                            List<ActivityDiscount> tejiaList = activityData.getActivityDiscountList();
                                            List<ActivityFullreduction> manjianList = activityData.getActivityFullList();
                                            int colums = 4;
                                            if (tejiaList != null && tejiaList.size() > 0) {
                                                // 特价活动展示
                                                if (manjianList != null && manjianList.size() > 0) {
                                                    colums = 2;
                                                    homeactionLine.setVisibility(View.VISIBLE);
                                                } else {
                                                    homeactionLine.setVisibility(View.GONE);
                                                    colums = 4;
                                                }
                                                List<ProductInfoBean> productInfoBeans = new ArrayList<>();
                                                for (int k = 0; k < tejiaList.size(); k++) {
                                                    if (productInfoBeans.size() >= 8) {
                                                        break;
                                                    }
                                                    ActivityDiscount activityDiscount = tejiaList.get(k);
                                                    for (int i = 0; i < activityDiscount.getProductList().size(); i++) {
                                                        if (productInfoBeans.size() < 8) {
                                                            productInfoBeans.add(activityDiscount.getProductList().get(i));
                                                        } else {
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (productInfoBeans.size() < 8) {
                                                    pageCount = 1;
                                                } else {
                                                    pageCount = 2;
                                                }
                                                List<RecyclerView> viewList = new ArrayList<>();
                                                for (int i = 0; i < pageCount; i++) {
                                                    RecyclerView rView = new RecyclerView(mContext);

                                                    rView.setLayoutManager(new GridLayoutManager(mContext, colums) {
                                                        @Override
                                                        public boolean canScrollVertically() {
                                                            return false;
                                                        }
                                                    });
                                                    List<ProductInfoBean> productBean = new ArrayList<>();
                                                    int b = i * 4;
                                                    for (int j = b; j < b + 4; j++) {
                                                        if (j < productInfoBeans.size()) {
                                                            productBean.add(productInfoBeans.get(j));
                                                        }
                                                    }
                                                    ItemActivityProductAdapter homeAdapter = new ItemActivityProductAdapter(mContext, productBean);
                                                    rView.setAdapter(homeAdapter);
                                                    if (gridItemDecoration != null) {
                                                        rView.removeItemDecoration(gridItemDecoration);
                                                    }
                                                    gridItemDecoration = new SpaceItemDecoration(mContext, 8, colums);
                                                    rView.addItemDecoration(gridItemDecoration);
                                                    viewList.add(rView);
                                                    homeAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                                                        @Override
                                                        public void onItemViewClick(Object bean, int pos) {
                                                            mainActivity.showActionFragment(8, activityData.getId(), "tejia");
                                                        }
                                                    });
                                                }
                                                RecycleViewPagerAdapter recycleViewPagerAdapter = new RecycleViewPagerAdapter(viewList, mContext);
                                                actionViewPager.setAdapter(recycleViewPagerAdapter);
                                                action_tejiaiLy.setVisibility(View.VISIBLE);
                                                action_tejiaiLy.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        mainActivity.showActionFragment(8, activityData.getId(), "tejia");
                                                    }
                                                });
                                                // Here the Timer starts even with a single page;
                                                // with pageCount 1 every tick selects page 0.
                                                if (timer != null) {
                                                    timer.cancel();
                                                }
                                                timer = new Timer();
                                                TimerTask task = new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        handler.sendEmptyMessage(0);
                                                    }
                                                };
                                                timer.schedule(task, 0, TIME);
                                            } else {
                                                action_tejiaiLy.setVisibility(View.GONE);
                                            }

                                            if (manjianList != null && manjianList.size() > 0) {
                                                // 满减活动展示
                                                List<String> manfanArray = new ArrayList<String>();
                                                for (int i = 0; i < manjianList.size(); i++) {
                                                    ActivityFullreduction af = manjianList.get(i);
                                                    if (af.getFulldesContentList() != null && af.getFulldesContentList().size() > 0) {
                                                        manfanArray.addAll(af.getFulldesContentList());
                                                    } else {
                                                        manfanArray.add(af.getFulldesContent());
                                                    }
                                                }
                                                homeActionTextSwitchView.setResources(manfanArray);
                                                if (manfanArray.size() > 1) {
                                                    homeActionTextSwitchView.setTextStillTime(8000);
                                                }
                                                List<ProductInfoBean> manfanProducts = new ArrayList<>();
                                                if (manjianList.size() == 1) {
                                                    for (int i = 0; i < manjianList.get(0).getProductList().size(); i++) {
                                                        if (manfanProducts.size() < 4) {
                                                            manfanProducts.add(manjianList.get(0).getProductList().get(i));
                                                        }
                                                    }
                                                } else if (manjianList.size() == 2) {
                                                    for (int i = 0; i < manjianList.get(0).getProductList().size(); i++) {
                                                        if (manfanProducts.size() < 2) {
                                                            manfanProducts.add(manjianList.get(0).getProductList().get(i));
                                                        }
                                                    }
                                                    for (int i = 0; i < manjianList.get(1).getProductList().size(); i++) {
                                                        if (manfanProducts.size() < 4) {
                                                            manfanProducts.add(manjianList.get(1).getProductList().get(i));
                                                        }
                                                    }
                                                } else if (manjianList.size() == 3) {
                                                    for (int i = 0; i < manjianList.get(0).getProductList().size(); i++) {
                                                        if (manfanProducts.size() < 2) {
                                                            manfanProducts.add(manjianList.get(0).getProductList().get(i));
                                                        }
                                                    }
                                                    manfanProducts.add(manjianList.get(1).getProductList().get(0));
                                                    manfanProducts.add(manjianList.get(2).getProductList().get(0));
                                                } else if (manjianList.size() >= 4) {
                                                    manfanProducts.add(manjianList.get(0).getProductList().get(0));
                                                    manfanProducts.add(manjianList.get(1).getProductList().get(0));
                                                    manfanProducts.add(manjianList.get(2).getProductList().get(0));
                                                    manfanProducts.add(manjianList.get(3).getProductList().get(0));
                                                }
                                                if (tejiaList != null && tejiaList.size() > 0) {
                                                    colums = 2;
                                                    homeactionLine.setVisibility(View.VISIBLE);
                                                } else {
                                                    homeactionLine.setVisibility(View.GONE);
                                                    colums = 4;
                                                }
                                                GridLayoutManager manager1 = new GridLayoutManager(mContext, colums) {
                                                    @Override
                                                    public boolean canScrollVertically() {
                                                        return false;
                                                    }
                                                };
                                                homeManjianRv.setLayoutManager(manager1);
                                                if (gridItemDecoration != null) {
                                                    homeManjianRv.removeItemDecoration(gridItemDecoration);
                                                }
                                                gridItemDecoration = new SpaceItemDecoration(mContext, 5, colums);
                                                homeManjianRv.addItemDecoration(gridItemDecoration);
                                                ItemActivityProductAdapter adapter1 = new ItemActivityProductAdapter(mContext, manfanProducts);

                                                homeManjianRv.setAdapter(adapter1);
                                                adapter1.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                                                    @Override
                                                    public void onItemViewClick(Object bean, int pos) {
                                                        mainActivity.showActionFragment(8, activityData.getId(), "manjian");
                                                    }
                                                });
                                                action_manjianLy.setVisibility(View.VISIBLE);
                                                action_manjianLy.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        mainActivity.showActionFragment(8, activityData.getId(), "manjian");
                                                    }
                                                });

                                            } else {
                                                action_manjianLy.setVisibility(View.GONE);
                                            }
                                            homeActionLy1.setVisibility(View.VISIBLE);
                                            homeActionLy1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mainActivity.showActionFragment(8, activityData.getId(), "");
                                                }
                                            });
                                            homeActionLy2.setVisibility(View.GONE);
                                        } else {
                                            // 多条活动展示
                                            activity2Rv.getAdapter().notifyDataSetChanged();
                                            homeActionLy1.setVisibility(View.GONE);
                                            homeActionLy2.setVisibility(View.VISIBLE);
                                        }

                                        // Built from the first discount of the auto-discount
                                        // activity, which must have a discount list.
                                        if (new_autoActivity != null && new_autoActivity.getActivityDiscountList().size() > 0) {
                                            ActivityDiscount discount = new_autoActivity.getActivityDiscountList().get(0);
                                            tejiaChangeView = new TejiaChangeView(changeView, mainActivity, app, false, false,
                                                    0, app.getUserInfo(), discount, null);
                                            tejiaChangeLy.setVisibility(View.VISIBLE);
                                        } else {
                                            tejiaChangeLy.setVisibility(View.GONE);
                                        }

                                        // The main-discount activity gets its own row of at most 3
                                        // products, taken across its discount groups in order.
                                        if (tejiaActivity != null) {
                                            singleActivityTitle.setText(tejiaActivity.getActivityname());
                                            List<ActivityDiscount> tejiaList = tejiaActivity.getActivityDiscountList();
                                            if (tejiaList != null && tejiaList.size() > 0) {
                                                List<ProductInfoBean> productInfoBeans = new ArrayList<>();
                                                for (int k = 0; k < tejiaList.size(); k++) {
                                                    if (productInfoBeans.size() >= 3) {
                                                        break;
                                                    }
                                                    ActivityDiscount activityDiscount = tejiaList.get(k);
                                                    for (int i = 0; i < activityDiscount.getProductList().size(); i++) {
                                                        if (productInfoBeans.size() < 3) {
                                                            productInfoBeans.add(activityDiscount.getProductList().get(i));
                                                        } else {
                                                            break;
                                                        }
                                                    }
                                                }

                                                GridLayoutManager manager9 = new GridLayoutManager(mContext, 3) {
                                                    @Override
                                                    public boolean canScrollVertically() {
                                                        return false;
                                                    }
                                                };
                                                singleProductRv.setLayoutManager(manager9);
                                                if (singlegridItemDecoration != null) {
                                                    singleProductRv.removeItemDecoration(singlegridItemDecoration);
                                                }
                                                // Three columns with spacing 8, matching the three
                                                // products at most.
                                                singlegridItemDecoration = new SpaceItemDecoration(mContext, 8, 3);
                                                singleProductRv.addItemDecoration(singlegridItemDecoration);
                                                ItemActionMiaoshaAdapter adapter2 = new ItemActionMiaoshaAdapter(mContext, productInfoBeans);
                                                adapter2.setUser(app.getUserInfo());
                                                singleProductRv.setAdapter(adapter2);
                                                // tejiaActivity is assigned more than once above, so
                                                // it is not effectively final and cannot be captured
                                                // by the listener; this copy can.
                                                final ActivityData singleActivity = tejiaActivity;
                                                adapter2.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                                                    @Override
                                                    public void onItemViewClick(Object bean, int pos) {
                                                        mainActivity.showActionFragment(8, singleActivity.getId(), "mainDiscount");
                                                    }
                                                });
                                            }

                                            singleActivityRl.setVisibility(View.VISIBLE);
                                        } else {
                                            singleActivityRl.setVisibility(View.GONE);
                                        }
                                    } else {
                                        singleActivityRl.setVisibility(View.GONE);
                                        homeActionLy1.setVisibility(View.GONE);
                                        homeActionLy2.setVisibility(View.GONE);
                                    }
                                } else {
                                    singleActivityRl.setVisibility(View.GONE);
                                    homeActionLy1.setVisibility(View.GONE);
                                    homeActionLy2.setVisibility(View.GONE);
                                }
                            }
                        }

                        // The dialog closes after any successful callback, including one whose
                        // JSON parsed to null or had a failed state.
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        // Retries while fewer than five attempts have been made, each with the
                        // loading dialog; the image activity request is sent again as well.
                        if (count < 5) {
                            getHomeActivityInfo(true);
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
    }

    /**
     * Image activity from the latest reply that had data; the card click opens it.
     */
    ActivityData imageActivity;

    private final int TIME = 18500; // 两次执行handler的时间间隔
    /**
     * The one Timer that sends those messages; a new pager cancels the previous one, and so does
     * onDestroy.
     */
    private Timer timer;
    /**
     * Counts timer ticks; handler shows page itemPosition % pageCount, so with 2 pages the ticks
     * show 0, 1, 0, 1.
     */
    private int itemPosition = 0;
    private int pageCount = 1; // RecyclerView分段个数
    /**
     * Created with the looper of the thread that constructs the fragment; the Timer's messages
     * arrive there, so setCurrentItem does not run on the Timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            actionViewPager.setCurrentItem(itemPosition % pageCount);
            itemPosition++;
        }
    };

    /**
     * End time of the image activity in yyyy-MM-dd HH:mm:ss form; while empty each countdown tick
     * does nothing.
     */
    private String imageActivityEndTime = "";

    /**
     * Bound to the looper of the constructing thread, like handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler imageActivityTimeHandler = new Handler(Looper.myLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            // Every handled message queues the next one 1000 ms later. A single send therefore
            // keeps updateImageActivityTime running once a second without a Timer. A further send
            // would start another chain next to the first, so the sender drops the old one first.
            super.dispatchMessage(msg);
            updateImageActivityTime();
            imageActivityTimeHandler.sendMessageDelayed(imageActivityTimeHandler.obtainMessage(), 1000);
        }
    };

    /**
     * Recomputes the remaining time on each tick and writes days, hours, minutes and seconds into
     * the card; once the end time has passed, the timer row and the whole card are hidden. A parse
     * failure is printed and that tick changes nothing.
     */
    private void updateImageActivityTime() {
        if (TextUtils.isEmpty(imageActivityEndTime)) return;
        // SimpleDateFormat parses in the device's default time zone, so the end time is read as
        // local time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long currentTime = System.currentTimeMillis();
            long endTime = simpleDateFormat.parse(imageActivityEndTime).getTime();

            long diff;

            int day;
            int hour;
            int minute;
            int second;

            if (endTime > currentTime) {
                diff = endTime - currentTime;
                // Each unit is what remains after the larger ones: 93,784,000 ms left gives 1 day
                // (86,400,000), 2 hours (7,200,000), 3 minutes (180,000) and 4 seconds. The int
                // product 1000 * 60 * 60 * 24 stays below the int limit.
                long days = diff / (1000 * 60 * 60 * 24);
                long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);

                long miao = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * 60 * 1000) / (1000);

                day = (int) days;
                hour = (int) hours;
                minute = (int) minutes;
                second = (int) miao;

                // The day fields hide when less than a full day is left; hours, minutes and
                // seconds cannot be negative in this branch, so they always show.
                if (day > 0) {
                    hotDayNumber.setVisibility(View.VISIBLE);
                    hotDiscountDay.setVisibility(View.VISIBLE);
                    hotDayNumber.setText("" + day);
                } else {
                    hotDayNumber.setVisibility(View.GONE);
                    hotDiscountDay.setVisibility(View.GONE);
                }
                if (hour >= 0) {
                    hotDiscountHourNumber.setVisibility(View.VISIBLE);
                    hotDiscountHour.setVisibility(View.VISIBLE);
                    hotDiscountHourNumber.setText("" + hour);
                } else {
                    hotDiscountHourNumber.setVisibility(View.GONE);
                    hotDiscountHour.setVisibility(View.GONE);
                }
                if (minute >= 0) {
                    hotDiscountMinuteNumber.setVisibility(View.VISIBLE);
                    hotDiscountMinute.setVisibility(View.VISIBLE);
                    hotDiscountMinuteNumber.setText("" + minute);
                } else {
                    hotDiscountMinuteNumber.setVisibility(View.GONE);
                    hotDiscountMinute.setVisibility(View.GONE);
                }
                if (second >= 0) {
                    hotDiscountSecondNumber.setVisibility(View.VISIBLE);
                    hotDiscountSecond.setVisibility(View.VISIBLE);
                    hotDiscountSecondNumber.setText("" + second);
                } else {
                    hotDiscountSecondNumber.setVisibility(View.GONE);
                    hotDiscountSecond.setVisibility(View.GONE);
                }
                hotTimeLy.setVisibility(View.VISIBLE);

            } else {
                hotTimeLy.setVisibility(View.GONE);
                hotImageActivityLy.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests page loadPage of the product list for the screen company, with user id 0 when
     * logged out. Page 1 replaces the list, later pages append and an empty page marks the end; a
     * successful reply may then show the queued popup. Both callbacks finish the outer refresh.
     */
    private void LoadProduct(boolean showloading) {
        if (showloading)
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // On page 1 the no-more-data state of homeFragmentSmartRefresh is reset before the
        // request.
        if (loadPage == 1) {
            homeFragmentSmartRefresh.resetNoMoreData();
        }
        int userid = 0;
        if (app.getUserInfo() != null) {
            userid = app.getUserInfo().getId();
        }
        HttpDataRequest.getAllProducts(loadPage, userid, app.getScreenCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData jrd = JSON.parseObject(response, JsonResultData.class);
                if (jrd.getState() == 1) {
                    List<ProductInfoBean> listInfo = JSON.parseArray(jrd.getData(), ProductInfoBean.class);
                    //处理数据
                    if (listInfo.size() > 0) {
                        // Page 1 replaces the whole list, so a refresh drops pages appended
                        // earlier.
                        if (loadPage == 1) {
                            recommendProductList.clear();
                            recommendProductList.addAll(listInfo);
                            productShowViewAdapter.notifyDataSetChanged();
                            contentSmart.finishLoadMore(true);
                        } else {
                            // Appending notifies only the new range: 20 products plus a page of 10
                            // inserts positions 20 to 29.
                            int size = recommendProductList.size();
                            recommendProductList.addAll(listInfo);
                            productShowViewAdapter.notifyItemRangeInserted(size, listInfo.size());
                            contentSmart.finishLoadMore(true);
                        }
                    } else {
                        // An empty page marks the end on contentSmart, so further load-more
                        // gestures stop.
                        contentSmart.finishLoadMoreWithNoMoreData();
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    //这里执行广告弹窗等事件
                    if (homePopupList.size() > 0 && showTime == 0) {

                        // Runs only after a successful product reply and at most once per
                        // fragment; showTime is set before showing, so a later reply cannot show a
                        // second popup.
                        HomePopup hp = getRandomPopup(homePopupList);
                        showTime = 1;
                        // Registration coupons show in their own popup with the user's coupon
                        // list, and the coupon gift type is updated on the server at once; both
                        // results only log.
                        if ("registercoupon".equals(hp.getPopupType())) {
                            CouponHomePopup rgCouponPopup = new CouponHomePopup(mainActivity, app.getUserInfo().getRegisterCouponList());
                            rgCouponPopup.showAtLocation(contentRecycleview, Gravity.CENTER, 0, 0);
                            HttpDataRequest.updateUserCouponGiftType(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                                @Override
                                public void success(String response, int id) {
                                    Logger.e("response");
                                }

                                @Override
                                public void error(Call call, Exception e, int id) {
                                    Logger.e("Error");
                                }
                            });
                        } else {
                            // Other popups show their image in an AdvertisementFragment dialog; a
                            // tap dispatches on the popup type, and types without a case do
                            // nothing.
                            AdvertisementFragment advertisementFragment = new AdvertisementFragment();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            advertisementFragment.setImagePath(hp.getImageUrl());
                            advertisementFragment.show(transaction, "fdw");
                            advertisementFragment.setClickEvent(new AdvertisementFragment.ClickEvent() {
                                @Override
                                public void clickImageView() {   //展示弹窗事件点击监听
                                    Logger.e("");
                                    switch (hp.getPopupType()) {
                                        case "product":
                                            ProductInfoBean productBtn = hp.getProduct();
                                            ProductManageActivity.actionStartToProductDetail(mainActivity, app.getUserInfo(), 0, productBtn);
                                            break;
                                        case "activity":
                                            mainActivity.showActionFragment(8, hp.getPopupLinkId(), hp.getType());
                                            break;
                                        case "coupon":
                                            // A coupon popup acts only when its name contains 注册,
                                            // opening the login screen without animation; other
                                            // coupons do nothing on tap.
                                            if (hp.getPopupName().contains("注册")) {
                                                Intent intent = new Intent(mainActivity, MainLoginActivity.class);
                                                startActivity(intent);
                                                mainActivity.overridePendingTransition(0, 0);
                                            }

                                            break;
                                        case "yaoqing":
                                            if (yaoqingCt != null) {
                                                HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_YAOQING, app.getBasicCompanyID(), yaoqingCt);
                                            }
                                            break;
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // A failed state on a later page steps loadPage back and ends the load-more
                    // animation; on page 1 there is nothing to undo.
                    if (loadPage > 1) {
                        loadPage--;
                        contentSmart.finishLoadMore(true);
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
                // Reached after every successful callback, whatever the state, so the
                // pull-to-refresh indicator stops.
                homeFragmentSmartRefresh.finishRefresh();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                // Same rollback as a failed state: page 3 failing returns loadPage to 2, so the
                // next load-more asks for page 3 again.
                if (loadPage > 1) {
                    loadPage--;
                    contentSmart.finishLoadMore(true);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                homeFragmentSmartRefresh.finishRefresh();
            }
        });


    }

    /**
     * 加载下方 是不是去问诊
     */
    private void getHospitalList() {
        // Shows the doctor entry when getHasDoctorAdmin returns any admin; nothing after initView
        // hides it again, and failures are ignored.
        HttpDataRequest.getHasDoctorAdmin(new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData jrd = JSON.parseObject(response, JsonResultData.class);
                if (jrd.getState() == 1) {
                    List<TbAdminBean> hospitalList = JSON.parseArray(jrd.getData(), TbAdminBean.class);
                    if (hospitalList != null && hospitalList.size() > 0) {
                        homeDoctorLy.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void error(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Applies cart and stock changes posted elsewhere to matching products in the list and rebinds
     * each changed card. "all" copies the cart number and every stock field, "cartnum" only the
     * cart number, "stock" only the stock fields; other types change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProductInfo(EventOfUpdateProduct updateProduct) {
        for (ProductInfoBean productInfoBean : updateProduct.products) {
            for (int k = 0; k < recommendProductList.size(); k++) {
                // Every list entry with a matching id is updated, so repeated entries all change.
                if (recommendProductList.get(k).getId() == productInfoBean.getId()) {
                    if (updateProduct.updateType.equals("all")) {
                        recommendProductList.get(k).setCartNumber(productInfoBean.getCartNumber());
                        recommendProductList.get(k).setAnguoStock(productInfoBean.getAnguoStock());
                        recommendProductList.get(k).setShenyangStock(productInfoBean.getShenyangStock());
                        recommendProductList.get(k).setSjzStock(productInfoBean.getSjzStock());
                        recommendProductList.get(k).setStock(productInfoBean.getStock());
                        contentRecycleview.notifyItemChanged(k);

                    } else if (updateProduct.updateType.equals("cartnum")) {
                        recommendProductList.get(k).setCartNumber(productInfoBean.getCartNumber());
                        contentRecycleview.notifyItemChanged(k);
                    } else if (updateProduct.updateType.equals("stock")) {
                        recommendProductList.get(k).setAnguoStock(productInfoBean.getAnguoStock());
                        recommendProductList.get(k).setShenyangStock(productInfoBean.getShenyangStock());
                        recommendProductList.get(k).setSjzStock(productInfoBean.getSjzStock());
                        recommendProductList.get(k).setStock(productInfoBean.getStock());
                        contentRecycleview.notifyItemChanged(k);
                    }
                }
            }
        }
    }

    /**
     * Layout resource this fragment is built from.
     */
    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.homenomal_xrecycleview;
    }

    /**
     * Stops banner switching and marks it paused, so a runnable already running ends without
     * reposting; onResume turns it back on.
     */
    @Override
    public void onPause() {
        super.onPause();
        isBannerAutoPlaying = false;
        stopBannerAutoSwitch();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the pending switch task and its field first, so resetBannerAutoSwitch cannot
        // repost it.
        stopBannerAutoSwitch();
        // Also drops any other messages on the banner handler, so none run after the fragment is
        // destroyed, and ends the page-flip Timer and the countdown chain.
        bannerHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        imageActivityTimeHandler.removeCallbacksAndMessages(null);
    }

    private void setupIndicator(int countSize) {
        // 如果需要指示器，在这里实现
    }
}
