/*
 * Binds special-price products to compact rows that show only the synthesized name and the
 * discounted price.
 */
package com.app.qixin.adapter;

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
    /**
     * Captured once at construction; convert reads the sale price type from the app again on each
     * bind.
     */
    private int priceType;

    public ItemTejiaHomeProductAdapter(Context context, List<ProductInfoBean> lists) {
        super(context, lists);
        priceType = getApp().getSalePriceType();
    }

    @Override
    public void itemViewClickListener(ProductInfoBean p, int position) {

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_tejiaproduct;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean product, int position) {
        /**
         * 显示产品名称
         */
        ImageView proImg = holder.getView(R.id.hometejia_ProImg);
        TextView prodName = holder.getView(R.id.hometejia_ProName);
        PriceTextView prodPrice = holder.getView(R.id.hometejia_ProPrice);

        // Same naming split as the cart rows: the branches differ only in the second argument to
        // getSyntheticalName.
        if(product.getCompanyid()==15){//不显示别名
            prodName.setText(product.getSyntheticalName(getApp().getPackshowName(),false,getApp().isShowCommonName(),true));
        }else {
            prodName.setText(product.getSyntheticalName(getApp().getPackshowName(),true,getApp().isShowCommonName(),true));
        }
        // The price uses the app's current sale price type and scale number.
        prodPrice.setPriceText(product.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber()));
    }
}
