// Stand-in for the game's server (not rebuilt), run on the JDK HttpServer at 127.0.0.1:18080.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * HTTP, routing, reply envelope and parameter parsing. Answers every path the app calls from the
 * in-memory {@link State}.
 */
public class GameServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;
    public static final String BASE = "http://" + HOST + ":" + PORT + "/";
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static GameServer running;

    public final State state = new State();
    private final HttpServer http;

    /** Starts the server once per class loader and returns the running instance. */
    public static synchronized GameServer start() {
        if (running == null) {
            try {
                running = new GameServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Game server stand-in at " + BASE);
        Thread.currentThread().join();
    }

    private GameServer() throws IOException {
        // The JDK opens its server channel with SO_REUSEADDR (Linux, macOS), so a restarted JVM
        // binds again while the old socket is still in TIME_WAIT.
        http = HttpServer.create(new InetSocketAddress(HOST, PORT), 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** A failed request: the envelope's code and info. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String info) {
            super(info, null, false, false);
            this.code = code;
        }
    }

    /** One request: its parameters (query, form or multipart fields), uploaded files, caller. */
    static class Req {
        final State st;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        State.User u;

        Req(State st) {
            this.st = st;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        long l(String k) {
            try {
                return Long.parseLong(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String k) {
            return (int) l(k);
        }

        /** The user owning the token; settles his paid orders first. 3001 without one. */
        State.User user() {
            if (u == null) {
                u = st.byToken(s("token"));
                if (u == null) throw new Fail(3001, "登录已失效，请重新登录");
                st.settle(u);
            }
            return u;
        }

        /** The slice start..start+size of a list (size 20 when not sent). */
        <T> List<T> page(List<T> l) {
            int from = Math.min(Math.max(0, i("start")), l.size());
            int n = p.containsKey("size") ? i("size") : 20;
            return new ArrayList<>(l.subList(from, Math.min(l.size(), from + Math.max(0, n))));
        }
    }

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int k = 0; k < kv.length; k += 2) j.put((String) kv[k], kv[k + 1]);
        return j;
    }

    /** Percent-decoding of a query value; '+' stays a plus. */
    static String pct(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Decodes until the text no longer changes (values the app encodes before sending). */
    static String decodeAll(String s) {
        for (String d = pct(s); !d.equals(s); d = pct(s)) s = d;
        return s;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        int status = 200, code = 0;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Req r = new Req(state);
            parse(ex, r);
            Object res;
            synchronized (state) {
                res = state.down.contains(path) ? null : state.pages.containsKey(path) ? state.pages.get(path) : route(path, r);
            }
            if (res == null) {
                status = state.down.contains(path) ? 502 : 404;
                out = ((status == 502 ? "bad gateway: /" : "no such path: /") + path).getBytes(UTF_8);
            } else if (res instanceof String) {
                type = "text/html; charset=utf-8";
                out = ((String) res).getBytes(UTF_8);
            } else if (res instanceof byte[]) {
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                out = (byte[]) res;
            } else {
                out = env(0, "成功", (JSONObject) res);
            }
        } catch (Fail f) {
            code = f.code;
            out = env(f.code, f.getMessage(), new JSONObject());
        } catch (RuntimeException e) {
            status = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        if (!path.endsWith("/poll")) {
            System.out.println(ex.getRequestMethod() + " /" + path + " -> " + (status == 200 ? "code " + code : "HTTP " + status));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] env(int code, String info, JSONObject data) {
        // Seeded objects are shared between answers: no "$ref" shortcuts.
        return JSON.toJSONString(o("code", code, "info", info, "data", data), SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8);
    }

    /** Query parameters, then a form or multipart body. */
    static void parse(HttpExchange ex, Req r) throws IOException {
        fields(ex.getRequestURI().getRawQuery(), false, r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/")) {
            String b = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(b))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = NAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (!m.find()) continue;
                String v = part.substring(h + 4);
                if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
                if (part.substring(0, h).contains("filename=")) r.files.put(m.group(1), v.getBytes(ISO_8859_1));
                else r.p.put(m.group(1), new String(v.getBytes(ISO_8859_1), UTF_8));
            }
        } else if (body.length > 0) {
            fields(new String(body, UTF_8), true, r.p);
        }
    }

    static void fields(String raw, boolean form, Map<String, String> to) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
            to.put(form ? URLDecoder.decode(k, UTF_8) : pct(k), form ? URLDecoder.decode(v, UTF_8) : pct(v));
        }
    }

    Object route(String path, Req r) {
        switch (path) {
            case "m/passport/sendAuthCode": return Accounts.sendAuthCode(r);
            case "m/passport/phoneLogin": return Accounts.phoneLogin(r);
            case "m/passport/weixinLogin": return Accounts.weixinLogin(r);
            case "user/getUserDetail": return Accounts.userDetail(r);
            case "user/setNewSimpleDetail": return Accounts.setProfile(r);
            case "address/getAddresses": return o("addresses", r.page(r.user().addresses));
            case "address/addAddress": return Accounts.saveAddress(r, true);
            case "address/setAddress": return Accounts.saveAddress(r, false);
            case "address/deleteAddress": return Accounts.deleteAddress(r);
            case "message/getSystemMessageList": return Accounts.messages(r);
            case "message/setSystemMessageRead": return Accounts.setRead(r);
            case "communicate/feedback": return Accounts.feedback(r);
            case "share/createInviteCode": return Accounts.inviteCode(r);
            case "share/acceptInvite": return Accounts.acceptInvite(r);
            case "push/regXmPush": return Accounts.regPush(r);
            case "coupon/getMyCoupon": return o("couponList", r.user().coupons);
            case "device/getFreeDevices": return Games.rooms(r);
            case "device/getDeviceDetail": return Games.detail(r);
            case "banner/listInProgress": return Games.banners(r);
            case "version/getVersion": return o("url", BASE + "version/download", "white", state.white, "description", state.description);
            case "version/download": return html("抓娃娃 " + state.white.get(state.white.size() - 1), "<p>" + esc(state.description) + "</p>");
            case "activity/clearing": state.activity(r.l("id")); return new JSONObject();
            case "game/startGame": return Games.start(r, false);
            case "game/startFreeGame": return Games.start(r, true);
            case "game/getMyGameRecordList": return Games.records(r);
            case "winning/receive": return Games.receive(r);
            case "winning/redeemGold": return Games.redeemGold(r);
            case "winning/gameResultAppeal": return Games.appeal(r);
            case "winning/redeemCurrency": return Games.redeemCurrency(r);
            case "winning/redeemCommodity": return Games.commodity(r, false);
            case "winning/extractCommodity": return Games.commodity(r, true);
            case "pay/baoyouNotify": return Games.shipFree(r);
            case "kd/gameExpress": return Games.express(r);
            case "blueEntry/getBlueEntry": return Games.blueEntry(r);
            case "blueEntry/openTreasureChest": return Games.openChest(r);
            case "product/getProductList": return Shop.products(r);
            case "gold/unifiedorder": return Shop.order(r, true);
            case "gold/alipayUnifiedorder": return Shop.order(r, false);
            case "gold/getOrderState": return Shop.orderState(r);
            case "im/poll": return poll(state.im, "group", r.s("group"), r.l("after"));
            case "push/poll": return poll(state.pushes, "xm_regid", decodeAll(r.s("xm_regid")), r.l("after"));
            case "communicate/userAgreement": return html("用户协议", "<p>使用本应用即表示你同意遵守平台规则：游戏花费以房间标示为准，抓中的娃娃可申请包邮寄送。</p>");
            case "activity/view": return activityPage(r);
            case "device/pic": return roomPage(r);
            case "share/friends": return friendsPage(r);
            default:
                if (path.startsWith("img/")) {
                    byte[] f = state.files.get(path.substring(4));
                    return f != null ? f : PNG;
                }
                return null;
        }
    }

    static JSONObject poll(List<JSONObject> queue, String key, String value, long after) {
        JSONArray a = new JSONArray();
        for (JSONObject m : queue) {
            if (m.getLongValue("seq") > after && value.equals(m.getString(key))) a.add(m);
        }
        return o("messages", a);
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    String activityPage(Req r) {
        JSONObject a = state.activity(r.l("id"));
        return html(a.getString("name"), "<p>活动时间：" + State.fmt(a.getLongValue("start_time")) + " - "
                + State.fmt(a.getLongValue("end_time")) + "</p><p>" + (a.getIntValue("state") == 1 ? "活动已结束" : "活动进行中，快去抓娃娃吧！") + "</p>");
    }

    String roomPage(Req r) {
        State.Room m = state.room(r.l("id"));
        StringBuilder b = new StringBuilder("<img src=\"" + m.url + "\" width=\"100%\"><ul>");
        for (Object d : m.dolls) b.append("<li>").append(esc(((JSONObject) d).getString("name"))).append("</li>");
        return html(m.name, b + "</ul>");
    }

    String friendsPage(Req r) {
        State.User u = null;
        for (State.User x : state.users) if (x.uid.equals(r.s("uid"))) u = x;
        return html("邀请好友", u == null ? "<p>下载抓娃娃，用手机抓真实娃娃。</p>"
                : "<p>" + esc(u.nickname) + " 邀请你来抓娃娃，填写邀请码 <b>" + u.inviteCode + "</b> 即送水晶。</p>");
    }
}
