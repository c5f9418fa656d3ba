/*
 * Lists the user's own coupons, one per row. Unlike the other menu lists, the company comes from
 * the fragment's "companyID" argument and not from the app's basic company, so the coupons shown
 * belong to whichever company the caller passes. initData clears couponList, requests the coupons,
 * appends the reply and refreshes the adapter built over that list in initView.
 */
package com.app.qixin.qixinscreen.homemenu;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.adapter.ItemUserCouponAdapter;
import com.app.qixin.data.ActivityCoupon;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的优惠券：用户在该公司（"companyID"）的优惠券。
 */
public class MyYouhuiyuanFragment extends BaseFragment {
    RecyclerView menuRv;
    List<ActivityCoupon> couponList = new ArrayList<>();

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.menu_list_layout;
    }

    @Override
    public void initView(View view) {
        EnjoyshopToolBar menuToolbar = view.findViewById(R.id.menuToolbar);
        menuToolbar.setTitle("我的优惠券");
        menuToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        menuRv = view.findViewById(R.id.menuRv);
        menuRv.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is held only by menuRv, and the success callback reaches it through
        // menuRv.getAdapter().
        menuRv.setAdapter(new ItemUserCouponAdapter(mContext, couponList));
    }

    @Override
    public void initData() {
        couponList.clear();
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // Bundle.getInt returns 0 when the key is absent, so a caller that omits it sends a
        // companyID of 0 with the request.
        int companyID = getArguments().getInt("companyID", 0);
        HttpDataRequest.getUserCoupons(app.getUserInfo().getId(), companyID, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int code) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {
                    couponList.addAll(JSON.parseArray(resultData.getData(), ActivityCoupon.class));
                    menuRv.getAdapter().notifyDataSetChanged();
                    // A successful but empty reply still refreshes the now empty list before the
                    // toast is shown.
                    if (couponList.isEmpty()) {
                        MyToast.show("您还没有优惠券");
                    }
                } else {
                    MyToast.show(resultData.getErrmsg());
                }
                // Closed after both accepted and rejected replies here, and on errors below.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int code) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
}
