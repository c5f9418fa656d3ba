/*
 * Serves the shop's requests over HTTP and a websocket from an in-memory copy of a seed JSON file.
 * The constructor maps request paths to handlers: its own, and those that StartApi, ProductApi,
 * OrderApi, MenuApi and UserApi register. start() loads the data and opens both servers. handle()
 * turns a request into a call through answer(), which wraps the result, or a Fail, into the
 * state/data/errmsg reply. Handlers run inside a lock on the server, and the data-reading test
 * methods take the same lock and hand out copies. start() must run before any request or data
 * method, since db stays null until then.
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the shop's backend server, which is not part of this project. It keeps the shop's data in memory,
 * loaded from stubs/server/seed.json (read relative to the working directory, the project root where Maven runs)
 * on every start(), so each test begins from the seed.
 * <ul>
 * <li>HTTP on 127.0.0.1:port (default 8765): the app POSTs form fields to /drugshop/&lt;path&gt; and gets
 * {"state":1,"data":…,"errmsg":""} or {"state":0,"data":"","errmsg":"…"}; the yee/ paths answer raw text.
 * Any other GET (product/, lunbotu/, avatar/admin/, avatar/user/, category/, sendPicture/, review/ …) answers a
 * small solid-colour PNG whose colour comes from the file name; .mp4 names answer 404.</li>
 * <li>Websocket on 127.0.0.1:port+1, any path: counts open connections and keeps every text message; a chat message
 * marks its socket as the user's, where {@link #sendChat} delivers the store's messages.</li>
 * <li>The work is real: login checks the password, the cart, favourites, orders, recharges and withdrawals change
 * the data, lists page. No payment is ever reported paid by the yee/ stand-in (like any billing stand-in).</li>
 * </ul>
 * Run alone: {@code mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=shopserver.ShopServer}
 */
public class ShopServer {

    public static final String PROJECT = "drugshop/";
    static final String SEED = "stubs/server/seed.json";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final List<String> ORDER_STATES = List.of("waitPay", "waitDelivery", "waitConfirm", "waitReview", "waitGroup", "refunding");
    static final List<String> PAID_STATES = List.of("waitDelivery", "waitConfirm", "waitReview", "finish", "waitGroup", "refunding", "refunded");

    /** When true, the config menu asked through host 127.0.0.1 answers state 0 (the app then tries localhost). */
    public boolean failPrimaryConfig;
    /** Paths (e.g. "app/getOrderData") that a test makes answer state 0, with the given errmsg. */
    public final Map<String, String> refused = new ConcurrentHashMap<>();
    /** Paths whose requests a test makes go unanswered: the connection closes, as on a network failure. */
    public final Set<String> dropped = ConcurrentHashMap.newKeySet();

    private final int port;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final Map<Integer, WebSocket> chatSockets = new ConcurrentHashMap<>();
    private HttpServer http;
    private WebSocketServer socket;
    private JSONObject db;
    private String host;

    interface Api {
        Object call(Map<String, String> f) throws Fail;
    }

    static class Fail extends Exception {
        Fail(String msg) {
            super(msg);
        }
    }

    /** Raw text answer (yee/ paths). */
    record Raw(String text) {
    }

    /** A state 1 answer that also carries an errmsg. */
    record Noted(Object data, String errmsg) {
    }

    public ShopServer(int port) {
        this.port = port;
        on("app/getAppConfigMenu", this::configMenu);
        on("app/appLoginWithEnterType", this::login);
        on("app/appGetRealmName", f -> "127.0.0.1:" + (port + 1));
        on("app/appgetUser", f -> userOut(userOf(f)));
        on("app/appAddressShow", f -> all("addresses", r -> id(r, "uid") == i(f, "uid")));
        on("app/getGonggaoList", f -> all("notices", company(f)));
        on("app/getLunbotuData", f -> banners(all("lunbotu", company(f)), i(f, "uid")));
        on("app/getAdShopData", f -> banners(all("storeads", r -> true), 0));
        on("app/appGetHomeCategorys", f -> all("homecategories", company(f)));
        on("app/getImageActivity", f -> first(all("imageactivities", company(f)), "暂无活动"));
        on("app/getHomeActionData", f -> map(all("activities", company(f)), a -> activity(a, i(f, "uid"))));
        on("app/appAllProduct", f -> prods(page(all("products", onShelf().and(company(f))), i(f, "page"), 10, 1), i(f, "uid")));
        on("app/getAllProductOrderByActivity", this::productsByActivity);
        on("app/getMainDiscountActivity", this::mainDiscount);
        on("app/updateUserCouponGiftType", f -> {
            JSONObject u = userOf(f);
            u.put("couponGiftType", 1);
            return userOut(u);
        });
        on("app/getHasDoctorAdmin", f -> t("hospitals"));
        on("app/getHospitalsAndDoctors", f -> t("hospitals"));
        on("app/appCategoryLevelList", this::categoryProducts);
        on("app/getProductDetailDataByBussinessType", f -> prod(UserApi.browse(this, f), i(f, "uid")));
        on("app/getProductReview", this::reviews);
        on("app/getExchangeProductsData", f -> prods(ids("products", productOf(f).getJSONArray("exchangePids")), i(f, "uid")));
        on("app/getProductSameRecom", f -> prods(all("products", onShelf().and(r -> id(r, "cid") == i(f, "cid"))), i(f, "uid")));
        on("app/getStoreIntegralShop", f -> Map.of("integral", userOf(f).getIntValue("integral")));
        on("app/queryGroupPurchaseByProduct", this::groupTeams);
        on("app/appCollect", this::collect);
        on("app/getLogisticsByAddressUid", f -> need("companies", i(f, "companyID"), "商户不存在").get("logisticsData"));
        on("app/addUserCart", this::addCart);
        on("app/appUpProductCartNum", f -> setCart(userOf(f), productOf(f), n(f, "number"), 0).get("number"));
        on("app/getGroupBuyOrderInfo", f -> order(orderOf(f)));
        on("app/getOrderResult", f -> order(orderOf(f)));
        on("app/checkOrderBargain", f -> String.valueOf(order(orderOf(f)).getIntValue("bargainType")));
        on("app/appOrderitemRefund", this::refundInfo);
        on("app/checkRefundEffective", f -> String.valueOf(PAID_STATES.subList(0, 4).contains(orderOf(f).getString("status"))));
        on("app/getOrderItemsData", f -> item(itemOf(i(f, "itemid")), orderOfItem(i(f, "itemid"))));
        on("app/appBuyAgainWithBussiness", this::buyAgain);
        on("app/appCancelOrders", this::cancelOrders);
        on("app/appCompanyConfirmReceipt", this::confirmReceipt);
        on("app/appOrderSize", this::orderSize);
        on("app/appOrderShow", this::orderList);
        on("app/getOrderData", f -> map(ids("orders", list(f.get("oids"))), this::order));
        on("yee/aggPay", f -> new Raw(JSON.toJSONString(Map.of("code", "00000", "prePayTn", "TN" + f.get("ordercode"), "message", "ok"))));
        on("yee/payQuery", f -> new Raw("PROCESSING"));
        on("app/appPayResultWithBill", this::payResult);
        on("app/getRechargeRules", f -> map(all("rechargerules", company(f)), this::withCoupon));
        on("app/submitRechargeOrder", this::submitRecharge);
        on("app/rechargeBillPay", this::rechargeBillPay);
        on("app/getRechargeOrderByType", this::rechargeOrders);
        on("app/submitRechargeWithdraw", this::withdraw);
        on("app/getUserIntegralLogList", f -> newest(all("integrallogs", r -> id(r, "uid") == i(f, "uid"))));
        StartApi.register(this);
        ProductApi.register(this);
        OrderApi.register(this);
        MenuApi.register(this);
        UserApi.register(this);
    }

    void on(String path, Api api) {
        apis.put(path, api);
    }

    // ---------------------------------------------------------------- start / stop / state for tests

    /** Loads a fresh copy of the seed and starts HTTP on port and the websocket on port + 1. */
    public ShopServer start() {
        try {
            db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), UTF_8), Feature.OrderedField);
            for (JSONObject o : all("orders", r -> true)) {
                for (String k : List.of("createdate", "paydate")) {
                    if ("now".equals(o.getString(k))) {
                        o.put(k, time(-2));
                    }
                }
            }
            messages.clear();
            chatSockets.clear();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", this::handle);
            http.start();
            CountDownLatch up = new CountDownLatch(1);
            socket = new WebSocketServer(new InetSocketAddress("127.0.0.1", port + 1)) {
                @Override
                public void onOpen(WebSocket conn, ClientHandshake handshake) {
                }

                @Override
                public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                }

                @Override
                public void onMessage(WebSocket conn, String message) {
                    messages.add(message);
                    JSONObject chat = UserApi.chat(ShopServer.this, message);
                    if (chat != null) {
                        chatSockets.put(id(chat, "uid"), conn);
                    }
                }

                @Override
                public void onError(WebSocket conn, Exception ex) {
                    if (conn == null) {
                        ex.printStackTrace();
                        up.countDown();
                    }
                }

                @Override
                public void onStart() {
                    up.countDown();
                }
            };
            socket.setReuseAddr(true);
            socket.start();
            up.await(5, TimeUnit.SECONDS);
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return this;
        }
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        try {
            if (socket != null) {
                socket.stop(1000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        socket = null;
    }

    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    public synchronized JSONObject user(int uid) {
        JSONObject u = find("users", uid);
        return u == null ? null : copy(u);
    }

    public synchronized JSONObject product(int pid) {
        JSONObject p = find("products", pid);
        return p == null ? null : copy(p);
    }

    /** Cart lines of the user: id, uid, pid, number, cartType. */
    public synchronized JSONArray cart(int uid) {
        return copy(all("carts", r -> id(r, "uid") == uid));
    }

    /** Orders of the user as stored (status, items …), oldest first. */
    public synchronized JSONArray orders(int uid) {
        return copy(all("orders", r -> id(r, "uid") == uid));
    }

    public synchronized JSONArray rechargeOrders(int uid) {
        return copy(all("rechargeorders", r -> id(r, "uid") == uid));
    }

    /** Sets one field of a stored record (e.g. a user's card date), for a test to put the data it needs. */
    public synchronized void set(String table, int id, String key, Object value) {
        find(table, id).put(key, value);
    }

    /** Any seed table as it stands now (a copy), e.g. "addresses", "integrallogs". */
    public synchronized JSONArray table(String name) {
        return copy(t(name));
    }

    public int openSockets() {
        return socket == null ? 0 : socket.getConnections().size();
    }

    /** Text messages received on the websocket since start(). */
    public List<String> messages() {
        return new ArrayList<>(messages);
    }

    /** Sends a text to every open websocket (a notification from the shop). */
    public void broadcast(String text) {
        socket.broadcast(text);
    }

    /**
     * A chat message from the store's service to the user (ChatMessage fields, message_type 0, fromid = the store's
     * name, companyID): kept for appTalkNotes and sent to the user's socket, if the user has sent a chat message on one.
     */
    public synchronized void sendChat(int companyID, int uid, String text) {
        JSONObject company = find("companies", companyID);
        JSONObject m = new JSONObject(true);
        m.put("id", nextId("chats"));
        m.put("uid", uid);
        m.put("companyID", companyID);
        m.put("message_type", 0);
        m.put("fromid", company.getString("fullname"));
        m.put("avatarname", company.getString("avatarName"));
        m.put("strtime", time(0));
        m.put("context", text);
        t("chats").add(m);
        WebSocket conn = chatSockets.get(uid);
        if (conn != null && conn.isOpen()) {
            conn.send(m.toJSONString());
        }
    }

    public static void main(String[] args) {
        ShopServer server = new ShopServer(8765).start();
        System.out.println("shop server stand-in: " + server.url() + PROJECT + " (websocket ws://127.0.0.1:8766/), Ctrl+C stops it");
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/" + PROJECT) && dropped.contains(path.substring(PROJECT.length() + 1))) {
                return;
            } else if (path.startsWith("/" + PROJECT)) {
                Map<String, String> form = form(ex);
                Object out;
                synchronized (this) {
                    host = ex.getRequestHeaders().getFirst("Host");
                    out = answer(path.substring(PROJECT.length() + 1), form);
                }
                if (out instanceof Raw raw) {
                    send(ex, 200, raw.text().startsWith("<") ? "text/html;charset=UTF-8" : "text/plain;charset=UTF-8", raw.text().getBytes(UTF_8));
                } else {
                    send(ex, 200, "application/json;charset=UTF-8",
                            JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8));
                }
            } else if (!"GET".equals(ex.getRequestMethod()) || path.endsWith(".mp4") || path.endsWith("/")) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "image/png", image(path.substring(path.lastIndexOf('/') + 1)));
            }
        } finally {
            ex.close();
        }
    }

    Object answer(String path, Map<String, String> f) {
        Map<String, Object> r = new LinkedHashMap<>();
        try {
            Api api = apis.get(path);
            if (refused.containsKey(path)) {
                throw new Fail(refused.get(path));
            } else if (api == null) {
                throw new Fail("未知请求");
            }
            Object data = api.call(f);
            if (data instanceof Raw) {
                return data;
            }
            String errmsg = "";
            if (data instanceof Noted noted) {
                data = noted.data();
                errmsg = noted.errmsg();
            }
            r.put("state", 1);
            r.put("data", data == null ? "" : data);
            r.put("errmsg", errmsg);
        } catch (Fail e) {
            r.put("state", 0);
            r.put("data", "");
            r.put("errmsg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            r.put("state", 0);
            r.put("data", "");
            r.put("errmsg", "服务器错误");
        }
        return r;
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(part.substring(0, eq), UTF_8), URLDecoder.decode(part.substring(eq + 1), UTF_8));
            }
        }
        return f;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            int size = 120;
            int[] pixels = new int[size * size];
            Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f));
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            img.setRGB(0, 0, size, size, pixels, 0, size);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }

    // ---------------------------------------------------------------- data helpers

    JSONArray t(String name) {
        return db.getJSONArray(name);
    }

    List<JSONObject> all(String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : t(table)) {
            if (p.test((JSONObject) o)) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    JSONObject find(String table, int id) {
        List<JSONObject> found = all(table, r -> id(r, "id") == id);
        return found.isEmpty() ? null : found.get(0);
    }

    JSONObject need(String table, int id, String msg) throws Fail {
        JSONObject r = find(table, id);
        if (r == null) {
            throw new Fail(msg);
        }
        return r;
    }

    /** Records with the given ids, in the order of the ids; unknown ids are skipped. */
    List<JSONObject> ids(String table, List<?> ids) {
        List<JSONObject> out = new ArrayList<>();
        for (Object id : ids == null ? List.of() : ids) {
            JSONObject r = find(table, Integer.parseInt(String.valueOf(id).trim()));
            if (r != null) {
                out.add(r);
            }
        }
        return out;
    }

    static List<String> list(String commaList) {
        List<String> out = new ArrayList<>();
        for (String s : (commaList == null ? "" : commaList).split(",")) {
            if (!s.isBlank()) {
                out.add(s);
            }
        }
        return out;
    }

    int nextId(String table) {
        int max = 0;
        for (Object o : t(table)) {
            max = Math.max(max, id((JSONObject) o, "id"));
        }
        return max + 1;
    }

    static int id(JSONObject r, String key) {
        return r.getIntValue(key);
    }

    static BigDecimal dec(JSONObject r, String key) {
        BigDecimal d = r.getBigDecimal(key);
        return d == null ? BigDecimal.ZERO : d;
    }

    static BigDecimal n(Map<String, String> f, String key) {
        try {
            return new BigDecimal(f.get(key).trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static int i(Map<String, String> f, String key) {
        return n(f, key).intValue();
    }

    static BigDecimal money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP);
    }

    static Predicate<JSONObject> company(Map<String, String> f) {
        int company = i(f, "companyID");
        return r -> company == 0 || id(r, "companyid") == company;
    }

    static Predicate<JSONObject> onShelf() {
        return r -> !r.containsKey("state") || id(r, "state") == 1;
    }

    static <T> List<T> page(List<T> list, int page, int size, int firstPage) {
        int from = Math.max(0, (page - firstPage) * size);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static List<JSONObject> newest(List<JSONObject> list) {
        list.sort(Comparator.comparingInt((JSONObject r) -> id(r, "id")).reversed());
        return list;
    }

    static <T> JSONArray map(List<JSONObject> list, java.util.function.Function<JSONObject, T> fn) {
        JSONArray out = new JSONArray();
        for (JSONObject r : list) {
            out.add(fn.apply(r));
        }
        return out;
    }

    static Object first(List<JSONObject> list, String msg) throws Fail {
        if (list.isEmpty()) {
            throw new Fail(msg);
        }
        return list.get(0);
    }

    static JSONObject copy(JSONObject r) {
        return JSON.parseObject(JSON.toJSONString(r), Feature.OrderedField);
    }

    static JSONArray copy(List<?> list) {
        return (JSONArray) JSON.parse(JSON.toJSONString(list, SerializerFeature.DisableCircularReferenceDetect), Feature.OrderedField);
    }

    static JSONObject clone(JSONObject r) {
        return new JSONObject(new LinkedHashMap<>(r));
    }

    static JSONArray arr(JSONObject r, String key) {
        if (r.getJSONArray(key) == null) {
            r.put(key, new JSONArray());
        }
        return r.getJSONArray(key);
    }

    static String time(int minutes) {
        return LocalDateTime.now().plusMinutes(minutes).format(TIME);
    }

    static String stamp() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
    }

    JSONObject userOf(Map<String, String> f) throws Fail {
        return need("users", i(f, "uid"), "用户不存在");
    }

    JSONObject productOf(Map<String, String> f) throws Fail {
        return need("products", i(f, "pid"), "商品不存在");
    }

    JSONObject orderOf(Map<String, String> f) throws Fail {
        return need("orders", i(f, "oid"), "订单不存在");
    }

    JSONObject orderOfItem(int itemId) throws Fail {
        for (JSONObject o : all("orders", r -> true)) {
            for (Object it : o.getJSONArray("items")) {
                if (id((JSONObject) it, "id") == itemId) {
                    return o;
                }
            }
        }
        throw new Fail("订单商品不存在");
    }

    JSONObject itemOf(int itemId) throws Fail {
        for (Object it : orderOfItem(itemId).getJSONArray("items")) {
            if (id((JSONObject) it, "id") == itemId) {
                return (JSONObject) it;
            }
        }
        throw new Fail("订单商品不存在");
    }

    // ---------------------------------------------------------------- shapes the app parses

    /** UserBean: the user without the password and the server's own lists. */
    JSONObject userOut(JSONObject u) {
        JSONObject r = clone(u);
        for (String k : List.of("password", "couponids", "favorites", "couponGiftType")) {
            r.remove(k);
        }
        List<JSONObject> coupons = ids("coupons", arr(u, "couponids"));
        String now = time(0);
        r.put("effitiveCouponNumber", coupons.stream().filter(c -> c.getString("enddate").compareTo(now) >= 0).count());
        r.put("shopcartnumber", all("carts", c -> id(c, "uid") == id(u, "id")).size());
        if (id(u, "couponGiftType") == 0) {
            r.put("registerCouponList", map(coupons.stream().filter(c -> id(c, "coupontype") == 1).toList(), this::coupon));
        }
        return r;
    }

    /** ActivityCoupon with its store. */
    JSONObject coupon(JSONObject c) {
        JSONObject r = clone(c);
        r.put("adminCompany", find("companies", id(c, "companyid")));
        return r;
    }

    /** RechargeRule / Rechargeorder with the coupon it gives. */
    JSONObject withCoupon(JSONObject r) {
        JSONObject o = clone(r);
        JSONObject c = find("coupons", id(r, "couponid"));
        if (c != null) {
            o.put("coupon", coupon(c));
        }
        return o;
    }

    JSONObject activityOf(int pid) {
        for (JSONObject a : all("activities", r -> true)) {
            if (a.getJSONArray("pids").contains(pid)) {
                return a;
            }
        }
        return null;
    }

    /** ActivityDiscount / ActivityFullreduction: the activity's own fields. */
    static JSONObject rule(JSONObject a) {
        JSONObject r = clone(a);
        r.remove("pids");
        r.remove("companyid");
        return r;
    }

    /** ProductInfoBean for the user: store, activity, cart number and favourite state. */
    JSONObject prod(JSONObject p, int uid) {
        JSONObject o = clone(p);
        int pid = id(p, "id");
        o.remove("exchangePids");
        o.putIfAbsent("state", 1);
        o.putIfAbsent("promoteprice", 888888);
        for (String k : List.of("anguoStock", "shenyangStock", "sjzStock")) {
            o.putIfAbsent(k, p.get("stock"));
        }
        o.putIfAbsent("productSingleImageNames", List.of("p" + pid + ".png", "p" + pid + "b.png"));
        o.putIfAbsent("productDetailImageNames", List.of("p" + pid + "d1.png", "p" + pid + "d2.png"));
        o.put("tbAdmin", find("companies", id(p, "companyid")));
        JSONObject a = activityOf(pid);
        if (a != null) {
            o.put("activityid", a.get("id"));
            o.put("activitytype", a.get("activitytype"));
            o.put("maindiscount", a.get("maindiscount"));
            o.put("discount".equals(a.getString("activitytype")) ? "activityDiscount" : "activityFullreduction", rule(a));
        }
        List<JSONObject> line = all("carts", c -> id(c, "uid") == uid && id(c, "pid") == pid);
        o.put("cartNumber", line.isEmpty() ? 0 : line.get(0).get("number"));
        JSONObject u = find("users", uid);
        o.put("favoriteState", u != null && arr(u, "favorites").contains(pid) ? 1 : 0);
        return o;
    }

    JSONArray prods(List<JSONObject> products, int uid) {
        return map(products, p -> prod(p, uid));
    }

    /** ActivityData with its rule list and products. */
    JSONObject activity(JSONObject a, int uid) {
        JSONObject o = rule(a);
        JSONObject r = rule(a);
        r.put("productList", prods(ids("products", a.getJSONArray("pids")), uid));
        o.put("discount".equals(a.getString("activitytype")) ? "activityDiscountList" : "activityFullList", List.of(r));
        return o;
    }

    /** Lunbotu with the product it shows and its store. */
    JSONArray banners(List<JSONObject> list, int uid) {
        return map(list, b -> {
            JSONObject o = clone(b);
            String type = b.getString("imgtype");
            JSONObject p = find("products", id(b, "imgid"));
            if ("product".equals(type) && p != null) {
                o.put("product", prod(p, uid));
            }
            boolean store = "advert".equals(type) || "adshop".equals(type);
            o.put("admin", find("companies", id(b, store ? "imgid" : "companyid")));
            return o;
        });
    }

    /** OrderItemBean with its product (a freight item, which has no pid, gets a bare product so lists can bind it). */
    JSONObject item(JSONObject it, JSONObject order) {
        JSONObject r = clone(it);
        JSONObject p = find("products", id(it, "pid"));
        BigDecimal unit = it.containsKey("unitprice") || p == null ? dec(it, "unitprice") : dec(p, "originalprice");
        BigDecimal paid = it.containsKey("promoteprice") ? dec(it, "promoteprice") : unit;
        r.put("oid", order.get("id"));
        r.put("uid", order.get("uid"));
        r.putIfAbsent("status", "Buying");
        r.put("unitprice", unit);
        r.put("promoteprice", paid);
        r.put("total", money(paid.multiply(dec(it, "number"))));
        r.put("exchangeItemList", new JSONArray());
        if (p != null) {
            r.putIfAbsent("productname", p.getString("name"));
            r.put("packnorms", p.get("packnorms"));
            r.put("minnumber", p.get("minnumber"));
            r.put("product", prod(p, id(order, "uid")));
        } else {
            JSONObject fee = new JSONObject(true);
            fee.put("name", it.getString("productname"));
            fee.put("norms", "");
            fee.put("state", 1);
            fee.put("originalprice", unit);
            fee.put("promoteprice", 888888);
            r.put("product", fee);
        }
        return r;
    }

    /** UserOrderInfoBean: items, totals (activitytotal: price savings and the full reduction), store, receiver and group members. */
    JSONObject order(JSONObject o) {
        JSONObject r = clone(o);
        for (String k : List.of("items", "groupUids", "groupSize")) {
            r.remove(k);
        }
        int uid = id(o, "uid");
        r.put("tbAdmin", find("companies", id(o, "companyid")));
        r.putIfAbsent("bargainType", -1);
        r.put("username", find("users", uid).getString("fullname"));
        List<JSONObject> addr = all("addresses", a -> id(a, "uid") == uid && id(a, "defaul") > 0);
        if (!addr.isEmpty()) {
            r.putIfAbsent("receiver", addr.get(0).get("receiver"));
            r.putIfAbsent("mobile", addr.get(0).get("mobile"));
            r.putIfAbsent("address", addr.get(0).getString("fuzzyAddress") + addr.get(0).getString("detailedAddress"));
        }
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal saved = BigDecimal.ZERO;
        int count = 0;
        JSONArray items = new JSONArray();
        for (Object x : o.getJSONArray("items")) {
            JSONObject it = item((JSONObject) x, o);
            items.add(it);
            total = total.add(it.getBigDecimal("total"));
            if (id(it, "pid") > 0) {
                count++;
                saved = saved.add(dec(it, "unitprice").subtract(dec(it, "promoteprice")).multiply(dec(it, "number")));
            }
        }
        r.put("orderItems", items);
        r.put("ordernumber", count);
        r.put("activitytotal", money(saved.add(dec(o, "reduceprice"))));
        r.put("total", money(total.subtract(dec(o, "couponprice")).subtract(dec(o, "reduceprice"))));
        if (o.containsKey("groupUids")) {
            List<JSONObject> members = ids("users", o.getJSONArray("groupUids"));
            r.put("groupUserList", map(members, this::userOut));
            r.put("groupPeopleNumber", id(o, "groupSize") - members.size());
        }
        return r;
    }

    // ---------------------------------------------------------------- requests

    Object configMenu(Map<String, String> f) throws Fail {
        if (failPrimaryConfig && host != null && host.startsWith("127.0.0.1")) {
            throw new Fail("配置服务器维护中");
        }
        JSONObject config = db.getJSONObject("configs").getJSONObject(String.valueOf(i(f, "companyID")));
        if (config == null) {
            throw new Fail("没有该公司的配置");
        }
        Map<String, Object> all = new LinkedHashMap<>(config);
        all.put("serverurl", url());
        all.put("projecturl", PROJECT);
        JSONArray out = new JSONArray();
        all.forEach((k, v) -> out.add(Map.of("menuname", k, "menuvalue", String.valueOf(v))));
        return out;
    }

    Object login(Map<String, String> f) throws Fail {
        for (JSONObject u : all("users", r -> r.getString("username").equals(f.get("phone")))) {
            if (u.getString("password").equals(f.get("password"))) {
                return userOut(u);
            }
        }
        throw new Fail("账号或密码错误");
    }

    Object productsByActivity(Map<String, String> f) {
        List<JSONObject> list = all("products", onShelf().and(company(f)));
        list.sort(Comparator.comparingInt((JSONObject p) -> activityOf(id(p, "id")) == null ? 1 : 0));
        return prods(page(list, i(f, "page"), 10, 1), i(f, "uid"));
    }

    Object mainDiscount(Map<String, String> f) throws Fail {
        JSONObject a = (JSONObject) first(all("activities", company(f).and(r -> id(r, "maindiscount") == 1)), "暂无活动");
        JSONObject o = rule(a);
        o.put("productallList", prods(page(ids("products", a.getJSONArray("pids")), i(f, "page"), 18, 1), i(f, "uid")));
        return o;
    }

    /** Level 1: products of the category's level 2 children (or the category itself); level 2: the category. */
    Object categoryProducts(Map<String, String> f) {
        int cid = i(f, "cid");
        boolean top = i(f, "level") == 1;
        List<JSONObject> list = all("products", onShelf().and(p -> {
            JSONObject c = find("categories", id(p, "cid"));
            return id(p, "cid") == cid || (top && c != null && id(c, "parentid") == cid);
        }));
        return prods(page(list, i(f, "page"), 10, 1), i(f, "uid"));
    }

    Object reviews(Map<String, String> f) {
        List<JSONObject> list = newest(all("reviews", r -> id(r, "pid") == i(f, "pid")));
        int size = i(f, "size") > 0 ? i(f, "size") : 10;
        return Map.of("reviewList", page(list, i(f, "page"), size, 1), "reviewNumber", list.size());
    }

    /** GroupPurchaseTeam: open group orders (waitGroup) for the product. */
    Object groupTeams(Map<String, String> f) throws Fail {
        JSONObject p = productOf(f);
        JSONArray teams = new JSONArray();
        for (JSONObject o : all("orders", r -> "waitGroup".equals(r.getString("status")))) {
            if (o.getJSONArray("items").stream().noneMatch(it -> id((JSONObject) it, "pid") == id(p, "id"))) {
                continue;
            }
            JSONObject order = order(o);
            JSONObject team = new JSONObject(true);
            team.put("id", o.get("id"));
            team.put("activityGroupId", p.get("activitygroupid"));
            team.put("groupUserId", o.get("uid"));
            team.put("status", 0);
            team.put("createTime", o.get("createdate"));
            team.put("productId", p.get("id"));
            team.put("groupStatus", "waitGroup");
            team.put("teamCode", o.get("groupTeamCode"));
            team.put("orderId", o.get("id"));
            team.put("groupBuyUserList", order.get("groupUserList"));
            team.put("periodValidity", 24);
            team.put("userCount", order.getJSONArray("groupUserList").size());
            team.put("behindCount", order.get("groupPeopleNumber"));
            long end = LocalDateTime.parse(o.getString("createdate"), TIME).plusHours(24)
                    .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            team.put("countDown", Math.max(0, end - System.currentTimeMillis()));
            teams.add(team);
        }
        return teams;
    }

    /** Toggles the favourite; answers the new favoriteState. */
    Object collect(Map<String, String> f) throws Fail {
        JSONArray favorites = arr(userOf(f), "favorites");
        Integer pid = id(productOf(f), "id");
        if (favorites.remove(pid)) {
            return 0;
        }
        favorites.add(pid);
        return 1;
    }

    /** isclk 1 adds number to the cart quantity, otherwise sets it. */
    Object addCart(Map<String, String> f) throws Fail {
        JSONObject u = userOf(f);
        JSONObject p = productOf(f);
        BigDecimal number = n(f, "number");
        if (i(f, "isclk") == 1) {
            List<JSONObject> line = all("carts", c -> id(c, "uid") == id(u, "id") && id(c, "pid") == id(p, "id"));
            number = line.isEmpty() ? number : dec(line.get(0), "number").add(number);
        }
        return Map.of("cartOrderitem", setCart(u, p, number, i(f, "cartType")));
    }

    /** Sets the user's cart quantity of the product; 0 removes the line. */
    JSONObject setCart(JSONObject u, JSONObject p, BigDecimal number, int cartType) throws Fail {
        if (!onShelf().test(p)) {
            throw new Fail("商品已下架");
        }
        JSONObject config = db.getJSONObject("configs").getJSONObject(p.getString("companyid"));
        if (config != null && "true".equals(config.getString("checkStock")) && number.compareTo(dec(p, "stock")) > 0) {
            throw new Fail("此商品库存不足");
        }
        List<JSONObject> lines = all("carts", c -> id(c, "uid") == id(u, "id") && id(c, "pid") == id(p, "id"));
        JSONObject line = lines.isEmpty() ? null : lines.get(0);
        if (number.signum() <= 0) {
            if (line != null) {
                t("carts").remove(line);
            }
            JSONObject none = new JSONObject(true);
            none.put("pid", p.get("id"));
            none.put("number", BigDecimal.ZERO);
            return none;
        }
        if (line == null) {
            line = new JSONObject(true);
            line.put("id", nextId("carts"));
            line.put("uid", u.get("id"));
            line.put("pid", p.get("id"));
            line.put("cartType", cartType);
            t("carts").add(line);
        }
        line.put("number", number);
        return line;
    }

    Object refundInfo(Map<String, String> f) throws Fail {
        JSONObject it = itemOf(i(f, "itemid"));
        if (it.getString("refusereason") == null) {
            throw new Fail("没有退款记录");
        }
        return Map.of("refusereason", it.getString("refusereason"));
    }

    /** Puts the order's products back into the cart; those off shelf or out of stock are left out. */
    Object buyAgain(Map<String, String> f) throws Fail {
        JSONObject u = userOf(f);
        JSONArray added = new JSONArray();
        int skipped = 0;
        for (Object x : orderOf(f).getJSONArray("items")) {
            JSONObject p = find("products", id((JSONObject) x, "pid"));
            if (p == null) {
                continue;
            }
            List<JSONObject> line = all("carts", c -> id(c, "uid") == id(u, "id") && id(c, "pid") == id(p, "id"));
            try {
                BigDecimal n = dec((JSONObject) x, "number").add(line.isEmpty() ? BigDecimal.ZERO : dec(line.get(0), "number"));
                JSONObject cart = clone(setCart(u, p, n, 0));
                cart.put("product", prod(p, id(u, "id")));
                added.add(cart);
            } catch (Fail e) {
                skipped++;
            }
        }
        return new Noted(added, skipped > 0 ? skipped + "件商品已下架或库存不足，未加入购物车" : "");
    }

    /** waitPay → payCancel for every order in oids; answers the user. */
    Object cancelOrders(Map<String, String> f) throws Fail {
        JSONObject u = userOf(f);
        List<JSONObject> orders = ids("orders", list(f.get("oids")));
        if (orders.isEmpty()) {
            throw new Fail("订单不存在");
        }
        for (JSONObject o : orders) {
            if (id(o, "uid") != id(u, "id") || !"waitPay".equals(o.getString("status"))) {
                throw new Fail("订单" + o.getString("ordercode") + "不是待支付状态，不能取消");
            }
        }
        for (JSONObject o : orders) {
            o.put("status", "payCancel");
        }
        return userOut(u);
    }

    /** waitConfirm → waitReview. */
    Object confirmReceipt(Map<String, String> f) throws Fail {
        JSONObject o = orderOf(f);
        if (!"waitConfirm".equals(o.getString("status"))) {
            throw new Fail("订单不是待收货状态");
        }
        o.put("status", "waitReview");
        o.put("confirmdate", time(0));
        return order(o);
    }

    Object orderSize(Map<String, String> f) throws Fail {
        int uid = id(userOf(f), "id");
        Map<String, Object> counts = new LinkedHashMap<>();
        for (String state : ORDER_STATES) {
            counts.put(state, all("orders", o -> id(o, "uid") == uid && state.equals(o.getString("status"))).size());
        }
        return counts;
    }

    /** Newest first, 10 a page; the first page is page 0 (the user centre asks for page 0). */
    Object orderList(Map<String, String> f) {
        String status = f.getOrDefault("status", "");
        List<JSONObject> list = newest(all("orders", o -> id(o, "uid") == i(f, "uid")
                && (status.isEmpty() || status.equals(o.getString("status")))));
        return map(page(list, i(f, "page"), 10, 0), this::order);
    }

    /** "true" when the order or recharge with this code is paid. */
    Object payResult(Map<String, String> f) {
        String code = f.get("ordercode");
        for (JSONObject o : all("orders", r -> r.getString("ordercode").equals(code))) {
            return String.valueOf(PAID_STATES.contains(o.getString("status")));
        }
        for (JSONObject r : all("rechargeorders", x -> x.getString("ordercode").equals(code))) {
            return String.valueOf("finish".equals(r.getString("status")));
        }
        return "false";
    }

    Object submitRecharge(Map<String, String> f) throws Fail {
        JSONObject u = userOf(f);
        BigDecimal amount = n(f, "fullprice");
        if (amount.signum() <= 0) {
            throw new Fail("请输入充值金额");
        }
        JSONObject r = new JSONObject(true);
        int id = nextId("rechargeorders");
        r.put("id", id);
        r.put("uid", u.get("id"));
        r.put("companyid", i(f, "companyID"));
        r.put("ordercode", "CZ" + stamp() + id);
        r.put("ordertype", "recharge");
        r.put("status", "waitPay");
        r.put("paytype", "");
        r.put("createdate", time(0));
        r.put("amount", amount);
        r.put("giveamount", n(f, "giveprice"));
        r.put("givetype", f.getOrDefault("givetype", ""));
        r.put("couponid", i(f, "couponid"));
        r.put("pid", i(f, "pid"));
        JSONObject gift = find("products", i(f, "pid"));
        if (gift != null) {
            r.put("givegoodname", gift.getString("name"));
        }
        t("rechargeorders").add(r);
        return withCoupon(r);
    }

    /** Pays a recharge order from the bill: the balance rises by the amount (plus a cash gift); a coupon gift goes to the user. */
    Object rechargeBillPay(Map<String, String> f) throws Fail {
        JSONObject u = userOf(f);
        JSONObject r = find("rechargeorders", i(f, "oid"));
        if (r == null || id(r, "uid") != id(u, "id")) {
            throw new Fail("充值订单不存在");
        }
        if (!"waitPay".equals(r.getString("status"))) {
            throw new Fail("该充值订单已支付");
        }
        BigDecimal credit = dec(r, "amount");
        if ("price".equals(r.getString("givetype"))) {
            credit = credit.add(dec(r, "giveamount"));
        }
        u.put("rechargebalance", money(dec(u, "rechargebalance").add(credit)));
        if ("coupon".equals(r.getString("givetype")) && find("coupons", id(r, "couponid")) != null) {
            arr(u, "couponids").add(id(r, "couponid"));
        }
        r.put("status", "finish");
        r.put("paytype", "bill");
        return withCoupon(r);
    }

    /** type 0: recharges; 1: purchases, refunds and withdrawals. Newest first, 30 a page from page 1. */
    Object rechargeOrders(Map<String, String> f) {
        boolean recharge = i(f, "type") == 0;
        List<JSONObject> list = newest(all("rechargeorders", r -> id(r, "uid") == i(f, "uid")
                && "recharge".equals(r.getString("ordertype")) == recharge));
        return map(page(list, i(f, "page"), 30, 1), this::withCoupon);
    }

    Object withdraw(Map<String, String> f) throws Fail {
        JSONObject u = userOf(f);
        BigDecimal amount = money(n(f, "amount"));
        if (amount.signum() <= 0) {
            throw new Fail("请输入正确的提现金额");
        }
        if (amount.compareTo(dec(u, "canWithdrawBalance")) > 0) {
            throw new Fail("提现金额不能大于可提现余额" + money(dec(u, "canWithdrawBalance")) + "元");
        }
        u.put("rechargebalance", money(dec(u, "rechargebalance").subtract(amount)));
        u.put("canWithdrawBalance", money(dec(u, "canWithdrawBalance").subtract(amount)));
        JSONObject r = new JSONObject(true);
        int id = nextId("rechargeorders");
        r.put("id", id);
        r.put("uid", u.get("id"));
        r.put("ordercode", "TX" + stamp() + id);
        r.put("ordertype", "withdraw");
        r.put("status", "waitDeal");
        r.put("paytype", "");
        r.put("createdate", time(0));
        r.put("amount", amount);
        t("rechargeorders").add(r);
        return r;
    }
}
