package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.i;
import static shopserver.ShopServer.id;
import static shopserver.ShopServer.list;

/** Paths of user, shop, search, notice, salesman and chat pages (part of the shop server stand-in). */
final class UserApi {
    private UserApi() {
    }

    static void register(ShopServer s) {
        s.on("app/getAllFavoriteData", f -> favorites(s, f));
        s.on("app/delFavoriteProduct", f -> {
            ShopServer.arr(s.userOf(f), "favorites").removeIf(pid -> list(f.get("pids")).contains(String.valueOf(pid)));
            return favorites(s, f);
        });
        s.on("app/getBrowseLogData", f -> browseLogs(s, f));
        s.on("app/appDelBrowselog", f -> {
            s.t("browselogs").removeIf(r -> id((JSONObject) r, "uid") == i(f, "uid")
                    && list(f.get("ids")).contains(String.valueOf(id((JSONObject) r, "id"))));
            return browseLogs(s, f);
        });
        s.on("app/appAllDelBrowselog", f -> {
            int uid = id(s.userOf(f), "id");
            s.t("browselogs").removeIf(r -> id((JSONObject) r, "uid") == uid);
            return new JSONArray();
        });
        s.on("app/invoiceHeaderList", f -> s.all("invoiceheaders", r -> id(r, "uid") == i(f, "uid")));
        s.on("app/getBranchStoreList", f -> ShopServer.map(s.all("users", r -> id(r, "parentid") == i(f, "uid")), s::userOut));
        s.on("app/getTbCompanyInfo", f -> s.need("companies", i(f, "companyID"), "商户不存在"));
        s.on("app/getStoreListShowData", f -> s.t("companies"));
        s.on("app/appShopProduct", f -> s.prods(s.all("products", ShopServer.onShelf()
                .and(r -> id(r, "companyid") == i(f, "companyID"))), i(f, "uid")));
        // Name or common name contains the text; companyID 0 searches every store.
        s.on("app/appProductSearch", f -> s.prods(s.all("products", ShopServer.onShelf().and(ShopServer.company(f))
                .and(r -> (r.getString("name") + " " + r.getString("commonname")).contains(f.getOrDefault("name", "")))), i(f, "uid")));
        // The salesman's customers (customerids on the salesman's record).
        s.on("app/searchCustomerData", f -> {
            JSONObject salesman = s.userOf(f);
            if (!"业务员".equals(salesman.getString("ourcompanytype"))) {
                throw new ShopServer.Fail("您不是业务员");
            }
            return ShopServer.map(s.ids("users", ShopServer.arr(salesman, "customerids")), s::userOut);
        });
        s.on("app/appTalkNotes", f -> s.all("chats", r -> id(r, "uid") == i(f, "uid") && id(r, "companyID") == i(f, "companyID")));
    }

    /** Favorite rows: id is the product id; the price when collected is taken as the original price. */
    static JSONArray favorites(ShopServer s, Map<String, String> f) throws ShopServer.Fail {
        JSONObject u = s.userOf(f);
        JSONArray out = new JSONArray();
        for (JSONObject p : s.ids("products", ShopServer.arr(u, "favorites"))) {
            out.add(Map.of("id", p.get("id"), "collectionprice", p.get("originalprice"), "product", s.prod(p, id(u, "id"))));
        }
        return out;
    }

    /** BrowseLog rows, newest first. */
    static JSONArray browseLogs(ShopServer s, Map<String, String> f) throws ShopServer.Fail {
        int uid = id(s.userOf(f), "id");
        List<JSONObject> logs = ShopServer.newest(s.all("browselogs", r -> id(r, "uid") == uid));
        return ShopServer.map(logs, r -> Map.of("id", r.get("id"), "product", s.prod(s.find("products", id(r, "pid")), uid)));
    }

    /** The product the user opens; records it as the user's newest browse-log row (one row per product). */
    static JSONObject browse(ShopServer s, Map<String, String> f) throws ShopServer.Fail {
        JSONObject p = s.productOf(f);
        int uid = i(f, "uid");
        if (s.find("users", uid) != null) {
            s.t("browselogs").removeIf(r -> id((JSONObject) r, "uid") == uid && id((JSONObject) r, "pid") == id(p, "id"));
            JSONObject log = new JSONObject(true);
            log.put("id", s.nextId("browselogs"));
            log.put("uid", uid);
            log.put("pid", p.get("id"));
            log.put("createdate", ShopServer.time(0));
            s.t("browselogs").add(log);
        }
        return p;
    }

    /**
     * A text from the websocket: a chat message (ChatMessage fields, fromid = the user's id, companyID) is kept for
     * appTalkNotes and returned; null for any other text.
     */
    static JSONObject chat(ShopServer s, String text) {
        try {
            JSONObject m = JSON.parseObject(text);
            if (m != null && m.containsKey("companyID")) {
                synchronized (s) {
                    m.put("id", s.nextId("chats"));
                    m.put("uid", m.getIntValue("fromid"));
                    s.t("chats").add(m);
                }
                return m;
            }
        } catch (RuntimeException e) {
            // not a chat message
        }
        return null;
    }
}
