/*
 * Holds app-wide state for the whole process. onCreate stores the static instance, sets up the
 * HTTP client and crash handler, and sets a default company id. initAppMeunu loads key/value
 * config from the server, trying a second endpoint if the first fails. getInitMenu copies that
 * config into a map and typed fields, then Umeng push setup runs with the key it produced.
 * userLogin stores the user and a list of past logins in shared preferences and loads the user's
 * addresses. It then asks for a socket host, starts JWebSocketClientService and binds to it. Until
 * a menu load succeeds, field getters return their initial values and map-backed getters return
 * false or 0.
 */
package com.syderen.drugshop;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseApplication;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.CrashHandler;
import com.app.baseframe.widget.SharedPreferencesData;
import com.syderen.drugshop.callback.LoginCallback;
import com.syderen.drugshop.callback.SimpleCallback;
import com.app.qixin.data.AddressBean;
import com.syderen.drugshop.data.AppMenu;
import com.app.qixin.data.CategoryHome;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserBean;
import com.syderen.drugshop.umeng.PushHelper;
import com.syderen.drugshop.websocket.JWebSocketClient;
import com.syderen.drugshop.websocket.JWebSocketClientService;
import com.syderen.ylyt.drugshop.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class MainApplication extends BaseApplication {

    /**
     * Assigned in onCreate; getInstance returns null before the framework has created the
     * application.
     */
    static MainApplication instance;

    /**
     * Backed by the "supportJifen" config key; stays false until a loaded config contains that
     * key.
     */
    public boolean isSupportCoupon() {
        return isSupportCoupon;
    }

    /**
     * Built and given this context in onCreate; nothing else in this class reads it afterwards.
     */
    HttpRequestManage requestManage;

    @Override
    public void onCreate() {
        super.onCreate();

        // From here getInstance returns this object; getInitMenu and initNotifycationServer read
        // resources through it.
        instance = this;
        requestManage = new HttpRequestManage();
        requestManage.initClient(this);
        CrashHandler.getInstance().init(this);
        // Default company id, replaceable through setBasicCompanyID. It is the last fallback in
        // getScreenCompanyID and is passed to saveUserInfo on login.
        basicCompanyID = 13;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    private int basicCompanyID;

    /**
     * Reports succcess("true") once either endpoint returns state 1 and the config has been
     * applied. Otherwise it reports failed with a fixed message. A non-1 state or a transport
     * error from getAppMenu both lead to exactly one attempt with getAppMenu2; there are no
     * further retries.
     */
    public void initAppMeunu(final int companyID, SimpleCallback callback) {
        HttpDataRequest.getAppMenu(companyID, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                // The map is emptied on every response, so keys from an earlier load do not
                // survive into this one. Typed fields whose key is now missing keep their old
                // values.
                appConfigMapList.clear();
                JsonResultData data = JSON.parseObject(result,JsonResultData.class);
                if (data.getState()==1){
                    List<AppMenu> menuList = JSON.parseArray(data.getData(),AppMenu.class);
                    getInitMenu(menuList);
                    // Must follow getInitMenu, because uMengAppkey is only set there.
                    initUmengSDK();
                    callback.succcess("true");
                }else{
                    // Fallback for a reply that arrived but did not carry state 1.
                    HttpDataRequest.getAppMenu2(companyID, new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String result2, int id) {
                            appConfigMapList.clear();
                            JsonResultData data2 = JSON.parseObject(result2, JsonResultData.class);
                            if (data2.getState() == 1) {
                                List<AppMenu> dataList = JSON.parseArray(data2.getData(), AppMenu.class);
                                getInitMenu(dataList);
                                initUmengSDK();
                                callback.succcess("true");
                            } else {
                                // Both endpoints answered and neither gave state 1.
                                callback.failed("获取数据失败");
                            }

                        }

                        @Override
                        public void error(Call call, Exception e, int id) {
                            callback.failed("获取数据失败");
                        }
                    });
                }



            }

            @Override
            public void error(Call call, Exception e, int id) {
                // A transport failure on the first endpoint takes the same fallback. These
                // handlers match the ones above line by line, so a change to one must be made to
                // both.
                HttpDataRequest.getAppMenu2(companyID, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result2, int id) {
                        appConfigMapList.clear();
                        JsonResultData data2 = JSON.parseObject(result2, JsonResultData.class);
                        if (data2.getState() == 1) {
                            List<AppMenu> dataList = JSON.parseArray(data2.getData(), AppMenu.class);
                            getInitMenu(dataList);
                            initUmengSDK();
                            callback.succcess("true");
                        } else {
                            callback.failed("获取数据失败");
                        }

                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        callback.failed("获取数据失败");
                    }
                });

            }
        });


    }

    /**
     * Only the first value for each menuname is kept. For example, entries serverurl=a then
     * serverurl=b leave "a" in the map. The method then derives the server address and the typed
     * flags from the map.
     */
    private void getInitMenu(List<AppMenu> menuList) {
        for (AppMenu appMenu : menuList) {
            if (!appConfigMapList.containsKey(appMenu.getMenuname())) {
                appConfigMapList.put(appMenu.getMenuname(), appMenu.getMenuvalue());
            }

        }
        // The uselocalUrl resource switch replaces the server URL and project name with local
        // resource strings. Otherwise they come from the "serverurl" and "projecturl" keys and
        // become null when a key is absent.
        if (MainApplication.instance.getResources().getBoolean(R.bool.uselocalUrl)) {
            appServerUrl = MainApplication.instance.getResources().getString(R.string.localServerUrl);
            appServerName = MainApplication.instance.getResources().getString(R.string.testProjectName);


        } else {
            appServerUrl = appConfigMapList.get("serverurl");

            appServerName = appConfigMapList.get("projecturl");

        }
        // Each flag is only overwritten when its key is present. Boolean.parseBoolean gives true
        // only for "true", ignoring case; any other text, such as "1" or "yes", gives false.
        if (appConfigMapList.containsKey("supportJifen")) {
            isSupportCoupon = Boolean.parseBoolean(appConfigMapList.get("supportJifen"));
        }
        if (appConfigMapList.containsKey("mergePay")) {
            mergeCompany = Boolean.parseBoolean(appConfigMapList.get("mergePay"));
        }
        if (appConfigMapList.containsKey("supportBuy")) {
            supportBuy = Boolean.parseBoolean(appConfigMapList.get("supportBuy"));
        }
        if (appConfigMapList.containsKey("supportEnter")) {
            supportEnter = Boolean.parseBoolean(appConfigMapList.get("supportEnter"));
        }
        if (appConfigMapList.containsKey("checkStock")) {
            checkStock = Boolean.parseBoolean(appConfigMapList.get("checkStock"));
        }
        if (appConfigMapList.containsKey("limitStock")) {
            limitStock = Boolean.parseBoolean(appConfigMapList.get("limitStock"));
        }
        if (appConfigMapList.containsKey("hideStock")) {
            hideStock = Boolean.parseBoolean(appConfigMapList.get("hideStock"));
        }
        if (appConfigMapList.containsKey("salePriceType")) {
            // Integer.parseInt throws NumberFormatException on a non-numeric value. The exception
            // leaves this method before the remaining fields are set, and the caller's succcess is
            // never reached.
            salePriceType = Integer.parseInt(appConfigMapList.get("salePriceType"));
        }
        if (appConfigMapList.containsKey("maxCartBuyNumber")) {
            maxCartBuyNumber = Integer.parseInt(appConfigMapList.get("maxCartBuyNumber"));
        } else {
            // When the server gives no limit, cart quantity is capped at 110.
            maxCartBuyNumber = 110;
        }
        if (appConfigMapList.containsKey("packshowName")) {
            packshowName = appConfigMapList.get("packshowName");
        } else {
            // Fallback name used when "packshowName" is absent.
            packshowName = "packNorms";
        }
        if (appConfigMapList.containsKey("accountTransfer")) {
            accountTransfer = Boolean.parseBoolean(appConfigMapList.get("accountTransfer"));
        }
        if (appConfigMapList.containsKey("ordercanceltime")) {
            ordercanceltime = Integer.parseInt(appConfigMapList.get("ordercanceltime"));
        }
        if (appConfigMapList.containsKey("hideproductcategory")) {
            hideProductCategory = Boolean.parseBoolean(appConfigMapList.get("hideproductcategory"));
        }
        if (appConfigMapList.containsKey("hideproductcategory")) {
            hideProductCategory = Boolean.parseBoolean(appConfigMapList.get("hideproductcategory"));
        }
        if (appConfigMapList.containsKey("supportReviews")) {
            supportReviews = Boolean.parseBoolean(appConfigMapList.get("supportReviews"));
        }
        if (appConfigMapList.containsKey("billOnlinePay")) {
            billOnlinePay = Boolean.parseBoolean(appConfigMapList.get("billOnlinePay"));
        }
        if (appConfigMapList.containsKey("umengappkey")) {
            uMengAppkey = appConfigMapList.get("umengappkey");
        } else {
            // Fallback key used when the config has no "umengappkey"; PushHelper receives
            // whichever value ends up here.
            uMengAppkey = "UMENG_APPKEY_PLACEHOLDER";
        }
        if (appConfigMapList.containsKey("yaoqingLinkID")) {
            yaoqingLinkID = appConfigMapList.get("yaoqingLinkID");
        } else {
            // Same value as the field initializer, so an absent key resets any id loaded earlier
            // back to it.
            yaoqingLinkID = "usr187ivb2josllh";
        }
        if (appConfigMapList.containsKey("hidehomeaddcart")) {
            hidehomeaddcart = Boolean.parseBoolean(appConfigMapList.get("hidehomeaddcart"));
        }

    }

    /**
     * preInit always runs. Full push init only runs when the "privacyAgreement" preference holds
     * exactly "true", and then on a new thread. On success it stores the device token, which
     * userLogin later sends to the server, and registers the vendor channels through initPush.
     */
    private void initUmengSDK() {

        UMConfigure.setLogEnabled(false);

        //推送环境预初始化
        PushHelper.preInit(this, uMengAppkey);
        //用户同意隐私协议后才正式初始化推送
        String ifagree = SharedPreferencesData.getInstance(this).getData("privacyAgreement");
        // The isEmpty check also covers a missing preference (null) before equals is called.
        if (!TextUtils.isEmpty(ifagree) && ifagree.equals("true")) {
            new Thread() {
                @Override
                public void run() {
                    PushHelper.init(getApplicationContext(), uMengAppkey, new SimpleCallback() {
                        @Override
                        public void succcess(String result) {
                            super.succcess(result);
                            // Until this runs, appDeviceToken stays null, which is the case
                            // whenever the privacy agreement has not been accepted.
                            appDeviceToken = result;
                            initPush();

                        }

                        @Override
                        public void failed(String result) {
                            super.failed(result);
                            Logger.e("error==" + result);

                        }
                    });
                }
            }.start();
        } else {
            Logger.e("还未同意隐私协议内容");

        }

    }

    /**
     * Returns the map field itself, so a caller that changes it changes the config every other
     * getter reads.
     */
    public Map<String, String> getAppConfigMapList() {
        return appConfigMapList;
    }

    public int getBasicCompanyID() {
        return basicCompanyID;
    }

    public void setBasicCompanyID(int basicCompanyID) {
        this.basicCompanyID = basicCompanyID;
    }

    /**
     * Set by setUserInfo or by a successful login. getUserAddressListInfo calls getId on it, so it
     * must be non-null before that method is called.
     */
    private UserBean userInfo;
    boolean isSupportCoupon = false;
    private List<AddressBean> userAddress;
    /**
     * Used by getYqrUid only when the "shareUid" preference is empty.
     */
    private int yqrUid = 0;

    private String appServerUrl;
    private String appServerName;
    /**
     * Filled by getInitMenu. The fields below hold typed copies of some keys taken at load time,
     * while the configFlag/configFloat getters read this map on every call.
     */
    Map<String, String> appConfigMapList = new HashMap<String, String>();
    private String appApkName;

    public String getAppServerUrl() {
        return this.appServerUrl;
    }

    public String getAppServerName() {
        return this.appServerName;
    }

    /**
     * Written by the push init callback or setAppDeviceToken; userLogin passes whatever value is
     * here.
     */
    private String appDeviceToken;
    private boolean mergeCompany;
    private boolean supportBuy = true;
    private boolean supportEnter;
    private boolean checkStock;
    private boolean limitStock;
    private int salePriceType = 0;
    private boolean hideStock = false;
    private boolean accountTransfer;
    private int ordercanceltime;
    private int maxCartBuyNumber;
    private String uMengAppkey;
    private String packshowName;
    private boolean supportReviews;
    private boolean hideProductCategory;
    boolean loadAppConfig = false;
    private boolean billOnlinePay;
    private CategoryHome jifenCategory;
    /**
     * Overwritten by getInitMenu on every load, from the "yaoqingLinkID" key or the same default.
     */
    String yaoqingLinkID = "usr187ivb2josllh";//默认
    private boolean hidehomeaddcart;

    /**
     * 是否多商户
     *
     * @return
     */
    public boolean isMergeCompany() {
        return mergeCompany;
    }

    public void setMergeCompany(boolean mergeCompany) {
        this.mergeCompany = mergeCompany;
    }

    public boolean isSupportBuy() {
        return supportBuy;
    }

    public void setSupportBuy(boolean supportBuy) {

        this.supportBuy = supportBuy;
    }

    public boolean isSupportEnter() {
        return supportEnter;
    }


    public boolean isCheckStock() {
        return checkStock;
    }


    public boolean isLimitStock() {
        return limitStock;
    }

    public int getSalePriceType() {
        return salePriceType;
    }

    /**
     * 是否隐藏库存
     */
    public boolean isHideStock() {
        return hideStock;
    }

    public void setHideStock(boolean hideStock) {
        this.hideStock = hideStock;
    }

    public String getPackshowName() {
        return packshowName;
    }

    public boolean isAccountTransfer() {
        return accountTransfer;
    }

    public int getOrdercanceltime() {
        return ordercanceltime;
    }

    public int getMaxCartBuyNumber() {
        return maxCartBuyNumber;
    }

    public boolean isHideProductCategory() {
        return hideProductCategory;
    }

    public boolean isSupportReviews() {
        return supportReviews;
    }

    public boolean isBillOnlinePay() {
        return billOnlinePay;
    }

    public String getYaoqingLinkID() {
        return yaoqingLinkID;
    }

    /**
     * WeChat sharing is only configured when a non-empty "wechat_secret" exists in the loaded
     * config. The Vivo, Xiaomi, Huawei and Oppo push channels are registered on every call. Runs
     * on the background thread that handled push init.
     */
    public void initPush() {
        //微信 appid appsecret
        String wechatAppid = getAppConfigMapList().get("wechat_APPID");
        String wechatSecret = getAppConfigMapList().get("wechat_secret");
        if (!TextUtils.isEmpty(wechatSecret)) {
            PlatformConfig.setWeixin(wechatAppid, wechatSecret);
        }

        PlatformConfig.setWXFileProvider(MainApplication.context.getPackageName() + ".fileprovider");
        VivoRegister.register(MainApplication.context);
        //小米通道
        MiPushRegistar.register(MainApplication.context, "MIPUSH_APP_ID_PLACEHOLDER", "MIPUSH_APP_KEY_PLACEHOLDER", false);
        //华为通道
        HuaWeiRegister.register(MainApplication.context);
        OppoRegister.register(MainApplication.context, "OPPO_APP_KEY_PLACEHOLDER", "OPPO_APP_SECRET_PLACEHOLDER");


    }

    private boolean hasGroupActivity;

    /**
     * An absent key gives parseBoolean(null), which is false, so every flag getter below defaults
     * to false before config is loaded.
     */
    private boolean configFlag(String key) {
        return Boolean.parseBoolean(appConfigMapList.get(key));
    }

    /**
     * An absent or empty value gives 0. Otherwise the text is parsed as a float, so "1.5" gives
     * 1.5f, and non-numeric text throws NumberFormatException.
     */
    private float configFloat(String key) {
        String value = appConfigMapList.get(key);
        return TextUtils.isEmpty(value) ? 0 : Float.parseFloat(value);
    }

    /** 价格倍数 */
    public float getScalenumber() {
        // Read from the map on each call, so it follows the latest load without a field copy.
        return configFloat("scalenumber");
    }

    /** 低于此价格的商品不能下单 */
    public float getLowprice() {
        // Returns 0 when "lowprice" is not configured.
        return configFloat("lowprice");
    }

    public boolean isPricecompany() {
        return configFlag("pricecompany");
    }

    public boolean isShowCommonName() {
        return configFlag("showCommonName");
    }

    public boolean isShowExpirationdate() {
        return configFlag("showExpirationdate");
    }

    public boolean isShowProductcode() {
        return configFlag("showProductcode");
    }

    public boolean isRegionFare() {
        return configFlag("regionFare");
    }

    public boolean isLimituserpay() {
        return configFlag("limituserpay");
    }

    public boolean isCloseInvoice() {
        return configFlag("closeInvoice");
    }

    public boolean isShowlogistics() {
        return configFlag("showlogistics");
    }

    public boolean isShowphoneicon() {
        return configFlag("showphoneicon");
    }

    public boolean isShowadmininfo() {
        return configFlag("showadmininfo");
    }

    public boolean isSinglestore() {
        return configFlag("singlestore");
    }

    public boolean isBranchstore() {
        return configFlag("branchstore");
    }

    public boolean isSupportRecharge() {
        return configFlag("supportRecharge");
    }

    public boolean isHasGroupActivity() {
        return hasGroupActivity;
    }

    public void setHasGroupActivity(boolean hasGroupActivity) {
        this.hasGroupActivity = hasGroupActivity;
    }

    public String getCompanyName() {
        String companyName = appConfigMapList.get("companyName");
        // Uses the configured "companyName" when it is non-empty. Otherwise it uses the admin's
        // full name when an admin with a name is set. With neither, an empty name comes back as ""
        // and a missing one as "".
        if (TextUtils.isEmpty(companyName) && adminBean != null && adminBean.getFullname() != null) {
            return adminBean.getFullname();
        }
        return companyName == null ? "" : companyName;
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    /** 邀请链接的服务地址 */
    public String getYaoqingServerUrlPath() {
        // The URL and project name are joined directly, with no separator added between them.
        return getAppServerUrl() + getAppServerName();
    }

    public String getAppApkName() {
        return appApkName;
    }

    public void setAppApkName(String appApkName) {
        this.appApkName = appApkName;
    }

    public String getAppDeviceToken() {
        return appDeviceToken;
    }

    public void setAppDeviceToken(String appDeviceToken) {
        this.appDeviceToken = appDeviceToken;
    }

    /**
     * 获取当前用户绑定的邀请人id 0返回
     *
     * @return
     */
    public int getYqrUid() {
        // The stored "shareUid" preference takes priority over the field. For example "42" gives
        // 42, while an absent preference gives yqrUid, which is 0 unless setYqrUid changed it.
        // Non-numeric text throws NumberFormatException.
        String result = SharedPreferencesData.getInstance(this).getData("shareUid");
        if (!TextUtils.isEmpty(result)) {
            return Integer.parseInt(result);
        }
        return yqrUid;
    }

    public void setYqrUid(int yqrUid) {
        this.yqrUid = yqrUid;

    }

    public CategoryHome getJifenCategory() {
        return jifenCategory;
    }

    public void setJifenCategory(CategoryHome jifenCategory) {
        this.jifenCategory = jifenCategory;
    }

    public boolean isHidehomeaddcart() {
        return hidehomeaddcart;
    }

    /**
     * 用户登录
     *
     * @param nowContext
     * @param phone
     * @param passwd
     * @param callback
     */
    public void userLogin(Context nowContext, String phone, String passwd, LoginCallback callback) {
        // The dialog is closed in both the success and error handlers. On success it closes before
        // the address request started below has answered.
        LoadingDialogUtil.getInstance().showLoadingDialog(nowContext, "登录中……", R.drawable.loading);
        // The device token may be null here if push init has not yet finished or was never run.
        HttpDataRequest.userLoginCompany(13, phone, passwd, appDeviceToken, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData dataResult = JSON.parseObject(result, JsonResultData.class);
                if (dataResult.getState() == 1) {
                    UserBean usrinfo = JSON.parseObject(dataResult.getData(), UserBean.class);
                    // A user named 游客 is not stored as the current user and not added to the saved
                    // login list.
                    if (!usrinfo.getUsername().equals("游客")) {
                        setUserInfo(usrinfo);
                        SharedPreferencesData.getInstance(nowContext).saveUserInfo(dataResult.getData(),basicCompanyID);
                        List<UserBean> userList = SharedPreferencesData.getInstance(nowContext).getLoginUserList("loginUsers");
                        // The saved list holds one entry per username, and the latest login goes
                        // last. For example, [a, b] with a new login by a becomes [b, a].
                        if (userList.size() == 0) {
                            userList.add(usrinfo);
                            SharedPreferencesData.getInstance(nowContext).setLoginUserList("loginUsers", userList);
                        } else {
                            List<UserBean> resultlist = new ArrayList<>();
                            for (int i = 0; i < userList.size(); i++) {
                                if (!userList.get(i).getUsername().equals(usrinfo.getUsername())) {
                                    resultlist.add(userList.get(i));
                                }
                            }
                            resultlist.add(usrinfo);
                            SharedPreferencesData.getInstance(nowContext).setLoginUserList("loginUsers", resultlist);
                        }
                        // The caller's success fires only after the address request ends, loaded
                        // or not (the login itself has succeeded), and the notification socket is
                        // started after that.
                        getUserAddressListInfo(new SimpleCallback() {
                            @Override
                            public void succcess(String result) {
                                callback.success(usrinfo, null);
                                if (usrinfo != null) {
                                    initNotifycationServer();

                                }
                            }

                            @Override
                            public void failed(String result) {
                                // An address failure is handled exactly like a success, so the
                                // login still completes.
                                succcess(result);
                            }
                        });

                    }

                } else {
                    // A non-1 login state passes the server's error message to the caller.
                    callback.failed(dataResult.getErrmsg());
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();

            }

            @Override
            public void error(Call call, Exception e, int id) {
                // Transport failures use callback.error rather than failed, so callers can tell
                // them apart from a login the server refused.
                callback.error(e.getMessage());
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    /**
     * 获取用户地址列表
     *
     * @param callback
     */
    public void getUserAddressListInfo(SimpleCallback callback) {
        // Precondition: userInfo is set, since its id is read before the request is sent.
        HttpDataRequest.getAddressList(userInfo.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData dataResult = JSON.parseObject(result, JsonResultData.class);
                // succcess for state 1, failed with the server's message otherwise. A null parsed
                // list keeps the previously stored addresses.
                if (dataResult.getState() == 1) {
                    List<AddressBean> resultList = JSON.parseArray(dataResult.getData(), AddressBean.class);
                    if (resultList != null) {
                        setUserAddress(resultList);
                    }
                    callback.succcess(result);
                } else {
                    callback.failed(dataResult.getErrmsg());
                }

            }

            @Override
            public void error(Call call, Exception e, int id) {
                callback.failed(e.getMessage());
            }
        });
    }

    public UserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }

    private TbAdminBean adminBean;

    public TbAdminBean getAdminBean() {
        return adminBean;
    }

    public void setAdminBean(TbAdminBean adminBean) {
        this.adminBean = adminBean;
    }

    public int getScreenCompanyID() {
        // Merged mode always returns 0, which stands for all institutions. Otherwise the admin's
        // id is used when an admin is set, and the default company id when not.
        if (mergeCompany) return 0;//0 标识所有机构
        if (adminBean != null)
            return adminBean.getId();
        else
            return basicCompanyID;
    }

    public List<AddressBean> getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(List<AddressBean> userAddress) {
        this.userAddress = userAddress;
    }


    /**
     * The three socket fields stay null until onServiceConnected has run, so getSocketClient and
     * getjWebSClientService can return null before binding completes.
     */
    protected JWebSocketClientService jWebSClientService;
    private JWebSocketClientService.JWebSocketClientBinder binder;
    protected JWebSocketClient socketClient;

    public JWebSocketClient getSocketClient() {
        return socketClient;
    }

    public JWebSocketClientService getjWebSClientService() {
        return jWebSClientService;
    }

    public void initNotifycationServer() {
        // Transport errors are ignored, so no socket is started and no retry is made.
        HttpDataRequest.getChatSocketUrl(new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData data = JSON.parseObject(result, JsonResultData.class);
                if (data.getState() == 1) {
                    // The data is serialized back to JSON and every double quote is removed to get
                    // the host part.
                    String soketuser = JSON.toJSONString(data.getData()).replace("\"", "");
                    String projectName = getAppServerName();
                    String websocketType = getAppConfigMapList().get("websocketType");
                    String realUrl = "";
                    if (MainApplication.instance.getResources().getBoolean(R.bool.uselocalUrl)) {
                        websocketType = MainApplication.instance.getResources().getString(R.string.websocketType);
                        realUrl = websocketType + "://" + soketuser + "/" + projectName + "/websocket/" + "null" + "/0/";

                    } else {
                        realUrl = websocketType + "://" + soketuser + "/" + projectName + "/websocket/" + "null" + "/0/";
                    }
                    // The service is started before it is bound, because the URL travels as the
                    // "socketUrl" extra of the start intent. A bind alone does not deliver that
                    // intent to onStartCommand.
                    startJWebSClientService(realUrl);
                    bindService();

                }

            }

            @Override
            public void error(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * On connect, caches the binder, the service and the service's client field so other screens
     * can reach the socket through the getters. On disconnect it only logs.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("MainActivity", "服务与活动成功绑定");

            binder = (JWebSocketClientService.JWebSocketClientBinder) service;
            jWebSClientService = binder.getService();
            socketClient = jWebSClientService.client;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("MainActivity", "服务与活动成功断开");
        }
    };

    private void bindService() {
        Intent bindIntent = new Intent(this, JWebSocketClientService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    private void startJWebSClientService(String url) {
        Intent intent = new Intent(this, JWebSocketClientService.class);
        // The service reads the socket address from this "socketUrl" extra.
        intent.putExtra("socketUrl", url);
        startService(intent);
    }

}
