/*
 * Lists the user's lottery draw records in a single column, fetched for the current user and basic
 * company. initView hands prizeList to the adapter once. Each load, first through initData and
 * again whenever the fragment is shown after being hidden, replaces that list's contents and
 * refreshes the adapter.
 */
package com.app.qixin.qixinscreen.homemenu;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.adapter.ItemJifenMingxiAdapter;
import com.app.qixin.data.ActivityIntegrallog;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的奖品：用户的抽奖记录（奖品、时间、消耗积分）。
 */
public class DrawPrizeListFragment extends BaseFragment {
    RecyclerView menuRv;
    /**
     * Shared with the adapter, so it is changed only inside the success callback and each change
     * is followed by a refresh.
     */
    List<ActivityIntegrallog> prizeList = new ArrayList<>();

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.menu_list_layout;
    }

    @Override
    public void initView(View view) {
        EnjoyshopToolBar menuToolbar = view.findViewById(R.id.menuToolbar);
        menuToolbar.setTitle("我的奖品");
        menuToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menuRv = view.findViewById(R.id.menuRv);
        menuRv.setLayoutManager(new LinearLayoutManager(mContext));
        menuRv.setAdapter(new ItemJifenMingxiAdapter(mContext, prizeList));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 再次打开时重新加载，带上之后抽到的奖品
        if (!hidden) {
            initData();
        }
    }

    @Override
    public void initData() {
        HttpDataRequest.getAllPrizeHistoryList(app.getUserInfo().getId(), app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int code) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {
                    // Cleared only once a successful reply arrives, so the previous records stay
                    // on screen while loading, and a rejected or failed request leaves them
                    // unchanged.
                    prizeList.clear();
                    prizeList.addAll(JSON.parseArray(resultData.getData(), ActivityIntegrallog.class));
                    menuRv.getAdapter().notifyDataSetChanged();
                    // An empty but successful result still refreshes to an empty list before the
                    // toast is shown.
                    if (prizeList.isEmpty()) {
                        MyToast.show("暂无中奖记录");
                    }
                } else {
                    MyToast.show(resultData.getErrmsg());
                }
            }

            @Override
            public void error(Call call, Exception e, int code) {

            }
        });
    }
}
