/*
 * Shows a popup in which the user picks a quantity of one product and hands that quantity to a
 * listener set by the caller. The constructor works out the quantity rules (step, minimum,
 * purchase limit, stock) from the product, the user and app settings, then builds the views and
 * wires the buttons. The current quantity lives in editAddNumber. The add button, the subtract
 * button and the typed-input dialog each change it and then call updateProductNumber, which clamps
 * it and writes it back to the number field. When priceType is 1 the quantity counts whole packs
 * of minnumber and is turned back into base units on confirm; otherwise it is a decimal amount in
 * base units.
 */
package com.app.qixin.qixinscreen.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.MainApplication;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

public class ProductConfirmPopup extends PopupWindow {
    Context mContext;
    MainApplication app;
    ProductInfoBean productInfo;
    UserBean user;

    /**
     * Comes from the constructor's shopType. 2 shows the points price instead of money. On
     * confirm, 1 and 2 always forward the quantity, while other values first compare it with the
     * product's cart number.
     */
    private int buyType;
    /**
     * Sale price type from the app. When it is 1, quantities are whole packs and are shown and
     * edited as integers.
     */
    int priceType;
    /**
     * Can only be true when priceType is 0, and then follows the app's isPricecompany setting. It
     * decides whether the unit name is appended to the price and stock text.
     */
    boolean priceCompany;
    /**
     * Purchase limit from the product; a value of 0 or less means no limit is applied.
     */
    private float productMaxBuyNum;
    /**
     * Minimum quantity in the same unit as editAddNumber. A value of 0 turns off the minimum check
     * in updateProductNumber.
     */
    private float productMinBuyNumber;
    /**
     * Current quantity; it is in packs when priceType is 1 and in base units otherwise.
     */
    private float editAddNumber;
    /**
     * Stock cap used by updateProductNumber; it is read once here and not refreshed while the
     * popup is open.
     */
    private float productStock;
    /**
     * Base units per pack, which is also the step for add and subtract when priceType is not 1.
     */
    private float minNumber;

    ImageView productbuy_close;
    ImageView product_smallImg;
    ImageView productbuy_sub;
    ImageView productbuy_add;
    TextView buy_kucun;
    TextView buy_maxNum;
    TextView productbuy_guig;
    TextView pdateTv;

    TextView guigeDes;
    TextView buy_productName;
    TextView buy_productJifen;
    PriceTextView productbuy_price;
    EditText productbuy_num;
    TextView productConfirm;
    TextView guigeName;
    TextView popupPriceGone;
    TextView productbuy_bz;

    LinearLayout guigeLy;
    LinearLayout pdateLy;
    LinearLayout bzguigeLy;
    LinearLayout popupPriceLy;

    String groupOrderCode;
    boolean isGroupBuy;
    float totalPrice;


    public ProductConfirmPopup(Context context, ProductInfoBean product, UserBean user, int shopType) {
        this.mContext = context;
        app = (MainApplication) ((Activity) mContext).getApplication();
        this.productInfo = product;
        this.user = user;
        this.buyType = shopType;

        priceType = app.getSalePriceType();
        // Any priceType other than 0 forces this to false, whatever the app setting says.
        priceCompany = priceType == 0?app.isPricecompany():false;
        productMaxBuyNum = productInfo.getDiscountMaxBuyNumber();
        if (user.getGroupBuy()==0){
            // In pack mode the minimum is turned into packs, e.g. minbuynumber 10 and minnumber 5
            // gives 2. Users whose groupBuy flag is not 0 get 0, so no minimum applies.
            productMinBuyNumber = priceType==1 ? productInfo.getMinbuynumber()/productInfo.getMinnumber() : productInfo.getMinbuynumber();
        }else{
            productMinBuyNumber=0;
        }
        if(priceType==1){
            // The starting quantity equals the minimum purchase, in packs when priceType is 1 (10
            // / 5 = 2 in the example above).
            editAddNumber = productInfo.getMinbuynumber()/productInfo.getMinnumber();
        }else {
            editAddNumber = productInfo.getMinbuynumber();
        }

        boolean limitStock=false;
        // A missing key leaves limitStock false; Boolean.parseBoolean gives true only for "true",
        // ignoring case.
        if(app.getAppConfigMapList().containsKey("limitStock")){
            limitStock =Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock"));
        }

        productStock =  productInfo.showStock(app.getBasicCompanyID(), app.isCheckStock(), limitStock,user.getUseStockRegion(),app.getSalePriceType());
        minNumber = productInfo.getMinnumber();

        // Views must exist before initListener attaches click handlers to them.
        initView();
        initListener();
    }

    private ProductPopupClickListener popupClickListener;

    public ProductPopupClickListener getPopupClickListener() {
        return popupClickListener;
    }

    public void setPopupClickListener(ProductPopupClickListener popupListener) {
        this.popupClickListener = popupListener;
    }

    /**
     * Receives the product and the chosen quantity, already converted to base units when priceType
     * is 1.
     */
    public interface ProductPopupClickListener {
        void OnClickConfirmListener(ProductInfoBean product, float buyNumber);
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.productbuy_layout, null);
        this.setContentView(view);
        // A non-null background lets the PopupWindow handle the back key and outside touches on
        // older platform versions.
        this.setBackgroundDrawable(new BitmapDrawable());
        WindowManager manager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // The popup is half the screen high, e.g. 960 px on a 1920 px display.
        this.setHeight((int) (0.5 * manager.getDefaultDisplay().getHeight()));

        // Focus is needed for the popup to receive the back key and input.
        this.setFocusable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            this.setClippingEnabled(false);
            this.setOutsideTouchable(false);
        }
        this.setAnimationStyle(R.style.PopupWindow);

        bzguigeLy = (LinearLayout) view.findViewById(R.id.bzguigeLy);
        productbuy_bz = (TextView) view.findViewById(R.id.productbuy_bz);
        productbuy_bz.setText(productInfo.getVisPacknorms(app.getPackshowName()));
        bzguigeLy.setVisibility(View.VISIBLE);
        bzguigeLy.setVisibility(View.GONE);

        productbuy_close =(ImageView) view.findViewById(R.id.productbuy_close);
        product_smallImg =(ImageView) view.findViewById(R.id.product_smallImg);
        buy_productName = (TextView) view.findViewById(R.id.buy_productName);
        productbuy_price = (PriceTextView) view.findViewById(R.id.productbuy_price);

        buy_productJifen = (TextView) view.findViewById(R.id.buy_productJifen);

        pdateLy = (LinearLayout) view.findViewById(R.id.pdateLy);
        pdateTv = (TextView) view.findViewById(R.id.pdateTv);

        // Points purchases (buyType 2) show the integral price followed by the word for points and
        // hide the money price.
        if (buyType ==2){
            buy_productJifen.setText(productInfo.getIntegralprice()+"积分");
            productbuy_price.setVisibility(View.GONE);
            buy_productJifen.setVisibility(View.VISIBLE);
        }else{
            buy_productJifen.setVisibility(View.GONE);
            productbuy_price.setVisibility(View.VISIBLE);
        }

        guigeLy = (LinearLayout) view.findViewById(R.id.guigeLy);
        productbuy_guig = (TextView) view.findViewById(R.id.productbuy_guig);

        guigeName =(TextView) view.findViewById(R.id.guigeName);

        guigeDes = (TextView) view.findViewById(R.id.guigeDes);
        buy_kucun = (TextView) view.findViewById(R.id.buy_kucun);
        buy_maxNum = (TextView) view.findViewById(R.id.buy_maxNum);
        productbuy_num = (EditText) view.findViewById(R.id.productbuy_num);
        productbuy_sub = (ImageView) view.findViewById(R.id.productbuy_sub);
        productbuy_add = (ImageView) view.findViewById(R.id.productbuy_add);
        productConfirm = (TextView) view.findViewById(R.id.productConfirm);

        // The field cannot take focus, so a tap goes to the click listener and opens the input
        // dialog instead of the keyboard.
        productbuy_num.setFocusable(false);

        popupPriceLy = (LinearLayout) view.findViewById(R.id.popupPriceLy);
        popupPriceGone = (TextView) view.findViewById(R.id.popupPriceGone);

        // Users whose audittype is not 1 see a placeholder in place of the price.
        if (user.getAudittype()!=1){
            popupPriceLy.setVisibility(View.GONE);
            popupPriceGone.setVisibility(View.VISIBLE);
        }else{
            popupPriceLy.setVisibility(View.VISIBLE);
            popupPriceGone.setVisibility(View.GONE);
        }
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        boolean limitStock=false;
        if(app.getAppConfigMapList().containsKey("limitStock")){
            limitStock =Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock"));
        }

        ProductInfoBean.glideProductImage(mContext,app.getAppServerUrl(),productInfo.getFirstProductImageName(),product_smallImg);
        // Companies whose name contains this text show the plain product name; all others show the
        // synthetic name.
        if (app.getCompanyName().contains("汇中州")){
            buy_productName.setText(productInfo.getName());
        }else{
            // Company 15 passes false as the second flag to getSyntheticalName; every other
            // company passes true.
            if (productInfo.getCompanyid() ==15){
                buy_productName.setText(productInfo.getSyntheticalName(app.getPackshowName(), false, app.isShowCommonName(), true));
            }else{
                buy_productName.setText(productInfo.getSyntheticalName(app.getPackshowName(), true, app.isShowCommonName(), true));
            }
        }

        // The limit label uses pieces in pack mode and the product's own unit otherwise.
        if(productMaxBuyNum>0){
            if(priceType==1){
                buy_maxNum.setText("(限购" + productMaxBuyNum + "件)");
            }
            else{
                buy_maxNum.setText("(限购" + productMaxBuyNum + productInfo.getCompany() + ")");
            }
            buy_maxNum.setVisibility(View.VISIBLE);
        }else {
            buy_maxNum.setVisibility(View.GONE);
        }

        // Group-buy users see the original price; all others see the discount price.
        float showPrice=productInfo.getDiscountPrice(priceType,app.getScalenumber());
        if(user.getGroupBuy() == 1){
            float price=productInfo.getOriginalprice(app.getSalePriceType(),app.getScalenumber());
            productbuy_price.setPriceTextWithCompany(price, productInfo.getCompany(), priceCompany);

        }else{
            productbuy_price.setPriceTextWithCompany(showPrice, productInfo.getCompany(), priceCompany);

        }
        String visPackName;
        // Falls back to getGuige(false) when the package text is empty; if both are empty the spec
        // row is hidden.
        if (TextUtils.isEmpty(productInfo.getVisPacknorms(app.getPackshowName()))){
            visPackName = productInfo.getGuige(false);
        }else{
            visPackName = productInfo.getVisPacknorms( app.getPackshowName());

        }
        // The description is shown only in base-unit mode when minNumber is below 1, e.g. 0.5.
        if(priceType== 1 || minNumber >= 1){
            guigeDes.setVisibility(View.GONE);
        }else{
            guigeDes.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(visPackName)){
            guigeLy.setVisibility(View.VISIBLE);
            productbuy_guig.setText(visPackName);
        }else{
            guigeLy.setVisibility(View.GONE);
        }

        pdateLy.setVisibility(View.GONE);


        float stock = productInfo.showStock(app.getBasicCompanyID(),app.isCheckStock(),limitStock,user.getUseStockRegion(),priceType);

        if (!app.isHideStock() ){
            buy_kucun.setText("库存" + stock + (priceCompany?productInfo.getCompany():""));
            // Stock below 10 is drawn in the price colour, e.g. 9.0 is highlighted and 10.0 is
            // not.
            if (stock < 10){
                buy_kucun.setTextColor(mContext.getResources().getColor(R.color.pricecolor));
            }else {
                buy_kucun.setTextColor(mContext.getResources().getColor(R.color.black2));
            }
            buy_kucun.setVisibility(View.VISIBLE);
        }else{
            buy_kucun.setVisibility(View.GONE);
        }

        // In pack mode the start value is shown as an integer, e.g. "2" rather than "2.0". If the
        // minimum purchase is larger, it replaces the start value.
        if (editAddNumber > 0) {
            if (priceType ==1){
                productbuy_num.setText(""+ (int)editAddNumber);
            }else{
                productbuy_num.setText("" + editAddNumber);

            }
            if (productMinBuyNumber>0 && productMinBuyNumber > editAddNumber){
                editAddNumber = productMinBuyNumber;
                productbuy_num.setText("" + productMinBuyNumber);
            }
        } else {
            // With no start value the field is left empty, so confirm asks for a quantity until
            // the user enters one.
            productbuy_num.setText("");
        }
        // Called with 0.3 here and with 1 in dismiss.
        CommonUtil.bgAlpha((Activity) mContext, 0.3f);
    }

    /**
     * Opens a dialog prefilled with the current field text. A valid entry replaces editAddNumber
     * and is then clamped by updateProductNumber.
     */
    private void popupEditNumber(String intentNumber) {
        final EditText inputServer = new EditText(mContext);
        inputServer.setBackground(mContext.getDrawable(R.drawable.frame_rectangle_gray));
        inputServer.setFocusable(true);
        inputServer.setGravity(Gravity.CENTER);
        inputServer.setText(intentNumber);

        // Pack mode allows digits only; the other mode also allows a decimal point.
        if (priceType ==1){
            inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else{
            inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        inputServer.setSelectAllOnFocus(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("请输入数量").setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String inputStr = inputServer.getText().toString();
                        if(TextUtils.isEmpty(inputStr)){
                            MyToast.show("请输入数量");
                            return;
                        }

                        Logger.e("inputStr.length()==" + inputStr.length());
                        // Nine digits keeps Integer.parseInt in range, since the largest int,
                        // 2147483647, has ten.
                        if(inputStr.length() > 9){
                            MyToast.show("您输入的数据过大");
                            return;
                        }
                        if (priceType ==1){
                            editAddNumber=Integer.parseInt(inputStr) ;

                        }else{
                            float num;
                            try {
                                num = Float.parseFloat(inputStr);
                            } catch (NumberFormatException e) {
                                MyToast.show("请输入数量");
                                return;
                            }
                            // When CommonUtil.getNum rejects the value against minNumber, a toast
                            // is shown and editAddNumber keeps its old value. updateProductNumber
                            // still runs and rewrites the field.
                            if (!CommonUtil.getNum(num,minNumber)){
                                MyToast.show("最小购买量是" + minNumber+",请填写整数倍");
                            }else{
                                editAddNumber = num;
                            }
                        }

                        updateProductNumber();

                    }
                });
        builder.show();
        // The layout params are read only after show(), once the dialog has placed the input field
        // in its frame layout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) inputServer.getLayoutParams();
        lp.setMargins(50, 40, 50, 20);
        inputServer.setLayoutParams(lp);
        // Places the cursor after the prefilled text.
        inputServer.setSelection(inputServer.getText().length());

    }

    /**
     * Checks run in this order: the minimum first, then the limit or stock, so a cap wins when it
     * conflicts with the minimum. Example: stock 5, limit 10, quantity 8 gives "库存不足" and 5; stock
     * 20, limit 10, quantity 12 gives the limit toast and 10.
     */
    private void updateProductNumber() {
        float num = productStock;
        if (productMinBuyNumber > 0 && editAddNumber < productMinBuyNumber) {
            MyToast.show("团购商品最少购买" + productMinBuyNumber);
            editAddNumber = productMinBuyNumber;
        }
        // 限购的处理
        if (productMaxBuyNum > 0) {
            // When stock is below the limit, stock is the tighter cap, so only stock is checked.
            if (num < productMaxBuyNum) {
                if (editAddNumber > num) {
                    MyToast.show("库存不足");
                    editAddNumber = num;
                }
            } else {
                if (editAddNumber > productMaxBuyNum) {
                    if (priceType ==1){
                        MyToast.show("商品限购" + (int)productMaxBuyNum + "件");
                    }else{
                        MyToast.show("商品限购" + productMaxBuyNum   + productInfo.getCompany());
                    }
                    editAddNumber = productMaxBuyNum;
                }
            }
        } else {
            // With no limit, only stock caps the quantity.
            if (editAddNumber > num) {
                MyToast.show("库存不足");
                editAddNumber = num;
            }
        }

        // Writes the clamped value back; pack mode drops the fraction for display.
        if (priceType ==1){
            productbuy_num.setText("" + (int) editAddNumber);
        }else{
            productbuy_num.setText("" + editAddNumber);
        }


    }

    private void initListener() {
        productbuy_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Tapping the field is the only way to type a quantity, because the field itself cannot
        // take focus.
        productbuy_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupEditNumber(productbuy_num.getText().toString());
            }
        });

        productbuy_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An audittype of -5 blocks the add button only; subtract and typed input do not
                // check it.
                if(app.getUserInfo().getAudittype()== -5){
                    Toast.makeText(mContext,"您还未登录，请先去登录",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Pack mode adds one pack. The other mode lets ShopCartService.addCartNumber step
                // by minNumber.
                if (priceType ==1){
                    editAddNumber ++;
                }else{
                    editAddNumber = ShopCartService.getInstance().addCartNumber(editAddNumber,minNumber);

                }
                updateProductNumber();

            }
        });

        productbuy_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (priceType ==1){
                    // The subtract button never takes pack mode below 1 or base-unit mode below
                    // minNumber. updateProductNumber may still raise the value to the minimum.
                    if (editAddNumber > 1) {
                        editAddNumber--;
                    }
                }else{
                    if (editAddNumber > minNumber) {
                        editAddNumber = ShopCartService.getInstance().reduceCartNumber(editAddNumber,minNumber);
                    }
                }
                updateProductNumber();

            }
        });

        productConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the confirm button does nothing.
                if (popupClickListener != null) {
                    // A zero quantity or an empty field is rejected before anything is forwarded.
                    if (editAddNumber == 0 ||TextUtils.isEmpty(productbuy_num.getText().toString())){
                        MyToast.show("请输入数量");
                        return;
                    }
                    if(buyType==1 || buyType==2){
                        if (priceType ==1){
                            // Packs are turned back into base units, e.g. 3 packs × minNumber 0.5
                            // = 1.5, and passed through formatScale2F.
                            float num = CommonUtil.formatScale2F(editAddNumber*minNumber);
                            popupClickListener.OnClickConfirmListener(productInfo,num);
                        }else {
                            popupClickListener.OnClickConfirmListener(productInfo,editAddNumber);
                        }

                    }else {
                        // An unchanged cart number closes the popup without calling the listener.
                        if (editAddNumber == productInfo.getCartNumber()){
                            dismiss();
                        }else{
                            if (priceType ==1){
                                float num = CommonUtil.formatScale2F(editAddNumber*minNumber);
                                popupClickListener.OnClickConfirmListener(productInfo,num);
                            }else {
                                popupClickListener.OnClickConfirmListener(productInfo,editAddNumber);
                            }

                        }

                    }

                }
            }
        });

    }

    @Override
    public void dismiss() {
        // Every close path goes through here, including the close button and the
        // unchanged-quantity confirm, so bgAlpha is always called with 1 before the window goes.
        CommonUtil.bgAlpha((Activity) mContext, 1f);
        super.dismiss();
    }

}
