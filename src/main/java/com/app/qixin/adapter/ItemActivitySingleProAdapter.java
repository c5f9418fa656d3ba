/*
 * Binds an activity product row with its name, spec, discounted price, a sales-progress bar and
 * label, the remaining stock and a price-drop box. The progress ratio is activity sales divided by
 * activity stock counted in whole minimum-number packs, and the ratio is forced to 1 once less
 * than one pack remains. The bar's full width is measured once and kept in SharedPreferences under
 * "barWidthName", so every row and later launch reuse it. setUser must be called for the
 * out-of-stock badge to be evaluated.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.FloatUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.PriceTextView;
import com.app.baseframe.widget.SharedPreferencesData;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 活动中单个商品
 */
public class ItemActivitySingleProAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    /**
     * Package-private and set through setUser; while it is null the out-of-stock check is skipped
     * and the badge stays hidden.
     */
    UserBean user;
    public ItemActivitySingleProAdapter(Context context, List<ProductInfoBean> datas) {
        super(context, datas);
    }

    public void setUser(UserBean user){
        this.user=user;
    }

    @Override
    public void convert(final BaseRecyclerViewHolder holder, final ProductInfoBean data, int position) {

        ImageView activityProductImg=holder.getView(R.id.activityPImage);
        ImageView productOutStock=holder.getView(R.id.productOutStock);

        ImageView doubleJifenImg=holder.getView(R.id.doubleJifenImg);
        if(data.getDoubleintegral()!=null&&data.getDoubleintegral()==1){
            doubleJifenImg.setVisibility(View.VISIBLE);
        }else{
            doubleJifenImg.setVisibility(View.GONE);

        }

        // The badge is reset here because holders are recycled, and it is only shown again when
        // the user-based stock check below finds no stock.
        productOutStock.setVisibility(View.GONE);
        TextView productName=holder.getView(R.id.activityPName);
        TextView productNorm=holder.getView(R.id.activityPGuige);

        View saleLy=holder.getView(R.id.saleLy);

        TextView saleTv=holder.getView(R.id.saleTv);
        TextView productStock=holder.getView(R.id.activityPStock);
        TextView productPrice=holder.getView(R.id.activityPPrice);
        RelativeLayout jiangjiaRl=holder.getView(R.id.jiangjiaRl);
        PriceTextView zhijiangPrice=holder.getView(R.id.zhijiangPrice);

        if(user!=null){
            boolean limitStock=false;
            if(getApp().getAppConfigMapList().containsKey("limitStock")){
                limitStock=Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
            }

            boolean checkStock=getApp().isCheckStock();


            //判定可销库存小于等于0，表示无库存
            if(data.getRegionStock(getApp().getBasicCompanyID(),checkStock,limitStock,user.getUseStockRegion())<=0f){
                productOutStock.setVisibility(View.VISIBLE);
            }
        }

        boolean isShowCommonName=false;
        if(getApp().getAppConfigMapList().containsKey("showCommonName")){
            isShowCommonName=Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }

        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(),data.getFirstProductImageName(),activityProductImg);
        productName.setText(data.getSyntheticalName(getApp().getPackshowName(),true,isShowCommonName,true));
        productNorm.setText(data.getNorms());
        final float price=data.getDiscountPrice(getApp().getSalePriceType(),getApp().getScalenumber());
        final float oriPrice=data.getOriginalprice(getApp().getSalePriceType(),getApp().getScalenumber());
        // The price is shown as the raw float string with no currency sign or PriceTextView
        // formatting.
        productPrice.setText(data.getDiscountPrice(getApp().getSalePriceType(),getApp().getScalenumber())+"");

        //设置售卖进度
        if(data.getActivitystock()>0){
            if(data.getActivitysale()>0){
                // cost is activity stock divided by the minimum number at scale 0, cast to int, so
                // saledCost is the stock counted in whole packs. For example, stock 100 with
                // minimum 10 gives cost 10, saledCost 100, and sales of 30 give bl 0.3.
                int cost= (int) FloatUtil.divide(data.getActivitystock(),data.getMinnumber(),0,0);

                float saledCost=FloatUtil.mul(cost,data.getMinnumber());
                float bl=FloatUtil.divide(data.getActivitysale(),saledCost,2,1);

                //如果库存减去已售的小于拆零包装，说明卖完
                if(data.getActivitystock()-data.getActivitysale()<data.getMinnumber()){
                    bl=1f;
                }

                //若售卖比例小于10%，称为火爆开抢
                if(bl<0.1){
                    // A ratio below 0.1 shows the hot-sale text instead of a percentage; otherwise
                    // the percentage is bl times 100, concatenated as a float.
                    saleTv.setText("火爆开抢");
                }else{
                    saleTv.setText("已售"+bl*100+"%");
                }

                // A ratio of 0.05 or less hides the bar. A ratio strictly between 0.05 and 1 sizes
                // it after layout. A ratio of 1 or more, including the forced sold-out case, fills
                // the parent.
                if(bl<=0.05){
                    saleLy.setVisibility(View.GONE);
                }else{
                    if(bl>0.05&&bl<1){
                        final float saleBl=bl;
                        // post defers sizing until the view has been laid out, so the parent's
                        // width is non-zero when it is first measured.
                        saleLy.post(new Runnable() {
                            @Override
                            public void run() {
                                // The current params are copied so the bar keeps its margins, and
                                // only the width changes; e.g. a stored width of 600 and a ratio
                                // of 0.3 give 180 pixels.
                                ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(saleLy.getLayoutParams());
                                RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(margin);

                                SharedPreferencesData preferencesData=SharedPreferencesData.getInstance(mContext);

                                int width = 0;
                                // The full bar width is measured once, on the bar's track (the
                                // bar itself may be shrunk by an earlier bind), stored under
                                // "barWidthName" once laid out, and reused for every later row
                                // and launch.
                                if(TextUtils.isEmpty(preferencesData.getData("barWidthName"))){
                                    width=((View) saleLy.getParent()).getWidth();
                                    // A width of 0 means the parent is not laid out yet; it is not
                                    // stored, so a later bind measures again.
                                    if(width>0){
                                        preferencesData.saveData("barWidthName",""+width);
                                    }

                                }else{
                                    width=Integer.parseInt(preferencesData.getData("barWidthName"));
                                }

                                Logger.e("width ==="+width+"   height=="+saleLy.getHeight());
                                layoutParams.width= (int) (saleBl*width);
                                saleLy.setLayoutParams(layoutParams);

                            }
                        });

                        saleLy.setVisibility(View.VISIBLE);
                    }else{
                        // A full or over-full ratio stretches the bar to match its parent in both
                        // directions.
                        ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(margin);

                        saleLy.setLayoutParams(layoutParams);
                        saleLy.setVisibility(View.VISIBLE);
                    }

                }
            }else {
                // Stock exists but nothing has sold, so the hot-sale text is shown and the bar is
                // hidden.
                saleTv.setText("火爆开抢");

                saleLy.setVisibility(View.GONE);
            }

        }else{
            saleTv.setText("火爆开抢");
            saleLy.setVisibility(View.GONE);
        }

        // Remaining stock is shown in packs. min is remainder divided by minimum number at scale
        // 0, and multiplying it back and dividing again gives the same count. For example, a
        // remainder of 30 with minimum 10 gives 3.
        float residua= FloatUtil.sub(data.getActivitystock(), data.getActivitysale());
        if(residua>=data.getMinnumber()){
            int min= (int) FloatUtil.divide(residua,data.getMinnumber(),0,0);
            int cost= (int) FloatUtil.divide(FloatUtil.mul(min,data.getMinnumber()),data.getMinnumber(),0,0);
            productStock.setText("库存仅剩"+cost+"件");
        }else{
            productStock.setText("库存仅剩0件");
        }

        //差价
        float cha=oriPrice-price;

        // The difference is formatted once through CommonUtil.formatPriceOne, so the threshold
        // test and the displayed figure use the same value.
        cha= CommonUtil.formatPriceOne(cha);

        // The price-drop box appears only when the formatted difference exceeds 3, e.g. 20 against
        // 16 gives 4 and is shown. The text is still set while the box is hidden.
        if(cha>3f){
            jiangjiaRl.setVisibility(View.VISIBLE);
        }else{
            jiangjiaRl.setVisibility(View.GONE);
        }

        zhijiangPrice.setPriceText(cha);

    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }

    /**
     * Returns the row layout that this adapter inflates for every item.
     */
    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_activitysingleproduct;
    }
}
