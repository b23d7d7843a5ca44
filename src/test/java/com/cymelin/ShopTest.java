/*
 * Robolectric tests that drive the shop, coupon and prize-claim screens by clicks and then check
 * both what the screens show and what the server state in State holds afterwards. Screens load
 * their data asynchronously, so each check that depends on a reply goes through waitFor or settle.
 * Every test edit of server state holds the server's lock. Payment results and choices pass
 * between screens through static MyApplication fields (address, djj, paystate, orderNo), which
 * user() clears at the start of each test. A WeChat success is simulated by marking the server
 * order paid and then handing a PayResp to WXPayEntryActivity, while Alipay orders in these tests
 * stay unpaid.
 */
package com.cymelin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.cymelin.im.activity.AddressListActivity;
import com.cymelin.im.activity.DjjActivity;
import com.cymelin.im.activity.MyApplication;
import com.cymelin.im.activity.PlayhistoryActivity;
import com.cymelin.im.activity.PlayreceiveActivity;
import com.cymelin.im.activity.ProductListActivity;
import com.cymelin.im.entity.Address_entity;
import com.cymelin.im.view.PullRefreshListView;
import com.cymelin.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.List;

import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop, WeChat pay results, coupons and prize claims (J19, J25–J27). */
public class ShopTest extends AppTestBase {

    /**
     * Incremented before each use by user() and won(), so each address and record these tests add
     * gets its own id; because it is static, it keeps counting across all tests of a run.
     */
    private static long nextId = 96000000L;

    /**
     * A first purchase by Alipay (rl_2 in the pay dialog) fails with a toast: the order is created
     * but stays unpaid, and the user's golds stay at 50.
     */
    @Test
    public void shopListsProductsAndAnUnpaidAlipayOrderFails() {
        State.User u = user("13960000001");
        ProductListActivity shop = start(ProductListActivity.class);
        front(shop);
        // The grid fills only after the product list arrives, and the checks below rely on this
        // last cell already having its text.
        waitFor(() -> text(shop, R.id.tv_6_1).equals("6480水晶"));
        assertEquals("售 ¥6.0", text(shop, R.id.tv_1_2));
        // iv_first_1 marks the first-charge bonus and is shown while this user has no paid order;
        // compare iv_first_2 after the WeChat purchase in the next test.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.iv_first_1).getVisibility());
        assertEquals("300+600水晶", text(shop, R.id.tv_big_1));
        assertEquals("售 ¥30.0", text(shop, R.id.tv_big_4));
        assertEquals("售 ¥98.0", text(shop, R.id.tv_big_down_4));

        click(shop, R.id.tv_1_2);
        assertEquals("购买120水晶(首充翻倍)", text(lastDialog(), R.id.tv_2));
        assertEquals("¥ 6.0", text(lastDialog(), R.id.tv_1));
        lastDialog().findViewById(R.id.rl_2).performClick();
        waitForToast("支付失败");
        // order(u) picks this user's last order in the server's order map.
        assertFalse(order(u).paid);
        assertEquals(50, u.golds);
    }

    /**
     * WeChat purchases of crystals and of both month cards each end in their result dialog. A
     * cancelled payment resets paystate, and a blacklisted user gets a dialog whose b_yes closes
     * the shop.
     */
    @Test
    public void paidShopOrdersShowTheirDialogsAndTheBlacklistClosesTheShop() {
        State.User u = user("13960000002");
        // Built through a controller so that payByWeChat can pause and resume the shop before it
        // waits for the result dialog.
        ActivityController<ProductListActivity> c = Robolectric.buildActivity(ProductListActivity.class).setup();
        ProductListActivity shop = c.get();
        front(shop);
        waitFor(() -> text(shop, R.id.tv_2_1).equals("300水晶"));

        View d = payByWeChat(c, R.id.tv_2_2);
        assertEquals("水晶购买成功", text(d, R.id.tv_1));
        assertEquals("600水晶", text(d, R.id.tv_2));
        assertEquals(" x 1", text(d, R.id.tv_lmg));
        assertEquals(" x 10", text(d, R.id.tv_lmy));
        // 50 golds plus 600: the 300 crystals of tv_2_2 are doubled by the first-charge bonus, as
        // the dialog's 600水晶 shows.
        assertEquals(650, u.golds);
        waitFor(() -> shop.findViewById(R.id.iv_first_2).getVisibility() == View.GONE);

        d = payByWeChat(c, R.id.tv_big_4);
        assertEquals("月卡购买成功", text(d, R.id.tv_1));
        assertEquals("600水晶分30天返还，每天登录领取20水晶", text(d, R.id.tv_3));
        d = payByWeChat(c, R.id.tv_big_down_4);
        assertEquals("超级月卡购买成功", text(d, R.id.tv_1));
        assertEquals("980水晶", text(d, R.id.tv_2));
        // Once a card is bought, both card cells show the days left, and buying another month card
        // is refused with a toast.
        waitFor(() -> text(shop, R.id.tv_big_down_4).equals("剩余 30天"));
        assertEquals("剩余 30天", text(shop, R.id.tv_big_4));
        click(shop, R.id.tv_big_4);
        assertEquals("已购买过月卡", lastToast());

        // A cancelled WeChat payment resets the pay state.
        click(shop, R.id.tv_3_2);
        lastDialog().findViewById(R.id.rl_1).performClick();
        // Waiting for orderNo makes sure the order exists before the result arrives; -2 is
        // WeChat's user-cancel code.
        waitFor(() -> !MyApplication.orderNo.isEmpty());
        payResult(-2);
        assertEquals(0, MyApplication.paystate);

        // Set under the server's lock, as every edit of server state in this class is, since the
        // server keeps answering the app's requests while the test runs.
        synchronized (server) {
            u.blackList = 1;
        }
        c.pause().resume();
        // The tap is retried inside waitFor until a dialog with b_yes appears, because the shop
        // learns of the flag only asynchronously; until then a tap may open the ordinary pay
        // dialog.
        waitFor(() -> {
            click(shop, R.id.tv_1_2);
            return lastDialog().findViewById(R.id.b_yes) != null;
        });
        lastDialog().findViewById(R.id.b_yes).performClick();
        assertTrue(shop.isFinishing());
    }

    /**
     * Two coupons are listed, the first with its name and expiry date, and a failed refresh leaves
     * both rows in place.
     */
    @Test
    public void couponsListWithTheirDates() {
        State.User u = user("13960000003");
        DjjActivity list = start(DjjActivity.class);
        PullRefreshListView lv = list.findViewById(R.id.listview);
        waitFor(() -> items(lv).getCount() == 2);
        View row = items(lv).getView(0, null, lv);
        assertEquals("包邮券", text(row, R.id.tv_1));
        // The expected date comes from the coupon's own useful_time, so the check holds on
        // whatever day the test runs.
        String until = new SimpleDateFormat("yyyy/MM/dd").format(u.coupons.get(0).getLongValue("useful_time"));
        assertEquals("有效期至 " + until, text(row, R.id.tv_2));
        // ll_1 is the row's choose button that pickCoupon taps; in a list opened directly it is
        // hidden.
        assertEquals(View.GONE, row.findViewById(R.id.ll_1).getVisibility());
        // A refresh that fails or gets a proxy's page stops its spinner and keeps the list.
        refreshFails(lv, "coupon/getMyCoupon");
        assertEquals(2, items(lv).getCount());
    }

    /**
     * A coupon that covers the whole ¥10.00 fee turns the button into 提交 and the total into ¥0.0,
     * so submitting needs no payment. The record is then claimed with the chosen doll, a shipping
     * message arrives, and the records screen shows its tracking entry.
     */
    @Test
    public void claimWithACouponCoveringTheFeeSubmitsFreeWithTheChosenDoll() {
        State.User u = user("13960000004");
        State.Record g = won(u, 17);
        ActivityController<PlayhistoryActivity> records = Robolectric.buildActivity(PlayhistoryActivity.class).setup();
        // play_receive starts the claim screen, and open() builds that screen from the intent the
        // records screen recorded.
        click(records.get(), R.id.play_receive);
        ActivityController<PlayreceiveActivity> claim = open(records.get(), PlayreceiveActivity.class);
        front(claim.get());
        PullRefreshListView lv = claim.get().findViewById(R.id.listview);
        waitFor(() -> items(lv).getCount() == 1);
        assertEquals("2张可用", text(footer(lv), R.id.tv_djj_num));
        assertEquals("¥ 10.00", text(footer(lv), R.id.tv_money));

        // The sixth doll.
        items(lv).getView(0, null, lv).findViewById(R.id.b_select).performClick();
        // ll_6 is the sixth option of the doll dialog; afterwards the row's tv_1 shows that doll's
        // name.
        lastDialog().findViewById(R.id.ll_6).performClick();
        assertEquals("柴犬（绿色）", text(items(lv).getView(0, null, lv), R.id.tv_1));

        pickAddress(claim);
        pickCoupon(claim, 0);
        assertEquals("提交", text(claim.get(), R.id.tv_tj));
        assertEquals("¥ 0.0", text(footer(lv), R.id.tv_money));
        footer(lv).findViewById(R.id.ll_pay).performClick();
        waitForToast("支付成功");
        assertTrue(claim.get().isFinishing());
        // State 1 marks the record claimed; the message text is checked on the user's newest
        // message.
        assertEquals(1, g.state);
        assertEquals("柴犬（绿色）", g.doll);
        assertEquals("你的奖品已发货，请注意查收", u.messages.get(u.messages.size() - 1).content.getString("msg"));

        // After the records screen is cycled through stop and restart, the test waits for it to
        // show the claimed record, whose btn_2 opens the tracking-list dialog.
        records.pause().stop().restart().resume();
        PullRefreshListView won = records.get().findViewById(R.id.listview);
        waitFor(() -> items(won).getCount() == 1
                && items(won).getView(0, null, won).findViewById(R.id.btn_2).getVisibility() == View.VISIBLE);
        items(won).getView(0, null, won).findViewById(R.id.btn_2).performClick();
        waitFor(() -> lastDialog().findViewById(R.id.listview_ems) != null);
        PullRefreshListView ems = lastDialog().findViewById(R.id.listview_ems);
        waitFor(() -> items(ems).getCount() == 1);
        assertTrue(text(items(ems).getView(0, null, ems), R.id.tv_1).contains("已揽收（柴犬（绿色））"));
    }

    /**
     * Paying before an address is chosen only shows a toast. With the second coupon the fee is
     * ¥5.0, and an Alipay attempt finishes the claim screen, leaving an unpaid ¥5.0 order and the
     * record unclaimed. Three prizes then go through free.
     */
    @Test
    public void claimRulesAddressCouponPriceUnpaidAlipayAndFreeShipping() {
        State.User u = user("13960000005");
        State.Record g = won(u, 3);
        ActivityController<PlayreceiveActivity> claim = claim();
        // Kept in a separate local because claim is reassigned below, and the waitFor lambda may
        // only capture an effectively final variable.
        PlayreceiveActivity claim0 = claim.get();
        PullRefreshListView lv = claim.get().findViewById(R.id.listview);
        footer(lv).findViewById(R.id.ll_pay).performClick();
        assertEquals("请填写收货地址", lastToast());

        pickAddress(claim);
        pickCoupon(claim, 1);
        assertEquals("支付并提交", text(claim.get(), R.id.tv_tj));
        // The second coupon leaves ¥5.0 of the ¥10.00 fee, so the button reads 支付并提交 and a payment
        // is still needed.
        assertEquals("¥ 5.0", text(footer(lv), R.id.tv_money));
        footer(lv).findViewById(R.id.ll_pay).performClick();
        assertEquals("¥ 5.0", text(lastDialog(), R.id.tv_1));
        lastDialog().findViewById(R.id.rl_2).performClick();
        waitFor(() -> claim0.isFinishing());
        // paystate returns to 0 once the failed Alipay result is handled.
        waitFor(() -> MyApplication.paystate == 0);
        assertEquals(5.0, order(u).amount, 0);
        assertFalse(order(u).paid);
        assertEquals(0, g.state);

        // Three prizes ship free: submitted without a coupon or a payment.
        State.Record g2 = won(u, 4), g3 = won(u, 5);
        claim = claim();
        PullRefreshListView lv3 = claim.get().findViewById(R.id.listview);
        waitFor(() -> items(lv3).getCount() == 3);
        assertEquals("提交", text(claim.get(), R.id.tv_tj));
        footer(lv3).findViewById(R.id.ll_pay).performClick();
        waitForToast("支付成功");
        // Each claimed record goes from state 0 to 1, so the three together sum to 3.
        assertEquals(3, g.state + g2.state + g3.state);
        assertEquals("龙猫（粉色）", g2.doll);
    }

    /**
     * A WeChat shipping payment sets paystate 1 and finishes the claim screen. The success result
     * then sets paystate 2 and the current record's pay_state to 2. Back on the records screen,
     * the record shows state 1 and a b_yes dialog, and the server record becomes claimed.
     */
    @Test
    public void weChatShippingPaymentMarksThePrizeClaiming() {
        State.User u = user("13960000006");
        State.Record g = won(u, 6);
        ActivityController<PlayhistoryActivity> records = Robolectric.buildActivity(PlayhistoryActivity.class).setup();
        PullRefreshListView won = records.get().findViewById(R.id.listview);
        waitFor(() -> items(won).getCount() == 1);
        // btn_1 on a won, unclaimed row starts the claim screen.
        items(won).getView(0, null, won).findViewById(R.id.btn_1).performClick();
        ActivityController<PlayreceiveActivity> claim = open(records.get(), PlayreceiveActivity.class);
        // The records screen is stopped here so that the restart below runs after the payment
        // result.
        records.pause().stop();
        PullRefreshListView lv = claim.get().findViewById(R.id.listview);
        waitFor(() -> items(lv).getCount() == 1);
        pickAddress(claim);
        footer(lv).findViewById(R.id.ll_pay).performClick();
        lastDialog().findViewById(R.id.rl_1).performClick();
        waitFor(() -> claim.get().isFinishing());
        assertEquals(1, MyApplication.paystate);

        synchronized (server) {
            // The server order is marked paid by hand before the success result, since no real
            // WeChat payment runs.
            order(u).paid = true;
        }
        payResult(0);
        assertEquals(2, MyApplication.paystate);
        assertEquals(2, MyApplication.currentPlayhistory.getPay_state());
        records.restart().resume();
        assertEquals(1, MyApplication.currentPlayhistory.getState());
        assertTrue(lastDialog().findViewById(R.id.b_yes) != null);
        // The server marks the record claimed asynchronously, hence the wait.
        waitFor(() -> g.state == 1);
    }

    /**
     * While the claim list has failed to load, taps on pay and save do nothing, even with an
     * address. Without an address, the claim screen only shows a toast. With an activityid extra,
     * the list is empty yet the footer shows ¥ 10.00.
     */
    @Test
    public void claimWaitsForItsListAndAddressAndShowsAnEmptyActivityList() {
        State.User u = user("13960000007");
        won(u, 7);
        // The PROXY_PAGE answer replaces the claim-list reply only during setup; the finally
        // removes it even when setup throws, so later tests get normal replies.
        server.pages.put("winning/receive", PROXY_PAGE);
        ActivityController<PlayreceiveActivity> failed;
        try {
            failed = Robolectric.buildActivity(PlayreceiveActivity.class).setup();
            settle();
        } finally {
            server.pages.remove("winning/receive");
        }
        // Nothing to pay for yet: with a saved address the taps do nothing.
        PullRefreshListView lv = failed.get().findViewById(R.id.listview);
        // An empty Address_entity gets past the address check, so only the missing list can stop
        // the taps.
        MyApplication.address = new Address_entity();
        footer(lv).findViewById(R.id.ll_pay).performClick();
        footer(lv).findViewById(R.id.receive_save).performClick();
        assertNull(lastDialog());
        assertFalse(failed.get().isFinishing());

        // Cleared again so that the fresh claim screen below has no address.
        MyApplication.address = null;
        ActivityController<PlayreceiveActivity> claim = claim();
        footer(claim.get().findViewById(R.id.listview)).findViewById(R.id.receive_save).performClick();
        assertEquals("请填写收货地址", lastToast());
        assertNull(lastDialog());

        Intent none = new Intent(RuntimeEnvironment.getApplication(), PlayreceiveActivity.class).putExtra("activityid", "1");
        PlayreceiveActivity activity = Robolectric.buildActivity(PlayreceiveActivity.class, none).setup().get();
        waitFor(() -> text(footer(activity.findViewById(R.id.listview)), R.id.tv_money).equals("¥ 10.00"));
        assertEquals(0, items(activity.findViewById(R.id.listview)).getCount());
    }

    /**
     * With each payment request answered by PROXY_PAGE, the WeChat (rl_1) option, the Alipay
     * (rl_2) option and a coupon-covered submit all leave the claim screen open and paystate at 0.
     */
    @Test
    public void claimPaymentsSurviveAProxysErrorPage() {
        State.User u = user("13960000008");
        won(u, 8);
        ActivityController<PlayreceiveActivity> claim = claim();
        PullRefreshListView lv = claim.get().findViewById(R.id.listview);
        pickAddress(claim);
        List<String> paths = List.of("gold/unifiedorder", "gold/alipayUnifiedorder", "pay/baoyouNotify");
        paths.forEach(p -> server.pages.put(p, PROXY_PAGE));
        try {
            for (int option : new int[]{R.id.rl_1, R.id.rl_2}) {
                footer(lv).findViewById(R.id.ll_pay).performClick();
                lastDialog().findViewById(option).performClick();
                settle();
            }
            // The first coupon makes the claim free, so the last tap submits without a pay dialog.
            pickCoupon(claim, 0);
            footer(lv).findViewById(R.id.ll_pay).performClick();
            settle();
        } finally {
            paths.forEach(server.pages::remove);
        }
        assertFalse(claim.get().isFinishing());
        assertEquals(0, MyApplication.paystate);
    }

    // ---- helpers ----

    /** Logs in a new user and clears what earlier tests left in the app's static hand-offs. */
    private static State.User user(String phone) {
        MyApplication.address = null;
        MyApplication.djj = null;
        MyApplication.paystate = 0;
        MyApplication.orderNo = "";
        login(phone);
        State.User u = server.user(phone);
        synchronized (server) {
            // Every user gets one address with consignee 张三, which pickAddress selects and then
            // expects to see on the claim screen.
            u.addresses.add(new JSONObject().fluentPut("id", ++nextId).fluentPut("consignee_name", "张三")
                    .fluentPut("consignee_phone", "13800000000").fluentPut("province", "广东省 深圳市 南山区")
                    .fluentPut("address", "科技园1号"));
        }
        return u;
    }

    /** A won, unclaimed game in the room, made in the stand-in's state (playing is the rooms issue's job). */
    private static State.Record won(State.User u, int room) {
        State.Record g = new State.Record();
        synchronized (server) {
            // Room numbers start at 1 while server.rooms is zero-based, so room 17 is index 16.
            State.Room m = server.rooms.get(room - 1);
            g.id = ++nextId;
            g.create_time = System.currentTimeMillis();
            g.name = m.name;
            g.url = m.url;
            g.dolls = m.dolls;
            // winning 1 marks the game as won; state keeps its default 0, the unclaimed state the
            // tests assert before claiming.
            g.winning = 1;
            u.records.add(g);
        }
        return g;
    }

    /** The user's newest order. */
    private static State.Order order(State.User u) {
        // Keeps the last matching order in the iteration order of server.orders, so which order
        // counts as newest depends on that map; returns null when the user has none.
        State.Order last = null;
        synchronized (server) {
            for (State.Order o : server.orders.values()) {
                if (o.user_id == u.user_id) last = o;
            }
        }
        return last;
    }

    /** WeChat hands its pay result to the app's WXPayEntryActivity, which finishes. */
    private static void payResult(int errCode) {
        // errCode 0 is WeChat's success code and -2 a user cancel; the activity must finish after
        // handling either.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        WXPayEntryActivity w = start(WXPayEntryActivity.class);
        w.onResp(resp);
        assertTrue(w.isFinishing());
    }

    /** Buys by WeChat, marks the order paid (test only), hands back the result; the shop's dialog. */
    private static View payByWeChat(ActivityController<ProductListActivity> c, int price) {
        click(c.get(), price);
        lastDialog().findViewById(R.id.rl_1).performClick();
        // The order number is set asynchronously, and it is needed to mark that server order paid.
        waitFor(() -> !MyApplication.orderNo.isEmpty());
        synchronized (server) {
            server.orders.get(MyApplication.orderNo).paid = true;
        }
        payResult(0);
        // 3 is the paystate a shop purchase leaves after a WeChat success, whereas a claim payment
        // leaves 2.
        assertEquals(3, MyApplication.paystate);
        c.pause().resume();
        waitFor(() -> lastDialog().findViewById(R.id.ll_lmglmy) != null);
        return lastDialog();
    }

    /**
     * Starts the claim screen with its default intent, brings it to the front and waits until at
     * least one prize is listed.
     */
    private static ActivityController<PlayreceiveActivity> claim() {
        ActivityController<PlayreceiveActivity> c = Robolectric.buildActivity(PlayreceiveActivity.class).setup();
        front(c.get());
        PullRefreshListView lv = c.get().findViewById(R.id.listview);
        waitFor(() -> items(lv).getCount() > 0);
        return c;
    }

    /**
     * Taps the footer's address row and picks the first address in the AddressListActivity that
     * opens, which must then finish. It then resumes the claim screen so that its footer shows the
     * consignee.
     */
    private static void pickAddress(ActivityController<PlayreceiveActivity> claim) {
        PullRefreshListView lv = claim.get().findViewById(R.id.listview);
        footer(lv).findViewById(R.id.rl_address).performClick();
        AddressListActivity list = next(claim.get(), AddressListActivity.class);
        PullRefreshListView al = list.findViewById(R.id.listview);
        waitFor(() -> items(al).getCount() > 0);
        items(al).getView(0, null, al).performClick();
        assertTrue(list.isFinishing());
        claim.pause().resume();
        assertEquals("张三", text(footer(lv), R.id.tv_3));
    }

    /**
     * k is the index in the coupon list; waiting for more than k rows keeps getView from running
     * past the end of the list.
     */
    private static void pickCoupon(ActivityController<PlayreceiveActivity> claim, int k) {
        footer(claim.get().<PullRefreshListView>findViewById(R.id.listview)).findViewById(R.id.rl_djj).performClick();
        DjjActivity list = next(claim.get(), DjjActivity.class);
        PullRefreshListView dl = list.findViewById(R.id.listview);
        waitFor(() -> items(dl).getCount() > k);
        items(dl).getView(k, null, dl).findViewById(R.id.ll_1).performClick();
        assertTrue(list.isFinishing());
        claim.pause().resume();
    }

    /**
     * Checks that the next activity started from the given screen is the expected one, then builds
     * it from that same intent so its extras arrive.
     */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * The item adapter; it excludes the footer, which footer() reads from the inner ListView.
     */
    private static android.widget.BaseAdapter items(PullRefreshListView lv) {
        return lv.getAdapter();
    }

    /**
     * The footer is taken as the last row of the inner ListView's adapter, which has that row even
     * when there are no items, as the empty-list test relies on.
     */
    private static View footer(PullRefreshListView lv) {
        android.widget.ListAdapter a = lv.getListView().getAdapter();
        return a.getView(a.getCount() - 1, null, lv.getListView());
    }
}
