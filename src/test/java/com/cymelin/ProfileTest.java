/*
 * Robolectric tests that drive the Me screen and the screens it opens: profile editing, addresses,
 * messages, feedback and invite codes. They run against the shared `server` state. Each test logs
 * in its own phone number through `user`, then starts screens and acts on them by view id.
 * `waitFor` covers asynchronous replies, and each test checks both the shown text and the
 * `State.User` fields the server changed. The helpers find list rows by text or by position, and
 * tell message layouts apart by the ids they contain. Several tests map endpoints to PROXY_PAGE or
 * mark them down, and undo this in `finally` so later tests get normal answers.
 */
package com.cymelin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cymelin.im.activity.AdActivity;
import com.cymelin.im.activity.AddressAddActivity;
import com.cymelin.im.activity.AddressListActivity;
import com.cymelin.im.activity.DjjActivity;
import com.cymelin.im.activity.FeedbackActivity;
import com.cymelin.im.activity.GetcoinActivity;
import com.cymelin.im.activity.InviteActivity;
import com.cymelin.im.activity.LoginActivity;
import com.cymelin.im.activity.LmglmyActivity;
import com.cymelin.im.activity.MessageListActivity;
import com.cymelin.im.activity.MyApplication;
import com.cymelin.im.activity.PlayhistoryActivity;
import com.cymelin.im.activity.ProductListActivity;
import com.cymelin.im.activity.SelfinfoActivity;
import com.cymelin.im.activity.UserInfoActivity;
import com.cymelin.im.activity.WelcomeActivity;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.view.PullRefreshListView;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me, profile, addresses, messages, feedback, invites (J12–J18). */
public class ProfileTest extends AppTestBase {

    /** Logs in the user 1395000 + n of this class (also after another) and drops the screen it routed to. */
    private static State.User user(String n) {
        // For example, n "0001" gives "13950000001".
        String phone = "1395000" + n;
        LoginActivity l = login(phone);
        // Waits until three things hold: the login screen has finished, the server knows the user,
        // and the cached token equals this user's server token. The token check matters when
        // another user logged in earlier, because later requests must carry this user's token.
        waitFor(() -> l.isFinishing() && server.user(phone) != null && server.user(phone).token.equals(UserApi.getAccessToken(l)));
        // Each call pops one recorded start intent, so the loop empties the queue and later
        // `next(...)` checks see only screens started after login.
        while (shadowOf(l).getNextStartedActivity() != null) {
            // drops the routed screens
        }
        // Returns the live server record; tests change its fields to change what the server
        // answers next.
        return server.user(phone);
    }

    /** Me, shown once its user detail arrived. */
    private static ActivityController<UserInfoActivity> me(State.User u) {
        // `setup()` runs create, start and resume, but the user detail arrives asynchronously, so
        // the nickname is awaited.
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
        waitFor(() -> text(c.get(), R.id.tv_name).equals(u.nickname));
        return c;
    }

    /** The view showing this text. */
    private static View view(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // `findViewsWithText` collects every view under root whose text contains the string,
        // ignoring case.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first match in traversal order, or null when nothing shows the text.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The list row (list_item) showing this text. */
    private static View rowOf(Activity screen, String text) {
        View v = view(screen.getWindow().getDecorView(), text);
        // Needs the text to be on screen inside a `list_item` ancestor; the loop climbs parents
        // until it reaches that row.
        while (v.getId() != R.id.list_item) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The row of the list's item at this position, the list scrolled to it. */
    private static View item(PullRefreshListView list, int position) {
        ListView l = list.getListView();
        // Adapter positions are shifted by the list's header views; with one header, position 0 is
        // list position 1.
        int p = position + l.getHeaderViewsCount();
        // `setSelection` scrolls the target into view, and `advance(0)` is called so the children
        // reflect that scroll before they are read.
        l.setSelection(p);
        advance(0);
        // Children are indexed from the first visible position; if p is 21 and the first visible
        // is 15, child 6 is returned.
        return l.getChildAt(p - l.getFirstVisiblePosition());
    }

    /** Which message row layout the row is, told by its ids. */
    private static String layout(View row) {
        // The checks run in a fixed order, so a row holding several of these ids takes the first
        // match, for example `tv_copy` wins over `ll_1`. A row with none of them is "item1".
        return row.findViewById(R.id.tv_copy) != null ? "item" : row.findViewById(R.id.ll_1) != null ? "item2"
                : row.findViewById(R.id.list_item) != null ? "item3" : row.findViewById(R.id.tv) != null ? "item4" : "item1";
    }

    /** Picks province, city and area by position in the picker's columns and confirms. */
    private static void pick(AddressAddActivity add, int... positions) {
        // Tapping the region field opens the picker dialog, which `lastDialog` then returns.
        click(add, R.id.address_diqu);
        View picker = lastDialog();
        // The picker's content view holds a first child whose second child contains the three
        // column ListViews; positions must therefore hold at least three values.
        ViewGroup columns = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Clicks the columns from left to right; the addresses test shows 22, 0, 3 yielding "四川省
        // 成都市 武侯区".
        for (int k = 0; k < 3; k++) {
            ((ListView) columns.getChildAt(k)).performItemClick(null, positions[k], positions[k]);
        }
        // Confirms with the button labelled "确定", found by its text.
        view(picker, "确定").performClick();
    }

    @Test
    public void meShowsDetailOpensEveryRowBlacklistsAndLogsOut() {
        State.User u = user("0001");
        // The push registration id must reach the server first, because logout is later detected
        // by it being cleared.
        waitFor(() -> !u.xm_regid.isEmpty());
        ActivityController<UserInfoActivity> c = me(u);
        UserInfoActivity me = c.get();
        // Expects the starting 50 crystals of a new user, and the maximum invite reward on the
        // invite row.
        assertEquals("50", text(me, R.id.userinfo_golds));
        assertEquals("最高可获得600水晶", text(me, R.id.tv_yaoqing));
        // Pairs each Me row id with the screen it must open.
        Object[][] rows = {{R.id.rl_djj, DjjActivity.class}, {R.id.rl_lmg, LmglmyActivity.class},
                {R.id.rl_invite, InviteActivity.class}, {R.id.rl_getcoin, GetcoinActivity.class},
                {R.id.rl_zl, SelfinfoActivity.class}, {R.id.rl_playhistory, PlayhistoryActivity.class},
                {R.id.chongzhi, ProductListActivity.class}, {R.id.rl_fk, FeedbackActivity.class},
                {R.id.my_address, AddressListActivity.class}};
        for (Object[] row : rows) {
            click(me, (int) row[0]);
            // Each click must start exactly that screen; popping the intent keeps the next row's
            // check clean.
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        }

        // Marks the user blacklisted on the server; the pause/resume refetches the detail, and the
        // 49 crystals prove the new detail arrived before the blacklist checks.
        u.blackList = 1;
        u.golds = 49;
        c.pause().resume();
        waitFor(() -> text(me, R.id.userinfo_golds).equals("49"));
        // For a blacklisted user these two rows show a dialog instead of opening their screen, and
        // its yes button dismisses it.
        for (int id : new int[]{R.id.rl_playhistory, R.id.chongzhi}) {
            click(me, id);
            assertNull(shadowOf(me).getNextStartedActivity());
            Dialog blacklist = ShadowDialog.getLatestDialog();
            assertTrue(blacklist.isShowing());
            blacklist.findViewById(R.id.b_yes).performClick();
            assertFalse(blacklist.isShowing());
        }

        // Logging out must clear the registration id on the server, drop the local login and route
        // to the welcome screen.
        click(me, R.id.rl_tc);
        waitFor(() -> u.xm_regid.isEmpty());
        assertFalse(UserApi.isLogin(me));
        next(me, WelcomeActivity.class);
    }

    @Test
    public void profileChangesAvatarThenNicknameAndMeShowsThem() throws Exception {
        State.User u = user("0002");
        ActivityController<UserInfoActivity> c = me(u);
        UserInfoActivity me = c.get();
        click(me, R.id.rl_zl);
        SelfinfoActivity self = next(me, SelfinfoActivity.class);
        assertEquals(u.nickname, text(self, R.id.et_name));
        // Kept so the test can show the avatar URL changed after the upload.
        String oldHead = u.headimgurl;
        pickPicture(self);
        click(self, R.id.b_save);
        waitFor(self::isFinishing);
        // The new avatar URL's last path segment must be a stored file key; for ".../a.jpg" the
        // key is "a.jpg".
        assertTrue(server.files.containsKey(u.headimgurl.substring(u.headimgurl.lastIndexOf('/') + 1)));
        assertFalse(oldHead.equals(u.headimgurl));

        // The second edit changes only the nickname; the check that follows shows the locally
        // cached user info still holds the uploaded avatar.
        click(me, R.id.rl_zl);
        SelfinfoActivity again = next(me, SelfinfoActivity.class);
        type(again, R.id.et_name, "小明");
        click(again, R.id.b_save);
        waitFor(again::isFinishing);
        assertEquals("小明", u.nickname);
        assertEquals(u.headimgurl, new UserApi(me).readUserInfoFromLocal().getHeadimgurl());
        // The pause/resume refetches the detail, so Me must show the new nickname.
        c.pause().resume();
        waitFor(() -> text(me, R.id.tv_name).equals("小明"));
    }

    @Test
    public void addressesAddPickEditDeleteAndSelect() {
        State.User u = user("0003");
        ActivityController<AddressListActivity> c = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity list = c.get();
        click(list, R.id.rl_add);
        AddressAddActivity add = next(list, AddressAddActivity.class);
        front(add);
        type(add, R.id.address_name, "张三");
        type(add, R.id.address_phone, "13950000003");
        // Picks province 22, city 0 and area 3, which the next line shows as the region text.
        pick(add, 22, 0, 3);
        assertEquals("四川省 成都市 武侯区", text(add, R.id.address_diqu));
        type(add, R.id.address_address, "中山路1号");
        click(add, R.id.address_save);
        waitFor(add::isFinishing);
        assertEquals("添加成功", lastToast());
        // The server stores the whole region string in the "province" field of the address object.
        JSONObject a = u.addresses.get(0);
        assertEquals("四川省 成都市 武侯区", a.getString("province"));

        // The pause/resume reloads the list, whose `tv_3` joins the region and the street with a
        // space.
        c.pause().resume();
        waitFor(() -> view(list.getWindow().getDecorView(), "张三") != null);
        assertEquals("四川省 成都市 武侯区 中山路1号", text(rowOf(list, "张三"), R.id.tv_3));
        // Tapping a row opens the add screen in edit mode, prefilled from that address.
        rowOf(list, "张三").performClick();
        AddressAddActivity edit = next(list, AddressAddActivity.class);
        front(edit);
        assertEquals("编辑收货地址", text(edit, R.id.tv_title));
        assertEquals("13950000003", text(edit, R.id.address_phone));
        pick(edit, 0, 0, 2);
        click(edit, R.id.address_save);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", lastToast());
        // The same address object `a` is checked, so the server must have updated it in place
        // rather than replacing it.
        assertEquals("北京市 市辖区 朝阳区", a.getString("province"));

        c.pause().resume();
        waitFor(() -> view(list.getWindow().getDecorView(), "北京市 市辖区 朝阳区 中山路1号") != null);
        // With "is_select" set, tapping a row makes it the app's chosen address and finishes the
        // list screen.
        Intent select = new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class).putExtra("is_select", true);
        AddressListActivity chooser = start(AddressListActivity.class, select);
        waitFor(() -> view(chooser.getWindow().getDecorView(), "张三") != null);
        rowOf(chooser, "张三").performClick();
        assertEquals(a.getLongValue("id"), MyApplication.address.getId());
        assertTrue(chooser.isFinishing());

        // The first list screen is still open, so its row opens the editor again, and `ib_right`
        // deletes the address.
        rowOf(list, "张三").performClick();
        AddressAddActivity del = next(list, AddressAddActivity.class);
        front(del);
        click(del, R.id.ib_right);
        waitFor(del::isFinishing);
        assertEquals("删除成功", lastToast());
        assertTrue(u.addresses.isEmpty());
    }

    @Test
    public void messagesShowWhatHappenedMarkReadCopyAndOpen() {
        State.User u = user("0004");
        // `game(...)` adds a record to `u.records`; the shipping order below reuses it.
        game(u, 23, true);
        server.announce("13950000004", 1);
        // Adds both orders while holding the server's monitor.
        synchronized (server) {
            State.Order ship = new State.Order();
            ship.user_id = u.user_id;
            ship.paid = true;
            ship.ship = new State.Ship();
            ship.ship.games.add(u.records.get(0));
            server.orders.put("profile-ship", ship);
            State.Order pack = new State.Order();
            pack.user_id = u.user_id;
            pack.productId = 1;
            pack.paid = true;
            server.orders.put("profile-pack", pack);
        }
        MessageListActivity ml = start(MessageListActivity.class);
        front(ml);
        PullRefreshListView list = ml.findViewById(R.id.listview);
        // Opening the list must show five messages and mark every one of them read on the server.
        waitFor(() -> list.getAdapter().getCount() == 5 && u.messages.stream().allMatch(x -> x.read));
        List<String> layouts = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            layouts.add(layout(item(list, i)));
        }
        // Expected row layouts from top to bottom.
        assertEquals(List.of("item2", "item", "item3", "item3", "item1"), layouts);
        assertEquals("120", text(item(list, 0), R.id.tv));
        assertEquals("10", text(item(list, 0), R.id.tv_lmy));
        View shipped = item(list, 1);
        // The shipped-order row shows the carrier name and the record's post number.
        String no = u.records.get(0).postNumber;
        assertEquals("顺丰速运", text(shipped, R.id.tv_2));
        assertEquals(no, text(shipped, R.id.tv_3));
        assertEquals("【抓娃娃周赛】进行中，点击 查看活动详情", text(item(list, 2), R.id.tv_1));

        // The copy button puts the post number on the clipboard and confirms with a toast.
        shipped.findViewById(R.id.tv_copy).performClick();
        assertEquals(no, ((ClipboardManager) ml.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制到剪切板", lastToast());
        // An activity message opens AdActivity with a URL under baseUrl's "activity/view?" that
        // carries activity id 1.
        item(list, 2).findViewById(R.id.list_item).performClick();
        String url = next(ml, AdActivity.class).getIntent().getStringExtra("url");
        assertTrue(url, url.startsWith(RuntimeEnvironment.getApplication().getString(R.string.baseUrl) + "activity/view?") && url.contains("&id=1&"));
        // The other item3 row, the one about the game, opens the play history.
        item(list, 3).findViewById(R.id.list_item).performClick();
        next(ml, PlayhistoryActivity.class);
    }

    @Test
    public void feedbackSendsTextAndFiveTitleTapsShowVersion() {
        user("0005");
        FeedbackActivity fb = start(FeedbackActivity.class);
        front(fb);
        // Baseline toast count; the next four title taps must add no toast, and the fifth shows
        // the version.
        int shown = ShadowToast.shownToastCount();
        for (int i = 0; i < 4; i++) {
            click(fb, R.id.tv_yj);
        }
        assertEquals(shown, ShadowToast.shownToastCount());
        click(fb, R.id.tv_yj);
        assertEquals("版本号：1.0.0", lastToast());
        type(fb, R.id.petition_text, "摇杆没反应 & 画面卡住");
        click(fb, R.id.ll_submit);
        waitFor(fb::isFinishing);
        assertEquals("反馈成功", lastToast());
        // The newest feedback entry must hold the text exactly as typed, including its '&'.
        assertEquals("摇杆没反应 & 画面卡住", server.feedback.get(server.feedback.size() - 1).getString("content"));
    }

    @Test
    public void inviteShowsOwnCodeAndSharesLink() {
        State.User u = user("0006");
        UserInfoActivity me = me(u).get();
        click(me, R.id.rl_invite);
        InviteActivity invite = next(me, InviteActivity.class);
        // The invite screen shows the user's own code once the reply arrives.
        waitFor(() -> text(invite, R.id.tv_code).equals(u.inviteCode));
        assertEquals("× 60", text(invite, R.id.tv_yh));
        assertEquals("已获得0水晶（最高可获得600水晶）", text(invite, R.id.tv_yhd));
        click(invite, R.id.b_share);
        // `ll_2` in the share dialog picks a share target; the shared link must start with
        // baseUrl's "share/friends?uid=" plus the user's uid.
        lastDialog().findViewById(R.id.ll_2).performClick();
        advance(0);
        assertTrue(ShareAction.lastShared.toUrl().startsWith(invite.getString(R.string.baseUrl) + "share/friends?uid=" + u.uid + "&"));
        assertEquals("分享成功", lastToast());
    }

    @Test
    public void inviteCodeCreditsInviterAndIsTakenOnce() {
        // The inviter logs in first; the second `user` call leaves u's token cached for the
        // screens that follow.
        State.User inviter = user("0007");
        State.User u = user("0008");
        ActivityController<UserInfoActivity> c = me(u);
        UserInfoActivity me = c.get();
        click(me, R.id.rl_getcoin);
        GetcoinActivity getcoin = next(me, GetcoinActivity.class);
        front(getcoin);
        assertEquals("× 60", text(getcoin, R.id.tv_hd));
        type(getcoin, R.id.tv1, inviter.inviteCode);
        click(getcoin, R.id.b_1);
        waitFor(getcoin::isFinishing);
        assertEquals("邀请码已提交", lastToast());
        // Starting from 50 each, the inviter gains 60 (110, recorded as inviteGold) and the new
        // user gains 20 (70).
        assertEquals(110, inviter.golds);
        assertEquals(60, inviter.inviteGold);
        assertEquals(70, u.golds);

        c.pause().resume();
        waitFor(() -> text(me, R.id.userinfo_golds).equals("70"));
        front(me);
        ShadowToast.reset();
        // Once a code is submitted, the getcoin row opens nothing and only repeats the toast.
        click(me, R.id.rl_getcoin);
        assertNull(shadowOf(me).getNextStartedActivity());
        assertEquals("邀请码已提交", lastToast());
    }

    @Test
    public void refusedInput() {
        State.User u = user("0009");
        FeedbackActivity fb = start(FeedbackActivity.class);
        front(fb);
        // Each screen below refuses its input with a toast before or instead of a request; the
        // checks at the end show the server record unchanged.
        click(fb, R.id.ll_submit);
        assertEquals("请填写你遇到的问题", lastToast());

        SelfinfoActivity self = start(SelfinfoActivity.class);
        front(self);
        click(self, R.id.b_save);
        assertEquals("未修改内容", lastToast());
        // A cleared nickname is refused, unlike an unchanged one.
        type(self, R.id.et_name, "");
        click(self, R.id.b_save);
        assertEquals("昵称不能为空", lastToast());

        // An empty address entity opens the editor with no region, so saving is refused even with
        // the other fields filled.
        Intent blank = new Intent(RuntimeEnvironment.getApplication(), AddressAddActivity.class)
                .putExtra("address", new com.cymelin.im.entity.Address_entity());
        AddressAddActivity add = start(AddressAddActivity.class, blank);
        front(add);
        type(add, R.id.address_name, "李四");
        type(add, R.id.address_phone, "13950000009");
        type(add, R.id.address_address, "人民路2号");
        click(add, R.id.address_save);
        assertEquals("请完善收货地址", lastToast());

        GetcoinActivity getcoin = start(GetcoinActivity.class);
        front(getcoin);
        click(getcoin, R.id.b_1);
        assertEquals("请输入邀请码", lastToast());
        // An unknown code and the user's own code are refused by the server, so these toasts are
        // awaited rather than checked at once.
        type(getcoin, R.id.tv1, "Y1");
        click(getcoin, R.id.b_1);
        waitForToast("邀请码不存在");
        type(getcoin, R.id.tv1, u.inviteCode);
        click(getcoin, R.id.b_1);
        waitForToast("不能填写自己的邀请码");
        assertFalse(getcoin.isFinishing());
        assertEquals(0, u.myShareGold);
        assertTrue(u.addresses.isEmpty());
        assertEquals("玩家0009", u.nickname);
    }

    @Test
    public void aProxysErrorPageOrAFailedRefreshLeavesProfileScreensUsable() {
        State.User u = user("0011");
        // Each of these endpoints is answered with PROXY_PAGE instead of its normal reply while
        // the screens use them.
        List<String> paths = List.of("user/getUserDetail", "user/setNewSimpleDetail", "address/getAddresses",
                "address/addAddress", "address/setAddress", "address/deleteAddress");
        paths.forEach(p -> server.pages.put(p, PROXY_PAGE));
        List<Activity> screens = new ArrayList<>();
        try {
            screens.add(start(UserInfoActivity.class));
            screens.add(start(AddressListActivity.class));
            SelfinfoActivity self = start(SelfinfoActivity.class);
            type(self, R.id.et_name, "小红");
            click(self, R.id.b_save);
            screens.add(self);
            // With id 0 the editor adds an address; with id 1 it edits, and `ib_right` also sends
            // a delete.
            for (long id : new long[]{0, 1}) {
                com.cymelin.im.entity.Address_entity a = new com.cymelin.im.entity.Address_entity();
                a.setId(id);
                AddressAddActivity add = start(AddressAddActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), AddressAddActivity.class).putExtra("address", a));
                for (int field : new int[]{R.id.address_name, R.id.address_phone, R.id.address_diqu, R.id.address_address}) {
                    type(add, field, "1");
                }
                click(add, R.id.address_save);
                if (id != 0) {
                    click(add, R.id.ib_right);
                }
                screens.add(add);
            }
            // Waits for every pending request before the endpoints are restored.
            settle();
        } finally {
            // Restores normal answers even if a step threw, so other tests are unaffected.
            paths.forEach(server.pages::remove);
        }
        for (Activity a : screens) {
            // No screen may close on these answers, and the nickname must stay the server's
            // original.
            assertFalse(a.isFinishing());
        }
        assertEquals("玩家0011", u.nickname);

        // A failed refresh of the address list is checked on a fresh screen after the endpoints
        // are restored.
        refreshFails(start(AddressListActivity.class).findViewById(R.id.listview), "address/getAddresses");
    }

    @Test
    public void unknownTokenLogsOff() {
        for (Class<? extends Activity> screen : List.of(UserInfoActivity.class, AddressListActivity.class, MessageListActivity.class)) {
            // The token is reset on each pass because the previous logout cleared it; the server
            // knows no user with this token.
            UserApi.cacheAccessToken(RuntimeEnvironment.getApplication(), "stale");
            Activity a = start(screen);
            waitFor(() -> !UserApi.isLogin(a));
            next(a, WelcomeActivity.class);
        }
        // Getcoin sends a request only on submit, so the stale token is exposed by submitting a
        // code.
        UserApi.cacheAccessToken(RuntimeEnvironment.getApplication(), "stale");
        GetcoinActivity getcoin = start(GetcoinActivity.class);
        type(getcoin, R.id.tv1, "Y10001");
        click(getcoin, R.id.b_1);
        waitFor(() -> !UserApi.isLogin(getcoin));
        next(getcoin, WelcomeActivity.class);
    }

    @Test
    public void messagesPageByTwentyAndShowEachType() {
        State.User u = user("0010");
        // Message i gets type `types[i % 6]`, so the 24 messages cycle through the six types four
        // times.
        int[] types = {4, 7, 8, 11, 99, 2};
        synchronized (server) {
            for (int i = 0; i < 24; i++) {
                State.Msg x = new State.Msg();
                x.type = types[i % 6];
                x.create_time = System.currentTimeMillis();
                x.content = new JSONObject().fluentPut("msg", "第" + i + "条消息，点击查看活动详情").fluentPut("golds", "" + i).fluentPut("activity_id", "1");
                u.messages.add(x);
            }
        }
        MessageListActivity ml = start(MessageListActivity.class);
        PullRefreshListView list = ml.findViewById(R.id.listview);
        // The first page shows 20 messages; `item(list, 20)` is the get-more footer row after
        // them.
        waitFor(() -> list.getAdapter().getCount() == 20);
        View more = (View) item(list, 20).findViewById(R.id.text).getParent();
        // After a failed refresh, a get-more that fails or gets a proxy's page can be tried again,
        // and it still asks for the next page.
        refreshFails(list, "message/getSystemMessageList");
        // The get-more is tried against a down endpoint, then against PROXY_PAGE, and then
        // normally. Each failure must reset the footer text and keep the next-page request.
        server.down.add("message/getSystemMessageList");
        try {
            more.performClick();
            settle();
            server.down.remove("message/getSystemMessageList");
            server.pages.put("message/getSystemMessageList", PROXY_PAGE);
            more.performClick();
            settle();
        } finally {
            server.down.remove("message/getSystemMessageList");
            server.pages.remove("message/getSystemMessageList");
        }
        assertEquals(ml.getString(R.string.get_more_default), text(more, R.id.text));
        more.performClick();
        // 25 is one more than the 24 messages added here.
        waitFor(() -> list.getAdapter().getCount() == 25);

        List<String> layouts = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            layouts.add(layout(item(list, i)));
        }
        // Row 2 showing golds "21" puts the newest added messages first, so rows 0 to 5 hold
        // messages 23 down to 18, of types 2, 99, 11, 8, 7 and 4.
        assertEquals(List.of("item2", "item1", "item4", "item1", "item3", "item3"), layouts);
        assertEquals(View.GONE, item(list, 0).findViewById(R.id.ll_2).getVisibility());
        assertEquals("21", text(item(list, 2), R.id.tv));
        // The type-4 row has no click listener, while the type-7 row opens AdActivity.
        assertFalse(item(list, 5).findViewById(R.id.list_item).hasOnClickListeners());
        item(list, 4).findViewById(R.id.list_item).performClick();
        next(ml, AdActivity.class);
        // A failed refresh after paging must leave all 25 rows in place.
        refreshFails(list, "message/getSystemMessageList");
        assertEquals(25, list.getAdapter().getCount());
    }
}
