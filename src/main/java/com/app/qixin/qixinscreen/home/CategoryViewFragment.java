/*
 * Lists the products of one top-level category, with pull-to-refresh and paged load-more. The top
 * categories come from the fragment arguments. initGetData reads them, selects the category whose
 * position is given, and loads page 1; both initData and showing the fragment again call it. A
 * category click, a refresh and a load-more all funnel into updateProductData using the shared
 * loadPage and selectCategory. Its callback replaces or appends to categoryProductList and then
 * shows either the product layout or the empty layout.
 */
package com.app.qixin.qixinscreen.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.qixin.adapter.ItemFirstCategoryAdapter;
import com.app.qixin.adapter.ItemProductShowViewAdapter;
import com.app.qixin.data.CategoryBean;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.app.qixin.qixinscreen.search.SearchTitleActivity;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryViewFragment extends BaseFragment {

    LinearLayout category_searchview;
    SmartRefreshLayout catrgory_smartRefresh;
    RecyclerView categoryProductsList;
    MainActivity qixinMainActivity;
    private RecyclerView categoryTopRv;
    private List<CategoryBean> topCategoryDataList = new ArrayList<>();
    private List<ProductInfoBean> categoryProductList = new ArrayList<>();
    /**
     * Holds the page number last requested. It is reset to 1 on a category change, a refresh or a
     * reload, raised before each load-more, and lowered again when a later page fails.
     */
    private int loadPage = 1;
    ItemFirstCategoryAdapter firstCategoryAdapter;
    LinearLayout category_productLy, catgory_empty_ly;
    /**
     * Set by initGetData or by a category click. The refresh and load-more listeners read it, so
     * one of those must have run before either fires.
     */
    CategoryBean selectCategory;
    private ItemProductShowViewAdapter categoryProductAdapter;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.categoryview_layout;
    }

    @Override
    public void initView(View view) {
        qixinMainActivity = (MainActivity) getActivity();
        categoryTopRv = view.findViewById(R.id.categoryTopRv);
        category_searchview = view.findViewById(R.id.category_searchview);
        catrgory_smartRefresh = view.findViewById(R.id.catrgory_smartRefresh);
        categoryProductsList = view.findViewById(R.id.categoryProductsList);
        category_productLy = view.findViewById(R.id.category_productLy);
        // Both the product layout and the empty layout start hidden, and the first response
        // decides which one appears.
        category_productLy.setVisibility(View.GONE);
        catgory_empty_ly = view.findViewById(R.id.catgory_empty_ly);
        catgory_empty_ly.setVisibility(View.GONE);

        initFirstCategoryRv();
        initProductRv();
        updateRefresh();

        category_searchview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchTitleActivity.actionStart(qixinMainActivity, app.getScreenCompanyID(), "", "search_product", 0, 0);
            }
        });

    }

    private void initFirstCategoryRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        categoryTopRv.setLayoutManager(linearLayoutManager);
        firstCategoryAdapter = new ItemFirstCategoryAdapter(mContext, topCategoryDataList);
        categoryTopRv.setAdapter(firstCategoryAdapter);
        firstCategoryAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object item, int position) {
                firstCategoryAdapter.setSelection(position);
                // The clicked position indexes topCategoryDataList directly, so adapter positions
                // must match list positions.
                selectCategory = topCategoryDataList.get(position);
                firstCategoryAdapter.notifyDataSetChanged();
                // Switching category restarts at page 1 and hides both layouts until the reply
                // arrives. The page-1 reply then clears the old category's products.
                loadPage = 1;
                category_productLy.setVisibility(View.GONE);
                catgory_empty_ly.setVisibility(View.GONE);
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                updateProductData(loadPage, selectCategory.getId(), selectCategory.getCategotyLevel());
            }
        });

    }

    private void updateRefresh() {
        catrgory_smartRefresh.setOnRefreshListener(new OnRefreshListener() {
                                                       @Override
                                                       public void onRefresh(RefreshLayout refreshLayout) {
                                                           loadPage = 1;
                                                           updateProductData(loadPage, selectCategory.getId(), selectCategory.getCategotyLevel());
                                                       }
                                                   }
        );
        catrgory_smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request. With pages 1 and 2 loaded, loadPage goes
                // from 2 to 3 and page 3 is requested; if that fails it drops back to 2.
                loadPage++;
                updateProductData(loadPage, selectCategory.getId(), selectCategory.getCategotyLevel());
            }
        });
    }

    private void updateProductData(final int page, int topId, int categoryLevel) {
        // The page argument is final and captured by the callback. The callback therefore decides
        // between replacing and appending from the page this request asked for, whatever loadPage
        // holds by then.
        HttpDataRequest.getCategoryProductListByLevel(page, app.getUserInfo().getId(), topId, categoryLevel, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String s, int tag) {
                JsonResultData jsonResultData = JSON.parseObject(s, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    List<ProductInfoBean> newProductList = JSON.parseArray(jsonResultData.getData(), ProductInfoBean.class);
                    // Page 1 replaces the whole list, ends the refresh animation and redraws
                    // everything.
                    if (page == 1) {
                        categoryProductList.clear();
                        if (newProductList.size() > 0) {
                            categoryProductList.addAll(newProductList);
                        }
                        catrgory_smartRefresh.finishRefresh(true);
                        categoryProductAdapter.notifyDataSetChanged();
                    } else {
                        if (newProductList.size() > 0) {
                            // start is the size before appending, so only the new rows are
                            // announced. With 20 rows already shown and 20 new ones, positions 20
                            // to 39 are inserted.
                            int start = categoryProductList.size();
                            categoryProductList.addAll(newProductList);
                            catrgory_smartRefresh.finishLoadMore(true);
                            categoryProductAdapter.notifyItemRangeInserted(start, newProductList.size());
                        } else {
                            // An empty later page marks the list as having no more data. loadPage
                            // keeps the number of that empty page.
                            catrgory_smartRefresh.finishLoadMoreWithNoMoreData();
                        }
                    }
                    // The layout is chosen from the total list size, not from this page. An empty
                    // page 1 shows the empty layout, while an empty later page keeps the products
                    // visible.
                    if (categoryProductList.size() > 0) {
                        category_productLy.setVisibility(View.VISIBLE);
                        catgory_empty_ly.setVisibility(View.GONE);
                    } else {
                        category_productLy.setVisibility(View.GONE);
                        catgory_empty_ly.setVisibility(View.VISIBLE);
                    }

                } else {
                    // The request may have come from either a refresh or a load-more, so both are
                    // finished to stop whichever animation is running. A failed later page steps
                    // loadPage back, so the next load-more asks for it again.
                    if (loadPage > 1) {
                        loadPage--;
                    }
                    catrgory_smartRefresh.finishLoadMore(true);
                    catrgory_smartRefresh.finishRefresh(true);
                }
                // The loading dialog is closed on both the state-1 and the other-state path.
                LoadingDialogUtil.getInstance().closeLoadingDialog();

            }

            @Override
            public void error(okhttp3.Call call, Exception e, int tag) {
                // Shows the exception message, then rolls back the page and stops both animations,
                // the same as a non-1 state.
                Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
                if (loadPage > 1) {
                    loadPage--;
                }
                catrgory_smartRefresh.finishLoadMore(true);
                catrgory_smartRefresh.finishRefresh(true);
                LoadingDialogUtil.getInstance().closeLoadingDialog();

            }
        });

    }

    private void initProductRv() {
        categoryProductAdapter = new ItemProductShowViewAdapter(mContext, categoryProductList);
        categoryProductAdapter.setUser(app.getUserInfo());
        categoryProductAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void onItemViewClick(ProductInfoBean model, int tag) {
                ProductManageActivity.actionStartToProductDetail(qixinMainActivity, app.getUserInfo(), 0, model);
            }

            @Override
            public void updateItemNotifyItem(int pos) {
                // The RecyclerView's adapter here is categoryProductAdapter, so only the one
                // changed row is redrawn.
                categoryProductsList.getAdapter().notifyItemChanged(pos);
            }
        });
        // Prices are shown when there is no user info or when audittype is 1. A user with
        // audittype 0 or 2 sees no prices.
        if (app.getUserInfo() != null && app.getUserInfo().getAudittype() != 1) {
            categoryProductAdapter.setShowPrice(false);
        } else {
            categoryProductAdapter.setShowPrice(true);
        }
        categoryProductAdapter.setSupportBuy(app.isSupportBuy());
        categoryProductAdapter.setShowscqy(app.isMergeCompany());
        categoryProductAdapter.setShowJifen(true);
        categoryProductAdapter.setShowType(0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        categoryProductsList.setLayoutManager(linearLayoutManager);
        categoryProductsList.setAdapter(categoryProductAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible, it updates the activity's category button and
        // reloads from the arguments. The selection and the page are therefore reset to the
        // argument position and page 1.
        if (!hidden) {
            qixinMainActivity.radioBtnVis(View.VISIBLE, R.id.categoryBtn);
            initGetData();
        }
    }

    private void initGetData() {
        // If there are no arguments or the list is empty, the top list stays empty and no product
        // request is made. The notify below still runs, so the adapter shows the cleared list.
        topCategoryDataList.clear();
        Bundle bundle = getArguments();
        if (bundle != null) {
            List<CategoryBean> categoryList = (List<CategoryBean>) bundle.getSerializable("categoryList");
            // Despite its name, this value is used as a position in categoryList, not as a
            // category id. It defaults to 0 when absent and must be below the list size for get to
            // succeed.
            int categotyId = bundle.getInt("categotyId");
            if (categoryList != null && categoryList.size() > 0) {
                topCategoryDataList.addAll(categoryList);
                firstCategoryAdapter.setSelection(categotyId);
                selectCategory = topCategoryDataList.get(categotyId);
                loadPage = 1;
                category_productLy.setVisibility(View.GONE);
                catgory_empty_ly.setVisibility(View.GONE);
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                updateProductData(loadPage, selectCategory.getId(), selectCategory.getCategotyLevel());
            }
        }
        firstCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        // Takes the same path as re-showing the fragment: it fills the category list from the
        // arguments and loads page 1.
        initGetData();
    }

}
