/*
 * Binds browse-history rows, each wrapping a product, and forwards clicks to an
 * ItemBrowseProductClickListener. A row shows either the price or a price-hidden notice, plus a
 * stock badge and the name. It also shows either the spec or the expiry date, a discount label or
 * full-reduction text, and optional edit checkboxes and cart icon. In edit mode, row and checkbox
 * taps report a selection change to the listener with the new checked value. The adapter never
 * changes BrowseLog's chosen flag itself, so the listener must update the data for the next bind
 * to show it. setEditList and setShowAddcart are read on each bind.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.ActivityData;
import com.app.qixin.data.BrowseLog;
import com.app.qixin.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 浏览商品适配器
 */
public class ItemBrowseProductAdapter extends BaseRecyclerViewAdapter<BrowseLog> {
    /**
     * In edit mode checkboxes are visible and a row tap reports a selection change instead of
     * opening the product.
     */
    private boolean isEditList;
    private boolean isChose;

    private boolean showAddcart;

    /**
     * These are the callbacks the host implements: a selection change with its new value, a
     * product tap and a cart tap. Each one is skipped while no listener is set.
     */
    public interface ItemBrowseProductClickListener{
        void onClickCheckBoxListener(BrowseLog data, int position, boolean isChecked);
        void OnClickItemViewListener(ProductInfoBean data, int position);
        void OnClickCartListener(ProductInfoBean product);
    }

    private ItemBrowseProductClickListener itemClickListener;

    public ItemBrowseProductAdapter(Context context, List<BrowseLog> datas) {
        super(context, datas);
    }

    public void setEditList(boolean isEditList) {
        this.isEditList = isEditList;
    }

    public void setItemClickListener(ItemBrowseProductClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setShowAddcart(boolean showAddcart) {
        this.showAddcart = showAddcart;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final BrowseLog data, final int position) {
        LinearLayout priceLy=holder.getView(R.id.priceLy);

        TextView priceGone=holder.getView(R.id.priceGone);
        // A logged-in user whose audit type is not 1 sees the price-hidden notice; with no user at
        // all the price is shown.
        if(getApp().getUserInfo()!=null&&getApp().getUserInfo().getAudittype()!=1){
            priceLy.setVisibility(View.GONE);
            priceGone.setVisibility(View.VISIBLE);
        }else{
            priceLy.setVisibility(View.VISIBLE);
            priceGone.setVisibility(View.GONE);
        }

        boolean isPriceCompany=false;
        if(getApp().getSalePriceType()==0){
            isPriceCompany=getApp().isPricecompany();
        }

        final CheckBox itembrowse_chose=holder.getView(R.id.itembrowse_chose);

        // The checkbox state comes from the data on every bind, because a recycled holder would
        // otherwise keep another row's check.
        if(data.isChose()){
            itembrowse_chose.setChecked(true);
        }else{
            itembrowse_chose.setChecked(false);
        }

        if(isEditList){
            itembrowse_chose.setVisibility(View.VISIBLE);
        }else{
            itembrowse_chose.setVisibility(View.GONE);
        }


        ImageView itembrowse_productImg=holder.getView(R.id.itembrowse_productImg);


        ImageView doubleJifenImg=holder.getView(R.id.doubleJifenImg);
        ImageView itembrowse_productNoStock=holder.getView(R.id.itembrowse_productNoStock);
        // The badge and both activity views are reset first, because only some branches below make
        // them visible again.
        itembrowse_productNoStock.setVisibility(View.GONE);
        TextView itembrowse_productName=holder.getView(R.id.itembrowse_productName);
        TextView itembrowse_productNorm=holder.getView(R.id.itembrowse_productNorm);

        LinearLayout pdateLy=holder.getView(R.id.pdateLy);
        TextView pdateTv=holder.getView(R.id.pdateTv);

        PriceTextView itembrowse_productPrice=holder.getView(R.id.itembrowse_productPrice);
        LinearLayout itembrowse_activityLy=holder.getView(R.id.itembrowse_activityLy);
        itembrowse_activityLy.setVisibility(View.GONE);
        TextView discountLabel=holder.getView(R.id.discountLabel);
        discountLabel.setVisibility(View.GONE);
        TextView itembrowse_activityTitle=holder.getView(R.id.itembrowse_activityTitle);
        ImageView itembrowse_Addcart=holder.getView(R.id.itembrowse_Addcart);

        if(showAddcart){
            itembrowse_Addcart.setVisibility(View.VISIBLE);
        }else{
            itembrowse_Addcart.setVisibility(View.GONE);

        }

        final ProductInfoBean product=data.getProduct();

        if(product.getDoubleintegral()!=null&&product.getDoubleintegral()==1){
            doubleJifenImg.setVisibility(View.VISIBLE);
        }else{
            doubleJifenImg.setVisibility(View.GONE);
        }

        // By the time onClick runs, the CheckBox has already toggled itself, so isChecked is the
        // new state passed on; the BrowseLog is not changed here.
        itembrowse_chose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(itemClickListener != null){
                    isChose=itembrowse_chose.isChecked();
                    itemClickListener.onClickCheckBoxListener(data,position,itembrowse_chose.isChecked());
                }
            }
        });


        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(),product.getFirstProductImageName(),itembrowse_productImg);

        boolean limitStock=false;
        if(getApp().getAppConfigMapList().containsKey("limitStock")){
            limitStock=Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }

        boolean checkStock=getApp().isCheckStock();

        // The badge needs a logged-in user because regional stock depends on the user's stock
        // region; a stock of zero or less shows it.
        if(getApp().getUserInfo()!=null&&product.getRegionStock(getApp().getBasicCompanyID(),checkStock,limitStock,getApp().getUserInfo().getUseStockRegion())<=0f) {
            itembrowse_productNoStock.setVisibility(View.VISIBLE);
        }

        boolean isShowCommonName=false;
        if(getApp().getAppConfigMapList().containsKey("showCommonName")){
            isShowCommonName=Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }

        // Products with companyid 15 get false as the second getSyntheticalName argument, and all
        // others get true.
        if(product.getCompanyid()==15){
            itembrowse_productName.setText(product.getSyntheticalName(getApp().getPackshowName(),false,isShowCommonName,true));
        }else{
            itembrowse_productName.setText(product.getSyntheticalName(getApp().getPackshowName(),true,isShowCommonName,true));
        }
        itembrowse_productNorm.setText("规格："+product.getGuige(false));


        itembrowse_productPrice.setPriceTextWithCompany(product.getDiscountPrice(getApp().getSalePriceType(),getApp().getScalenumber()),product.getCompany(),isPriceCompany);

        //设置过期时间
        if(getApp().isShowExpirationdate()&&!TextUtils.isEmpty(product.getExpirationdate())){
            pdateTv.setText(product.getExpirationdate());
            pdateLy.setVisibility(View.VISIBLE);
            itembrowse_productNorm.setVisibility(View.GONE);
        }else{
            pdateLy.setVisibility(View.GONE);
            itembrowse_productNorm.setVisibility(View.VISIBLE);
        }

        // Activity info needs both a type and a non-zero id. A discount shows only the label, a
        // full reduction shows its text, and any other type leaves both hidden from the earlier
        // reset.
        if(product.getActivitytype()!=null&&product.getActivityid()!=0){

            if(product.getActivitytype().equals(ActivityData.DISCOUNT)){
                discountLabel.setVisibility(View.VISIBLE);
                itembrowse_activityLy.setVisibility(View.GONE);
            }else if(product.getActivitytype().equals(ActivityData.FULLREDUCTION)){
                if(product.getActivityFullreduction()!=null){

                    String title="";
                    // The entries are joined with ";" between them and none after the last, so
                    // ["A","B","C"] becomes "A;B;C". A null or empty list falls back to the single
                    // content string.
                    if(product.getActivityFullreduction().getFulldesContentList()!=null&&product.getActivityFullreduction().getFulldesContentList().size()>0){
                        for (int i=0;i<product.getActivityFullreduction().getFulldesContentList().size();i++){
                            String s=product.getActivityFullreduction().getFulldesContentList().get(i);
                            if(i<product.getActivityFullreduction().getFulldesContentList().size()-1){
                                s=s+";";
                            }
                            title+=s;
                        }
                    }else{
                        title=product.getActivityFullreduction().getFulldesContent();
                    }
                    itembrowse_activityTitle.setText(title);
                    itembrowse_activityLy.setVisibility(View.VISIBLE);
                    discountLabel.setVisibility(View.GONE);
                }else{
                    itembrowse_activityLy.setVisibility(View.GONE);
                    discountLabel.setVisibility(View.GONE);
                }
            }
        }else{
            itembrowse_activityLy.setVisibility(View.GONE);
            discountLabel.setVisibility(View.GONE);
        }






        // The cart icon only hands the product to the listener; login, stock and quantity checks
        // are left to it.
        itembrowse_Addcart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(itemClickListener != null){
                    itemClickListener.OnClickCartListener(product);
                }
            }
        });

    }

    @Override
    public void itemViewClickListener(BrowseLog data, int position) {
        // Without a listener the tap is ignored. In edit mode the reported value is the inverse of
        // the data's current flag, e.g. an unchosen row reports true.
        if(itemClickListener != null){
            if(isEditList){
                isChose=!data.isChose();
                itemClickListener.onClickCheckBoxListener(data,position,isChose);
            }else{
                itemClickListener.OnClickItemViewListener(data.getProduct(),position);
            }
        }
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_browseproductview;
    }


}
