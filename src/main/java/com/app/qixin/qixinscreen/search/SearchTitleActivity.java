/*
 * A search field and a product list share one adapter over productList. Each search trims the
 * field and refuses empty input. Otherwise it replaces the list with the server's matches for the
 * intent's company id and the logged-in user's id, which is 0 for guests. A search starts from the
 * button, from any editor action on the field, and once on open when the caller passed text.
 * Tapping a product opens its detail for the logged-in user with business type 0.
 */
package com.app.qixin.qixinscreen.search;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.adapter.ItemProductShowViewAdapter;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.app.qixin.qixinscreen.userset.PageCallback;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Product search of one company (0: every store): the field starts with the caller's text, which
 * is searched at once when not empty; the matching products open their detail.
 */
public class SearchTitleActivity extends BaseActivity {

    /**
     * Read from the intent; 0 when the caller passed none.
     */
    int companyId;
    /**
     * Kept as a field because search() reads it after init.
     */
    EditText searchEt;
    ItemProductShowViewAdapter adapter;
    /**
     * The adapter holds this same list instance, so each search clears and refills it rather than
     * assigning a new list.
     */
    List<ProductInfoBean> productList = new ArrayList<>();

    /** type is "search_product", the only search there is; the two ints are passed as 0 and unused. */
    public static void actionStart(Activity activity, int screenCompanyId, String text, String type, int unused1, int unused2) {
        Intent intent = new Intent(activity, SearchTitleActivity.class);
        intent.putExtra("companyID", screenCompanyId);
        intent.putExtra("text", text);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.user_search;
    }

    @Override
    protected void init() {
        companyId = getIntent().getIntExtra("companyID", 0);
        EnjoyshopToolBar toolbar = findViewById(R.id.user_searchToolbar);
        toolbar.setLeftButtonOnClickListener(v -> onBackPressed());
        searchEt = findViewById(R.id.user_searchEt);
        RecyclerView searchRv = findViewById(R.id.user_searchRv);
        adapter = new ItemProductShowViewAdapter(mContext, productList);
        adapter.setUser(app.getUserInfo());
        // Passes true for guests and for users whose audittype is 1, and false for every other
        // logged-in user.
        adapter.setShowPrice(app.getUserInfo() == null || app.getUserInfo().getAudittype() == 1);
        adapter.setSupportBuy(app.isSupportBuy());
        adapter.setShowType(ItemProductShowViewAdapter.ITEM_LINERLAYOUT_SHOW);
        adapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void updateItemNotifyItem(int position) {
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onItemViewClick(ProductInfoBean productInfo, int position) {
                ProductManageActivity.actionStartToProductDetail(SearchTitleActivity.this, app.getUserInfo(), 0, productInfo);
            }
        });
        searchRv.setLayoutManager(new LinearLayoutManager(mContext));
        searchRv.setAdapter(adapter);
        findViewById(R.id.user_searchBtn).setOnClickListener(v -> search());
        // Any editor action, such as the keyboard's search or enter key, runs the search;
        // returning true consumes the action.
        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        String text = getIntent().getStringExtra("text");
        // Only non-empty caller text triggers an immediate search; otherwise the field and the
        // list start empty.
        if (!TextUtils.isEmpty(text)) {
            searchEt.setText(text);
            search();
        }
    }

    private void search() {
        // Trimmed first, so input of only spaces counts as empty and just shows the toast.
        String text = searchEt.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            MyToast.show("请输入商品名称");
            return;
        }
        // Guests search with user id 0.
        int uid = app.getUserInfo() == null ? 0 : app.getUserInfo().getId();
        HttpDataRequest.productSearch(companyId, uid, text, new PageCallback(mContext, data -> {
            // Clearing first stops an earlier search's results from remaining. A failed or
            // non-state 1 answer never reaches this callback, so the old results stay on screen.
            productList.clear();
            productList.addAll(JSON.parseArray(data, ProductInfoBean.class));
            adapter.notifyDataSetChanged();
            if (productList.isEmpty()) {
                MyToast.show("没有找到相关商品");
            }
        }));
    }
}
