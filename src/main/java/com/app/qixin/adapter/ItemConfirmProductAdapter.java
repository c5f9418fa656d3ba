/*
 * Binds order-confirmation rows for OrderItemBean items in one of two layouts picked by showType,
 * with convert sending each row to updateSimpleView or updateNomalView. Both read the same app
 * settings (sale price type, scale number, company-unit pricing, name options) and the points
 * flags set through the setters, and they hide per-row labels before deciding whether to show
 * them, so reused holders keep nothing stale. Each bind also builds a fresh nested vertical list
 * of the item's exchange products through ItemShopcartExchangeProductAdapter and hands it the same
 * mode. The setters only store values, so a change shows on rows as they are next bound.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.ActivityData;
import com.app.qixin.data.ActivityFullreduction;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**订单确认页面
 * <p>
 */
public class ItemConfirmProductAdapter extends  BaseRecyclerViewAdapter<OrderItemBean>{
    /**
     * When true, rows show the product's points price in place of money prices and activity
     * labels. Both layouts read it.
     */
    private boolean isJifenChange;
    /**
     * Checked before isJifenChange in the normal layout and hides prices, points and activity text
     * altogether. The simple layout never reads it.
     */
    private boolean isJifenWheel;
    //订单显示模式
//0为简洁模式，1为正常模式
    public static final int ORDER_SIMPLE_SHOW = 0;
    public static final int ORDER_NOMAL_SHOW = 1;
    /**
     * Starts in normal mode. It is read by getItemViewType, getLayoutResourseId, convert and the
     * nested exchange adapter.
     */
    private int showType = ORDER_NOMAL_SHOW;

    public ItemConfirmProductAdapter(Context context, List<OrderItemBean> list) {
        super(context, list);
    }

    /**
     * Like the other setters, this only assigns the field, so rows already on screen change only
     * when they are rebound.
     */
    public void setJifenChange(boolean jifenChange) {
        isJifenChange = jifenChange;
    }

    public void setJifenWheel(boolean jifenWheel) {
        isJifenWheel = jifenWheel;
    }

    /**
     * Values other than 0 and 1 act as normal mode everywhere except getItemViewType, which
     * returns them unchanged.
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * RecyclerView pools holders by view type, so returning the mode keeps holders inflated with
     * one layout from being bound under the other. All rows of one adapter share the same type.
     */
    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    @Override
    protected int getLayoutResourseId() {
        // Takes no position, so the layout depends only on the current mode. Anything but 0 gets
        // the full layout.
        if (showType == ORDER_SIMPLE_SHOW)
            return R.layout.item_simpleconfirmproduct;
        else
            return R.layout.item_confirmproduct;
    }

    /**
     * Fills a full row: image, composed name, norms or expiry date, activity label, money or
     * points price, a discounted unit price when it applies, and quantity.
     */
    private void updateNomalView(BaseRecyclerViewHolder holder, OrderItemBean t, int position){
        int salePriceType = getApp().getSalePriceType();
        // Company-unit pricing applies only when the sale price type is 0. Every other type forces
        // plain prices.
        final boolean isPricecompany = salePriceType == 0 ? getApp().isPricecompany() : false;
        ImageView picImg = (ImageView) holder.getView(R.id.confirm_product_pic);
        ImageView doubleJifenImg = (ImageView) holder.getView(R.id.doubleJifenImg);
        TextView productName = (TextView) holder.getView(R.id.confirm_pro_name);
        TextView productNorms = (TextView) holder.getView(R.id.confirm_pro_norms);
        LinearLayout pdateLy = (LinearLayout) holder.getView(R.id.pdateLy);
        TextView pDateTv = (TextView) holder.getView(R.id.pdateTv);
        TextView activityDesTv = (TextView) holder.getView(R.id.confirm_activityDes);
        // Hidden first so a reused holder does not keep a previous row's label. Only the activity
        // branches below show it again.
        activityDesTv.setVisibility(View.GONE);
        PriceTextView finalPrice = (PriceTextView) holder.getView(R.id.confirm_product_price);
        LinearLayout discountDanjiaLy = (LinearLayout) holder.getView(R.id.discountDanjiaLy);
        PriceTextView realPayPriceTv = (PriceTextView) holder.getView(R.id.realPayPrice);
        TextView proJifenTv = (TextView) holder.getView(R.id.confirm_product_Jifen);
        TextView confirmNum = (TextView) holder.getView(R.id.confirmNum);
        RecyclerView exchangeRv = (RecyclerView) holder.getView(R.id.confirmorder_exchangeRv);
        // A new layout manager and adapter are created on every bind, so the nested list always
        // holds this item's exchange items and the current mode.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        exchangeRv.setLayoutManager(layoutManager);
        ItemShopcartExchangeProductAdapter exchangeProductAdapter = new ItemShopcartExchangeProductAdapter(mContext, t.getExchangeItemList());
        exchangeProductAdapter.setShowType(showType);
        exchangeRv.setAdapter(exchangeProductAdapter);
        ProductInfoBean infoBean = t.getProduct();
        // Null-safe: the double-points badge shows only when the value is exactly 1, and is hidden
        // for null or any other number.
        if (infoBean.getDoubleintegral() != null && infoBean.getDoubleintegral() == 1) {
            doubleJifenImg.setVisibility(View.VISIBLE);
        } else {
            doubleJifenImg.setVisibility(View.GONE);
        }
        boolean showCommonName = false;
        // Defaults to false when the config map lacks the key. A present value counts only if it
        // reads "true", ignoring case, as Boolean.parseBoolean does.
        if (getApp().getAppConfigMapList().containsKey("showCommonName")) {
            showCommonName = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }
        String firstImgName = infoBean.getFirstProductImageName();
        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(), firstImgName, picImg);
        // Products whose company id is exactly 15 pass false as the second name argument, and all
        // others pass true. The other arguments are the same.
        if (infoBean.getCompanyid() == 15) {
            productName.setText(infoBean.getSyntheticalName(getApp().getPackshowName(), false, showCommonName, true));
        } else
            productName.setText(infoBean.getSyntheticalName(getApp().getPackshowName(), true, showCommonName, true));
        //开启有效期显示且有有效期时，以有效期代替规格显示
        productNorms.setText(infoBean.getGuige(false));
        // The expiry row replaces the norms line only when the app enables it and the product has
        // a non-empty date. Otherwise the norms line comes back, which matters for reused holders.
        if (getApp().isShowExpirationdate() && !TextUtils.isEmpty(infoBean.getExpirationdate())){
            pDateTv.setText(infoBean.getExpirationdate());
            pdateLy.setVisibility(View.VISIBLE);
            productNorms.setVisibility(View.GONE);
        }else{
            pdateLy.setVisibility(View.GONE);
            productNorms.setVisibility(View.VISIBLE);
        }
        // A label is considered only when an activity type exists and the activity id is non-zero.
        // Other activity types leave the label hidden.
        if (infoBean.getActivitytype() != null && infoBean.getActivityid() != 0) {
            if (infoBean.getActivitytype().equals(ActivityData.DISCOUNT)) {
                activityDesTv.setText("限时特价");
                activityDesTv.setVisibility(View.VISIBLE);
            }else if (infoBean.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
                if (infoBean.getActivityFullreduction() != null) {
                    activityDesTv.setText(infoBean.getActivityFullreduction().getFulldesContent());
                    activityDesTv.setVisibility(View.VISIBLE);
                }
                // For full reduction, the text set just above is replaced. A non-empty list is
                // joined with ";" between entries, so ["A","B","C"] gives "A;B;C" with no trailing
                // separator. A null or empty list falls back to the single description.
                ActivityFullreduction fullreduction = infoBean.getActivityFullreduction();
                String desContent = "";
                if (fullreduction != null) {
                    if (fullreduction.getFulldesContentList() != null && fullreduction.getFulldesContentList().size() > 0) {
                        for (int i = 0; i < fullreduction.getFulldesContentList().size(); i++) {
                            String desCon = fullreduction.getFulldesContentList().get(i);
                            if (i < fullreduction.getFulldesContentList().size()- 1)
                                desCon+=";";
                            desContent+=desCon;
                        }
                    }else {
                        desContent = fullreduction.getFulldesContent();
                    }
                    activityDesTv.setText(desContent);
                    activityDesTv.setVisibility(View.VISIBLE);
                }
            }
        }

        // Three exclusive price modes: the points wheel hides price, points and activity views;
        // points change shows "<integral price>积分" instead; otherwise money prices apply. Because
        // of this order, the wheel flag wins when both flags are set.
        if (isJifenWheel) {
            finalPrice.setVisibility(View.GONE);
            proJifenTv.setVisibility(View.GONE);
            discountDanjiaLy.setVisibility(View.GONE);
            // Hiding here overrides any activity label shown above, in both points modes.
            activityDesTv.setVisibility(View.GONE);
        } else if (isJifenChange ) {
            finalPrice.setVisibility(View.GONE);
            proJifenTv.setVisibility(View.VISIBLE);
            proJifenTv.setText(infoBean.getIntegralprice() + "积分");
            discountDanjiaLy.setVisibility(View.GONE);
            activityDesTv.setVisibility(View.GONE);
        } else {
            // The list price comes from the app's sale price type and scale number. realPrice
            // below is the item's promoted price under the same sale type and scale.
            float priceDis = infoBean.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber());
            finalPrice.setVisibility(View.VISIBLE);
            proJifenTv.setVisibility(View.GONE);
            finalPrice.setPriceTextWithCompany(priceDis, infoBean.getCompany(), isPricecompany);
            float realPrice = t.showPromoteprice(salePriceType, getApp().getScalenumber());
            // The 0.01 margin absorbs float noise. With priceDis 10.00 and realPrice 9.995, 10.00
            // > 10.005 is false, so no discount row appears. With realPrice 9.50, 10.00 > 9.51 is
            // true, so 9.50 is shown as the real unit price.
            if (priceDis > realPrice + 0.01f) {
                realPayPriceTv.setPriceText(realPrice);
                //如果有优惠价则显示优惠
                discountDanjiaLy.setVisibility(View.VISIBLE);
            }else {
                discountDanjiaLy.setVisibility(View.GONE);
            }
        }
        // Sale price type 1 shows the item's showNumber value, and other types show the raw
        // number. Both are prefixed with "x".
        if (getApp().getSalePriceType() == 1) {
            confirmNum.setText("x" + t.showNumber());
        } else {
            confirmNum.setText("x" + t.getNumber());
        }
    }

    /**
     * Fills the compact row with the same pricing, naming and quantity rules as the normal row. It
     * has no image, expiry date or double-points badge, and it styles the activity label inside
     * manjianLabelLy.
     */
    private void updateSimpleView(BaseRecyclerViewHolder helper, OrderItemBean t, int position) {
        TextView nameTv = (TextView) helper.getView(R.id.simpleconfirm_name);
        TextView numTv = (TextView) helper.getView(R.id.simpleconfirm_num);
        LinearLayout manjianLabelLy = (LinearLayout) helper.getView(R.id.manjianLabelLy);
        TextView salelabelTv = (TextView) helper.getView(R.id.simpleconfirm_activityDes);
        // The label container and the points text start hidden, so a reused holder shows neither
        // unless this item needs it.
        manjianLabelLy.setVisibility(View.GONE);
        PriceTextView priceTv = (PriceTextView) helper.getView(R.id.simpleconfirm_price);
        LinearLayout discountDanjiaLy = (LinearLayout) helper.getView(R.id.discountDanjiaLy);
        TextView jifenTv = (TextView) helper.getView(R.id.confirm_product_Jifen);
        jifenTv.setVisibility(View.GONE);
        PriceTextView realPayPriceTv = (PriceTextView) helper.getView(R.id.realPayPrice);
        RecyclerView exchangeRv = (RecyclerView) helper.getView(R.id.confirmorder_exchangeRv);
        int salePriceType = getApp().getSalePriceType();
        final boolean isPricecompany = salePriceType == 0 ? getApp().isPricecompany() : false;
        ProductInfoBean product = t.getProduct();
        boolean showCommonName = false;
        if (getApp().getAppConfigMapList().containsKey("showCommonName")) {
            showCommonName = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }
        if (product.getCompanyid() == 15) {
            nameTv.setText(product.getSyntheticalName(getApp().getPackshowName(), false, showCommonName, true));
        } else
            nameTv.setText(product.getSyntheticalName(getApp().getPackshowName(), true, showCommonName, true));
        float priceDis = product.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber());

        if (getApp().getSalePriceType() == 1) {
            numTv.setText("x" + t.showNumber());
        } else {
            numTv.setText("x" + t.getNumber());
        }
        // The points branch keeps the activity label hidden. The money branch sets the price, then
        // the label, then the discount row.
        if (isJifenChange) {
            priceTv.setVisibility(View.GONE);
            discountDanjiaLy.setVisibility(View.GONE);
            jifenTv.setVisibility(View.VISIBLE);
            jifenTv.setText(product.getIntegralprice() + "积分");
            manjianLabelLy.setVisibility(View.GONE);
        } else {
            priceTv.setPriceTextWithCompany(priceDis, product.getCompany(), isPricecompany);
            if (product.getActivitytype() != null && product.getActivityid() != 0) {
                if (product.getActivitytype().equals(ActivityData.DISCOUNT)) {
                    salelabelTv.setText("限时特价");
                    // Framed like a single full-reduction entry, whatever a recycled row left.
                    salelabelTv.setBackground(mContext.getDrawable(R.drawable.frame_red));
                    // setPadding takes raw pixels, so the frame gets 8 left and right and 3 top
                    // and bottom whatever the screen density.
                    salelabelTv.setPadding(8, 3, 8, 3);
                    manjianLabelLy.setVisibility(View.VISIBLE);
                }else  if (product.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
                    ActivityFullreduction fullreduction = product.getActivityFullreduction();
                    String desContent = "";
                    if (fullreduction != null) {
                        if (fullreduction.getFulldesContentList() != null && fullreduction.getFulldesContentList().size() > 0) {
                            for (int i = 0; i < fullreduction.getFulldesContentList().size(); i++) {
                                String desCon = fullreduction.getFulldesContentList().get(i);
                                if (i < fullreduction.getFulldesContentList().size()- 1)
                                    desCon+=";";
                                desContent+=desCon;
                            }
                            // A single entry gets the red frame, as the fallback description does
                            // below. Several joined entries, such as "A;B", are shown without a
                            // background.
                            if (fullreduction.getFulldesContentList().size() == 1) {
                                salelabelTv.setBackground(mContext.getDrawable(R.drawable.frame_red));
                                salelabelTv.setPadding(8, 3, 8, 3);
                            } else {
                                salelabelTv.setBackground(null);
                            }
                        }else {
                            desContent = fullreduction.getFulldesContent();
                            salelabelTv.setBackground(mContext.getDrawable(R.drawable.frame_red));
                            salelabelTv.setPadding(8, 3, 8, 3);
                        }
                        salelabelTv.setText(desContent);
                        // The container appears only when a full-reduction object exists. A null
                        // one leaves it hidden as set at the top of the method.
                        manjianLabelLy.setVisibility(View.VISIBLE);
                    }
                }
            }
            float realPrice = t.showPromoteprice(salePriceType, getApp().getScalenumber());
            if (priceDis > realPrice + 0.01f) {
                realPayPriceTv.setPriceText(realPrice);
                //如果有优惠价则显示优惠
                discountDanjiaLy.setVisibility(View.VISIBLE);
            }else {
                discountDanjiaLy.setVisibility(View.GONE);
            }
        }
        // Built after the price section here, with the same fresh-adapter-per-bind approach as the
        // normal row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        exchangeRv.setLayoutManager(layoutManager);
        ItemShopcartExchangeProductAdapter exchangeProductAdapter = new ItemShopcartExchangeProductAdapter(mContext, t.getExchangeItemList());
        exchangeProductAdapter.setShowType(showType);
        exchangeRv.setAdapter(exchangeProductAdapter);
    }

    /**
     * Dispatches on the adapter-wide mode, matching the layout that getLayoutResourseId picked for
     * the holder.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, OrderItemBean t, int position) {
        if (showType == ORDER_SIMPLE_SHOW) {
            updateSimpleView(holder, t, position);
        } else {
            updateNomalView(holder, t, position);
        }
    }

    @Override
    public void itemViewClickListener(OrderItemBean t, int position) {

    }
}
