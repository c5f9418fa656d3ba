/*
 * Binds a small activity product tile with its image, a double-points badge and a price label. The
 * label is shown only for discount-activity products that have no full-reduction activity. Taps on
 * the tile do nothing.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 活动下商品
 */
public class ItemActivityProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    public ItemActivityProductAdapter(Context context, List<ProductInfoBean> datas) {
        super(context, datas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ProductInfoBean data, int position) {
        ImageView productImg=holder.getView(R.id.productSingle);
        TextView price=holder.getView(R.id.activityProductPrice);
        ImageView doubleJifenImg=holder.getView(R.id.doubleJifenImg);
        // getDoubleintegral is a boxed value, so it is null-checked first; null or any value other
        // than 1 hides the badge.
        if(data.getDoubleintegral()!=null&&data.getDoubleintegral()==1){
            doubleJifenImg.setVisibility(View.VISIBLE);
        }else{
            doubleJifenImg.setVisibility(View.GONE);

        }


        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(),data.getFirstProductImageName(),productImg);

        // A full-reduction activity hides the price; otherwise the price is shown only when a
        // discount activity exists, and hidden when there is neither.
        if(data.getActivityFullreduction()!=null){
            price.setVisibility(View.GONE);
        }else{
            if(data.getActivityDiscount()!=null){
                // The price is plain string concatenation of a float, so 12.5 shows as "¥12.5" and
                // 12 as "¥12.0", without PriceTextView formatting.
                price.setText("¥"+data.getDiscountPrice(getApp().getSalePriceType(),getApp().getScalenumber()));
                price.setVisibility(View.VISIBLE);
            }else{
                price.setVisibility(View.GONE);
            }

        }


    }

    /**
     * Tile taps are ignored; no click callback is exposed by this adapter.
     */
    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_activityproduct;
    }
}
