/*
 * Drives the entry screens end to end against the test server: splash routing, welcome buttons,
 * WeChat and SMS login, first-login avatar setup, push-id upload and NetService error mapping.
 * Answers come on other threads, so tests wait on server State fields such as smsCodes, users and
 * xm_regid. Server state lives for the whole class, so each test uses its own phone number, and
 * tests that alter pages or lists restore them in finally blocks.
 */
package com.cymelin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cymelin.base.http.HttpFailCode;
import com.cymelin.base.http.HttpResultJson;
import com.cymelin.base.http.NetService;
import com.cymelin.im.activity.LoginActivity;
import com.cymelin.im.activity.Login_upheadActivity;
import com.cymelin.im.activity.RoomListActivity;
import com.cymelin.im.activity.StartPageActivity;
import com.cymelin.im.activity.UserAgreementActivity;
import com.cymelin.im.activity.UserInfoActivity;
import com.cymelin.im.activity.WelcomeActivity;
import com.cymelin.im.activity.cropimage.CropImageActivity;
import com.cymelin.im.api.SettingApi;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.User;
import com.cymelin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

import standin.server.State;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Start, welcome, login and the parts they rest on (J1–J6, J28, J30). */
public class EntryTest extends AppTestBase {

    final Context app = RuntimeEnvironment.getApplication();
    /**
     * The root of every URL checked here, read from the app's own resources.
     */
    final String base = app.getString(R.string.baseUrl);

    /**
     * Splash routing follows only the stored login: welcome with none, the room list after login,
     * and an immediate finish when relaunched to the front.
     */
    @Test
    public void startShowsSplashThenWelcomeOrRoomList() {
        // Advancing 2100 ms runs the splash's delayed navigation; next() fails unless the welcome
        // screen was started.
        StartPageActivity splash = start(StartPageActivity.class);
        advance(2100);
        next(splash, WelcomeActivity.class);

        login("13900000001");
        StartPageActivity again = start(StartPageActivity.class);
        advance(2100);
        next(again, RoomListActivity.class);

        // Only created, not set up, because the splash must finish inside onCreate instead of
        // routing again.
        Intent relaunch = new Intent(app, StartPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        StartPageActivity front = Robolectric.buildActivity(StartPageActivity.class, relaunch).create().get();
        // Android throws SuperNotCalledException when onCreate returns with mCalled unset.
        assertTrue(ReflectionHelpers.<Boolean>getField(front, "mCalled"));
        assertTrue(front.isFinishing());
    }

    /**
     * Each next() consumes the screen the preceding click asked for, so clicks and next() calls
     * must stay in this order.
     */
    @Test
    public void welcomeOffersWeChatPhoneAndAgreement() throws Exception {
        WelcomeActivity w = start(WelcomeActivity.class);
        // Robolectric has no WeChat client, so this button ends in a toast instead of an auth
        // request.
        click(w, R.id.weixin_login);
        assertEquals("没有安装客户端", lastToast());
        click(w, R.id.phone_login);
        next(w, LoginActivity.class);
        click(w, R.id.user_agreement);
        UserAgreementActivity ua = next(w, UserAgreementActivity.class);
        // Fetching the loaded URL proves the server serves the agreement page itself.
        String url = shadowOf((WebView) ua.findViewById(R.id.user_agreement_webview)).getLastLoadedUrl();
        assertEquals(base + "communicate/userAgreement?app=1", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), UTF_8).contains("<h1>用户协议</h1>"));
        }
    }

    @Test
    public void weChatResultLogsInOrCancelLogsOff() {
        WXEntryActivity wx = start(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "j3-code";
        wx.onResp(resp);
        waitFor(wx::isFinishing);
        // The server derives the openid from the auth code, so "j3-code" becomes "wx_j3-code";
        // get() fails if no such user exists.
        State.User u = server.users.stream().filter(x -> "wx_j3-code".equals(x.openid)).findFirst().get();
        assertEquals(u.token, UserApi.getAccessToken(wx));
        assertEquals(u.uid, new UserApi(wx).readUserInfoFromLocal().getUid());
        // The push id goes up in its own request; the non-empty check stops two empty ids from
        // matching.
        waitFor(() -> !u.xm_regid.isEmpty() && u.xm_regid.equals(SettingApi.getMiid(wx)));
        next(wx, RoomListActivity.class);

        WXEntryActivity again = start(WXEntryActivity.class);
        // The same response is reused with only errCode set to cancel, which must clear the login.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        again.onResp(resp);
        assertFalse(UserApi.isLogin(again));
        next(again, WelcomeActivity.class);
    }

    /**
     * The phone is used by no other test, so the first login takes the new-user path to the avatar
     * screen.
     */
    @Test
    public void phoneLoginCountsDownRefusesWrongCodesAndStoresUser() {
        String phone = "13930000003";
        LoginActivity a = start(LoginActivity.class);
        // Some toasts appear only for the foreground screen.
        front(a);
        type(a, R.id.et_1, phone);
        click(a, R.id.b_1);
        waitFor(() -> server.smsCodes.containsKey(phone));
        // One second in, the label reads 59s or 60s depending on whether the first tick has run.
        advance(1000);
        assertTrue(text(a, R.id.tv_1).matches("(59|60)s"));
        assertFalse(a.findViewById(R.id.b_1).isEnabled());
        advance(60000);
        assertEquals("获取验证码", text(a, R.id.tv_1));

        click(a, R.id.ll_save);
        assertEquals("验证码不能为空", lastToast());
        // The toast stays cached after the screen is gone, so it is built on the application.
        assertSame(app, ShadowToast.getLatestToast().getView().getContext());
        // A wrong code is judged by the server, so its toast comes later and needs waitForToast.
        type(a, R.id.et_2, "0000");
        click(a, R.id.ll_save);
        waitForToast("验证码错误，请重新获取");
        type(a, R.id.et_2, server.smsCodes.get(phone));
        click(a, R.id.ll_save);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        State.User u = server.user(phone);
        assertEquals(u.token, UserApi.getAccessToken(a));
        User me = new UserApi(a).readUserInfoFromLocal();
        assertEquals(u.uid, me.getUid());
        assertEquals(u.nickname, me.getNickname());
        waitFor(() -> !u.xm_regid.isEmpty() && u.xm_regid.equals(SettingApi.getMiid(a)));
        // The first login opens the avatar screen; a second login() with the same phone must open
        // the room list.
        next(a, Login_upheadActivity.class);

        next(login(phone), RoomListActivity.class);
    }

    @Test
    public void firstLoginPicksCropsAndUploadsAvatarOrSkips() throws Exception {
        String phone = "13930000005";
        Login_upheadActivity up = next(login(phone), Login_upheadActivity.class);
        front(up);
        click(up, R.id.b_save);
        assertEquals("昵称和头像不能为空", lastToast());

        // pickPicture writes a 300x200 PNG, so equal sides prove the crop made a square.
        File out = pickPicture(up);
        BufferedImage square = ImageIO.read(out);
        assertEquals(square.getWidth(), square.getHeight());

        type(up, R.id.et_name, "抓娃娃高手");
        click(up, R.id.b_save);
        waitFor(up::isFinishing);
        State.User u = server.user(phone);
        assertEquals("抓娃娃高手", u.nickname);
        // The server stores uploads under the part of headimgurl after base + "img/".
        assertArrayEquals(Files.readAllBytes(out.toPath()), server.files.get(u.headimgurl.substring((base + "img/").length())));
        assertEquals(u.headimgurl, new UserApi(up).readUserInfoFromLocal().getHeadimgurl());
        next(up, RoomListActivity.class);

        // tv_tg skips the setup straight to the room list.
        Login_upheadActivity skip = start(Login_upheadActivity.class);
        click(skip, R.id.tv_tg);
        next(skip, RoomListActivity.class);

        // A crop that cannot be written reports no result.
        Intent unwritable = new Intent(app, CropImageActivity.class).putExtra("data", out.getPath())
                .putExtra("outPath", new File(out, "crop.jpg").getPath());
        // outPath puts crop.jpg inside out, a regular file, so the write cannot succeed.
        CropImageActivity crop = start(CropImageActivity.class, unwritable);
        ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void aProxysErrorPageLeavesLoginAndAvatarScreensUsable() throws Exception {
        String phone = "13930000031";
        Login_upheadActivity up = next(login(phone), Login_upheadActivity.class);
        // The four paths answer with an HTML page and HTTP 200 instead of JSON: code request,
        // phone login, WeChat login and profile save.
        List<String> paths = List.of("m/passport/sendAuthCode", "m/passport/phoneLogin", "m/passport/weixinLogin", "user/setNewSimpleDetail");
        paths.forEach(p -> server.pages.put(p, PROXY_PAGE));
        try {
            LoginActivity a = start(LoginActivity.class);
            type(a, R.id.et_1, phone);
            click(a, R.id.b_1);
            type(a, R.id.et_2, "1234");
            click(a, R.id.ll_save);

            WXEntryActivity wx = start(WXEntryActivity.class);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = "j3-page";
            wx.onResp(resp);

            pickPicture(up);
            type(up, R.id.et_name, "抓娃娃新手");
            click(up, R.id.b_save);
            // Lets every request finish and reach its screen before the state below is checked.
            settle();
            // The screens must survive: login still clickable, the earlier token kept, the avatar
            // screen still open.
            assertTrue(a.findViewById(R.id.ll_save).isClickable());
            assertEquals(server.user(phone).token, UserApi.getAccessToken(wx));
            assertFalse(up.isFinishing());
        } finally {
            // Runs even after a failed assertion, so later tests get JSON again.
            paths.forEach(server.pages::remove);
        }
    }

    @Test
    public void pushIdIsSentPushMarksUnreadLogoutClearsId() throws Exception {
        String phone = "13930000028";
        login(phone);
        State.User u = server.user(phone);
        // The id in the "mipush" preferences under "regid" must reach the server, which happens
        // asynchronously.
        String id = SettingApi.getMiid(app);
        assertEquals(app.getSharedPreferences("mipush", 0).getString("regid", null), id);
        waitFor(() -> id.equals(u.xm_regid));

        // The controller is kept so the room list can later be paused and resumed.
        ActivityController<RoomListActivity> c = Robolectric.buildActivity(RoomListActivity.class).setup();
        RoomListActivity rooms = c.get();
        View mark = rooms.findViewById(R.id.tv_mes);
        waitFor(() -> mark.getVisibility() == View.VISIBLE);
        // After every message is marked read, a pause and resume makes the screen ask again and
        // hide the mark.
        u.messages.forEach(m -> m.read = true);
        c.pause().resume();
        waitFor(() -> mark.getVisibility() == View.INVISIBLE);
        // A system message for him (here: he enters an invite code) is pushed as well.
        new URL(base + "share/acceptInvite?token=" + u.token + "&invitedCode=" + server.users.get(0).inviteCode).openStream().close();
        // No resume happens here, so only the pushed message can bring the mark back.
        waitFor(() -> mark.getVisibility() == View.VISIBLE);

        // Logout must empty the server's push id, clear the login and return to welcome.
        click(rooms, R.id.ib_right);
        UserInfoActivity me = next(rooms, UserInfoActivity.class);
        click(me, R.id.rl_tc);
        waitFor(() -> u.xm_regid.isEmpty());
        assertFalse(UserApi.isLogin(me));
        next(me, WelcomeActivity.class);
    }

    @Test
    public void netServiceAnswersJsonImagesAndMapsFailures() throws Exception {
        // The phone is sent with the +86 prefix, but the server files the code under the bare
        // number.
        List<NameValuePair> phone = List.of(new BasicNameValuePair("phone", "+8613930000030"));
        HttpResultJson r = NetService.httpPostReturnJson(app, base + "m/passport/sendAuthCode", phone);
        // Result code 1 means the request worked, and code 0 in the body means the server accepted
        // it; failures report result 2.
        assertEquals(1, r.getResultCode());
        assertEquals(0, r.getJson().getInt("code"));
        assertTrue(server.smsCodes.containsKey("13930000030"));
        r = NetService.httpGetReturnJson(app, base + "version/getVersion", null);
        assertEquals(base + "version/download", r.getJson().getJSONObject("data").getString("url"));
        r = NetService.httpGetReturnJsonNoValidation(app, base + "no/such", phone);
        assertEquals(2, r.getResultCode());
        assertEquals(HttpFailCode.HTTP_404, r.getFailCode());
        // Every PNG file has "PNG" at bytes 1 to 3, so the image body arrived intact.
        byte[] png = EntityUtils.toByteArray(NetService.downloadImg(app, base + "img/head.png"));
        assertEquals("PNG", new String(png, 1, 3, UTF_8));
        try {
            // A missing image is thrown with the message "ServerNotFile", not returned.
            NetService.downloadImg(app, base + "no/such");
            fail();
        } catch (Exception e) {
            assertEquals("ServerNotFile", e.getMessage());
        }
        // The list is copied, emptied and restored in finally because later tests need it.
        List<String> white = List.copyOf(server.white);
        server.white.clear();
        try {
            // The download page fails without a version: HTTP 500.
            r = NetService.httpGetReturnJson(app, base + "version/download", null);
            assertEquals(HttpFailCode.SERVER_ERROR, r.getFailCode());
        } finally {
            server.white.addAll(white);
        }
        // The 404 and 500 answers were released, so the shared pool's two connections serve at once.
        r = CompletableFuture.supplyAsync(() -> NetService.httpGetReturnJson(app, base + "version/getVersion", null)).get(5, SECONDS);
        // Running on another thread with a 5 s limit turns a connection still held by the failures
        // into a timeout instead of a hang.
        assertEquals(1, r.getResultCode());

        // With no active network, each of the three request methods must return result 2 and
        // NONETWORK.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (HttpResultJson off : new HttpResultJson[]{NetService.httpPostReturnJson(app, base, null),
                NetService.httpGetReturnJson(app, base, null), NetService.httpGetReturnJsonNoValidation(app, base, null)}) {
            assertEquals(2, off.getResultCode());
            assertEquals(HttpFailCode.NONETWORK, off.getFailCode());
        }
    }
}
