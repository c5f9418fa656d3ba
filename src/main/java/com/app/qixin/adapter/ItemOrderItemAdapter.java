/*
 * Binds the rows of an order's item list in one of two layouts, chosen by showType. The simple
 * layout shows name, spec, quantity and original price; the normal layout adds the image, a price
 * comparison or points price, an expiry date and a nested list. convert sends every row to the
 * matching update method, and each of those builds a fresh ItemOrderitemExchangeAdapter for the
 * item's exchange list. The setters change adapter-wide state that is read during binding, so they
 * take effect for rows bound after the call. Taps on a row and on the after-sale button go to the
 * optional IOrderItemClickListener.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemOrderItemAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
    /**
     * Optional; every use checks for null, so without a listener taps are ignored.
     */
    private IOrderItemClickListener orderItemClickListener;
    /**
     * Read by getItemViewType, getLayoutResourseId and convert, so set it before rows are created;
     * otherwise the layout that was inflated and the view ids the binding code looks up can belong
     * to different layouts.
     */
    private int showType=ORDER_NOMAL_SHOW;
    /**
     * Controls the after-sale button in both layouts. Binding a row in points mode writes false
     * here, and that value then holds for every later row.
     */
    private boolean isShowItemButton=false;
    /**
     * When true, normal rows show a points price or the unit price instead of the price
     * comparison.
     */
    private boolean isJifenChange;
    /**
     * Values for setShowType; any value other than ORDER_SIMPLE_SHOW gets the normal layout and
     * binding.
     */
    public static final int ORDER_SIMPLE_SHOW = 0;
    public static final int ORDER_NOMAL_SHOW=1;

    public void setOrderItemClickListener(IOrderItemClickListener listener){
        this.orderItemClickListener=listener;
    }
    public void setShowItemButton(boolean showItemButton) {
        isShowItemButton = showItemButton;
    }
    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setJifenChange(boolean jifenChange) {
        isJifenChange = jifenChange;
    }

    private int priceType=getApp().getSalePriceType();
    /**
     * Callbacks for a tap on a whole row and on its after-sale button; the second also receives
     * the item's status string.
     */
    public interface IOrderItemClickListener{
        void onOrderItemClick(OrderItemBean orderItemBean, int position);
        void onReturnProductClick(String status, OrderItemBean orderItemBean);
    }
    public ItemOrderItemAdapter(Context context, List<OrderItemBean> list) {
        super(context, list);
    }



    /**
     * Every row reports the same view type, the current showType, so the list holds only one kind
     * of holder at a time.
     */
    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    /**
     * The layout follows showType: ORDER_SIMPLE_SHOW gives the simple info layout, and any other
     * value gives the product layout.
     */
    @Override
    protected int getLayoutResourseId() {
       if(showType==ORDER_SIMPLE_SHOW){
           return R.layout.item_orderdetailsimpleinfo;
       }else{
           return R.layout.item_orderitemproduct;
       }
    }
    /**
     * Fills a normal product row. Because holders are recycled, the optional price views are
     * hidden first, and only the branch that applies turns them back on.
     */
    private void updateNomalOrderItemsView(BaseRecyclerViewHolder holder, OrderItemBean orderItemBean, int position){
        ImageView imgPic=(ImageView) holder.getView(R.id.orderproduct_pic);
        TextView tvProName=(TextView) holder.getView(R.id.order_pro_name);
        TextView tvPGuige = (TextView)holder.getView(R.id.order_pro_guige);

        LinearLayout promotePriceLy = (LinearLayout) holder.getView(R.id.promotePriceLy);
        PriceTextView itemPromote_price = (PriceTextView) holder.getView(R.id.itemPromote_price);
        TextView flagTv = (TextView) holder.getView(R.id.flagTv);
        PriceTextView orderproduct_price= (PriceTextView) holder.getView(R.id.orderproduct_price);
        TextView orderproduct_jifen = (TextView) holder.getView(R.id.orderproduct_Jifenprice);

        LinearLayout pdateLy = (LinearLayout) holder.getView(R.id.pdateLy);
        TextView pdateTv = (TextView) holder.getView(R.id.pdateTv);

        //是否显示积分价格
        orderproduct_price.setVisibility(View.GONE);
        promotePriceLy.setVisibility(View.GONE);
        flagTv.setVisibility(View.GONE);
        orderproduct_jifen.setVisibility(View.GONE);

        ProductInfoBean productInfo = orderItemBean.getProduct();

        // Points mode: a zero promote price shows the unit price in the promote slot. Otherwise
        // showPromoteprice is cast to int and suffixed with 积分, so 12.9 becomes 12积分. Clearing
        // isShowItemButton here hides the after-sale button for this row and for every row bound
        // afterwards.
        if (isJifenChange){
            isShowItemButton = false;
            if (orderItemBean.getPromoteprice() == 0){
                itemPromote_price.setPriceText(orderItemBean.getUnitprice());
                promotePriceLy.setVisibility(View.VISIBLE);
            }else{
                orderproduct_jifen.setText((int)orderItemBean.showPromoteprice(getApp().getSalePriceType(),getApp().getScalenumber())+"积分");
                orderproduct_jifen.setVisibility(View.VISIBLE);
            }
        }else{
            float unitPrice = orderItemBean.showOriginalprice(getApp().getSalePriceType(),getApp().getScalenumber());
            float promotprice = orderItemBean.showPromoteprice(getApp().getSalePriceType(),getApp().getScalenumber());
            // The original price appears only when it is higher than the promote price. For
            // example, 20 against 15 shows both prices, while 15 against 15 shows just the promote
            // price, which this branch always shows.
            if (unitPrice > promotprice){
                orderproduct_price.setPriceText(unitPrice);

                // For exchange state -5 the label reads 满购价 and the original price stays hidden;
                // other items clear the label, which a recycled holder may still carry.
                if (orderItemBean.getExchangestate() == -5){
                    flagTv.setText("满购价");
                    orderproduct_price.setVisibility(View.GONE);
                }else{
                    flagTv.setText("");
                    orderproduct_price.setVisibility(View.VISIBLE);
                }
                flagTv.setVisibility(View.VISIBLE);
            }
            itemPromote_price.setPriceText(promotprice);
            promotePriceLy.setVisibility(View.VISIBLE);
        }
        TextView tvPNumber=(TextView)holder.getView(R.id.orderproduct_buyNum);//TextView类型 购买数量
        RecyclerView exchangeRv = (RecyclerView) holder.getView(R.id.orderList_exchangeRv);


        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),productInfo.getFirstProductImageName(),
                imgPic);

        // Company id 15 passes false as the second getSyntheticalName argument and all other ids
        // pass true; the remaining arguments come from app settings.
        if(productInfo.getCompanyid()==15){
            tvProName.setText(productInfo.getSyntheticalName(getApp().getPackshowName(), false,getApp().isShowCommonName(),true));
        }else{
            tvProName.setText(productInfo.getSyntheticalName(getApp().getPackshowName(), true,getApp().isShowCommonName(),true));
        }
        tvPGuige.setText(productInfo.getGuige(false));
        // When the app setting is on and the date is non-empty, the expiry date takes the spec
        // line's place; otherwise the spec shows and the date row is hidden.
        if (getApp().isShowExpirationdate() && !TextUtils.isEmpty(productInfo.getExpirationdate())){
            pdateTv.setText(productInfo.getExpirationdate());
            pdateLy.setVisibility(View.VISIBLE);
            tvPGuige.setVisibility(View.GONE);
        }else{
            pdateLy.setVisibility(View.GONE);
            tvPGuige.setVisibility(View.VISIBLE);
        }
        // Sale price type 1 takes the quantity from showNumber; any other type uses the raw
        // getNumber.
        if (getApp().getSalePriceType() == 1){
            tvPNumber.setText("x"+orderItemBean.showNumber());
        }else{
            tvPNumber.setText("x"+orderItemBean.getNumber());
        }


        // A new layout manager and exchange adapter are attached on each bind, so a recycled
        // holder's nested list always reflects the current item. The nested adapter keeps its
        // default normal show type here.
        LinearLayoutManager llManager = new LinearLayoutManager(mContext);
        llManager.setOrientation(OrientationHelper.VERTICAL);
        exchangeRv.setLayoutManager(llManager);

        ItemOrderitemExchangeAdapter itemOrderitemExchangeAdapter = new ItemOrderitemExchangeAdapter(mContext,orderItemBean.getExchangeItemList());
        exchangeRv.setAdapter(itemOrderitemExchangeAdapter);


        LinearLayout stateLy = (LinearLayout) holder.getView(R.id.orderproduct_state);

        // The status string is dereferenced, so it must be non-null whenever the button is shown;
        // any unlisted status falls back to the after-sale label.
        if(isShowItemButton){
            stateLy.setVisibility(View.VISIBLE);
            TextView orderproduct_return=(TextView)holder.getView(R.id.orderproduct_return);//申请售后
            //订单状态，如果是申请售后的状态
            if(orderItemBean.getStatus().equals("waitRefund")){
                orderproduct_return.setText("退款中");
            }else if(orderItemBean.getStatus().equals("RefundFinish")){
                orderproduct_return.setText("退款成功");
            }else if(orderItemBean.getStatus().equals("RefundRefuse")){
                orderproduct_return.setText("退款被拒绝");
            }else{
                orderproduct_return.setText("申请售后");
            }
            // The handler passes the item's status as read at click time, together with the item
            // itself.
            orderproduct_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(orderItemClickListener!=null){
                        orderItemClickListener.onReturnProductClick(orderItemBean.getStatus(),orderItemBean);
                    }
                }
            });
        }else{
            stateLy.setVisibility(View.GONE);
        }
    }
    /**
     * Fills a simple row, showing the original price rather than the promote price and a spec line
     * prefixed with 规格.
     */
    private void updateSimpleOrderView(BaseRecyclerViewHolder holder,OrderItemBean orderItemBean, int position){
        TextView tvProName = (TextView) holder.getView(R.id.ordersimple_productname);
        TextView tvGuiGe = (TextView) holder.getView(R.id.ordersimple_guige);
        TextView tvNum = (TextView) holder.getView(R.id.simple_orderNumber);
        PriceTextView itemPrice = (PriceTextView) holder.getView(R.id.simple_itemPrice);
        RecyclerView exchangeRv = (RecyclerView) holder.getView(R.id.simpleorderList_exchangeRv);

        //是否显示常用名
        boolean showCommonName = false;
        // Reads the config entry showCommonName. A missing key keeps false, and parseBoolean turns
        // any text other than a case-insensitive "true" into false.
        if (getApp().getAppConfigMapList().containsKey("showCommonName")){
            showCommonName = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }

        tvProName.setText(orderItemBean.getProductname());
        tvGuiGe.setText("规格："+orderItemBean.getProduct().getGuige(showCommonName));
        if (getApp().getSalePriceType() == 1){
            tvNum.setText("x"+orderItemBean.showNumber());
        }else{
            tvNum.setText("x"+orderItemBean.getNumber());
        }
        itemPrice.setPriceText(orderItemBean.showOriginalprice(getApp().getSalePriceType(),getApp().getScalenumber()));


        LinearLayoutManager llManager = new LinearLayoutManager(mContext);
        llManager.setOrientation(OrientationHelper.VERTICAL);
        exchangeRv.setLayoutManager(llManager);
        ItemOrderitemExchangeAdapter itemOrderitemExchangeAdapter = new ItemOrderitemExchangeAdapter(mContext,orderItemBean.getExchangeItemList());
        // The nested list's show type comes from the config entry orderListShowType, defaulting to
        // 1. A non-numeric value makes parseInt throw NumberFormatException during binding.
        int orderListShowType = 1;
        if (getApp().getAppConfigMapList().containsKey("orderListShowType")){
            orderListShowType = Integer.parseInt(getApp().getAppConfigMapList().get("orderListShowType"));
        }
        itemOrderitemExchangeAdapter.setShowType(orderListShowType);
        exchangeRv.setAdapter(itemOrderitemExchangeAdapter);


        LinearLayout stateLy = (LinearLayout) holder.getView(R.id.orderproduct_state);

        // Same after-sale labels and click handling as the normal row, reading the same view ids
        // from the simple layout.
        if(isShowItemButton){
            stateLy.setVisibility(View.VISIBLE);
            TextView orderproduct_return=(TextView)holder.getView(R.id.orderproduct_return);//申请售后
            //订单状态，如果是申请售后的状态
            if(orderItemBean.getStatus().equals("waitRefund")){
                orderproduct_return.setText("退款中");
            }else if(orderItemBean.getStatus().equals("RefundFinish")){
                orderproduct_return.setText("退款成功");
            }else if(orderItemBean.getStatus().equals("RefundRefuse")){
                orderproduct_return.setText("退款被拒绝");
            }else{
                orderproduct_return.setText("申请售后");
            }
            orderproduct_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(orderItemClickListener!=null){
                        orderItemClickListener.onReturnProductClick(orderItemBean.getStatus(),orderItemBean);
                    }
                }
            });
        }else{
            stateLy.setVisibility(View.GONE);
        }
    }
    /**
     * Picks the update method from showType, matching the layout that getLayoutResourseId chose.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, OrderItemBean orderItemBean, int position) {
        if (showType ==ORDER_SIMPLE_SHOW){
            updateSimpleOrderView(holder,orderItemBean,position);
        }else{
            updateNomalOrderItemsView(holder, orderItemBean, position);
        }

    }

    /**
     * Forwards the tapped item and its position to onOrderItemClick when a listener is set.
     */
    @Override
    public void itemViewClickListener(OrderItemBean bean, int position) {
        if(orderItemClickListener!=null){
            orderItemClickListener.onOrderItemClick(bean,position);
        }
    }



}
