package com.app.qixin.qixinscreen.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.qixin.adapter.ItemTejiaHomeProductAdapter;
import com.app.qixin.data.ActivityDiscount;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.syderen.drugshop.MainApplication;
import com.syderen.ylyt.drugshop.R;

/**
 * Binds the special-price (换购) block of the home header, the children of tejiaChangeView: the
 * discount's name and end date over its products in three columns. A product tap opens its detail.
 * Only view, mainActivity, user and discount are read. The home page, the only caller, passes
 * false, false, 0 and null for the confirm-order options (confirm, select, number, extra), which
 * no present screen uses.
 */
public class TejiaChangeView {

    public TejiaChangeView(View view, final MainActivity mainActivity, MainApplication app, boolean confirm, boolean select,
                           int number, final UserBean user, ActivityDiscount discount, Object extra) {
        ((TextView) view.findViewById(R.id.tejiaChangeTitle)).setText(discount.getActivityname());
        ((TextView) view.findViewById(R.id.tejiaChangeDes)).setText("截止 " + discount.getEnddate());
        RecyclerView rv = view.findViewById(R.id.tejiaChangeRv);
        rv.setLayoutManager(new GridLayoutManager(mainActivity, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        ItemTejiaHomeProductAdapter adapter = new ItemTejiaHomeProductAdapter(mainActivity, discount.getProductList());
        adapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object bean, int pos) {
                ProductManageActivity.actionStartToProductDetail(mainActivity, user, 0, (ProductInfoBean) bean);
            }
        });
        rv.setAdapter(adapter);
    }
}
