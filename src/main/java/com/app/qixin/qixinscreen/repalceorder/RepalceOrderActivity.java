/*
 * The activity runs in one of two modes, chosen by whether a customer extra is present. In list
 * mode it loads the logged-in user's customers, and a tap starts a new instance of itself for that
 * customer, so both pages stay on the stack. In product mode it hides the customer list and shows
 * a product RecyclerView. Its adapter is set to the customer and business type 1, and it fills the
 * shared productList once the product request answers. Both requests go through PageCallback,
 * which shows a loading dialog and only calls back on a state 1 answer.
 */
package com.app.qixin.qixinscreen.repalceorder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.qixin.adapter.ItemProductShowViewAdapter;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.app.qixin.qixinscreen.userset.PageCallback;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordering for a customer (salesman accounts). Without a customer: the salesman's customers, a tap
 * opens this page again for that customer. With a customer: the shop's products for that customer,
 * each opening the product detail in replacement mode (bussinessType 1, showUser = the customer).
 */
public class RepalceOrderActivity extends BaseActivity {

    /**
     * A null value selects list mode; it is set once, from the intent, in init.
     */
    UserBean customer;
    /**
     * Shared with the adapter in product mode; only the product request's callback adds to it, and
     * nothing clears it.
     */
    List<ProductInfoBean> productList = new ArrayList<>();

    /** type 0 is the only kind; customer null shows the customer list. */
    public static void actionStart(Activity activity, int type, UserBean customer) {
        // A null customer is stored as a null extra and read back as null in init, which opens
        // list mode.
        Intent intent = new Intent(activity, RepalceOrderActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("customer", customer);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.user_replaceorder;
    }

    @Override
    protected void init() {
        customer = (UserBean) getIntent().getSerializableExtra("customer");
        EnjoyshopToolBar toolbar = findViewById(R.id.user_replaceToolbar);
        toolbar.setLeftButtonOnClickListener(v -> onBackPressed());
        ListView customerLv = findViewById(R.id.user_customerLv);
        if (customer == null) {
            toolbar.setTitle("代客下单");
            // Requested with the logged-in user's id; the answer's data is parsed as a JSON array
            // of users.
            HttpDataRequest.searchCustomerData(app.getUserInfo().getId(), new PageCallback(mContext, data -> {
                List<UserBean> customers = JSON.parseArray(data, UserBean.class);
                List<String> names = new ArrayList<>();
                for (UserBean user : customers) {
                    // Each row reads as full name followed by the username in full-width brackets.
                    names.add(user.getFullname() + "（" + user.getUsername() + "）");
                }
                customerLv.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
                // The lambda captures customers, so the clicked position maps straight back to the
                // tapped user.
                customerLv.setOnItemClickListener((parent, view, position, id) -> actionStart(this, 0, customers.get(position)));
            }));
            return;
        }
        toolbar.setTitle("为" + customer.getFullname() + "下单");
        // Product mode swaps the customer ListView for the RecyclerView.
        customerLv.setVisibility(View.GONE);
        RecyclerView productRv = findViewById(R.id.user_replaceProductRv);
        productRv.setVisibility(View.VISIBLE);
        ItemProductShowViewAdapter adapter = new ItemProductShowViewAdapter(mContext, productList);
        adapter.setUser(customer);
        // The search and store pages use 0 for the detail page; this page uses 1 both here and in
        // the detail call below.
        adapter.setBussinessType(1);
        adapter.setSupportBuy(app.isSupportBuy());
        adapter.setShowType(ItemProductShowViewAdapter.ITEM_LINERLAYOUT_SHOW);
        adapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void updateItemNotifyItem(int position) {
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onItemViewClick(ProductInfoBean productInfo, int position) {
                // The customer, not the logged-in user, goes to the detail page as its user.
                ProductManageActivity.actionStartToProductDetail(RepalceOrderActivity.this, customer, 1, productInfo);
            }
        });
        productRv.setLayoutManager(new LinearLayoutManager(mContext));
        productRv.setAdapter(adapter);
        // Asked with the customer's id and the app's base company id; the adapter is notified only
        // once the whole list has arrived.
        HttpDataRequest.getAllProducts(1, customer.getId(), app.getBasicCompanyID(), new PageCallback(mContext, data -> {
            productList.addAll(JSON.parseArray(data, ProductInfoBean.class));
            adapter.notifyDataSetChanged();
        }));
    }
}
