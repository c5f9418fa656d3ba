package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static shopserver.ShopServer.*;

/**
 * Paths of order confirmation, payment, orders, refunds, bargains (part of the shop server stand-in).
 * Items come as JSON [{id (cart line id, 0 for buy-now), pid, number}]; one order is made per store. Bargain
 * types: -1 none, 0 waiting for the shop, 1 agreed, 2 refused.
 */
final class OrderApi {
    /** Freight of a store order below the store's free-shipping amount (the stores' remarks say 8 yuan). */
    static final BigDecimal FREIGHT = new BigDecimal(8);

    private OrderApi() {
    }

    static void register(ShopServer s) {
        s.on("app/appOrderConfirmSettleByAddress", f -> confirm(s, f, false));
        s.on("app/IntegralExchangeConfirm", f -> confirm(s, f, true));
        s.on("app/appSubmitOrdersByShopcart", f -> submit(s, f, false));
        s.on("app/requestJifenPay", f -> submit(s, f, true));
        s.on("app/requestBillPay", f -> pay(s, f, "bill"));
        s.on("app/requestTransferPay", f -> pay(s, f, "transfer"));
        // The order string is built with a fixed sign text and only app_id, method and
        // biz_content, unlike Alipay's app payment, whose order string also carries charset,
        // sign_type, timestamp and version and is signed by the merchant server over its
        // parameters; Alipay checks that sign, so this string cannot start a real payment.
        s.on("app/appGetAlipayKey", f -> "app_id=2021000000000000&method=alipay.trade.app.pay&biz_content="
                + JSON.toJSONString(Map.of("out_trade_no", f.get("ordercode"), "total_amount", pay(s, f, "alipay"))) + "&sign=stand-in");
        s.on("app/appWXUnifiedOrder", f -> wechat(s, f));
        // the pay result is asked by the pay code the app made (ordercode_seconds), which the pay paths record
        s.on("app/appPayResultWithBill", f -> {
            for (JSONObject o : s.all("orders", r -> f.getOrDefault("ordercode", "").equals(r.getString("paycode")))) {
                return String.valueOf(i(f, "billToOnLine") == 1 ? "finish".equals(o.getString("settletype"))
                        : PAID_STATES.contains(o.getString("status")));
            }
            return s.payResult(f);
        });
        s.on("app/appOrderReviewList", f -> orders(s, f, o -> "waitReview".equals(o.getString("status"))));
        s.on("app/appMyRefund", f -> orders(s, f, o -> o.getJSONArray("items").stream()
                .anyMatch(it -> !"Buying".equals(((JSONObject) it).getOrDefault("status", "Buying")))));
        s.on("app/appRefundItemlist2", f -> refund(s, f));
        s.on("app/getOrderBargain", f -> bargain(s.orderOf(f)));
        s.on("app/submitBargain", f -> submitBargain(s, f));
        s.on("app/orderApplyInvoiceItem", f -> {
            JSONObject o = s.orderOf(f);
            if (f.getOrDefault("headername", "").isBlank()) {
                throw new Fail("请填写发票抬头");
            }
            if (id(o, "invoicetype") != 0) {
                throw new Fail("该订单已开票");
            }
            JSONObject invoice = new JSONObject(true);
            invoice.put("headertype", f.getOrDefault("headertype", "企业"));
            invoice.put("headername", f.get("headername"));
            o.put("invoice", invoice);
            o.put("invoicetype", 1);
            return invoice;
        });
    }

    /**
     * The user's items as store orders (not stored): prices as the app shows them, the address (addressid or the
     * default one), store notes and invoices, the full reductions the items reach (reduceprice, as the cart count
     * takes them), the best valid coupon the store amount after them reaches and the freight item.
     * Points orders (jifen) take the products' integralprice and have neither coupon nor freight.
     */
    static List<JSONObject> build(ShopServer s, Map<String, String> f, boolean jifen) throws Fail {
        JSONObject u = s.userOf(f);
        int aid = i(f, "addressid");
        List<JSONObject> addr = s.all("addresses", a -> id(a, "uid") == id(u, "id") && (aid > 0 ? id(a, "id") == aid : id(a, "defaul") > 0));
        if (addr.isEmpty()) {
            throw new Fail("请先添加收货地址");
        }
        JSONArray items = parse(f, "items");
        if (items.isEmpty()) {
            throw new Fail("请选择商品");
        }
        Map<Integer, JSONObject> stores = new LinkedHashMap<>();
        for (Object x : items) {
            JSONObject it = (JSONObject) x;
            JSONObject p = s.need("products", id(it, "pid"), "商品不存在");
            BigDecimal number = dec(it, "number");
            if (!onShelf().test(p)) {
                throw new Fail(p.getString("name") + "已下架");
            }
            if (number.signum() <= 0 || number.compareTo(dec(p, "stock")) > 0) {
                throw new Fail(p.getString("name") + "库存不足");
            }
            if (jifen && dec(p, "integralprice").signum() <= 0) {
                throw new Fail(p.getString("name") + "不能积分兑换");
            }
            JSONObject o = stores.computeIfAbsent(id(p, "companyid"), c -> {
                JSONObject r = new JSONObject(true);
                r.put("uid", u.get("id"));
                r.put("companyid", c);
                r.put("receiver", addr.get(0).get("receiver"));
                r.put("mobile", addr.get(0).get("mobile"));
                r.put("address", addr.get(0).getString("fuzzyAddress") + addr.get(0).getString("detailedAddress"));
                r.put("businessbuytype", i(f, "bussinessType"));
                r.put("items", new JSONArray());
                return r;
            });
            JSONObject line = new JSONObject(true);
            line.put("pid", p.get("id"));
            line.put("cartid", id(it, "id"));
            line.put("number", number);
            line.put("unitprice", jifen ? p.get("integralprice") : p.get("originalprice"));
            line.put("promoteprice", jifen ? p.get("integralprice") : ProductApi.unitPrice(s, p));
            o.getJSONArray("items").add(line);
        }
        JSONArray notes = parse(f, "stores");
        String now = time(0);
        for (JSONObject o : stores.values()) {
            for (Object x : notes) {
                JSONObject n = (JSONObject) x;
                if (id(n, "companyid") == id(o, "companyid")) {
                    o.put("usermessage", n.getString("usermessage"));
                    o.put("invoice", n.getJSONObject("invoice"));
                }
            }
            BigDecimal goods = BigDecimal.ZERO;
            for (Object x : o.getJSONArray("items")) {
                goods = goods.add(dec((JSONObject) x, "promoteprice").multiply(dec((JSONObject) x, "number")));
            }
            if (jifen) {
                continue;
            }
            BigDecimal reduce = ProductApi.reductions(s, o.getJSONArray("items")).getOrDefault(id(o, "companyid"), BigDecimal.ZERO);
            o.put("reduceprice", reduce);
            JSONObject best = null;
            for (JSONObject c : s.ids("coupons", arr(u, "couponids"))) {
                if (id(c, "companyid") == id(o, "companyid") && c.getString("enddate").compareTo(now) >= 0
                        && dec(c, "fullprice").compareTo(goods.subtract(reduce)) <= 0
                        && (best == null || dec(c, "couponprice").compareTo(dec(best, "couponprice")) > 0)) {
                    best = c;
                }
            }
            if (best != null) {
                o.put("couponid", best.get("id"));
                o.put("couponprice", best.get("couponprice"));
            }
            JSONObject logistics = s.find("companies", id(o, "companyid")).getJSONObject("logisticsData");
            if (logistics != null && goods.compareTo(dec(logistics, logistics.getBooleanValue("actionDate") ? "intervalamount" : "defaultamount")) < 0) {
                o.put("yunfei", FREIGHT);
                o.getJSONArray("items").add(JSON.parseObject("{\"pid\":0,\"productname\":\"运费\",\"number\":1,\"unitprice\":" + FREIGHT + "}"));
            }
        }
        return new ArrayList<>(stores.values());
    }

    static JSONArray parse(Map<String, String> f, String key) {
        JSONArray a = JSON.parseArray(f.get(key));
        return a == null ? new JSONArray() : a;
    }

    /** ConfirmOrderData: the store orders and their sums. */
    static Object confirm(ShopServer s, Map<String, String> f, boolean jifen) throws Fail {
        JSONArray list = map(build(s, f, jifen), s::order);
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal coupon = BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;
        BigDecimal freight = BigDecimal.ZERO;
        JSONArray coupons = new JSONArray();
        for (Object x : list) {
            JSONObject o = (JSONObject) x;
            o.getJSONArray("orderItems").removeIf(it -> id((JSONObject) it, "pid") == 0); // freight shows in yunfei
            total = total.add(dec(o, "total"));
            coupon = coupon.add(dec(o, "couponprice"));
            discount = discount.add(dec(o, "activitytotal"));
            freight = freight.add(dec(o, "yunfei"));
            if (o.containsKey("couponid")) {
                coupons.add(Map.of("id", o.get("couponid")));
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("orderList", list);
        r.put("total", money(total));
        r.put("oriTotal", money(total.add(coupon).add(discount)));
        r.put("couponPrice", money(coupon));
        r.put("discountPrice", money(discount));
        r.put("yunfeiTotal", money(freight));
        r.put("jifenTotal", jifen ? total.intValue() : 0);
        r.put("couponList", coupons);
        return r;
    }

    /**
     * Stores the orders (waitPay; points orders are paid at once from the user's points, status waitDelivery),
     * takes the chosen cart lines out of the cart and the used coupons from the user; answers the orders.
     */
    static Object submit(ShopServer s, Map<String, String> f, boolean jifen) throws Fail {
        JSONObject u = s.userOf(f);
        List<JSONObject> orders = build(s, f, jifen);
        int points = 0;
        for (JSONObject o : orders) {
            points += s.order(o).getIntValue("total");
        }
        if (jifen && points > id(u, "integral")) {
            throw new Fail("积分不足");
        }
        for (JSONObject o : orders) {
            int oid = s.nextId("orders");
            o.put("id", oid);
            o.put("ordercode", "D" + stamp() + oid);
            o.put("status", jifen ? "waitDelivery" : "waitPay");
            o.put("paytype", jifen ? "jifen" : "");
            o.put("createdate", time(0));
            o.put("invoicetype", 0);
            if (jifen) {
                o.put("paydate", time(0));
            }
            if (i(f, "activitygroupid") > 0) {
                o.put("groupId", i(f, "activitygroupid"));
                o.put("groupTeamCode", f.getOrDefault("teamCode", "").isEmpty() ? "T" + stamp() + oid : f.get("teamCode"));
            }
            int k = 0;
            for (Object x : o.getJSONArray("items")) {
                JSONObject it = (JSONObject) x;
                it.put("id", oid * 100 + ++k);
                int cart = id(it, "cartid");
                it.remove("cartid");
                s.t("carts").removeIf(c -> cart > 0 && id((JSONObject) c, "id") == cart && id((JSONObject) c, "uid") == id(u, "id"));
            }
            arr(u, "couponids").remove(o.get("couponid"));
            s.t("orders").add(o);
        }
        if (jifen) {
            u.put("integral", id(u, "integral") - points);
            JSONObject log = new JSONObject(true);
            log.put("id", s.nextId("integrallogs"));
            log.put("uid", u.get("id"));
            log.put("companyid", orders.get(0).get("companyid"));
            log.put("integral", -points);
            log.put("remarks", "积分兑换订单" + orders.get(0).getString("ordercode"));
            log.put("createdate", time(0));
            s.t("integrallogs").add(log);
        }
        return map(orders, s::order);
    }

    /**
     * The user's orders in oids, payable: waitPay, or paid on the bill and not settled. Records the pay code on them;
     * bill pays them (waitDelivery, bill unsettled), transfer records the transfer (they wait in waitPay for the
     * money). Answers the amount.
     */
    static String pay(ShopServer s, Map<String, String> f, String way) throws Fail {
        JSONObject u = s.userOf(f);
        List<JSONObject> orders = s.ids("orders", list(f.get("oids")));
        if (orders.isEmpty()) {
            throw new Fail("订单不存在");
        }
        boolean online = !way.equals("bill") && !way.equals("transfer");
        BigDecimal amount = BigDecimal.ZERO;
        for (JSONObject o : orders) {
            boolean open = "waitPay".equals(o.getString("status")) || online && "bill".equals(o.getString("paytype"))
                    && !"finish".equals(o.getString("settletype")) && PAID_STATES.contains(o.getString("status"));
            if (id(o, "uid") != id(u, "id") || !open) {
                throw new Fail("订单" + o.getString("ordercode") + "不是待支付状态");
            }
            amount = amount.add(dec(s.order(o), "total"));
        }
        for (JSONObject o : orders) {
            o.put("paycode", f.get("ordercode"));
            if (!online) {
                o.put("paytype", "bill");
            }
            if (way.equals("bill")) {
                o.put("status", "waitDelivery");
                o.put("settletype", "");
                o.put("paydate", time(0));
            } else if (way.equals("transfer")) {
                o.put("transferdate", time(0));
            }
        }
        return money(amount).toPlainString();
    }

    /** The prepay data the app hands to WeChat (PayReq). */
    static Object wechat(ShopServer s, Map<String, String> f) throws Fail {
        String amount = pay(s, f, "wx");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("appid", "wx0000000000000000"); // the app's wechat_APPID
        r.put("partnerid", "1900000109");
        // The prepay id is made up here from the time and the pay code's hash, unlike WeChat Pay,
        // where it comes back from WeChat's unified order call and only such an id opens a
        // payment.
        r.put("prepayid", "wx" + stamp() + f.get("ordercode").hashCode());
        r.put("package", "Sign=WXPay");
        r.put("noncestr", f.get("ordercode"));
        r.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        r.put("amount", amount);
        // The sign is a fixed text in this stub, unlike WeChat Pay, which expects a signature
        // computed over appid, partnerid, prepayid, package, noncestr and timestamp and refuses a
        // request whose sign does not match.
        r.put("sign", "stand-in");
        return r;
    }

    /** Orders of the user that pass, newest first, 10 a page from page 0. */
    static Object orders(ShopServer s, Map<String, String> f, Predicate<JSONObject> p) {
        List<JSONObject> list = newest(s.all("orders", o -> id(o, "uid") == i(f, "uid") && p.test(o)));
        return map(page(list, i(f, "page"), 10, 0), s::order);
    }

    /** Records the refund on the chosen items of a paid order (status waitRefund with number and reason). */
    static Object refund(ShopServer s, Map<String, String> f) throws Fail {
        JSONObject o = s.orderOf(f);
        if (id(o, "uid") != id(s.userOf(f), "id") || !PAID_STATES.subList(0, 4).contains(o.getString("status"))) {
            throw new Fail("该订单不能申请退款");
        }
        if (f.getOrDefault("reason", "").isBlank()) {
            throw new Fail("请选择退款原因");
        }
        JSONArray chosen = parse(f, "items");
        if (chosen.isEmpty()) {
            throw new Fail("请选择退款商品");
        }
        Map<JSONObject, BigDecimal> items = new LinkedHashMap<>();
        for (Object x : chosen) {
            JSONObject it = s.itemOf(id((JSONObject) x, "id"));
            String status = it.getString("status");
            BigDecimal n = dec((JSONObject) x, "number");
            if (s.orderOfItem(id(it, "id")) != o) {
                throw new Fail("商品不属于该订单");
            }
            if (status != null && !status.equals("Buying") && !status.equals("RefundRefuse")) {
                throw new Fail("该商品已申请退款");
            }
            if (n.signum() <= 0 || n.compareTo(dec(it, "number")) > 0) {
                throw new Fail("退款数量不正确");
            }
            items.put(it, n);
        }
        for (Map.Entry<JSONObject, BigDecimal> e : items.entrySet()) {
            JSONObject it = e.getKey();
            it.put("refundNumber", e.getValue());
            it.put("status", "waitRefund");
            it.put("refundreason", f.get("reason"));
            it.put("refundtype", i(f, "type"));
            it.put("refunddate", time(0));
            it.remove("refusereason");
        }
        return s.order(o);
    }

    static JSONObject bargain(JSONObject o) {
        JSONObject r = new JSONObject(true);
        r.put("oid", o.get("id"));
        r.put("bargainType", o.getOrDefault("bargainType", -1));
        r.put("bargainprice", o.get("bargainprice"));
        r.put("bargainnote", o.get("bargainnote"));
        return r;
    }

    /** A bargain on a waitPay order: a price below its total, then it waits for the shop (bargainType 0). */
    static Object submitBargain(ShopServer s, Map<String, String> f) throws Fail {
        JSONObject o = s.orderOf(f);
        int type = o.getIntValue("bargainType");
        if (id(o, "uid") != id(s.userOf(f), "id") || !"waitPay".equals(o.getString("status"))) {
            throw new Fail("该订单不能议价");
        }
        if (o.containsKey("bargainType") && (type == 0 || type == 1)) {
            throw new Fail("该订单已议价");
        }
        BigDecimal price = n(f, "price");
        if (price.signum() <= 0 || price.compareTo(dec(s.order(o), "total")) >= 0) {
            throw new Fail("议价金额应大于0且低于订单金额");
        }
        o.put("bargainType", 0);
        o.put("bargainprice", money(price));
        o.put("bargainnote", f.getOrDefault("note", ""));
        return bargain(o);
    }
}
