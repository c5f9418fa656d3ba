package shopserver;

import com.alibaba.fastjson.JSONObject;

/** Paths of the start: admin info, categories, login page (part of the shop server stand-in). */
final class StartApi {
    private StartApi() {
    }

    static void register(ShopServer s) {
        s.on("app/appGetAdminInfo", f -> s.need("companies", ShopServer.i(f, "companyID"), "商户不存在"));
        // The guest account (audittype -5) the home page runs on before a login.
        s.on("app/touristLogin", f -> s.userOut(s.all("users", u -> ShopServer.id(u, "audittype") == -5).get(0)));
        // First-level categories, each with its second-level children.
        s.on("app/getAllCategory", f -> ShopServer.map(s.all("categories", c -> ShopServer.id(c, "categotyLevel") == 1), c -> {
            JSONObject o = ShopServer.clone(c);
            o.put("children", s.all("categories", x -> ShopServer.id(x, "parentid") == ShopServer.id(c, "id")));
            return o;
        }));
    }
}
