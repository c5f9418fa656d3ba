/*
 * Binds each detail image name to a full-width ImageView and forwards row taps to an optional
 * listener.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 商品详情图片列表：每行一张全宽图片，数据为图片文件名（服务器 product/ 目录下），点击回调文件名。
 */
public class ItemProductDetailImgAdapter extends BaseRecyclerViewAdapter<String> {
    private IItemProductDetailImageClickListener productDetailImageClickListener;

    public ItemProductDetailImgAdapter(Context context, List<String> list) {
        super(context, list);
    }

    public void setProductDetailImageClickListener(IItemProductDetailImageClickListener listener) {
        this.productDetailImageClickListener = listener;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.product_item_detailimg;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, String imageName, int position) {
        ImageView imageView = holder.getView(R.id.detailImg);
        // URL building and loading are left to ProductInfoBean.glideProductImage, given the server
        // base URL and the file name.
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), imageName, imageView);
    }

    @Override
    public void itemViewClickListener(String imageName, int position) {
        // With no listener set, taps are ignored; otherwise the listener receives the list element
        // unchanged, the file name rather than a full URL.
        if (productDetailImageClickListener != null) {
            productDetailImageClickListener.onClick(imageName);
        }
    }

    public interface IItemProductDetailImageClickListener {
        void onClick(String imageUrl);
    }
}
