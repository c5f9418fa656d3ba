/*
 * Binds order records into RecyclerView rows, using one of two layouts that showType picks for
 * every row at once. convert sends each row to the simple or the normal binder. Both binders turn
 * the status into a label and run a countdown for unpaid orders that reports cancellation when it
 * runs out. Both also fill a horizontal strip of action buttons, whose adapter gets the activity,
 * buyer and business type stored by setOrderData. The setters feed fields that are read while
 * binding, so they should be called before rows are bound, and every callback goes to the one
 * listener after a null check.
 */
package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.CountDownTimerView;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.adapter.ItemFrameButtonAdapter;
import com.app.qixin.adapter.ItemOrderItemAdapter;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ItemOrderAdapter extends BaseRecyclerViewAdapter<UserOrderInfoBean> {


    /**
     * Value of showType that selects the compact layout; getItemViewType returns it for every row
     * in that mode.
     */
    public final static int ORDER_SIMPLE_SHOW = 0; //简单类型

    /**
     * The default mode, and the mode for any value other than ORDER_SIMPLE_SHOW.
     */
    public final static int ORDER_NOMAL_SHOW = 1;  //普通类型


    /**
     * Handed unchanged to each row's button adapter; stays null until setOrderData is called.
     */
    private Activity activity;

    private UserBean buyUser; //实际购买用户
    private int bussinessType; //采购类型

    /**
     * One value governs all rows, so the list never mixes the two layouts; a change shows up as
     * rows are bound again.
     */
    private int showType = ORDER_NOMAL_SHOW; //显示类型

    /**
     * Read once from the app at construction; the simple binder calls getSalePriceType again on
     * each bind instead of using this field.
     */
    private int priceType; //价格方式
    /**
     * False by default, so normal rows show no buttons until setShowOrderBtn(true); the simple
     * binder never reads it.
     */
    private boolean isShowOrderBtn; //是否显示订单按钮

    /**
     * May be null; each call site checks it before calling.
     */
    private IOrderClickListener orderClickListener;


    public ItemOrderAdapter(Context context, List<UserOrderInfoBean> list) {
        super(context, list);
        priceType = getApp().getSalePriceType();

    }


    //设置订单信息
    public void setOrderData(Activity activity,UserBean buyUser,int bussinessType){
        // The values are only stored, and rows bound before this call pass a null activity, a null
        // buyer and type 0 to their button adapters.
        this.activity = activity;
        this.buyUser = buyUser;
        this.bussinessType = bussinessType;
    }

    //订单点击监听
    public void setOrderClickListener(IOrderClickListener orderClickListener) {
        this.orderClickListener = orderClickListener;
    }


    //设置是否显示按钮
    public void setShowOrderBtn(boolean showOrderBtn) {
        isShowOrderBtn = showOrderBtn;
    }

    //设置显示类型
    public void setShowType(int showType) {
        this.showType = showType;
    }


    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so view holders of one layout are never reused for
        // the other.
        return showType;
    }

    @Override
    protected int getLayoutResourseId() {
        // No position is passed in, so the layout depends only on showType, matching
        // getItemViewType.
        int layoutId;
        if (showType == ORDER_SIMPLE_SHOW) {
            layoutId = R.layout.item_simpleorder;
        } else {
            layoutId = R.layout.item_orderinfo;
        }
        return layoutId;
    }


    //更新样式Nomal
    private void updateNomalOrderView(BaseRecyclerViewHolder holder, final UserOrderInfoBean orderBean, int position) {

        // getTbAdmin() must be non-null here or binding throws.
        TextView orderCompanyNameTextView = (TextView) holder.getView(R.id.order_companyName);
        orderCompanyNameTextView.setText(orderBean.getTbAdmin().getFullname());


        TextView orderStatusTextView = (TextView) holder.getView(R.id.orderstatus);
        TextView waitTimeTextView = (TextView) holder.getView(R.id.waitTime);
        RecyclerView orderButtonRV = (RecyclerView) holder.getView(R.id.orderBtnRv);

        // Holders are recycled, so the wait label starts hidden and is shown again only for unpaid
        // orders with a creation date.
        waitTimeTextView.setVisibility(View.GONE);
        // The countdown of the order bound before into this row stops, and a status with no
        // label below shows none.
        if (waitTimeTextView.getTag() != null) ((CountDownTimerView) waitTimeTextView.getTag()).cancel();
        orderStatusTextView.setText("");


        LinearLayout payTipLy = (LinearLayout) holder.getView(R.id.payTipLy);
        payTipLy.setVisibility(View.GONE);

        // getStatus() must be non-null because equals is called on it; a status matched by no
        // branch keeps the blank label set above.
        if(orderBean.getStatus().equals("waitPay")){  //待付款
            orderStatusTextView.setText("待付款：");
            String orderCreateDate = orderBean.getCreatedate();

            if (!TextUtils.isEmpty(orderCreateDate)) {
                // The limit is in minutes. Bill-paid orders with account transfer enabled get 24 *
                // 60 = 1440 minutes, which is 86,400,000 ms after the conversion below.
                int orderCancelTime = getApp().getOrdercanceltime();
                boolean enableAccountTransfer = getApp().isAccountTransfer(); //是否可以账期转账
                if (enableAccountTransfer && "bill".equals(orderBean.getPaytype())) {
                    orderCancelTime = 24 * 60;
                }
                long cancelTime = orderCancelTime * 60 * 1000;
                long currentTime = System.currentTimeMillis();
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(orderCreateDate);
                    long orderTime = date.getTime();
                    // Example: created at 10:00:00, now 10:20:00, limit 30 minutes gives 1,800,000
                    // + orderTime - currentTime = 600,000 ms, a ten-minute countdown that ticks
                    // every 1000 ms. Zero or less fires orderCancel right away, and it fires again
                    // on every rebind of that row.
                    long waitTime = cancelTime + orderTime - currentTime;  //等待多长时间 倒计时
                    if (waitTime > 0) {
                        CountDownTimerView countDownTimerView = new CountDownTimerView(waitTime,1000, waitTimeTextView);
                        countDownTimerView.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                            @Override
                            public void timeFinish() {
                                if(orderClickListener!= null){
                                    orderClickListener.orderCancel(orderBean);
                                }
                            }
                        });
                        countDownTimerView.start();
                        // The timer is kept on the view so that the next bind of this holder can
                        // cancel it before starting its own.
                        waitTimeTextView.setTag(countDownTimerView);
                    } else {
                        if(orderClickListener!= null){
                            orderClickListener.orderCancel(orderBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                waitTimeTextView.setVisibility(View.VISIBLE);
            }

            // Boolean.parseBoolean is true only for "true" in any case, so a missing key or any
            // other text leaves the pay tip hidden.
            Map<String,String> configMap = getApp().getAppConfigMapList();
            boolean isShowPayTip = false;
            if(configMap.containsKey("showPayTip")){
                String tipStr = configMap.get("showPayTip");
                isShowPayTip = Boolean.parseBoolean(tipStr);
            }
            if(isShowPayTip){
                payTipLy.setVisibility(View.VISIBLE);
            }
        }else if(orderBean.getStatus().equals("waitDelivery")){
            orderStatusTextView.setText("买家已付款");
        }else if(orderBean.getStatus().equals("waitConfirm")){
            orderStatusTextView.setText("待收货");
        }else if(orderBean.getStatus().equals("finish") || orderBean.getStatus().equals("waitReview")){
            orderStatusTextView.setText("已完成");
        } else if(orderBean.getStatus().equals("refunded")) {
            orderStatusTextView.setText("退款成功");
        } else if(orderBean.getStatus().equals("payCancel")) {
            orderStatusTextView.setText("订单已取消");
        }




        // A new layout manager and product adapter are built on every bind, so a recycled row
        // never keeps the previous order's items.
        RecyclerView productRv = (RecyclerView) holder.getView(R.id.order_productRV);
        LinearLayoutManager productLinearLayoutManager = new LinearLayoutManager(mContext);
        productLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productRv.setLayoutManager(productLinearLayoutManager);
        ItemOrderItemAdapter orderItemAdapter = new ItemOrderItemAdapter(mContext, orderBean.getOrderItems());
        int itemShowType = ItemOrderItemAdapter.ORDER_NOMAL_SHOW;
        orderItemAdapter.setShowType(itemShowType);
        // Orders paid with "jifen" make the product adapter show points instead of money.
        if(!TextUtils.isEmpty(orderBean.getPaytype()) && orderBean.getPaytype().equals("jifen")){
            orderItemAdapter.setJifenChange(true); //积分兑换
        }else{
            orderItemAdapter.setJifenChange(false);
        }
        orderItemAdapter.setOrderItemClickListener(new ItemOrderItemAdapter.IOrderItemClickListener() {
            @Override
            public void onOrderItemClick(OrderItemBean orderItem, int position) {
                if(orderClickListener!= null){
                    orderClickListener.itemOrderItemClick(orderBean);
                }
            }

            @Override
            public void onReturnProductClick(String drugstatus, OrderItemBean orderItem) {
                if(orderClickListener!= null){
                    orderClickListener.orderItemRefundClick(orderItem);
                }
            }
        });
        productRv.setAdapter(orderItemAdapter);

        PriceTextView orderPayPriceTextView = (PriceTextView) holder.getView(R.id.order_payPrice);
        TextView orderJifenPriceTextView = (TextView) holder.getView(R.id.orderJifenPrice);

        // Both totals are hidden first and then exactly one is shown: the points text for "jifen"
        // orders, the price view for all others. Both texts are filled whichever one is visible.
        orderPayPriceTextView.setVisibility(View.GONE);
        orderJifenPriceTextView.setVisibility(View.GONE);

        if(!TextUtils.isEmpty(orderBean.getPaytype()) && orderBean.getPaytype().equals("jifen")){
            orderJifenPriceTextView.setVisibility(View.VISIBLE);
        }else{
            orderPayPriceTextView.setVisibility(View.VISIBLE);
        }
        orderJifenPriceTextView.setText(orderBean.getTotal()+"积分"); //积分
        orderPayPriceTextView.setPriceText(orderBean.getTotal());

        // A local copy lets points orders hide their buttons without changing the adapter-wide
        // flag for other rows.
        boolean showOrderBtn = isShowOrderBtn;
        if(!TextUtils.isEmpty(orderBean.getPaytype()) && orderBean.getPaytype().equals("jifen")){
            showOrderBtn = false; //积分兑换隐藏按钮
        }
        Boolean yijiaOrder = false;
        Map<String,String> configMap = getApp().getAppConfigMapList();
        if(configMap.containsKey("yijia")){
            String yijia = configMap.get("yijia");
            yijiaOrder = Boolean.parseBoolean(yijia);
        }

        if (showOrderBtn) {

            // The list is filled after the adapter is attached, and the order of the add calls is
            // the order of the buttons. Example: an unsettled bill order waiting for receipt, with
            // online bill pay on, gives WAITSETTLEBILL, CONFIRMORDER, BUYAGAIN.
            List<UserOrderInfoBean.Orderbutton> btnList = new ArrayList<>();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            orderButtonRV.setLayoutManager(linearLayoutManager);
            ItemFrameButtonAdapter itemButtonAdapter = new ItemFrameButtonAdapter(mContext,btnList);
            itemButtonAdapter.setOrderData(activity,orderBean,buyUser,bussinessType);
            orderButtonRV.setAdapter(itemButtonAdapter);

            if (getApp().isBillOnlinePay()) { //账期线上结算
                // Refunded, unpaid and cancelled orders never get the platform settlement button,
                // even when they are bill orders.
                if (!(orderBean.getStatus().equals("refunded") || orderBean.getStatus().equals("waitPay") || orderBean.getStatus().equals("payCancel"))) { //除了该类型的订单 其他均可能显示账期平台结算
                    if("bill".equals(orderBean.getPaytype())){ //账期订单
                        if(!"finish".equals(orderBean.getSettletype())){  //未结算的情况下 才可以平台结算
                            btnList.add(UserOrderInfoBean.Orderbutton.WAITSETTLEBILL); //待平台结算
                        }
                    }
                }
            }
            if (orderBean.getStatus().equals("waitPay")) {  //待付款
                btnList.add(UserOrderInfoBean.Orderbutton.CANCELORDER);
                btnList.add(UserOrderInfoBean.Orderbutton.BUYAGAIN);
                btnList.add(UserOrderInfoBean.Orderbutton.WAITPAY);
            } else if (orderBean.getStatus().equals("waitConfirm")) {  //待收货
                btnList.add(UserOrderInfoBean.Orderbutton.CONFIRMORDER);
                btnList.add(UserOrderInfoBean.Orderbutton.BUYAGAIN);
            } else {  //全部
                btnList.add(UserOrderInfoBean.Orderbutton.BUYAGAIN);
            }

        } else {
            // Clears buttons that a recycled row may still show from the order it held before.
            orderButtonRV.setAdapter(null);
        }


        // The listener gets the order's company record, not the name text.
        orderCompanyNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderClickListener!= null){
                    orderClickListener.orderCompanyNameClick(orderBean.getTbAdmin());
                }
            }
        });

    }

    //更新样式Simple
    private void updateSimpleOrderView(BaseRecyclerViewHolder holder, final UserOrderInfoBean orderBean, int position) {
        // The simple binder uses its own view ids except orderBtnRv, which it shares with the
        // normal layout.
        TextView orderCode = (TextView) holder.getView(R.id.simpleOrder_ordercode);
        TextView orderStatusTextView = (TextView) holder.getView(R.id.simpleOrder_status);
        TextView waitTimeTextView = (TextView) holder.getView(R.id.simpleOrder_waitTime);
        waitTimeTextView.setVisibility(View.GONE);
        // As in the normal layout: the row's earlier countdown stops, and an unlabelled status
        // shows none.
        if (waitTimeTextView.getTag() != null) ((CountDownTimerView) waitTimeTextView.getTag()).cancel();
        orderStatusTextView.setText("");
        TextView productDesTextView = (TextView) holder.getView(R.id.simpleOrder_productDes);
        TextView orderTimeTextView = (TextView) holder.getView(R.id.simpleOrder_time);
        PriceTextView orderAmountTextView = (PriceTextView) holder.getView(R.id.simpleOrder_OrderAmount);

        RecyclerView orderButtonRV = (RecyclerView) holder.getView(R.id.orderBtnRv);

        orderCode.setText(orderBean.getOrdercode());
        // The unpaid branch follows the normal binder: the same limit, the same countdown and the
        // same immediate orderCancel on expiry. There is no pay tip in this layout.
        if(orderBean.getStatus().equals("waitPay")){  //待付款
            orderStatusTextView.setText("待付款：");
            String orderCreateDate = orderBean.getCreatedate();
            if (!TextUtils.isEmpty(orderCreateDate)) {
                int orderCancelTime = getApp().getOrdercanceltime();

                boolean enableAccountTransfer = getApp().isAccountTransfer(); //是否可以账期转账
                if (enableAccountTransfer && "bill".equals(orderBean.getPaytype())) {
                    orderCancelTime = 24 * 60;
                }
                long cancelTime = orderCancelTime * 60 * 1000;
                long currentTime = System.currentTimeMillis();
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(orderCreateDate);
                    long orderTime = date.getTime();
                    long waitTime = cancelTime + orderTime - currentTime;  //等待多长时间 倒计时
                    if(waitTime > 0){
                        CountDownTimerView countDownTimerView = new CountDownTimerView(waitTime,1000, waitTimeTextView);
                        countDownTimerView.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                            @Override
                            public void timeFinish() {
                                if(orderClickListener!= null){
                                    orderClickListener.orderCancel(orderBean);
                                }
                            }
                        });
                        countDownTimerView.start();
                        waitTimeTextView.setTag(countDownTimerView);
                    }else{
                        if(orderClickListener!= null){
                            orderClickListener.orderCancel(orderBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                waitTimeTextView.setVisibility(View.VISIBLE);
            }
        }else if(orderBean.getStatus().equals("waitDelivery")){
            // Here waitDelivery reads "待发货", while the normal layout shows "买家已付款" for the same
            // status.
            orderStatusTextView.setText("待发货");
        }else if(orderBean.getStatus().equals("waitConfirm")){
            orderStatusTextView.setText("待收货");
        }else if(orderBean.getStatus().equals("finish") ||
                orderBean.getStatus().equals("waitReview")) {
            orderStatusTextView.setText("已完成");
            // Finished bill orders whose settletype is not "finish" show "账期待结算" in place of
            // "已完成".
            if("bill".equals(orderBean.getPaytype())){  //账期订单
                if(!"finish".equals(orderBean.getSettletype())){  //未结算情况
                    orderStatusTextView.setText("账期待结算");
                }
            }
        }else if(orderBean.getStatus().equals("refunded")) {
            orderStatusTextView.setText("退款成功");
        } else if(orderBean.getStatus().equals("payCancel")) {
            orderStatusTextView.setText("订单已取消");
        }


        // getOrderItems() must be non-null. At most 10 items are listed; with 12 items only the
        // first 10 appear, joined by 9 full-width commas. An empty list gives an empty summary.
        List<OrderItemBean> list = orderBean.getOrderItems();
        int orderMaxCount = 10;
        int addNumber;
        if(list.size() > orderMaxCount){
            addNumber = orderMaxCount;
        }else{
            addNumber = list.size();
        }
        String productDes = "";
        for(int i = 0; i< addNumber; i++){
            OrderItemBean orderItemBean = list.get(i);
            // Sale price type 1 takes the quantity from showNumber(); any other type takes the raw
            // getNumber().
            if (getApp().getSalePriceType() == 1) {
                productDes += orderItemBean.getProductname()+"x"+orderItemBean.showNumber();
            }else{
                productDes += orderItemBean.getProductname()+"x"+orderItemBean.getNumber();
            }
            // The separator goes between names only, never after the last one listed.
            if(i < (addNumber - 1)){
                productDes += "，";
            }
        }
        productDesTextView.setText(productDes);
        // The raw creation string is shown as it is, whether or not it parsed for the countdown
        // above.
        orderTimeTextView.setText(orderBean.getCreatedate());
        orderAmountTextView.setPriceText(orderBean.getTotal());

        // This layout always builds the button strip and skips the isShowOrderBtn and points-order
        // checks of the normal binder; the button rules below are otherwise the same.
        List<UserOrderInfoBean.Orderbutton> btnList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        orderButtonRV.setLayoutManager(linearLayoutManager);
        ItemFrameButtonAdapter itemButtonAdapter = new ItemFrameButtonAdapter(mContext,btnList);
        itemButtonAdapter.setOrderData(activity,orderBean,buyUser,bussinessType);
        orderButtonRV.setAdapter(itemButtonAdapter);

        if (getApp().isBillOnlinePay()) { //账期线上结算
            if (!(orderBean.getStatus().equals("refunded") || orderBean.getStatus().equals("waitPay") || orderBean.getStatus().equals("payCancel"))) {
                if("bill".equals(orderBean.getPaytype())){ //账期订单
                    if(!"finish".equals(orderBean.getSettletype())){  //未结算情况下 才可以平台结算
                        btnList.add(UserOrderInfoBean.Orderbutton.WAITSETTLEBILL); //待平台结算
                    }
                }
            }
        }
        if (orderBean.getStatus().equals("waitPay")) {  //待付款
            btnList.add(UserOrderInfoBean.Orderbutton.CANCELORDER);
            btnList.add(UserOrderInfoBean.Orderbutton.BUYAGAIN);
            btnList.add(UserOrderInfoBean.Orderbutton.WAITPAY);
        } else if (orderBean.getStatus().equals("waitConfirm")) {  //待收货
            btnList.add(UserOrderInfoBean.Orderbutton.CONFIRMORDER);
            btnList.add(UserOrderInfoBean.Orderbutton.BUYAGAIN);
        } else {  //全部
            btnList.add(UserOrderInfoBean.Orderbutton.BUYAGAIN);
        }


    }


    @Override
    public void convert(BaseRecyclerViewHolder holder, UserOrderInfoBean orderInfoBean, int position) {
        // Picks the binder from the same showType that chose the layout, so each binder finds the
        // view ids it expects.
        if (showType == ORDER_SIMPLE_SHOW) {
            updateSimpleOrderView(holder, orderInfoBean, position);
        } else {
            updateNomalOrderView(holder, orderInfoBean, position);
        }
    }

    @Override
    public void itemViewClickListener(UserOrderInfoBean data, int position) {
        // Only simple rows pass a whole-row tap on as a detail click; normal rows report details
        // through taps on their product list.
        if (showType == ORDER_SIMPLE_SHOW) {
            if(orderClickListener!= null){
                orderClickListener.itemOrderItemClick(data);
            }
        }
    }


    /**
     * Of these callbacks, this class itself calls only itemOrderItemClick, orderCancel,
     * orderCompanyNameClick and orderItemRefundClick.
     */
    public interface IOrderClickListener{

        //详情
        void itemOrderItemClick(UserOrderInfoBean orderInfoBean);

        //取消订单
        void orderCancel(UserOrderInfoBean orderInfoBean);

        //议价
        void orderBargain(UserOrderInfoBean orderInfoBean);

        //支付
        void orderPay(UserOrderInfoBean orderInfoBean);

        //再次购买
        void buyAgain(UserOrderInfoBean orderInfoBean);

        //确认订单
        void orderConfirm(UserOrderInfoBean orderInfoBean);

        //企业详情
        void orderCompanyNameClick(TbAdminBean tbAdminBean);

        //退货申请
        void orderItemRefundClick(OrderItemBean orderItemBean);

    }


}
