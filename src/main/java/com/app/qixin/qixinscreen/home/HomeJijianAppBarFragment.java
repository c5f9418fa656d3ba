/*
 * Minimal home screen: notices from the optional "notice" argument, plus a paged product list for
 * the screen company. initData requests page 1. Each load-more increments loadPage and requests
 * that page, appending the results to productList. Pull-to-refresh is disabled, so the list only
 * grows. The shop button posts EventOfChangeScreen with modelType 0 and leaves the switch to
 * whoever receives it.
 */
package com.app.qixin.qixinscreen.home;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.base.event.EventOfChangeScreen;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.qixin.adapter.ItemHomeGonggaoAdapter;
import com.app.qixin.adapter.ItemProductShowViewAdapter;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.Notice;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 极简首页：传入的公告（"notice"）和本商户的商品列表（分页），"商城"按钮切回商城模式。
 */
public class HomeJijianAppBarFragment extends BaseFragment {

    SmartRefreshLayout jijianSmart;
    List<Notice> noticeList = new ArrayList<>();
    List<ProductInfoBean> productList = new ArrayList<>();
    ItemProductShowViewAdapter productAdapter;
    /**
     * Page number, starting at 1. It is incremented in onLoadMore before getProducts reads it.
     */
    int loadPage = 1;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.start_jijian;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.jijianShopBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventOfChangeScreen event = new EventOfChangeScreen();
                event.modelType = 0;
                EventBus.getDefault().post(event);
            }
        });
        // Without the argument the notice list stays empty. The cast takes the serialized value to
        // be a List<Notice>.
        if (getArguments() != null && getArguments().getSerializable("notice") != null) {
            noticeList.addAll((List<Notice>) getArguments().getSerializable("notice"));
        }
        RecyclerView jijianNoticeRv = view.findViewById(R.id.jijianNoticeRv);
        jijianNoticeRv.setLayoutManager(new LinearLayoutManager(mContext));
        jijianNoticeRv.setAdapter(new ItemHomeGonggaoAdapter(mContext, noticeList));

        productAdapter = new ItemProductShowViewAdapter(mContext, productList);
        // User, buy support and merge-company flags are handed to the adapter once, at setup.
        productAdapter.setUser(app.getUserInfo());
        productAdapter.setShowType(ItemProductShowViewAdapter.ITEM_LINERLAYOUT_SHOW);
        productAdapter.setSupportBuy(app.isSupportBuy());
        productAdapter.setShowscqy(app.isMergeCompany());
        productAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void onItemViewClick(ProductInfoBean model, int position) {
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, model);
            }

            @Override
            public void updateItemNotifyItem(int position) {
                // Lets the adapter ask for one row to be redrawn instead of the whole list.
                productAdapter.notifyItemChanged(position);
            }
        });
        RecyclerView jijianProductRv = view.findViewById(R.id.jijianProductRv);
        jijianProductRv.setLayoutManager(new LinearLayoutManager(mContext));
        jijianProductRv.setAdapter(productAdapter);
        jijianSmart = view.findViewById(R.id.jijianSmart);
        // Only load-more is active. The first page comes from initData, not from a refresh
        // gesture.
        jijianSmart.setEnableRefresh(false);
        jijianSmart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: after page 1 has loaded, the first load-more requests page 2 and the
                // next one requests page 3.
                loadPage++;
                getProducts();
            }
        });
    }

    @Override
    public void initData() {
        getProducts();
    }

    private void getProducts() {
        // The user id sent is 0 when there is no user.
        int uid = app.getUserInfo() == null ? 0 : app.getUserInfo().getId();
        HttpDataRequest.getAllProducts(loadPage, uid, app.getScreenCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int method) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                if (resultData.getState() == 1) {
                    List<ProductInfoBean> list = JSON.parseArray(resultData.getData(), ProductInfoBean.class);
                    // A non-empty page is appended and load-more ends as successful. An empty page
                    // marks no more data, so load-more stops offering further pages.
                    if (list.size() > 0) {
                        productList.addAll(list);
                        productAdapter.notifyDataSetChanged();
                        jijianSmart.finishLoadMore(true);
                    } else {
                        jijianSmart.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    // A non-1 state, or the network error below, ends load-more as failed and
                    // leaves the list unchanged.
                    jijianSmart.finishLoadMore(false);
                }
            }

            @Override
            public void error(Call call, Exception e, int method) {
                jijianSmart.finishLoadMore(false);
            }
        });
    }
}
