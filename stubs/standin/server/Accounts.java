// Stand-in for the game's server (not rebuilt), run on the JDK HttpServer at 127.0.0.1:18080.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import standin.server.GameServer.Fail;
import standin.server.GameServer.Req;
import standin.server.State.Msg;
import standin.server.State.User;

import java.util.ArrayList;
import java.util.List;

import static standin.server.GameServer.BASE;
import static standin.server.GameServer.o;
import static standin.server.State.now;

/** Login, profile, addresses, messages, invites, push. */
final class Accounts {
    private Accounts() {
    }

    /** The app sends "+86" + digits GBK-percent-encoded; the user is kept under the 11 digits. */
    static String phone(Req r) {
        String p = GameServer.decodeAll(r.s("phone")).replaceAll("\\D", "");
        return p.length() == 13 && p.startsWith("86") ? p.substring(2) : p;
    }

    static JSONObject userJson(User u) {
        return o("user_id", u.user_id, "uid", u.uid, "nickname", u.nickname, "headimgurl", u.headimgurl, "golds", u.golds,
                "inviteCode", u.inviteCode, "phone", u.phone == null ? "" : u.phone);
    }

    static JSONObject sendAuthCode(Req r) {
        String phone = phone(r);
        if (phone.length() != 11) throw new Fail(4002, "请填写正确的手机号码");
        String code = String.valueOf(1000 + r.st.rnd.nextInt(9000));
        r.st.smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return new JSONObject();
    }

    static JSONObject phoneLogin(Req r) {
        String phone = phone(r), code = r.s("authCode");
        if (code.isEmpty()) throw new Fail(4003, "验证码不能为空");
        if (!code.equals(r.st.smsCodes.get(phone))) throw new Fail(4004, "验证码错误，请重新获取");
        r.st.smsCodes.remove(phone);
        User u = r.st.user(phone);
        boolean fresh = u == null;
        if (fresh) {
            u = r.st.newUser("玩家" + phone.substring(7));
            u.phone = phone;
        }
        return login(r, u, fresh);
    }

    /** A WeChat code stands for an openid (tests may map codes in wxOpenids; else "wx_" + code). */
    static JSONObject weixinLogin(Req r) {
        String code = r.s("code");
        if (code.isEmpty() || code.equals("null")) throw new Fail(4005, "微信授权失败");
        String openid = r.st.wxOpenids.computeIfAbsent(code, c -> "wx_" + c);
        User u = null;
        for (User x : r.st.users) if (openid.equals(x.openid)) u = x;
        boolean fresh = u == null;
        if (fresh) {
            u = r.st.newUser("微信用户" + (r.st.nextUser % 10000));
            u.openid = openid;
        }
        return login(r, u, fresh);
    }

    static JSONObject login(Req r, User u, boolean fresh) {
        u.token = r.st.hex() + r.st.hex();
        return o("token", u.token, "sig", u.sig, "uid", u.uid, "isNewUser", fresh, "user", userJson(u));
    }

    static JSONObject userDetail(Req r) {
        User u = r.user();
        return o("user", userJson(u), "golds", u.golds, "shareGold", State.INVITE_GOLD, "myShareGold", u.myShareGold,
                "gameCount", "" + u.records.size(), "blackList", u.blackList, "invitaMaxGold", State.INVITE_MAX,
                "blueberry_fruit", u.blueFruit, "blueberry_leave", u.blueLeave, "myBalance", u.trialCards);
    }

    /** Multipart: newNickname and/or the file newHeadImg, kept in memory and served under img/. */
    static JSONObject setProfile(Req r) {
        User u = r.user();
        String name = r.s("newNickname");
        byte[] img = r.files.get("newHeadImg");
        if (name.isEmpty() && img == null) throw new Fail(4002, "未修改内容");
        if (!name.isEmpty()) u.nickname = name;
        if (img != null) {
            String f = "head_" + u.user_id + "_" + r.st.id() + ".jpg";
            r.st.files.put(f, img);
            u.headimgurl = BASE + "img/" + f;
        }
        return o("headimgurl", u.headimgurl, "nickname", u.nickname);
    }

    static JSONObject address(User u, long id) {
        for (JSONObject a : u.addresses) if (a.getLongValue("id") == id) return a;
        throw new Fail(4002, "地址不存在，请填写收货地址");
    }

    static JSONObject saveAddress(Req r, boolean add) {
        User u = r.user();
        JSONObject a = add ? null : address(u, r.l("id"));
        String[] v = {r.s("consigneeName"), r.s("consigneePhone"), r.s("province"), r.s("address")};
        for (String x : v) if (x.isEmpty()) throw new Fail(4002, "请完善收货地址");
        if (add) {
            a = o("id", r.st.id(), "user_id", u.user_id, "create_time", now(), "state", 0, "action", 0);
            u.addresses.add(a);
        }
        return a.fluentPut("consignee_name", v[0]).fluentPut("consignee_phone", v[1]).fluentPut("province", v[2])
                .fluentPut("address", v[3]).fluentPut("action_time", now());
    }

    static JSONObject deleteAddress(Req r) {
        User u = r.user();
        u.addresses.remove(address(u, r.l("id")));
        return new JSONObject();
    }

    /** Newest first, paged; action=0 asks only for the unread ones. */
    static JSONObject messages(Req r) {
        User u = r.user();
        List<Msg> l = new ArrayList<>();
        for (int k = u.messages.size() - 1; k >= 0; k--) {
            Msg m = u.messages.get(k);
            if (!r.s("action").equals("0") || !m.read) l.add(m);
        }
        JSONArray a = new JSONArray();
        for (Msg m : r.page(l)) {
            a.add(o("id", m.id, "user_id", u.user_id, "type", m.type, "create_time", m.create_time, "action_time", m.create_time,
                    "action", m.read ? 1 : 0, "winning_id", m.content.getString("gameId"), "content", m.content));
        }
        return o("msgList", a);
    }

    static JSONObject setRead(Req r) {
        for (Msg m : r.user().messages) m.read = true;
        return new JSONObject();
    }

    static JSONObject feedback(Req r) {
        User u = r.user();
        if (r.s("content").isEmpty()) throw new Fail(4002, "请填写你遇到的问题");
        r.st.feedback.add(o("user_id", u.user_id, "content", r.s("content"), "create_time", now()));
        return new JSONObject();
    }

    static JSONObject inviteCode(Req r) {
        User u = r.user();
        return o("inviteCode", u.inviteCode, "golds", State.INVITE_GOLD, "shareGold", State.INVITE_GOLD,
                "myShareGold", u.inviteGold, "invitaMaxGold", State.INVITE_MAX);
    }

    /** The invitee gets INVITED_GOLD once (myShareGold), the inviter INVITE_GOLD up to INVITE_MAX. */
    static JSONObject acceptInvite(Req r) {
        User u = r.user(), from = null;
        for (User x : r.st.users) if (x.inviteCode.equalsIgnoreCase(r.s("invitedCode"))) from = x;
        if (from == null) throw new Fail(4008, "邀请码不存在");
        if (from == u) throw new Fail(4009, "不能填写自己的邀请码");
        if (u.myShareGold > 0) throw new Fail(4010, "你已经填写过邀请码");
        u.myShareGold = State.INVITED_GOLD;
        u.golds += State.INVITED_GOLD;
        r.st.msg(u, 11, "邀请码填写成功，获得水晶奖励", "golds", "" + State.INVITED_GOLD);
        if (from.inviteGold + State.INVITE_GOLD <= State.INVITE_MAX) {
            from.inviteGold += State.INVITE_GOLD;
            from.golds += State.INVITE_GOLD;
            r.st.msg(from, 11, "好友" + u.nickname + "填写了你的邀请码，获得水晶奖励", "golds", "" + State.INVITE_GOLD);
        }
        return new JSONObject();
    }

    /** Stores the push id (sent GBK-encoded and encoded again); "" on logout clears it. */
    static JSONObject regPush(Req r) {
        User u = r.user();
        String id = GameServer.decodeAll(r.s("xm_regid"));
        for (User x : r.st.users) if (id.equals(x.xm_regid)) x.xm_regid = "";
        u.xm_regid = id;
        return new JSONObject();
    }
}
