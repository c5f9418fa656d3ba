/*
 * Binds one shopping-cart line (an OrderItemBean and its ProductInfoBean) to a row view. It
 * decides which price, discount, activity, expiry, stock and state widgets show, and it passes
 * each user action to a single ItemShopcartProductClickListener, together with the position given
 * to convert. The host must call setUser before rows bind, because convert reads the user's audit
 * type and stock region without a null check. Recycled rows keep their earlier state, so convert
 * first resets the optional sections to GONE and then turns them back on from the item's data.
 * Later steps read visibilities that earlier steps set, so the order of steps matters.
 */
package com.app.qixin.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.FloatUtil;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.ActivityData;
import com.app.qixin.data.ActivityFullreduction;
import com.app.qixin.data.ActivityFullreductionInterval;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemShopcartProductAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
    /**
     * May stay null; every callback below checks it first, so without a listener the taps are
     * ignored.
     */
    private ItemShopcartProductClickListener itemShopcartProductClickListener;

    /**
     * Read on every bind for the audit type, which gates prices and the history price, and for the
     * stock region passed to showStock.
     */
    private UserBean user;
    /**
     * Takes effect only when the product's history price is above 0 and the user's audit type is
     * 1; a full-reduction activity hides it again.
     */
    private boolean showHistoryPrice;
    /**
     * When true, the exchange entry stays hidden even for products whose isHasExchange is true.
     */
    private boolean hideExchange;//隐藏兑换

    public ItemShopcartProductAdapter(Context context, List<OrderItemBean> lists) {
        super(context, lists);
    }

    public void setHideExchange(boolean hideExchange) {
        this.hideExchange = hideExchange;
    }

    public void setItemShopcartProductClickListener(ItemShopcartProductClickListener itemShopcartProductClickListener) {
        this.itemShopcartProductClickListener = itemShopcartProductClickListener;
    }

    public void setShowHistoryPrice(boolean showHistoryPrice) {
        this.showHistoryPrice = showHistoryPrice;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public void itemViewClickListener(OrderItemBean orderItem, int position) {
        if (itemShopcartProductClickListener != null) {
            itemShopcartProductClickListener.OnClickItemViewListener(position);
        }
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_shopcartproduct;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final OrderItemBean orderItem, final int position) {
        boolean isCheckStock = getApp().isCheckStock();

        RelativeLayout productInfoRl = holder.getView(R.id.productInfoRl);
        LinearLayout exchangeLy = holder.getView(R.id.shopcartPro_exchangeLy);
        LinearLayout deleteLy = holder.getView(R.id.ll_item_delete);

        exchangeLy.setVisibility(View.GONE);

        ImageView productPic = holder.getView(R.id.product_pic);
        ImageView productStatePic = holder.getView(R.id.productState_pic);
        productStatePic.setVisibility(View.GONE);

        LinearLayout productInfoLy = holder.getView(R.id.productInfoLLy);
        TextView productName = holder.getView(R.id.pro_name);

        LinearLayout cartNumEdit = holder.getView(R.id.cartNumEdit);
        ImageView productSub = holder.getView(R.id.pro_sub);
        ImageView productAdd = holder.getView(R.id.pro_add);
        LinearLayout cartPriceLy = holder.getView(R.id.cartPriceLy);
        TextView cartPriceGone = holder.getView(R.id.cartPriceGone);
        TextView discountLabel = holder.getView(R.id.shopcart_discountLabel);
        discountLabel.setVisibility(View.GONE);
        PriceTextView productPrice = holder.getView(R.id.pro_price);
        EditText productNum = holder.getView(R.id.pro_num);
        CheckBox proChose = holder.getView(R.id.prochose);

        TextView proSpec = holder.getView(R.id.shopcartnorms);
        LinearLayout pdateLy = holder.getView(R.id.pdateLy);
        TextView pdateTv = holder.getView(R.id.pdateTv);

        TextView activityDes = holder.getView(R.id.shopcartActivityDes);
        activityDes.setVisibility(View.GONE);


        TextView proKuCun = holder.getView(R.id.shopcartKucunTv);//库存

        View bottomLine = holder.getView(R.id.bottomLine);

        // The last row has no divider; with 5 items, only position 4 hides it.
        if (position == this.getItemCount() - 1) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }

        LinearLayout historyPriceLy = holder.getView(R.id.shopcart_historyPriceLy);
        PriceTextView historyPrice = holder.getView(R.id.shopcart_historyPrice);

        //用户未审核通过，则不显示价格
        if (user.getAudittype() != 1) {
            // Any audit type other than 1 swaps the whole price block for the placeholder text.
            cartPriceLy.setVisibility(View.GONE);
            cartPriceGone.setVisibility(View.VISIBLE);
        } else {
            cartPriceLy.setVisibility(View.VISIBLE);
            cartPriceGone.setVisibility(View.GONE);
        }

        // Hidden by default; the history-price check further down may show it again.
        historyPriceLy.setVisibility(View.GONE);

        //满赠活动-----------------------------
        RelativeLayout mzPriceRl = holder.getView(R.id.mzPriceRl);
        TextView mzIcon = holder.getView(R.id.mzIcon);//折扣标签
        PriceTextView mzPriceTv = holder.getView(R.id.mzPriceTv);
        mzPriceRl.setVisibility(View.GONE);
        //-----------------------------------

        //显示标准区域-----------
        LinearLayout ypzxbzLy = holder.getView(R.id.ypzxbzLy);
        TextView ypzxbzTv = holder.getView(R.id.ypzxbzTv);
        ypzxbzLy.setVisibility(View.GONE);
        //-------------------------------------

        //是否有倒推折扣单价的活动
        LinearLayout discountDanjiaLy = holder.getView(R.id.discountDanjiaLy);//折扣单价标识ly
        PriceTextView discountDanjia = holder.getView(R.id.realPayPrice);//折扣单价
        discountDanjiaLy.setVisibility(View.GONE);
        //-------------------------------

        //是否显示价格单位
        int salePriceType = getApp().getSalePriceType();
        // The price unit shows only when the sale price type is 0 and the app enables it; for any
        // other type the flag stays false.
        boolean showPricecompany = false;
        if (salePriceType == 0) {
            showPricecompany = getApp().isPricecompany();
        }
        final ProductInfoBean product = orderItem.getProduct();


        ImageView doubleJifenImg = holder.getView(R.id.doubleJifenImg);
        // A null double-integral value counts as off.
        if (product.getDoubleintegral() != null && product.getDoubleintegral() == 1) {
            doubleJifenImg.setVisibility(View.VISIBLE);
        } else {
            doubleJifenImg.setVisibility(View.GONE);
        }

        if (product.isHasExchange() && !hideExchange) {
            exchangeLy.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(product.getStandard())) {
            ypzxbzTv.setText(product.getStandard());
            ypzxbzLy.setVisibility(View.VISIBLE);
        }


        // The image is loaded against the app's server URL with the product's first image name.
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), product.getFirstProductImageName(), productPic);

        //历史单价
        if (product.getHistoryPrice() > 0 && showHistoryPrice && user.getAudittype() == 1) {
            historyPrice.setPriceText(product.getHistoryPrice());
            historyPriceLy.setVisibility(View.VISIBLE);
        }

        // The two branches differ only in the second argument to getSyntheticalName.
        if (product.getCompanyid() == 15) {//不显示别名
            productName.setText(product.getSyntheticalName(getApp().getPackshowName(), false, getApp().isShowCommonName(), true));
        } else {
            productName.setText(product.getSyntheticalName(getApp().getPackshowName(), true, getApp().isShowCommonName(), true));
        }

        proSpec.setText(product.getGuige(false));

        // The expiry date takes the place of the spec line, so the two never show together.
        if (getApp().isShowExpirationdate() && !TextUtils.isEmpty(product.getExpirationdate())) {
            pdateTv.setText(product.getExpirationdate());
            pdateLy.setVisibility(View.VISIBLE);
            proSpec.setVisibility(View.GONE);
        } else {
            pdateLy.setVisibility(View.GONE);
            proSpec.setVisibility(View.VISIBLE);
        }


        //选择产品
        productInfoRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemShopcartProductClickListener != null) {
                    itemShopcartProductClickListener.OnClickItemViewListener(position);
                }
            }
        });

        //选择产品
        productInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemShopcartProductClickListener != null) {
                    itemShopcartProductClickListener.OnClickItemViewListener(position);
                }
            }
        });


        // Unit price after discount for the current sale price type and scale number; it is also
        // the base for the estimated price further down.
        float discountPrice = product.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber());//折后单价元/件
        productPrice.setPriceTextWithCompany(discountPrice, orderItem.getPacknorms(), showPricecompany);

        float promoteprice = orderItem.showPromoteprice(salePriceType, getApp().getScalenumber());
        // The 0.01 margin keeps a near-equal price from showing twice: with a discount price of
        // 10.00, a promote price of 9.50 passes (10.00 > 9.51), while 9.995 fails (10.00 > 10.005
        // is false).
        if (discountPrice > promoteprice + 0.01f) {
            discountDanjia.setPriceText(promoteprice);//折扣单价
            discountDanjiaLy.setVisibility(View.VISIBLE);
        } else {
            discountDanjiaLy.setVisibility(View.GONE);
        }
        // An item that is not chosen never shows the discounted unit price, whatever the
        // comparison above found.
        if (!orderItem.getChosed()) {
            discountDanjiaLy.setVisibility(View.GONE);
        }

        // Activity labels apply only when the type is non-null and the activity id is nonzero.
        if (product.getActivitytype() != null && product.getActivityid() != 0) {
            if (product.getActivitytype().equals(ActivityData.DISCOUNT)) {//当前商品是折扣商品
                discountLabel.setVisibility(View.VISIBLE);
            } else if (product.getActivitytype().equals(ActivityData.FULLREDUCTION)) {//当前商品是满减/减满赠/满折。。满赠活动
                // When fr is null, no activity text shows, but the history price below is still
                // hidden.
                ActivityFullreduction fr = product.getActivityFullreduction();
                if (fr != null) {
                    String fulldes = "";
                    float zhekou = 0;

                    // Entries are joined with ";" between them and none at the end, so ["A","B"]
                    // becomes "A;B". One entry gets the red frame, and more entries get no
                    // background.
                    if (fr.getFulldesContentList() != null && fr.getFulldesContentList().size() > 0) {
                        for (int k = 0; k < fr.getFulldesContentList().size(); k++) {
                            String descontent = fr.getFulldesContentList().get(k);
                            if (k < fr.getFulldesContentList().size() - 1) {
                                descontent += ";";
                            }
                            fulldes += descontent;

                        }
                        if (fr.getFulldesContentList().size() == 1) {
                            activityDes.setBackground(mContext.getDrawable(R.drawable.frame_red));//单类型，设置背景色
                            activityDes.setPadding(8, 3, 8, 3);//设置padding
                        } else {
                            activityDes.setBackground(null);//背景色
                        }

                        // The deepest discount (smallest factor) of the intervals is shown.
                        for (ActivityFullreductionInterval afi : fr.getAfilist()) {
                            // Each interval discount is multiplied by 10, e.g. 0.85 becomes 8.5.
                            // Because zhekou starts at 0, the first interval is always taken; an
                            // empty list leaves it at 0 and no label is set.
                            float disc = FloatUtil.mul(afi.getFulldiscount(), 10);
                            if (zhekou == 0 || disc < zhekou) {
                                zhekou = disc;
                            }
                        }

                    } else {
                        // With no content list, the single description and fr's own discount are
                        // used instead of the intervals.
                        fulldes = fr.getFulldesContent();

                        activityDes.setBackground(mContext.getDrawable(R.drawable.frame_red));//设置背景色
                        activityDes.setPadding(8, 3, 8, 3);//设置padding
                        zhekou = FloatUtil.mul(fr.getFulldiscount(), 10);
                    }

                    activityDes.setText(fulldes);
                    activityDes.setVisibility(View.VISIBLE);

                    if (discountDanjiaLy.getVisibility() == View.GONE) {
                        if (fr.getBytype() == 1) {//减满
                            //减满活动，价格需用折扣单价
                            mzPriceTv.setPriceText(CommonUtil.formatPriceOne(FloatUtil.mul(discountPrice, fr.getFulldiscount())));

                            // When zhekou is 0, the label keeps whatever text the view already
                            // had.
                            if (zhekou > 0) {
                                mzIcon.setText(zhekou + "折预估价");
                            }

                            mzPriceRl.setVisibility(View.VISIBLE);
                        } else {
                            mzPriceRl.setVisibility(View.GONE);
                        }
                    }
                }


                //天天满等活动不和历史单价并行展示
                if (historyPriceLy.getVisibility() == View.VISIBLE) {
                    historyPriceLy.setVisibility(View.GONE);
                }
            }
        }


        proChose.setVisibility(View.VISIBLE);
        // Sale price type 1 shows showNumber(); other types show the raw getNumber(). The dialog
        // below uses the same split.
        if (getApp().getSalePriceType() == 1) {
            productNum.setText("" + orderItem.showNumber());//显示总个数
        } else {
            productNum.setText("" + orderItem.getNumber());//显示总个数
        }
        // Shown again on every bind; an off-state or out-of-stock item below hides it. The
        // off-state check runs before the stock check, so when an item is both off-state and out
        // of stock, the out-of-stock picture replaces this one.
        cartNumEdit.setVisibility(View.VISIBLE);
        if (product.getState() == 0) {
            cartNumEdit.setVisibility(View.GONE);
            productStatePic.setImageResource(R.drawable.outstate);
            productStatePic.setVisibility(View.VISIBLE);
        }
        // The checkbox always mirrors the item's chosen flag on bind, so a tap that the listener
        // does not persist is undone at the next rebind.
        proChose.setChecked(orderItem.getChosed());


        //获取产品库存
        boolean hasLimitStock = false;
        // limitStock is false when the key is absent; parseBoolean gives true only for "true" in
        // any letter case.
        if (getApp().getAppConfigMapList().containsKey("limitStock")) {
            hasLimitStock = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }
        float stock = product.showStock(getApp().getBasicCompanyID(), getApp().isCheckStock(), hasLimitStock, user.getUseStockRegion(), getApp().getSalePriceType());

        //商品库存大于10显示黑色，否则显示价格色
        if (!getApp().isHideStock()) {//显示库存
            // The colour threshold is strict: 11 shows black3 and 10 shows the price colour. The
            // text adds the product unit after a float, so it reads like "5.0" followed by the
            // unit.
            if (stock > 10) {
                proKuCun.setTextColor(mContext.getResources().getColor(R.color.black3));
            } else {
                proKuCun.setTextColor(mContext.getResources().getColor(R.color.pricecolor));
            }
            proKuCun.setText("库存剩余" + stock + product.getCompany());
            proKuCun.setVisibility(View.VISIBLE);
        } else {
            proKuCun.setVisibility(View.GONE);
        }

        // This runs whether or not the stock text is hidden; stock of 0 or less hides the quantity
        // editor and shows the out-of-stock picture.
        if (stock <= 0) {
            cartNumEdit.setVisibility(View.GONE);
            productStatePic.setImageResource(R.drawable.outstock);
            productStatePic.setVisibility(View.VISIBLE);
        }

        RecyclerView exchangeOrderItemsRv = holder.getView(R.id.exchangeOrderitemsRv);
        if (orderItem.getExchangeItemList() == null || orderItem.getExchangeItemList().size() <= 0) {
            exchangeOrderItemsRv.setVisibility(View.GONE);
        } else {
            // A new layout manager and nested adapter are created on every bind of a row that has
            // exchange items.
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置滑动的方向
            exchangeOrderItemsRv.setLayoutManager(mLinearLayoutManager);


            ItemShopcartExchangeProductAdapter itemShopcartExchangeProductAdapter = new ItemShopcartExchangeProductAdapter(mContext, orderItem.getExchangeItemList());
            exchangeOrderItemsRv.setAdapter(itemShopcartExchangeProductAdapter);
            itemShopcartExchangeProductAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener<OrderItemBean>() {
                @Override
                public void onItemViewClick(OrderItemBean exorderItem, int position) {
                    if (itemShopcartProductClickListener != null) {
                        itemShopcartProductClickListener.OnClickExchangeProduct(exorderItem);
                    }
                }
            });
            exchangeOrderItemsRv.setVisibility(View.VISIBLE);
        }


        exchangeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the parent item and this row's position so the host can start an
                // exchange for it.
                if (itemShopcartProductClickListener != null) {
                    itemShopcartProductClickListener.onClickToExchange(orderItem, position);
                }
            }
        });
        proChose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state read here is the one after the tap toggled it; the adapter does not
                // change orderItem itself.
                CheckBox c = (CheckBox) v;
                boolean isChecked = c.isChecked();
                if (itemShopcartProductClickListener != null) {
                    itemShopcartProductClickListener.OnCheckListener(isChecked, position);
                }
            }
        });


        productAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemShopcartProductClickListener != null) {
                    // Add and subtract only report the position; the host decides the new
                    // quantity.
                    itemShopcartProductClickListener.OnAddProductNum(position);
                }
            }
        });

        productSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemShopcartProductClickListener != null) {
                    itemShopcartProductClickListener.OnDecreaseProductNum(position);
                }
            }
        });

        //数量点击编辑
        productNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built fresh on each tap and is prefilled with the same number the
                // row shows.
                final EditText inputServer = new EditText(mContext);
                inputServer.setBackground(mContext.getDrawable(R.drawable.frame_rectangle_gray));
                inputServer.setFocusable(true);
                inputServer.setGravity(Gravity.CENTER);
                if (getApp().getSalePriceType() == 1) {
                    inputServer.setText("" + orderItem.showNumber());//显示总个数
                } else {
                    inputServer.setText("" + orderItem.getNumber());//显示总个数
                }

                // Sale price type 1 accepts whole numbers only; other types also accept decimals.
                if (getApp().getSalePriceType() == 1) {
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);//类型为number
                } else {
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//类型为number
                }
                inputServer.setSelectAllOnFocus(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                        .setTitle("请输入数量")
                        .setView(inputServer)
                        .setNegativeButton("取消", null);
                // The minimum purchase quantity is read at tap time from the product bound to this
                // row.
                final float minBuyNumber = product.getMinnumber();
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String serVal = inputServer.getText().toString();

                                // An empty input or a lone "." is rejected before any parsing.
                                if (TextUtils.isEmpty(serVal) || ".".equals(serVal)) {
                                    MyToast.show("请输入数量");
                                } else {
                                    // Limiting input to 9 characters keeps Integer.parseInt within
                                    // int range, since 999,999,999 is below 2,147,483,647.
                                    if (serVal.length() > 9) {
                                        MyToast.show("您输入的数据过大");
                                    } else if (getApp().getSalePriceType() == 1) {
                                        // In type 1 the typed count is in units of the minimum
                                        // purchase quantity: 3 with a minimum of 0.5 passes 1.5
                                        // (after CommonUtil.formatScale2F) to the listener.
                                        int numbers = Integer.parseInt(serVal);
                                        if (numbers < 1) {
                                            MyToast.show("商品数量不能小于1");
                                        } else {
                                            if (itemShopcartProductClickListener != null) {
                                                float newnumber = CommonUtil.formatScale2F(numbers * minBuyNumber);
                                                itemShopcartProductClickListener.OnModifyProductNum(newnumber, position);//调接口修改商品数量
                                            }
                                        }
                                    } else {
                                        // Other types take the typed value as the quantity and
                                        // reject anything below the minimum; with a minimum of 2,
                                        // an input of 1.5 is refused.
                                        float numbers = Float.valueOf(serVal);
                                        if (numbers < minBuyNumber) {
                                            MyToast.show("商品数量不能小于" + minBuyNumber);
                                        } else {
                                            if (itemShopcartProductClickListener != null) {
                                                itemShopcartProductClickListener.OnModifyProductNum(numbers, position);//调接口修改商品数量
                                            }
                                        }
                                    }
                                }
                            }
                        }
                );
                builder.show();

                // The layout params are read after show(), because only then is the EditText
                // placed in the dialog's container; the cast expects that container's params to be
                // FrameLayout.LayoutParams.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) inputServer.getLayoutParams();
                lp.setMargins(50, 40, 50, 20);
                inputServer.setLayoutParams(lp);
                inputServer.setSelection(inputServer.getText().length());//设置光标在最后
            }
        });

        deleteLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemShopcartProductClickListener != null) {
                    // Forwards the item and position for the slide-to-delete action.
                    itemShopcartProductClickListener.onSlideDeleteProduct(orderItem, position);
                }
            }
        });


    }

    /**
     * Callbacks that carry a position use the value passed to convert for that row;
     * OnModifyProductNum receives the final quantity, already scaled in sale price type 1.
     */
    public interface ItemShopcartProductClickListener {
        void OnClickItemViewListener(int position);

        void OnAddProductNum(int position);

        void OnDecreaseProductNum(int position);

        void OnCheckListener(boolean isChecked, int position);

        void OnModifyProductNum(float number, int position);

        void OnClickExchangeProduct(OrderItemBean orderItem);

        void onClickToExchange(OrderItemBean orderItem, int position);

        //滑动删除
        void onSlideDeleteProduct(OrderItemBean orderItem, int pos);
    }
}
