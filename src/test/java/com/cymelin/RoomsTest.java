/*
 * Robolectric tests that drive the room list, the room screen, the game screen, the
 * background-music service and the test screen against the in-process game server in the inherited
 * `server` field. Most tests log in through roomList, which sets up RoomListActivity and waits for
 * its first page, then bind list rows and cards by room id and read the intents the screens start.
 * Tests that swap server pages, the version whitelist, the game duration or room prices put them
 * back in finally blocks, so a failing assertion does not leak that state into later tests. Timing
 * comes from the base class's waitFor, advance and settle.
 */
package com.cymelin;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cymelin.base.util.SoundUtils;
import com.cymelin.im.activity.AdActivity;
import com.cymelin.im.activity.MessageListActivity;
import com.cymelin.im.activity.MyApplication;
import com.cymelin.im.activity.PermissionActivity;
import com.cymelin.im.activity.ProductListActivity;
import com.cymelin.im.activity.RoomLianmaiActivity;
import com.cymelin.im.activity.RoomListActivity;
import com.cymelin.im.activity.RoomZhiboActivity;
import com.cymelin.im.activity.TestActivity;
import com.cymelin.im.activity.UserInfoActivity;
import com.cymelin.im.activity.WelcomeActivity;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.service.yypService;
import com.cymelin.im.view.PullRefreshListView;
import com.tencent.rtmp.TXLivePlayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

import standin.server.GameServer;
import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rooms, live room, games, background music and test screen (J7–J11, J29, J31). */
public class RoomsTest extends AppTestBase {

    /**
     * Runs before every test, so each test starts without a player left behind by an earlier one.
     */
    @Before
    public void music() {
        // Robolectric's MediaPlayer plays any data source it has media info for.
        SoundUtils.mediaPlayer = null;
        // Every data source gets a 60000 ms duration and no preparation delay, so the music can
        // prepare and loop whatever file it names.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Logs in and opens the room list, as the login does, with its first page loaded. */
    private static ActivityController<RoomListActivity> roomList(String phone) {
        // Each test passes its own phone number, so the golds, messages and token it changes on
        // the shared server belong to its own user.
        login(phone);
        ActivityController<RoomListActivity> c = Robolectric.buildActivity(RoomListActivity.class).setup();
        // Ten rows is the first page; loading the next page brings the inner adapter to 13 (see
        // reload).
        waitFor(() -> rows(c.get()) == 10);
        return c;
    }

    private static PullRefreshListView list(RoomListActivity rl) {
        return rl.findViewById(R.id.listview);
    }

    private static int rows(RoomListActivity rl) {
        return list(rl).getAdapter().getCount();
    }

    /** The card of room id (rooms are listed by id, two a row) as the list binds it. */
    private static View card(RoomListActivity rl, int id) {
        // Binds a fresh view (convertView null), so it reflects the adapter's current data rather
        // than what is on screen. Two rooms share a row: room 6 is at position (6 - 1) / 2 = 2 in
        // ll_2, and room 17 is at position 8 in ll_1.
        View row = list(rl).getAdapter().getView((id - 1) / 2, null, list(rl).getListView());
        return row.findViewById(id % 2 == 1 ? R.id.ll_1 : R.id.ll_2);
    }

    private static String cardText(RoomListActivity rl, int id, int odd, int even) {
        // For example, room 16 reads the even view id (tv_price2) and room 17 the odd one
        // (tv_price1).
        return text(card(rl, id), id % 2 == 1 ? odd : even);
    }

    /** The load-more footer of the list. */
    private static View footer(RoomListActivity rl) {
        ListView lv = list(rl).getListView();
        // Uses the ListView's own adapter, whose last position is the footer; the inner adapter
        // used by rows has no footer.
        View foot = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
        // The parent of the footer's text view is the clickable container whose visibility the
        // tests check.
        return (View) foot.findViewById(R.id.text).getParent();
    }

    private static String nextScreen() {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // screen or null when none was started.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void roomListPagesRefreshesAndOpensRooms() {
        ActivityController<RoomListActivity> c = roomList("13940000001");
        RoomListActivity rl = c.get();
        // The footer shows while more pages remain; one click loads page 2 (13 rows), after which
        // it turns INVISIBLE.
        View more = footer(rl);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitFor(() -> rows(rl) == 13);
        assertEquals(View.INVISIBLE, footer(rl).getVisibility());
        // The pull refresh fires only after the clock moves on, and it brings the list back to the
        // first page only.
        list(rl).startRefresh();
        advance(700);
        waitFor(() -> rows(rl) == 10);
        // Proxy pages for the rooms, the unread marker, the banners and the update check.
        List<String> others = List.of("message/getSystemMessageList", "banner/listInProgress", "version/getVersion");
        try {
            // With these pages proxied, the device list refresh fails, and so does the reload on
            // resume; the list must keep its ten rows.
            others.forEach(p -> server.pages.put(p, PROXY_PAGE));
            refreshFails(list(rl), "device/getFreeDevices");
            c.pause().resume();
            settle();
        } finally {
            // Done in finally, so later tests get real responses even if an assertion above fails.
            server.pages.keySet().removeAll(others);
        }
        assertEquals(10, rows(rl));

        // A row recycled from rooms without activities to room 1 with a running one drops the dark look.
        ListView lv = list(rl).getListView();
        // Position 2 holds rooms 5 and 6. Passing that row back as convertView for position 0 is
        // how a recycled row's dark background could leak into room 1.
        View row = list(rl).getAdapter().getView(2, null, lv);
        assertNotNull(row.findViewById(R.id.ll_room1).getBackground());
        list(rl).getAdapter().getView(0, row, lv);
        assertNull(row.findViewById(R.id.ll_room1).getBackground());
        assertNull(row.findViewById(R.id.iv_1).getBackground());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv1).getVisibility());

        // Tapping room 6 sends its id and group "room_6" and sets MyApplication.currentRoom before
        // the room screen starts.
        card(rl, 6).performClick();
        Intent open = shadowOf(rl).getNextStartedActivity();
        assertEquals(RoomZhiboActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("6", open.getStringExtra("id"));
        assertEquals("room_6", open.getStringExtra("group_id"));
        assertEquals(6, MyApplication.currentRoom.getId());
        click(rl, R.id.ib_left);
        assertEquals(MessageListActivity.class.getName(), nextScreen());
        click(rl, R.id.ib_right);
        assertEquals(UserInfoActivity.class.getName(), nextScreen());

        // Once the token is expired, the next refresh must send the user to the welcome screen
        // with the login-expired toast and clear the stored access token.
        server.user("13940000001").token = "expired";
        front(rl);
        list(rl).startRefresh();
        advance(700);
        waitFor(() -> WelcomeActivity.class.getName().equals(nextScreen()));
        assertEquals("登录已失效，请重新登录", lastToast());
        assertEquals("", UserApi.getAccessToken(rl));
    }

    /** The update dialog (optional or forced) while it shows, else null. */
    private static View updateDialog() {
        // Scans every dialog ever shown and returns the first one still showing whose tv_1 carries
        // the version label. The optional and forced dialogs share this layout.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.getWindow().getDecorView();
            if (d.isShowing() && v.findViewById(R.id.tv_1) != null && text(v, R.id.tv_1).startsWith("版本号")) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void roomListBannersUnreadMarkerAndWeekCard() {
        ActivityController<RoomListActivity> c = roomList("13940000002");
        RoomListActivity rl = c.get();
        // The marker shows because this user has unread messages; waiting for it also gives the
        // week-card dialog time to open.
        waitFor(() -> rl.findViewById(R.id.tv_mes).getVisibility() == View.VISIBLE);

        View week = lastDialog();
        assertEquals("开通月卡", text(week.findViewById(R.id.rl_open), R.id.tv_1));
        // Seven entries, one per day, are listed in the week card; rl_open leads to the product
        // list.
        assertEquals(7, ((PullRefreshListView) week.findViewById(R.id.listview)).getAdapter().getCount());
        week.findViewById(R.id.rl_open).performClick();
        assertEquals(ProductListActivity.class.getName(), nextScreen());

        ListView lv = list(rl).getListView();
        // The banner pager is the header at position 0 of the ListView's adapter, not of the inner
        // adapter.
        ViewPager pager = lv.getAdapter().getView(0, null, lv).findViewById(R.id.view_paper);
        waitFor(() -> pager.getChildCount() > 0);
        View first = pager.getChildAt(0);
        list(rl).startRefresh();
        advance(700);
        // Ends either when the count differs from 2, so that the next assertion fails instead of
        // waiting forever, or when a new child has replaced the one remembered before the refresh,
        // which shows the banners were rebound.
        waitFor(() -> pager.getAdapter().getCount() != 2 || pager.getChildCount() > 0 && pager.getChildAt(0) != first);
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        // The banner's page URL carries the current token, activity and banner ids, and the app
        // and version parameters.
        AdActivity ad = next(rl, AdActivity.class);
        String token = UserApi.getAccessToken(rl);
        assertEquals(GameServer.BASE + "activity/view?token=" + token + "&id=1&bannerId=1&app=1&version=1.0.0",
                shadowOf((WebView) ad.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("抓娃娃周赛", text(ad, R.id.tv_title));

        // Once every message is marked read on the server, the check that runs on resume hides the
        // marker.
        for (State.Msg m : server.user("13940000002").messages) {
            m.read = true;
        }
        c.pause().resume();
        waitFor(() -> rl.findViewById(R.id.tv_mes).getVisibility() == View.INVISIBLE);
    }

    /** Loads page 2, then returns to the list, which checks for an update and reloads page 1. */
    private static void reload(ActivityController<RoomListActivity> c) {
        // Loading page 2 first makes the reload observable: the wait for ten rows can only pass
        // after resume has reloaded page 1, and that is also when the update check runs.
        footer(c.get()).performClick();
        waitFor(() -> rows(c.get()) == 13);
        c.pause().resume();
        waitFor(() -> rows(c.get()) == 10);
    }

    @Test
    public void updateDialogFollowsTheVersionList() {
        // A copy of the whitelist, restored in finally because addVersion extends it.
        List<String> white = new ArrayList<>(server.white);
        try {
            ActivityController<RoomListActivity> c = roomList("13940000003");
            RoomListActivity rl = c.get();
            assertNull(updateDialog());

            server.addVersion("1.0.1", false);
            reload(c);
            waitFor(() -> updateDialog() != null);
            View optional = updateDialog();
            assertEquals("版本号：1.0.1", text(optional, R.id.tv_1));
            // b_no dismisses the optional dialog.
            optional.findViewById(R.id.b_no).performClick();
            // Dismissed: not shown again for three days.
            reload(c);
            assertNull(updateDialog());

            server.addVersion("1.0.2", true);
            reload(c);
            waitFor(() -> updateDialog() != null);
            View forced = updateDialog();
            assertEquals("版本号：1.0.2", text(forced, R.id.tv_1));
            // The forced dialog has no dismiss button; b_yes hands the download URL to a browser
            // through ACTION_VIEW.
            assertNull(forced.findViewById(R.id.b_no));
            forced.findViewById(R.id.b_yes).performClick();
            Intent browser = shadowOf(rl).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(GameServer.BASE + "version/download", browser.getDataString());
        } finally {
            // The whitelist is refilled under the server's lock, the same lock the IM test holds
            // while it edits queued messages.
            synchronized (server) {
                server.white.clear();
                server.white.addAll(white);
            }
        }
    }

    /** Taps the room's card, starts the room screen it asks for and waits for the device detail. */
    private static ActivityController<RoomZhiboActivity> openRoom(RoomListActivity rl, int id) {
        // Cleared first, so the wait below passes only once this room's device detail has set a
        // new play URL.
        TXLivePlayer.lastPlayUrl = null;
        card(rl, id).performClick();
        // Robolectric only records the intent the card started, so the room screen is built from
        // that intent here.
        ActivityController<RoomZhiboActivity> c = Robolectric.buildActivity(RoomZhiboActivity.class,
                shadowOf(rl).getNextStartedActivity()).setup();
        waitFor(() -> TXLivePlayer.lastPlayUrl != null);
        return c;
    }

    /** Waits for a dialog whose view id shows the text; returns it. */
    private static View dialogShowing(int id, String s) {
        // Reads lastDialog afresh on each poll, since a newer dialog can replace the one seen
        // earlier.
        waitFor(() -> lastDialog() != null && lastDialog().findViewById(id) != null && s.equals(text(lastDialog(), id)));
        return lastDialog();
    }

    @Test
    public void roomShowsDetailVideoActivitiesPicturesAndAsksForStorage() {
        RoomListActivity rl = roomList("13940000004").get();
        // A new login while the list stays: the room screen finds no cached entry for this token.
        String first = UserApi.getAccessToken(rl);
        login("13940000004");
        waitFor(() -> !UserApi.getAccessToken(rl).equals(first));
        ActivityController<RoomZhiboActivity> c = openRoom(rl, 4);
        RoomZhiboActivity rz = c.get();
        State.Room room = server.rooms.get(3);
        String tail = "&app=1&version=1.0.0", token = UserApi.getAccessToken(rz);
        // Taken before any click: the permission screen was started when the room opened, and the
        // next() calls below consume later intents.
        Intent ask = shadowOf(rz).getNextStartedActivity();
        assertEquals("" + server.user("13940000004").golds, text(rz, R.id.deviceDetail_myGolds));
        assertEquals(" × " + room.golds, text(rz, R.id.tv_price));
        // No discount, so the discount price is GONE; nobody is playing, so the player info stays
        // INVISIBLE.
        assertEquals(View.GONE, rz.findViewById(R.id.play_hui).getVisibility());
        assertEquals("rtmp://" + GameServer.HOST + "/live/device4", TXLivePlayer.lastPlayUrl);
        assertEquals(View.INVISIBLE, rz.findViewById(R.id.ll_user_info).getVisibility());

        assertEquals(View.VISIBLE, rz.findViewById(R.id.fl_2).getVisibility());
        assertTrue(text(rz, R.id.tv_time1).startsWith("活动时间："));
        // The second activity is shown with its time label and the ended status.
        assertEquals("活动已结束", text(rz, R.id.tv_time2));
        click(rz, R.id.fl_1);
        assertEquals(GameServer.BASE + "activity/view?token=" + token + "&id=1" + tail,
                next(rz, AdActivity.class).getIntent().getStringExtra("url"));
        click(rz, R.id.fl_2);
        assertEquals(GameServer.BASE + "activity/view?token=" + token + "&id=2" + tail,
                next(rz, AdActivity.class).getIntent().getStringExtra("url"));
        // ib_right opens the device pictures for room 4, titled with the room name.
        click(rz, R.id.ib_right);
        AdActivity pic = next(rz, AdActivity.class);
        assertEquals(GameServer.BASE + "device/pic?token=" + token + "&id=4" + tail, pic.getIntent().getStringExtra("url"));
        assertEquals(room.name, text(pic, R.id.tv_title));

        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity pa = start(PermissionActivity.class, ask);
        String[] wanted = shadowOf(pa).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, wanted[0]);
        // Granting the storage permission ends the permission screen with RESULT_OK.
        pa.onRequestPermissionsResult(0, wanted, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Activity.RESULT_OK, shadowOf(pa).getResultCode());
        assertTrue(pa.isFinishing());

        // Proxy pages for the device detail (on opening and on return) and the banners.
        List<String> paths = List.of("device/getDeviceDetail", "banner/listInProgress");
        try {
            paths.forEach(p -> server.pages.put(p, PROXY_PAGE));
            // The first room screen reloads on return while the detail is proxied; the last
            // assertion checks that its price survives the failed reload.
            c.pause().stop().restart().resume();
            card(rl, 4).performClick();
            // A second screen for the same room, whose device detail never loads.
            RoomZhiboActivity bare = Robolectric.buildActivity(RoomZhiboActivity.class, shadowOf(rl).getNextStartedActivity()).setup().get();
            settle();
            // Start before the device detail has loaded says so and starts nothing.
            front(bare);
            click(bare, R.id.play);
            // The status text stays empty because no start request was made.
            assertEquals("", text(bare, R.id.tv_zt));
            assertEquals("房间信息未加载，请稍后再试", lastToast());
        } finally {
            server.pages.keySet().removeAll(paths);
        }
        assertEquals(" × " + room.golds, text(rz, R.id.tv_price));
    }

    @Test
    public void musicLoopsPausesWithTheSwitchAndStopsWithTheList() {
        ActivityController<RoomListActivity> lc = roomList("13940000005");
        // Opening room 8 asks for the music service.
        RoomZhiboActivity rz = openRoom(lc.get(), 8).get();
        Application app = RuntimeEnvironment.getApplication();
        Intent music = shadowOf(app).getNextStartedService();
        assertEquals(yypService.class.getName(), music.getComponent().getClassName());
        // The system runs the service the room asked for.
        ServiceController<yypService> svc = Robolectric.buildService(yypService.class, music).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = music.getComponent();
        // Registers the service among the ActivityManager's running services, as the system would
        // while it runs.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        MediaPlayer player = SoundUtils.mediaPlayer;
        assertTrue(player.isPlaying() && player.isLooping());

        CheckBox mute = rz.findViewById(R.id.cb_1);
        // Unchecking pauses the same player and stores music as off; checking it again resumes
        // that player.
        mute.performClick();
        assertFalse(player.isPlaying());
        assertFalse(UserApi.getisOpenmusic(rz));
        mute.performClick();
        assertTrue(player.isPlaying());

        // Resuming the list stops the music service. Destroying it releases the player (END state)
        // and clears SoundUtils.mediaPlayer.
        lc.pause().resume();
        assertEquals(yypService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        svc.destroy();
        assertNull(SoundUtils.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void testScreenStartsStopsAndBindsTheMusicPlaysSoundsAndOpensMe() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<yypService> svc = Robolectric.buildService(yypService.class).create();
        // The service's binder is registered for bindService, so the test screen's bind is
        // answered with a real service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, yypService.class), svc.get().onBind(null));
        TestActivity t = start(TestActivity.class);
        String music = yypService.class.getName();
        // The test screen starts the service on creation; tv_1 starts it again and tv_3 stops it.
        assertEquals(music, shadowOf(app).getNextStartedService().getComponent().getClassName());
        click(t, R.id.tv_1);
        assertEquals(music, shadowOf(app).getNextStartedService().getComponent().getClassName());
        click(t, R.id.tv_3);
        assertEquals(music, shadowOf(app).getNextStoppedService().getComponent().getClassName());

        click(t, R.id.tv_4);
        assertTrue(SoundUtils.mediaPlayer.isPlaying());
        ShadowSoundPool pool = shadowOf(SoundUtils.soundPool);
        // The shadow pool reports the load as finished, which lets a play that waits for loading
        // go ahead.
        pool.notifyResourceLoaded(R.raw.success, true);
        assertTrue(pool.wasResourcePlayed(R.raw.success));
        click(t, R.id.tv_5);
        // The pool is read again after the click, so the check runs on whatever pool SoundUtils
        // holds now.
        pool = shadowOf(SoundUtils.soundPool);
        pool.notifyResourceLoaded(R.raw.fail, true);
        assertTrue(pool.wasResourcePlayed(R.raw.fail));

        click(t, R.id.tv_2);
        assertEquals(UserInfoActivity.class.getName(), nextScreen());
    }

    @Test
    public void imMessagesUpdateTheirRoomInTheListAndTheOpenRoom() {
        RoomListActivity rl = roomList("13940000009").get();
        RoomZhiboActivity rz = openRoom(rl, 17).get();
        // The rooms list is indexed from 0, so rooms 16 and 17 are entries 15 and 16. Their golds
        // are kept to restore in finally.
        long g16 = server.rooms.get(15).golds, g17 = server.rooms.get(16).golds;
        try {
            server.setPrice(17, 33, 1);
            // A single price message must reach both the list card and the open room.
            waitFor(() -> "× 33".equals(cardText(rl, 17, R.id.tv_price1, R.id.tv_price2))
                    && "超优惠 33".equals(text(rz, R.id.tv_price_hui)));
            assertEquals(View.VISIBLE, card(rl, 17).findViewById(R.id.im_hui1).getVisibility());
            // A message for another room changes that room only.
            server.setPrice(16, 44, 0);
            waitFor(() -> "× 44".equals(cardText(rl, 16, R.id.tv_price1, R.id.tv_price2)));
            assertEquals("× 33", cardText(rl, 17, R.id.tv_price1, R.id.tv_price2));
            assertEquals("超优惠 33", text(rz, R.id.tv_price_hui));

            // A price without the gaming flag, then a text that is no room's state: the message
            // between them still reaches the list and the room.
            synchronized (server) {
                // The edits are made under the server's lock, right after each message is queued.
                // The first message loses its gaming field, and the last of the two identical room
                // 17 messages becomes plain text.
                server.setPrice(16, 55, 0);
                JSONObject m = server.im.get(server.im.size() - 1);
                JSONObject noGaming = JSONObject.parseObject(m.getString("text"));
                noGaming.remove("gaming");
                m.put("text", noGaming.toJSONString());
                server.setPrice(17, 66, 1);
                server.setPrice(17, 66, 1);
                server.im.get(server.im.size() - 1).put("text", "你好");
            }
            // Room 17 reaching 66 shows the middle message was applied despite the malformed
            // message after it. Room 16 at 55 shows the message without the gaming field was still
            // applied to the list.
            waitFor(() -> "× 66".equals(cardText(rl, 17, R.id.tv_price1, R.id.tv_price2))
                    && "超优惠 66".equals(text(rz, R.id.tv_price_hui)));
            assertEquals("× 55", cardText(rl, 16, R.id.tv_price1, R.id.tv_price2));
        } finally {
            // Restored with flag 0 whatever flag each room had before.
            server.setPrice(16, g16, 0);
            server.setPrice(17, g17, 0);
        }
    }

    @Test
    public void startGameOpensTheGameScreenWhileListAndRoomShowThePlayer() {
        long gameMs = server.gameMs;
        // A long game keeps the playing state visible to the list and the room until endGame ends
        // it.
        server.gameMs = 60000;
        try {
            RoomListActivity rl = roomList("13940000007").get();
            ActivityController<RoomZhiboActivity> c = openRoom(rl, 14);
            RoomZhiboActivity rz = c.get();
            State.User me = server.user("13940000007");
            long golds = me.golds, price = server.rooms.get(13).golds;
            click(rz, R.id.play);
            // peekNextStartedActivity leaves the intent queued, so the wait does not consume the
            // game intent read on the next line.
            waitFor(() -> RoomLianmaiActivity.class.getName().equals(shadowOf(rz).peekNextStartedActivity().getComponent().getClassName()));
            Intent game = shadowOf(rz).getNextStartedActivity();
            assertEquals("14", game.getStringExtra("device_id"));
            // The intent carries the balance from before the start, while the server has already
            // charged the room price.
            assertEquals("" + golds, game.getStringExtra("golds"));
            assertEquals((int) me.user_id, game.getIntExtra("uid", 0));
            assertEquals("device14", game.getStringExtra("devAccount"));
            assertEquals(15, game.getIntExtra("winning_time", 0));
            assertEquals(golds - price, me.golds);
            c.pause().stop();
            RoomLianmaiActivity screen = start(RoomLianmaiActivity.class, game);
            assertEquals(server.rooms.get(13).name, text(screen, R.id.tv_title));

            // Once the game runs, the list card shows the playing status and the room disables its
            // start button and shows the player's nickname.
            waitFor(() -> "游戏中".equals(cardText(rl, 14, R.id.tv_zt_1, R.id.tv_zt_2)) && !rz.findViewById(R.id.play).isEnabled());
            assertEquals(me.nickname, text(rz, R.id.tv_user_name));
            assertEquals(View.VISIBLE, rz.findViewById(R.id.ll_user_info).getVisibility());
            // Ending the game frees the room and leaves one record for the user.
            server.endGame(14);
            waitFor(() -> "空闲中".equals(cardText(rl, 14, R.id.tv_zt_1, R.id.tv_zt_2)) && rz.findViewById(R.id.play).isEnabled());
            assertEquals(1, me.records.size());

            click(screen, R.id.ib_left);
            // Returning to the room reloads the balance, which now shows the charged amount.
            c.restart().resume();
            waitFor(() -> ("" + (golds - price)).equals(text(rz, R.id.deviceDetail_myGolds)));
        } finally {
            server.gameMs = gameMs;
        }
    }

    @Test
    public void startGameAnswersEachCodeWithItsDialog() {
        String phone = "13940000008";
        RoomListActivity rl = roomList(phone).get();
        State.User me = server.user(phone);
        // Entry 11 is room 12, the room opened below.
        State.Room room = server.rooms.get(11);
        RoomZhiboActivity rz = openRoom(rl, 12).get();
        String cost = "仅需" + room.golds + "水晶，抓到为止！";
        // The room turned super-discount unseen: 4012, then the screen reloads its mode.
        room.discount = 1;
        click(rz, R.id.play);
        assertEquals("房间已进入超优惠模式，" + cost, text(dialogShowing(R.id.tv_text, "超优惠模式"), R.id.tv_text1));
        waitFor(() -> ("进入超优惠模式，" + cost).equals(text(rz, R.id.tv_zt)));
        // Back to normal unseen: 4011, and the reload shows the balance, now spent elsewhere.
        room.discount = 0;
        me.golds = 0;
        click(rz, R.id.play);
        assertEquals("超优惠模式已结束，本局需要" + room.golds + "水晶", text(dialogShowing(R.id.tv_text, "游戏花费变动"), R.id.tv_text1));
        waitFor(() -> "0".equals(text(rz, R.id.deviceDetail_myGolds)));
        assertEquals("", text(rz, R.id.tv_zt));

        // With a zero balance, starting shows the no-golds dialog; ll_1 leads to the product list.
        click(rz, R.id.play);
        View none = dialogShowing(R.id.tv_1, "最高获得600水晶");
        none.findViewById(R.id.ll_1).performClick();
        assertEquals(ProductListActivity.class.getName(), nextScreen());
        click(rz, R.id.play);
        // Waits for a dialog other than the first one, so the share buttons are pressed on the new
        // one.
        waitFor(() -> lastDialog() != none && lastDialog().findViewById(R.id.tv_1) != null);
        lastDialog().findViewById(R.id.ll_2).performClick(); // share
        lastDialog().findViewById(R.id.ll_2).performClick(); // WeChat
        waitForToast("分享成功");
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastPlatform);
        // The shared link carries the user's uid and the app and version parameters.
        assertEquals(GameServer.BASE + "share/friends?uid=" + me.uid + "&app=1&version=1.0.0", ShareAction.lastShared.toUrl());

        // With no trial cards left, starting in room 15 shows the trial-card dialog.
        me.trialCards = 0;
        click(openRoom(rl, 15).get(), R.id.play);
        dialogShowing(R.id.tv_text, "试玩卡不足");
        // Room 9 answers the start with the maintenance toast.
        RoomZhiboActivity closed = openRoom(rl, 9).get();
        front(closed);
        click(closed, R.id.play);
        waitForToast("设备维护中，请稍后再来");
        // An expired token answers the start with an error toast.
        me.token = "expired";
        click(closed, R.id.play);
        waitForToast("错误登录已失效，请重新登录");
    }
}
