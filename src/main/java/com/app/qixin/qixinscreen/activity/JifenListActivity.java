/*
 * Shows a user's points total and their points log for one company. actionStart puts the company
 * id, the user and a showTotal flag into the Intent. init binds the views, attaches an adapter to
 * the shared integrallogList and then calls initData. initData first shows the total carried by
 * the passed user. It then sends two requests: one reloads the user to refresh the total, the
 * other fills the log list. The loading dialog is closed only by the log request's callbacks.
 */
package com.app.qixin.qixinscreen.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.qixin.adapter.ItemJifenMingxiAdapter;
import com.app.qixin.data.ActivityIntegrallog;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class JifenListActivity extends BaseActivity {

    EnjoyshopToolBar jifenlist_toolbar;
    LinearLayout jifenLy;
    TextView jifenValue;
    RecyclerView jifenListRv;
    /**
     * The adapter holds this same list instance, so entries are added in place and the adapter is
     * notified; replacing the reference would leave the RecyclerView showing the old list.
     */
    List<ActivityIntegrallog> integrallogList = new ArrayList<>();

    int companyID;
    int jifen;
    UserBean user;

    @Override
    protected int getContentViewResourseId() {
        return R.layout.jifenlist_layout;
    }

    /**
     * The three extra keys must match the ones initData reads; without "companyID" initData loads
     * nothing.
     */
    public static void actionStart(Activity activityInner, UserBean user, int companyID, boolean showTotal) {
        Intent intent = new Intent(activityInner, JifenListActivity.class);
        intent.putExtra("companyID", companyID);
        intent.putExtra("user", user);
        intent.putExtra("showTotal", showTotal);
        activityInner.startActivity(intent);
    }


    @Override
    protected void init() {
        jifenlist_toolbar = (EnjoyshopToolBar) findViewById(R.id.jifenlist_toolbar);
        jifenLy = findViewById(R.id.jifenLy);
        // Kept hidden until initData reads showTotal, so the total row never flashes before the
        // caller's choice applies.
        jifenLy.setVisibility(View.GONE);
        jifenValue = findViewById(R.id.jifenValue);

        jifenListRv = (RecyclerView) findViewById(R.id.jifenListRv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        jifenListRv.setLayoutManager(layoutManager);
        ItemJifenMingxiAdapter jifenAdapter = new ItemJifenMingxiAdapter(mContext, integrallogList);
        jifenListRv.setAdapter(jifenAdapter);

        jifenlist_toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs after every view is bound, because initData writes jifenValue and notifies the
        // adapter.
        initData();

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("companyID")) {
            companyID = intent.getIntExtra("companyID", 0);
            user = (UserBean) intent.getSerializableExtra("user");
            boolean showTotal = intent.getBooleanExtra("showTotal", false);

            //更新积分总值
            jifenValue.setText("" + user.getIntegral());
            // The value from the passed UserBean is shown at once; it is replaced only if the
            // getUser response has state 1, so an error or another state keeps this cached total.
            if (showTotal) {
                jifenLy.setVisibility(View.VISIBLE);
            } else {
                jifenLy.setVisibility(View.GONE);
            }

            // Shown once for both requests, but only the getUserIntegral callbacks close it.
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            // Cleared so the list holds only the entries from this load.
            integrallogList.clear();


            HttpDataRequest.getUser(user.getId(), new HttpRequestManage.httpCallback() {

                @Override
                public void success(String result, int id) {
                    JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
                    if (jsonResultData.getState() == 1) {
                        UserBean userBean = JSON.parseObject(jsonResultData.getData(), UserBean.class);

                        //更新积分总值
                        jifenValue.setText("" + userBean.getIntegral());
                    }
                }

                @Override
                public void error(Call call, Exception e, int id) {

                }
            });


            HttpDataRequest.getUserIntegral(companyID, user.getId(), new HttpRequestManage.httpCallback() {

                @Override
                public void success(String result, int id) {
                    JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);

                    // The data field may be empty or the literal text "null"; either way parsing
                    // is skipped, but the adapter is still notified and the dialog still closed,
                    // so an empty log ends with an empty list instead of a stuck spinner.
                    if (!TextUtils.isEmpty(jsonResultData.getData()) && !"null".equals(jsonResultData.getData())) {
                        List<ActivityIntegrallog> integrallogs = JSON.parseArray(jsonResultData.getData(), ActivityIntegrallog.class);
                        integrallogList.addAll(integrallogs);
                    }
                    jifenListRv.getAdapter().notifyDataSetChanged();

                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(Call call, Exception e, int id) {
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }
    }
}
