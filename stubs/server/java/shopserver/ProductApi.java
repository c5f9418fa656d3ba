package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.*;

/** Paths of product detail, cart, group buy, addresses (part of the shop server stand-in). */
final class ProductApi {
    private ProductApi() {
    }

    /** The web store page (WebStoreHomeActivity): once the app's bridge is ready it asks it for the device info. */
    static final String STORE_PAGE = """
            <!DOCTYPE html><html><head><meta charset="utf-8"><title>店铺首页</title></head><body>
            <h3 id="shop">店铺首页</h3><p id="device"></p>
            <script>
            var m = location.hash.match(/[?&]companyid=([^&]*)/);
            document.getElementById('shop').textContent = '店铺首页 ' + (m ? m[1] : '');
            window.jsBridgeReady = function () {
              var info = JSON.parse(window.AndroidBridge.syncCall('getDeviceInfo', ''));
              document.getElementById('device').textContent = info.platform + ' ' + info.model;
            };
            </script></body></html>
            """;

    static void register(ShopServer s) {
        s.on("app/appCartShow", f -> map(cart(s, f), c -> line(s, c)));
        s.on("app/shopcartSettle2", f -> settle(s, f));
        s.on("app/appCartsNumber", f -> cart(s, f).size());
        s.on("app/appDeleteShopcart", f -> {
            List<JSONObject> line = cart(s, f).stream().filter(c -> id(c, "id") == i(f, "id")).toList();
            if (line.isEmpty()) {
                throw new Fail("购物车中没有该商品");
            }
            s.t("carts").remove(line.get(0));
            return cart(s, f).size();
        });
        s.on("shopweb/", f -> new Raw(STORE_PAGE));
    }

    static List<JSONObject> cart(ShopServer s, Map<String, String> f) throws Fail {
        int uid = id(s.userOf(f), "id");
        return s.all("carts", c -> id(c, "uid") == uid);
    }

    /** A line is chosen until a settle leaves it out. */
    static boolean chosen(JSONObject c) {
        return !c.containsKey("chosed") || c.getBooleanValue("chosed");
    }

    /** The unit price the app shows (ProductInfoBean.getDiscountPrice with type 0): special or original price, group price, discount activity. */
    static BigDecimal unitPrice(ShopServer s, JSONObject p) {
        BigDecimal price = dec(p, p.containsKey("promoteprice") ? "promoteprice" : "originalprice");
        JSONObject a = s.activityOf(id(p, "id"));
        if (id(p, "activitygroupid") > 0 && dec(p, "activitygroupprice").signum() > 0) {
            price = dec(p, "activitygroupprice");
        } else if (a != null && "discount".equals(a.getString("activitytype")) && "byDiscount".equals(a.getString("adtype"))) {
            price = price.multiply(dec(a, "discount"));
        }
        return money(price);
    }

    /** OrderItemBean of a cart line: product, number, prices and the chosen state. */
    static JSONObject line(ShopServer s, JSONObject c) {
        JSONObject p = s.find("products", id(c, "pid"));
        BigDecimal unit = unitPrice(s, p);
        JSONObject r = ShopServer.clone(c);
        r.put("chosed", chosen(c));
        r.put("productname", p.getString("name"));
        r.put("minnumber", p.get("minnumber"));
        r.put("packnorms", p.get("packnorms"));
        r.put("unitprice", p.get("originalprice"));
        r.put("promoteprice", unit);
        r.put("total", money(unit.multiply(dec(c, "number"))));
        r.put("exchangeItemList", new JSONArray());
        r.put("product", s.prod(p, id(c, "uid")));
        return r;
    }

    /**
     * Per store, what the full-reduction activities the lines (pid, number) reach take off: byAmount once their
     * amount reaches fullprice, byNumber once their number does; reduceamount, or with bytype 1 (1 - fulldiscount)
     * of the amount.
     */
    static Map<Integer, BigDecimal> reductions(ShopServer s, List<?> lines) {
        Map<Integer, BigDecimal[]> activities = new LinkedHashMap<>();
        for (Object x : lines) {
            JSONObject c = (JSONObject) x;
            JSONObject a = s.activityOf(id(c, "pid"));
            if (a != null && "fullreduction".equals(a.getString("activitytype"))) {
                BigDecimal[] sum = activities.computeIfAbsent(id(a, "id"), k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                sum[0] = sum[0].add(unitPrice(s, s.find("products", id(c, "pid"))).multiply(dec(c, "number")));
                sum[1] = sum[1].add(dec(c, "number"));
            }
        }
        Map<Integer, BigDecimal> off = new LinkedHashMap<>();
        for (Map.Entry<Integer, BigDecimal[]> e : activities.entrySet()) {
            JSONObject a = s.find("activities", e.getKey());
            BigDecimal[] sum = e.getValue();
            if (sum["byNumber".equals(a.getString("aftype")) ? 1 : 0].compareTo(dec(a, "fullprice")) >= 0) {
                off.merge(id(a, "companyid"), money(id(a, "bytype") == 1
                        ? sum[0].multiply(BigDecimal.ONE.subtract(dec(a, "fulldiscount"))) : dec(a, "reduceamount")), BigDecimal::add);
            }
        }
        return off;
    }

    /**
     * Keeps the lines in ids (comma list) chosen and the others not, and answers ShopcartCount for the chosen
     * lines: their total, the full-reduction activities they reach (reductions) and per store the user's best
     * valid coupon whose fullprice the store's amount after reductions reaches.
     */
    static Object settle(ShopServer s, Map<String, String> f) throws Fail {
        List<String> ids = list(f.get("ids"));
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal reduce = BigDecimal.ZERO;
        BigDecimal couponTotal = BigDecimal.ZERO;
        Map<Integer, BigDecimal> stores = new LinkedHashMap<>();
        for (JSONObject c : cart(s, f)) {
            c.put("chosed", ids.contains(c.getString("id")));
            if (!chosen(c)) {
                continue;
            }
            JSONObject p = s.find("products", id(c, "pid"));
            BigDecimal amount = unitPrice(s, p).multiply(dec(c, "number"));
            total = total.add(amount);
            stores.merge(id(p, "companyid"), amount, BigDecimal::add);
        }
        for (Map.Entry<Integer, BigDecimal> e : reductions(s, cart(s, f).stream().filter(ProductApi::chosen).toList()).entrySet()) {
            reduce = reduce.add(e.getValue());
            stores.merge(e.getKey(), e.getValue().negate(), BigDecimal::add);
        }
        JSONArray used = new JSONArray();
        String now = time(0);
        List<JSONObject> owned = s.ids("coupons", arr(s.userOf(f), "couponids"));
        for (Map.Entry<Integer, BigDecimal> e : stores.entrySet()) {
            JSONObject best = null;
            for (JSONObject c : owned) {
                if (id(c, "companyid") == e.getKey() && c.getString("enddate").compareTo(now) >= 0
                        && dec(c, "fullprice").compareTo(e.getValue()) <= 0
                        && (best == null || dec(c, "couponprice").compareTo(dec(best, "couponprice")) > 0)) {
                    best = c;
                }
            }
            if (best != null) {
                couponTotal = couponTotal.add(dec(best, "couponprice"));
                used.add(s.coupon(best));
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("totalOrderitemPrice", money(total));
        r.put("discountPrice", money(reduce));
        r.put("couponTotalPrice", money(couponTotal));
        r.put("useCoupons", used);
        return r;
    }
}
