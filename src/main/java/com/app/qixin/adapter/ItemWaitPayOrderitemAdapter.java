/*
 * Adapts a list of orders to the banner library. onCreateHolder inflates one card layout through
 * BaseRecyclerViewHolder, and onBindView fills it from the order's first item and total, wiring
 * both buttons to the listener given to setOrderListener.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.syderen.drugshop.MainApplication;
import com.syderen.ylyt.drugshop.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 待付款订单卡片（个人中心的竖向轮播）：第一件商品的图片和名称、订单金额、取消和去支付。
 */
public class ItemWaitPayOrderitemAdapter extends BannerAdapter<UserOrderInfoBean, BaseRecyclerViewHolder> {

    /**
     * Kept for inflation and image loading, since BannerAdapter's constructor takes only the data.
     */
    Context mContext;
    /**
     * Must be set before any button is tapped, because both click handlers call it without a null
     * check.
     */
    waitPayOrderListener orderListener;

    public interface waitPayOrderListener {
        void toPay(UserOrderInfoBean orderinfo);

        void orderCannel(UserOrderInfoBean orderinfo);
    }

    public ItemWaitPayOrderitemAdapter(Context context, List<UserOrderInfoBean> datas) {
        super(datas);
        mContext = context;
    }

    public void setOrderListener(waitPayOrderListener orderListener) {
        this.orderListener = orderListener;
    }

    @Override
    public BaseRecyclerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return BaseRecyclerViewHolder.get(mContext, parent, R.layout.start_waitpayorder);
    }

    @Override
    public void onBindView(BaseRecyclerViewHolder holder, final UserOrderInfoBean order, int position, int size) {
        // Only the first item is shown, and every order bound here must have at least one item, or
        // get(0) throws.
        OrderItemBean item = order.getOrderItems().get(0);
        ((TextView) holder.getView(R.id.waitorderName)).setText(item.getProductname());
        ((TextView) holder.getView(R.id.waitorderTotal)).setText("¥" + order.getTotal());
        // A missing product passes a null image name on to glideProductImage instead of failing
        // here.
        String image = item.getProduct() == null ? null : item.getProduct().getFirstProductImageName();
        // The server URL comes from the application singleton, not from mContext.
        ProductInfoBean.glideProductImage(mContext, MainApplication.getInstance().getAppServerUrl(), image, (ImageView) holder.getView(R.id.waitorderImg));
        holder.getView(R.id.waitorderPayBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderListener.toPay(order);
            }
        });
        holder.getView(R.id.waitorderCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderListener.orderCannel(order);
            }
        });
    }
}
