package com.app.qixin.data;

public class Favorite {
    private int id;
    private ProductInfoBean product;
    private float collectionprice;//收藏时单价（单个）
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

    public float getCollectionprice() {
        return collectionprice;
    }

    public void setCollectionprice(float collectionprice) {
        this.collectionprice = collectionprice;
    }

    public boolean isChose() {
        return chose;
    }

    public void setChose(boolean chose) {
        this.chose = chose;
    }

    /**
     * The price when collected, shown like ProductInfoBean prices: per pack of minnumber for sale
     * price type 1, times scalenumber when above 0.
     */
    public float getCollectionprice(int salePriceType, float minnumber, float scalenumber) {
        return ProductInfoBean.showPrice(collectionprice, salePriceType, minnumber, scalenumber);
    }
}
