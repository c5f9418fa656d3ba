/*
 * Builds the home screen as one scrolling list. A header view holds the banner, notices, an image
 * activity with a countdown, two category pagers and a discount grid, and a two-column staggered
 * grid of recommended products follows it. initView finds the views, sizes the banner and wires
 * the adapters and listeners. initData then starts the network loads, and each reply fills its
 * list and shows or hides its section. homePopupList is filled by initData, getLunboData and
 * LoadProduct; httpload picks one popup from it after a product page arrives and sets showTime to
 * 1. Two Handlers tick countdowns every second and a third rotates the ViewPager2 banner;
 * onDestroy stops all three.
 */
package com.app.qixin.qixinscreen.home;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.CircleImageView;
import com.app.baseframe.widget.RoundImageView;
import com.app.baseframe.widget.SharedPreferencesData;
import com.app.baseframe.widget.SpaceItemDecoration;
import com.app.baseframe.widget.TextSwitchView;
import com.app.qixin.adapter.HomeCategoryAdapter;
import com.app.qixin.adapter.HomeCategoryAdapter2;
import com.app.qixin.adapter.ItemHomeActivityAll;
import com.app.qixin.adapter.ItemHomeGonggaoAdapter;
import com.app.qixin.adapter.ItemActionMiaoshaAdapter;
import com.app.qixin.adapter.ItemProductShowViewAdapter;
import com.app.qixin.adapter.StaggerDecoration;
import com.app.qixin.adapter.ViewPaperAdapter;
import com.app.qixin.data.ActivityData;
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
import com.app.qixin.qixinscreen.admin.AdminManageActivity;
import com.app.qixin.qixinscreen.banner.BannerClickListener;
import com.app.qixin.qixinscreen.banner.BannerPagerAdapter;
import com.app.qixin.qixinscreen.banner.FullscreenVideoDialog;
import com.app.qixin.qixinscreen.customer.CustomerActivity;
import com.app.qixin.qixinscreen.gonggao.GonggaoManageActivity;
import com.app.qixin.qixinscreen.homemenu.HomeMenuManageActivity;
import com.app.qixin.qixinscreen.login.MainLoginActivity;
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
import java.util.Date;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class HomeNomalXRecycleviewQixin extends BaseFragment {
    LinearLayout parentLayout;
    SmartRefreshLayout homeFragmentSmartRefresh;
    AppBarLayout homeAppbar;
    LinearLayout search_ll_search;
    TextView search_tv_title;
    ImageView mainbg;
    /**
     * The last AppBar offset handled by the offset listener. It starts at -1, so the first
     * callback at offset 0 differs from it and is applied.
     */
    int appBarScrollingY = -1;
    private ViewPager categoryViewPager;

    /**
     * These are the page dots for categoryViewPager, one per page, rebuilt by updateChannelType.
     * setImageBackground indexes into this array by page number.
     */
    private ImageView[] ivPoints;
    /**
     * The category grid click handlers read this value to turn a position within a page into an
     * index in the whole category list.
     */
    private int currentPage;     // 当前页
    private int totalPage;       // 总页数
    /**
     * Each entry is one GridView page. updateChannelType and updateChannelType2 both reassign this
     * field before building their pager adapters.
     */
    private List<View> viewPagerList;   // GridView作为一个View对象添加到ViewPager集合中
    /**
     * updateChannelType2 sets these to the last menu entries whose names contain 邀请 or 领券. The
     * start-up popup's click handler reads them and does nothing for those popup types while they
     * are null.
     */
    CategoryHome yaoqingCt;
    CategoryHome couponCt;
    List<CategoryBean> allCategoryList;
    List<CategoryShop> allCategoryShopList;

    // 公告
    LinearLayout home_nomalgonggaoLy,home_gonggaoTitleLy;
    RecyclerView home_gonggaoRv;
    /**
     * Holds at most two notices, because initData stops adding once the list has two. The notice
     * adapter shares this list object, so changes only need a notify call.
     */
    List<Notice> homeGonggaoList = new ArrayList<>();
    ImageView home_serviceIcon;
    private ViewPager categoryViewPager2;

    /**
     * Filled with the entries from the getHomeCategorys reply. It is cleared each time
     * updateCategoty runs, before the request is sent.
     */
    private List<CategoryHome> homeCategorys = new ArrayList<>();
    LinearLayout homeCategoryLy,pointsLy,homeCategoryLy2;
    ImageView topIconBtn;
    LinearLayout adminInfoLy,modelChangeLy;
    ImageView companyHead;
    LinearLayout home_serviceLy;
    TextView companyName;
    CircleImageView homeIconHead;
    LinearLayout homeSearchLy;
    GifImageView home_telIcon;

    // 热搜词
    TextSwitchView hintSearchTv;

    // 轮播图
    Banner home_lunbobanner;
    // 弹窗
    private List<HomePopup> homePopupList = new ArrayList<>();
    //限时
    LinearLayout countDowmTimeLy, hotImageActivityLy, hotTimeLy;
    TextView hotDayNumber, hotDiscountDay, hotDiscountHourNumber, hotDiscountHour;
    TextView hotDiscountMinuteNumber, hotDiscountMinute, hotDiscountSecondNumber, hotDiscountSecond;
    TextView imageActivityContent;
    RoundImageView hotActivityImg;

    //主要活动——图片活动
    int loadMainDiscountPage = 1;
    /**
     * Backs the three-column discount grid. A page 1 reply replaces its contents, and later pages
     * append to it with a range-insert notification.
     */
    List<ProductInfoBean> singleMainDiscountPList = new ArrayList<>();

    /**
     * The main list. Its header view holds every section above the recommended products, and
     * initRecommondProduct gives it the recommended product adapter and a staggered layout.
     */
    XRecyclerView contentRecycleview;
    SmartRefreshLayout contentSmart;

    RelativeLayout singleActivityRl;
    RecyclerView singleProductRv;

    LinearLayout msMoreLy;
    LinearLayout timeLy;
    TextView detail_discountDayNumber, detail_discountDay;
    TextView detail_discountHourNumber, detail_discountHour;
    TextView detail_discountMinuteNumber, detail_discountMinute;
    TextView detail_discountSecondNumber, detail_discountSecond;

    SpaceItemDecoration gridItemDecoration;

    /**
     * Search bar geometry in pixels, fixed in initView. As the app bar collapses, the offset
     * listener shrinks the width from MAX to MIN and grows the left margin from LEFT to MAX_LEFT.
     */
    private float LL_SEARCH_MAX_WIDTH;
    private float LL_SEARCH_MIN_WIDTH;
    private float LL_SEARCH_LEFT;
    private float LL_SEARCH_MAX_LEFT;

    private ViewGroup.MarginLayoutParams searchLayoutParams;

    private static final int DEFAULT_IMAGE_DURATION = 3000; // 图片默认播放时长
    private static final int DEFAULT_VIDEO_DURATION = 5000; // 视频默认播放时长
    /**
     * Created anew on every setupNewBanner call, with bannerList, both dwell times and the
     * lunbotu/ base URL.
     */
    private BannerPagerAdapter bannerAdapter;
    private ViewPager2 bannerViewPager;
    /**
     * A main-thread handler used only for banner rotation. bannerSwitchRunnable is the one
     * callback posted to it, so removing that runnable stops rotation.
     */
    private Handler bannerHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared while the full-screen video dialog is open. While it is false, the rotation runnable
     * stops re-posting itself and resetBannerAutoSwitch does nothing.
     */
    private boolean isBannerAutoPlaying = true;
    /**
     * The page change callback updates this value, so both the next index and the dwell time
     * follow manual swipes as well as automatic moves.
     */
    private int currentBannerPosition = 0;
    private List<Lunbotu> bannerList = new ArrayList<>();

    /**
     * Set by startBannerAutoSwitch and set back to null by stopBannerAutoSwitch.
     * resetBannerAutoSwitch only reschedules while it is non-null.
     */
    private Runnable bannerSwitchRunnable;

    TbAdminBean adminBean;
    boolean showAdminLy;
    MainActivity mainActivity;

    /**
     * The number of category icons per page of categoryViewPager. Half of it gives the column
     * count, so 10 means two rows of five columns.
     */
    private int mPageSize = 10;

    ItemHomeActivityAll homeActivityAll;

    ItemProductShowViewAdapter productShowViewAdapter;
    /**
     * Backs productShowViewAdapter. Page 1 replaces it and later pages append. updateProductInfo
     * patches its items in place from EventBus events.
     */
    private List<ProductInfoBean> recommendProductList = new ArrayList<>();
    List<ActivityData> activityProductList = new ArrayList<>();
    /**
     * The page of recommended products last requested. It is raised before a load-more and lowered
     * again when that load fails, so the next attempt asks for the same page.
     */
    int loadPage = 1;
    /**
     * The discount activity's end time in yyyy-MM-dd HH:mm:ss form. setSingleDiscountTime parses
     * it on every tick.
     */
    private String msEndTime = "";
    /**
     * Each dispatched message re-posts one new message 1000 ms later, so a single sendMessage
     * starts a tick that repeats every second until onDestroy; a sender drops the old tick first.
     * The tick keeps going even when msEndTime is empty or fails to parse, because the re-post
     * happens after setSingleDiscountTime returns.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            setSingleDiscountTime();
            handler.sendMessageDelayed(handler.obtainMessage(), 1000);
        }
    };
    /**
     * The same self-repeating one-second tick as handler, but it drives updateImageActivityTime
     * for the image activity's countdown. Only loadMainDiscountActivity starts it, after first
     * dropping any earlier chain.
     */
    private Handler imageActivityTimeHandler = new Handler(Looper.myLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            updateImageActivityTime();
            imageActivityTimeHandler.sendMessageDelayed(imageActivityTimeHandler.obtainMessage(), 1000);
        }
    };

    /**
     * Scratch values that LoadProduct fills while it walks the activity list to build activity
     * popups. After the loop they hold the values of the last activity that had a picture.
     */
    int popImageActivityId;
    String popActivityImageName = "";
    String popActivityType = "";
    /**
     * Set to 1 in httpload once a popup has been chosen. After that, initData and LoadProduct add
     * no more notice or activity popups, and httpload shows no further popup.
     */
    int showTime = 0; //是否进入应用的第一次  1 不是  0是
    /**
     * The end time of the image activity, in the same format as msEndTime. It is set only when
     * that activity asks for a countdown.
     */
    private String imageActivityEndTime = "";

    /**
     * @description: 控件初始化
     */
    @Override
    public void initView(View v) {
        // Without this check a second call would register the fragment twice, and EventBus rejects
        // a second registration of the same subscriber with an exception.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);


        // Example on a 1080 px wide screen at density 3: the maximum width is 1080 - 60 = 1020 px
        // and the minimum is 1080 - 300 = 780 px, and the left margin runs from 60 px up to 168
        // px.
        LL_SEARCH_MAX_WIDTH = DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20);//当搜索栏下到顶部时对应的搜索栏宽度
        LL_SEARCH_MIN_WIDTH = DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 100);
        LL_SEARCH_LEFT = DensityUtil.dp2px(mContext, 20);//当搜索栏下到顶部时对应的搜索栏左侧外边距
        LL_SEARCH_MAX_LEFT = DensityUtil.dp2px(mContext, 56);//搜索栏左侧外边距的最大值
        // This cast is unchecked. The category lists, the fragment switches and the activity
        // launches below all go through mainActivity.
        mainActivity = (MainActivity)getActivity();
        // Read once here. initCompanyLy, the avatar load and both service buttons check it for
        // null before using it.
        adminBean = app.getAdminBean();

        parentLayout = (LinearLayout)v.findViewById(R.id.parentLayout);

        homeFragmentSmartRefresh = v.findViewById(R.id.homeFragmentSmartRefresh);
        // The outer layout is used only for pull-to-refresh. Paging comes from contentSmart and
        // from the list's loading listener.
        homeFragmentSmartRefresh.setEnableAutoLoadMore(false);
        homeAppbar = v.findViewById(R.id.homeAppbar);
        search_ll_search = (LinearLayout) v.findViewById(R.id.search_ll_search);
        mainbg = (ImageView)v.findViewById(R.id.mainbg);
        // The offset listener keeps mutating this same params object and writes it back to the
        // search bar on each scroll step.
        searchLayoutParams = (ViewGroup.MarginLayoutParams) search_ll_search.getLayoutParams();//获得控件当前的布局信息
        search_tv_title = (TextView) v.findViewById(R.id.search_tv_title);
        String appName = mContext.getResources().getString(R.string.app_name);
        search_tv_title.setText(appName);
        homeIconHead = (CircleImageView) v.findViewById(R.id.homeIconHead);
        homeSearchLy = (LinearLayout)v.findViewById(R.id.homeSearchLy);
        hintSearchTv = (TextSwitchView) v.findViewById(R.id.hintSearchTv);

        // The config value is text. Boolean.parseBoolean returns true only for "true", ignoring
        // case, so a missing key or any other value keeps the switch button hidden. The button
        // also needs a user whose audittype is 1.
        boolean modelChange = false;
        if(app.getAppConfigMapList().containsKey("jijianmodel")) {
            modelChange = Boolean.parseBoolean(app.getAppConfigMapList().get("jijianmodel"));
        }
        modelChangeLy = (LinearLayout)v.findViewById(R.id.modelChangeLy);
        if (modelChange && app.getUserInfo() != null && app.getUserInfo().getAudittype()==1) {
            modelChangeLy.setVisibility(View.VISIBLE);
        } else {
            modelChangeLy.setVisibility(View.GONE);
        }

        // Only for basic company ID 18 does the top head image show the admin avatar, built as
        // server URL + avatar/admin/ + file name. Other IDs keep whatever the layout sets.
        if(app.getBasicCompanyID()==18) {
            // 头像
            if(adminBean!=null) {
                String imgUrl = adminBean.getAvatarName();
                if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
                    imgUrl = app.getAppServerUrl() + "avatar/admin/" + imgUrl;
                    Glide.with(mContext).load(imgUrl).into(homeIconHead);
                }
            }
        }

        adminInfoLy = (LinearLayout)v.findViewById(R.id.adminInfoLy);
        // This uses the same string-to-boolean rule as jijianmodel. It must be set before
        // initCompanyLy runs below, which reads it to choose between the store block and the
        // service icon.
        showAdminLy = false;
        if(app.getAppConfigMapList().containsKey("showHomeStore")) {
            showAdminLy = Boolean.parseBoolean(app.getAppConfigMapList().get("showHomeStore"));
        }
        companyHead = (ImageView)v.findViewById(R.id.companyHead);
        companyName = (TextView) v.findViewById(R.id.companyName);

        home_serviceLy = (LinearLayout)v.findViewById(R.id.home_serviceLy);
        home_serviceIcon = (ImageView)v.findViewById(R.id.home_serviceIcon);

        topIconBtn = (ImageView)v.findViewById(R.id.topIconBtn);
        // Hidden at start. The scroll listener shows it once the list's scroll offset reaches 5500
        // px.
        topIconBtn.setVisibility(View.GONE);
        home_telIcon = (GifImageView)v.findViewById(R.id.telIcon);

        boolean showTelpp = app.isShowphoneicon();
        if(showTelpp) {
            home_telIcon.setVisibility(View.VISIBLE);
        } else {
            home_telIcon.setVisibility(View.GONE);
        }

        // Called only after the store block, the company head and name, the service icon and
        // hintSearchTv are all assigned, since it reads every one of them.
        initCompanyLy();

        contentSmart = v.findViewById(R.id.contentSmart);
        // Only homeFragmentSmartRefresh handles pull-to-refresh. contentSmart is kept for
        // load-more and for finishing or ending paging.
        contentSmart.setEnableRefresh(false);
        contentRecycleview = (XRecyclerView) v.findViewById(R.id.content_recyclerview);
        // XRecyclerView's own pull-refresh and load-more footer are switched off, which leaves
        // refresh to homeFragmentSmartRefresh and paging to contentSmart.
        contentRecycleview.setPullRefreshEnabled(false);
        contentRecycleview.setLoadingMoreEnabled(false);
        // Keeps up to 40 off-screen item views bound, so scrolling back over recent items does not
        // rebind them.
        contentRecycleview.setItemViewCacheSize(40);
        // Inflated with parentLayout only to get layout params, and not attached. addHeaderView
        // puts it above the adapter's items, so every section below is looked up in headerView
        // rather than in v.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.homenomal_header2, parentLayout, false);
        contentRecycleview.addHeaderView(headerView);
        /**
         * 顶部图片部分
         * **/
        home_lunbobanner = (Banner) headerView.findViewById(R.id.home_lunbobanner);
        // Clips the banner's drawing to its outline, so a rounded background also rounds the
        // pictures.
        home_lunbobanner.setClipToOutline(true);

        // The try covers only the scheduling of the runnable. run() executes later on the UI
        // thread, outside this catch.
        try {
            // Posted so that it runs after layout, when getWidth returns the real width; called
            // directly during initView the width would still be 0.
            home_lunbobanner.post(new Runnable() {
                @Override
                public void run() {
                    if(app.getBasicCompanyID()==1) {
                        // For company ID 1 on a 1080 px, density 3 screen: width = 1020, width1 =
                        // (int)(1020 × 0.54) = 550 and height1 = (int)(550 × 0.43) = 236, with a
                        // weight of 3 inside a LinearLayout.
                        int width = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20));
                        int width1 = (int)(width*0.54);
                        int height1 = (int)(width1*0.43);

                        final LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width1, height1);
                        linearParams.setMargins(DensityUtil.dp2px(mContext, 10),0, DensityUtil.dp2px(mContext, 10),0);
                        linearParams.weight = 3;
                        home_lunbobanner.setLayoutParams(linearParams);
                    } else {

                        // Other IDs take the laid-out width less 10 dp and a 2.2:5 height. For
                        // example, a 1000 px banner at density 3 becomes 970 × 426 px with 5 dp on
                        // each side.
                        int width = home_lunbobanner.getWidth() - DensityUtil.dp2px(mContext, 10);
                        int height = (int)(width * 2.2f / 5.0f);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                        params.setMargins(DensityUtil.dp2px(mContext, 5), 0, DensityUtil.dp2px(mContext, 5), 0); // 添加左右边距
                        home_lunbobanner.setLayoutParams(params);
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }

        /**
         *  公告栏部分*/
        home_nomalgonggaoLy = (LinearLayout)headerView.findViewById(R.id.home_nomalgonggaoLy);
        home_gonggaoTitleLy = (LinearLayout)headerView.findViewById(R.id.home_gonggaoTitleLy);
        home_gonggaoRv = (RecyclerView)headerView.findViewById(R.id.home_gonggaoRv);

        // Hidden until initData finds a notice list in the arguments.
        home_nomalgonggaoLy.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        home_gonggaoRv.setLayoutManager(layoutManager);
        // The adapter holds homeGonggaoList itself. initData adds to that list and then notifies
        // through home_gonggaoRv.getAdapter().
        ItemHomeGonggaoAdapter gonggaoAdapter = new ItemHomeGonggaoAdapter(mContext, homeGonggaoList);
        home_gonggaoRv.setAdapter(gonggaoAdapter);
        gonggaoAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object bean, int position) {
                Notice notice = (Notice)bean;
                // A tap on a notice opens its detail page. Tapping the title row, wired in
                // initClickListener, opens the full notice list instead.
                GonggaoManageActivity.actionStartToGonggaoDetail(mainActivity, notice);
            }
        });

        /**
         * 轮播图下方活动图片部分*/
        hotImageActivityLy = (LinearLayout)headerView.findViewById(R.id.hotImageActivityLy);
        countDowmTimeLy = (LinearLayout)headerView.findViewById(R.id.countDowmTimeLy);
        hotActivityImg = (RoundImageView)headerView.findViewById(R.id.hotActivityImg);
        hotTimeLy = (LinearLayout)headerView.findViewById(R.id.hotTimeLy);
        hotDayNumber = (TextView)headerView.findViewById(R.id.hotDayNumber);
        hotDiscountDay = (TextView)headerView.findViewById(R.id.hotDiscountDay);
        hotDiscountHourNumber = (TextView)headerView.findViewById(R.id.hotDiscountHourNumber);
        hotDiscountHour = (TextView)headerView.findViewById(R.id.hotDiscountHour);
        hotDiscountMinuteNumber = (TextView)headerView.findViewById(R.id.hotDiscountMinuteNumber);
        hotDiscountMinute = (TextView)headerView.findViewById(R.id.hotDiscountMinute);
        hotDiscountSecondNumber = (TextView)headerView.findViewById(R.id.hotDiscountSecondNumber);
        hotDiscountSecond = (TextView)headerView.findViewById(R.id.hotDiscountSecond);
        imageActivityContent = (TextView)headerView.findViewById(R.id.imageActivityContent);

        // Hidden until a getImageActivity reply with state 1 carries an activity.
        hotImageActivityLy.setVisibility(View.GONE);
        // 顶部目录表
        allCategoryList = mainActivity.getProductCategotyList();
        allCategoryShopList = mainActivity.getCategoryShopList();
        homeCategoryLy = (LinearLayout)headerView.findViewById(R.id.homeCategoryLy);
        homeCategoryLy.setVisibility(View.GONE);
        categoryViewPager = (ViewPager)headerView.findViewById(R.id.categoryViewPager);
        pointsLy = (LinearLayout)headerView.findViewById(R.id.pointsLy);
        pointsLy.setVisibility(View.GONE);

        homeCategoryLy2 = (LinearLayout)headerView.findViewById(R.id.homeCategoryLy2);
        homeCategoryLy2.setVisibility(View.GONE);
        categoryViewPager2 = (ViewPager)headerView.findViewById(R.id.categoryViewPager2);

        singleActivityRl = (RelativeLayout)headerView.findViewById(R.id.singleActivityRl);
        singleProductRv = (RecyclerView)headerView.findViewById(R.id.singleProductRv);
        // Hidden until a discount reply brings at least one product.
        singleActivityRl.setVisibility(View.GONE);

        msMoreLy = (LinearLayout)headerView.findViewById(R.id.msMoreLy);
        timeLy = (LinearLayout)headerView.findViewById(R.id.timeLy);
        detail_discountDayNumber = (TextView)headerView.findViewById(R.id.detail_discountDayNumber);
        detail_discountDay = (TextView)headerView.findViewById(R.id.detail_discountDay);
        detail_discountHourNumber = (TextView)headerView.findViewById(R.id.detail_discountHourNumber);
        detail_discountHour = (TextView)headerView.findViewById(R.id.detail_discountHour);
        detail_discountMinuteNumber = (TextView)headerView.findViewById(R.id.detail_discountMinuteNumber);
        detail_discountMinute = (TextView)headerView.findViewById(R.id.detail_discountMinute);
        detail_discountSecondNumber = (TextView)headerView.findViewById(R.id.detail_discountSecondNumber);
        detail_discountSecond = (TextView)headerView.findViewById(R.id.detail_discountSecond);

        // Hidden until the first countdown tick finds time left before msEndTime.
        timeLy.setVisibility(View.GONE);

        // Order matters here. initActivity2Rv and initBannerView need the header views found
        // above, initRecommondProduct sets the list's adapter and layout, and initClickListener
        // runs last because it touches views from every section.
        initActivity2Rv();
        initBannerView(headerView);
        initRecommondProduct();
        initClickListener(); // 事件监听
    }

    /**
     * Fills the rotating search hints and the store header from adminBean. A setTextStillTime of
     * 5000 ms is set only when there is more than one hint word.
     */
    private void initCompanyLy() {
        if(adminBean!=null) {
            List<String> searchWords = adminBean.getHotproducts();
            if (searchWords != null && searchWords.size() > 0) {
                hintSearchTv.setResources(searchWords);
                if(searchWords.size()>1) {
                    hintSearchTv.setTextStillTime(5000L);
                }
            }

            // When showHomeStore is on, the store block with the avatar and full name replaces the
            // service icon. Otherwise the service icon is shown and the block is hidden.
            if(showAdminLy) {
                adminInfoLy.setVisibility(View.VISIBLE);
                home_serviceIcon.setVisibility(View.GONE);
                String imgUrl = adminBean.getAvatarName();
                if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
                    imgUrl = app.getAppServerUrl() + "avatar/admin/" + imgUrl;
                    Glide.with(mContext).load(imgUrl).into(companyHead);
                }

                companyName.setText(adminBean.getFullname());
            } else {
                adminInfoLy.setVisibility(View.GONE);
                home_serviceIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // With no admin bean the store block is hidden and the service icon keeps its layout
            // visibility.
            adminInfoLy.setVisibility(View.GONE);
        }
    }


    /**
     * Makes the ViewPager2 banner the visible one and hides the Banner widget. The pager stays
     * empty until setupNewBanner gives it an adapter.
     */
    private void initBannerView(View headerView) {
        bannerViewPager = headerView.findViewById(R.id.banner_view_pager);
        bannerViewPager.setVisibility(View.VISIBLE);
        home_lunbobanner.setVisibility(View.GONE);
        
        // 设置ViewPager2
        bannerViewPager.setOffscreenPageLimit(2);
        
        // 添加页面变化回调
        bannerViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentBannerPosition = position;
                resetBannerAutoSwitch();
            }
        });
    }

    /**
     * Called with the non-popup items from the lunbotu reply. An empty or null list hides the
     * pager and returns before touching bannerList or the adapter.
     */
    private void setupNewBanner(List<Lunbotu> lunbotuList) {
        if (lunbotuList == null || lunbotuList.isEmpty()) {
            bannerViewPager.setVisibility(View.GONE);
            return;
        }

        // bannerList is the copy that rotation, duration lookup and onAutoSwitch read, and the
        // adapter is given this same list.
        bannerList.clear();
        bannerList.addAll(lunbotuList);

        // 设置适配器
        String appServerUrl = app.getAppServerUrl() + "lunbotu/";
        bannerAdapter = new BannerPagerAdapter(mainActivity, bannerList, DEFAULT_IMAGE_DURATION, DEFAULT_VIDEO_DURATION, appServerUrl);
        bannerAdapter.setBannerClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(Lunbotu lunbotu, int position) {
                handleBannerClick(lunbotu, position);
            }

            @Override
            public void onAutoSwitch(int nextPosition) {
                // 自动切换到下一页
                if (bannerViewPager != null && bannerList.size() > 0) {
                    int nextItem = (nextPosition + 1) % bannerList.size();
                    bannerViewPager.setCurrentItem(nextItem, true);
                }
            }
        });

        bannerViewPager.setAdapter(bannerAdapter);
        bannerViewPager.setVisibility(View.VISIBLE);

        // 设置指示器
        setupIndicator(lunbotuList.size());

        // 开始轮播
        startBannerAutoSwitch();
    }

    /**
     * Guests, meaning no user or an audittype of -5, get only a toast. For other users a video
     * item opens full screen before imgtype is checked, and product, activity and advert open the
     * product detail, the tejia action fragment or the store page. Any other imgtype does nothing.
     */
    private void handleBannerClick(Lunbotu lunbotu, int position) {
        if (app.getUserInfo() == null) {
            Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
        } else if (app.getUserInfo().getAudittype() == -5) {
            Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
        } else {
            // 检查是否是视频类型
            if (isVideoItem(lunbotu)) {
                // 播放全屏视频
                String videoUrl = app.getAppServerUrl() + "lunbotu/" + lunbotu.getImgpath();
                // The same server URL is passed as both the URL and the path arguments.
                showFullscreenVideo(videoUrl, videoUrl);
            } else if (lunbotu.getImgtype().equals("product")) {
                ProductInfoBean infoBean = lunbotu.getProduct();
                ProductManageActivity.actionStartToProductDetail(mainActivity, app.getUserInfo(), 0, infoBean);
            } else if (lunbotu.getImgtype().equals("activity")) {
                mainActivity.showActionFragment(8, lunbotu.getImgid(), "tejia");
            } else if (lunbotu.getImgtype().equals("advert")) {
                StoreMainActivity.actionStart(mainActivity, app.getUserInfo(), lunbotu.getImgid());
            }
        }
    }

    /**
     * 显示全屏视频对话框
     */
    private void showFullscreenVideo(String videoUrl, String videoPath) {
        FullscreenVideoDialog dialog = new FullscreenVideoDialog(mainActivity, videoUrl, videoPath);
        dialog.show();
        
        // 暂停轮播
        isBannerAutoPlaying = false;
        stopBannerAutoSwitch();
        
        // 设置对话框关闭监听器
        dialog.setOnDismissListener(new FullscreenVideoDialog.OnDismissListener() {
            @Override
            public void onDismiss(FullscreenVideoDialog dialog) {
                // 恢复轮播
                isBannerAutoPlaying = true;
                startBannerAutoSwitch();
            }
        });
    }



    /**
     * An item counts as video if imgtype contains "video" or equals "mp4", or if imgpath ends,
     * ignoring case, with one of five video extensions. For example, imgtype "image" with path
     * "clip.MP4" is a video here, but getCurrentBannerDuration checks only imgtype and gives it
     * the 3000 ms image dwell.
     */
    private boolean isVideoItem(Lunbotu lunbotu) {
        if (lunbotu == null) return false;

        // 检查imgtype字段
        if (lunbotu.getImgtype() != null) {
            String imgType = lunbotu.getImgtype();
            if (imgType.contains("video") || imgType.equals("video") || imgType.equals("mp4")) {
                return true;
            }
        }

        // 检查imgpath字段的文件扩展名
        if (lunbotu.getImgpath() != null) {
            String imgPath = lunbotu.getImgpath().toLowerCase();
            if (imgPath.endsWith(".mp4") || imgPath.endsWith(".3gp") ||
                    imgPath.endsWith(".mov") || imgPath.endsWith(".avi") ||
                    imgPath.endsWith(".mkv")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stopping first keeps at most one runnable chain scheduled. The first move happens after the
     * current page's dwell time.
     */
    private void startBannerAutoSwitch() {
        stopBannerAutoSwitch();

        // Each run advances one page, wrapping to 0 after the last, and then posts itself again.
        // When autoplay is off or the list is empty, it simply does not post again, which ends the
        // chain.
        bannerSwitchRunnable = () -> {
            if (isBannerAutoPlaying && bannerList.size() > 0) {
                int nextItem = (currentBannerPosition + 1) % bannerList.size();
                bannerViewPager.setCurrentItem(nextItem, true);
                bannerHandler.postDelayed(bannerSwitchRunnable, getCurrentBannerDuration());
            }
        };

        bannerHandler.postDelayed(bannerSwitchRunnable, getCurrentBannerDuration());
    }

    /**
     * Removing the runnable only cancels it if it is still pending. Setting the field to null also
     * disables resetBannerAutoSwitch until the next start.
     */
    private void stopBannerAutoSwitch() {
        if (bannerSwitchRunnable != null) {
            bannerHandler.removeCallbacks(bannerSwitchRunnable);
            bannerSwitchRunnable = null;
        }
    }

    /**
     * Restarts the wait for the current page and reuses the existing runnable. It does nothing
     * while stopped or paused, so a swipe during the video dialog cannot restart rotation.
     */
    private void resetBannerAutoSwitch() {
        if (isBannerAutoPlaying && bannerSwitchRunnable != null) {
            bannerHandler.removeCallbacks(bannerSwitchRunnable);
            bannerHandler.postDelayed(bannerSwitchRunnable, getCurrentBannerDuration());
        }
    }

    /**
     * Example: with items [image, video] and currentBannerPosition 1 it returns 5000 ms. An empty
     * list or an out-of-range position falls back to 3000 ms.
     */
    private int getCurrentBannerDuration() {
        if (bannerList == null || bannerList.isEmpty() || currentBannerPosition >= bannerList.size()) {
            return DEFAULT_IMAGE_DURATION;
        }

        Lunbotu currentItem = bannerList.get(currentBannerPosition);
        if (currentItem.getImgtype() != null && currentItem.getImgtype().contains("video")) {
            return DEFAULT_VIDEO_DURATION;
        } else {
            return DEFAULT_IMAGE_DURATION;
        }
    }

    /**
     * Fills the Banner widget with one URL per item, server URL + lunbotu/ + imgpath, drawn with
     * 12 px rounded corners. An empty or null list hides the widget.
     */
    private void setBanner(List<Lunbotu> lunbotuList) {
        if(lunbotuList!=null && lunbotuList.size()>0) {
            List<String> urlList = new ArrayList<>();
            String appServerUrl = app.getAppServerUrl() + "lunbotu/";
            for(Lunbotu lunbotu : lunbotuList) {
                urlList.add(appServerUrl+lunbotu.getImgpath());
            }

            home_lunbobanner.setAdapter(new BannerImageAdapter<String>(urlList) {
                @Override
                public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                    Glide.with(holder.itemView)
                            .load(data)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(12))) // 圆角度数（单位：像素）
                            .into(holder.imageView);
                }
            });
            // The click rules match handleBannerClick except that there is no video case. Unknown
            // types fall back to showing the tapped image full size, looked up by the same
            // position in urlList.
            home_lunbobanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    Lunbotu lunbotu = lunbotuList.get(position);
                    if (app.getUserInfo() == null) {
                        Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                    } else if (app.getUserInfo().getAudittype() == -5) {
                        Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                    } else {
                        if (lunbotu.getImgtype().equals("product")) {
                            ProductInfoBean infoBean = lunbotu.getProduct();
                            ProductManageActivity.actionStartToProductDetail(mainActivity, app.getUserInfo(), 0, infoBean);
                        } else if (lunbotu.getImgtype().equals("activity")) {
                            mainActivity.showActionFragment(8, lunbotu.getImgid(), "tejia");
                        } else if (lunbotu.getImgtype().equals("advert")) {
                            StoreMainActivity.actionStart(mainActivity, app.getUserInfo(), lunbotu.getImgid());
                        } else {
                            mainActivity.showPhoto(home_lunbobanner, urlList.get(position));
                        }
                    }
                }
            });
            // Company ID 1 gets a rotate transition and an 8500 ms loop; every other ID gets a
            // 3500 ms loop. Both use a circle indicator.
            if(app.getBasicCompanyID()==1) {
                // qixin 转换动画
                home_lunbobanner.setPageTransformer(new RotateYTransformer());
                home_lunbobanner.setIndicator(new CircleIndicator(getContext())).setLoopTime(8500);
            } else {
                home_lunbobanner.setIndicator(new CircleIndicator(getContext())).setLoopTime(3500);
            }
            home_lunbobanner.setIndicatorGravity(1);
            home_lunbobanner.setVisibility(View.VISIBLE);
        } else {
            home_lunbobanner.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the categories into pages of mPageSize, builds one GridView per page and one dot per
     * page. For example, 23 categories give ceil(23 / 10) = 3 pages with dots shown, while 4
     * categories give 1 page with dots hidden and a 75 dp height, since 4 ≤ 5 fits in one row.
     */
    private void updateChannelType(List<CategoryBean> listinfo) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int size = mPageSize;//每一页显示10个数据
        int colNum = mPageSize/2; //每一行显示5个数据
        // 根据GridView的列数和每页的数量算出总页数
        currentPage = 0;
        totalPage = (int) Math.ceil(listinfo.size()*1.0/size);
        // 有2页以上才显示
        if(totalPage>=2) {
            pointsLy.setVisibility(View.VISIBLE);
        } else {
            pointsLy.setVisibility(View.GONE);
        }
        viewPagerList = new ArrayList<View>();
        for (int index = 0; index < totalPage; index++) {
            // The pager height depends on the total category count, not on this page's count, so
            // with 12 categories both pages get 150 dp.
            int hight = 150;
            // 数据不够2行，调节高度
            if(listinfo.size()<=colNum) {
                hight = 75;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, hight));
            lp.topMargin = 10;
            categoryViewPager.setLayoutParams(lp);
            categoryViewPager.setVerticalScrollBarEnabled(false);

            // 每一页创建一个GridView
            GridView gridView = (GridView) inflater.inflate(R.layout.gridviewlayout, categoryViewPager, false);
            gridView.setNumColumns(colNum); //每一行显示5个数据

            // 设置数据
            gridView.setAdapter(new HomeCategoryAdapter(mainActivity, listinfo, index, size, new HomeCategoryAdapter.ItemClickListener() {
                @Override
                public void OnItemClick(int position) {
                    // The click position is within the page, and currentPage turns it into a list
                    // index. For example, item 2 on page 1 gives 2 + 1 × 10 = 12.
                    int clickPosition = position + currentPage * size;
                    mainActivity.showCategoryFragment(listinfo,clickPosition);
                }
            }));

            // 将每一页的GridView添加到ViewPager集合中
            viewPagerList.add(gridView);
        }
        ivPoints = new ImageView[totalPage];
        pointsLy.removeAllViews();
        // 生成充满屏幕的网格页面小圆点数组
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView iv = new ImageView(mContext);
            // These 6×6 params are replaced by the wrap-content params passed to addView below, so
            // the dot drawable's own size decides.
            iv.setLayoutParams(new ViewGroup.LayoutParams(6, 6));
            if (i == 0) { // 第1页小圆点为选中状态
                iv.setBackgroundResource(R.drawable.point_focused);

            } else {
                iv.setBackgroundResource(R.drawable.point_unfocused);
            }
            ivPoints[i] = iv;

            // 将小圆点添加到线性布局中
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            pointsLy.addView(iv, layoutParams);
        }
        categoryViewPager.setAdapter(new ViewPaperAdapter(viewPagerList, mContext));
        // The listener keeps the dots and currentPage in step with swipes, which the click index
        // above relies on.
        categoryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 更新小圆点
                setImageBackground(position);
                currentPage = position;
                Logger.i("currentPage=="+currentPage);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * Puts every home menu entry in one GridView on a single page, with one column per entry. For
     * example, 6 entries give size 12 and colNum 6. The height drops to 75 dp when there are five
     * entries or fewer.
     */
    private void updateChannelType2(List<CategoryHome> listinfo) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int size = listinfo.size()*2;
        int colNum = size/2; //所有菜单显示在一行
        viewPagerList = new ArrayList();
            int hight = 150;
            // 数据不够2行，调节高度
            if(listinfo.size()<=5) {
                hight = 75;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, hight));
            lp.topMargin = DensityUtil.dp2px(mContext, 5);
            categoryViewPager2.setLayoutParams(lp);

            // 创建一个GridView
            GridView gridView = (GridView) inflater.inflate(R.layout.gridviewlayout, categoryViewPager2, false);
            gridView.setNumColumns(colNum);

            // Reset before the scan, so a menu without such entries also clears any earlier
            // values. When several entries match, the last one wins.
            yaoqingCt = null;
            couponCt = null;
            for(int i = 0;i<listinfo.size();i++) {
                if(listinfo.get(i).getName().contains("邀请")) {
                    yaoqingCt = listinfo.get(i);
                } else if(listinfo.get(i).getName().contains("领券")) {
                    couponCt = listinfo.get(i);
                }
            }

            // 设置数据
            gridView.setAdapter(new HomeCategoryAdapter2(mainActivity, listinfo, 0, size, new HomeCategoryAdapter2.ItemClickListener() {
                @Override
                public void OnItemClick(int position) {

                    if(listinfo.get(position).getName().contains("常购")) {
                        HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_OFTENBUY,app.getBasicCompanyID(), listinfo.get(position));
                    } else if(listinfo.get(position).getName().contains("抽奖")) {
                        HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_CHOUJIANG,app.getBasicCompanyID(), listinfo.get(position));
                    } else if(listinfo.get(position).getName().contains("双倍积分")) {
                        HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_DOUBLEINTEGRAL,app.getBasicCompanyID(), listinfo.get(position));
                    } else if(listinfo.get(position).getName().contains("积分")) {
                        HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_JIFEN,app.getBasicCompanyID(), listinfo.get(position));
                    } else if(listinfo.get(position).getName().contains("邀请")) {
                        HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_YAOQING,app.getBasicCompanyID(),listinfo.get(position));
                    } else if(listinfo.get(position).getName().contains("领券中心")) {
                        HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_GETCOUPON,app.getBasicCompanyID(), listinfo.get(position));
                    } else {
                        HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_PRODUCTLIST,app.getBasicCompanyID(), listinfo.get(position));
                    }
                }
            }));

            // Stores the last entry whose name contains 积分 in app. That includes 双倍积分 entries when
            // they come later in the list.
            for(int i =0;i<listinfo.size();i++) {
                if(listinfo.get(i).getName().contains("积分")) {
                    app.setJifenCategory(listinfo.get(i));
                }
            }

            // 将GridView添加到ViewPager集合中
            viewPagerList.add(gridView);
        categoryViewPager2.setAdapter(new ViewPaperAdapter(viewPagerList, mContext));
        categoryViewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 更新小圆点
                setImageBackground(position);
                currentPage = position;
                Logger.i("currentPage=="+currentPage);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

    }


    /**
     * 设置当前页面的小圆点
     *
     * @param selectItems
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
     * A three-column grid bound to singleMainDiscountPList. The discount reply notifies it through
     * singleProductRv.getAdapter(), and item taps are not acted on here.
     */
    private void initActivity2Rv() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        singleProductRv.setLayoutManager(layoutManager);
        ItemActionMiaoshaAdapter optionMainProductListAdapter = new ItemActionMiaoshaAdapter(mContext, singleMainDiscountPList);
        optionMainProductListAdapter.setActivity(getActivity());
        optionMainProductListAdapter.setUser(app.getUserInfo());
        singleProductRv.setAdapter(optionMainProductListAdapter);
        optionMainProductListAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object object, int position) {
            }
        });
    }

    /**
     * Sets a vertical linear layout and an ItemHomeActivityAll adapter over activityProductList,
     * replacing whatever layout manager and adapter the list had.
     */
    private void initAllProduct() {
        // 创建垂直布局管理器
        LinearLayoutManager vlayoutManager = new LinearLayoutManager(mContext);
        vlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 将布局管理器设置到RecyclerView上
        contentRecycleview.setLayoutManager(vlayoutManager);
        homeActivityAll = new ItemHomeActivityAll(mContext, activityProductList);
        homeActivityAll.setActivity(getActivity());
        contentRecycleview.setAdapter(homeActivityAll);

    }

    /**
     * Prices are shown when there is no user or when audittype is 1; other logged-in users see
     * none. Points display is turned on for every company ID except 1.
     */
    private void initRecommondProduct() {
        productShowViewAdapter = new ItemProductShowViewAdapter(mContext, recommendProductList);
        productShowViewAdapter.setUser(app.getUserInfo());
        productShowViewAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void onItemViewClick(ProductInfoBean productInfoBean, int position) {
                // 点击产品跳转详情
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, productInfoBean);
            }

            @Override
            public void updateItemNotifyItem(int position) {
                // Goes through contentRecycleview rather than the adapter, matching how
                // updateProductInfo refreshes rows.
                contentRecycleview.notifyItemChanged(position);
            }
        });
        if(app.getUserInfo()!=null) {
            if(app.getUserInfo().getAudittype()==1) {
                productShowViewAdapter.setShowPrice(true);
            } else {
                productShowViewAdapter.setShowPrice(false);
            }
        } else {
            productShowViewAdapter.setShowPrice(true);
        }

        productShowViewAdapter.setShowType(1);
        productShowViewAdapter.setShowscqy(app.isMergeCompany());
        productShowViewAdapter.setHomeShow(true);
        // For company IDs other than 1 this line needs app.getAdminBean() to be non-null.
        if(app.getBasicCompanyID()!=1) {
            productShowViewAdapter.setShowJifen(true);
            productShowViewAdapter.setStoreIntegral(app.getAdminBean().getStoreIntegral());
        }
        productShowViewAdapter.setSupportBuy(app.isSupportBuy());
        productShowViewAdapter.setHidehomeaddcart(app.isHidehomeaddcart());
        // 设置瀑布流布局管理器
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        contentRecycleview.setLayoutManager(layoutManager);
        StaggerDecoration decoration = new StaggerDecoration(); // 间距
        // Each call adds another StaggerDecoration, and the spacing comes from that decoration.
        contentRecycleview.addItemDecoration(decoration);
        productShowViewAdapter.notifyDataSetChanged();
        contentRecycleview.setAdapter(productShowViewAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the banner rotation and the two countdown ticks, which would otherwise run on for
        // good after the fragment is gone.
        stopBannerAutoSwitch();
        handler.removeCallbacksAndMessages(null);
        imageActivityTimeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * @description: 监听
     */
    private void initClickListener() {
        home_gonggaoTitleLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GonggaoManageActivity.actionStartToGonggaoList(mainActivity);
            }
        });

        // imageActivity is set by the image activity reply, so taps before that reply arrives do
        // nothing.
        hotImageActivityLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imageActivity!=null) {
                    mainActivity.showActionFragment(8, imageActivity.getId(), "");
                }
            }
        });

        // Raises the page and then loads it. A failed reply lowers the page again. Each call also
        // re-requests the image activity, which restarts its countdown.
        msMoreLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMainDiscountPage++;
                loadMainDiscountActivity(loadMainDiscountPage,false);
            }
        });

        // Both page counters go back to 1. The discount reply and the product reply each call
        // finishRefresh, whichever arrives.
        homeFragmentSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadMainDiscountPage = 1;
                loadMainDiscountActivity(loadMainDiscountPage,false);

                loadPage = 1;
                LoadProduct(false);
            }
        });

        // A second path to the same next-page load as contentSmart below. Both raise loadPage
        // before calling LoadProduct without a dialog.
        contentRecycleview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // xrecycleview 已关闭下拉刷新
            }

            @Override
            public void onLoadMore() {
                // 加载下一页
                loadPage++;
                LoadProduct(false);
            }
        });

        contentSmart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // 加载下一页
                loadPage++;
                LoadProduct(false);
            }
        });

        // verticalOffset is 0 when expanded and negative as the bar collapses. With the 1080 px,
        // density 3 numbers: at an offset of -100 the width is 1020 - 160 = 860 px and the left
        // margin is 60 + 100 = 160 px; at -200 the width is clamped to 780 px and the margin to
        // 168 px.
        homeAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Skips callbacks that repeat the last handled offset, so the layout params are
                // rebuilt only when the bar actually moves.
                if (appBarScrollingY != verticalOffset) {
                    float mBarScrolling = verticalOffset;//当前BAR滑消失的高度
                    float currentWidth = 0f;//当前布局宽度值
                    currentWidth = LL_SEARCH_MAX_WIDTH + 1.6f * mBarScrolling;
                    if (currentWidth < LL_SEARCH_MIN_WIDTH) {
                        currentWidth = LL_SEARCH_MIN_WIDTH;
                    }
                    if (currentWidth < LL_SEARCH_MIN_WIDTH) {
                        currentWidth = LL_SEARCH_MIN_WIDTH;
                    }

                    // Alpha fades over the first 36 px of collapse: 0 gives 255, -18 gives 127,
                    // and -36 or beyond gives 0.
                    float alphaS = (mBarScrolling+36)*255/(36);
                    if (alphaS<0) {
                        alphaS = 0;
                    }
                    // 改变text_title的透明度
                    search_tv_title.setTextColor(search_tv_title.getTextColors().withAlpha((int)(alphaS)));

                    float currentLeft = 0f;//当前布局左外边距值
                    currentLeft = LL_SEARCH_LEFT - mBarScrolling;
                    if (currentLeft > LL_SEARCH_MAX_LEFT) {
                        currentLeft = LL_SEARCH_MAX_LEFT;
                    }
                    if (currentLeft < LL_SEARCH_LEFT) {
                        currentLeft = LL_SEARCH_LEFT;
                    }
                    searchLayoutParams.width = (int) currentWidth;
                    searchLayoutParams.leftMargin = (int) currentLeft;
                    search_ll_search.setLayoutParams(searchLayoutParams);
                    appBarScrollingY = verticalOffset;

                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainbg.getLayoutParams();
                    // The background's top margin moves 4.5 px per px of collapse from a base of
                    // 100 dp. At density 3, an offset of -40 gives 300 - 180 = 120 px. No clamp is
                    // applied.
                    int newY = (int) (DensityUtil.dp2px(mContext, 100)+mBarScrolling*4.5);
                    params.topMargin = newY;
                    mainbg.setLayoutParams(params);
                }
            }
        });

        // Opens product search scoped to the screen company ID, with empty search text.
        homeSearchLy.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                SearchTitleActivity.actionStart(mainActivity, app.getScreenCompanyID(), "","search_product",0,0);
            }
        });
        // Broadcasts an EventOfChangeScreen with modelType 1 over EventBus. This fragment does not
        // act on that event itself.
        modelChangeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventOfChangeScreen changeScreen = new EventOfChangeScreen();
                changeScreen.modelType = 1;
                EventBus.getDefault().post(changeScreen);
            }
        });
        adminInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdminManageActivity.actionStart(mainActivity,0);
            }
        });
        // Both this row and the icon below open the customer chat, but only when there is an admin
        // bean and a user whose audittype is not -5. Guests get a toast, and with no admin bean
        // nothing happens.
        home_serviceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(adminBean!=null) {

                    if (app.getUserInfo() == null) {
                        Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                    } else if (app.getUserInfo().getAudittype() == -5) {
                        Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                    } else {
                        CustomerActivity.actionStart(mainActivity, adminBean, null, null);
                    }
                }
            }
        });
        home_serviceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(adminBean!=null) {
                    if (app.getUserInfo() == null) {
                        Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                    } else if (app.getUserInfo().getAudittype() == -5) {
                        Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                    } else {
                        CustomerActivity.actionStart(mainActivity, adminBean, null, null);
                    }
                }
            }
        });

        // Pauses Glide loads while the list moves and resumes them once it settles, so flings do
        // not start image requests for rows flying past.
        contentRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(mContext).resumeRequests();
                } else {
                    Glide.with(mContext).pauseRequests();
                }
            }
        });

        // computeVerticalScrollOffset is in pixels. The visibility checks mean setVisibility is
        // called only when the button crosses the 5500 px mark.
        contentRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDyCounter = contentRecycleview.computeVerticalScrollOffset();
                if (scrollDyCounter >= 5500 && topIconBtn.getVisibility() == View.GONE) {
                    topIconBtn.setVisibility(View.VISIBLE);
                }
                if (scrollDyCounter < 5500 && topIconBtn.getVisibility() == View.VISIBLE) {
                    topIconBtn.setVisibility(View.GONE);
                }
            }
        });

        // Both steps are needed: expanding the app bar restores the collapsed header, and the list
        // scroll is separate from it.
        topIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回到顶部
                homeAppbar.setExpanded(true);
                contentRecycleview.scrollToPosition(0);
            }
        });
    }

    float scrollDyCounter;

    /**
     * Rebuilds the popup candidates and starts every load: banner, categories, discount activity
     * and recommended products. The last two each show the loading dialog.
     */
    @Override
    public void initData() {
        super.initData();
        /**
         * 公告
         */
        Bundle bundle=getArguments();
        // Cleared before any loader appends, so the popups are rebuilt on each initData call.
        homePopupList.clear();
        if(bundle!=null) {
            List<Notice> noticeList = (List<Notice>)bundle.getSerializable("notice");
            if(noticeList!=null) {
                for(Notice notice:noticeList) {
                    // Only the first two notices are kept, and the section is shown whenever the
                    // argument list exists.
                    if(homeGonggaoList.size()<2) {
                        homeGonggaoList.add(notice);
                    }
                }
                home_gonggaoRv.getAdapter().notifyDataSetChanged();
                home_nomalgonggaoLy.setVisibility(View.VISIBLE);

                // Only the first notice's popup image is considered, and only until a popup has
                // been shown.
                if(!TextUtils.isEmpty(noticeList.get(0).getPopuppath())) {
                    if(showTime==0) {
                        String imgUrl = app.getAppServerUrl() + "lunbotu/" + noticeList.get(0).getPopuppath();
                        HomePopup homePopup = new HomePopup();
                        homePopup.setImageUrl(imgUrl);
                        homePopup.setPopupName("公告弹窗");
                        homePopup.setPopupType("notice");
                        homePopupList.add(homePopup);
                    }
                }
            }
        }
        /**
         * 轮播图
         */

        getLunboData();

        // 类目
        updateCategoty();
        // 限时活动
        loadMainDiscountPage = 1;
        loadMainDiscountActivity(loadMainDiscountPage,true);

        //所有主推商品页面
        loadPage = 1;
        LoadProduct(true);

    }

    /**
     * One reply feeds both the banner and the popups. Items whose imgtype contains "popup" become
     * popup candidates and every other item goes to the banner. Nothing is requested without an
     * admin bean.
     */
    private void getLunboData() {
        TbAdminBean adminBean = app.getAdminBean();
        int userId = 0;
        UserBean user = app.getUserInfo();
        if (user != null) {
            userId = user.getId();
        }
        if (adminBean != null) {
            HttpDataRequest.getLunbotuData(adminBean.getId(), userId, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int id) {
                    JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                    if (jsonResultData.getState() == 1) {
                        List<Lunbotu> allLunbotu = JSON.parseArray(jsonResultData.getData(), Lunbotu.class);
                        List<Lunbotu> bannerItems = new ArrayList<>();
                        for(Lunbotu lbt: allLunbotu) {
                            if(lbt.getImgtype().contains("popup")) {
                                if (lbt.getImgtype().contains("popup")) {
                                    // Popup items with no image path are skipped entirely.
                                    if (!TextUtils.isEmpty(lbt.getImgpath())) {
                                        String imgUrl = app.getAppServerUrl() + "lunbotu/" + lbt.getImgpath();
                                        HomePopup homePopup = new HomePopup();
                                        homePopup.setImageUrl(imgUrl);
                                        homePopup.setPopupName(lbt.getName());
                                        // With no user or audittype -5, only "popupcou" items
                                        // whose name contains 注册 are offered. For other users,
                                        // product popups need a non-null product, and coupon
                                        // popups with 注册 in the name are left out.
                                        if(user==null || user.getAudittype()==-5) {
                                            if(lbt.getImgtype().equals("popupcou") && lbt.getName().contains("注册")) {
                                                homePopup.setPopupType("coupon");
                                                homePopup.setPopupLinkId(lbt.getImgid());
                                                homePopupList.add(homePopup);
                                            }
                                        } else {
                                            if (lbt.getImgtype().equals("popuppro")) {
                                                if(lbt.getProduct()!=null) {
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
                                                } else if(!lbt.getName().contains("注册")) {
                                                    homePopup.setPopupType("coupon");
                                                    homePopup.setPopupLinkId(lbt.getImgid());
                                                    homePopupList.add(homePopup);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else{
                                bannerItems.add(lbt);
                            }

                        }
                        // Called even with an empty list, which hides the pager. Popups from this
                        // reply only count if it arrives before httpload makes its choice.
                        setupNewBanner(bannerItems);

                    }
                }

                @Override
                public void error(Call call, Exception e, int id) {
                }
            });
        }
        // The register-coupon popup is added synchronously, so it comes before every popup added
        // from network responses. Only the notice popup added in initData can come before it;
        // getRandomPopup finds it at index 0 or 1 alike.
        if(user!=null && user.getRegisterCouponList()!=null && user.getRegisterCouponList().size()>0) {
            HomePopup homePopup = new HomePopup();
            homePopup.setPopupType("registercoupon");
            homePopupList.add(homePopup);
        }
    }

    /**
     * Picks two different random items, or the only item, or none. For example, with 5 items a
     * might be 3, and b is drawn again until it is not 3. The loop ends because there are at least
     * two indexes to choose from.
     */
    private List<Lunbotu> getAdverList2(List<Lunbotu> lunbotu2ListAll) {
        List<Lunbotu> lunList = new ArrayList<>();
        int a = 0; int b = 0;
        if(lunbotu2ListAll.size()>=2) {
            Random random = new Random(); // 创建 Random 实例
            int maxValue = lunbotu2ListAll.size(); // 设置随机数的上限
            a = random.nextInt(maxValue);
            while (true) {
                b = random.nextInt(maxValue);
                if(b!=a) {
                    break;
                }
            }
            lunList.add(lunbotu2ListAll.get(a));
            lunList.add(lunbotu2ListAll.get(b));
        } else if(lunbotu2ListAll.size()==1) {
            lunList.add(lunbotu2ListAll.get(0));
        }
        return lunList;
    }

    /**
     * Picks the popup to show at start-up and remembers its link id in SharedPreferences under
     * "homePopup", so that the next start prefers a different one. A "registercoupon" entry, at
     * any index, is taken as it is. Without one, the popups are tried from a random one on and the
     * first whose link id differs from the last one is taken; when all share it, the last one
     * tried is.
     */
    private HomePopup getRandomPopup(List<HomePopup> homePopupList) {
        Random random = new Random();
        int popupIndex = 0; // 默认取第一个popup
        for(int i = 0;i<homePopupList.size();i++) {
            if("registercoupon".equals(homePopupList.get(i).getPopupType())) {
                popupIndex = i;
                break;
            }
        }
        // Stored as text. parseInt below expects the saved value to be numeric.
        String lastPopupId = SharedPreferencesData.getInstance(mContext).getData("homePopup");
        if(!"registercoupon".equals(homePopupList.get(popupIndex).getPopupType())) {
            if(!TextUtils.isEmpty(lastPopupId) ) {
                if (homePopupList.size()>1) {
                    // 随机选取与上次不同的弹窗
                    int first = random.nextInt(homePopupList.size());
                    for (int i = 0; i < homePopupList.size(); i++) {
                        // Example: popups with link ids [7, 7, 9], a last id of 7 and first = 1.
                        // Step 0 checks index 1 (id 7, same), and step 1 checks index 2 (id 9),
                        // which is taken.
                        popupIndex = (first + i) % homePopupList.size();
                        if(homePopupList.get(popupIndex).getPopupLinkId()!=Integer.parseInt(lastPopupId)) {
                            break;
                        }
                    }
                }
            }
        }
        // Saves the chosen link id, including for registercoupon entries, which is compared on the
        // next start.
        SharedPreferencesData.getInstance(mContext).saveData("homePopup", "" + homePopupList.get(popupIndex).getPopupLinkId());
        return homePopupList.get(popupIndex);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.e("hidden==" + hidden);
    }

    /**
     * Shows the product category pager unless it is turned off or the list is empty. The home menu
     * is fetched only for logged-in users whose audittype is not -5, and every other case shows a
     * login toast on each call. The request path needs app.getAdminBean() to be non-null.
     */
    public void updateCategoty() {
        TbAdminBean adminBean = app.getAdminBean();
        if(app.isHideProductCategory()) {
            homeCategoryLy.setVisibility(View.GONE);
        } else {
            if (allCategoryList != null && allCategoryList.size() > 0) {
                updateChannelType(allCategoryList);
                homeCategoryLy.setVisibility(View.VISIBLE);
            } else {
                homeCategoryLy.setVisibility(View.GONE);
            }
        }

        // Cleared before the request, so the menu list is rebuilt from the reply instead of
        // growing on each call.
        homeCategorys.clear();

        if (app.getUserInfo() == null) {
            Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
        } else if (app.getUserInfo().getAudittype() == -5) {
            Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
        } else {
            HttpDataRequest.getHomeCategorys(adminBean.getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int id) {
                    JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                    if (jsonResultData.getState() == 1) {
                        //获取首页菜单目录
                        if (!TextUtils.isEmpty(jsonResultData.getData())) {
                            List<CategoryHome> categoryHomeList = JSON.parseArray(jsonResultData.getData(), CategoryHome.class);
                            if (categoryHomeList != null && categoryHomeList.size() > 0) {
                                // Local icons are matched by exact name, except 双倍积分, which
                                // matches by containment. Unmatched entries keep no local icon but
                                // are still added.
                                for(CategoryHome ct:categoryHomeList) {
                                    if(ct.getName().equals("常购商品")) {
                                        ct.setLocalResourceId(R.drawable.cat1);
                                    } else if(ct.getName().equals("特惠商品")) {
                                        ct.setLocalResourceId(R.drawable.cat2);
                                    } else if(ct.getName().equals("热卖商品")) {
                                        ct.setLocalResourceId(R.drawable.cat3);
                                    } else if(ct.getName().equals("积分换购")) {
                                        ct.setLocalResourceId(R.drawable.cat4);
                                    } else if(ct.getName().equals("邀请有奖")) {
                                        ct.setLocalResourceId(R.drawable.cat5);
                                    }  else if(ct.getName().contains("双倍积分")) {
                                        ct.setLocalResourceId(R.drawable.cat20);
                                    } else if(ct.getName().equals("积分抽奖")) {
                                        ct.setLocalResourceId(R.drawable.zhuanpanicon);
                                    } else if(ct.getName().equals("领券中心")) {
                                        ct.setLocalResourceId(R.drawable.cat6);
                                    } else if(ct.getName().equals("捡漏专区")) {
                                        ct.setLocalResourceId(R.drawable.cat7);
                                    }
                                    homeCategorys.add(ct);
                                }
                                updateChannelType2(homeCategorys);
                                homeCategoryLy2.setVisibility(View.VISIBLE);
                            } else {
                                homeCategoryLy2.setVisibility(View.GONE);
                            }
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
    }

    ActivityData imageActivity;
    /**
     * Sends two requests at once: the image activity, and one page of discount products.
     * loadProduct only decides whether the loading dialog is shown.
     */
    private void loadMainDiscountActivity(int page,boolean loadProduct) {

        if(loadProduct) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        }

        int accountId = 0;
        if(app.getUserInfo()!=null) {
            accountId = app.getUserInfo().getId();
        }
        HttpDataRequest.getImageActivity(app.getBasicCompanyID(), accountId,new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    ActivityData activityData = JSON.parseObject(jsonResultData.getData(), ActivityData.class);
                    if (activityData!=null) {
                        imageActivity = activityData;
                        String endTime = activityData.getEnddate();
                        // The countdown runs only when there is an end date and showcountdown is
                        // non-null and equal to 1. The null check comes first, since the Integer
                        // is compared as an int.
                        if(!TextUtils.isEmpty(endTime) && activityData.getShowcountdown()!=null && activityData.getShowcountdown()==1) {
                            imageActivityEndTime = endTime;
                            // A chain started by an earlier reply is dropped first, so only one ticks.
                            imageActivityTimeHandler.removeCallbacksAndMessages(null);
                            imageActivityTimeHandler.sendMessage(imageActivityTimeHandler.obtainMessage());
                            countDowmTimeLy.setVisibility(View.VISIBLE);
                            imageActivityContent.setText(activityData.getActivitycontent());
                        } else {
                            // 无倒计时
                            countDowmTimeLy.setVisibility(View.GONE);
                            imageActivityContent.setVisibility(View.GONE);
                        }

                        // The image is taken from product/ on the server, unlike the banners,
                        // which come from lunbotu/.
                        String imgUrl = app.getAppServerUrl() + "product/" + activityData.getActivityhomeshowpic();
                        Glide.with(mContext).load(imgUrl).into(hotActivityImg);
                        hotImageActivityLy.setVisibility(View.VISIBLE);
                    }
                } else {
                    hotImageActivityLy.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                hotImageActivityLy.setVisibility(View.GONE);
            }
        });

        HttpDataRequest.getMainDiscountActivity(accountId, app.getBasicCompanyID(),page, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    ActivityData activityData = JSON.parseObject(jsonResultData.getData(), ActivityData.class);
                    if (activityData!=null) {
                        if(activityData.getProductallList()!=null && activityData.getProductallList().size()>0) {
                            String endTime = activityData.getEnddate();
                            // Restarts the one-second tick for the new end time, dropping any
                            // chain that is already running.
                            if(!TextUtils.isEmpty(endTime)) {
                                msEndTime = endTime;
                                handler.removeCallbacksAndMessages(null);
                                handler.sendMessage(handler.obtainMessage());
                            }

                            if (page == 1) {
                                singleMainDiscountPList.clear();
                                singleMainDiscountPList.addAll(activityData.getProductallList());
                                singleProductRv.getAdapter().notifyDataSetChanged();
                                singleActivityRl.setVisibility(View.VISIBLE);
                            } else {
                                // Appends after the existing rows. For example, 18 products plus a
                                // page of 18 gives positionStart 18 and a count of 18.
                                int positionStart = singleMainDiscountPList.size();
                                singleMainDiscountPList.addAll(activityData.getProductallList());
                                singleProductRv.getAdapter().notifyItemRangeInserted(positionStart, activityData.getProductallList().size());
                            }
                            // A page of 18 or more shows the "more" row. A shorter page is taken
                            // as the last one and hides it.
                            if (activityData.getProductallList().size() >= 18) {
                                msMoreLy.setVisibility(View.VISIBLE);
                            } else {
                                msMoreLy.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // A failed later page steps loadMainDiscountPage back, so the next tap asks
                    // for the same page again.
                    if(loadMainDiscountPage>1) {
                        loadMainDiscountPage--;
                        contentSmart.finishLoadMore(true);
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
                homeFragmentSmartRefresh.finishRefresh();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                if(loadMainDiscountPage>1) {
                    loadMainDiscountPage--;
                    contentSmart.finishLoadMore(true);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                homeFragmentSmartRefresh.finishRefresh();
            }
        });
    }

    /**
     * Splits the remaining time into days, hours, minutes and seconds. For example, 90,061,000 ms
     * is 1 day (86,400,000 ms), then 3,661,000 ms is 1 hour, then 61,000 ms is 1 minute, leaving 1
     * second. The end time is parsed in the device's default time zone.
     */
    private void setSingleDiscountTime() {
        if (TextUtils.isEmpty(msEndTime)) {
            return;
        }
        SimpleDateFormat disTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date enddate = disTimeFormat.parse(msEndTime);
            long nowTime = System.currentTimeMillis();
            long diffTime = enddate.getTime() - nowTime;
            if (diffTime > 0) {
                long day = diffTime / (1000 * 60 * 60 * 24);
                diffTime = diffTime - day * (1000 * 60 * 60 * 24);
                long hour = diffTime / (1000 * 60 * 60);
                diffTime = diffTime - hour * (1000 * 60 * 60);
                long minute = diffTime / (1000 * 60);
                diffTime = diffTime - minute * (1000 * 60);
                long second = diffTime / 1000;

                // Days are shown only when there is at least one. Hours, minutes and seconds are
                // never negative here, so their views stay visible.
                if (day > 0) {
                    detail_discountDayNumber.setVisibility(View.VISIBLE);
                    detail_discountDay.setVisibility(View.VISIBLE);
                    detail_discountDayNumber.setText(day + "");

                } else {
                    detail_discountDayNumber.setVisibility(View.GONE);
                    detail_discountDay.setVisibility(View.GONE);
                }
                if (hour >= 0) {
                    detail_discountHourNumber.setVisibility(View.VISIBLE);
                    detail_discountHour.setVisibility(View.VISIBLE);
                    detail_discountHourNumber.setText(hour + "");
                } else {
                    detail_discountHourNumber.setVisibility(View.GONE);
                    detail_discountHour.setVisibility(View.GONE);
                }
                if (minute >= 0) {
                    detail_discountMinuteNumber.setVisibility(View.VISIBLE);
                    detail_discountMinute.setVisibility(View.VISIBLE);
                    detail_discountMinuteNumber.setText(minute + "");
                } else {
                    detail_discountMinuteNumber.setVisibility(View.GONE);
                    detail_discountMinute.setVisibility(View.GONE);
                }
                if (second >= 0) {
                    detail_discountSecondNumber.setVisibility(View.VISIBLE);
                    detail_discountSecond.setVisibility(View.VISIBLE);
                    detail_discountSecondNumber.setText(second + "");
                } else {
                    detail_discountSecondNumber.setVisibility(View.GONE);
                    detail_discountSecond.setVisibility(View.GONE);
                }
                timeLy.setVisibility(View.VISIBLE);
            } else {
                // Once the end time has passed, the time row is hidden, though the tick goes on
                // calling this method.
                timeLy.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same day, hour, minute and second split as setSingleDiscountTime, but on the image
     * activity's views.
     */
    private void updateImageActivityTime() {
        if (TextUtils.isEmpty(imageActivityEndTime)) {
            return;
        }
        SimpleDateFormat disTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date enddate = disTimeFormat.parse(imageActivityEndTime);
            long nowTime = System.currentTimeMillis();
            long diffTime = enddate.getTime() - nowTime;
            if (diffTime > 0) {
                long day = diffTime / (1000 * 60 * 60 * 24);
                diffTime = diffTime - day * (1000 * 60 * 60 * 24);
                long hour = diffTime / (1000 * 60 * 60);
                diffTime = diffTime - hour * (1000 * 60 * 60);
                long minute = diffTime / (1000 * 60);
                diffTime = diffTime - minute * (1000 * 60);
                long second = diffTime / 1000;

                if (day > 0) {
                    hotDayNumber.setVisibility(View.VISIBLE);
                    hotDiscountDay.setVisibility(View.VISIBLE);
                    hotDayNumber.setText(day + "");

                } else {
                    hotDayNumber.setVisibility(View.GONE);
                    hotDiscountDay.setVisibility(View.GONE);
                }
                if (hour >= 0) {
                    hotDiscountHourNumber.setVisibility(View.VISIBLE);
                    hotDiscountHour.setVisibility(View.VISIBLE);
                    hotDiscountHourNumber.setText(hour + "");
                } else {
                    hotDiscountHourNumber.setVisibility(View.GONE);
                    hotDiscountHour.setVisibility(View.GONE);
                }
                if (minute >= 0) {
                    hotDiscountMinuteNumber.setVisibility(View.VISIBLE);
                    hotDiscountMinute.setVisibility(View.VISIBLE);
                    hotDiscountMinuteNumber.setText(minute + "");
                } else {
                    hotDiscountMinuteNumber.setVisibility(View.GONE);
                    hotDiscountMinute.setVisibility(View.GONE);
                }
                if (second >= 0) {
                    hotDiscountSecondNumber.setVisibility(View.VISIBLE);
                    hotDiscountSecond.setVisibility(View.VISIBLE);
                    hotDiscountSecondNumber.setText(second + "");
                } else {
                    hotDiscountSecondNumber.setVisibility(View.GONE);
                    hotDiscountSecond.setVisibility(View.GONE);
                }
                hotTimeLy.setVisibility(View.VISIBLE);
            } else {
                // After expiry the whole image activity block is hidden, not only its time row.
                hotTimeLy.setVisibility(View.GONE);
                hotImageActivityLy.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the home activities to collect activity popups, then calls httpload for the
     * products. httpload runs on both success and error, so products still load when the activity
     * request fails.
     */
    private void LoadProduct(boolean showLoading) {
        if(showLoading) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        }
        // Page 1 clears the outer layout's no-more-data flag.
        if(loadPage==1) {
            homeFragmentSmartRefresh.resetNoMoreData();
        }
        int accountId = 0;
        if (app.getUserInfo() != null) {
            accountId = app.getUserInfo().getId();
        }

        HttpDataRequest.getHomeActivityData(accountId, app.getBasicCompanyID(),new HttpRequestManage.httpCallback() {

            @Override
            public void success(String response, int id) {	popActivityType = "";
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                if (jsonResultData != null) {
                    if (jsonResultData.getState() == 1) {
                        if (jsonResultData.getData() != null) {
                            List<ActivityData> rList = JSON.parseArray(jsonResultData.getData(), ActivityData.class);
                            // Each activity with a picture adds an activity popup while showTime
                            // is 0, linked by its id and loaded from avatar/admin/.
                            for (ActivityData activity : rList) {
                                if(!TextUtils.isEmpty(activity.getActivitypic())) {
                                    popActivityImageName = activity.getActivitypic();
                                    popImageActivityId = activity.getId();
                                    if(activity.getMaindiscount()>0) {
                                        popActivityType = "mainDiscount";
                                    }
                                    if(!TextUtils.isEmpty(popActivityImageName)) {
                                        if(showTime==0) {
                                            String imgUrl = app.getAppServerUrl() + "avatar/admin/" + popActivityImageName;
                                            HomePopup homePopup = new HomePopup();
                                            homePopup.setImageUrl(imgUrl);
                                            homePopup.setPopupName("活动弹窗");
                                            homePopup.setPopupType("activity");
                                            homePopup.setPopupLinkId(popImageActivityId);
                                            homePopup.setType(popActivityType);
                                            homePopupList.add(homePopup);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                httpload();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                httpload();
            }
        });
    }

    /**
     * Loads page loadPage of the recommended products. After a state-1 reply it also makes the
     * one-time popup choice from whatever homePopupList holds at that moment.
     */
    private void httpload() {
        HttpDataRequest.getAllActivityProducts(app.getUserInfo() == null ? 0 : app.getUserInfo().getId(), app.getBasicCompanyID(),loadPage, 4,new HttpRequestManage.httpCallback() {

            @Override
            public void success(String response, int id) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    //获取商品列表
                    List<ProductInfoBean> productInfoBeanList = JSON.parseArray(jsonResultData.getData(), ProductInfoBean.class);
                    // Taken before the new items are added, so it is the index of the first
                    // inserted row.
                    int positionStart = recommendProductList.size();
                    if (productInfoBeanList.size() > 0) {
                        if (loadPage == 1) {
                            recommendProductList.clear();
                            recommendProductList.addAll(productInfoBeanList);
                            productShowViewAdapter.notifyDataSetChanged();
                            contentSmart.finishLoadMore(true);
                        } else {
                            recommendProductList.addAll(productInfoBeanList);
                            int itemCount = productInfoBeanList.size();
                            productShowViewAdapter.notifyItemRangeInserted(positionStart, itemCount); //条目变化监听器
                            contentSmart.finishLoadMore(true);
                        }
                    } else {
                        // An empty page marks paging as finished on contentSmart. Page 1 clears
                        // this through the outer layout's reset in LoadProduct.
                        contentSmart.finishLoadMoreWithNoMoreData();
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    if(homePopupList.size()>0) {
                        if(showTime==0) {
                            HomePopup homePopup = getRandomPopup(homePopupList);
                            showTime = 1;
                            if ("registercoupon".equals(homePopup.getPopupType())) {
                                // getLunboData adds registercoupon only for a user with register
                                // coupons, so the user here is non-null. Afterwards the server is
                                // told about it, and the reply is only logged.
                                CouponHomePopup couponHomePopup = new CouponHomePopup(mainActivity, app.getUserInfo().getRegisterCouponList());
                                couponHomePopup.showAtLocation(contentRecycleview, Gravity.CENTER, 0, 0);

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
                                    AdvertisementFragment advertisementFragment = new AdvertisementFragment();
                                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                                    advertisementFragment.setImagePath(homePopup.getImageUrl());
                                    advertisementFragment.show(transaction, "fdw");
                                    advertisementFragment.setClickEvent(new AdvertisementFragment.ClickEvent() {
                                        @Override
                                        public void clickImageView() {
                                            Logger.e("");
                                            // product opens the product detail and activity opens
                                            // the action fragment with the link id and type.
                                            // coupon opens login when the name contains 注册 and
                                            // otherwise opens the coupon centre when couponCt is
                                            // known. yaoqing needs yaoqingCt, and notice does
                                            // nothing.
                                            switch (homePopup.getPopupType()) {
                                                case "product":
                                                    ProductInfoBean infoBean = homePopup.getProduct();
                                                    ProductManageActivity.actionStartToProductDetail(mainActivity, app.getUserInfo(), 0, infoBean);
                                                    break;
                                                case "activity":
                                                    mainActivity.showActionFragment(8, homePopup.getPopupLinkId(), homePopup.getType());
                                                    break;
                                                case "notice":
                                                    break;
                                                case "coupon":
                                                    if(homePopup.getPopupName().contains("注册")) {
                                                        Intent mIntent = new Intent(mainActivity, MainLoginActivity.class);
                                                        startActivity(mIntent);
                                                        mainActivity.overridePendingTransition(0, 0);
                                                    } else if(couponCt!=null) {
                                                        HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_GETCOUPON, app.getBasicCompanyID(), couponCt);
                                                    }
                                                    break;
                                                case "yaoqing":
                                                    if(yaoqingCt!=null) {
                                                        HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_YAOQING, app.getBasicCompanyID(),yaoqingCt);
                                                    }
                                                    break;
                                                default:
                                                    break;

                                            }
                                        }
                                    });
                            }
                        }
                    }
                } else {
                    // A failed later page steps loadPage back, so the next load-more retries the
                    // same page.
                    if (loadPage > 1) {
                        loadPage--;
                        contentSmart.finishLoadMore(true);
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
                homeFragmentSmartRefresh.finishRefresh();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                if (loadPage > 1) {
                    loadPage--;
                    contentSmart.finishLoadMore(true);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                homeFragmentSmartRefresh.finishRefresh();
            }
        });
    }

    // 同步商品的购物车数量和库存
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProductInfo(EventOfUpdateProduct event) {
        for (ProductInfoBean bean : event.products) {
            for (int i = 0; i < recommendProductList.size(); i++) {
                if (recommendProductList.get(i).getId() == bean.getId()) {
                    if (event.updateType.equals("all")) {
                        recommendProductList.get(i).setCartNumber(bean.getCartNumber());
                        recommendProductList.get(i).setAnguoStock(bean.getAnguoStock());
                        recommendProductList.get(i).setShenyangStock(bean.getShenyangStock());
                        recommendProductList.get(i).setSjzStock(bean.getSjzStock());
                        recommendProductList.get(i).setStock(bean.getStock());
                        contentRecycleview.notifyItemChanged(i);
                    } else if (event.updateType.equals("cartnum")) {
                        recommendProductList.get(i).setCartNumber(bean.getCartNumber());
                        contentRecycleview.notifyItemChanged(i);
                    } else if (event.updateType.equals("stock")) {
                        recommendProductList.get(i).setAnguoStock(bean.getAnguoStock());
                        recommendProductList.get(i).setShenyangStock(bean.getShenyangStock());
                        recommendProductList.get(i).setSjzStock(bean.getSjzStock());
                        recommendProductList.get(i).setStock(bean.getStock());
                        contentRecycleview.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    private void setupIndicator(int count) {
        // 这里可以添加自定义的指示器逻辑
    }
    @Override
    protected int getLayoutViewResourseId() {
        // Every id that initView looks up on v, as opposed to headerView, must be in this layout.
        return R.layout.homenomal_xrecycleview;
    }
    //订阅方法，当接收到事件的时候，会调用该方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventofUpdataHome event) {
    }

}
