package com.app.base.event;

import com.app.qixin.data.ProductInfoBean;

import java.util.List;

/**
 * 商品信息变化。updateType: "all" 全部，"cartnum" 购物车数量，"stock" 库存。
 */
public class EventOfUpdateProduct {
    public List<ProductInfoBean> products;
    public String updateType;
}
