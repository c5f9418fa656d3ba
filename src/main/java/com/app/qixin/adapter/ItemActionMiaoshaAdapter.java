/*
 * Binds one flash-sale product row and adds that product to the cart when its cart icon is tapped.
 * The bind shows the image, name, a struck-through reference price, the discounted price and an
 * out-of-stock badge. The cart path runs through addProductCart: it checks login, sale state and
 * regional stock, shows a loading dialog and calls ShopCartService. On success it writes the
 * server's cart count back into the list item and redraws that row. setUser must be called before
 * binding, because both the stock badge and cart adds depend on the user.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.base.callback.CartCallBack;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.AddCartData;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemActionMiaoshaAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * Set only through setUser; while it is null no stock badge is drawn and every cart tap is
     * refused as not logged in.
     */
    private UserBean user;

    public ItemActionMiaoshaAdapter(Context context, List<ProductInfoBean> datas) {
        super(context, datas);
    }

    public void  setUser(UserBean user){
        this.user=user;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ProductInfoBean data, final int position) {
        // The company suffix next to the price is only honoured when the sale price type is 0;
        // every other type passes false.
        boolean isPriceCompany=false;
        if(getApp().getSalePriceType()==0){
            isPriceCompany=getApp().isPricecompany();
        }

        ImageView productImage=holder.getView(R.id.itemTejia_PImg);
        ImageView productNoStock=holder.getView(R.id.productNoStock);

        ImageView doubleJifenImg=holder.getView(R.id.doubleJifenImg);
        if(data.getDoubleintegral()!=null&&data.getDoubleintegral()==1){
            doubleJifenImg.setVisibility(View.VISIBLE);
        }else{
            doubleJifenImg.setVisibility(View.GONE);

        }

        // Holders are recycled, so the badge is reset here and only made visible again further
        // down when stock is zero or less.
        productNoStock.setVisibility(View.GONE);
        TextView productName=holder.getView(R.id.itemTejia_PName);
        PriceTextView oriPriceTv =holder.getView(R.id.itemTejia_oriPrice);
        PriceTextView priceTv=holder.getView(R.id.itemTejia_PPrice);
        ImageView addCartImg=holder.getView(R.id.miaoshaAddCart);

        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(),data.getFirstProductImageName(),productImage);

        productName.setText(data.getSyntheticalName(getApp().getPackshowName(),false,false,false));

        float oriPrice=0;
        // The struck-through price is the larger of the original and promote prices, e.g. original
        // 20 and promote 18 give 20, while original 15 and promote 18 give 18.
        if(data.getOriginalprice(getApp().getSalePriceType(),getApp().getScalenumber())>data.getPromoteprice(getApp().getSalePriceType(),getApp().getScalenumber())){
            oriPrice=data.getOriginalprice(getApp().getSalePriceType(),getApp().getScalenumber());
        }else{
            oriPrice=data.getPromoteprice(getApp().getSalePriceType(),getApp().getScalenumber());
        }

        oriPriceTv.setPriceText(oriPrice);
        oriPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        float price=data.getDiscountPrice(getApp().getSalePriceType(),getApp().getScalenumber());

        priceTv.setPriceTextWithCompany(price,data.getCompany(),isPriceCompany);

        // The reference price is shown only when it exceeds the discounted price by more than 3,
        // e.g. 20 against 16.5 is shown, but 20 against 17 (exactly 3) is hidden.
        if(oriPrice-price>3f){
            oriPriceTv.setVisibility(View.VISIBLE);
        }else{
            oriPriceTv.setVisibility(View.GONE);

        }

        addCartImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The quantity added is the product's minimum number. The position captured at
                // bind time is what the success callback later uses to update the item.
                addProductCart(data,data.getMinnumber(),position);
            }
        });

        boolean limitStock=false;
        // Boolean.parseBoolean yields true only for "true" ignoring case, so a missing key or any
        // other value leaves limitStock false.
        if(getApp().getAppConfigMapList().containsKey("limitStock")){
            limitStock=Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }

        boolean checkStock = getApp().isCheckStock();

        // The badge needs a user because regional stock depends on the user's stock region; the
        // same stock call is repeated in addProductCart.
        if(user!=null&&data.getRegionStock(getApp().getBasicCompanyID(),checkStock,limitStock,user.getUseStockRegion())<=0f){
            productNoStock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加购物车
     */
    private void addProductCart(final ProductInfoBean data,float count,final int position){
        // No user (setUser not called or a guest) or audit type -5 is treated as not logged in; the
        // add stops here, before any stock or state check.
        if(user==null||user.getAudittype()==-5){
            Toast.makeText(mContext,"您还未登录，请先去登录",Toast.LENGTH_SHORT).show();
            return;
        }
        boolean limitStock=false;
        if(getApp().getAppConfigMapList().containsKey("limitStock")){
            limitStock = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }

        final float stock=data.getRegionStock(getApp().getBasicCompanyID(),getApp().isCheckStock(),limitStock,user.getUseStockRegion());
        // An item whose state is 0 is rejected as off sale before stock is looked at.
        if(data.getState() == 0){
            Toast.makeText(mContext,"商品已下架，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
        }else{
            // The requested count is compared with regional stock, e.g. stock 5 and count 10 shows
            // the insufficient-stock toast and makes no request.
            if(stock<count){
                Toast.makeText(mContext,"库存不足",Toast.LENGTH_SHORT).show();
            }else{
                // The dialog opened here is closed in each of the three callbacks, so any new
                // callback path must close it too.
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
                ShopCartService.getInstance().addProductCart(user, data, count, 0,1, true, new CartCallBack() {
                    @Override
                    public void success(AddCartData addCartData) {
                        MyToast.show("加入购物车成功");
                        // The item's cart number is replaced with the server's count rather than
                        // incremented locally, then only that row is rebound.
                        getmDatas().get(position).setCartNumber(addCartData.getCartOrderitem().getNumber());
                        notifyItemChanged(position);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void failed(String msg, String errorData) {
                        MyToast.show(msg);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(String s) {
                        MyToast.show(s);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        }
    }

    /**
     * Row taps do nothing; the cart icon is the only action in this row.
     */
    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_actionmiaosha;
    }
}
