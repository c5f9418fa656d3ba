/*
 * Binds exchange-product rows: each ProductInfoBean shows its image, composed name and promoted
 * price. An add button and the price area are gated by two adapter-wide flags. setSatisfy controls
 * whether the add button appears, and setShowPrice swaps the price area for a price-hidden notice.
 * Both setters only store values, so rows reflect them when next bound.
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
import com.app.qixin.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**换购商品适配器
 */
public class ItemDetailExchangeProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    /**
     * Applies to every row alike. While false, no add button is shown.
     */
    private boolean isSatisfy;//是否满足换购条件
    /**
     * Package-private and false until setShowPrice is called, so prices are hidden by default.
     */
    boolean isShowPrice;

    public ItemDetailExchangeProductAdapter(Context context, List<ProductInfoBean> list) {
        super(context, list);
    }

    public void setShowPrice(boolean showPrice) {
        isShowPrice = showPrice;
    }

    public void setSatisfy(boolean satisfy) {
        isSatisfy = satisfy;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_detailexchangeproduct;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean t, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ProductInfoBean t, int position) {
        // Company-unit pricing applies only under sale price type 0. Every other type passes
        // false.
        final boolean isPricecompany = getApp().getSalePriceType() == 0 ? getApp().isPricecompany() : false;
        LinearLayout priceLy = (LinearLayout) holder.getView(R.id.detailEx_priceLy);
        TextView priceGone = (TextView) holder.getView(R.id.detailEx_priceGone);
        ImageView exchange_PImg = (ImageView) holder.getView(R.id.exchange_PImg);
        TextView exchange_PName = (TextView) holder.getView(R.id.exchange_PName);
        PriceTextView exchange_PPrice = (PriceTextView) holder.getView(R.id.exchange_PPrice);
        ImageView exchange_PAdd = (ImageView)holder.getView(R.id.exchange_PAdd);

        String imgName = t.getFirstProductImageName();
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), imgName, exchange_PImg);
        // Here the common-name flag comes straight from the app rather than from the config map
        // the confirmation adapter reads.
        exchange_PName.setText(t.getSyntheticalName(getApp().getPackshowName(), true,getApp().isShowCommonName(), true));
        // The price is written even when the price area is hidden, so flipping isShowPrice and
        // rebinding needs no other data.
        exchange_PPrice.setPriceTextWithCompany(t.getPromoteprice(getApp().getSalePriceType(), getApp().getScalenumber()), t.getCompany(), isPricecompany);
        if (isSatisfy) {
            exchange_PAdd.setVisibility(View.VISIBLE);
        }else {
            exchange_PAdd.setVisibility(View.GONE);
        }
        //根据是否显示价格切换价格区域与隐藏价格提示
        if(isShowPrice) {
            priceLy.setVisibility(View.VISIBLE);
            priceGone.setVisibility(View.GONE);
        } else {
            priceLy.setVisibility(View.GONE);
            priceGone.setVisibility(View.VISIBLE);
        }
        exchange_PAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
}
