package com.app.qixin.data;

public class AddCartData {
    private OrderItemBean cartOrderitem;

    public OrderItemBean getCartOrderitem() {
        return cartOrderitem;
    }

    public void setCartOrderitem(OrderItemBean cartOrderitem) {
        this.cartOrderitem = cartOrderitem;
    }

    /**
     * The cart line's number after the change, 0 without a line.
     */
    public float itemNumber() {
        return cartOrderitem == null ? 0f : cartOrderitem.getNumber();
    }
}
