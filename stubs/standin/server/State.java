// Stand-in for the game's server (not rebuilt), run on the JDK HttpServer at 127.0.0.1:18080.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import standin.server.GameServer.Fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static standin.server.GameServer.BASE;
import static standin.server.GameServer.o;

/**
 * The in-memory state, the seed and the rules that change it. Public so tests in the same JVM can
 * read and adjust it; lock on this object.
 */
public class State {
    static final long DAY = 86400000L;
    static final int INVITE_GOLD = 60, INVITED_GOLD = 20, INVITE_MAX = 600, LEAF_TOP = 200;
    static final int MONTH_DAILY = 20, SUPER_DAILY = 60, SHIP_ID = 201, PRIZE_FRUIT = 1, PRIZE_LEAF = 10;
    static final String LIST_GROUP = "room_list", COURIER = "顺丰速运";
    static final String[] DOLLS = {"皮卡丘", "小黄鸭", "哆啦A梦", "龙猫", "小熊维尼", "史迪奇", "海绵宝宝", "派大星", "米老鼠",
            "唐老鸭", "凯蒂猫", "大白", "蜡笔小新", "小猪佩奇", "独角兽", "长颈鹿", "柴犬", "兔子", "企鹅", "熊猫", "恐龙", "海豚",
            "狮子", "考拉", "小蓝莓"};
    static final String[] COLORS = {"粉色", "蓝色", "黄色", "白色", "紫色", "绿色"};

    public static class User {
        public long user_id, golds = 50, myShareGold, inviteGold, monthUntil, superUntil, chestAt;
        public int trialCards = 3, blueFruit, blueLeave, blackList, games, draws, chestOpens, signDays;
        public String uid, sig, token, phone, openid, nickname, headimgurl, inviteCode, xm_regid = "", signDay = "";
        public final Set<Long> packsBought = new HashSet<>();
        public final List<JSONObject> addresses = new ArrayList<>(), coupons = new ArrayList<>();
        public final List<Record> records = new ArrayList<>();
        public final List<Msg> messages = new ArrayList<>();
    }

    public static class Room {
        public long id, golds, game;
        public int type, discount, state = 1, is_game;
        /** Whether the running game is won: every second game of a user (decided at its start). */
        public boolean win;
        public String name, url, group_id;
        public final JSONArray dolls = new JSONArray(), activityList = new JSONArray();
        public User player;
    }

    /** A game record (also a redeemed item): won ones are claimed by shipping or for crystals. */
    public static class Record {
        public long id, create_time, redeem_gold, shipTime;
        public int winning, state, appeal, type;
        public String name, url, video_url = "", activity_id = "", doll = "", postNumber = "", appealText = "";
        public JSONArray dolls;

        JSONObject json() {
            return o("id", id, "name", name, "url", url, "create_time", create_time, "winning", winning, "state", state,
                    "appeal", appeal, "type", type, "activity_id", activity_id, "video_url", video_url,
                    "redeem_gold", type == 0 && winning == 1 ? "" + redeem_gold : "");
        }
    }

    public static class Msg {
        public long id, create_time;
        public int type;
        public boolean read;
        public JSONObject content;
    }

    /** A WeChat/Alipay order. Only a test sets {@code paid}; the next request of its user settles it. */
    public static class Order {
        public String orderNo, pay;
        public long user_id, productId, create_time;
        public int purpose;
        public double amount;
        public boolean paid, done;
        public Ship ship;
    }

    /** Checked shipping request: the games, address, coupon and the fee left to pay. */
    public static class Ship {
        public final List<Record> games = new ArrayList<>();
        public JSONObject address, coupon;
        public double fee;
        public String dollIds = "";
    }

    public final Map<String, String> smsCodes = new HashMap<>(), wxOpenids = new HashMap<>();
    public final List<User> users = new ArrayList<>();
    public final List<Room> rooms = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<String> white = new ArrayList<>(List.of("1.0.0"));
    public String description = "优化游戏体验，修复已知问题";
    public final List<JSONObject> im = new ArrayList<>(), pushes = new ArrayList<>(), feedback = new ArrayList<>();
    public final Map<String, byte[]> files = new HashMap<>();
    /** Paths answered with this body and status 200 in place of their reply, as a proxy's page. */
    public final Map<String, String> pages = new HashMap<>();
    /** Paths that fail with HTTP 502, as when the server can't be reached. */
    public final Set<String> down = new HashSet<>();
    public final JSONArray activities = new JSONArray(), banners = new JSONArray(), packs = new JSONArray(),
            cards = new JSONArray(), items = new JSONArray();
    public long gameMs = 5000, chestMs = 2 * 3600000L;
    final Random rnd = new Random();
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "game-end");
        t.setDaemon(true);
        return t;
    });
    long seq = 1000, nextUser = 10001;

    State() {
        long now = now();
        activities.add(act(1, "抓娃娃周赛", 0, now - DAY, now + 7 * DAY));
        activities.add(act(2, "新人双倍水晶", 1, now - 10 * DAY, now - 3 * DAY));
        activities.add(act(3, "邀请好友送水晶", 0, now - DAY, now + 30 * DAY));
        for (int k : new int[]{1, 3}) {
            JSONObject a = activities.getJSONObject(k - 1);
            banners.add(o("id", (long) k, "name", a.get("name"), "icon", BASE + "img/banner" + k + ".png",
                    "android_url", BASE + "activity/view", "ios_url", BASE + "activity/view", "activity_id", (long) k,
                    "action", 0, "start_time", "" + a.get("start_time"), "end_time", "" + a.get("end_time"),
                    "create_time", "" + a.get("start_time"), "action_time", "" + a.get("start_time")));
        }
        int[][] p = {{60, 6}, {300, 30}, {680, 68}, {1280, 128}, {3280, 328}, {6480, 648}};
        for (int k = 0; k < p.length; k++) {
            packs.add(o("id", k + 1L, "gold", p[k][0], "price", (double) p[k][1], "discount", k == 0 ? "" : "多送" + 5 * k + "%"));
        }
        cards.add(o("id", 101L, "type", 1, "gold", 300, "giftGold", 30 * MONTH_DAILY, "price", 30.0, "discount", "超值",
                "present_days", 30, "everyday_present_gold", MONTH_DAILY));
        cards.add(o("id", 102L, "type", 2, "gold", 980, "giftGold", 30 * SUPER_DAILY, "price", 98.0, "discount", "超值",
                "present_days", 30, "everyday_present_gold", SUPER_DAILY));
        items.add(item(1, "0", "皮卡丘公仔", 30, 100, 5, 20));
        items.add(item(2, "0", "小熊玩偶", 20, 80, 3, 10));
        items.add(item(3, "1", "100水晶", 10, 50, 2, 5).fluentPut("gold", 100));
        User bot = newUser("小蓝同学");
        for (int i = 1; i <= 25; i++) {
            Room m = new Room();
            m.id = i;
            m.name = DOLLS[i - 1];
            m.type = i % 5 == 0 ? 1 : 0;
            m.golds = m.type == 0 ? 10 + i % 4 * 5 : 1;
            m.discount = i == 3 || i == 7 ? 1 : 0;
            m.state = i == 9 ? 0 : 1;
            m.url = BASE + "img/room" + i + ".png";
            m.group_id = "room_" + i;
            for (int k = 1; k <= i % 6 + 1; k++) {
                m.dolls.add(o("doll_id", i * 10L + k, "name", m.name + "（" + COLORS[k - 1] + "）",
                        "url", BASE + "img/doll" + (i * 10 + k) + ".png", "selected", 0));
            }
            if (i == 1 || i == 4) m.activityList.add(activities.get(0));
            if (i == 4) m.activityList.add(activities.get(1));
            if (i == 2 || i == 11 || i == 18) {
                m.is_game = 1;
                m.player = bot;
            }
            rooms.add(m);
        }
    }

    static JSONObject act(long id, String name, int state, long start, long end) {
        return o("activity_id", id, "name", name, "state", state, "icon", BASE + "img/act" + id + ".png",
                "banner_icon", BASE + "img/act" + id + "_banner.png", "start_time", start, "end_time", end);
    }

    static JSONObject item(int id, String type, String name, int fruit, int leaf, int drawFruit, int drawLeaf) {
        return o("id", id, "type", type, "name", name, "score", "", "url", BASE + "img/item" + id + ".png",
                "details_url", BASE + "img/item" + id + "_detail.png", "alert_url", BASE + "img/item" + id + "_alert.png",
                "blueberry_fruit", fruit, "blueberry_leave", leaf, "blue_fruit_extract", drawFruit, "blue_leave_extract", drawLeaf);
    }

    // ---- hooks for tests ----

    /** The user registered with this phone (11 digits), or null. Tests may change its fields, e.g. blackList = 1. */
    public synchronized User user(String phone) {
        for (User u : users) if (phone.equals(u.phone)) return u;
        return null;
    }

    /** Ends the device's running game at once (the timer does it after gameMs); Room.win decides the result. */
    public synchronized boolean endGame(long deviceId) {
        Room m = room(deviceId);
        if (m.is_game == 0) return false;
        User u = m.player;
        m.is_game = 0;
        m.player = null;
        m.game = 0;
        im(m, "");
        if (u != null) {
            boolean won = m.win;
            Record g = record(u, m.name, m.url, m.dolls, won ? 1 : 0, 0, m.type == 0 ? m.golds * 3 : 30);
            g.video_url = BASE + "video/" + g.id + ".mp4";
            msg(u, won ? 5 : 4, won ? "恭喜你在【" + m.name + "】抓中了娃娃！点击查看>" : "很遗憾，你在【" + m.name + "】没有抓中，再接再厉！",
                    "gameId", "" + g.id);
        }
        return true;
    }

    /** Changes a room's price and super-discount mode, and tells the room list's IM group. */
    public synchronized void setPrice(long deviceId, long golds, int discount) {
        Room m = room(deviceId);
        m.golds = golds;
        m.discount = discount;
        im(m, "" + golds);
    }

    /** Invites the user to an activity: a system message (type 3) that opens the activity's page. */
    public synchronized void announce(String phone, long activityId) {
        msg(user(phone), 3, "【" + activity(activityId).getString("name") + "】进行中，点击查看活动详情", "activity_id", "" + activityId);
    }

    /** Publishes a newer app version; a forced one drops all older versions from the white list. */
    public synchronized void addVersion(String version, boolean forced) {
        if (forced) white.clear();
        white.add(version);
    }

    // ---- model rules ----

    static long now() {
        return System.currentTimeMillis();
    }

    static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ms);
    }

    static long days(long until) {
        return until <= now() ? 0 : (until - now() + DAY - 1) / DAY;
    }

    long id() {
        return ++seq;
    }

    String hex() {
        return Long.toHexString(rnd.nextLong() | Long.MIN_VALUE);
    }

    User byToken(String token) {
        for (User u : users) if (!token.isEmpty() && token.equals(u.token)) return u;
        return null;
    }

    Room room(long id) {
        for (Room m : rooms) if (m.id == id) return m;
        throw new Fail(4002, "设备不存在");
    }

    JSONObject activity(long id) {
        for (Object a : activities) if (((JSONObject) a).getLongValue("activity_id") == id) return (JSONObject) a;
        throw new Fail(4013, "活动不存在");
    }

    JSONObject product(long id) {
        for (Object p : packs) if (((JSONObject) p).getLongValue("id") == id) return (JSONObject) p;
        for (Object p : cards) if (((JSONObject) p).getLongValue("id") == id) return (JSONObject) p;
        throw new Fail(4002, "商品不存在");
    }

    User newUser(String nickname) {
        User u = new User();
        u.user_id = nextUser++;
        u.uid = "u" + u.user_id;
        u.sig = hex();
        u.nickname = nickname;
        u.headimgurl = BASE + "img/head.png";
        u.inviteCode = "Y" + u.user_id;
        u.coupons.add(o("user_coupon_id", id(), "coupon_id", 1, "name", "包邮券", "face_value", 10.0, "useful_time", now() + 30 * DAY,
                "is_use", 1, "type", 0, "number_dolls", 1, "url", ""));
        u.coupons.add(o("user_coupon_id", id(), "coupon_id", 2, "name", "5元代金券", "face_value", 5.0, "useful_time", now() + 30 * DAY,
                "is_use", 1, "type", 0, "number_dolls", 1, "url", ""));
        users.add(u);
        msg(u, 1, "欢迎来到抓娃娃！已赠送" + u.golds + "水晶、" + u.trialCards + "张试玩卡和2张代金券。");
        return u;
    }

    Record record(User u, String name, String url, JSONArray dolls, int winning, int type, long redeem) {
        Record g = new Record();
        g.id = id();
        g.create_time = now();
        g.name = name;
        g.url = url;
        g.dolls = dolls;
        g.winning = winning;
        g.type = type;
        g.redeem_gold = redeem;
        u.records.add(g);
        return g;
    }

    /** Adds a system message; a user with a push id also gets it as a push. */
    void msg(User u, int type, String text, Object... kv) {
        Msg m = new Msg();
        m.id = id();
        m.type = type;
        m.create_time = now();
        m.content = o(kv).fluentPut("msg", text);
        u.messages.add(m);
        if (!u.xm_regid.isEmpty()) pushes.add(o("seq", id(), "xm_regid", u.xm_regid, "content", text));
    }

    /** Posts the room's state to the room list's IM group (newGolds non-empty: a price change). */
    void im(Room m, String newGolds) {
        User p = m.player;
        JSONObject t = o("id", m.id, "nickname", p == null ? "" : p.nickname, "headimgurl", p == null ? "" : p.headimgurl,
                "gaming", m.is_game == 1, "discount", m.discount, "newGolds", newGolds);
        im.add(o("seq", id(), "group", LIST_GROUP, "text", t.toJSONString()));
    }

    JSONObject startGame(Room m, User u) {
        long game = id();
        m.win = ++u.games % 2 == 0;
        m.is_game = 1;
        m.player = u;
        m.game = game;
        im(m, "");
        timer.schedule(() -> {
            synchronized (this) {
                if (m.game == game) endGame(m.id);
            }
        }, gameMs, TimeUnit.MILLISECONDS);
        return o("gameId", game, "agora", o("uid", (int) u.user_id, "channel", "device" + m.id + "_" + game,
                        "devAccount", "device" + m.id, "dynamicKey", hex()),
                "authCode", hex(), "wilddogToken", hex(), "socketUrl", BASE.replace("http", "ws") + "device/socket?id=" + m.id,
                "register_time", "" + now(), "down_time", "30", "myGolds", "" + u.golds, "myBalance", "" + u.trialCards);
    }

    /** Sends the checked games: they become "claiming" (state 1) with a tracking number. */
    void ship(User u, Ship s) {
        String no = "SF" + (1000000000L + id()), ids = "";
        for (Record g : s.games) {
            JSONObject d = g.dolls.getJSONObject(0);
            for (Object x : g.dolls) {
                if (("," + s.dollIds + ",").contains("," + ((JSONObject) x).get("doll_id") + ",")) {
                    d = (JSONObject) x;
                    break;
                }
            }
            g.doll = d.getString("name");
            g.state = 1;
            g.shipTime = now();
            g.postNumber = no;
            ids += (ids.isEmpty() ? "" : ",") + g.id;
        }
        if (s.coupon != null) s.coupon.put("is_use", 0);
        msg(u, 0, "你的奖品已发货，请注意查收", "postCompany", COURIER, "postNumber", no, "winningIds", ids);
    }

    /** Applies the user's orders a test has marked paid: crystals and cards, or the shipping. */
    void settle(User u) {
        for (Order o : orders.values()) {
            if (o.user_id != u.user_id || !o.paid || o.done) continue;
            o.done = true;
            if (o.ship != null) {
                boolean open = true;
                for (Record g : o.ship.games) open &= g.state == 0;
                if (open) ship(u, o.ship);
                continue;
            }
            JSONObject p = product(o.productId);
            long gold = p.getLongValue("gold"), until = Math.max(now(), o.productId == 101 ? u.monthUntil : u.superUntil);
            if (o.productId == 101) u.monthUntil = until + p.getIntValue("present_days") * DAY;
            else if (o.productId == 102) u.superUntil = until + p.getIntValue("present_days") * DAY;
            else if (u.packsBought.add(o.productId)) gold *= 2;
            u.golds += gold;
            u.blueFruit += PRIZE_FRUIT;
            u.blueLeave = Math.min(LEAF_TOP, u.blueLeave + PRIZE_LEAF);
            msg(u, 2, "充值成功，获得" + gold + "水晶", "golds", "" + gold, "blueLeave", "" + PRIZE_LEAF);
        }
    }
}
