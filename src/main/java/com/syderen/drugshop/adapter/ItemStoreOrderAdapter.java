/*
 * Binds one store's section of an order confirmation: store name, invoice text, freight note, a
 * nested product list, item count, total price and an editable buyer note. The note is written
 * straight back into the bound UserOrderInfoBean as the user types. Store-name and invoice taps go
 * to a storeOrderClickListener, and taps on the row itself do nothing. The isJifenChange flag
 * hides the invoice row and is passed on to the nested product adapter.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.LogisticsBean;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.adapter.ItemConfirmProductAdapter;
import com.syderen.ylyt.drugshop.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemStoreOrderAdapter extends BaseRecyclerViewAdapter<UserOrderInfoBean> {

    private int priceType;

    private Map<Integer, String> orderUserMessage = new HashMap<>();

    private storeOrderClickListener storeClickListener;

    public storeOrderClickListener getStoreClickListener() {
        return storeClickListener;
    }

    public void setStoreClickListener(storeOrderClickListener storeClickListener) {
        this.storeClickListener = storeClickListener;
    }

    /**
     * When true, the invoice row is hidden and the nested product adapter gets the same flag.
     */
    private boolean isJifenChange;

    public void setJifenChange(boolean jifenChange) {
        isJifenChange = jifenChange;
    }

    public ItemStoreOrderAdapter(Context context, List<UserOrderInfoBean> dataList) {
        super(context, dataList);
        priceType = getApp().getSalePriceType();
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_confirmorder_store;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final UserOrderInfoBean data, final int position) {
        LinearLayout storeLayout = holder.getView(R.id.confirmOrder_storeLy);
        TextView storeName = holder.getView(R.id.confirmOrder_storeName);
        RecyclerView productRecyclerView = holder.getView(R.id.confirmOrder_productsRV);
        LinearLayout storeFapiaoLy = holder.getView(R.id.storeFapiaoLy);
        if(isJifenChange){
            storeFapiaoLy.setVisibility(View.GONE);
        }else
            storeFapiaoLy.setVisibility(View.VISIBLE);
        TextView fapiaoType = holder.getView(R.id.fapiao);
        LinearLayout storeLogisticsLy = holder.getView(R.id.storeLogisticsLy);
        EditText beizhuContent = holder.getView(R.id.beizhuContent);
        TextView yunfei = holder.getView(R.id.yunfei);
        TextView productSum = holder.getView(R.id.productSum);
        PriceTextView orderPrice = holder.getView(R.id.store_orderPrice);

        // A null invoice shows a fixed no-invoice text. Otherwise it shows header type and header
        // name joined by a dash.
        if(data.getInvoice() != null) fapiaoType.setText(data.getInvoice().getHeadertype() + " - " +data.getInvoice().getHeadername());
        else fapiaoType.setText("本次不开具发票");

        // getTbAdmin() is used without a null check, both here and for the freight data and the
        // store tap.
        storeName.setText(data.getTbAdmin().getFullname());
        List<OrderItemBean> orderItemList = data.getOrderItems();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        productRecyclerView.setLayoutManager(layoutManager);
        // A new nested adapter is built on every bind over the order's own item list.
        ItemConfirmProductAdapter adapter = new ItemConfirmProductAdapter(mContext, orderItemList);

        // Defaults to 1 when the config key is missing. A non-numeric value makes Integer.parseInt
        // throw.
        int showtype = 1;
        if (getApp().getAppConfigMapList().containsKey("orderListShowType")){
            showtype = Integer.parseInt(getApp().getAppConfigMapList().get("orderListShowType"));
        }
        adapter.setShowType(showtype);
        adapter.setJifenChange(isJifenChange);
        productRecyclerView.setAdapter(adapter);

        // The order total drives both the freight message and the price shown at the bottom.
        final float orderPriceNum = data.getTotal();
        //设置运费
        LogisticsBean logisticsData = data.getTbAdmin().getLogisticsData();
        // The threshold is the interval amount while isActionDate() is true, otherwise the default
        // amount. With a threshold of 100, a total of 80 shows the remarks and 120 shows the
        // remote-area text.
        if(logisticsData != null){
            float defaultFee = logisticsData.getDefaultamount();
            storeLogisticsLy.setVisibility(View.VISIBLE);
            if(orderPriceNum < (logisticsData.isActionDate() ? logisticsData.getIntervalamount() : defaultFee))
                yunfei.setText(logisticsData.getRemarks());
            else
                yunfei.setText("西藏，新疆，内蒙古等偏远地区不包邮");
        }else storeLogisticsLy.setVisibility(View.GONE);


        // A recycled row still holds the watcher of the order bound before: it is removed, and the
        // row shows this order's note.
        TextWatcher oldWatcher = (TextWatcher) beizhuContent.getTag(R.id.beizhuContent);
        if (oldWatcher != null) beizhuContent.removeTextChangedListener(oldWatcher);
        // The text is set before the new watcher is attached, so setting it does not write back
        // into data.
        beizhuContent.setText(data.getUsermessage());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit replaces the bound order's message, so the note is kept in the bean
                // rather than in the recycled view.
                data.setUsermessage(s.toString());
            }
        };
        beizhuContent.addTextChangedListener(watcher);
        // The watcher is stored under the view's own id so the next bind can find it and remove
        // it.
        beizhuContent.setTag(R.id.beizhuContent, watcher);

        // Each item counts as number / minnumber, rounded: 6 and 2 give 3, and 5 and 2 give 2.5,
        // which rounds to 3. A minnumber of 0 gives infinity, and Math.round turns that into
        // Integer.MAX_VALUE.
        int sum = 0;
        for (OrderItemBean orderItem : orderItemList) {
            sum += Math.round(orderItem.getNumber() / orderItem.getMinnumber());
        }
        productSum.setText("共" + sum + "件");
        orderPrice.setPriceText(orderPriceNum);
        //打开企业信息
        storeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storeClickListener != null)
                    storeClickListener.onStoreNameClick(data.getTbAdmin());
            }
        });
        storeFapiaoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storeClickListener != null)
                    storeClickListener.onClickSubmitFapiao(data, position);
            }
        });

    }

    /**
     * Left empty: only the store header and the invoice row react to taps.
     */
    @Override
    public void itemViewClickListener(UserOrderInfoBean data, int position) {

    }

    /**
     * Receives the store's admin bean for a header tap, and the whole order plus its position for
     * an invoice tap.
     */
    public interface storeOrderClickListener {
        void onStoreNameClick(TbAdminBean admin);

        void onClickSubmitFapiao(UserOrderInfoBean data, int position);
    }
}
