/*
 * Pages through a product's reviews from the server into a RecyclerView; pull-down refresh is
 * disabled and only pull-up loading is used. initData starts over at page 1 with an empty list,
 * and each load-more increments page before fetching. Results are appended to the same reviewList
 * the adapter holds. Each response also rewrites the toolbar title with the server's total review
 * count and decides whether further loading stays enabled.
 */
package com.app.qixin.qixinscreen.product;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.adapter.ItemProductdetailReviewAdapter;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.Productreview;
import com.app.qixin.data.Review;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 商品的全部评价，每页 PAGE_SIZE 条，上拉加载下一页。参数 "productId"。
 */
public class ProductReviewListFragment extends BaseFragment {
    private static final int PAGE_SIZE = 10;
    EnjoyshopToolBar reviewToolbar;
    SmartRefreshLayout reviewSmart;
    RecyclerView reviewRv;
    /**
     * The adapter holds this same list, so it is only changed in place (clear, addAll) and the
     * adapter is then notified. Assigning a new list would leave the adapter showing the old one.
     */
    List<Review> reviewList = new ArrayList<>();
    int productId;
    /**
     * 从 1 开始。
     */
    int page = 1;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.product_reviewlist_layout;
    }

    @Override
    public void initView(View view) {
        // Needs a "productId" argument; getInt returns 0 when the key is absent.
        productId = getArguments().getInt("productId");
        reviewToolbar = view.findViewById(R.id.reviewToolbar);
        reviewToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        reviewSmart = view.findViewById(R.id.reviewSmart);
        reviewRv = view.findViewById(R.id.reviewRv);
        reviewRv.setLayoutManager(new LinearLayoutManager(mContext));
        reviewRv.setAdapter(new ItemProductdetailReviewAdapter(mContext, reviewList));
        reviewSmart.setEnableRefresh(false);
        reviewSmart.setEnableLoadMore(true);
        reviewSmart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                getReviewData();
            }
        });
    }

    @Override
    public void initData() {
        // Resetting page and clearing the list here keeps a repeated initData from duplicating
        // reviews.
        page = 1;
        reviewList.clear();
        getReviewData();
    }

    private void getReviewData() {
        HttpDataRequest.getProductReview(productId, page, PAGE_SIZE, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int requestCode) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    // data holds a second JSON document inside the envelope. It is parsed into
                    // Productreview for the total count and this page's reviews.
                    Productreview productreview = JSON.parseObject(jsonResultData.getData(), Productreview.class);
                    reviewToolbar.setTitle("商品评价(" + productreview.getReviewNumber() + ")");
                    reviewList.addAll(productreview.getReviewList());
                    reviewRv.getAdapter().notifyDataSetChanged();
                    // 不足一页说明已经是最后一页
                    if (productreview.getReviewList().size() < PAGE_SIZE) {
                        // With 23 reviews, pages 1 and 2 return 10 each and page 3 returns 3, so
                        // loading stops after page 3. If the total is an exact multiple of 10, one
                        // more empty page is needed before loading stops.
                        reviewSmart.finishLoadMoreWithNoMoreData();
                    } else {
                        reviewSmart.finishLoadMore();
                    }
                } else {
                    // A state other than 1 also ends loading, so pulling up does not retry after
                    // the server refuses.
                    reviewSmart.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {
                MyToast.show("获取商品评价失败");
                // false reports a failed load to SmartRefreshLayout, rather than marking that
                // there is no more data.
                reviewSmart.finishLoadMore(false);
            }
        });
    }
}
