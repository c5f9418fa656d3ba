package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

import static shopserver.ShopServer.*;

/** Paths of home-menu pages, activity page, recharge, points, doctors (part of the shop server stand-in). */
final class MenuApi {
    private static final Random RANDOM = new Random();

    private MenuApi() {
    }

    static void register(ShopServer s) {
        s.on("app/getOfenBuyProducts", f -> {
            Set<Integer> bought = new HashSet<>();
            for (JSONObject o : s.all("orders", r -> id(r, "uid") == i(f, "uid"))) {
                for (Object it : o.getJSONArray("items")) {
                    bought.add(id((JSONObject) it, "pid"));
                }
            }
            return products(s, f, p -> bought.contains(id(p, "id")));
        });
        s.on("app/homeMenuCategoryProducts", f -> {
            List<Object> pids = new ArrayList<>();
            for (JSONObject m : s.all("menuproducts", company(f).and(r -> id(r, "menuid") == i(f, "cid")))) {
                pids.addAll(m.getJSONArray("pids"));
            }
            return products(s, f, p -> pids.contains(p.get("id")));
        });
        s.on("app/getActivityGroupProducts", f -> products(s, f, p -> id(p, "activitygroupid") > 0));
        s.on("app/getDoubleIntegralProducts", f -> products(s, f, p -> id(p, "doubleintegral") == 1));
        s.on("app/getExchangeMainProducts", f -> map(s.all("exchangeproducts", company(f)), e -> {
            JSONObject p = s.prod(s.find("products", id(e, "pid")), i(f, "uid"));
            p.put("promoteprice", e.get("exchangeprice"));
            return p;
        }));
        s.on("app/getJifenProductsnew", f -> products(s, f, p -> id(p, "integralprice") > 0));
        s.on("app/getCouponCenterList", f -> {
            JSONObject u = s.userOf(f);
            return map(s.all("coupons", company(f).and(c -> id(c, "coupontype") == 6)), c -> coupon(s, c, u));
        });
        s.on("app/getCoupon", f -> claim(s, f));
        s.on("app/getUserCouponsByCompany", f -> {
            JSONObject u = s.userOf(f);
            return map(s.ids("coupons", arr(u, "couponids")).stream().filter(company(f)).toList(), c -> coupon(s, c, u));
        });
        s.on("app/integralLotteryDrawGetPrizes", f -> lottery(s, f));
        s.on("app/userIntegralLotteryDraw", f -> draw(s, f));
        s.on("app/getAllPrizeHistoryList", f -> map(newest(s.all("prizehistory", company(f).and(r -> id(r, "uid") == i(f, "uid")))), MenuApi::prize));
        s.on("app/getActionListById", f -> {
            JSONObject a = s.find("activities", i(f, "activityId"));
            JSONObject o = a == null ? null : rule(a);
            if (a == null) {
                a = s.need("imageactivities", i(f, "activityId"), "活动不存在");
                o = ShopServer.clone(a);
            }
            o.put("productallList", s.prods(s.ids("products", a.getJSONArray("pids")), i(f, "uid")));
            return o;
        });
    }

    /** On-shelf products of the company that pass the menu's test, as the user sees them. */
    static JSONArray products(ShopServer s, Map<String, String> f, Predicate<JSONObject> menu) {
        return s.prods(s.all("products", onShelf().and(company(f)).and(menu)), i(f, "uid"));
    }

    static int held(JSONObject u, JSONObject c) {
        return (int) arr(u, "couponids").stream().filter(x -> Integer.valueOf(id(c, "id")).equals(x)).count();
    }

    /** ActivityCoupon for the user: its store, validity dates and state, and whether the user holds as many as allowed. */
    static JSONObject coupon(ShopServer s, JSONObject c, JSONObject u) {
        JSONObject r = s.coupon(c);
        String now = time(0);
        String end = c.getString("enddate");
        // the app shows a closing date one day earlier than it is given
        r.put("closingdate", LocalDate.parse(end.substring(0, 10)).plusDays(1).toString());
        r.put("timeEffitiveState", now.compareTo(c.getString("startdate")) < 0 ? 0 : now.compareTo(end) > 0 ? -1 : 1);
        r.put("alreadyGet", held(u, c) >= Math.max(1, id(c, "singlegetnumber")));
        return r;
    }

    /** Adds the coupon to the user's couponids, up to singlegetnumber of it. */
    static Object claim(ShopServer s, Map<String, String> f) throws Fail {
        JSONObject u = s.userOf(f);
        JSONObject c = s.need("coupons", i(f, "couponid"), "优惠券不存在");
        if (c.getString("enddate").compareTo(time(0)) < 0) {
            throw new Fail("优惠券已过期");
        }
        if (held(u, c) >= Math.max(1, id(c, "singlegetnumber"))) {
            throw new Fail("您已领取过该优惠券");
        }
        arr(u, "couponids").add(id(c, "id"));
        return coupon(s, c, u);
    }

    static JSONObject lottery(ShopServer s, Map<String, String> f) throws Fail {
        return (JSONObject) first(s.all("lotteries", company(f)), "暂无抽奖活动");
    }

    /** Spends the draw's cost in points, picks a prize by weight (a coupon prize goes to the user), logs both. */
    static Object draw(ShopServer s, Map<String, String> f) throws Fail {
        JSONObject u = s.userOf(f);
        JSONObject lottery = lottery(s, f);
        int cost = id(lottery, "cost");
        if (u.getIntValue("integral") < cost) {
            throw new Fail("积分不足，每次抽奖需要" + cost + "积分");
        }
        JSONArray prizes = lottery.getJSONArray("prizes");
        int roll = RANDOM.nextInt(prizes.stream().mapToInt(p -> id((JSONObject) p, "weight")).sum());
        JSONObject prize = null;
        for (Object p : prizes) {
            prize = (JSONObject) p;
            roll -= id(prize, "weight");
            if (roll < 0) {
                break;
            }
        }
        u.put("integral", u.getIntValue("integral") - cost);
        if (s.find("coupons", id(prize, "couponid")) != null) {
            arr(u, "couponids").add(id(prize, "couponid"));
        }
        JSONObject log = new JSONObject(true);
        log.put("id", s.nextId("integrallogs"));
        log.put("uid", u.get("id"));
        log.put("companyid", lottery.get("companyid"));
        log.put("integral", -cost);
        log.put("remarks", "积分抽奖");
        log.put("createdate", time(0));
        s.t("integrallogs").add(log);
        JSONObject won = new JSONObject(true);
        won.put("id", s.nextId("prizehistory"));
        won.put("uid", u.get("id"));
        won.put("companyid", lottery.get("companyid"));
        won.put("prizeid", prize.get("id"));
        won.put("prizename", prize.get("name"));
        won.put("integral", -cost);
        won.put("createdate", time(0));
        s.t("prizehistory").add(won);
        return prize(won);
    }

    /** A prize record in the points-log shape the app lists (remarks names the prize). */
    static JSONObject prize(JSONObject won) {
        JSONObject r = ShopServer.clone(won);
        r.put("remarks", "抽中：" + won.getString("prizename"));
        return r;
    }
}
