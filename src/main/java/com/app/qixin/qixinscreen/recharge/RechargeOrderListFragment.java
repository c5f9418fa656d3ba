/*
 * Shows the user's cached recharge and withdrawable balances above a paged list of recharge
 * records fetched from the server one page at a time. rechargeType and page are shared state: the
 * two radio buttons reset them and refetch, load-more advances page, and getRechargeData reads
 * both to build each request. The list field is the same object the adapter was built on, so each
 * response edits it in place and then tells the adapter what changed. The withdraw button hands
 * control back to the host activity to open the withdraw form.
 */
package com.app.qixin.qixinscreen.recharge;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.adapter.ItemRechargeOrderAdapter;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.Rechargeorder;
import com.app.qixin.data.UserBean;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RechargeOrderListFragment extends BaseFragment {

    EnjoyshopToolBar rechargeOrderToolbar;
    PriceTextView rechargeBalance;
    PriceTextView rechargeWithdrawable;
    TextView withdrawableBtn;
    RadioButton rb_recharge;
    RadioButton rb_expend;
    SmartRefreshLayout rechargeSmart;
    RecyclerView rechargeOrdersRv;
    /**
     * Backing list given to the adapter in initView; it is only changed inside getRechargeData,
     * and each change is followed by a notify call.
     */
    List<Rechargeorder> rechargeOrderList = new ArrayList<>();

    /**
     * Cast in initView, so this fragment must be hosted by RechargeManageActivity or the cast
     * throws ClassCastException.
     */
    RechargeManageActivity activity;

    UserBean userInfo;

    /**
     * 0 goes with rb_recharge and 1 with rb_expend; the value is passed straight to
     * getRechargeOrderByType.
     */
    private int rechargeType = 0;

    /**
     * 1-based page number; 1 means the response replaces the list, above 1 means it is appended.
     */
    int page = 1;


    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.rechargeorderlist_layout;
    }

    @Override
    public void initView(View rootView) {
        activity = (RechargeManageActivity) getActivity();
        userInfo = app.getUserInfo();
        rechargeOrderToolbar = rootView.findViewById(R.id.rechargeOrderToolbar);
        rechargeBalance = rootView.findViewById(R.id.rechargeBalance);
        rechargeWithdrawable = rootView.findViewById(R.id.rechargeWithdrawable);
        withdrawableBtn = rootView.findViewById(R.id.withdrawableBtn);
        rb_recharge = rootView.findViewById(R.id.rb_recharge);
        // The recharge tab starts checked to match the rechargeType 0 that initData sets.
        rb_recharge.setChecked(true);
        rb_expend = rootView.findViewById(R.id.rb_expend);
        rechargeSmart = rootView.findViewById(R.id.rechargeSmart);
        rechargeOrdersRv = rootView.findViewById(R.id.rechargeOrdersRv);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        rechargeOrdersRv.setLayoutManager(manager);
        ItemRechargeOrderAdapter adapter = new ItemRechargeOrderAdapter(mContext,rechargeOrderList);
        rechargeOrdersRv.setAdapter(adapter);
        initClickListener();
    }

    private void initClickListener() {

        rechargeOrderToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        withdrawableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               activity.showRechargeWithdrawFragment();
            }
        });

        rb_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //充值
                if(rechargeType != 0){
                    // Reached only on a real tab change; resetting page to 1 makes the response
                    // replace the list instead of appending to it.
                    rechargeType = 0;
                    page = 1;
                    getRechargeData();
                }
            }
        });

        rb_expend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支出
                if(rechargeType != 1){
                    rechargeType = 1;
                    page = 1;
                    getRechargeData();

                }
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        page = 1;
        rechargeType = 0;
        // Pull-to-refresh is off, so after the first fetch only tab clicks reload page 1.
        rechargeSmart.setEnableLoadMore(true);
        rechargeSmart.setEnableRefresh(false);
        rechargeSmart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is raised before the request so the callback, which reads the field, treats
                // the response as an append.
                page++;
                getRechargeData();
            }
        });
        // Balances come from the user info cached in the app when initView ran, not from this
        // request.
        rechargeBalance.setPriceText(userInfo.getRechargebalance());
        rechargeWithdrawable.setPriceText(userInfo.getCanWithdrawBalance());
        getRechargeData();
    }

    private void getRechargeData() {
        HttpDataRequest.getRechargeOrderByType(userInfo.getId(), rechargeType, page, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int requestCode) {
                // State 1 means data holds a JSON array of Rechargeorder rows.
                JsonResultData resultData = JSON.parseObject(result,JsonResultData.class);
                if(resultData.getState() == 1){
                    List<Rechargeorder> rechargeorders = JSON.parseArray(resultData.getData(),Rechargeorder.class);
                    if(page==1){
                        // Page 1 clears any earlier no-more-data mark so load-more works again
                        // after a tab switch, then replaces the whole list.
                        rechargeSmart.resetNoMoreData();
                        rechargeOrderList.clear();
                        rechargeOrderList.addAll(rechargeorders);
                        rechargeOrdersRv.getAdapter().notifyDataSetChanged();
                    }else if(page > 1){
                        int size = rechargeOrderList.size();
                        rechargeOrderList.addAll(rechargeorders);
                        // Example: with 30 rows shown and page 2 returning 12, rows 30 to 41 are
                        // announced as inserted, and since 12 is under 30 load-more stops.
                        rechargeOrdersRv.getAdapter().notifyItemRangeInserted(size,rechargeorders.size());
                        // A page with fewer than 30 rows is taken as the last one, which stops
                        // further load-more; a full page ends this load-more only.
                        if(rechargeorders.size()<30){
                            rechargeSmart.finishLoadMoreWithNoMoreData();
                        }else{
                            rechargeSmart.finishLoadMore();
                        }
                    }
                }else{
                    // A non-success state on page 1 empties the list; on a later page it is
                    // treated as the end of the data.
                    if(page==1){
                        rechargeSmart.resetNoMoreData();
                        rechargeOrderList.clear();
                        rechargeOrdersRv.getAdapter().notifyDataSetChanged();
                    }else if(page > 1){
                        rechargeSmart.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {
                Toast.makeText(mContext,"获取充值记录失败",Toast.LENGTH_SHORT).show();
                // A failed load-more asks for the same page again on the next pull.
                if(page > 1){
                    page--;
                    rechargeSmart.finishLoadMore(false);
                }
            }
        });
    }
}
