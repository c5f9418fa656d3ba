/*
 * Binds ProductInfoBean rows of a RecyclerView in one of two layouts, a list or a grid, chosen by
 * showType; convert sends each row to updateLineProductLayout or updateGridProductLayout. Each
 * bind first hides the optional badges of the recycled row. It then shows labels, prices, stock
 * and frames based on the product, its discount or full-reduction activity, the current user and
 * the app settings read through getApp(). Cart buttons and the quantity dialog go through
 * ShopCartService behind a loading dialog and write the returned quantity back into the product.
 * They then call ItemProductShowListener.updateItemNotifyItem so the host can refresh the row.
 * Setters such as setUser and setShowType only store values, so they take effect on rows bound
 * after the call.
 */
package com.app.qixin.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.base.callback.CartCallBack;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.tool.FloatUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.GlideRoundTransform;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.ActivityData;
import com.app.qixin.data.ActivityDiscount;
import com.app.qixin.data.ActivityFullreduction;
import com.app.qixin.data.ActivityFullreductionInterval;
import com.app.qixin.data.ActivityIntegral;
import com.app.qixin.data.AddCartData;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.service.ShopCartService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from the base adapter's list (getmDatas). The fields below are display switches that
 * are read on every bind, so changing one affects rows bound afterwards, not rows already on
 * screen.
 */
public class ItemProductShowViewAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * These are the two values of showType. The same number is returned as the view type, so list
     * holders and grid holders are never recycled into each other.
     */
    public static final int ITEM_LINERLAYOUT_SHOW = 0;
    public static final int ITEM_GRIDLAYOUT_SHOW = 1;
    /**
     * Defaults to the grid. getLayoutResourseId, getItemViewType and convert all read this field,
     * so all three pick the same layout for a row.
     */
    private int showType = ITEM_GRIDLAYOUT_SHOW;
    /**
     * Every grid bind overwrites this with that row's position, so it holds the position of the
     * grid row bound most recently. List binds leave it untouched.
     */
    private int scorllPosition;
    /**
     * The points line appears only when this is true and storeIntegral is non-null. Its text is
     * built from storeIntegral's getFullprice and getFullnumber.
     */
    private boolean showJifen;//积分赠送
    private ActivityIntegral storeIntegral;//门店活动
    /**
     * Besides gating the hot icon in grid rows, the negation of this flag is passed to
     * ShopCartService by the plus and minus buttons.
     */
    public boolean isHomeShow;//是否需要展示小红点
    /**
     * A null user, or one whose getAudittype() returns -5, gets a toast instead of any cart
     * action. A null user also hides the stock figure and the out-of-stock icon.
     */
    UserBean user;
    /**
     * When false, rows show priceGone in place of the price block, and grid rows skip the discount
     * and full-reduction labels.
     */
    boolean isShowPrice = true;
    boolean isShowscqy = false;
    /**
     * When false, the add-cart block is hidden in both layouts.
     */
    boolean isSupportBuy = true;
    /**
     * Passed unchanged to addProductCart and updateProductNumber by the buttons. The quantity
     * dialog path sends 0 in its place.
     */
    private int bussinessType = 0;
    private ItemProductShowListener itemProductShowListener;

    /**
     * Grid rows only: when set, the cart block is hidden even if isSupportBuy is true. List rows
     * ignore it.
     */
    boolean hidehomeaddcart;

    public ItemProductShowViewAdapter(Context context) {
        super(context, null);
    }

    public ItemProductShowViewAdapter(Context context, List<ProductInfoBean> productList) {
        super(context, productList);
    }

    /**
     * Installs a fresh empty ArrayList through setmDatas. This becomes the list that addNewData
     * appends to.
     */
    public void initData() {
        setmDatas(new ArrayList<ProductInfoBean>());
    }

    /**
     * Appends to the current list and notifies only the new range. For example, 20 existing items
     * plus 10 new ones report an insert of 10 starting at position 20, so rows already shown are
     * not rebound.
     */
    public void addNewData(List<ProductInfoBean> products) {
        int oldSize = getmDatas().size();
        getmDatas().addAll(products);
        notifyItemRangeInserted(oldSize, products.size());
    }

    public void setShowJifen(boolean showJifen) {
        this.showJifen = showJifen;
    }

    public void setStoreIntegral(ActivityIntegral storeIntegral) {
        this.storeIntegral = storeIntegral;
    }

    public void setHomeShow(boolean homeShow) {
        isHomeShow = homeShow;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setBussinessType(int bussinessType) {
        this.bussinessType = bussinessType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setShowPrice(boolean showPrice) {
        isShowPrice = showPrice;
    }

    public void setShowscqy(boolean showscqy) {
        isShowscqy = showscqy;
    }

    public void setSupportBuy(boolean supportBuy) {
        isSupportBuy = supportBuy;
    }

    public void setHidehomeaddcart(boolean hidehomeaddcart) {
        this.hidehomeaddcart = hidehomeaddcart;
    }

    public ItemProductShowListener getItemProductShowListener() {
        return itemProductShowListener;
    }

    public void setItemProductShowListener(ItemProductShowListener itemProductShowListener) {
        this.itemProductShowListener = itemProductShowListener;
    }

    /**
     * Reads showType at call time, so it must agree with getItemViewType. Constant 0 picks the
     * list layout, and any other value picks the grid layout.
     */
    @Override
    protected int getLayoutResourseId() {
        if(showType == ITEM_LINERLAYOUT_SHOW){
            return R.layout.item_product_line;
        }
        return  R.layout.item_product_grid;
    }

    /**
     * Every row reports the same type. Switching showType therefore changes the type for the whole
     * list, which keeps old-layout holders from being reused for the new layout.
     */
    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    /**
     * The host's hooks. updateItemNotifyItem is how this adapter asks for a row refresh after a
     * cart change, because the adapter itself never calls notifyItemChanged. onItemViewClick
     * receives taps on a product's image or name area.
     */
    public interface ItemProductShowListener {
        void updateItemNotifyItem(int position);

        void onItemViewClick(ProductInfoBean productInfo, int position);

    }

    public int getScorllPosition() {
        return scorllPosition;
    }

    /**
     * Both branches re-create every click listener with the current position. Callbacks therefore
     * report the position the row had when it was last bound.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean productInfoBean, int position) {

        if (showType == ITEM_LINERLAYOUT_SHOW){
            updateLineProductLayout(holder, productInfoBean, position);
        }else{
            updateGridProductLayout(holder, productInfoBean, position);
        }
    }

    /**
     * Sends an absolute quantity for a cart line, which may be 0; the minus buttons use it. On
     * success, the number from AddCartData's cart order item is written to the item found at
     * position in the adapter list. The list must not shift while the request runs. Every callback
     * closes the loading dialog opened here.
     */
    private void modifyCartNumber(ProductInfoBean productInfoBean,float number,int position){
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        ShopCartService.getInstance().updateProductNumber(user, productInfoBean, number, bussinessType,!isHomeShow, new CartCallBack() {
            @Override
            public void success(AddCartData addCartData) {
                getmDatas().get(position).setCartNumber(addCartData.getCartOrderitem().getNumber());
                if (itemProductShowListener != null){
                    itemProductShowListener.updateItemNotifyItem(position);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void failed(String resMesage, String errorData) {
                Toast.makeText(mContext, resMesage, Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(String error) {
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    /**
     * Used by the quantity dialogs. It passes 0 and 0 where the plus buttons pass bussinessType
     * and 0, and always passes true where they pass !isHomeShow. Success writes the cart order
     * item's number back to the item at position and asks the listener to refresh.
     */
    private void addCartNumber(ProductInfoBean product,float number,int position){
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        ShopCartService.getInstance().addProductCart(user, product, number, 0, 0,true, new CartCallBack() {
            @Override
            public void success(AddCartData addCartData) {
                getmDatas().get(position).setCartNumber(addCartData.getCartOrderitem().getNumber());
                if (itemProductShowListener != null){
                    itemProductShowListener.updateItemNotifyItem(position);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void failed(String resMesage, String errorData) {
                // A message containing both 库存 and 只剩 is replaced by a toast built from
                // product.showStock, using the same settings the stock line uses, so the figure
                // matches what the row shows. Any other message is shown as sent. This reads
                // user.getUseStockRegion(), and the dialogs that lead here have already required a
                // user.
                if (resMesage.contains("库存") && resMesage.contains("只剩")){
                    //获取当前区域库存量
                    boolean limitStock = false;
                    // Boolean.parseBoolean yields true only for the text "true" in any letter
                    // case. A missing key, null or any other value leaves limitStock false.
                    if (getApp().getAppConfigMapList().containsKey("limitStock")){
                        limitStock = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
                    }
                    float stocknumber = product.showStock(getApp().getBasicCompanyID(),getApp().isCheckStock(),limitStock,user.getUseStockRegion(),getApp().getSalePriceType());
                    Toast.makeText(mContext, "该商品库存只剩"+stocknumber, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mContext, resMesage, Toast.LENGTH_SHORT).show();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(String error) {
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    /**
     * Binds one grid cell in a fixed order. It resets optional views, then fills the hot icon,
     * cart block and count, wires the click listeners, sizes the image, and sets the activity
     * labels. After that come the frame, the points or grade line, the double-points badge, the
     * price, the stock and the price visibility. Later steps read visibilities set by earlier
     * ones, so reordering the steps changes what is shown.
     */
    private void updateGridProductLayout(BaseRecyclerViewHolder holder, ProductInfoBean productInfoBean, int position){

        this.scorllPosition = position;
        ImageView productHoticon = holder.getView(R.id.productHoticon);
        RelativeLayout productImageRl = holder.getView(R.id.productImageRl);
        ImageView productImage = holder.getView(R.id.gridProduct_img);
        ImageView productOutStock = holder.getView(R.id.productOutStock);
        // Recycled holders keep whatever the previous product showed. Each optional view is
        // therefore set GONE here and turned back on only by the checks below; without this, a
        // badge from another product would linger.
        productOutStock.setVisibility(View.GONE);
        //积分 折扣  左上角标识 图片+特价提示 商品信息 加车信息
        LinearLayout jifenDesLy = holder.getView(R.id.jifenDesLy);
        TextView jifenDesTv = holder.getView(R.id.jifenDesTv);
        jifenDesLy.setVisibility(View.GONE);
        TextView manjianpLabel = holder.getView(R.id.manjianpLabel);
        manjianpLabel.setVisibility(View.GONE);
        ImageView tjLabel = holder.getView(R.id.tjLabel);
        tjLabel.setVisibility(View.GONE);
        LinearLayout proTejiaShowLy = holder.getView(R.id.proTejiaShowLy);
        TextView discountTitleTv = holder.getView(R.id.discountTitleTv);
        TextView discountZkTv = holder.getView(R.id.discountZk);
        proTejiaShowLy.setVisibility(View.GONE);
        //药品等级
        LinearLayout ypdjLy = holder.getView(R.id.ypdjLy);
        TextView ypdjTv = holder.getView(R.id.ypdjTv);
        ypdjLy.setVisibility(View.GONE);
        TextView gridProductName = holder.getView(R.id.gridProduct_name);

        //包含有效期的则展示有效期
        LinearLayout pDateLy = holder.getView(R.id.pDateLy);
        TextView pdateTv = holder.getView(R.id.pdateTv);
        // Both the app-wide flag and a non-empty expiration date are needed; otherwise the date
        // row is hidden.
        if (getApp().isShowExpirationdate() && !TextUtils.isEmpty(productInfoBean.getExpirationdate())) {
            pdateTv.setText(productInfoBean.getExpirationdate());
            pDateLy.setVisibility(View.VISIBLE);
        }else{
            pDateLy.setVisibility(View.GONE);
        }

        //秒杀标签
        ImageView mainMiaoshaIcon = holder.getView(R.id.mainMiaoshaIcon);
        mainMiaoshaIcon.setVisibility(View.GONE);
        //生产企业
        TextView showscqyTv = holder.getView(R.id.showscqyTv);
        showscqyTv.setVisibility(View.GONE);
        //价格标签
        PriceTextView gridPrice = holder.getView(R.id.gridProduct_price);
        TextView productStockNum = holder.getView(R.id.gridProductStockNum);

        ImageView clockIcon = holder.getView(R.id.clockIcom);
        TextView msdjTv = holder.getView(R.id.msdjTv);
        clockIcon.setVisibility(View.GONE);
        msdjTv.setVisibility(View.GONE);
        LinearLayout leftContentLy = holder.getView(R.id.leftContentLy);
        leftContentLy.setVisibility(View.GONE);
        LinearLayout priceLy = holder.getView(R.id.gridProduct_priceLy);
        TextView priceGone = holder.getView(R.id.priceGone);
        priceGone.setVisibility(View.GONE);
        TextView product_miaoshaPrice =  holder.getView(R.id.product_miaoshaPrice);
        TextView discountLabel =  holder.getView(R.id.discountLabel);
        discountLabel.setVisibility(View.GONE);
        product_miaoshaPrice.setVisibility(View.GONE);
        //加减车
        ImageView cart_reduce = holder.getView(R.id.cart_reduce);
        cart_reduce.setVisibility(View.GONE);
        EditText cartnumberEt = holder.getView(R.id.cartnumberEt);
        ImageView cart_add = holder.getView(R.id.cart_add);
        LinearLayout cartAddLy = holder.getView(R.id.cartAddLy);
        ImageView productFrame = holder.getView(R.id.productFrame);
        productFrame.setVisibility(View.GONE);
        //设置相框图片
        String productframepic = productInfoBean.getProductframepic();

        //判断所属平台
        if(getApp().getBasicCompanyID() == 1){
            //云平台 根据公版热销标识显示
            if (isHomeShow && productInfoBean.getPubmaintype() >= 1){
                productHoticon.setVisibility(View.VISIBLE);
            }else{
                productHoticon.setVisibility(View.GONE);
            }
        }else{
            //店铺 根据本店热销标识显示
            if (isHomeShow && productInfoBean.getMaintype() >= 1){
                productHoticon.setVisibility(View.VISIBLE);
            }else{
                productHoticon.setVisibility(View.GONE);
            }
        }
        // hidehomeaddcart is checked first and wins. isSupportBuy decides only when it is false.
        if (hidehomeaddcart){
            cartAddLy.setVisibility(View.GONE);
        }else{
            if (isSupportBuy){
                cartAddLy.setVisibility(View.VISIBLE);
            }else{
                cartAddLy.setVisibility(View.GONE);
            }
        }


        //加车
        int numberType = getApp().getSalePriceType();
        // Sale price type 1 shows getCartShowNumber as a whole count. Other types print the float
        // cart number, so a quantity of 2 appears as "2.0". With nothing in the cart, the minus
        // button and the count field are hidden, leaving only the plus button.
        if (numberType == 1){
            int cartShowNumber = productInfoBean.getCartShowNumber();
            if (cartShowNumber > 0) {
                cartnumberEt.setText(cartShowNumber+"");
                cart_reduce.setVisibility(View.VISIBLE);
                cartnumberEt.setVisibility(View.VISIBLE);
            } else {
                cartnumberEt.setText("");
                cart_reduce.setVisibility(View.GONE);
                cartnumberEt.setVisibility(View.GONE);
            }
        }else{
            float productNumber = productInfoBean.getCartNumber();
            if (productNumber > 0) {
                cartnumberEt.setText(productNumber+"");
                cart_reduce.setVisibility(View.VISIBLE);
                cartnumberEt.setVisibility(View.VISIBLE);
            } else {
                cartnumberEt.setText("");
                cart_reduce.setVisibility(View.GONE);
                cartnumberEt.setVisibility(View.GONE);
            }
        }



        //生产企业
        if (isShowscqy){
            showscqyTv.setText(productInfoBean.getProductioncompany());
            showscqyTv.setVisibility(View.VISIBLE);
        }

        // Computed once here and used later for both the out-of-stock icon and the stock line.
        boolean limitStock = false;
        if (getApp().getAppConfigMapList().containsKey("limitStock")){
            limitStock = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }


        //设置商品数据
        //商品图标点击
        productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Image and name taps both pass the product and its bound position to the
                    // listener. With no listener set, they do nothing.
                    if (itemProductShowListener != null){
                        itemProductShowListener.onItemViewClick(productInfoBean,position);
                    }

                }
        });
            //商品名称点击
        gridProductName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemProductShowListener != null){
                    itemProductShowListener.onItemViewClick(productInfoBean,position);
                }
            }
        });
            //减车
        cart_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断一下购物车中的数量，根据数量显示购车标识
                float number = productInfoBean.getCartNumber();
                float minNumber = productInfoBean.getMinnumber();
                // A cart number of 0 means the product is not in the cart, so the tap is ignored
                // without a request.
                if (number == 0){
                    return;
                }
                float productNumber = 0f;
                // A quantity at or below the minimum purchase drops straight to 0, which removes
                // the line. Only above the minimum is ShopCartService.reduceCartNumber asked for
                // the lower quantity. For example, a cart of 10 with a minimum of 10 sends 0.
                if (number > minNumber){
                    productNumber = ShopCartService.getInstance().reduceCartNumber(number, minNumber);
                }
                // The grid row shows the new count before the server answers. On success,
                // modifyCartNumber replaces it with the number the server returns.
                productInfoBean.setCartNumber(productNumber);
                if (itemProductShowListener != null){
                    itemProductShowListener.updateItemNotifyItem(position);
                }
                modifyCartNumber(productInfoBean, productNumber, position);
            }
        });
            //修改数量
        cartnumberEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing user and a user whose getAudittype() is -5 get different toasts here,
                // while the plus button shows the login toast for both.
                if (user == null){
                    Toast.makeText(mContext, "获取用户信息出错", Toast.LENGTH_SHORT).show();
                }else{
                    if (user.getAudittype() == -5){
                        Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    }else{
                        // The dialog field starts with the row's current count text. It accepts
                        // only digits for sale price type 1, and digits with a decimal point
                        // otherwise, matching the parsing below.
                        final EditText inputServer = new EditText(mContext);
                        inputServer.setBackground(mContext.getDrawable(R.drawable.frame_rectangle_gray));
                        inputServer.setFocusable(true);
                        inputServer.setGravity(Gravity.CENTER);
                        inputServer.setText(cartnumberEt.getText());
                        if (getApp().getSalePriceType() == 1){
                            inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }else{
                            inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }


                        inputServer.setSelectAllOnFocus(true);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("请输入数量").setView(inputServer).setNegativeButton("取消", null);
                        // Captured when the dialog opens. It is the multiplier for whole-count
                        // input and the lower bound for decimal input.
                        float newNumber = productInfoBean.getMinnumber();
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String input = inputServer.getText().toString();
                                // An empty field and a lone decimal point are refused before
                                // parsing, because Float.valueOf(".") would throw
                                // NumberFormatException.
                                if (TextUtils.isEmpty(input) || ".".equals(input)){
                                    MyToast.show("请输入数量");
                                }else{
                                    // At most nine characters pass, so whole-count input is at
                                    // most 999999999, which fits in an int for Integer.parseInt.
                                    if (input.length()>9){
                                        MyToast.show("您输入的数据过大");
                                    }else{
                                        float number = 0f;
                                        if (getApp().getSalePriceType() == 1){
                                            // Type 1 input counts multiples of the minimum
                                            // purchase. Entering 3 with a minnumber of 10 sends 3
                                            // × 10 = 30, passed through CommonUtil.formatScale2F.
                                            // Entering 0 is refused.
                                            int intumber = Integer.parseInt(input);
                                            if (intumber < 1){
                                                MyToast.show("商品数量不能小于1");
                                                return;
                                            }
                                            number = CommonUtil.formatScale2F(intumber * newNumber);
                                            addCartNumber(productInfoBean,number,position);
                                        }else{
                                            // Other types take the typed value as the quantity
                                            // itself, and it must be at least minnumber. Entering
                                            // 2.5 with a minnumber of 5 is refused with a toast
                                            // that ends in 5.0.
                                            number = Float.valueOf(input);
                                            //增加判断最小量
                                            if (number < newNumber){
                                                MyToast.show("商品数量不能小于"+newNumber);
                                                return;
                                            }
                                            addCartNumber(productInfoBean,number,position);
                                        }
                                    }
                                }
                            }
                        });
                        // show() attaches the field to the dialog's layout, so its layout params
                        // are read afterwards. The cast expects the dialog to hold the view in a
                        // FrameLayout, and the margins are in pixels.
                        builder.show();
                        FrameLayout.LayoutParams params =(FrameLayout.LayoutParams) inputServer.getLayoutParams();
                        params.setMargins(50,40,50,20);
                        inputServer.setLayoutParams(params);
                        // Puts the cursor after the pre-filled count.
                        inputServer.setSelection(inputServer.getText().length());
                    }
                }

            }
        });
            //加车
        cart_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the dialog path, this sends bussinessType and !isHomeShow, and it reads
                // the new quantity with itemNumber() rather than getCartOrderitem().getNumber().
                if (user == null || user.getAudittype() == -5){
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                }else{
                    float cartNumber = productInfoBean.getCartNumber();
                    float minBuyNumber = productInfoBean.getMinnumber();
                    // ShopCartService.addCartNumber derives the quantity to send from the current
                    // cart number and the minimum purchase. That result, not a fixed step, is what
                    // addProductCart receives.
                    float productNumber = ShopCartService.getInstance().addCartNumber(cartNumber, minBuyNumber);
                    LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                    ShopCartService.getInstance().addProductCart(user, productInfoBean, productNumber, bussinessType,0,!isHomeShow, new CartCallBack() {
                        @Override
                        public void success(AddCartData addCartData) {
                            Logger.e("position==="+position);
                            Logger.e("getmDatas.size==="+getmDatas().size());
                            // The product captured at bind time is updated, not the list entry at
                            // position, and the listener is then asked to redraw that position.
                            productInfoBean.setCartNumber(addCartData.itemNumber());
                            if (itemProductShowListener != null){
                                itemProductShowListener.updateItemNotifyItem(position);
                            }
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }

                        @Override
                        public void failed(String resMesage, String errorData) {
                            // As in the line layout: a non-empty errorData is the quantity the
                            // cart actually holds, written back so the row shows it.
                            if ((resMesage.contains("库存") || resMesage.contains("限购"))) {
                                if (!TextUtils.isEmpty(errorData)){
                                    productInfoBean.setCartNumber(Float.parseFloat(errorData));
                                    if (itemProductShowListener != null){
                                        itemProductShowListener.updateItemNotifyItem(position);
                                    }
                                }
                            }
                            // The server text is shown on every failure, including after errorData
                            // has corrected the count.
                            MyToast.show(resMesage);
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }

                        @Override
                        public void error(String error) {
                            MyToast.show(error);
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                }
            }
        });

        TextView manjianTv = holder.getView(R.id.manjianTv);
        // The full-reduction text is hidden here. The points check further down reads this
        // visibility, so the reset must come before the activity step.
        manjianTv.setVisibility(View.GONE);


        //满减满折标签
        RelativeLayout mzPriceRl = holder.getView(R.id.mzPriceRl);
        // The estimated-price tag, the title, and the bottom full-reduction views all start hidden
        // and are shown only by the activity and frame steps.
        mzPriceRl.setVisibility(View.GONE);
        PriceTextView mzPriceTv = holder.getView(R.id.mzPriceTv);
        TextView mzIconTv = holder.getView(R.id.mzIcon);
        //满减赠送标识
        TextView fullTitleTv = holder.getView(R.id.fullTitleTv);
        fullTitleTv.setVisibility(View.GONE);
        ImageView fullBottomBg = holder.getView(R.id.fullBottomBg);
        fullBottomBg.setVisibility(View.GONE);
        LinearLayout fullBottomLy = holder.getView(R.id.fullBottomLy);
        fullBottomLy.setVisibility(View.GONE);
        PriceTextView fullPriceTv = holder.getView(R.id.fullPrice);
        TextView fullDesTv = holder.getView(R.id.fullDesTv);

        //积分翻倍标识
        ImageView doubleJifenImg = holder.getView(R.id.doubleJifenImg);
        ImageView doubleJifenImg_margin40 = holder.getView(R.id.doubleJifenImg_margin40);
        //默认不显示标识
        doubleJifenImg.setVisibility(View.GONE);
        doubleJifenImg_margin40.setVisibility(View.GONE);
        //固定商品图片的大小
        productImageRl.post(new Runnable() {
            @Override
            public void run() {

                int width = productImageRl.getWidth();

                ViewGroup.LayoutParams params = productImageRl.getLayoutParams();
                // Products with company id 13 get 20dp of padding with double that at the bottom.
                // All others get 5dp on every side.
                if (productInfoBean.getCompanyid() == 13){
                    int productPadding = DensityUtil.dp2px(mContext,20);
                    productImage.setPadding(productPadding, productPadding, productPadding, productPadding * 2);
                }else{
                    int productPadding = DensityUtil.dp2px(mContext,5);
                    productImage.setPadding(productPadding, productPadding, productPadding, productPadding);
                }
                // The image box is made 1.2 times as tall as it is wide; for example, a width of
                // 300px gives a height of 360px.
                params.height = (int) (width * 1.2);
                productImageRl.setLayoutParams(params);
                // The out-of-stock overlay receives the same LayoutParams object, so it covers the
                // image box at the same height.
                productOutStock.setLayoutParams(params);
            }
        });

        // 设置商品的缺货图标
        if (user != null){
            boolean isCheckStock = getApp().isCheckStock();
            //获取当前区域库存量
            float storeStockNumber = productInfoBean.getRegionStock(getApp().getBasicCompanyID(), isCheckStock, limitStock, user.getUseStockRegion());
            if (storeStockNumber <= 0) {
                productOutStock.setVisibility(View.VISIBLE);
            }
        }

        // An empty image name loads the bundled default drawable. Otherwise the image is fetched
        // from the app server's product folder with full disk caching.
        if (TextUtils.isEmpty(productInfoBean.getFirstProductImageName())) {
            Glide.with(mContext).load(R.drawable.productdefaults).into(productImage);
        } else {
            GlideRoundTransform mRoundTransform = new GlideRoundTransform(mContext, 10);
            mRoundTransform.setExceptCorner(false, false, true, true);
            String url = getApp().getAppServerUrl() + "product/" + productInfoBean.getFirstProductImageName();
            Glide.with(mContext).
                    load(url).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The default image is set directly on failure. Returning false still
                            // lets Glide apply the error drawable declared below.
                            productImage.setImageResource(R.drawable.productdefaults);
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .error(R.drawable.productdefaults)
                    .into(productImage);
        }
        //根据公司类型处理
        if (productInfoBean.getCompanyid() == 15) {
            String pname = productInfoBean.getSyntheticalName(getApp().getPackshowName(), false, getApp().isShowCommonName(), true);
            gridProductName.setText(pname);
        } else {
            String pname = productInfoBean.getSyntheticalName(getApp().getPackshowName(), true, getApp().isShowCommonName(), true);
            gridProductName.setText(pname);
        }
        //折后价格
        float discountPrice = productInfoBean.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber());
        boolean isPricecompany = false;
        // Only sale price type 0 with the app's isPricecompany setting appends the product's
        // getCompany() text to the price and the stock line.
        if(getApp().getSalePriceType() == 0 && getApp().isPricecompany()){
            isPricecompany = true;
        }
        //左侧标签价格
        product_miaoshaPrice.setText("¥" + discountPrice);
        boolean isSetActivity = false;
        //判断是否进行折扣或满减活动
        if (productInfoBean.getActivitytype() != null && productInfoBean.getActivityid() != 0) {
            if (productInfoBean.getActivitytype().equals(ActivityData.DISCOUNT)) {//折扣
                ActivityDiscount activityDiscount = productInfoBean.getActivityDiscount();
                if (activityDiscount == null) {
                    //未获取到折扣活动
                } else {
                    float promotePrice = productInfoBean.getPromoteprice(getApp().getSalePriceType(), getApp().getScalenumber());
                    if (isShowPrice && productInfoBean.getPromoteprice(getApp().getSalePriceType(), getApp().getScalenumber()) != ProductInfoBean.NO_PROMOTEPRICE) {// 888888f表示  不显示特价
                        // getMaindiscount() == 1 shows the 秒杀 icon with the clock. Any other value
                        // shows the 特价 block with the activity name and a detail line, and hides
                        // the clock.
                        if (productInfoBean.getMaindiscount() == 1){
                            mainMiaoshaIcon.setVisibility(View.VISIBLE);
                            clockIcon.setVisibility(View.VISIBLE);
                            msdjTv.setVisibility(View.VISIBLE);
                        }else{
                            discountTitleTv.setText(activityDiscount.getActivityname());
                            if (activityDiscount.getAdtype().equals("byDiscount")){
                                // byDiscount converts the factor to the ten-point form: a discount
                                // of 0.85 becomes 8.5 after formatting with
                                // CommonUtil.formatScale2.
                                discountZkTv.setText("立享"+CommonUtil.formatScale2(activityDiscount.getDiscount()*10)+"折");
                            }else if (activityDiscount.getAdtype().equals("byPrice")){
                                // byPrice states the saving only when it is above 2. For example,
                                // a promote price of 15 and a discount price of 12 give 3, shown
                                // as a 直降 amount; a saving of 1.5, or no saving at all, shows the
                                // generic text.
                                if (promotePrice > discountPrice){
                                    float saveMoneyF = promotePrice - discountPrice;
                                    //价格差大于2元的才显示直降多少元
                                    if (saveMoneyF > 2){
                                        discountZkTv.setText("直降"+CommonUtil.formatScale2(saveMoneyF)+"元");
                                    }else{
                                        discountZkTv.setText("优惠好价疯抢中");
                                    }
                                }else{
                                    discountZkTv.setText("优惠好价疯抢中");
                                }
                            }

                            tjLabel.setVisibility(View.VISIBLE);
                            proTejiaShowLy.setVisibility(View.VISIBLE);
                            clockIcon.setVisibility(View.GONE);
                            msdjTv.setVisibility(View.GONE);
                        }

                    }

                    manjianTv.setVisibility(View.GONE);

                    // The flag is set whenever a discount activity object exists, even when
                    // isShowPrice or the no-promote-price marker hid its labels. The frame step
                    // reads this flag.
                    isSetActivity = true;
                }
            }else if (productInfoBean.getActivitytype().equals(ActivityData.FULLREDUCTION)) {//满减
                ActivityFullreduction activityFullreduction = productInfoBean.getActivityFullreduction();
                // A missing activity, hidden prices, or the no-promote-price marker all skip the
                // full-reduction labels, and isSetActivity then stays false.
                if (activityFullreduction == null || !isShowPrice || productInfoBean.getPromoteprice(getApp().getSalePriceType(), getApp().getScalenumber()) == ProductInfoBean.NO_PROMOTEPRICE) {// 888888f表示  不显示特价
                    //不显示特价的商品不显示满减
                } else {
                    String desContent = "";
                    float zhekou = 0f;
                    // Tier texts are joined with single spaces, so two tiers give "A B". A single
                    // tier gets the red frame and padding, while several tiers get no background.
                    if (activityFullreduction.getFulldesContentList() != null && activityFullreduction.getFulldesContentList().size()>0){
                        for (int i = 0; i < activityFullreduction.getFulldesContentList().size(); i++) {
                            String desTx = activityFullreduction.getFulldesContentList().get(i);
                            if (i < activityFullreduction.getFulldesContentList().size()-1){
                                desTx += " ";
                            }
                            desContent += desTx;
                        }
                        if (activityFullreduction.getFulldesContentList().size() <=1){
                            manjianTv.setBackground(mContext.getDrawable(R.drawable.frame_red));
                            manjianTv.setPadding(8, 3, 8, 3);
                        }else{
                            manjianTv.setBackground(null);
                        }
                        // The deepest discount (smallest factor) of the intervals is shown.
                        for (ActivityFullreductionInterval interv :activityFullreduction.getAfilist()){
                            // The deepest discount wins. Factors 0.9 and 0.8 give 9.0 and then
                            // 8.0, so 8.0 is kept; zhekou stays 0 only until the first interval
                            // sets it.
                            if (zhekou == 0f || FloatUtil.mul(interv.getFulldiscount(),10f) < zhekou){
                                zhekou = FloatUtil.mul(interv.getFulldiscount(),10f);
                            }
                        }

                    }else{
                        desContent = activityFullreduction.getFulldesContent();
                        manjianTv.setBackground(mContext.getDrawable(R.drawable.frame_red));
                        manjianTv.setPadding(8, 3, 8, 3);
                        // Without tier texts, the single description and the activity's own factor
                        // are used; for example, 0.9 gives 9.0.
                        zhekou= FloatUtil.mul(activityFullreduction.getFulldiscount(),10f);
                    }

                    manjianTv.setText(desContent);
                    manjianTv.setVisibility(View.VISIBLE);

                    //设置活动满折标签
                    if (activityFullreduction.getBytype() == 1){//按折扣
                        // The estimated price is discountPrice × fulldiscount; for example, 100 ×
                        // 0.8 gives 80, formatted by CommonUtil.formatPriceOne. The 折预估价 text is
                        // written only when zhekou is above 0.
                        mzPriceTv.setPriceText(CommonUtil.formatPriceOne(FloatUtil.mul(discountPrice,activityFullreduction.getFulldiscount())));
                        if (zhekou > 0){
                            mzIconTv.setText(zhekou+"折预估价");
                        }
                        mzPriceRl.setVisibility(View.VISIBLE);
                    }else{//按金额不显示
                        mzPriceRl.setVisibility(View.GONE);
                    }


                    // Activities with company id 1 get the 跨店 labels. Others get the single
                    // character 满. Aftype values other than BYAMOUNT and BYNUMBER leave the label
                    // hidden.
                    if (activityFullreduction.getAftype().equals(ActivityFullreduction.BYAMOUNT)){
                        if (activityFullreduction.getCompanyid() == 1){
                            manjianpLabel.setText("跨店满减");
                        }else{
                            manjianpLabel.setText("满");
                        }
                        manjianpLabel.setVisibility(View.VISIBLE);
                    }else if (activityFullreduction.getAftype().equals(ActivityFullreduction.BYNUMBER)){
                        if (activityFullreduction.getCompanyid() == 1){
                            manjianpLabel.setText("跨店满折");
                        }else{
                            manjianpLabel.setText("满");
                        }
                        manjianpLabel.setVisibility(View.VISIBLE);
                    }

                    isSetActivity = true;
                }
            }
        }


        //设置相框图片
        if (TextUtils.isEmpty(productframepic)) {
            //判断是否为需要显示活动和满折
            if (isSetActivity && productInfoBean.getHideframe() == 0){// 未隐藏商品相框
                // 判断如果没有设置相框，那么我们就使用默认的相框,判断是否是满减，还是折扣，一种设置为活动相框
                if (productInfoBean.getActivityDiscount() != null){
                    // With no product frame picture, a frame appears only for a row with an
                    // activity and getHideframe() == 0. A discount activity uses the activityframe
                    // drawable and shows the 特价 tag with the price in the left label.
                    Glide.with(mContext).load(R.drawable.activityframe).into(productFrame);
                    //设置活动商品左侧标签
                    discountLabel.setText("特价");
                    discountLabel.setVisibility(View.VISIBLE);

                    product_miaoshaPrice.setVisibility(View.VISIBLE);
                    leftContentLy.setVisibility(View.VISIBLE);
                }else{
                    // Without a discount activity, the defaultframe drawable is used and the
                    // bottom full-reduction block replaces the left label.
                    Glide.with(mContext).load(R.drawable.defaultframe).into(productFrame);
                    leftContentLy.setVisibility(View.GONE);
                    //判断是否使用默认满减满折标签
                    ActivityFullreduction activityFullreduction = productInfoBean.getActivityFullreduction();
                    if (activityFullreduction != null){
                        fullTitleTv.setText(activityFullreduction.getActivityname());
                        if (activityFullreduction.getBytype() == 1){//按折扣
                            // By discount, the bottom price is discountPrice × fulldiscount, using
                            // the same figure as the estimated-price tag.
                            fullPriceTv.setPriceText(CommonUtil.formatPriceOne(FloatUtil.mul(discountPrice,activityFullreduction.getFulldiscount())));
                        }else{//按金额
                            // By amount, the price is scaled by (fullprice − reduceamount) /
                            // fullprice, computed with FloatUtil.divide(…, 2, 1). For example, 200
                            // − 20 over 200 gives 0.9, so a price of 100 shows as 90.
                            fullPriceTv.setPriceText(CommonUtil.formatPriceOne(FloatUtil.mul(discountPrice,FloatUtil.divide(activityFullreduction.getFullprice()-activityFullreduction.getReduceamount(),activityFullreduction.getFullprice(),2,1))));
                        }
                        if (activityFullreduction.getFulldesContentList() != null && activityFullreduction.getFulldesContentList().size()>0){
                            // With tier texts, only the last tier is shown at the bottom.
                            // Otherwise the single description is shown.
                            fullDesTv.setText(activityFullreduction.getFulldesContentList().get(activityFullreduction.getFulldesContentList().size()-1));
                        }else{
                            fullDesTv.setText(activityFullreduction.getFulldesContent());
                        }

                    }
                    // These three views become visible whenever this branch runs. fullTitleTv's
                    // visibility later decides which double-points badge is used.
                    fullTitleTv.setVisibility(View.VISIBLE);
                    fullBottomBg.setVisibility(View.VISIBLE);
                    fullBottomLy.setVisibility(View.VISIBLE);
                }
                productFrame.setVisibility(View.VISIBLE);

            }else{
                // Rows with no activity, or with the frame hidden, get neither a frame nor a left
                // label.
                productFrame.setVisibility(View.GONE);
                leftContentLy.setVisibility(View.GONE);
            }

        } else {
            // With a product frame picture, getHideframe() == 0 shows it. The left label is added
            // only when getShowleftlabel() is 1 and its content is non-empty.
            if (productInfoBean.getHideframe() == 0) {
                if (productInfoBean.getShowleftlabel() != null && productInfoBean.getShowleftlabel() == 1 && !TextUtils.isEmpty(productInfoBean.getLeftlabelcontent())) {
                    //展示左侧标签 判断展示价格还是展示文字
                    if (productInfoBean.getLeftlabelcontent().equals("价格")){
                        // Content of exactly 价格 keeps the price text set earlier and adds the 特价
                        // tag only for a discount activity. Any other content replaces the price
                        // text with itself.
                        if (productInfoBean.getActivityDiscount() != null){
                            discountLabel.setVisibility(View.VISIBLE);
                        }else{
                            discountLabel.setVisibility(View.GONE);
                        }
                        product_miaoshaPrice.setVisibility(View.VISIBLE);
                    }else{
                        //设置活动商品左侧标签文字
                        product_miaoshaPrice.setText(productInfoBean.getLeftlabelcontent());
                        discountLabel.setVisibility(View.GONE);
                        product_miaoshaPrice.setVisibility(View.VISIBLE);

                    }

                    leftContentLy.setVisibility(View.VISIBLE);
                }

                // The frame picture comes from the same server folder as product images. A failed
                // load falls back to the activityframe drawable both directly and through Glide's
                // error drawable.
                Glide.with(mContext).
                        load(getApp().getAppServerUrl() + "product/" + productframepic).
                        diskCacheStrategy(DiskCacheStrategy.ALL).
                        listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                productFrame.setImageResource(R.drawable.activityframe);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .error(R.drawable.activityframe)
                        .into(productFrame);
                productFrame.setVisibility(View.VISIBLE);
            } else {
                productFrame.setVisibility(View.GONE);
            }
        }
        // 判断是否显示积分提示  有活动情况不显示，没有活动则显示积分提示或等级规格
        if (manjianTv.getVisibility() == View.GONE && proTejiaShowLy.getVisibility() == View.GONE){

            // This runs only when neither the full-reduction text nor the discount block became
            // visible above, so it must stay after the activity step. Points text takes priority;
            // otherwise the grade is shown, or the norms when the grade is empty.
            if (showJifen && storeIntegral != null){
                String desTx = "每满"+storeIntegral.getFullprice()+"元送"+storeIntegral.getFullnumber()+"积分";
                jifenDesTv.setText(desTx);
                jifenDesLy.setVisibility(View.VISIBLE);
            }else{
                if (!TextUtils.isEmpty(productInfoBean.getGrade())){
                    ypdjTv.setText("等级："+productInfoBean.getGrade());
                }else{
                    ypdjTv.setText("药品规格："+productInfoBean.getNorms());
                }
                ypdjLy.setVisibility(View.VISIBLE);
            }
        }

        //判断积分是否翻倍  根据满减标题是否显示选择标识位置
        if (productInfoBean.getDoubleintegral() != null && productInfoBean.getDoubleintegral() == 1){
            // The offset badge is used when the full-reduction title is visible, so it must be
            // decided after the frame step.
            if (fullTitleTv.getVisibility() == View.GONE){
                doubleJifenImg.setVisibility(View.VISIBLE);
                doubleJifenImg_margin40.setVisibility(View.GONE);
            }else{
                doubleJifenImg.setVisibility(View.GONE);
                doubleJifenImg_margin40.setVisibility(View.VISIBLE);
            }
        }


        // 设置商品的价格
        gridPrice.setPriceTextWithCompany(discountPrice, productInfoBean.getCompany(),isPricecompany);

        // The stock line uses showStock, which also takes the sale price type, whereas the overlay
        // above uses getRegionStock. The two figures can therefore be computed differently.
        boolean isCheckStock = getApp().isCheckStock();
        //设置商品的库存
        if (getApp().isHideStock() || user == null){
            //hidestock为true 则不显示库存
            productStockNum.setVisibility(View.GONE);
        }else{
            float storeStockNumber = productInfoBean.showStock(getApp().getBasicCompanyID(), isCheckStock,limitStock, user.getUseStockRegion(), getApp().getSalePriceType());
            productStockNum.setText("库存剩余" + storeStockNumber+(isPricecompany?productInfoBean.getCompany():""));
            productStockNum.setVisibility(View.VISIBLE);
        }

        // Exactly one of the price block and priceGone is visible after this step.
        if (isShowPrice){
            priceLy.setVisibility(View.VISIBLE);
            priceGone.setVisibility(View.GONE);
        }else{
            priceLy.setVisibility(View.GONE);
            priceGone.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds one list row. It resets optional views, fills the badges, stock overlay, image, name,
     * points, spec, packing and date lines, and the cart count, then wires the listeners. The last
     * steps set the cost-price arrow, the activity labels, the price, the stock and the price
     * visibility. Unlike the grid, the points line here is shown regardless of activities.
     */
    private void updateLineProductLayout(BaseRecyclerViewHolder holder, ProductInfoBean productInfoBean, int position){
        LinearLayout pLy = holder.getView(R.id.pLy);
        TextView manjianpLabel = holder.getView(R.id.manjianpLabel);
        manjianpLabel.setVisibility(View.GONE);
        ImageView productImage = holder.getView(R.id.line_productImg);
        ImageView productOutStock = holder.getView(R.id.productOutStock);
        productOutStock.setVisibility(View.GONE);
        TextView prodcutName = holder.getView(R.id.line_prodcutName);
        //积分
        LinearLayout jifenDesLy = holder.getView(R.id.jifenDesLy);
        TextView jifenDesTv = holder.getView(R.id.jifenDesTv);
        jifenDesLy.setVisibility(View.GONE);
        //规格 有效期 产地
        TextView line_ypqyTv = holder.getView(R.id.line_ypqyTv);
        LinearLayout pdateLy = holder.getView(R.id.pdateLy);
        TextView pdateTv = holder.getView(R.id.pdateTv);
        TextView line_ypcdTv = holder.getView(R.id.line_ypcdTv);
        //整件包装
        TextView line_ypbzTv = holder.getView(R.id.line_ypbzTv);
        //最小包装
        LinearLayout zxbzLy = holder.getView(R.id.zxbzLy);
        TextView line_ypzxbzTv = holder.getView(R.id.line_ypzxbzTv);
        //生产企业
        LinearLayout line_scqyLy = holder.getView(R.id.line_scqyLy);
        TextView line_scqyTv = holder.getView(R.id.line_scqyTv);
        //价格
        PriceTextView productPrice = holder.getView(R.id.line_productPrice);
        ImageView priceIcon = holder.getView(R.id.line_priceIcon);
        priceIcon.setVisibility(View.GONE);
        PriceTextView oriPriceTv = holder.getView(R.id.line_oriPrice);
        TextView productStockNum = holder.getView(R.id.line_productStockNum);
        TextView discountLabel =  holder.getView(R.id.line_discountLabel);
        discountLabel.setVisibility(View.GONE);
        TextView manjianTv = holder.getView(R.id.line_manjianTv);
        TextView priceGone = holder.getView(R.id.linePriceGone);
        LinearLayout priceLy = holder.getView(R.id.lineProduct_PriceLy);
        //加车
        LinearLayout addCartLy = holder.getView(R.id.addCartLy);
        // List rows check only isSupportBuy; hidehomeaddcart does not apply here.
        if (isSupportBuy){
            addCartLy.setVisibility(View.VISIBLE);
        }else{
            addCartLy.setVisibility(View.GONE);
        }



        ImageView doubleJifenImg = holder.getView(R.id.doubleJifenImg);
        // There is a single badge position here, set directly from getDoubleintegral() == 1.
        if(productInfoBean.getDoubleintegral() != null && productInfoBean.getDoubleintegral() == 1){
            doubleJifenImg.setVisibility(View.VISIBLE);
        }else{
            doubleJifenImg.setVisibility(View.GONE);
        }

        // 设置商品的缺货图标
        if (user != null){
            // This limitStock is local to the overlay block. A second one is read further down for
            // the quantity dialog and the stock line.
            boolean limitStock = false;
            if (getApp().getAppConfigMapList().containsKey("limitStock")){
                limitStock = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
            }
            boolean isCheckStock = getApp().isCheckStock();
            //获取当前区域库存量
            float storeStockNumber = productInfoBean.getRegionStock(getApp().getBasicCompanyID(), isCheckStock, limitStock, user.getUseStockRegion());
            if (storeStockNumber <= 0) {
                productOutStock.setVisibility(View.VISIBLE);
            }
        }
        //是否显示通用名
        boolean showCommonName = false;
        // The common-name flag comes from the showCommonName config key, parsed like limitStock,
        // rather than from getApp().isShowCommonName() as in the grid.
        if (getApp().getAppConfigMapList().containsKey("showCommonName")){
            showCommonName = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }

        // ProductInfoBean.glideProductImage handles the empty-name and failure fallbacks for list
        // rows.
        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),productInfoBean.getFirstProductImageName(),productImage);

        // As in the grid, company id 15 passes false as the second argument, but the last argument
        // here is false where the grid passes true.
        if (productInfoBean.getCompanyid() == 15){
            String productname = productInfoBean.getSyntheticalName(getApp().getPackshowName(),false,showCommonName,false);
            prodcutName.setText(productname);
        }else{
            String productname = productInfoBean.getSyntheticalName(getApp().getPackshowName(),true,showCommonName,false);
            prodcutName.setText(productname);
        }
        //每满元送几积分
        if (showJifen && storeIntegral != null){
            String desTx = "每满"+storeIntegral.getFullprice()+"元送"+storeIntegral.getFullnumber()+"积分";
            jifenDesTv.setText(desTx);
            jifenDesLy.setVisibility(View.VISIBLE);
        }
        //规格
        line_ypqyTv.setText(productInfoBean.getGuige(false));

        // Production company is shown in its own row only when isShowscqy is true.
        if (isShowscqy){
            line_scqyTv.setText(productInfoBean.getProductioncompany());
            line_scqyLy.setVisibility(View.VISIBLE);
        }else{
            line_scqyLy.setVisibility(View.GONE);
        }
        //产地
        line_ypcdTv.setText(productInfoBean.getProductionarea());
        //整件包装
        line_ypbzTv.setText(productInfoBean.getVisPacknorms(getApp().getPackshowName())+" 整件起购");

        if (!TextUtils.isEmpty(productInfoBean.getStandard())){
            line_ypzxbzTv.setText(productInfoBean.getStandard());
            zxbzLy.setVisibility(View.VISIBLE);
        }else{
            zxbzLy.setVisibility(View.GONE);
        }
        // When an expiration date is shown, it takes the place of the spec line rather than
        // sitting beside it.
        if (getApp().isShowExpirationdate() &&  !TextUtils.isEmpty(productInfoBean.getExpirationdate())){
            pdateTv.setText(productInfoBean.getExpirationdate());
            pdateLy.setVisibility(View.VISIBLE);
            line_ypqyTv.setVisibility(View.GONE);
        }else{
            pdateLy.setVisibility(View.GONE);
            line_ypqyTv.setVisibility(View.VISIBLE);
        }
        //处理减车
        ImageView cartReduce = holder.getView(R.id.cart_reduce);
        EditText cartNumber = holder.getView(R.id.cartnumberEt);
        ImageView cartAdd = holder.getView(R.id.cart_add);

        //加车
        int numberType = getApp().getSalePriceType();
        // Same count rules as the grid: whole counts for type 1, float text otherwise, and an
        // empty field at 0. The minus button and count field stay visible in list rows.
        if (numberType == 1){
            int cartShowNumber = productInfoBean.getCartShowNumber();
            if (cartShowNumber > 0) {
                cartNumber.setText(cartShowNumber+"");
            } else {
                cartNumber.setText("");
            }
        }else{
            float productNumber = productInfoBean.getCartNumber();
            if (productNumber > 0) {
                cartNumber.setText(productNumber+"");
            } else {
                cartNumber.setText("");
            }
        }


        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemProductShowListener != null){
                    itemProductShowListener.onItemViewClick(productInfoBean, position);
                }
            }
        });

        // Taps anywhere on pLy, not only on the name, open the product through the listener.
        pLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemProductShowListener != null){
                    itemProductShowListener.onItemViewClick(productInfoBean, position);
                }
            }
        });

        //减车
        cartReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float number = productInfoBean.getCartNumber();
                float minNumber = productInfoBean.getMinnumber();
                // Same quantity rule as the grid's minus button, but the row is not changed
                // locally. It updates only after modifyCartNumber succeeds.
                if (number == 0){
                    return;
                }
                float productNumber = 0f;
                if (number > minNumber){
                    productNumber = ShopCartService.getInstance().reduceCartNumber(number, minNumber);
                }
                modifyCartNumber(productInfoBean, productNumber, position);
            }
        });

        //修改数量
        boolean limitStock = false;
        // Parsed the same way as above, and used by the stock line at the end.
        if (getApp().getAppConfigMapList().containsKey("limitStock")){
            limitStock = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }
        cartNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here a missing user and the -5 audit type share the login toast. Past that
                // check, the dialog follows the grid's rules.
                if (user == null || user.getAudittype() == -5){
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                }else{
                    final EditText inputServer = new EditText(mContext);
                    inputServer.setBackground(mContext.getDrawable(R.drawable.frame_rectangle_gray));
                    inputServer.setFocusable(true);
                    inputServer.setGravity(Gravity.CENTER);
                    inputServer.setText(cartNumber.getText());
                    if (getApp().getSalePriceType() == 1){
                        inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }else{
                        inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                    inputServer.setSelectAllOnFocus(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("请输入数量").setView(inputServer).setNegativeButton("取消", null);
                    float newNumber = productInfoBean.getMinnumber();
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String input = inputServer.getText().toString();
                            // Same input rules as the grid dialog: empty or a lone point is
                            // refused, more than nine characters is refused, type 1 multiplies by
                            // minnumber, and other types must reach minnumber.
                            if (TextUtils.isEmpty(input) || ".".equals(input)){
                                MyToast.show("请输入数量");
                            }else{
                                if (input.length()>9){
                                    MyToast.show("您输入的数据过大");
                                }else{
                                    float number = 0f;
                                    if (getApp().getSalePriceType() == 1){
                                        int intumber = Integer.parseInt(input);
                                        if (intumber < 1){
                                            MyToast.show("商品数量不能小于1");
                                            return;
                                        }
                                        number = CommonUtil.formatScale2F(intumber * newNumber);
                                        addCartNumber(productInfoBean,number,position);
                                    }else{
                                        number = Float.valueOf(input);
                                        //增加判断最小量
                                        if (number < newNumber){
                                            MyToast.show("商品数量不能小于"+newNumber);
                                            return;
                                        }
                                        addCartNumber(productInfoBean,number,position);
                                    }
                                }
                            }
                        }
                    });
                    builder.show();
                    FrameLayout.LayoutParams params =(FrameLayout.LayoutParams) inputServer.getLayoutParams();
                    params.setMargins(50,40,50,20);
                    inputServer.setLayoutParams(params);
                    inputServer.setSelection(inputServer.getText().length());

                }


            }
        });

        //加车
        cartAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null || user.getAudittype() == -5){
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                }else{
                    float currentNumber = productInfoBean.getCartNumber();
                    float minBuyNumber = productInfoBean.getMinnumber();
                    // The quantity is derived as in the grid plus button and sent with
                    // bussinessType and !isHomeShow. On success, itemNumber() becomes the
                    // product's cart number.
                    float productNumber = ShopCartService.getInstance().addCartNumber(currentNumber, minBuyNumber);
                        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                        ShopCartService.getInstance().addProductCart(user, productInfoBean, productNumber, bussinessType,0,!isHomeShow, new CartCallBack() {
                            @Override
                            public void success(AddCartData addCartData) {
                                productInfoBean.setCartNumber(addCartData.itemNumber());
                                if (itemProductShowListener != null){
                                    itemProductShowListener.updateItemNotifyItem(position);
                                }
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }

                            @Override
                            public void failed(String resMesage, String errorData) {
                                // A stock or purchase-limit message with non-empty errorData sets
                                // the cart number to that value. Float.parseFloat expects
                                // errorData to be numeric in this case.
                                if ((resMesage.contains("库存") || resMesage.contains("限购") )) {
                                    if (!TextUtils.isEmpty(errorData)){
                                        float productNumber = Float.parseFloat(errorData);
                                        productInfoBean.setCartNumber(productNumber);
                                        if (itemProductShowListener != null){
                                            itemProductShowListener.updateItemNotifyItem(position);
                                        }
                                    }
                                }
                                MyToast.show(resMesage);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }

                            @Override
                            public void error(String error) {
                                MyToast.show(error);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        });
                }


            }
        });
        // Same rule as in the grid: only sale price type 0 with the app setting appends the unit
        // text.
        boolean isPricecompany = false;
        if(getApp().getSalePriceType() == 0 && getApp().isPricecompany()){
            isPricecompany = true;
        }

        //展示原价
        boolean showPriceArrow = false;
        // Parsed like limitStock, so the cost-price comparison appears only when the config value
        // reads "true".
        if (getApp().getAppConfigMapList().containsKey("showPriceArrow")){
            showPriceArrow = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showPriceArrow"));
        }
        float finalPrice = productInfoBean.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber());
        float costPrice = productInfoBean.getCostprice();

        // Here costPrice holds getCostprice(). It is struck through and compared with the
        // final price only when it is positive and "showPriceArrow" is on. A cost above the final
        // price shows the down arrow, and a cost below it shows the up arrow.
        if (costPrice > 0 && showPriceArrow){
            oriPriceTv.setPriceTextWithCompany(costPrice,productInfoBean.getCompany(),isPricecompany);
            oriPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Equal prices hide both the struck-through cost price and the arrow.
            if (costPrice == finalPrice){
                //折扣价与成本价相等，不显示价格箭头
                oriPriceTv.setVisibility(View.GONE);
                priceIcon.setVisibility(View.GONE);
            }else if (costPrice > finalPrice){
                priceIcon.setImageResource(R.drawable.pricedown);
                priceIcon.setVisibility(View.VISIBLE);

            }else{
                priceIcon.setImageResource(R.drawable.priceup);
                priceIcon.setVisibility(View.VISIBLE);
            }
        }else{
            oriPriceTv.setVisibility(View.GONE);
            priceIcon.setVisibility(View.GONE);
        }
        //显示特价  显示活动标识
        if (productInfoBean.getActivitytype() != null && productInfoBean.getActivityid() != 0){
            // A discount activity shows the 特价 tag and hides the cost price, the arrow and the
            // full-reduction text, overriding the comparison above.
            if (productInfoBean.getActivitytype().equals(ActivityData.DISCOUNT)){
                discountLabel.setVisibility(View.VISIBLE);
                manjianTv.setVisibility(View.GONE);
                oriPriceTv.setVisibility(View.GONE);
                priceIcon.setVisibility(View.GONE);
            }else if (productInfoBean.getActivitytype().equals(ActivityData.FULLREDUCTION)){
                ActivityFullreduction activityFullreduction = productInfoBean.getActivityFullreduction();
                if (activityFullreduction != null){
                    String desTx = "";
                    // List rows join tiers with semicolons, so two tiers give "A;B". Exactly one
                    // tier gets the red frame and padding.
                    if (activityFullreduction.getFulldesContentList() != null && activityFullreduction.getFulldesContentList().size()>0){
                        for (int i = 0; i < activityFullreduction.getFulldesContentList().size(); i++) {
                            String desItem = activityFullreduction.getFulldesContentList().get(i);
                            if (i < activityFullreduction.getFulldesContentList().size()-1){
                                desItem += ";";
                            }
                            desTx += desItem;
                        }
                        if (activityFullreduction.getFulldesContentList().size() == 1){
                            manjianTv.setBackground(mContext.getDrawable(R.drawable.frame_red));
                            manjianTv.setPadding(8, 3, 8, 3);
                        }else{
                            manjianTv.setBackground(null);
                        }
                    }else{
                        desTx = activityFullreduction.getFulldesContent();
                        manjianTv.setBackground(mContext.getDrawable(R.drawable.frame_red));
                        manjianTv.setPadding(8, 3, 8, 3);
                    }
                    manjianTv.setText(desTx);

                    manjianTv.setVisibility(View.VISIBLE);
                    discountLabel.setVisibility(View.GONE);

                    // Non-1 activity companies get the 店铺 wording here, where grid rows show only
                    // 满.
                    if (activityFullreduction.getAftype().equals(ActivityFullreduction.BYAMOUNT)){
                        if (activityFullreduction.getCompanyid() == 1){
                            manjianpLabel.setText("跨店满减");
                        }else{
                            manjianpLabel.setText("店铺满减");
                        }
                        manjianpLabel.setVisibility(View.VISIBLE);
                    }else if (activityFullreduction.getAftype().equals(ActivityFullreduction.BYNUMBER)){
                        if (activityFullreduction.getCompanyid() == 1){
                            manjianpLabel.setText("跨店满折");
                        }else{
                            manjianpLabel.setText("店铺满折");
                        }
                        manjianpLabel.setVisibility(View.VISIBLE);
                    }
                }else{
                    discountLabel.setVisibility(View.GONE);
                    manjianTv.setVisibility(View.GONE);
                }
            }

        }else{
            discountLabel.setVisibility(View.GONE);
            manjianTv.setVisibility(View.GONE);
        }
        //设置价格
        productPrice.setPriceTextWithCompany(finalPrice, productInfoBean.getCompany(),isPricecompany);
        // Stock is hidden by the app's hide-stock flag or a missing user. Otherwise showStock is
        // shown, with the unit text when isPricecompany is set.
        boolean isCheckStock1 = getApp().isCheckStock();
        if (getApp().isHideStock() || user == null){
            //hidestock为true 则不显示库存
            productStockNum.setVisibility(View.GONE);
        }else{
            float storeStockNumber = productInfoBean.showStock(getApp().getBasicCompanyID(), isCheckStock1,limitStock, user.getUseStockRegion(), getApp().getSalePriceType());
            productStockNum.setText("库存剩余" + storeStockNumber+(isPricecompany?productInfoBean.getCompany():""));
            productStockNum.setVisibility(View.VISIBLE);
        }
        // As in the grid, exactly one of the price block and priceGone remains visible.
        if (isShowPrice){
            priceLy.setVisibility(View.VISIBLE);
            priceLy.setVisibility(View.VISIBLE);
            priceGone.setVisibility(View.GONE);
        }else{
            priceLy.setVisibility(View.GONE);
            priceGone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row clicks reach the host through ItemProductShowListener.onItemViewClick from the image,
     * name and pLy listeners, so this base-class hook has an empty body.
     */
    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }
}
