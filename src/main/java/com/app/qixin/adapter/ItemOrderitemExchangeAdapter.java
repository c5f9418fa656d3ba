/*
 * Binds the exchange entries nested under an order item, in either a normal layout with a product
 * image or a simple text-only layout, picked by showType. The parent order adapter creates a new
 * instance for each bound item; in its simple rows it also sets the show type from the
 * orderListShowType config value. Both layouts show the name, the promote price from
 * showPromoteprice and the quantity. Rows have no tap action.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemOrderitemExchangeAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {

    public final static int ORDER_SIMPLE_SHOW=0;
    public final static int ORDER_NOMAL_SHOW = 1;
    /**
     * Defaults to the normal layout; the parent adapter's normal rows leave it at this value.
     */
    private int showType = ORDER_NOMAL_SHOW;

    public void setShowType(int showType) {
        this.showType = showType;
    }

    private int priceType=getApp().getSalePriceType();

    public ItemOrderitemExchangeAdapter(Context context, List<OrderItemBean> list) {
        super(context, list);
    }

    /**
     * All rows share one view type, equal to showType.
     */
    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    /**
     * ORDER_SIMPLE_SHOW selects the simple exchange layout; every other value, such as the
     * parent's default of 1, gets the normal one.
     */
    @Override
    protected int getLayoutResourseId() {
        if (showType == ORDER_SIMPLE_SHOW){
            return R.layout.item_orderexchangesimple;
        }
        return R.layout.item_orderitemexchange;
    }


    /**
     * Loads the product image from the app server URL and the product's first image name, then
     * fills the name, price and quantity.
     */
    private void updateNomalView(BaseRecyclerViewHolder holder, OrderItemBean orderItemBean, int position){
        ImageView imageView = (ImageView) holder.getView(R.id.oie_productPic);
        TextView productName = (TextView) holder.getView(R.id.oie_productName);
        PriceTextView oie_productPrice = (PriceTextView) holder.getView(R.id.oie_productPrice);
        TextView oie_productNumber = (TextView) holder.getView(R.id.oie_productNumber);

        ProductInfoBean productInfo = orderItemBean.getProduct();

        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),productInfo.getFirstProductImageName(),
                imageView);

        // As in the parent adapter, company id 15 passes false as the second getSyntheticalName
        // argument.
        if(productInfo.getCompanyid()==15){
            productName.setText(productInfo.getSyntheticalName(getApp().getPackshowName(), false,getApp().isShowCommonName(),true));
        }else{
            productName.setText(productInfo.getSyntheticalName(getApp().getPackshowName(), true,getApp().isShowCommonName(),true));
        }

        oie_productPrice.setPriceText(orderItemBean.showPromoteprice(getApp().getSalePriceType(),getApp().getScalenumber()));
        // Sale price type 1 shows showNumber; other types show getNumber.
        if (getApp().getSalePriceType() == 1){
            oie_productNumber.setText("x"+orderItemBean.showNumber());
        }else{
            oie_productNumber.setText("x"+orderItemBean.getNumber());
        }
    }

    /**
     * Text-only variant with no image. getProduct is read directly, so it must be non-null.
     */
    private void updateSimpleView(BaseRecyclerViewHolder holder,OrderItemBean orderItemBean,int position){
        TextView nameTv = (TextView) holder.getView(R.id.simpleexitem_name);
        TextView numberTv = (TextView) holder.getView(R.id.simpleexitem_number);
        PriceTextView priceTv = (PriceTextView) holder.getView(R.id.simpleexitem_price);
        if(orderItemBean.getProduct().getCompanyid()==15){
            nameTv.setText(orderItemBean.getProduct().getSyntheticalName(getApp().getPackshowName(), false,getApp().isShowCommonName(),true));
        }else{
            nameTv.setText(orderItemBean.getProduct().getSyntheticalName(getApp().getPackshowName(), true,getApp().isShowCommonName(),true));
        }
        if (getApp().getSalePriceType() == 1){
            numberTv.setText("x"+orderItemBean.showNumber());
        }else{
            numberTv.setText("x"+orderItemBean.getNumber());
        }
        priceTv.setPriceText(orderItemBean.showPromoteprice(getApp().getSalePriceType(),getApp().getScalenumber()));
    }

    /**
     * Dispatches on showType so that binding reads ids from the layout getLayoutResourseId chose.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, OrderItemBean orderItemBean, int position) {
        if (showType == ORDER_SIMPLE_SHOW){
            updateSimpleView(holder,orderItemBean,position);
        }else{
            updateNomalView(holder, orderItemBean, position);
        }
    }

    @Override
    public void itemViewClickListener(OrderItemBean bean, int position) {

    }
}
