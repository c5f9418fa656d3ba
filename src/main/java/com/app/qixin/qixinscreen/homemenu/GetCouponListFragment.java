/*
 * Lists the coupons the user can claim, one per row, and claims one when its row is tapped.
 * initData fills couponList from the coupon-center request. A tap passes the coupon and its row
 * index to getCoupon, which sends the claim and, on success, puts the coupon the server returns at
 * that same index, so only that row redraws. Both requests show the loading dialog and close it
 * whether the reply is accepted, is rejected or fails.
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
import com.app.qixin.adapter.ItemCoupongetAdapter;
import com.app.qixin.data.ActivityCoupon;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 领券中心：商城可领的优惠券，点“立即领取”领到账户里。
 */
public class GetCouponListFragment extends BaseFragment {
    RecyclerView menuRv;
    ItemCoupongetAdapter couponAdapter;
    /**
     * Shared with couponAdapter; getCoupon writes back into it by index, so its order must match
     * the rows shown.
     */
    List<ActivityCoupon> couponList = new ArrayList<>();

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.menu_list_layout;
    }

    @Override
    public void initView(View view) {
        EnjoyshopToolBar menuToolbar = view.findViewById(R.id.menuToolbar);
        menuToolbar.setTitle("领券中心");
        menuToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        menuRv = view.findViewById(R.id.menuRv);
        menuRv.setLayoutManager(new LinearLayoutManager(mContext));
        couponAdapter = new ItemCoupongetAdapter(mContext, couponList);
        couponAdapter.setItemClickListener(new ItemCoupongetAdapter.ItemClickListener() {
            @Override
            public void OnItemClick(ActivityCoupon coupon, int position) {
                getCoupon(coupon, position);
            }
        });
        menuRv.setAdapter(couponAdapter);
    }

    @Override
    public void initData() {
        // Emptied first so that each load replaces the list; an empty successful reply leaves the
        // list empty and shows a toast.
        couponList.clear();
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getCouponCenterList(app.getUserInfo().getId(), app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int code) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {
                    couponList.addAll(JSON.parseArray(resultData.getData(), ActivityCoupon.class));
                    couponAdapter.notifyDataSetChanged();
                    if (couponList.isEmpty()) {
                        MyToast.show("暂无可领取的优惠券");
                    }
                } else {
                    MyToast.show(resultData.getErrmsg());
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int code) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    /**
     * position is the row index at the moment of the tap and is used unchanged when the reply
     * arrives. For example, claiming the third coupon replaces element 2 and redraws row 2.
     */
    private void getCoupon(ActivityCoupon coupon, int position) {
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getCoupon(app.getUserInfo().getId(), coupon.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int code) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {
                    MyToast.show("领取成功");
                    // 服务器返回领取后的券，已领满时该行显示“已领取”
                    couponList.set(position, JSON.parseObject(resultData.getData(), ActivityCoupon.class));
                    // The set above stores a new ActivityCoupon parsed from the reply in place of
                    // the tapped object instead of editing it, so any holder of the old instance
                    // still sees the values from before the claim.
                    couponAdapter.notifyItemChanged(position);
                } else {
                    // A rejected claim leaves the row as it was and only shows the server's
                    // message.
                    MyToast.show(resultData.getErrmsg());
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int code) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
}
