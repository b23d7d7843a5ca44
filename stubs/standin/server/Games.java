// Stand-in for the game's server (not rebuilt), run on the JDK HttpServer at 127.0.0.1:18080.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import standin.server.GameServer.Fail;
import standin.server.GameServer.Req;
import standin.server.State.Record;
import standin.server.State.Room;
import standin.server.State.Ship;
import standin.server.State.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static standin.server.GameServer.BASE;
import static standin.server.GameServer.o;
import static standin.server.State.LEAF_TOP;
import static standin.server.State.days;
import static standin.server.State.now;

/** Rooms, games, records, prizes, shipping, blueberries. */
final class Games {
    static final int[] SIGN_GOLDS = {5, 5, 10, 10, 15, 15, 30};

    private Games() {
    }

    static JSONObject roomJson(Room m, User viewer) {
        User p = m.player;
        JSONObject j = o("id", m.id, "name", m.name, "url", m.url, "type", m.type, "golds", m.golds, "discount", m.discount,
                "is_game", m.is_game, "state", m.state, "group_id", m.group_id, "activityList", m.activityList,
                "nickname", p == null ? "" : p.nickname, "headimgurl", p == null ? "" : p.headimgurl);
        if (viewer == null) return j;
        String live = "rtmp://" + GameServer.HOST + "/live/device" + m.id;
        return j.fluentPut("myGolds", "" + viewer.golds).fluentPut("myBalance", "" + viewer.trialCards)
                .fluentPut("rtmp_bf", live).fluentPut("flv_bf", BASE + "live/device" + m.id + ".flv")
                .fluentPut("hls_bf", BASE + "live/device" + m.id + ".m3u8").fluentPut("socket_url", BASE.replace("http", "ws") + "device/socket?id=" + m.id)
                .fluentPut("html_url", BASE + "device/pic?id=" + m.id).fluentPut("winning_time", 15).fluentPut("delay_time", 3)
                .fluentPut("register_time", "" + now()).fluentPut("down_time", 30);
    }

    /** Rooms paged by start/size; the first page of a day also signs the user in (weekCard). */
    static JSONObject rooms(Req r) {
        User u = r.user();
        JSONArray list = new JSONArray();
        for (Room m : r.page(r.st.rooms)) list.add(roomJson(m, null));
        JSONObject d = o("list", list, "group_id", State.LIST_GROUP, "tips",
                o("monthCard", days(u.monthUntil), "superMonthCard", days(u.superUntil), "myBalance", u.trialCards));
        String today = LocalDate.now().toString();
        if (r.i("start") == 0 && !today.equals(u.signDay)) {
            int k = u.signDays++ % 7;
            u.signDay = today;
            u.golds += SIGN_GOLDS[k] + (days(u.monthUntil) > 0 ? State.MONTH_DAILY : 0) + (days(u.superUntil) > 0 ? State.SUPER_DAILY : 0);
            if (k == 6) u.blueLeave = Math.min(LEAF_TOP, u.blueLeave + 10);
            JSONArray week = new JSONArray();
            for (int i = 0; i < 7; i++) {
                week.add(o("num", i + 1, "sign", i <= k ? 1 : 0, "golds", SIGN_GOLDS[i], "blueLeave", i == 6 ? 10 : 0,
                        "monthTicket", o("golds", State.MONTH_DAILY, "open", days(u.monthUntil) > 0 ? 1 : 0),
                        "superMonthTicket", o("golds", State.SUPER_DAILY, "open", days(u.superUntil) > 0 ? 1 : 0)));
            }
            d.put("weekCard", week);
        }
        return d;
    }

    static JSONObject detail(Req r) {
        User u = r.user();
        Room m = r.st.room(r.l("id"));
        return o("detail", roomJson(m, u), "invitaMaxGold", State.INVITE_MAX, "discount", m.discount);
    }

    static JSONObject banners(Req r) {
        JSONArray a = new JSONArray();
        for (Object b : r.st.banners) {
            JSONObject j = (JSONObject) b;
            if (Long.parseLong(j.getString("start_time")) <= now() && now() < Long.parseLong(j.getString("end_time"))) a.add(j);
        }
        return o("bannerList", a);
    }

    /**
     * Paid rooms take golds (4001 if short); trial-card rooms take trial cards (4007). The request's
     * discount is the mode the client shows: 1 while the room is back to normal = 4011 (cost changed),
     * 0 while the room is in super-discount mode = 4012.
     */
    static JSONObject start(Req r, boolean free) {
        User u = r.user();
        Room m = r.st.room(r.l("id"));
        if ((m.type != 0) != free) throw new Fail(4003, free ? "该房间需要使用水晶" : "该房间需要使用试玩卡");
        if (m.state == 0) throw new Fail(4003, "设备维护中，请稍后再来");
        if (m.is_game == 1) throw new Fail(4003, "有人正在游戏，请稍候");
        if (free) {
            if (u.trialCards < m.golds) throw new Fail(4007, "试玩卡不足");
            u.trialCards -= m.golds;
        } else {
            int d = r.i("discount");
            if (d == 1 && m.discount == 0) throw new Fail(4011, "超优惠模式已结束，本局需要" + m.golds + "水晶");
            if (d == 0 && m.discount == 1) throw new Fail(4012, "房间已进入超优惠模式，仅需" + m.golds + "水晶，抓到为止！");
            if (u.golds < m.golds) throw new Fail(4001, "水晶不足");
            u.golds -= m.golds;
        }
        return r.st.startGame(m, u);
    }

    static Record record(User u, long id) {
        for (Record g : u.records) if (g.id == id) return g;
        throw new Fail(4004, "游戏记录不存在");
    }

    /** winning 1 = won, 0 = failed, absent = all; newest first. */
    static JSONObject records(Req r) {
        User u = r.user();
        List<Record> l = new ArrayList<>();
        for (int k = u.records.size() - 1; k >= 0; k--) {
            Record g = u.records.get(k);
            if (r.s("winning").isEmpty() || r.s("winning").equals("" + g.winning)) l.add(g);
        }
        JSONArray a = new JSONArray();
        for (Record g : r.page(l)) a.add(g.json());
        return o("gameList", a);
    }

    /** Shipping is free from 3 prizes on, else 10. */
    static double fee(int n) {
        return n >= 3 ? 0 : 10;
    }

    /** Won, unclaimed prizes with their dolls, the shipping product and the usable coupons. */
    static JSONObject receive(Req r) {
        User u = r.user();
        List<Record> l = new ArrayList<>();
        for (Record g : u.records) if (g.winning == 1 && g.state == 0 && g.activity_id.equals(r.s("activity_id"))) l.add(g);
        JSONArray a = new JSONArray();
        for (Record g : r.page(l)) {
            a.add(o("id", g.id, "doll_id", g.dolls.getJSONObject(0).get("doll_id"), "name", g.name, "url", g.url,
                    "create_time", g.create_time, "dollList", g.dolls, "activityList", new JSONArray()));
        }
        int coupons = 0;
        for (JSONObject c : u.coupons) coupons += c.getIntValue("is_use");
        return o("gameList", a, "product", o("id", State.SHIP_ID, "price", String.format("%.2f", fee(l.size()))), "couponNum", coupons);
    }

    /** Checks gameIds, addressId and user_coupon_id of a shipping request. */
    static Ship check(User u, Req r) {
        Ship s = new Ship();
        for (String id : r.s("gameIds").split(",")) {
            if (id.isEmpty()) continue;
            Record g = record(u, Long.parseLong(id.trim()));
            if (g.winning != 1 || g.state != 0) throw new Fail(4004, "奖品已兑换");
            s.games.add(g);
        }
        if (s.games.isEmpty()) throw new Fail(4004, "请选择要领取的奖品");
        s.address = Accounts.address(u, r.l("addressId"));
        s.fee = fee(s.games.size());
        if (!r.s("user_coupon_id").isEmpty()) {
            for (JSONObject c : u.coupons) if (c.getLongValue("user_coupon_id") == r.l("user_coupon_id") && c.getIntValue("is_use") == 1) s.coupon = c;
            if (s.coupon == null) throw new Fail(4005, "代金券不可用");
            s.fee = Math.max(0, s.fee - s.coupon.getDoubleValue("face_value"));
        }
        s.dollIds = r.s("dollIds");
        return s;
    }

    /** pay/baoyouNotify: ships for free when the fee is 0 or covered by the coupon. */
    static JSONObject shipFree(Req r) {
        User u = r.user();
        Ship s = check(u, r);
        if (s.fee > 0) throw new Fail(4006, "请先支付快递费" + String.format("%.2f", s.fee) + "元");
        r.st.ship(u, s);
        return new JSONObject();
    }

    /** Courier traces of a shipped prize, one more step as time passes. */
    static JSONObject express(Req r) {
        Record g = record(r.user(), r.l("id"));
        String[] step = {"【深圳】" + State.COURIER + "已揽收（" + g.doll + "），运单号 " + g.postNumber, "快件运输中", "快件派送中", "已签收，感谢使用" + State.COURIER};
        long[] after = {0, 3600000L, State.DAY, 2 * State.DAY};
        JSONArray t = new JSONArray();
        for (int k = 0; g.state >= 1 && k < step.length && g.shipTime + after[k] <= now(); k++) {
            t.add(o("AcceptStation", step[k], "AcceptTime", State.fmt(g.shipTime + after[k])));
        }
        return o("Traces", t);
    }

    static JSONObject redeemGold(Req r) {
        User u = r.user();
        Record g = record(u, r.l("game_id"));
        if (g.winning != 1 || g.state != 0 || g.type != 0) throw new Fail(4004, "该奖品不能兑换水晶");
        g.state = 2;
        u.golds += g.redeem_gold;
        r.st.msg(u, 11, "【" + g.name + "】已兑换为水晶", "golds", "" + g.redeem_gold, "gameId", "" + g.id);
        return new JSONObject();
    }

    static JSONObject appeal(Req r) {
        User u = r.user();
        Record g = record(u, r.l("gameRecordId"));
        if (r.s("content").isEmpty()) throw new Fail(4002, "请描述你的问题");
        if (g.winning != 0 || g.appeal != 0 || g.type != 0) throw new Fail(4006, "该记录不能申诉");
        g.appeal = 1;
        g.appealText = r.s("content");
        r.st.msg(u, 1, "你对【" + g.name + "】的申诉已提交，我们会尽快处理", "gameId", "" + g.id);
        return new JSONObject();
    }

    static JSONObject fruit(User u) {
        return o("id", 1, "currency", 10, "myCurrency", u.blueFruit, "gold", 100, "top", 0);
    }

    static JSONObject leaf(User u) {
        return o("id", 2, "currency", 50, "myCurrency", u.blueLeave, "gold", 100, "top", LEAF_TOP);
    }

    static JSONObject blueEntry(Req r) {
        User u = r.user();
        return o("exchangeList", r.st.items, "blueFruit", fruit(u), "blueLeave", leaf(u), "second", Math.max(0, (u.chestAt - now() + 999) / 1000));
    }

    /** Crystals for fruit (id 1) or leaves (id 2); leaves over the cap: 4014 unless keep=1. */
    static JSONObject redeemCurrency(Req r) {
        User u = r.user();
        long id = r.l("id");
        if (id != 1 && id != 2) throw new Fail(4002, "兑换项不存在");
        JSONObject b = id == 1 ? fruit(u) : leaf(u);
        int n = b.getIntValue("currency");
        if (u.golds < b.getLongValue("gold")) throw new Fail(4001, "水晶不足");
        if (id == 2 && u.blueLeave + n > LEAF_TOP && r.i("keep") != 1) throw new Fail(4014, "兑换的蓝莓叶已超过上限");
        u.golds -= b.getLongValue("gold");
        if (id == 1) u.blueFruit += n;
        else u.blueLeave = Math.min(LEAF_TOP, u.blueLeave + n);
        return o("type", id - 1);
    }

    /** Opens when the countdown is over; the rewards take turns: crystals, fruit, leaves. */
    static JSONObject openChest(Req r) {
        User u = r.user();
        if (now() < u.chestAt) throw new Fail(4015, "宝箱还未到开启时间");
        u.chestAt = now() + r.st.chestMs;
        int k = u.chestOpens++ % 3, n = new int[]{20, 5, 20}[k];
        if (k == 0) u.golds += n;
        else if (k == 1) u.blueFruit += n;
        else u.blueLeave = Math.min(LEAF_TOP, u.blueLeave + n);
        return o("type", k, "number", n, "name", new String[]{"水晶", "蓝莓果", "蓝莓叶"}[k], "alert_url", "");
    }

    /** Redeem (or draw: every second draw wins) an item for fruit/leaves; a doll becomes a prize to claim. */
    static JSONObject commodity(Req r, boolean draw) {
        User u = r.user();
        JSONObject it = null;
        for (Object x : r.st.items) if (((JSONObject) x).getLongValue("id") == r.l("id")) it = (JSONObject) x;
        if (it == null) throw new Fail(4002, "商品不存在");
        int f = it.getIntValue(draw ? "blue_fruit_extract" : "blueberry_fruit"), l = it.getIntValue(draw ? "blue_leave_extract" : "blueberry_leave");
        if (u.blueFruit < f || u.blueLeave < l) throw new Fail(4001, "材料不足");
        u.blueFruit -= f;
        u.blueLeave -= l;
        if (draw && ++u.draws % 2 == 1) throw new Fail(4016, "很遗憾，没有抽中，再试一次吧");
        if (it.getString("type").equals("0")) {
            JSONArray doll = new JSONArray();
            doll.add(o("doll_id", 9000L + it.getLongValue("id"), "name", it.getString("name"), "url", it.getString("url"), "selected", 0));
            Record g = r.st.record(u, it.getString("name"), it.getString("url"), doll, 1, 1, 0);
            r.st.msg(u, 1, "你获得了【" + it.getString("name") + "】，请到游戏记录中兑奖", "gameId", "" + g.id);
        } else {
            u.golds += it.getLongValue("gold");
            r.st.msg(u, 2, "你获得了" + it.getString("name"), "golds", "" + it.getLongValue("gold"));
        }
        return new JSONObject();
    }
}
