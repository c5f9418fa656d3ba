/*
 * Binds recommended-product rows on a product detail page: image, plain name, discounted price, a
 * double-points badge and at most one activity label. convert hides both labels first, then shows
 * the limited-time label or the full-reduction description according to the product's activity
 * type. Last, it swaps the price area for a hidden-price notice according to the flag set through
 * setShowPrice.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.ActivityData;
import com.app.qixin.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * description：商品详情页面推荐商品适配器
 *
 */
public class ItemDetailRecommandAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    /**
     * Defaults to false, so prices stay hidden until setShowPrice(true) is called and rows are
     * rebound.
     */
    boolean isShowPrice;

    public ItemDetailRecommandAdapter(Context context, List<ProductInfoBean> list) {
        super(context, list);
    }

    public void setShowPrice(boolean showPrice) {
        isShowPrice = showPrice;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_detailrecomm_layout;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean t, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ProductInfoBean t, int position) {
        LinearLayout recomm_PriceLy = (LinearLayout)holder.getView(R.id.detailRe_PriceLy);
        TextView detailRe_priceGone = (TextView)holder.getView(R.id.detailRe_priceGone);
        ImageView productView = (ImageView) holder.getView(R.id.recomm_product_img);
        TextView recomm_product_name = (TextView) holder.getView(R.id.recomm_product_name);
        PriceTextView recomm_product_price = (PriceTextView) holder.getView(R.id.recomm_product_price);
        TextView recomm_discountlabel = (TextView) holder.getView(R.id.recomm_discountlabel);
        TextView recom_manjianDes = (TextView) holder.getView(R.id.recom_manjianDes);
        // Both labels start hidden so a reused holder never shows a stale one. The branches below
        // turn on at most one.
        recomm_discountlabel.setVisibility(View.GONE);
        recom_manjianDes.setVisibility(View.GONE);
        ImageView doubleJifenImg = (ImageView) holder.getView(R.id.doubleJifenImg);
        // The badge shows only when the double-points value is non-null and exactly 1. Otherwise
        // it is hidden, which also clears a reused holder.
        if (t.getDoubleintegral() != null && t.getDoubleintegral() == 1) {
            doubleJifenImg.setVisibility(View.VISIBLE);
        }else {
            doubleJifenImg.setVisibility(View.GONE);
        }
        String imgName = t.getFirstProductImageName();
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), imgName, productView);

        // Computed from the app's sale price type and scale number, and written below even when
        // the price area is hidden.
        float priceDis = t.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber());
        // Shows the raw product name, not the composed name the other adapters build from package
        // and common-name settings.
        recomm_product_name.setText(t.getName());
        // Company-unit pricing applies only when the sale price type is 0.
        boolean isPriceCompany = getApp().getSalePriceType() == 0 ? getApp().isPricecompany() : false;
        // A label needs both an activity type and a non-zero activity id. A discount shows the
        // fixed label only when its discount data is present. A full reduction shows its
        // description only when its data is present. Any other type shows nothing.
        if (t.getActivitytype() != null && t.getActivityid() != 0) {
            if (t.getActivitytype().equals(ActivityData.DISCOUNT)) {
                if (t.getActivityDiscount() != null) {
                    recomm_discountlabel.setVisibility(View.VISIBLE);
                    recom_manjianDes.setVisibility(View.GONE);
                } else {
                    recomm_discountlabel.setVisibility(View.GONE);
                }
            } else if (t.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
                if (t.getActivityFullreduction() != null) {
                    recomm_discountlabel.setVisibility(View.GONE);
                    recom_manjianDes.setText(t.getActivityFullreduction().getFulldesContent());
                    recom_manjianDes.setVisibility(View.VISIBLE);
                } else {
                    recom_manjianDes.setVisibility(View.GONE);
                }
            }
        } else {  //标准价格
            recomm_discountlabel.setVisibility(View.GONE);
            recom_manjianDes.setVisibility(View.GONE);
        }
        recomm_product_price.setPriceTextWithCompany(priceDis, t.getCompany(),isPriceCompany);
        //根据是否显示价格切换价格区域与隐藏价格提示
        if(isShowPrice) {
            recomm_PriceLy.setVisibility(View.VISIBLE);
            detailRe_priceGone.setVisibility(View.GONE);
        } else {
            recomm_PriceLy.setVisibility(View.GONE);
            detailRe_priceGone.setVisibility(View.VISIBLE);
        }
    }
}
