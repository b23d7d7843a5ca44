// Stand-in for the game's server (not rebuilt), run on the JDK HttpServer at 127.0.0.1:18080.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import standin.server.GameServer.Fail;
import standin.server.GameServer.Req;
import standin.server.State.Order;
import standin.server.State.User;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import static java.nio.charset.StandardCharsets.UTF_8;
import static standin.server.GameServer.o;
import static standin.server.State.days;
import static standin.server.State.now;

/**
 * Products and WeChat/Alipay orders. Orders are recorded unpaid; nothing here pays them (a test
 * sets {@link Order#paid}).
 */
final class Shop {
    static final String APPID = "wx0000standin", PARTNER = "1900000109";

    private Shop() {
    }

    /** Crystal packs (first_pay 1 until bought once: doubled) and the two month cards with the days left. */
    static JSONObject products(Req r) {
        User u = r.user();
        JSONArray packs = new JSONArray(), cards = new JSONArray();
        for (Object x : r.st.packs) {
            JSONObject p = new JSONObject(true);
            p.putAll((JSONObject) x);
            packs.add(p.fluentPut("first_pay", u.packsBought.contains(p.getLong("id")) ? 0 : 1));
        }
        for (Object x : r.st.cards) {
            JSONObject c = new JSONObject(true);
            c.putAll((JSONObject) x);
            long d = days(c.getLongValue("id") == 101 ? u.monthUntil : u.superUntil);
            cards.add(c.fluentPut("days", d).fluentPut("expire_discount", d > 0 && d <= 3 ? "8折" : ""));
        }
        return o("productList", packs, "monthlyCardList", cards);
    }

    /** purpose 1: the shipping fee of checked prizes; else a product (a card with > 3 days left is refused; renewal 20% off). */
    static JSONObject order(Req r, boolean wx) {
        User u = r.user();
        if (u.blackList == 1) throw new Fail(4020, "账号异常，暂时无法支付");
        Order o = new Order();
        o.orderNo = "" + now() + r.st.id();
        o.user_id = u.user_id;
        o.pay = wx ? "wx" : "ali";
        o.purpose = r.i("purpose");
        o.productId = r.l("id");
        o.create_time = now();
        if (o.purpose == 1) {
            o.ship = Games.check(u, r);
            if (o.ship.fee <= 0) throw new Fail(4006, "无需支付快递费，请直接提交");
            o.amount = o.ship.fee;
        } else {
            JSONObject p = r.st.product(o.productId);
            o.amount = p.getDoubleValue("price");
            if (o.productId > 100) {
                long d = days(o.productId == 101 ? u.monthUntil : u.superUntil);
                if (d > 3) throw new Fail(4019, "已购买过该月卡");
                if (d > 0) o.amount *= 0.8;
            }
        }
        r.st.orders.put(o.orderNo, o);
        String amount = String.format("%.2f", o.amount);
        if (!wx) {
            String info = "app_id=" + APPID + "&out_trade_no=" + o.orderNo + "&total_amount=" + amount + "&subject=" + (o.purpose == 1 ? "shipping" : "crystal");
            return o("orderNo", o.orderNo, "payInfo", info + "&sign=" + md5(info));
        }
        String prepay = "wx" + o.orderNo, nonce = r.st.hex(), ts = "" + now() / 1000;
        return o("orderNo", o.orderNo, "appid", APPID, "partnerid", PARTNER, "prepayid", prepay, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", ts, "sign", md5(APPID + PARTNER + prepay + nonce + ts));
    }

    /** action 0 while unpaid (the app shows a failure); 1 once paid, with the recharge prize. */
    static JSONObject orderState(Req r) {
        User u = r.user();
        Order o = r.st.orders.get(r.s("orderNo"));
        if (o == null || o.user_id != u.user_id) throw new Fail(4002, "订单不存在");
        JSONObject d = o("action", o.paid ? 1 : 0, "orderNo", o.orderNo);
        if (o.paid && o.purpose == 0) d.put("rechargePrize", o("blueFruit", State.PRIZE_FRUIT, "blueLeave", State.PRIZE_LEAF));
        return d;
    }

    static String md5(String s) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
