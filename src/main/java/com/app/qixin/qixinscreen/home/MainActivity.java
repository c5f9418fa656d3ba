/*
 * Startup runs as a chain in which each step starts the next from its callback: app menu, company
 * info, top-level categories, then loginGuest. A failed menu or company step stops the chain with
 * a toast, while category failure still continues. loginGuest uses the current user, else
 * re-fetches a saved user id through loginSaved, else logs in as tourist. Each path that gets this
 * far ends in loadHome, which rebuilds HomeFrameLayoutFragment and records homeUid. Tab clicks go
 * through showTab, where needLogin gates the category and user tabs and remembers the requested
 * tab. onResume compares homeUid with the current user to rebuild home and reopen that tab after a
 * login.
 */
package com.app.qixin.qixinscreen.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.app.base.event.EventOfBackHome;
import com.app.base.event.EventOfUpdateCartNum;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.SharedPreferencesData;
import com.app.qixin.data.CategoryBean;
import com.app.qixin.data.CategoryShop;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.login.MainLoginActivity;
import com.app.qixin.qixinscreen.popup.ImageViewShowPopup;
import com.syderen.drugshop.callback.SimpleCallback;
import com.syderen.ylyt.drugshop.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动页与主框架：依次加载配置菜单、商户信息、一级分类，然后显示首页。
 * 底部三个标签：首页、分类、我的；分类和我的需要登录，未登录时打开登录页，登录后重建首页并打开所选标签。
 */
public class MainActivity extends BaseActivity {

    RadioGroup mainRadioGroup;
    /**
     * True only while radioBtnVis checks a button, so the change listener ignores checks made in
     * code.
     */
    boolean radioSilent;
    /**
     * Top-level categories from getCategoryList. showTab passes them to the category fragment.
     */
    List<CategoryBean> productCategotyList = new ArrayList<>();
    List<CategoryShop> categoryShopList = new ArrayList<>();
    int homeUid = -1;//首页按哪个用户建立，-1 还没有首页
    /**
     * Tab to open once a login completes; 0 means none. It is cleared at the end of each onResume.
     */
    int loginTab;//登录后要打开的标签
    /**
     * Category position to reopen together with loginTab.
     */
    int loginIndex;

    @Override
    protected int getContentViewResourseId() {
        return R.layout.start_main;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.mainFragmentFl;
    }

    @Override
    protected void init() {
        // Checked first because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mainRadioGroup = findViewById(R.id.mainRadioGroup);
        mainRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only user taps reach showTab, and they always pass category index 0.
                if (!radioSilent) {
                    showTab(checkedId, 0);
                }
            }
        });
        app.initAppMeunu(app.getBasicCompanyID(), new SimpleCallback() {
            @Override
            public void succcess(String result) {
                // The chain continues only on success. On failure a toast is shown and no home is
                // built.
                getAdminInfo();
            }

            @Override
            public void failed(String result) {
                MyToast.show(result);
            }
        });
    }

    /**
     * 商户信息
     */
    private void getAdminInfo() {
        HttpDataRequest.getAdminInfo(app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int method) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                if (resultData.getState() == 1) {
                    // Only a state-1 response moves on to categories. Any other state, or a
                    // network error, ends at a toast.
                    app.setAdminBean(JSON.parseObject(resultData.getData(), TbAdminBean.class));
                    getCategoryList();
                } else {
                    MyToast.show(resultData.getErrmsg());
                }
            }

            @Override
            public void error(Call call, Exception e, int method) {
                MyToast.show("服务器维护中，请稍后");
            }
        });
    }

    /**
     * 一级分类，取到与否都显示首页
     */
    private void getCategoryList() {
        HttpDataRequest.getAllCategory(app.getScreenCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int method) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                // On failure the previous list is kept. loginGuest runs in both callbacks, so home
                // is still built.
                if (resultData.getState() == 1) {
                    productCategotyList.clear();
                    productCategotyList.addAll(JSON.parseArray(resultData.getData(), CategoryBean.class));
                }
                loginGuest();
            }

            @Override
            public void error(Call call, Exception e, int method) {
                loginGuest();
            }
        });
    }

    /**
     * 未登录时取上次登录保存的用户（从服务器刷新），没有才以游客身份（audittype -5）进入首页，首页各入口对游客提示登录
     */
    private void loginGuest() {
        // An existing user, for example after a login, goes straight to home without any request.
        if (app.getUserInfo() != null) {
            loadHome();
            return;
        }
        // The key is per company: "userInfo" followed by the basic company ID, for example
        // "userInfo12" for company 12. Only the saved id is used; the profile itself is fetched
        // again.
        String saved = SharedPreferencesData.getInstance(this).getData("userInfo" + app.getBasicCompanyID());
        if (!TextUtils.isEmpty(saved)) {
            loginSaved(JSON.parseObject(saved, UserBean.class).getId());
            return;
        }
        loginTourist();
    }

    private void loginTourist() {
        HttpDataRequest.touristLogin(app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int method) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                if (resultData.getState() == 1) {
                    // If the tourist login fails, home still loads with no user, so homeUid
                    // becomes 0.
                    app.setUserInfo(JSON.parseObject(resultData.getData(), UserBean.class));
                }
                loadHome();
            }

            @Override
            public void error(Call call, Exception e, int method) {
                loadHome();
            }
        });
    }

    /**
     * 保存的用户：刷新资料，像登录后一样取地址、连接通知服务；取不到则以游客进入
     */
    private void loginSaved(int uid) {
        HttpDataRequest.getUser(uid, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int method) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                // Any non-1 state falls back to a tourist login.
                if (resultData.getState() != 1) {
                    loginTourist();
                    return;
                }
                app.setUserInfo(JSON.parseObject(resultData.getData(), UserBean.class));
                // The notification server starts once the address request finishes, whether it
                // succeeded or failed, because failed calls succcess.
                app.getUserAddressListInfo(new SimpleCallback() {
                    @Override
                    public void succcess(String result) {
                        app.initNotifycationServer();
                    }

                    @Override
                    public void failed(String result) {
                        succcess(result);
                    }
                });
                // Home is built without waiting for the address request.
                loadHome();
            }

            @Override
            public void error(Call call, Exception e, int method) {
                loginTourist();
            }
        });
    }

    /**
     * 为当前用户（重新）建立首页
     */
    private void loadHome() {
        // Records which user this home was built for (0 when there is no user). onResume compares
        // against it.
        homeUid = app.getUserInfo() == null ? 0 : app.getUserInfo().getId();
        // Removing first means the home fragment added next is a new one, built for the current
        // user.
        removeFragment(HomeFrameLayoutFragment.class);
        showHome();
        // Runs the pending add right away, so the home fragment exists before onResume goes on to
        // showTab.
        getSupportFragmentManager().executePendingTransactions();
    }

    private void showHome() {
        addToFragment(HomeFrameLayoutFragment.class);
        radioBtnVis(View.VISIBLE, R.id.homeBtn);
    }

    private void removeFragment(Class<? extends BaseFragment> fragmentClass) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
        if (fragment != null) {
            // Removes synchronously, without throwing if the activity's state has already been
            // saved.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    /**
     * index is a category position for the category fragment. Any id other than category or user,
     * including the home button, shows home.
     */
    private void showTab(int radioId, int index) {
        if (radioId == R.id.categoryBtn) {
            showCategoryFragment(productCategotyList, index);
        } else if (radioId == R.id.userBtn) {
            if (!needLogin(R.id.userBtn, 0)) {
                addToFragment(UserCenterFragment.class);
                radioBtnVis(View.VISIBLE, R.id.userBtn);
            }
        } else {
            showHome();
        }
    }

    /**
     * 未登录时打开登录页，标签留在首页
     */
    private boolean needLogin(int radioId, int index) {
        // Logged in means a user is present and audittype is not -5; the tourist state counts as
        // not logged in.
        if (app.getUserInfo() != null && app.getUserInfo().getAudittype() != -5) {
            return false;
        }
        loginTab = radioId;
        loginIndex = index;
        // Re-checks the home button while the login page opens, so the gated tab does not appear
        // selected.
        radioBtnVis(View.VISIBLE, R.id.homeBtn);
        startActivity(new Intent(this, MainLoginActivity.class));
        overridePendingTransition(0, 0);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        int uid = app.getUserInfo() == null ? 0 : app.getUserInfo().getId();
        // 登录（或换了用户）回来：首页按新用户重建，再打开登录前点的标签
        if (homeUid != -1 && homeUid != uid) {
            // Setting homeUid to 0 before the guest flow stops a later onResume from repeating
            // this while that flow is still running.
            if (uid == 0) {//退出登录回来：以游客重建首页
                homeUid = 0;
                loginGuest();
                return;
            }
            loadHome();
            // Reopens the tab only for a real login, not a tourist one. Example: a tourist taps
            // the user tab, so loginTab becomes userBtn. After the login, onResume sees a new uid,
            // rebuilds home, then shows the user tab.
            if (uid != 0 && app.getUserInfo().getAudittype() != -5 && loginTab != 0) {
                showTab(loginTab, loginIndex);
            }
        }
        // Cleared on every resume, so a tab requested before an abandoned login is not opened
        // later.
        loginTab = 0;
    }

    /**
     * 显示/隐藏底部标签栏并选中 radioId（不触发切换）
     */
    public void radioBtnVis(int visibility, int radioId) {
        mainRadioGroup.setVisibility(visibility);
        radioSilent = true;
        // Checking -1 clears the selection. radioSilent keeps any check made here from reaching
        // showTab.
        mainRadioGroup.check(radioId);
        radioSilent = false;
    }

    public void showCategoryFragment(List<CategoryBean> categoryList, int index) {
        if (needLogin(R.id.categoryBtn, index)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("categoryList", (Serializable) categoryList);
        // The "categotyId" key carries the category index passed in, not a category id.
        bundle.putInt("categotyId", index);
        addToFragment(CategoryViewFragment.class, bundle);
        radioBtnVis(View.VISIBLE, R.id.categoryBtn);
    }

    public List<CategoryBean> getProductCategotyList() {
        return productCategotyList;
    }

    public List<CategoryShop> getCategoryShopList() {
        return categoryShopList;
    }

    /**
     * 活动页（type 固定为 8）
     */
    public void showActionFragment(int type, int activityId, String kind) {
        Bundle bundle = new Bundle();
        bundle.putInt("activityId", activityId);
        bundle.putString("kind", kind);
        // Removed before adding, so each call gets a fragment built from the new arguments.
        removeFragment(ActionShowFragment.class);
        addToFragment(ActionShowFragment.class, bundle);
        // -1 leaves no tab selected.
        radioBtnVis(View.VISIBLE, -1);//不选标签，点首页可回到首页
    }

    public void showPhoto(View view, String url) {
        ImageViewShowPopup popup = new ImageViewShowPopup(this);
        popup.setImageView(url);
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * 首页上返回退出，其它页面返回首页
     */
    @Override
    public void onBackPressed() {
        Fragment home = getSupportFragmentManager().findFragmentByTag(HomeFrameLayoutFragment.class.getName());
        // With no home fragment, or a visible one, back exits. When another page has hidden home,
        // back shows home instead.
        if (home == null || !home.isHidden()) {
            finish();
        } else {
            showHome();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backHome(EventOfBackHome event) {
        // Finishes the activity that posted the event if it is not this one, then shows home here.
        if (event.currentActivity != null && event.currentActivity != this) {
            event.currentActivity.finish();
        }
        showHome();
    }

    /**
     * 购物车变化后刷新用户（购物车数量）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCartNum(EventOfUpdateCartNum event) {
        // Nothing is refreshed without a user.
        if (app.getUserInfo() == null) {
            return;
        }
        // Re-fetches the user so the stored profile reflects the new cart. A failed state or
        // request leaves the previous user in place.
        HttpDataRequest.getUser(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int method) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                if (resultData.getState() == 1) {
                    app.setUserInfo(JSON.parseObject(resultData.getData(), UserBean.class));
                }
            }

            @Override
            public void error(Call call, Exception e, int method) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
