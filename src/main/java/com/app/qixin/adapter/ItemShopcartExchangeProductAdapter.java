/*
 * Subclass with no changes: all binding and click behaviour comes from
 * ItemOrderitemExchangeAdapter, and the constructor passes both arguments straight up.
 */
package com.app.qixin.adapter;

import android.content.Context;

import com.app.qixin.data.OrderItemBean;

import java.util.List;

/**
 * 购物车/确认订单中某商品下的换购商品。显示方式与订单中的换购商品相同（setShowType 0 简单行，1 完整行），
 * 点击由 setRecycleViewCliclListener 回调。
 */
public class ItemShopcartExchangeProductAdapter extends ItemOrderitemExchangeAdapter {

    public ItemShopcartExchangeProductAdapter(Context context, List<OrderItemBean> list) {
        super(context, list);
    }
}
