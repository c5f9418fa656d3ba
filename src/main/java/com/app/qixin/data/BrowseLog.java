/*
 * Holds a record id, the ProductInfoBean it refers to and a mutable chose flag, all through plain
 * accessors. Unlike CategoryBean, it is not Serializable.
 */
package com.app.qixin.data;

public class BrowseLog {
    private int id;
    private ProductInfoBean product;
    private boolean chose;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ProductInfoBean getProduct() {
        return product;
    }

    public void setProduct(ProductInfoBean product) {
        this.product = product;
    }

    public boolean isChose() {
        return chose;
    }

    public void setChose(boolean chose) {
        this.chose = chose;
    }
}
