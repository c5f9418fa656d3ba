/*
 * Binds discounted products for a home-page list, filling each card's name and its discount price
 * for the app's current sale price type. Taps on a card are not handled here, as
 * itemViewClickListener is empty.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemTejiaHomeProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    private int priceType;

    public ItemTejiaHomeProductAdapter(Context context, List<ProductInfoBean> dataList) {
        super(context, dataList);
        priceType = getApp().getSalePriceType();
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_tejiaproduct;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean productInfo, int position) {
        ImageView productImage = holder.getView(R.id.hometejia_ProImg);
        TextView productName = holder.getView(R.id.hometejia_ProName);
        PriceTextView productPrice = holder.getView(R.id.hometejia_ProPrice);

        // Company id 15 calls getSyntheticalName with false. Every other company passes true, the
        // same rule as in the cart rows.
        if(productInfo.getCompanyid() == 15){
            productName.setText(productInfo.getSyntheticalName(getApp().getPackshowName(), false));
        }else {
            productName.setText(productInfo.getSyntheticalName(getApp().getPackshowName(), true));
        }
        // The sale price type is read from the app on every bind.
        productPrice.setPriceText(productInfo.getDiscountPrice(getApp().getSalePriceType()));
    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }
}
