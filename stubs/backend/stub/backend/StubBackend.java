package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.rentevan.jiejing.utils.commonutil.ExampleUtil;
import com.rentevan.jiejing.utils.netutil.EncryDataUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the app's server (https://&lt;host&gt;/jingdian_ty/&lt;method&gt;), which can't be had, and for the
 * WeChat sign-in web API (https://api.weixin.qq.com/sns/...). A small HTTP server on 127.0.0.1: the app reaches it
 * when the system property jiejing.backend is set to {@link #url()}.
 * <p>
 * Backend calls are form POSTs (UTF-8) answered with {"status","message","data"}: "1001" ok, "1002" no data or
 * refused, "1003" wrong login signature. The data come from ONE file, stub-data.json (class-path resource); users,
 * favourites, likes, orders and feedback live in memory. Membership is never granted by any call: only
 * {@link #setMember} (a test's own call) makes a user a member; pay orders stay unpaid.
 * GET of any other *.html path answers a small placeholder page (the h5/VR pages named in the data).
 * <p>
 * Run on its own: {@code java stub.backend.StubBackend [port]} (default 8080; needs the test class path).
 */
public class StubBackend {
    private static final String OK = "1001";
    private static final String NO = "1002";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final HttpServer server;

    // openid -> user uuid
    private final Map<String, String> userByOpenid = new HashMap<>();
    // user uuid -> favourite spot uuids / liked street view uuids
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    // street view uuid -> like count
    private final Map<String, Integer> zanCounts = new HashMap<>();
    // user uuid -> {time_to, member_type}
    private final Map<String, String[]> members = new HashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<String> feedbacks = new ArrayList<>();
    private int userSeq = 0;
    private int orderSeq = 0;

    private StubBackend(int port) throws IOException {
        InputStream in = StubBackend.class.getResourceAsStream("/stub-data.json");
        data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        in.close();
        for (JsonElement e : data.getAsJsonArray("street_views")) {
            JsonObject s = e.getAsJsonObject();
            zanCounts.put(str(s, "uuid"), s.get("zan_count").getAsInt());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port). */
    public static StubBackend start(int port) throws IOException {
        StubBackend backend = new StubBackend(port);
        backend.server.start();
        return backend;
    }

    /** "http://127.0.0.1:PORT", the value for the jiejing.backend property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A test's own call: makes the user a member (isVip then answers is_member 1). */
    public synchronized void setMember(String userId, String timeTo, int memberType) {
        members.put(userId, new String[]{timeTo, String.valueOf(memberType)});
    }

    /** Feedback texts received, in order. */
    public synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Orders created (orderNo, id_user, guige_name, money, pay "wx"/"ali", paid "0"), in order. */
    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubBackend backend = start(port);
        System.out.println("Stub backend on " + backend.url() + " (set -Djiejing.backend=" + backend.url() + ")");
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            JsonObject answer = null;
            if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/jingdian_ty/")) {
                answer = call(path.substring("/jingdian_ty/".length()), params);
            } else if (path.equals("/sns/oauth2/access_token")) {
                answer = accessToken(params);
            } else if (path.equals("/sns/userinfo")) {
                answer = userInfo(params);
            } else if ("GET".equals(exchange.getRequestMethod()) && path.endsWith(".html")) {
                send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<title>" + path + "</title></head><body><p>Stub page " + path + "</p></body></html>");
                return;
            }
            if (answer == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found: " + path);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    // ---------------------------------------------------------------- backend calls

    /** One backend call; null for an unknown method (answered 404). */
    private JsonObject call(String method, Map<String, String> p) {
        String user = get(p, "id_user");
        switch (method) {
            case "getListHome":
                return getListHome(p, user);
            case "isVip":
                return isVip(user);
            case "zanJingd":
                return zanJingd(user, get(p, "id_jiejing"));
            case "getWxConfig":
                return answer(OK, "成功", data.get("wx_config"));
            case "toPrePay":
                return createOrder(user, get(p, "guige_name"), "wx");
            case "buy_member_ai":
                return createOrder(user, get(p, "guige_name"), "ali");
            case "getPayGuiGe":
                return answer(OK, "成功", data.get("plans"));
            case "getPayMethod":
                return answer(OK, "成功", data.get("pay_method"));
            case "wxLogin":
                return wxLogin(p);
            case "getHotCity":
                return answer(OK, "成功", data.get("hot_cities"));
            case "getBanner":
                return answer(OK, "成功", data.get("banners"));
            case "getListJing":
                return getListJing(p, user);
            case "saveJingd":
                return saveJingd(user, get(p, "id_jingdian"));
            case "getFanYi":
                return answer(OK, "成功", data.get("fanyi_url"));
            case "getListCity":
                JsonArray cities = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("cities")) {
                    JsonObject city = new JsonObject();
                    city.addProperty("uuid", str(e.getAsJsonObject(), "uuid"));
                    city.addProperty("city_name", str(e.getAsJsonObject(), "city_name"));
                    cities.add(city);
                }
                return answer(OK, "成功", cities);
            case "getXianXing":
                return answer(OK, "成功", data.get("xianxing"));
            case "getHuiLv":
                return answer(OK, "成功", data.get("huilv"));
            case "feedBack":
                return feedBack(get(p, "content"));
            case "getMyShouCang":
                return getMyShouCang(user);
            default:
                return null;
        }
    }

    /** Spots of a city (id_city, else name_city = city or province name), filtered by jingdian_name, paged. */
    private JsonObject getListJing(Map<String, String> p, String user) {
        String idCity = get(p, "id_city");
        String nameCity = get(p, "name_city");
        String name = get(p, "jingdian_name");
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("spots")) {
            JsonObject spot = e.getAsJsonObject();
            JsonObject city = city(str(spot, "id_city"));
            if (!idCity.isEmpty()) {
                if (!idCity.equals(str(spot, "id_city"))) {
                    continue;
                }
            } else if (!nameCity.isEmpty()) {
                if (!nameCity.equals(str(city, "city_name")) && !nameCity.equals(str(city, "province"))) {
                    continue;
                }
            }
            if (!name.isEmpty() && !str(spot, "jingdian_name").contains(name)) {
                continue;
            }
            list.add(vrBean(spot, user));
        }
        return page(list, p);
    }

    private JsonObject saveJingd(String user, String spotId) {
        if (user.isEmpty()) {
            return answer(NO, "请先登录", null);
        }
        if (spot(spotId) == null) {
            return answer(NO, "景点不存在", null);
        }
        Set<String> set = userSet(favourites, user);
        if (set.remove(spotId)) {
            return answer(OK, "取消收藏", new JsonPrimitive("0"));
        }
        set.add(spotId);
        return answer(OK, "收藏成功", new JsonPrimitive("1"));
    }

    private JsonObject getMyShouCang(String user) {
        JsonArray list = new JsonArray();
        if (favourites.containsKey(user)) {
            for (String spotId : favourites.get(user)) {
                list.add(vrBean(spot(spotId), user));
            }
        }
        if (list.size() == 0) {
            return answer(NO, "暂无收藏", null);
        }
        return answer(OK, "成功", list);
    }

    /** Street views whose name contains content (empty = all), with the user's like and the count, paged. */
    private JsonObject getListHome(Map<String, String> p, String user) {
        String content = get(p, "content");
        Set<String> liked = likes.containsKey(user) ? likes.get(user) : new LinkedHashSet<String>();
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("street_views")) {
            JsonObject street = e.getAsJsonObject().deepCopy();
            if (!content.isEmpty() && !str(street, "name").contains(content)) {
                continue;
            }
            street.addProperty("zan_count", zanCounts.get(str(street, "uuid")));
            street.addProperty("is_shoucang", liked.contains(str(street, "uuid")) ? 1 : 0);
            list.add(street);
        }
        return page(list, p);
    }

    private JsonObject zanJingd(String user, String streetId) {
        if (user.isEmpty()) {
            return answer(NO, "请先登录", null);
        }
        if (!zanCounts.containsKey(streetId)) {
            return answer(NO, "街景不存在", null);
        }
        Set<String> set = userSet(likes, user);
        int count = zanCounts.get(streetId);
        if (set.remove(streetId)) {
            zanCounts.put(streetId, Math.max(0, count - 1));
            return answer(OK, "取消成功", new JsonPrimitive("0"));
        }
        set.add(streetId);
        zanCounts.put(streetId, count + 1);
        return answer(OK, "点赞成功", new JsonPrimitive("1"));
    }

    /** Checks the key over the seven signed fields, then finds or creates the user of the openid. */
    private JsonObject wxLogin(Map<String, String> p) {
        Map<String, String> signed = new HashMap<>();
        for (String k : new String[]{"phone", "code", "openid", "wechat_photo", "nick_name", "versions", "date_time"}) {
            signed.put(k, get(p, k));
        }
        String key = EncryDataUtils.encryData(ExampleUtil.formatUrlMap(signed, true, true), "user_Login");
        if (!key.equals(get(p, "key"))) {
            return answer("1003", "签名错误", null);
        }
        String openid = get(p, "openid");
        if (openid.isEmpty()) {
            return answer(NO, "登录失败", null);
        }
        String uuid = userByOpenid.get(openid);
        if (uuid == null) {
            userSeq++;
            uuid = "u" + (10000 + userSeq);
            userByOpenid.put(openid, uuid);
        }
        JsonObject user = new JsonObject();
        user.addProperty("uuid", uuid);
        return answer(OK, "登录成功", user);
    }

    private JsonObject isVip(String user) {
        JsonObject vip = new JsonObject();
        String[] member = members.get(user);
        vip.addProperty("is_member", member == null ? 0 : 1);
        vip.addProperty("time_to", member == null ? "" : member[0]);
        vip.addProperty("member_type", member == null ? 0 : Integer.parseInt(member[1]));
        return answer(OK, "成功", vip);
    }

    /** An unpaid order: wx answers {orderNo, nonce_str}, ali answers an order string. */
    private JsonObject createOrder(String user, String guigeName, String pay) {
        if (user.isEmpty()) {
            return answer(NO, "请先登录", null);
        }
        JsonObject plan = null;
        for (JsonElement e : data.getAsJsonArray("plans")) {
            if (guigeName.equals(str(e.getAsJsonObject(), "guige_name"))) {
                plan = e.getAsJsonObject();
            }
        }
        if (plan == null) {
            return answer(NO, "规格不存在", null);
        }
        orderSeq++;
        String orderNo = ("wx".equals(pay) ? "WX" : "ALI") + String.format("%08d", orderSeq);
        Map<String, String> order = new LinkedHashMap<>();
        order.put("orderNo", orderNo);
        order.put("id_user", user);
        order.put("guige_name", guigeName);
        order.put("money", str(plan, "zhekou_money"));
        order.put("pay", pay);
        order.put("paid", "0");
        orders.add(order);
        if ("wx".equals(pay)) {
            JsonObject prepay = new JsonObject();
            prepay.addProperty("orderNo", orderNo);
            prepay.addProperty("nonce_str", UUID.randomUUID().toString().replace("-", ""));
            return answer(OK, "成功", prepay);
        }
        return answer(OK, "成功", new JsonPrimitive("app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + orderNo
                + "&subject=" + guigeName + "&total_amount=" + str(plan, "zhekou_money")));
    }

    private JsonObject feedBack(String content) {
        if (content.trim().isEmpty()) {
            return answer(NO, "请输入反馈内容", null);
        }
        feedbacks.add(content);
        return answer(OK, "反馈成功", new JsonPrimitive(String.valueOf(feedbacks.size())));
    }

    // ---------------------------------------------------------------- WeChat sign-in stand-in

    /** The openid follows from the code: "openid_" + code. */
    private JsonObject accessToken(Map<String, String> p) {
        // Only code is read here: appid, secret and grant_type, which the WeChat web API requires
        // and checks, are ignored, and the same code can be exchanged any number of times and
        // always gives the same openid, whereas a real code works once and soon expires. For the
        // code abc, the answer holds access_token token_abc, refresh_token refresh_abc, openid
        // openid_abc and unionid unionid_abc.
        String code = get(p, "code");
        JsonObject answer = new JsonObject();
        if (code.isEmpty()) {
            answer.addProperty("errcode", 40029);
            answer.addProperty("errmsg", "invalid code");
            return answer;
        }
        answer.addProperty("access_token", "token_" + code);
        answer.addProperty("expires_in", 7200);
        answer.addProperty("refresh_token", "refresh_" + code);
        answer.addProperty("openid", "openid_" + code);
        answer.addProperty("scope", "snsapi_userinfo");
        answer.addProperty("unionid", "unionid_" + code);
        return answer;
    }

    private JsonObject userInfo(Map<String, String> p) {
        String token = get(p, "access_token");
        // A token is judged only by its shape: token_abc with openid openid_abc passes, while
        // token_abc with openid openid_xyz, or a token without the token_ prefix, gets 40001.
        // Unlike the real API, no issued token is looked up, and the 7200-second expires_in that
        // accessToken reports is never enforced, so a token keeps working.
        String code = token.startsWith("token_") ? token.substring("token_".length()) : "";
        JsonObject answer = new JsonObject();
        if (code.isEmpty() || !get(p, "openid").equals("openid_" + code)) {
            answer.addProperty("errcode", 40001);
            answer.addProperty("errmsg", "invalid credential");
            return answer;
        }
        // Unlike the real userinfo answer, this one has no privilege array, and sex, province,
        // city and country are the same for every code; only openid, nickname, headimgurl and
        // unionid are built from the code.
        answer.addProperty("openid", "openid_" + code);
        answer.addProperty("nickname", "微信用户_" + code);
        answer.addProperty("sex", 1);
        answer.addProperty("province", "北京");
        answer.addProperty("city", "北京");
        answer.addProperty("country", "中国");
        answer.addProperty("headimgurl", "https://img.jiejing.example/head/" + code + ".png");
        answer.addProperty("unionid", "unionid_" + code);
        return answer;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject answer(String status, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    /** page (from 1) and rows (default 1 and 20); an empty page answers "1002". */
    private static JsonObject page(List<JsonElement> list, Map<String, String> p) {
        int page = get(p, "page").isEmpty() ? 1 : Integer.parseInt(get(p, "page"));
        int rows = get(p, "rows").isEmpty() ? 20 : Integer.parseInt(get(p, "rows"));
        int from = (page - 1) * rows;
        if (page < 1 || rows < 1 || from >= list.size()) {
            return answer(NO, "暂无数据", null);
        }
        JsonArray array = new JsonArray();
        for (JsonElement e : list.subList(from, Math.min(from + rows, list.size()))) {
            array.add(e);
        }
        return answer(OK, "成功", array);
    }

    private JsonObject vrBean(JsonObject spot, String user) {
        JsonObject bean = new JsonObject();
        bean.addProperty("uuid", str(spot, "uuid"));
        bean.addProperty("jingdian_name", str(spot, "jingdian_name"));
        bean.addProperty("jingdian_url", str(spot, "jingdian_url"));
        bean.addProperty("jingdian_pic", str(spot, "jingdian_pic"));
        bean.addProperty("city_name", str(city(str(spot, "id_city")), "city_name"));
        bean.add("latitude", spot.get("latitude"));
        bean.add("longitude", spot.get("longitude"));
        boolean saved = favourites.containsKey(user) && favourites.get(user).contains(str(spot, "uuid"));
        bean.addProperty("is_shoucang", saved ? 1 : 0);
        return bean;
    }

    private JsonObject city(String id) {
        return find("cities", id);
    }

    private JsonObject spot(String id) {
        return find("spots", id);
    }

    private JsonObject find(String list, String uuid) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (uuid.equals(str(e.getAsJsonObject(), "uuid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Set<String> userSet(Map<String, Set<String>> map, String user) {
        if (!map.containsKey(user)) {
            map.put(user, new LinkedHashSet<String>());
        }
        return map.get(user);
    }

    private static String str(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    private static String get(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }
}
