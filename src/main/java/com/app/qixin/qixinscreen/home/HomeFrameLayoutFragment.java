/*
 * Hosts the home screen and decides which child fragment fills the homefl container: a normal
 * layout (modelType 0) or the 极简 layout (modelType 1). initData first fetches the notice list when
 * the user qualifies. initScreen then picks the mode from app config and a per-company saved
 * preference, swaps in the matching fragment with the notices as arguments, and warns in a dialog
 * about due dates. Later EventOfChangeScreen events switch mode while the fragment is registered
 * on EventBus, from initView until onDestroy.
 */
package com.app.qixin.qixinscreen.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.app.base.event.EventOfChangeScreen;
import com.app.base.event.EventofUpdataHome;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.FragmentFactory;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.SharedPreferencesData;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.Notice;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFrameLayoutFragment extends BaseFragment {

    MainActivity mainActivity;
    /**
     * True only when the app config has key jijianmodel whose value parses as true, ignoring case;
     * a missing key gives false.
     */
    boolean isSupportJijian;
    /**
     * Child fragments this host has shown; replaceToFragment resets it to the one new fragment,
     * and addToFragment hides every entry except the current one.
     */
    List<BaseFragment> historyList = new ArrayList<>();
    TbAdminBean adminBean;
    int modelType;//0商城，1极简
    /**
     * Filled by getGonggao; stays null when the request is skipped, fails, or returns a state
     * other than 1, and then no notice argument is passed on.
     */
    List<Notice> noticeList;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.homeframelayout;
    }

    @Override
    public void initView(View mainView) {
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mainActivity = (MainActivity) getActivity();
        adminBean = app.getAdminBean();
        isSupportJijian = app.getAppConfigMapList().containsKey("jijianmodel") ?
                Boolean.parseBoolean(app.getAppConfigMapList().get("jijianmodel")) : false;
    }

    @Override
    public void initData() {
        super.initData();
        // initScreen runs from inside getGonggao, so any notices are loaded before the first child
        // fragment is built.
        getGonggao();
    }

    private void initScreen() {
        // The saved preference is read only when 极简 is enabled and the user's audit type is 1;
        // every other path opens the normal screen.
        if (isSupportJijian && app.getUserInfo() != null && app.getUserInfo().getAudittype() == 1) {
            String model = SharedPreferencesData.getInstance(mContext).getData("shopModel" + app.getBasicCompanyID());
            if (!TextUtils.isEmpty(model)) {
                // Any other saved value, such as 商城, selects the normal screen, as does an empty
                // value on first launch.
                if (model.equals("极简")) {
                    modelType = 1;
                    toJijianScreen();
                } else {
                    modelType = 0;
                    toNomalScreen();
                }
            } else {
                modelType = 0;
                toNomalScreen();
            }
        } else {
            modelType = 0;
            toNomalScreen();
        }
        // The due-date check runs after the child fragment is placed, so its dialog appears over
        // the home screen.
        getUserInfo();
    }

    /**
     * 获取公告消息
     */
    private void getGonggao() {
        // The request is skipped for company ID 1, for no logged-in user, or for an audit type
        // other than 1; on the request path adminBean must be non-null.
        if (app.getBasicCompanyID() == 1 || app.getUserInfo() == null ||
                app.getUserInfo().getAudittype() != 1) {
            initScreen();
        } else {
            HttpDataRequest.getGonggaoInfoList(adminBean.getId(), app.getUserInfo().getOurcompanytype(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String result, int method) {
                    JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                    if (resultData.getState() == 1) {
                        noticeList = JSON.parseArray(resultData.getData(), Notice.class);
                    }
                    // Both callbacks call initScreen, so the screen is built whether or not
                    // notices arrive.
                    initScreen();
                }

                @Override
                public void error(Call call, Exception e, int method) {
                    initScreen();
                }
            });
        }
    }

    /**
     * 证照效期提醒弹框
     */
    private void getUserInfo() {
        UserBean userBean = app.getUserInfo();
        // Users whose company type is 业务员 get no reminder; getOurcompanytype must be non-null
        // here, since this call sits outside the try.
        if (userBean != null && !userBean.getOurcompanytype().equals("业务员")) {
            // A null or non-yyyy-MM-dd date ends in the empty catch, so no dialog shows, and any
            // flag already set stays set.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                //获取当前时间
                Date date = new Date();
                Date licenseDate = sdf.parse(userBean.getCardduedate());
                Date busuinessDate = sdf.parse(userBean.getManageduedate());
                String message = "";
                // l is the gap in milliseconds from now to the due date; zero or below counts as
                // expired and marks the user with setLicenseTimeout(true).
                long l = licenseDate.getTime() - date.getTime();
                if (l <= 0) {
                    message = message + "您的营业执照已到期，请联系商户更新，现已无法采购！\n";
                    userBean.setLicenseTimeout(true);
                } else {
                    // Converts to whole days by truncating division: 2,592,000,000 ms is 2,592,000
                    // s, or 30 days, so no warning; 29 days 23 hours gives 29 and warns.
                    long day = Integer.parseInt(l / 1000 + "") / 60 / 60 / 24;
                    if (day < 30) {
                        message = message + "您的营业执照快要过期了，请联系商户更新，否则到期后将无法采购！\n";
                    }
                }
                l = busuinessDate.getTime() - date.getTime();
                if (l <= 0) {
                    message = message + "您的药品经营许可证已到期，请联系商户更新，现已无法采购";
                    userBean.setLicenseTimeout(true);
                } else {
                    long day = Integer.parseInt(l / 1000 + "") / 60 / 60 / 24;
                    if (day < 30) {
                        message = message + "您的药品经营许可证快要过期了，请联系商户更新，否则到期后将无法采购！";
                    }
                }
                // Both messages can stack in one dialog; an empty message means neither date is
                // expired or under 30 days away.
                if (!TextUtils.isEmpty(message)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("效期到期提醒");
                    builder.setMessage(message);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 切换模式
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeScreen(EventOfChangeScreen event) {
        // Only a change of mode swaps fragments, so reposting the current mode does not rebuild
        // the child.
        if (event.modelType == 0 && modelType != 0) {
            modelType = 0;
            toNomalScreen();
        } else if (event.modelType == 1 && modelType != 1) {
            modelType = 1;
            toJijianScreen();
        }
    }

    private void toNomalScreen() {
        Bundle bundle = new Bundle();
        // Notices are attached under the key notice only when the list has entries.
        if (noticeList != null && noticeList.size() > 0) {
            bundle.putSerializable("notice", (Serializable) noticeList);
        }
        // Saving 商城 makes initScreen reopen the normal screen on the next start for this company.
        SharedPreferencesData.getInstance(mContext).saveData("shopModel" + app.getBasicCompanyID(), "商城");
        // Company ID 13 gets HomeNomalXRecycleviewQixin; every other company gets
        // HomeNomalXRecycleview.
        if (app.getBasicCompanyID() == 13) {
            replaceToFragment(HomeNomalXRecycleviewQixin.class, bundle);
        } else {
            replaceToFragment(HomeNomalXRecycleview.class, bundle);
        }
    }

    private void toJijianScreen() {
        Bundle bundle = new Bundle();
        if (noticeList != null && noticeList.size() > 0) {
            bundle.putSerializable("notice", (Serializable) noticeList);
        }
        SharedPreferencesData.getInstance(mContext).saveData("shopModel" + app.getBasicCompanyID(), "极简");
        replaceToFragment(HomeJijianAppBarFragment.class, bundle);
    }

    private void addToFragment(Class fragmentClass, Bundle bundle) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Fragments are tagged by class name, so one instance per class lives in the container and
        // is shown again instead of re-added.
        BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(fragmentClass.getName());
        if (baseFragment == null) {
            baseFragment = FragmentFactory.getFragmentFactory().
                    getFragment(fragmentClass, false);
            if (bundle != null) {
                baseFragment.setArguments(bundle);
            }
            transaction.add(R.id.homefl, baseFragment, fragmentClass.getName());
        } else {
            transaction.show(baseFragment);
        }
        if (!historyList.contains(baseFragment)) {
            historyList.add(baseFragment);
        }
        for (BaseFragment baseFragment1 : historyList) {
            if (baseFragment1 != baseFragment) {
                transaction.hide(baseFragment1);
                baseFragment1.setFragmentHidden(true);
            }
        }
        // commitAllowingStateLoss lets the commit go through even after the host's state is saved,
        // as when the HTTP callback returns late.
        transaction.addToBackStack(fragmentClass.getName()).commitAllowingStateLoss();
    }

    private void replaceToFragment(Class fragmentClass, Bundle bundle) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BaseFragment baseFragment = FragmentFactory.getFragmentFactory().
                getFragment(fragmentClass, false);
        if (bundle != null) {
            baseFragment.setArguments(bundle);
        }
        // replace removes whatever fragments are in homefl before adding the new one.
        transaction.replace(R.id.homefl, baseFragment, fragmentClass.getName());
        transaction.addToBackStack(fragmentClass.getName()).commitAllowingStateLoss();
        // historyList is reset to match the container, which now holds only the new fragment.
        historyList.clear();
        historyList.add(baseFragment);
    }

    public Fragment getNowFragment() {
        // Returns the fragment now in homefl, or null before initScreen has placed one.
        Fragment baseFragment = getChildFragmentManager().findFragmentById(R.id.homefl);
        return baseFragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Becoming visible again posts EventofUpdataHome for its subscribers.
            EventBus.getDefault().post(new EventofUpdataHome());
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initView so the destroyed fragment stops receiving mode
        // events.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
