/*
 * Binds each shopping-cart order item to one row: image, name, spec, price, stock text, state
 * picture, activity label, optional history price, and a nested list of exchange items. The
 * adapter changes no cart data itself. Every tap is passed to an ItemShopcartProductClickListener
 * with the row position captured at bind time: check, add, subtract, typed quantity, open,
 * exchange and delete. setUser has to be called before rows are bound, because convert reads the
 * user without a null check. Sale price type 1 switches quantity display and entry to whole units
 * that are multiplied by the product's minimum number.
 */
package com.syderen.drugshop.adapter;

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
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.ActivityData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.adapter.ItemShopcartExchangeProductAdapter;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * Each row is rebuilt in convert, so every view that a branch may show is first set to a known
 * state before the branch runs.
 */
public class ItemShopcartProductAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {

    /**
     * When this is null, taps are ignored: every forwarding call checks it first.
     */
    private ItemShopcartProductClickListener itemShopcartProductClickListener;

    /**
     * When true, the exchange entry stays hidden even for products whose isHasExchange is true.
     */
    private boolean hideExchange;

    /**
     * The history price shows only when this is true, the product's history price is above 0 and
     * the user's audit type is 1.
     */
    private boolean showHistoryPrice;

    public void setHideExchange(boolean hideExchange) {
        this.hideExchange = hideExchange;
    }

    public void setItemShopcartProductClickListener(ItemShopcartProductClickListener itemShopcartProductClickListener) {
        this.itemShopcartProductClickListener = itemShopcartProductClickListener;
    }

    public void setShowHistoryPrice(boolean showHistoryPrice) {
        this.showHistoryPrice = showHistoryPrice;
    }

    public ItemShopcartProductAdapter(Context context, List<OrderItemBean> dataList) {
        super(context, dataList);
    }

    /**
     * Read in convert for the audit type and the stock region, so a null here fails on the first
     * bind.
     */
    private UserBean user;

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_shopcartproduct;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final OrderItemBean orderItem, final int position) {
        boolean ischeck = getApp().isCheckStock();
        final RelativeLayout productInfoLayout = holder.getView(R.id.productInfoRl);
        LinearLayout exchangeLayout = holder.getView(R.id.shopcartPro_exchangeLy);
        LinearLayout deleteLy = holder.getView(R.id.ll_item_delete);
        // Exchange entry, state picture and activity label start hidden because rows are recycled,
        // and the later branches only ever make them visible.
        exchangeLayout.setVisibility(View.GONE);
        ImageView productImage = holder.getView(R.id.product_pic);
        final ImageView statePic = holder.getView(R.id.productState_pic);
        statePic.setVisibility(View.GONE);
        TextView nameTV = holder.getView(R.id.pro_name);
        final LinearLayout editLayout = holder.getView(R.id.cartNumEdit);
        ImageView subBtn = holder.getView(R.id.pro_sub);
        ImageView addBtn = holder.getView(R.id.pro_add);

        LinearLayout cartPriceLay = holder.getView(R.id.cartPriceLy);
        TextView cartPriceGone = holder.getView(R.id.cartPriceGone);
        PriceTextView priceTV = holder.getView(R.id.pro_price);

        final EditText numTV = holder.getView(R.id.pro_num);


        final CheckBox checkBox = holder.getView(R.id.prochose);
        TextView norms = holder.getView(R.id.shopcartnorms);
        TextView shopcartActivityDes = holder.getView(R.id.shopcartActivityDes);
        shopcartActivityDes.setVisibility(View.GONE);
        TextView shopcartKucunTv = holder.getView(R.id.shopcartKucunTv);
        View bottomLine = holder.getView(R.id.bottomLine);
        // Only the last row drops its divider. With 5 items, position 4 hides the line and
        // positions 0 to 3 show it.
        if (position == getItemCount() - 1)
            bottomLine.setVisibility(View.GONE);
        else
            bottomLine.setVisibility(View.VISIBLE);

        LinearLayout historyPriceLayout = holder.getView(R.id.shopcart_historyPriceLy);

        PriceTextView historyPriceText = holder.getView(R.id.shopcart_historyPrice);
        // Any audit type other than 1 swaps the price block for the cartPriceGone text. The
        // history price check below uses the same condition.
        if (user.getAudittype() != 1) {
            cartPriceLay.setVisibility(View.GONE);
            cartPriceGone.setVisibility(View.VISIBLE);
        } else {
            cartPriceLay.setVisibility(View.VISIBLE);
            cartPriceGone.setVisibility(View.GONE);
        }
        historyPriceLayout.setVisibility(View.GONE);

        // Boolean.parseBoolean returns true only for "true", in any case, so a missing key or any
        // other value leaves the flag false.
        boolean pricecompany = false;
        if (getApp().getAppConfigMapList().containsKey("pricecompany")) {
            pricecompany = Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));
        }
        int priceType = getApp().getSalePriceType();
        final ProductInfoBean productInfo = orderItem.getProduct();
        if(productInfo.isHasExchange() && !hideExchange) exchangeLayout.setVisibility(View.VISIBLE);

        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), productInfo.getFirstProductImageName(), productImage);

        if (productInfo.getHistoryPrice() > 0f && showHistoryPrice && user.getAudittype() == 1) {
            historyPriceText.setPriceText(productInfo.getHistoryPrice());
            historyPriceLayout.setVisibility(View.VISIBLE);
        }

        if(productInfo.getCompanyid() == 15){
            nameTV.setText(productInfo.getSyntheticalName(getApp().getPackshowName(), false));
        }else {
            nameTV.setText(productInfo.getSyntheticalName(getApp().getPackshowName(), true));
        }
        // Same parsing rule as pricecompany. The flag only changes what getGuige returns for the
        // spec line.
        boolean showCommonName = false;
        if (getApp().getAppConfigMapList().containsKey("showCommonName")) {
            showCommonName = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }
        norms.setText(productInfo.getGuige(showCommonName));

        // Tapping the product block forwards the position, the same as a tap on the whole item
        // view.
        productInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemShopcartProductClickListener != null)
                    itemShopcartProductClickListener.OnClickItemViewListener(position);
            }
        });

        // A label needs both a non-null type and a non-zero activity id. DISCOUNT gets a fixed
        // label, FULLREDUCTION gets its description only when that object exists, and any other
        // type leaves the label hidden.
        if (productInfo.getActivitytype() != null && productInfo.getActivityid() != 0) {
            if (productInfo.getActivitytype().equals(ActivityData.DISCOUNT)) {
                shopcartActivityDes.setText("限时特价");
                shopcartActivityDes.setVisibility(View.VISIBLE);
            } else if (productInfo.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
                if (productInfo.getActivityFullreduction() != null) {
                  shopcartActivityDes.setText(productInfo.getActivityFullreduction().getFullDesContent());
                    shopcartActivityDes.setVisibility(View.VISIBLE);
                }
            }
        }

        // The price comes from the app's sale price type at each bind, and is shown with the
        // item's pack norms and the pricecompany flag.
        priceTV.setPriceTextWithCompany(productInfo.getDiscountPrice(getApp().getSalePriceType()), orderItem.getPacknorms(),pricecompany);

        checkBox.setVisibility(View.VISIBLE);

        // With sale price type 1 the box shows showNumber(), otherwise it shows the raw number.
        // The dialog below prefills with the same rule.
        if (getApp().getSalePriceType() == 1)
            numTV.setText("" + orderItem.showNumber());
        else
            numTV.setText("" + orderItem.getNumber());
        // State 0 hides the quantity editor and shows the off-shelf picture. The stock check
        // further down runs later, so its picture wins when both apply. The editor is shown
        // first, as a recycled row may have hidden it.
        editLayout.setVisibility(View.VISIBLE);
        if (productInfo.getState() == 0) {
            editLayout.setVisibility(View.GONE);
            statePic.setImageResource(R.drawable.outstate);
            statePic.setVisibility(View.VISIBLE);
        }
        // This only mirrors getChosed(). A user's toggle is sent to the listener and not written
        // back to the item here.
        checkBox.setChecked(orderItem.getChosed());

        boolean limitStock = false;
        if (getApp().getAppConfigMapList().containsKey("limitStock")){
            limitStock = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }

        // Stock depends on the app's check-stock setting, the limitStock config flag, the user's
        // stock region and the sale price type.
        float stock = productInfo.showStock(getApp().isCheckStock(), limitStock, user.getUseStockRegion(),getApp().getSalePriceType());
        if (!getApp().isHideStock()) {
            // A stock of 10 or less is drawn in the price colour: 10 uses pricecolor and 11 uses
            // black3.
            if (stock > 10)
                shopcartKucunTv.setTextColor(mContext.getResources().getColor(R.color.black3));
            else
                shopcartKucunTv.setTextColor(mContext.getResources().getColor(R.color.pricecolor));
            // The float is joined as is, so a stock of 5 reads "5.0" followed by the product's
            // unit.
            shopcartKucunTv.setText("库存剩余" + stock + productInfo.getCompany());
            shopcartKucunTv.setVisibility(View.VISIBLE);
        } else
            shopcartKucunTv.setVisibility(View.GONE);

        // Out of stock: hide the quantity editor
        if(stock <= 0f){
            // This runs even when the stock text is hidden, so a stock of 0 still removes the
            // quantity editor.
            editLayout.setVisibility(View.GONE);
            statePic.setImageResource(R.drawable.outstock);
            statePic.setVisibility(View.VISIBLE);
        }

        RecyclerView rvExchange = holder.getView(R.id.exchangeOrderitemsRv);
        // A new layout manager and a new nested adapter are made on every bind. A null or empty
        // exchange list hides the nested view.
        if (orderItem.getExchangeItemList() != null &&orderItem.getExchangeItemList().size() >0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rvExchange.setLayoutManager(layoutManager);
            ItemShopcartExchangeProductAdapter adapter = new ItemShopcartExchangeProductAdapter(mContext, orderItem.getExchangeItemList());
            rvExchange.setAdapter(adapter);
            // A nested tap casts the item back to OrderItemBean and forwards it without the outer
            // row's position.
            adapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                @Override
                public void onItemViewClick(Object object, int position) {
                    OrderItemBean orderItem = (OrderItemBean) object;
                    if (itemShopcartProductClickListener != null)
                        itemShopcartProductClickListener.OnClickExchangeProduct(orderItem);
                }
            });
            rvExchange.setVisibility(View.VISIBLE);
        } else
            rvExchange.setVisibility(View.GONE);
        exchangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemShopcartProductClickListener != null)
                    itemShopcartProductClickListener.onClickToExchange(orderItem, position);
            }
        });
        // The click fires after the CheckBox has toggled, so isChecked() gives the new state.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ischeckBox = ((CheckBox) v).isChecked();
                if (itemShopcartProductClickListener != null)
                    itemShopcartProductClickListener.OnCheckListener(ischeckBox, position);
            }
        });
        // Add and subtract only report the position. The listener changes the number and refreshes
        // the row.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemShopcartProductClickListener != null)
                    itemShopcartProductClickListener.OnAddProductNum(position);
            }
        });
        subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemShopcartProductClickListener != null)
                    itemShopcartProductClickListener.OnDecreaseProductNum(position);
            }
        });
        numTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh dialog and input box, prefilled with the current
                // quantity using the same type-1 rule as the row.
                final EditText inputServer = new EditText(mContext);
                inputServer.setBackground(mContext.getDrawable(R.drawable.frame_rectangle_gray));
                inputServer.setFocusable(true);
                inputServer.setGravity(Gravity.CENTER);
                if (getApp().getSalePriceType() == 1)
                    inputServer.setText("" + orderItem.showNumber());
                else
                    inputServer.setText("" + orderItem.getNumber());
                // Type 1 accepts whole numbers only. Other types also allow a decimal point.
                if (getApp().getSalePriceType() == 1)
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                else
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                inputServer.setSelectAllOnFocus(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("请输入数量").setView(inputServer)
                        .setNegativeButton("取消", null);
                // Captured when the dialog opens. Both branches of the confirm handler measure
                // input against this value.
                final float minBuyNumber = productInfo.getMinnumber();
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String text = inputServer.getText().toString();
                        if (TextUtils.isEmpty(text)) {
                            MyToast.show("请输入数量");
                            return;
                        } else if (text.length() > 9) {
                            MyToast.show("您输入的数据过大");
                            return;
                        }
                        if (getApp().getSalePriceType() == 1) {
                            // The typed count is in units of the minimum number: 3 with minnumber
                            // 0.5 gives 1.5 after formatPrice2 before it is sent.
                            int tempNum = Integer.parseInt(text);
                            if (tempNum < 1) {
                                MyToast.show("商品数量不能小于1");
                                return;
                            }
                            if (itemShopcartProductClickListener != null) {
                                float number = CommonUtil.formatPrice2(tempNum * minBuyNumber);
                                itemShopcartProductClickListener.OnModifyProductNum(number, position);
                            }
                        } else {
                            float tempNum;
                            try {
                                tempNum = Float.valueOf(text);
                            } catch (NumberFormatException e) {
                                // The decimal input also takes a lone "."
                                MyToast.show("请输入数量");
                                return;
                            }
                            // In decimal mode the value is compared directly: with minnumber 2, an
                            // entry of 1.5 is refused and 2 is sent unchanged.
                            if (tempNum < minBuyNumber) {
                                MyToast.show("商品数量不能小于" + minBuyNumber);
                                return;
                            }
                            if (itemShopcartProductClickListener != null)
                                itemShopcartProductClickListener.OnModifyProductNum(tempNum, position);
                        }
                    }
                });
                // The input's layout params are read only after show(), once the dialog has placed
                // the view in its frame. That is what the FrameLayout cast relies on.
                builder.show();
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) inputServer.getLayoutParams();
                param.setMargins(50, 40, 50, 20);
                inputServer.setLayoutParams(param);
                // Puts the cursor after the prefilled text.
                inputServer.setSelection(inputServer.getText().length());
            }
        });
        // Delete hands over both the item and its bound position. Removing the item is left to the
        // listener.
        deleteLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemShopcartProductClickListener != null) {
                    itemShopcartProductClickListener.onSlideDeleteProduct(orderItem, position);
                }
            }
        });

    }

    /**
     * The base adapter's whole-row tap goes to the same callback as the product block.
     */
    @Override
    public void itemViewClickListener(OrderItemBean data, int position) {
        if (itemShopcartProductClickListener != null)
            itemShopcartProductClickListener.OnClickItemViewListener(position);
    }

    /**
     * Callbacks for every user action on a cart row. Positions are the values captured when the
     * row was last bound.
     */
    public interface ItemShopcartProductClickListener {
        void OnCheckListener(boolean ischeck, int position);

        void OnModifyProductNum(float number, int position);

        void OnDecreaseProductNum(int position);

        void OnAddProductNum(int position);

        void OnClickItemViewListener(int position);

        void OnClickExchangeProduct(OrderItemBean orderItem);

        void onClickToExchange(OrderItemBean orderItem, int position);

        public void onSlideDeleteProduct(OrderItemBean orderItem, int position);
    }
}
