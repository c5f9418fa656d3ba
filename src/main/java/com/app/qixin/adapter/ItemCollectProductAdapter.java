/*
 * Binds a user's favorite products into list rows showing image, name, spec or expiry date, price,
 * stock badge, price-drop note and activity label. Display switches are read from the app object
 * on each bind, while isEditList and showAddcart are set by the owner and take effect on the next
 * bind. In edit mode each row shows a checkbox, and both a checkbox tap and a row click report a
 * choose request through ItemCollectClickListener. Outside edit mode a row click reports the
 * product, and the cart icon reports add-to-cart. The adapter only reads each Favorite's chosen
 * flag and never writes it.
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
import com.app.baseframe.tool.FloatUtil;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.ActivityData;
import com.app.qixin.data.Favorite;
import com.app.qixin.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemCollectProductAdapter extends BaseRecyclerViewAdapter<Favorite> {

    /**
     * Read while binding for checkbox visibility and at click time to pick the row-click path;
     * rows already on screen change only when rebound.
     */
    private boolean isEditList;

    public void setEditList(boolean editList) {
        isEditList = editList;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_collectproductview;
    }

    public ItemCollectProductAdapter(Context mContext, List<Favorite> mDatas) {
        super(mContext, mDatas);
    }

    public interface ItemCollectClickListener {
        /**
         * isChose is the requested state: the checkbox's new checked state, or the opposite of the
         * row's current flag for a row click.
         */
        void onClickCheckBoxListener(Favorite favorite, int position, boolean isChose);

        /**
         * Reported for row clicks outside edit mode.
         */
        void OnClickItemViewListener(ProductInfoBean productInfoBean, int position);

        /**
         * Reported when the cart icon is tapped, in either mode, once it is visible.
         */
        void OnClickCartListener(ProductInfoBean productInfoBean);
    }

    /**
     * Adapter-wide flag rather than per row. It is set from the checkbox on click, and on each row
     * click in edit mode to the opposite of that row's chosen state.
     */
    private boolean isChose;
    /**
     * Controls only the cart icon's visibility; its click listener is set whatever this value is.
     */
    private boolean showAddcart;

    private ItemCollectClickListener itemClickListener;

    /**
     * Optional; without it a checkbox tap still toggles the box on screen, but nothing is reported
     * and isChose is not updated.
     */
    public void setItemClickListener(ItemCollectClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setShowAddcart(boolean showAddcart) {
        this.showAddcart = showAddcart;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final Favorite data, final int position) {

        final TextView priceGone = holder.getView(R.id.priceGone);
        final LinearLayout priceLy = holder.getView(R.id.priceLy);
        // Prices show when no user is loaded or audittype is 1; any other audit type swaps the
        // price block for the priceGone text.
        if (getApp().getUserInfo() == null || getApp().getUserInfo().getAudittype() == 1) {
            priceLy.setVisibility(View.VISIBLE);
            priceGone.setVisibility(View.GONE);
        } else {
            priceLy.setVisibility(View.GONE);
            priceGone.setVisibility(View.VISIBLE);
        }

        // The company flag for the price text is read only when the sale price type is 0;
        // otherwise it stays false.
        boolean isPricecompany = false;
        if (getApp().getSalePriceType() == 0) {
            isPricecompany = getApp().isPricecompany();
        }

        final CheckBox itemCollect_chose = holder.getView(R.id.itemCollect_chose);
        // The check state is restored from data on each bind so a recycled row doesn't keep
        // another row's state; setChecked doesn't fire the click listener, so nothing is reported
        // here.
        if (data.isChose()) {
            itemCollect_chose.setChecked(true);
        } else {
            itemCollect_chose.setChecked(false);
        }
        if (isEditList) {
            itemCollect_chose.setVisibility(View.VISIBLE);
        } else {
            itemCollect_chose.setVisibility(View.GONE);
        }

        ImageView productImageview = holder.getView(R.id.itemCollect_productImg);
        ImageView doubleJifenImg = holder.getView(R.id.doubleJifenImg);
        ImageView itemCollect_productNoStock = holder.getView(R.id.itemCollect_productNoStock);
        // Badges and labels that depend on the product start hidden on each bind, and the code
        // below shows them when they apply.
        itemCollect_productNoStock.setVisibility(View.GONE);
        TextView productName = holder.getView(R.id.itemCollect_productName);
        TextView productNorm = holder.getView(R.id.itemCollect_productNorm);
        LinearLayout pdateLy = holder.getView(R.id.pdateLy);
        TextView pdateTv = holder.getView(R.id.pdateTv);
        PriceTextView productPriceTextView = holder.getView(R.id.itemCollect_productPrice);
        TextView itemCollect_priceDown = holder.getView(R.id.itemCollect_priceDown);
        itemCollect_priceDown.setVisibility(View.GONE);
        LinearLayout itemCollect_activityLy = holder.getView(R.id.itemCollect_activityLy);
        itemCollect_activityLy.setVisibility(View.GONE);
        TextView itemCollect_DiscountTv = holder.getView(R.id.discountLabel);
        itemCollect_DiscountTv.setVisibility(View.GONE);
        TextView itemCollect_activityTv = holder.getView(R.id.itemCollect_activityTitle);
        ImageView itemCollect_Addcart = holder.getView(R.id.itemCollect_Addcart);

        if (showAddcart){
            itemCollect_Addcart.setVisibility(View.VISIBLE);
        }else {
            itemCollect_Addcart.setVisibility(View.GONE);
        }

        final ProductInfoBean productInfoBean = data.getProduct();

        // Doubleintegral is a boxed value; null is checked first so unboxing can't throw, and any
        // value but 1 hides the badge.
        if (productInfoBean.getDoubleintegral() != null && productInfoBean.getDoubleintegral() == 1){
            doubleJifenImg.setVisibility(View.VISIBLE);
        }else {
            doubleJifenImg.setVisibility(View.GONE);
        }


        // Captures this bind's data and position; the position passed on is the one at bind time.
        itemCollect_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    isChose = itemCollect_chose.isChecked();
                    itemClickListener.onClickCheckBoxListener(data, position, itemCollect_chose.isChecked());
                }
            }
        });

        //设置展示图片
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(),
                productInfoBean.getFirstProductImageName(), productImageview);
        // Off unless the config key "limitStock" holds "true".
        boolean limitStock = false;
        if (getApp().getAppConfigMapList().containsKey("limitStock")) {
            limitStock = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }

        boolean checkStock = getApp().isCheckStock();
        // A region stock of zero or less marks the item as out of stock. Without a loaded user
        // there is no stock region, so the badge stays hidden.
        if (getApp().getUserInfo() != null && productInfoBean.getRegionStock(getApp().getBasicCompanyID(),
                checkStock, limitStock, getApp().getUserInfo().getUseStockRegion()) <= 0) { //无货
            itemCollect_productNoStock.setVisibility(View.VISIBLE);
        }
        //设置商品名字
        boolean isShowCommonName = false;
        if (getApp().getAppConfigMapList().containsKey("showCommonName")) {
            isShowCommonName = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }
        // Only the second argument differs: false for company id 15, true for any other company.
        if (productInfoBean.getCompanyid() == 15) {
            productName.setText(productInfoBean.getSyntheticalName(getApp().getPackshowName(), false, isShowCommonName, true));
        } else {
            productName.setText(productInfoBean.getSyntheticalName(getApp().getPackshowName(), true, isShowCommonName, true));
        }
        //设置规格
        productNorm.setText("规格：" + productInfoBean.getGuige(false));
        // When expiry dates are enabled and present, the date row replaces the spec row.
        if (getApp().isShowExpirationdate() && !TextUtils.isEmpty(productInfoBean.getExpirationdate())) {
            pdateTv.setText(productInfoBean.getExpirationdate());
            pdateLy.setVisibility(View.VISIBLE);
            productNorm.setVisibility(View.GONE);
        } else {
            pdateLy.setVisibility(View.GONE);
            productNorm.setVisibility(View.VISIBLE);
        }
        //设置商品价格
        float price = productInfoBean.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber());
        productPriceTextView.setPriceTextWithCompany(price, productInfoBean.getCompany(), isPricecompany);
        //比收藏时降价
        float collectionPrice = data.getCollectionprice(getApp().getSalePriceType(), productInfoBean.getMinnumber(),
                getApp().getScalenumber());
        // With collectionPrice 10 and price 8.5 the note shows the difference from
        // FloatUtil.sub(10, 8.5); an equal or higher price leaves the note hidden.
        if (price < collectionPrice) {
            itemCollect_priceDown.setText("比收藏时降价" + FloatUtil.sub(collectionPrice, price) + "元");
            itemCollect_priceDown.setVisibility(View.VISIBLE);
        }
        //设置活动展示
        if (productInfoBean.getActivitytype() != null && productInfoBean.getActivityid() != 0) {
            if (productInfoBean.getActivitytype().equals(ActivityData.DISCOUNT)) { //折扣
                itemCollect_DiscountTv.setVisibility(View.VISIBLE);
                itemCollect_activityLy.setVisibility(View.GONE);
            } else if (productInfoBean.getActivitytype().equals(ActivityData.FULLREDUCTION)) { //满减
                if (productInfoBean.getActivityFullreduction() != null) {

                    String desc = "";
                    // Entries are joined with ";" between them, so ["满100减10", "满200减30"] gives
                    // "满100减10;满200减30"; one entry gets the red frame, and several get no
                    // background.
                    if (productInfoBean.getActivityFullreduction().getFulldesContentList() != null &&
                            productInfoBean.getActivityFullreduction().getFulldesContentList().size() > 0) {
                        for (int i = 0; i < productInfoBean.getActivityFullreduction().getFulldesContentList().size(); i++) {
                            String fullItem = productInfoBean.getActivityFullreduction().getFulldesContentList().get(i);
                            if (i < productInfoBean.getActivityFullreduction().getFulldesContentList().size() - 1) {
                                fullItem += ";";
                            }
                            desc += fullItem;
                        }

                        if (productInfoBean.getActivityFullreduction().getFulldesContentList().size() == 1) {
                            itemCollect_activityTv.setBackground(mContext.getDrawable(R.drawable.frame_red));
                            // setPadding takes pixels, so this is 8 px left and right and 3 px top
                            // and bottom.
                            itemCollect_activityTv.setPadding(8,3,8,3);
                        } else {
                            itemCollect_activityTv.setBackground(null);
                        }

                    }else {
                        // With a null or empty list the single description is shown, framed the
                        // same way as one list entry.
                        desc = productInfoBean.getActivityFullreduction().getFulldesContent();
                        itemCollect_activityTv.setBackground(mContext.getDrawable(R.drawable.frame_red));
                        itemCollect_activityTv.setPadding(8,3,8,3);
                    }

                    itemCollect_activityTv.setText(desc);

                    itemCollect_activityLy.setVisibility(View.VISIBLE);
                    itemCollect_DiscountTv.setVisibility(View.GONE);
                } else {
                    itemCollect_activityLy.setVisibility(View.GONE);
                    itemCollect_DiscountTv.setVisibility(View.GONE);
                }
            }
        } else {
            itemCollect_activityLy.setVisibility(View.GONE);
            itemCollect_DiscountTv.setVisibility(View.GONE);
        }

        // Reports the product of this bind; with no listener the tap does nothing.
        itemCollect_Addcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null){
                    itemClickListener.OnClickCartListener(productInfoBean);
                }
            }
        });
    }

    @Override
    public void itemViewClickListener(Favorite data, int position) {
        // With no listener set, row clicks do nothing. In edit mode the row click reports the
        // opposite of this row's chosen state.
        if (itemClickListener != null) {
            if (isEditList) {
                isChose = !data.isChose();
                itemClickListener.onClickCheckBoxListener(data, position, isChose);
            } else {
                itemClickListener.OnClickItemViewListener(data.getProduct(), position);
            }
        }
    }
}
