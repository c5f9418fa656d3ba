/*
 * Turns each app action into one form POST. A public method lists field names and values, params
 * folds them into a string map, and post passes that map and the caller's callback to
 * HttpRequestManage.post. The helpers ids, items and stores flatten lists of orders or items into
 * a single field value: either a comma-joined id string or JSON array text. The class keeps no
 * state of its own, and every public method returns void, so any reply reaches the caller only
 * through the callback it supplied.
 */
package com.app.qixin.data;

import com.app.baseframe.http.HttpRequestManage;
import com.syderen.drugshop.MainApplication;
import com.syderen.ylyt.drugshop.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器请求。每个方法把参数作为表单字段 POST 到 DataUtil 中对应的路径，
 * 地址 = appServerUrl + appServerName + 路径（配置菜单除外，见 getAppMenu）。
 * 表单字段：uid 用户id，pid 商品id，cid 分类id，oid 订单id，oids 逗号分隔的订单id，
 * itemid 订单项id，companyID 公司/店铺id，page 页码，size 每页条数，number 数量，
 * ordercode 订单号/支付单号，amount 金额，type 类型，其余字段与参数同名。
 * 空值发送为空字符串。
 */
public class HttpDataRequest {

    /**
     * Reads the server URL and name from the MainApplication singleton on every call, so a changed
     * server is used by the next request. The three parts are joined with no separator added, so
     * any slash must already be in one of them.
     */
    private static void post(String path, HttpRequestManage.httpCallback callback, Object... fields) {
        MainApplication app = MainApplication.getInstance();
        HttpRequestManage.post(app.getAppServerUrl() + app.getAppServerName() + path, params(fields), callback);
    }

    /**
     * Walks fields as name/value pairs, stepping by two. Example: ("uid", 7, "pid", null, "x") has
     * length 5; i=0 stores uid="7", i=2 stores pid="", and at i=4 the test 5 < 5 fails, so the
     * unpaired "x" is dropped. A name that is not a String throws ClassCastException, a repeated
     * name keeps its last value, and the HashMap does not keep field order.
     */
    private static Map<String, String> params(Object... fields) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            params.put((String) fields[i], fields[i + 1] == null ? "" : String.valueOf(fields[i + 1]));
        }
        return params;
    }

    /**
     * Joins order ids with commas and no spaces, adding a comma only when something is already
     * written: ids 3 and 8 give "3,8". A null or empty list gives "", which is sent unchanged as
     * the oids value.
     */
    private static String ids(List<UserOrderInfoBean> orders) {
        StringBuilder sb = new StringBuilder();
        if (orders != null) {
            for (UserOrderInfoBean order : orders) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(order.getId());
            }
        }
        return sb.toString();
    }

    /*配置菜单*/
    public static void getAppMenu(int companyId, HttpRequestManage.httpCallback callback) {
        // Bypasses post: the base comes from the configServerUrl string resource, not from the
        // server URL and name that post reads.
        String url = MainApplication.getInstance().getString(R.string.configServerUrl) + DataUtil.GETCONFIGMENU_PATH;
        HttpRequestManage.post(url, params("companyID", companyId), callback);
    }

    /*配置菜单（备用服务器）*/
    public static void getAppMenu2(int companyId, HttpRequestManage.httpCallback callback) {
        // Same path and companyID field as getAppMenu; only the base changes, to the
        // configServerUrl2 string resource.
        String url = MainApplication.getInstance().getString(R.string.configServerUrl2) + DataUtil.GETCONFIGMENU_PATH;
        HttpRequestManage.post(url, params("companyID", companyId), callback);
    }

    /*登录*/
    public static void userLoginCompany(int companyId, String phone, String password, String deviceToken, HttpRequestManage.httpCallback callback) {
        post(DataUtil.LOGONWITHTOKEN_PATH, callback, "companyID", companyId, "phone", phone, "password", password, "token", deviceToken);
    }

    public static void getChatSocketUrl(HttpRequestManage.httpCallback callback) {
        // Passes no fields, so the request carries an empty form map.
        post(DataUtil.GETCHATURL_PATH, callback);
    }

    public static void getUser(int uid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.APPGETUSER_PATH, callback, "uid", uid);
    }

    public static void getAddressList(int uid, HttpRequestManage.httpCallback callback) {
        // Sends uid only; the address list comes back through the callback.
        post(DataUtil.ADDRSSSLISTSHOW_PATH, callback, "uid", uid);
    }

    /*首页*/
    public static void getGonggaoInfoList(int companyId, String ourcompanytype, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETGONGGAOLIST_PAATH, callback, "companyID", companyId, "ourcompanytype", ourcompanytype);
    }

    public static void getLunbotuData(int companyId, int uid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETLUNBOT_PATH, callback, "companyID", companyId, "uid", uid);
    }

    public static void getAdShopData(int companyId, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETADSHOPDATA_PATH, callback, "companyID", companyId);
    }

    public static void getHomeCategorys(int companyId, HttpRequestManage.httpCallback callback) {
        post(DataUtil.APPGETHOMECATEGORYS_PATH, callback, "companyID", companyId);
    }

    public static void getImageActivity(int companyId, int uid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETIMAGEACTIVITY_PAATH, callback, "companyID", companyId, "uid", uid);
    }

    public static void getHomeActivityData(int uid, int companyId, HttpRequestManage.httpCallback callback) {
        // Takes uid before companyId, the reverse of getLunbotuData. Both are int, so swapped
        // arguments compile and put each value under the other's field name, with no error raised
        // here.
        post(DataUtil.GETHOMEACTIVITY_PATH, callback, "uid", uid, "companyID", companyId);
    }

    public static void getAllProducts(int page, int uid, int companyId, HttpRequestManage.httpCallback callback) {
        // Parameter order here is page, uid, companyId, while getAllActivityProducts takes uid,
        // companyId, page. All are int, so callers must follow each signature exactly.
        post(DataUtil.PRODUCTS_PATH, callback, "page", page, "uid", uid, "companyID", companyId);
    }

    public static void getAllActivityProducts(int uid, int companyId, int page, int type, HttpRequestManage.httpCallback callback) {
        post(DataUtil.PRODUCTSACTIVITY_PATH, callback, "uid", uid, "companyID", companyId, "page", page, "type", type);
    }

    public static void getMainDiscountActivity(int uid, int companyId, int page, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETMAINDISCOUNTACTIVITY_PATH, callback, "uid", uid, "companyID", companyId, "page", page);
    }

    public static void updateUserCouponGiftType(int uid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.UPDATEUSERCOUPONGIFTTYPE_PATH, callback, "uid", uid);
    }

    public static void getHasDoctorAdmin(HttpRequestManage.httpCallback callback) {
        // Sends an empty form; no user or company field is attached.
        post(DataUtil.GETHASDOCTORADMIN_PATH, callback);
    }

    public static void getHospitalsAndDoctors(HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETHOSPITALSANDDOCTORS_PATH, callback);
    }

    /*分类*/
    public static void getCategoryProductListByLevel(int page, int uid, int cid, int level, HttpRequestManage.httpCallback callback) {
        // All four ints are sent in decimal form, under page, uid, cid and level.
        post(DataUtil.APPCATEGORYLEVELLIST_PATH, callback, "page", page, "uid", uid, "cid", cid, "level", level);
    }

    /*商品详情*/
    public static void getProductDetailInfo(int pid, int uid, int bussinessType, HttpRequestManage.httpCallback callback) {
        // The bussinessType value travels under exactly that spelling as the form field name.
        post(DataUtil.GETPRODUCTDETAIL_PATH, callback, "pid", pid, "uid", uid, "bussinessType", bussinessType);
    }

    public static void getProductReview(int pid, int page, int size, HttpRequestManage.httpCallback callback) {
        // Unlike most list calls here, the caller also chooses the page size through size.
        post(DataUtil.GETPRODUCTREVIEW_PATH, callback, "pid", pid, "page", page, "size", size);
    }

    public static void getExchangeProductListData(int pid, int uid, int companyId, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETEXCHANGEPRODUCTSDATA_PATH, callback, "pid", pid, "uid", uid, "companyID", companyId);
    }

    public static void getProductRecommData(int cid, int uid, HttpRequestManage.httpCallback callback) {
        // Sends cid and uid, and no pid.
        post(DataUtil.GETPRODUCTSAMEREMOMM_PATH, callback, "cid", cid, "uid", uid);
    }

    public static void getStoreIntegralShop(int uid, int companyId, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETSTOREINTEGRALSHOP_PATH, callback, "uid", uid, "companyID", companyId);
    }

    public static void groupPurchaseByProduct(int uid, int pid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.QUERYGROUPPURCHASEBYPRODUCT_PATH, callback, "uid", uid, "pid", pid);
    }

    public static void collectProduct(int pid, int uid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.ADDCOLLECT_PATH, callback, "pid", pid, "uid", uid);
    }

    public static void getLogisticsByAddress(int companyId, String city, int uid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETLOGISTICSBYADDRESS_PATH, callback, "companyID", companyId, "city", city, "uid", uid);
    }

    /*购物车*/
    public static void addProductToCart(int pid, int uid, float number, int cartType, int isclk, HttpRequestManage.httpCallback callback) {
        // number is a float, so String.valueOf writes it with a decimal point: 3f is sent as "3.0"
        // and 2.5f as "2.5".
        post(DataUtil.ADDUSERCART, callback, "pid", pid, "uid", uid, "number", number, "cartType", cartType, "isclk", isclk);
    }

    public static void updateProductCartNum(int uid, int pid, float number, int isclk, HttpRequestManage.httpCallback callback) {
        // Sends the same number and isclk fields as addProductToCart but no cartType. It takes uid
        // before pid, the reverse of addProductToCart.
        post(DataUtil.APPUPPRODUCTCARTNUM_PATH, callback, "uid", uid, "pid", pid, "number", number, "isclk", isclk);
    }

    /*订单*/
    public static void getGroupBuyOrderInfo(int oid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETGROUPBUYORDERINFO_PATH, callback, "oid", oid);
    }

    public static void getOrderInfo(int oid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETORDERINO_PATH, callback, "oid", oid);
    }

    public static void checkOrderBargain(int oid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.CHECKORDERBARGAIN_PATH, callback, "oid", oid);
    }

    public static void getOrderitemRefundInfo(int itemId, HttpRequestManage.httpCallback callback) {
        // The item id travels under the lower-case key itemid, not oid.
        post(DataUtil.GETORDERITEMREFUND_PATH, callback, "itemid", itemId);
    }

    public static void checkRefundEffective(int oid, int companyId, HttpRequestManage.httpCallback callback) {
        // Pairs the order id with companyID in one form.
        post(DataUtil.CHECKREFUNDEFFECTIVE_PATH, callback, "oid", oid, "companyID", companyId);
    }

    public static void getOrderitemData(int itemId, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETORDERITEMSDATA_PATH, callback, "itemid", itemId);
    }

    public static void addOitemListToCart(int oid, int uid, int bussinessType, HttpRequestManage.httpCallback callback) {
        post(DataUtil.APPADDCARTLIST_PATH, callback, "oid", oid, "uid", uid, "bussinessType", bussinessType);
    }

    public static void orderCancel(int uid, UserOrderInfoBean order, HttpRequestManage.httpCallback callback) {
        // Reuses the ordersCancel path with a single id under oids, so one order is sent as "7"
        // where ordersCancel sends "7,9" for two. order is dereferenced before the request, so a
        // null order throws NullPointerException.
        post(DataUtil.ORDERCANCEL_PATH, callback, "uid", uid, "oids", order.getId());
    }

    public static void ordersCancel(int uid, List<UserOrderInfoBean> orders, HttpRequestManage.httpCallback callback) {
        // ids turns the list into a comma-joined string; a null or empty list posts oids as an
        // empty string.
        post(DataUtil.ORDERCANCEL_PATH, callback, "uid", uid, "oids", ids(orders));
    }

    public static void orderConfirmReceipt(int oid, int companyId, HttpRequestManage.httpCallback callback) {
        post(DataUtil.ORDERCONFIRM_PATH, callback, "oid", oid, "companyID", companyId);
    }

    public static void getOrderStatusNumber(int uid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETORDERSTATUSSIZE_PATH, callback, "uid", uid);
    }

    public static void getOrderListByStatus(int page, int uid, String status, int bussinessType, HttpRequestManage.httpCallback callback) {
        // status is a String here, while page and bussinessType are ints.
        post(DataUtil.GETORDERLIST_PATH, callback, "page", page, "uid", uid, "status", status, "bussinessType", bussinessType);
    }

    public static void getOrderData(List<UserOrderInfoBean> orders, HttpRequestManage.httpCallback callback) {
        // Sends only oids, built by ids from the given orders.
        post(DataUtil.GETORDERDATA_PATH, callback, "oids", ids(orders));
    }

    /*支付*/
    public static void yeepay(List<UserOrderInfoBean> orders, int companyId, int oid, String ordercode, String amount, String itemName, HttpRequestManage.httpCallback callback) {
        // Differs from the overload below only by the extra oid field. amount is already a String
        // and is sent exactly as given, with no float formatting.
        post(DataUtil.YEEPAY_PATH, callback, "oids", ids(orders), "companyID", companyId, "oid", oid, "ordercode", ordercode, "amount", amount, "itemName", itemName);
    }

    public static void yeepay(List<UserOrderInfoBean> orders, int companyId, String ordercode, String amount, String itemName, HttpRequestManage.httpCallback callback) {
        // Leaves the oid key out of the form entirely rather than sending it empty.
        post(DataUtil.YEEPAY_PATH, callback, "oids", ids(orders), "companyID", companyId, "ordercode", ordercode, "amount", amount, "itemName", itemName);
    }

    public static void yeepayquery(int companyId, String ordercode, HttpRequestManage.httpCallback callback) {
        post(DataUtil.YEEPAYQUERY_PATH, callback, "companyID", companyId, "ordercode", ordercode);
    }

    public static void paySuccessResult(String ordercode, int billToOnLine, HttpRequestManage.httpCallback callback) {
        // billToOnLine goes as an int in decimal form beside the payment code.
        post(DataUtil.PAYSUCCESSRESULT_PATH, callback, "ordercode", ordercode, "billToOnLine", billToOnLine);
    }

    /*充值*/
    public static void getRechargeRules(int companyId, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETRECHARGERULES_PATH, callback, "companyID", companyId);
    }

    public static void submitRechargeOrder(int companyId, int uid, RechargeRule rule, HttpRequestManage.httpCallback callback) {
        // Flattens rule into five form fields through its getters, read when the call is made.
        // rule must be non-null, because its getters run before post.
        post(DataUtil.SUBMITRECHARGEORDER_PATH, callback, "companyID", companyId, "uid", uid, "fullprice", rule.getFullprice(),
                "giveprice", rule.getGiveprice(), "givetype", rule.getGivetype(), "couponid", rule.getCouponid(), "pid", rule.getPid());
    }

    public static void rechargeBillPay(int uid, int oid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.RECHARGEBILLPAY_PATH, callback, "uid", uid, "oid", oid);
    }

    public static void getRechargeOrderByType(int uid, int type, int page, HttpRequestManage.httpCallback callback) {
        // Parameter order is uid, type, page, and all three are int, so a swap compiles silently.
        post(DataUtil.GETRECHARGEORDERBYTYPE_PATH, callback, "uid", uid, "type", type, "page", page);
    }

    public static void submitRechargeWithdraw(int uid, float amount, HttpRequestManage.httpCallback callback) {
        // amount is a float, so 50f is sent as "50.0".
        post(DataUtil.SUBMITRECHARGEWITHDRAW_PTH, callback, "uid", uid, "amount", amount);
    }

    /*积分*/
    public static void getUserIntegral(int companyId, int uid, HttpRequestManage.httpCallback callback) {
        // Posts to the points log list path with companyID and uid.
        post(DataUtil.GETUSERINTEGRALLOGLIST_PATH, callback, "companyID", companyId, "uid", uid);
    }

    // ---- start: MainActivity, login
    /*商户信息*/
    public static void getAdminInfo(int companyId, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETADMININFO_PATH, callback, "companyID", companyId);
    }

    /*一级分类*/
    public static void getAllCategory(int companyId, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETALLCATEGORY_PATH, callback, "companyID", companyId);
    }

    /*游客登录*/
    public static void touristLogin(int companyId, HttpRequestManage.httpCallback callback) {
        // Needs only companyID; no user fields are sent.
        post(DataUtil.TOURISTLOGIN_PATH, callback, "companyID", companyId);
    }

    // ---- product detail and cart
    /*购物车列表*/
    public static void getShopcartList(int uid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.CARTSHOW_PATH, callback, "uid", uid);
    }

    /*购物车结算金额：ids 为选中的购物车条目id（逗号分隔）*/
    public static void countShopcart(int uid, String ids, HttpRequestManage.httpCallback callback) {
        // ids is passed through as given, so the caller builds the comma list itself, unlike the
        // order methods that use ids(orders).
        post(DataUtil.COUNTSHOPCART_PATH, callback, "uid", uid, "ids", ids);
    }

    public static void deleteCartProduct(int uid, int id, HttpRequestManage.httpCallback callback) {
        // The cart entry id goes under the plain key id.
        post(DataUtil.DELETECARTPRODUCT_PATH, callback, "uid", uid, "id", id);
    }

    public static void getShopcartNumber(int uid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETSHOPCARTNUM_PATH, callback, "uid", uid);
    }

    // ---- orders and payment
    /*订单商品：[{id 购物车条目id（立即购买为0）, pid, number}]；refund 为 true 时 number 取退款数量*/
    private static String items(List<OrderItemBean> list, boolean refund) {
        // Builds one map per item with id, pid and number, then writes the list as JSON array text
        // that travels as a single form field. With refund true, number takes getRefundNumber
        // instead of getNumber. An empty list gives "[]". list must be non-null, because the loop
        // iterates it directly.
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (OrderItemBean item : list) {
            Map<String, Object> m = new HashMap<>();
            m.put("id", item.getId());
            m.put("pid", item.getPid());
            m.put("number", refund ? item.getRefundNumber() : item.getNumber());
            out.add(m);
        }
        return com.alibaba.fastjson.JSON.toJSONString(out);
    }

    /*各店铺的留言与发票：[{companyid, usermessage, invoice}]*/
    private static String stores(List<UserOrderInfoBean> orders) {
        // Reads the store id from each order's getTbAdmin().getId(), so every order needs a
        // non-null tbAdmin. usermessage and invoice are copied as they are, and fastjson writes
        // them inside each array object.
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (UserOrderInfoBean order : orders) {
            Map<String, Object> m = new HashMap<>();
            m.put("companyid", order.getTbAdmin().getId());
            m.put("usermessage", order.getUsermessage());
            m.put("invoice", order.getInvoice());
            out.add(m);
        }
        return com.alibaba.fastjson.JSON.toJSONString(out);
    }

    /*确认订单（立即购买、购物车结算），answers ConfirmOrderData*/
    public static void orderConfirm(int uid, int addressId, int bussinessType, List<OrderItemBean> list, HttpRequestManage.httpCallback callback) {
        // Encodes the items with their purchase numbers (refund false). addressid is spelled in
        // lower case here, unlike companyID.
        post(DataUtil.ORDERBUYCONFIRM_PATH, callback, "uid", uid, "addressid", addressId, "bussinessType", bussinessType, "items", items(list, false));
    }

    /*确认积分兑换*/
    public static void integralExchangeConfirm(int uid, int addressId, List<OrderItemBean> list, HttpRequestManage.httpCallback callback) {
        // Uses the same items encoding as orderConfirm, but sends no bussinessType.
        post(DataUtil.INTEGRALEXCHANGECONFIRMGET_PATH, callback, "uid", uid, "addressid", addressId, "items", items(list, false));
    }

    /*提交订单（每个店铺一个待支付订单），answers List<UserOrderInfoBean>*/
    public static void submitOrders(int uid, int addressId, int bussinessType, List<OrderItemBean> list, List<UserOrderInfoBean> storeOrders,
                                    int activitygroupid, String teamCode, HttpRequestManage.httpCallback callback) {
        // Sends the item array and the per-store array together, so list and storeOrders must both
        // be non-null. activitygroupid goes as a plain int.
        post(DataUtil.SUBMITORDERSBYSHOPCART_PATH, callback, "uid", uid, "addressid", addressId, "bussinessType", bussinessType,
                "items", items(list, false), "stores", stores(storeOrders), "activitygroupid", activitygroupid, "teamCode", teamCode);
    }

    /*积分兑换：提交并以积分支付*/
    public static void requestJifenPay(int uid, int addressId, List<OrderItemBean> list, List<UserOrderInfoBean> storeOrders, HttpRequestManage.httpCallback callback) {
        // The field set of submitOrders, without bussinessType, activitygroupid and teamCode.
        post(DataUtil.REQUESTJIFENPAY_PATH, callback, "uid", uid, "addressid", addressId, "items", items(list, false), "stores", stores(storeOrders));
    }

    /*账期支付*/
    public static void billPay(int uid, List<UserOrderInfoBean> orders, String payCode, float amount, HttpRequestManage.httpCallback callback) {
        // billPay, transferPay, getAlipaySignInfo and wechatUnifiedOrder post the same four fields
        // and differ only in path. amount is a float, so 128.5f is sent as "128.5" and 20f as
        // "20.0".
        post(DataUtil.BILLPAY_PATH, callback, "uid", uid, "oids", ids(orders), "ordercode", payCode, "amount", amount);
    }

    /*公户转账登记*/
    public static void transferPay(int uid, List<UserOrderInfoBean> orders, String payCode, float amount, HttpRequestManage.httpCallback callback) {
        // Same four fields as billPay, sent to TRANSFERPAY_PATH.
        post(DataUtil.TRANSFERPAY_PATH, callback, "uid", uid, "oids", ids(orders), "ordercode", payCode, "amount", amount);
    }

    /*支付宝签名后的订单信息*/
    public static void getAlipaySignInfo(int uid, List<UserOrderInfoBean> orders, String payCode, float amount, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETALIPAYSIGNINFO_PATH, callback, "uid", uid, "oids", ids(orders), "ordercode", payCode, "amount", amount);
    }

    /*微信统一下单*/
    public static void wechatUnifiedOrder(int uid, List<UserOrderInfoBean> orders, String payCode, float amount, HttpRequestManage.httpCallback callback) {
        post(DataUtil.WECHATSUBMIT_PATH, callback, "uid", uid, "oids", ids(orders), "ordercode", payCode, "amount", amount);
    }

    /*待评价订单，page 从0开始*/
    public static void getReviewOrderList(int page, int uid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.APPORDERREVIEWLIST_PATH, callback, "page", page, "uid", uid);
    }

    /*退款/售后订单，page 从0开始*/
    public static void getRefundOrderList(int page, int uid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.SHOWREFUNDORDERLIST_PATH, callback, "page", page, "uid", uid);
    }

    /*申请退款：type 0 已发货，1 未发货；chosen 带退款数量*/
    public static void submitRefundItems(int uid, int oid, int type, String reason, List<OrderItemBean> chosen, HttpRequestManage.httpCallback callback) {
        // items(chosen, true) puts each item's refund number, not its bought number, into the
        // number field. type and reason go as separate fields.
        post(DataUtil.SUBMITREFUNDITEMLIST_PATH, callback, "uid", uid, "oid", oid, "type", type, "reason", reason, "items", items(chosen, true));
    }

    public static void getOrderBargain(int oid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETORDERBARGAIN_PATH, callback, "oid", oid);
    }

    public static void submitBargain(int uid, int oid, float price, String note, HttpRequestManage.httpCallback callback) {
        // price is a float written in decimal form beside the order id and note.
        post(DataUtil.SUBMITBARGAIN_PATH, callback, "uid", uid, "oid", oid, "price", price, "note", note);
    }

    /*订单申请开票*/
    public static void orderApplyInvoice(int oid, InvoiceBean invoice, HttpRequestManage.httpCallback callback) {
        // Only headertype and headername are read from invoice. invoice must be non-null, because
        // both getters run before post.
        post(DataUtil.ORDERAPPLYINVOICE_PATH, callback, "oid", oid, "headertype", invoice.getHeadertype(), "headername", invoice.getHeadername());
    }

    // ---- home menus, recharge, points, doctors
    /*首页菜单*/
    public static void getOfenBuyProducts(int uid, int companyId, HttpRequestManage.httpCallback callback) {
        // These home-menu product calls share the uid and companyID pair and differ only in path,
        // apart from getHomeCategoryProducts, which adds cid.
        post(DataUtil.GETOFENBUYPRODUCTS_PATH, callback, "uid", uid, "companyID", companyId);
    }

    public static void getHomeCategoryProducts(int uid, int companyId, int cid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETHOMECATEGORYPRODUCTS_PATH, callback, "uid", uid, "companyID", companyId, "cid", cid);
    }

    public static void getActivityGroupProducts(int uid, int companyId, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETACTIVITYGROUPPRODUCTS_PATH, callback, "uid", uid, "companyID", companyId);
    }

    public static void getDoubleIntegralProducts(int uid, int companyId, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETDOUBLEINTEGRALPRODUCTS_PATH, callback, "uid", uid, "companyID", companyId);
    }

    public static void getExchangeMainProducts(int uid, int companyId, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETEXCHANGEMAINPRODUCTS_PATH, callback, "uid", uid, "companyID", companyId);
    }

    public static void getJifenProducts(int uid, int companyId, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETJIFENPRODUCTS_PATH, callback, "uid", uid, "companyID", companyId);
    }

    /*优惠券*/
    public static void getCouponCenterList(int uid, int companyId, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETCOUPONCENTERLIST_PATH, callback, "uid", uid, "companyID", companyId);
    }

    public static void getCoupon(int uid, int couponid, HttpRequestManage.httpCallback callback) {
        // Sends the coupon id under couponid together with uid.
        post(DataUtil.GETCOUPON_PATH, callback, "uid", uid, "couponid", couponid);
    }

    public static void getUserCoupons(int uid, int companyId, HttpRequestManage.httpCallback callback) {
        // Uses uid and companyID, the same pair as getCouponCenterList, on a different path.
        post(DataUtil.GETYOUHUIQUANLIST_PATH, callback, "uid", uid, "companyID", companyId);
    }

    /*积分抽奖*/
    public static void getDrawPrizes(int companyId, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETDRAWGETPRIZES_PATH, callback, "companyID", companyId);
    }

    public static void userIntegralLotteryDraw(int uid, int companyId, HttpRequestManage.httpCallback callback) {
        // Posts uid and companyID only; any draw result comes back through the callback.
        post(DataUtil.USERINTEGRALLOTTERYDRAW_PATH, callback, "uid", uid, "companyID", companyId);
    }

    public static void getAllPrizeHistoryList(int uid, int companyId, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETALLPRIZEHISTORYLIST_PATH, callback, "uid", uid, "companyID", companyId);
    }

    /*活动页*/
    public static void getActionListById(int activityId, int uid, HttpRequestManage.httpCallback callback) {
        // The activity id goes under the camel-case key activityId.
        post(DataUtil.GETSIGLEACTIVITY_PATH, callback, "activityId", activityId, "uid", uid);
    }

    // ---- user, shop and service pages
    public static void getAllFavoriteData(int uid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETALLFAVORITEDATA_PATH, callback, "uid", uid);
    }

    /*pids：逗号分隔的商品id*/
    public static void delFavoriteData(int uid, String pids, HttpRequestManage.httpCallback callback) {
        // pids is sent as given; the caller joins the product ids.
        post(DataUtil.DELFAVORITEDATA_PATH, callback, "uid", uid, "pids", pids);
    }

    public static void getBrowseLogData(int uid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETBROWSELOGDATA_PATH, callback, "uid", uid);
    }

    /*ids：逗号分隔的足迹id*/
    public static void deleteBrowseData(int uid, String ids, HttpRequestManage.httpCallback callback) {
        // Same pattern as delFavoriteData, with ids holding record ids the caller has already
        // joined.
        post(DataUtil.DELETEBROWSEDATA_PATH, callback, "uid", uid, "ids", ids);
    }

    public static void deleteAllBrowse(int uid, HttpRequestManage.httpCallback callback) {
        // Sends only uid, with no id list.
        post(DataUtil.DELETEALLBROWSE_PATH, callback, "uid", uid);
    }

    public static void getInvoiceHeaderList(int uid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.INVOICEHEADERLIST_PATH, callback, "uid", uid);
    }

    public static void getBranchStoreList(int uid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETBRANCHSTORELIST_PATH, callback, "uid", uid);
    }

    public static void getTbCompanyInfo(int companyId, HttpRequestManage.httpCallback callback) {
        post(DataUtil.GETTBCOMPANYINFO_PATH, callback, "companyID", companyId);
    }

    public static void getShopProduct(int companyId, int uid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.SHOPPRODUCT_PATH, callback, "companyID", companyId, "uid", uid);
    }

    public static void getStoreListShowData(HttpRequestManage.httpCallback callback) {
        // Sends an empty form.
        post(DataUtil.GETSTORELISTSHOWDATA_PATH, callback);
    }

    public static void productSearch(int companyId, int uid, String name, HttpRequestManage.httpCallback callback) {
        post(DataUtil.PRODUCTSEARCH_PATH, callback, "companyID", companyId, "uid", uid, "name", name);
    }

    /*业务员的客户*/
    public static void searchCustomerData(int uid, HttpRequestManage.httpCallback callback) {
        post(DataUtil.SEARCHCUSTOMER_PATH, callback, "uid", uid);
    }

    public static void getStoreChatLog(int uid, int companyId, HttpRequestManage.httpCallback callback) {
        // Posts uid and companyID; the log comes back through the callback.
        post(DataUtil.STORECHATLOG_PATH, callback, "uid", uid, "companyID", companyId);
    }

}
