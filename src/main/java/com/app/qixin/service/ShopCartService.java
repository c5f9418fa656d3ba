/*
 * Validates cart changes against login state, shelf state, price, stock and purchase limits before
 * sending them to the server, then reports the outcome through a CartCallBack and EventBus.
 * addProductCart adds an amount, either on its own or on top of what is already in the cart,
 * depending on isclk. updateProductNumber sets a new amount. After a successful response, both
 * post EventOfUpdateCartNum and, if asked, an EventOfUpdateProduct that carries a product holding
 * only its id and new cart number. addCartNumber and reduceCartNumber compute step-adjusted
 * quantities locally and do not touch the server.
 */
package com.app.qixin.service;

import com.alibaba.fastjson.JSON;
import com.app.base.callback.CartCallBack;
import com.app.base.event.EventOfUpdateCartNum;
import com.app.base.event.EventOfUpdateProduct;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.FloatUtil;
import com.syderen.drugshop.MainApplication;
import com.app.qixin.data.AddCartData;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ShopCartService {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ShopCartService cartService;
    private MainApplication app = MainApplication.getInstance();

    public static ShopCartService getInstance() {
        if (cartService == null) {
            cartService = new ShopCartService();
        }
        return cartService;
    }

    /**
     * 购物车增加数量
     */
    public float addCartNumber(float cartnum, float number) {
        // Adds one step to the current amount; when the CommonUtil.getNum check fails, the total
        // is truncated down to a whole multiple of number.
        float cartnumber = CommonUtil.formatScale2F(cartnum + number);
        if (!CommonUtil.getNum(cartnumber, number)) {
            // Integer division on thousandths does the truncation: 2.5 + 1 = 3.5 gives 3500 / 1000
            // = 3, times 1 = 3.0.
            cartnumber = (int) (cartnumber * 1000) / (int) (number * 1000) * number;
            cartnumber = CommonUtil.formatScale2F(cartnumber);
        }
        return cartnumber;
    }

    /**
     * 购物车减少数量
     */
    public float reduceCartNumber(float cartnum, float number) {
        float cartnumber = CommonUtil.formatScale2F(cartnum - number);
        // Going below one step clears the amount, e.g. 0.5 - 1 gives 0.
        if (cartnumber < number) {
            cartnumber = 0;
        } else {
            if (!CommonUtil.getNum(cartnumber, number)) {
                cartnumber = (int) (cartnumber * 1000) / (int) (number * 1000) * number;
                cartnumber = CommonUtil.formatScale2F(cartnumber);
            }
        }
        return cartnumber;
    }

    /**
     * Checks run in a fixed order and each failure calls callback.failed. The second argument
     * carries the stock or limit as text. Some failures stop the call, but others only clamp
     * number and still send the request.
     */
    public void addProductCart(UserBean user, ProductInfoBean productInfo, float number, int cartType, int isclk, boolean isUpdateObj, CartCallBack callback) {
        boolean lowState = app.isLimitStock();
        if (user == null) {
            callback.failed("获取用户信息出错", "");
            return;
        }
        // An audittype of -5 is answered with the login prompt.
        if (user.getAudittype() == -5) {
            callback.failed("您还未登录，请先去登录","");
            return;
        }
        if (productInfo.getState() == 0) {
            callback.failed("商品已下架，去看看其他商品吧！", "");
            return;
        }
        // Rejects when the discounted price for the current sale price type and scale is below the
        // app's low-price threshold.
        if (productInfo.getDiscountPrice(app.getSalePriceType(), app.getScalenumber()) < app.getLowprice()) {
            callback.failed("商品价格无效，无法购买！", "");
            return;
        }

        float kucun = productInfo.getRegionStock(app.getBasicCompanyID(), app.isCheckStock(), lowState, user.getUseStockRegion());
        float tecart = productInfo.getCartNumber();
        float max = productInfo.getDiscountMaxBuyNumber();
        // When isclk is not 1, only the requested number is checked; a shortage or an exceeded
        // limit clamps number and still submits, so the callback can get failed and then success.
        if (isclk != 1) {
            // 超出库存或限购时提示，并按库存/限购数量提交
            if (kucun <= 0) {
                callback.failed("商品已售罄", "" + (int) kucun);
                return;
            } else if (kucun < number) {
                // With sale price type 1, the stock shown is divided by the minimum unit; the raw
                // stock is still passed as the second argument.
                float kc = app.getSalePriceType() == 1 ? FloatUtil.divide(kucun, productInfo.getMinnumber(), 0, 0) : kucun;
                callback.failed("库存仅剩" + CommonUtil.formatScale2(kc), "" + (int) kucun);
                number = kucun;
            } else {
                if (max > 0) {
                    // With sale price type 1, the limit counts minimum units, so max 2 with
                    // minnumber 10 allows up to 20.
                    if (app.getSalePriceType() == 1) {
                        if (number > max * productInfo.getMinnumber()) {
                            number = max * productInfo.getMinnumber();
                            callback.failed("商品限购" + (int) max + "件", "" + (max * productInfo.getMinnumber()));
                        }
                    } else {
                        if (number > max) {
                            callback.failed("商品限购" + (max + productInfo.getCompany()), "" + max);
                            number = max;
                        }
                    }
                }
            }
        } else {
            // When isclk is 1, the new amount is added to the amount already in the cart and
            // checked as a total; any breach stops without a request. Example: stock 10, cart 8,
            // add 5 gives 13, which fails with the stock message.
            float allnum = number + tecart;
            if (kucun <= 0) {
                callback.failed("商品已售罄", "" + (int) kucun);
                return;
            } else if (kucun < allnum) {
                float kc = app.getSalePriceType() == 1 ? FloatUtil.divide(kucun, productInfo.getMinnumber(), 0, 0) : kucun;
                callback.failed("库存仅剩" + CommonUtil.formatScale2(kc), "" + (int) kucun);
                return;
            } else {
                if (max > 0) {
                    if (app.getSalePriceType() == 1) {
                        if (allnum > max * productInfo.getMinnumber()) {
                            callback.failed("商品限购" + (int) max + "件", ""+(max*productInfo.getMinnumber()));
                            return;
                        }
                    } else {
                        if (allnum > max) {
                            callback.failed("商品限购" + (max + productInfo.getCompany()), ""+max);
                            return;
                        }
                    }
                }
            }
        }

        // The server response is a JsonResultData envelope; state 1 means success and its data
        // holds an AddCartData JSON object.
        HttpDataRequest.addProductToCart(productInfo.getId(), user.getId(), number, cartType, isclk, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int rid) {
                JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    AddCartData cartData = JSON.parseObject(jsonResultData.getData(), AddCartData.class);
                    // The cart badge refresh is posted on every success, whether or not
                    // isUpdateObj is set.
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                    if (isUpdateObj) {
                        //刷新首页
                        List<ProductInfoBean> updateList = new ArrayList<>();
                        // Listeners get a stub product holding only id and cart number, taken from
                        // the returned cart item, with updateType "cartnum".
                        ProductInfoBean tempProduct = new ProductInfoBean();
                        tempProduct.setId(cartData.getCartOrderitem().getPid());
                        tempProduct.setCartNumber(cartData.getCartOrderitem().getNumber());
                        updateList.add(tempProduct);
                        EventOfUpdateProduct eventData = new EventOfUpdateProduct();
                        eventData.products = updateList;
                        eventData.updateType = "cartnum";
                        EventBus.getDefault().post(eventData);
                    }
                    callback.success(cartData);
                } else {
                    // Server-side refusals pass the server's errmsg through unchanged.
                    callback.failed(jsonResultData.getErrmsg(), "");
                }
            }

            @Override
            public void error(Call call, Exception e, int rid) {
                // Any transport failure gives the same generic message through callback.error, not
                // failed.
                callback.error("服务器更新中，请稍后再试");//提示网络请求失败
            }
        });
    }

    /**
     * Sets an absolute cart amount. Only login, shelf state and stock are checked here, not price
     * or purchase limits.
     */
    public void updateProductNumber(UserBean user, ProductInfoBean productInfo, float updateNum, int isclk, boolean isUpdateObj, CartCallBack callback) {
        boolean lowState = app.isLimitStock();
        if (user == null) {
            callback.failed("获取用户信息出错", "");
            return;
        }
        if (user.getAudittype() == -5) {
            callback.failed("您还未登录，请先去登录","");
            return;
        }
        // Stock is computed before the shelf-state check, but that check still runs first in the
        // if/else chain.
        float kucun = productInfo.getRegionStock(app.getBasicCompanyID(), app.isCheckStock(), lowState, user.getUseStockRegion());
        if (productInfo.getState() == 0) {
            callback.failed("商品已下架，去看看其他商品吧！", "");
            return;
        } else if (kucun < updateNum) {
            // With sale price type 1, the stock shown in the second argument is divided by the
            // minimum unit using plain float division and then truncated to int.
            float kc = app.getSalePriceType() == 1 ? kucun / productInfo.getMinnumber() : kucun;
            callback.failed("此商品库存不足", "" + (int) kc);
            return;
        }
        HttpDataRequest.updateProductCartNum(user.getId(), productInfo.getId(), updateNum, isclk, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int rid) {
                JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    // The data field here is the new cart amount as a plain number string, not an
                    // AddCartData object.
                    float cartNumber = Float.valueOf(jsonResultData.getData());
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                    // A stub AddCartData is built so both cart methods hand the same type to the
                    // callback; only the item's number is set.
                    AddCartData tmpData = new AddCartData();
                    OrderItemBean tmpItem = new OrderItemBean();
                    tmpItem.setNumber(cartNumber);
                    tmpData.setCartOrderitem(tmpItem);
                    if (isUpdateObj) {
                        //刷新首页
                        List<ProductInfoBean> updateList = new ArrayList<>();
                        ProductInfoBean tempProduct = new ProductInfoBean();
                        // The id comes from the passed product because this response carries only
                        // the amount.
                        tempProduct.setId(productInfo.getId());
                        tempProduct.setCartNumber(cartNumber);
                        updateList.add(tempProduct);
                        EventOfUpdateProduct eventData = new EventOfUpdateProduct();
                        eventData.products = updateList;
                        eventData.updateType = "cartnum";
                        EventBus.getDefault().post(eventData);
                    }
                    callback.success(tmpData);
                } else {
                    // On server refusal a fixed message is reported instead of the server's
                    // errmsg.
                    callback.failed("修改购物车数量失败", "");
                }
            }

            @Override
            public void error(Call call, Exception e, int rid) {
                callback.error("服务器更新中，请稍后再试");//提示网络请求失败
            }
        });
    }

}
