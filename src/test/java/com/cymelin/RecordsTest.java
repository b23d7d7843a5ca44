/*
 * Robolectric tests for the blueberry wallet, for redeeming or drawing an item with fruit and
 * leaves, and for the play records. The records tests cover the won and failed tabs, replay,
 * exchanging for crystals, shipment tracking and appeals. Each test creates a user with chosen
 * crystals by writing to the live server record, seeds records with `game(...)`, then acts on
 * screens and checks both shown text and server fields. The failure tests map endpoints to
 * PROXY_PAGE or mark them down inside `try`/`finally` and check that no material or crystals
 * changed. The chest test changes `server.chestMs` and sets it back to two hours at its end.
 */
package com.cymelin;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cymelin.im.activity.ChangeDollActivity;
import com.cymelin.im.activity.LmglmyActivity;
import com.cymelin.im.activity.MyApplication;
import com.cymelin.im.activity.PlayhistoryActivity;
import com.cymelin.im.activity.PlaypetitionActivity;
import com.cymelin.im.activity.PlayreceiveActivity;
import com.cymelin.im.activity.PlayvideoActivity;
import com.cymelin.im.view.PullRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Blueberry wallet, items, game records, replay and appeals (J20–J24). */
public class RecordsTest extends AppTestBase {

    /** Logs in a new user of this class with these crystals. */
    private static State.User user(String n, long golds) {
        // Unlike the profile tests' `user`, this neither waits for the login to settle nor drains
        // started screens.
        String phone = "1397000" + n;
        login(phone);
        State.User u = server.user(phone);
        // Written on the live record, so the next detail request reports these crystals.
        u.golds = golds;
        return u;
    }

    /** The won (0) or failed (1) list of the records screen. */
    private static PullRefreshListView page(PlayhistoryActivity h, int page) {
        // The pager's children are taken in order: child 0 holds the won list and child 1 the
        // failed list.
        ViewGroup pager = h.findViewById(R.id.pager);
        return pager.getChildAt(page).findViewById(R.id.listview);
    }

    /** The row of the list's item at this position, the list scrolled to it. */
    private static View row(PullRefreshListView list, int position) {
        // Same scrolling arithmetic as the list helper in the profile tests: header count offset,
        // then index from the first visible child.
        ListView l = list.getListView();
        int p = position + l.getHeaderViewsCount();
        l.setSelection(p);
        advance(0);
        return l.getChildAt(p - l.getFirstVisiblePosition());
    }

    @Test
    public void walletExchangesOpensChestAndItem() {
        State.User u = user("0001", 500);
        LmglmyActivity w = start(LmglmyActivity.class);
        front(w);
        PullRefreshListView list = w.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // A new user starts with 0 fruit and an openable chest.
        assertEquals("0", text(w, R.id.tv_1));
        assertTrue(w.findViewById(R.id.tv_open).isEnabled());

        // The fruit exchange dialog shows its price of 100 crystals. Confirming it turns 500
        // crystals into 400 and shows 10 fruit.
        click(w, R.id.iv_2);
        assertEquals("100", text(lastDialog(), R.id.tv_3));
        lastDialog().findViewById(R.id.rl_1).performClick();
        waitForToast("蓝莓果兑换成功");
        waitFor(() -> text(w, R.id.tv_1).equals("10"));
        assertEquals(400, u.golds);

        // Opening the chest yields 20 crystals (400 to 420) and then disables the button for the
        // cooldown.
        click(w, R.id.tv_open);
        waitFor(() -> text(lastDialog(), R.id.tv_1).equals("20水晶"));
        assertEquals(420, u.golds);
        waitFor(() -> !w.findViewById(R.id.tv_open).isEnabled());

        // The first wallet row opens the item screen for "皮卡丘公仔".
        row(list, 0).performClick();
        ChangeDollActivity item = next(w, ChangeDollActivity.class);
        assertEquals("皮卡丘公仔", text(item, R.id.tv_title));
    }

    @Test
    public void leavesOverTheCapNeedKeepAndChestOpensWhenDue() {
        State.User u = user("0002", 500);
        // Starts with 180 leaves; `chestMs` of 2000 gives a two-second chest cooldown.
        u.blueLeave = 180;
        server.chestMs = 2000;
        LmglmyActivity w = start(LmglmyActivity.class);
        front(w);
        waitFor(() -> text(w, R.id.tv_2).equals("180"));
        click(w, R.id.iv_4);
        lastDialog().findViewById(R.id.rl_1).performClick();
        // The first confirmation only warns about the cap and charges nothing, as the unchanged
        // 500 crystals show.
        waitFor(() -> text(lastDialog(), R.id.tv_1).contains("超过可获得的上限"));
        assertEquals(500, u.golds);
        // Confirming the warning goes through: leaves 180 to 200 for 100 crystals.
        lastDialog().findViewById(R.id.rl_1).performClick();
        waitForToast("蓝莓叶兑换成功");
        waitFor(() -> text(w, R.id.tv_2).equals("200"));
        assertEquals(400, u.golds);

        click(w, R.id.tv_open);
        // The countdown starts at two seconds and `advance(1000)` steps it one second at a time
        // until the button reads "开宝箱" again.
        waitFor(() -> text(w, R.id.tv_open).equals("00:00:02"));
        advance(1000);
        assertEquals("00:00:01", text(w, R.id.tv_open));
        assertFalse(w.findViewById(R.id.tv_open).isEnabled());
        advance(1000);
        assertEquals("开宝箱", text(w, R.id.tv_open));
        assertTrue(w.findViewById(R.id.tv_open).isEnabled());
        // The server judges opening against `u.chestAt`, so the test waits until the wall clock
        // reaches it.
        waitFor(() -> System.currentTimeMillis() >= u.chestAt);
        click(w, R.id.tv_open);
        waitFor(() -> text(lastDialog(), R.id.tv_1).equals("5蓝莓果"));
        // Sets the cooldown to two hours (2 × 3,600,000 ms) for later tests.
        server.chestMs = 2 * 3600000L;
    }

    /** Gives the user 40 fruit and 125 leaves and opens the wallet's first item. */
    private static ChangeDollActivity firstItem(State.User u) {
        // Set before the wallet starts so the item screen reads these amounts.
        u.blueFruit = 40;
        u.blueLeave = 125;
        LmglmyActivity w = start(LmglmyActivity.class);
        PullRefreshListView list = w.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        row(list, 0).performClick();
        return next(w, ChangeDollActivity.class);
    }

    @Test
    public void itemRedeemsAndDrawsOnlyWithEnoughMaterials() {
        State.User u = user("0003", 0);
        ChangeDollActivity item = firstItem(u);
        front(item);
        // `tv_bz1` stays hidden while the materials cover the redeem cost.
        waitFor(() -> u.blueFruit == 40 && item.findViewById(R.id.tv_bz1).getVisibility() == View.GONE);
        click(item, R.id.rl_1);
        // Redeeming costs 30 fruit and 100 leaves, leaving 10 fruit and 25 leaves; `tv_bz1` then
        // shows and a second redeem is refused.
        assertEquals("是否花费30蓝莓果、100蓝莓叶兑换？", text(lastDialog(), R.id.tv_text));
        lastDialog().findViewById(R.id.b_yes).performClick();
        waitFor(() -> lastDialog().findViewById(R.id.fl_1) != null);
        assertEquals("皮卡丘公仔", text(lastDialog(), R.id.tv_2));
        assertEquals("恭喜获得", text(lastDialog(), R.id.tv_1));
        assertEquals(10, u.blueFruit);
        waitFor(() -> item.findViewById(R.id.tv_bz1).getVisibility() == View.VISIBLE);
        click(item, R.id.rl_1);
        waitForToast("材料不足");
        assertEquals(10, u.blueFruit);

        // `cb_2` switches to the draw, whose shortage marker is `tv_bz2`.
        click(item, R.id.cb_2);
        assertEquals(View.GONE, item.findViewById(R.id.tv_bz1).getVisibility());
        click(item, R.id.rl_2);
        lastDialog().findViewById(R.id.b_yes).performClick();
        waitForToast("很遗憾，没有抽中，再试一次吧");
        // A losing draw still takes leaves, 25 to 5, after which the draw is refused too.
        assertEquals(5, u.blueLeave);
        waitFor(() -> item.findViewById(R.id.tv_bz2).getVisibility() == View.VISIBLE);
        click(item, R.id.rl_2);
        waitForToast("材料不足");
    }

    @Test
    public void walletBearsFailedAndProxyAnswers() {
        State.User u = user("0008", 500);
        // The rates request fails while the wallet starts; the endpoint is restored in `finally`.
        server.down.add("blueEntry/getBlueEntry");
        LmglmyActivity w;
        try {
            w = start(LmglmyActivity.class);
            settle();
        } finally {
            server.down.remove("blueEntry/getBlueEntry");
        }
        // No rates loaded: confirming an exchange sends nothing.
        click(w, R.id.iv_2);
        lastDialog().findViewById(R.id.rl_1).performClick();
        PullRefreshListView list = w.findViewById(R.id.listview);
        refreshFails(list, "blueEntry/getBlueEntry");
        // A manual refresh after the failed one must load the three items.
        list.startRefresh();
        advance(700);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Exchange and chest opening get PROXY_PAGE, and the 500 crystals must stay unchanged.
        List<String> paths = List.of("winning/redeemCurrency", "blueEntry/openTreasureChest");
        try {
            paths.forEach(p -> server.pages.put(p, PROXY_PAGE));
            click(w, R.id.iv_2);
            lastDialog().findViewById(R.id.rl_1).performClick();
            click(w, R.id.tv_open);
            settle();
        } finally {
            server.pages.keySet().removeAll(paths);
        }
        assertEquals(500, u.golds);
    }

    @Test
    public void itemBearsProxyAnswers() {
        State.User u = user("0009", 0);
        ChangeDollActivity item = firstItem(u);
        settle();
        List<String> paths = List.of("winning/redeemCommodity", "winning/extractCommodity", "user/getUserDetail");
        try {
            paths.forEach(p -> server.pages.put(p, PROXY_PAGE));
            click(item, R.id.rl_1);
            lastDialog().findViewById(R.id.b_yes).performClick();
            settle();
            click(item, R.id.cb_2);
            click(item, R.id.rl_2);
            lastDialog().findViewById(R.id.b_yes).performClick();
            // Reopens the item screen with its own intent while the user detail also gets
            // PROXY_PAGE.
            start(ChangeDollActivity.class, item.getIntent());
            settle();
        } finally {
            server.pages.keySet().removeAll(paths);
        }
        // Fruit and leaves keep the amounts `firstItem` set.
        assertEquals(40, u.blueFruit);
        assertEquals(125, u.blueLeave);
    }

    @Test
    public void recordsClaimReplayExchangeAndTrack() {
        State.User u = user("0004", 0);
        State.Record shipped = game(u, 21, true), kept = game(u, 21, true);
        // State 1 with a ship time one minute ahead makes tracking report no news yet.
        shipped.state = 1;
        shipped.shipTime = System.currentTimeMillis() + 60000;
        PlayhistoryActivity h = start(PlayhistoryActivity.class);
        front(h);
        PullRefreshListView won = page(h, 0);
        waitFor(() -> won.getAdapter().getCount() == 2);

        // Row 0 holds `kept`, the later record, and its `btn_1` opens the receive screen.
        row(won, 0).findViewById(R.id.btn_1).performClick();
        assertEquals(PlayreceiveActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        // `play_video` replays the record whose `btn_1` was last tapped, here `kept`.
        click(h, R.id.play_video);
        assertEquals(kept.video_url, replay(h));
        row(won, 0).findViewById(R.id.btn_3).performClick();
        assertEquals(kept.video_url, replay(h));
        row(won, 1).findViewById(R.id.btn_3).performClick();
        assertEquals(shipped.video_url, replay(h));

        row(won, 0).findViewById(R.id.ll_duihuan).performClick();
        // Exchanging `kept` gives 60 crystals and moves it to state 2, and the row then shows its
        // exchanged label.
        assertEquals("可兑换60水晶，是否兑换", text(lastDialog(), R.id.tv_text));
        lastDialog().findViewById(R.id.b_yes).performClick();
        waitForToast(" x 60");
        assertEquals(60, u.golds);
        assertEquals(2, kept.state);
        assertEquals(View.VISIBLE, row(won, 0).findViewById(R.id.ll_duihuan_ed).getVisibility());

        row(won, 1).findViewById(R.id.btn_2).performClick();
        waitForToast("暂无快递消息");
        // With the ship time now reached, tracking opens a dialog listing one entry.
        shipped.shipTime = System.currentTimeMillis();
        row(won, 1).findViewById(R.id.btn_2).performClick();
        waitFor(() -> lastDialog().findViewById(R.id.listview_ems) != null);
        PullRefreshListView ems = lastDialog().findViewById(R.id.listview_ems);
        waitFor(() -> ems.getAdapter().getCount() == 1);
    }

    @Test
    public void failedRecordsPageBy20AndKeepTheirAppealLabels() {
        State.User u = user("0005", 0);
        for (int i = 0; i < 25; i++) {
            // Records 0 to 9 get appeal 1 and records 10 to 24 get appeal 3.
            game(u, 21, false).appeal = i < 10 ? 1 : 3;
        }
        PlayhistoryActivity h = start(PlayhistoryActivity.class);
        PullRefreshListView failed = page(h, 1);
        waitFor(() -> failed.getAdapter().getCount() == 20);
        click(h, R.id.cb_2);
        assertEquals(1, ((ViewPager) h.findViewById(R.id.pager)).getCurrentItem());
        // Scrolling to the last row of the first page of 20 loads the remaining 5.
        row(failed, 19);
        waitFor(() -> failed.getAdapter().getCount() == 25);
        // Row i holds record 24 − i: row 0 is record 24 (appeal 3), and rows 15 to 24 are records
        // 9 to 0 (appeal 1).
        assertEquals("已拒绝", text(row(failed, 0), R.id.tv_ss));
        for (int i = 15; i < 25; i++) {
            assertEquals("申诉中", text(row(failed, i), R.id.tv_ss));
        }
    }

    @Test
    public void rowViewRecycledFromTheOtherTabShowsOnlyItsOwnButtons() {
        State.User u = user("0008", 0);
        // The activity id makes the won row show `btn_11`.
        game(u, 21, true).activity_id = "1";
        game(u, 21, false);
        PlayhistoryActivity h = start(PlayhistoryActivity.class);
        PullRefreshListView won = page(h, 0), failed = page(h, 1);
        waitFor(() -> won.getAdapter().getCount() == 1 && failed.getAdapter().getCount() == 1);
        View wonRow = row(won, 0), failedRow = row(failed, 0);
        assertEquals(View.VISIBLE, wonRow.findViewById(R.id.btn_11).getVisibility());
        assertEquals(View.VISIBLE, failedRow.findViewById(R.id.ll_ss).getVisibility());
        // Each adapter receives the other tab's row as its reusable view and must hide the buttons
        // that belong only to the other tab.
        View asFailed = failed.getAdapter().getView(0, wonRow, failed.getListView());
        assertEquals(View.GONE, asFailed.findViewById(R.id.btn_11).getVisibility());
        View asWon = won.getAdapter().getView(0, failedRow, won.getListView());
        assertEquals(View.GONE, asWon.findViewById(R.id.ll_ss).getVisibility());
    }

    @Test
    public void failedGameIsAppealedOnceWithText() {
        State.User u = user("0006", 0);
        State.Record g = game(u, 21, false);
        PlayhistoryActivity h = start(PlayhistoryActivity.class);
        PullRefreshListView failed = page(h, 1);
        waitFor(() -> failed.getAdapter().getCount() == 1);
        row(failed, 0).findViewById(R.id.btn_3).performClick();
        assertEquals(g.video_url, replay(h));
        row(failed, 0).findViewById(R.id.ll_ss).performClick();
        PlaypetitionActivity p = next(h, PlaypetitionActivity.class);
        front(p);
        assertEquals(g.name, text(p, R.id.tv_1));
        click(p, R.id.ll_submit);
        // An empty appeal is refused with a toast.
        waitForToast("请描述你的问题");
        type(p, R.id.petition_text, "爪子没抓紧");
        // A PROXY_PAGE answer must leave the screen open and the appeal unrecorded.
        server.pages.put("winning/gameResultAppeal", PROXY_PAGE);
        try {
            click(p, R.id.ll_submit);
            settle();
        } finally {
            server.pages.remove("winning/gameResultAppeal");
        }
        assertFalse(p.isFinishing());
        assertEquals(0, g.appeal);
        click(p, R.id.ll_submit);
        waitFor(p::isFinishing);
        assertEquals(1, g.appeal);
        assertEquals("爪子没抓紧", g.appealText);

        // `play_shangfang` opens the appeal screen for the record whose appeal was last tapped.
        click(h, R.id.play_shangfang);
        assertEquals(g.name, text(next(h, PlaypetitionActivity.class), R.id.tv_1));
        PlayhistoryActivity again = start(PlayhistoryActivity.class);
        PullRefreshListView list = page(again, 1);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Reloaded, the appealed record shows its appealed label instead of the appeal button.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_yss).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_ss).getVisibility());
    }

    /** The replay screen that h opened last: the URL it plays full screen, after which back closes it. */
    private static String replay(PlayhistoryActivity h) {
        PlayvideoActivity v = next(h, PlayvideoActivity.class);
        // The full-screen player's URL must equal the screen's player URL, and back must close the
        // screen.
        String url = JCVideoPlayer.fullscreen.url;
        assertEquals(url, ((JCVideoPlayer) v.findViewById(R.id.videoplayer)).url);
        v.onBackPressed();
        assertTrue(v.isFinishing());
        return url;
    }

    @Test
    public void recordsOfAnActivityAndAfterAPaidShipping() {
        State.User u = user("0007", 0);
        State.Record g = game(u, 21, true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayhistoryActivity.class).putExtra("activityid", "1");
        ActivityController<PlayhistoryActivity> c = Robolectric.buildActivity(PlayhistoryActivity.class, i).setup();
        PullRefreshListView won = page(c.get(), 0);
        waitFor(() -> won.getAdapter().getCount() == 1);

        row(won, 0).findViewById(R.id.btn_1).performClick();
        // Simulates a completed shipping payment for the claimed record, with the server now in
        // state 1.
        MyApplication.paystate = 2;
        MyApplication.currentPlayhistory.setPay_state(2);
        g.state = 1;
        // Stop then restart and resume run the return-from-payment path: it shows a dialog, resets
        // `paystate` to 0 and reloads the row, which gains the tracking button.
        c.pause().stop().restart().resume();
        assertNotNull(lastDialog().findViewById(R.id.b_yes));
        assertEquals(0, MyApplication.paystate);
        waitFor(() -> row(won, 0).findViewById(R.id.btn_2).getVisibility() == View.VISIBLE);
    }
}
