/*
 * Lets the user claim won prizes for delivery: it loads the claimable game records and a shipping
 * product from winning/receive, shows them in a list whose footer holds the address, coupon, price
 * and pay controls, and then submits either a free claim or a paid WeChat or Alipay order. The
 * loaders fill games, gameIds, productid and money, and every submit path reads them, so a submit
 * only carries real data after a load has succeeded. Address, coupon and payment state live in
 * MyApplication fields, which the address and coupon pickers write and onResume reads back into
 * the footer. A non-empty activityid switches the load and every submit request to send
 * activity_id as well.
 */
package com.cymelin.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cymelin.DemoCache;
import com.cymelin.R;
import com.cymelin.base.http.AsynNetUtils;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.adapter.GameAdapter;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.Game;
import com.cymelin.im.entity.PlayHistory;
import com.cymelin.im.view.Dialog_Custom;
import com.cymelin.im.view.PullRefreshListView;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交领取页面
 */

public class PlayreceiveActivity extends TActivity {
    private static final String TAG = "PlayreceiveActivity";
    private Gson gson = new Gson();
    /**
     * One entry per loaded game: the first activity id when the game has a non-empty activity
     * list, otherwise the game id; every submit request sends them joined with commas.
     */
    private List<String> gameIds = new ArrayList<>();
    /**
     * Rebuilt from scratch at the start of each submit method from the dolls the user selected, so
     * it never carries selections from an earlier attempt.
     */
    private List<String> dollIds = new ArrayList<>();
    /**
     * Backs the adapter; the loaders clear and refill this same list rather than replacing it, so
     * the adapter keeps a valid reference and only needs notifyDataSetChanged.
     */
    private ArrayList<Game> games = new ArrayList<>();
    /**
     * Read from the intent in onCreate; when it is not empty, the activity loader runs and the
     * requests add activity_id.
     */
    String activityid = "";

    PullRefreshListView listview;
    GameAdapter adapter;
    /**
     * 收货地址
     */
    LinearLayout ll_address;

    /**
     * Footer inflated once and added below the games, so the address, coupon and pay controls
     * scroll with the list.
     */
    View footerview;
    /**
     * 商品价格
     */
    private TextView tv_money;
    /**
     * 抵用券个数
     */
    TextView tv_djj_num;
    /**
     * 抵用券选项
     */
    RelativeLayout rl_djj;

    /**
     * 收货地址选项
     */
    RelativeLayout rl_address;
    /**
     * 支付选项部分
     */
    LinearLayout ll_pay;

    /**
     * Created in initlayout with the app id from resources; xiadan sends the WeChat pay request
     * through it.
     */
    private IWXAPI mWxApi;

    /**
     * Pay-method dialog: rl_1 starts the WeChat order and rl_2 the Alipay order, and tv_11 is the
     * amount shown inside it.
     */
    Dialog_Custom dc_pay;
    RelativeLayout rl_1;
    RelativeLayout rl_2;
    TextView tv_11;

    /**
     * Looked up in the footer; tv_3, tv_4 and tv_5 show the consignee name, phone and province
     * plus address of MyApplication.address.
     */
    ImageView iv_1;
    TextView tv_1;
    TextView tv_2;
    TextView tv_3;
    TextView tv_4;
    TextView tv_5;

    /**
     * receive_gameList receives the raw JSON text of the loaded game list; receive_save is a
     * second way to open the pay dialog.
     */
    private Button receive_gameList;
    private Button receive_address;
    private Button receive_product;
    private Button receive_save;

    /**
     * Id of the shipping product from the last successful load, sent as the order id; it stays
     * null until then, which the click guard checks.
     */
    private Long productid;
    private Long address_id;

    PlayHistory play;
    /**
     * Product price from the last load, 0 before it; the coupon's face value is subtracted from it
     * both for display and when paying.
     */
    float money = 0;
    /**
     * First game's doll id, set only by the activity loader; paid activity orders send it as
     * dollIds instead of the joined selection.
     */
    String doll_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playreceive);
        // Snapshot of the shared play record taken when the page opens.
        play = MyApplication.currentPlayhistory;
        // The views must exist before a load starts, because the load callbacks write to the
        // adapter, the list and the footer views.
        initlayout();

        activityid = getIntent().getStringExtra("activityid");

        // The activity loader also sets doll_id and sends activity_id; the plain loader does
        // neither.
        if (StringUtils.isEmpty(activityid)) {
            playreceive();
        } else {
            playreceive_iphone();
        }
        // The top padding equals the status bar height and is only applied when that height is
        // positive, so the page content starts below the status bar.
        if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
            int height = Utils.getStatusBarHeight_v2(this.getResources());
            if (height > 0) {
                findView(R.id.main).setPadding(0, height, 0, 0);
            }
        }
    }

    /**
     * Request codes for the pickers; SELECTDJJ has no case in onActivityResult, so a picked coupon
     * is applied by onResume from MyApplication.djj.
     */
    private static final int SELECTADDRESS = 1;
    private static final int SELECTDJJ = 2;

    /**
     * Only RESULT_OK is handled, and super is only called in that case; the chosen address is read
     * from MyApplication.address, not from the returned intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SELECTADDRESS:
                        // The picker may leave no address, in which case the "add address" row is
                        // shown again instead of the filled block.
                        if (MyApplication.address == null) {
                            rl_address.setVisibility(View.VISIBLE);
                            ll_address.setVisibility(View.GONE);
                        } else {
                            rl_address.setVisibility(View.GONE);
                            ll_address.setVisibility(View.VISIBLE);
                            tv_3.setText("" + MyApplication.address.getConsignee_name());
                            tv_4.setText("" + MyApplication.address.getConsignee_phone());
                            tv_5.setText(MyApplication.address.getProvince() + " " + MyApplication.address.getAddress());
                        }
                        break;
                    default:
                        break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Runs every time the page comes back from a picker, so the address block and the
     * coupon-adjusted price always match the shared MyApplication fields.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.address == null) {
            rl_address.setVisibility(View.VISIBLE);
            ll_address.setVisibility(View.GONE);
        } else {
            rl_address.setVisibility(View.GONE);
            ll_address.setVisibility(View.VISIBLE);
            tv_3.setText("" + MyApplication.address.getConsignee_name());
            tv_4.setText("" + MyApplication.address.getConsignee_phone());
            tv_5.setText(MyApplication.address.getProvince() + " " + MyApplication.address.getAddress());
        }

        // With no coupon, the price text stays as the loader set it.
        if (MyApplication.djj != null) {
            // Both values go through Float.toString so the subtraction works on short decimal
            // strings; for example money 10.0 and face value 3.5 give 10.0 minus 3.5, which is
            // 6.5, shown as "¥ 6.5".
            BigDecimal one = new BigDecimal(Float.toString(money));
            BigDecimal two = new BigDecimal(Float.toString(MyApplication.djj.getFace_value()));

            float newprice = one.subtract(two).floatValue();
            // A result of zero or below, which the pay button submits free, shows ¥ 0.0 and 提交.
            if (newprice <= 0) {
                ((TextView) findViewById(R.id.tv_tj)).setText("提交");
                tv_money.setText("¥ 0.0");
            } else {
                ((TextView) findViewById(R.id.tv_tj)).setText("支付并提交");
                tv_money.setText("¥ " + newprice);
            }
            // The coupon's name replaces the "N张可用" count text once a coupon is chosen.
            tv_djj_num.setText("" + MyApplication.djj.getName());
        }
    }


    /**
     * Clears the chosen coupon whenever this page closes, so it is not applied the next time a
     * page reads MyApplication.djj.
     */
    @Override
    public void finish() {
        MyApplication.djj = null;
        super.finish();
    }

    @Override
    protected void onRestart() {
        // If the shared play record now has pay_state 2 when the page is returned to, the page
        // closes instead of showing again.
        if (MyApplication.currentPlayhistory != null) {
            if (MyApplication.currentPlayhistory.getPay_state() == 2) {
                finish();
            }
        }
        super.onRestart();
    }

    /**
     * Submits a claim that needs no payment via GET pay/baoyouNotify. For each game with a
     * non-empty doll list it adds every doll whose selected flag is 1, or the first doll if none
     * is selected; for example, game A with dolls 5 and 7 both selected and game B with unselected
     * dolls 9 and 11 give dollIds "5,7,9". Games whose doll list is null or empty add nothing.
     */
    void payfree(long id) {
        dollIds.clear();
        for (int k = 0; k < games.size(); k++) {
            if (games.get(k).getDollList() != null && games.get(k).getDollList().size() > 0) {
                int anySelected = 0;
                for (int i = 0; i < games.get(k).getDollList().size(); i++) {
                    if (games.get(k).getDollList().get(i).getSelected() == 1) {
                        anySelected = 1;
                        dollIds.add("" + games.get(k).getDollList().get(i).getDoll_id());
                    }
                    // The fallback check runs on the last index because only then has the whole
                    // doll list been scanned for a selection.
                    if (i == games.get(k).getDollList().size() - 1) {
                        if (anySelected == 0) {
                            dollIds.add("" + games.get(k).getDollList().get(0).getDoll_id());
                        }
                    }
                }
            }
        }

        try {
            // Four request variants follow, from activity or plain mode with or without a coupon;
            // only the activity variants also send activity_id, app and version.
            String url = getString(R.string.baseUrl) + "pay/baoyouNotify";

            StringCallback sc = new StringCallback() {

                @Override
                public void onError(Request request, final Exception e) {
                    // Network type 0 shows the "no network" toast; otherwise is_test "0" shows a
                    // generic server error, and any other value shows the exception message.
                    if (NetStateUtils.getAPNType(mContext) == 0) {
                        ToastManager.showToast(mContext, "网络连接不可用");
                    } else if (getString(R.string.is_test).equals("0")) {
                        ToastManager.showToast(mContext, "服务器连接异常");
                    } else {
                        ToastManager.showToast(mContext, "" + e.getMessage());
                    }
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jo = JSONObject.parseObject(response);
                        // getInteger returns an Integer, so a reply without code fails on unboxing
                        // and ends in the catch below with no toast.
                        int c = jo.getInteger("code");
                        String info = jo.getString("info");
                        if (c == 0) {
                            JSONObject data = jo.getJSONObject("data");
                            ToastManager.showToast(mContext, "支付成功");
                            finish();
                        } else if (c == 3001) {
                            ToastManager.showToast(mContext, info);//token失效
                            UserApi.logOff(mContext);
                            Intent intent = new Intent(mContext, WelcomeActivity.class);
                            startActivity(intent);
                        } else {
                            //意外错误
                            ToastManager.showToast(mContext, info);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            if (!StringUtils.isEmpty(activityid)) {
                if (MyApplication.djj != null) {

                    // addressId reads MyApplication.address directly; the ll_pay case checks that
                    // an address is set before it calls this method.
                    OkHttpUtils
                            .get()
                            .url(url)
                            .addParams("user_coupon_id", "" + MyApplication.djj.getUser_coupon_id())
                            .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                            .addParams("id", "" + id)
                            .addParams("purpose", "1")
                            .addParams("gameIds", StringUtils.join(gameIds, ","))
                            .addParams("dollIds", StringUtils.join(dollIds, ","))
                            .addParams("addressId", "" + MyApplication.address.getId())
                            .addParams("activity_id", "" + activityid)
                            .addParams("app", getString(R.string.app_type))
                            .addParams("version", "" + Utils.getLocalAppVersion(mContext))
                            .build()
                            .execute(sc);
                } else {
                    OkHttpUtils
                            .get()
                            .url(url)
                            .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                            .addParams("id", "" + id)
                            .addParams("purpose", "1")
                            .addParams("gameIds", StringUtils.join(gameIds, ","))
                            .addParams("dollIds", StringUtils.join(dollIds, ","))
                            .addParams("addressId", "" + MyApplication.address.getId())
                            .addParams("activity_id", "" + activityid)
                            .addParams("app", getString(R.string.app_type))
                            .addParams("version", "" + Utils.getLocalAppVersion(mContext))
                            .build()
                            .execute(sc);
                }
            } else {
                // Same handling as sc; it serves the two plain-mode requests.
                StringCallback sc1 = new StringCallback() {

                    @Override
                    public void onError(Request request, final Exception e) {
                        if (NetStateUtils.getAPNType(mContext) == 0) {
                            ToastManager.showToast(mContext, "网络连接不可用");
                        } else if (getString(R.string.is_test).equals("0")) {
                            ToastManager.showToast(mContext, "服务器连接异常");
                        } else {
                            ToastManager.showToast(mContext, "" + e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jo = JSONObject.parseObject(response);
                            int c = jo.getInteger("code");
                            String info = jo.getString("info");
                            if (c == 0) {
                                JSONObject data = jo.getJSONObject("data");
                                ToastManager.showToast(mContext, "支付成功");
                                finish();
                            } else if (c == 3001) {
                                ToastManager.showToast(mContext, info);//token失效
                                UserApi.logOff(mContext);
                                Intent intent = new Intent(mContext, WelcomeActivity.class);
                                startActivity(intent);
                            } else {
                                //意外错误
                                ToastManager.showToast(mContext, info);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                if (MyApplication.djj != null) {
                    OkHttpUtils
                            .get()
                            .url(url)
                            .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                            .addParams("id", "" + id)
                            .addParams("user_coupon_id", "" + MyApplication.djj.getUser_coupon_id())
                            .addParams("purpose", "1")
                            .addParams("gameIds", StringUtils.join(gameIds, ","))
                            .addParams("dollIds", StringUtils.join(dollIds, ","))
                            .addParams("addressId", "" + MyApplication.address.getId())
                            .build()
                            .execute(sc1);
                } else {
                    OkHttpUtils
                            .get()
                            .url(url)
                            .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                            .addParams("id", "" + id)
                            .addParams("purpose", "1")
                            .addParams("gameIds", StringUtils.join(gameIds, ","))
                            .addParams("dollIds", StringUtils.join(dollIds, ","))
                            .addParams("addressId", "" + MyApplication.address.getId())
                            .build()
                            .execute(sc1);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Loads up to 100 claimable records from offset 0 for the given activity. A reply with code 0
     * replaces the game list, rebuilds gameIds, sets doll_id, productid and money, and sets the
     * coupon row and submit label; any other code only shows a toast or logs the user off.
     */
    private void playreceive_iphone() {
        try {
            // Same endpoint as playreceive; only the activity_id parameter differs.
            String url = getString(R.string.baseUrl) + "winning/receive";

            OkHttpUtils
                    .get()
                    .url(url)
                    .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                    .addParams("start", "0")
                    .addParams("size", "100")
                    .addParams("activity_id", activityid)
                    .addParams("app", getString(R.string.app_type))
                    .addParams("version", "" + Utils.getLocalAppVersion(mContext))
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Request request, final Exception e) {
                            if (NetStateUtils.getAPNType(mContext) == 0) {
                                ToastManager.showToast(mContext, "网络连接不可用");
                            } else if (getString(R.string.is_test).equals("0")) {
                                ToastManager.showToast(mContext, "服务器连接异常");
                            } else {
                                ToastManager.showToast(mContext, "" + e.getMessage());
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jo = JSONObject.parseObject(response);
                                int c = jo.getInteger("code");
                                String info = jo.getString("info");
                                if (c == 0) {
                                    JSONObject data = jo.getJSONObject("data");
                                    JSONArray gl = data.getJSONArray("gameList");
                                    // The fastjson array is written back to a string so that Gson
                                    // can map it onto Game objects.
                                    ArrayList<Game> g = gson.fromJson(gl.toJSONString(), new TypeToken<ArrayList<Game>>() {}.getType());

                                    // An empty game list leaves doll_id as "", so an activity
                                    // order then sends empty dollIds.
                                    doll_id = g.isEmpty() ? "" : "" + g.get(0).getDoll_id();
                                    games.clear();
                                    games.addAll(g);
                                    // gameIds is rebuilt from scratch so it always has exactly one
                                    // entry per entry in games.
                                    gameIds.clear();

                                    for (int i = 0; i < g.size(); i++) {
                                        String id = "" + g.get(i).getId();

                                        // Only the first activity of a game is used; for example,
                                        // a game with id 12 and activities 40 and 41 contributes
                                        // "40".
                                        if (g.get(i).getActivityList() != null && g.get(i).getActivityList().size() > 0) {
                                            gameIds.add("" + g.get(i).getActivityList().get(0).getActivity_id());
                                        } else {
                                            gameIds.add(id);
                                        }
                                    }

                                    JSONObject product = data.getJSONObject("product");
                                    // Once productid is set, the click guard lets the pay buttons
                                    // proceed.
                                    productid = product.getLong("id");
                                    // The button holds the raw JSON text of the game list.
                                    receive_gameList.setText(gl.toJSONString());
                                    tv_money.setText("¥ " + product.getString("price"));
                                    money = product.getFloat("price");
                                    // Without couponNum in the reply, the coupon row is hidden and
                                    // no coupon can be picked on this page.
                                    if (data.containsKey("couponNum")) {
                                        tv_djj_num.setText(data.getString("couponNum") + "张可用");
                                    } else {
                                        rl_djj.setVisibility(View.GONE);
                                    }

                                    // A price of exactly 0 labels the button "提交", matching the
                                    // listener, which submits for free when money is 0 and no
                                    // coupon is set.
                                    if (money == 0) {
                                        ((TextView) findViewById(R.id.tv_tj)).setText("提交");
                                    } else {
                                        ((TextView) findViewById(R.id.tv_tj)).setText("支付并提交");
                                    }
                                    // The dialog first shows the full price; ll_pay overwrites it
                                    // with the coupon-reduced amount when a coupon is set.
                                    tv_11.setText("¥ " + product.getString("price"));

                                } else if (c == 3001) {
                                    ToastManager.showToast(mContext, info);//token失效
                                    UserApi.logOff(mContext);
                                    Intent intent = new Intent(mContext, WelcomeActivity.class);
                                    startActivity(intent);
                                } else {
                                    //意外错误
                                    ToastManager.showToast(mContext, info);
                                }

                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // These run after error codes and after the caught exceptions too, so
                            // the list is redrawn and the refresh state is cleared on every reply.
                            adapter.notifyDataSetChanged();
                            listview.onRefreshComplete();
                        }
                    });


        } catch (Exception e) {
        }
    }

    /**
     * Same load as playreceive_iphone but without activity_id, and it does not touch doll_id; it
     * is also the pull-to-refresh handler.
     */
    private void playreceive() {
        try {
            String url = getString(R.string.baseUrl) + "winning/receive";

            OkHttpUtils
                    .get()
                    .url(url)
                    .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                    .addParams("start", "0")
                    .addParams("size", "100")
                    .addParams("app", getString(R.string.app_type))
                    .addParams("version", "" + Utils.getLocalAppVersion(mContext))
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Request request, final Exception e) {
                            if (NetStateUtils.getAPNType(mContext) == 0) {
                                ToastManager.showToast(mContext, "网络连接不可用");
                            } else if (getString(R.string.is_test).equals("0")) {
                                ToastManager.showToast(mContext, "服务器连接异常");
                            } else {
                                ToastManager.showToast(mContext, "" + e.getMessage());
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jo = JSONObject.parseObject(response);
                                int c = jo.getInteger("code");
                                String info = jo.getString("info");
                                if (c == 0) {
                                    JSONObject data = jo.getJSONObject("data");
                                    JSONArray gl = data.getJSONArray("gameList");
                                    // An anonymous TypeToken subclass keeps the ArrayList<Game>
                                    // generic type so Gson can build Game elements.
                                    ArrayList<Game> g = gson.fromJson(gl.toJSONString(), new TypeToken<ArrayList<Game>>() {
                                    }.getType());

                                    games.clear();
                                    games.addAll(g);
                                    gameIds.clear();

                                    // Same gameIds rule as the activity loader: the first activity
                                    // id if present, else the game id.
                                    for (int i = 0; i < g.size(); i++) {
                                        String id = "" + g.get(i).getId();
                                        if (g.get(i).getActivityList() != null && g.get(i).getActivityList().size() > 0) {
                                            gameIds.add("" + g.get(i).getActivityList().get(0).getActivity_id());
                                        } else {
                                            gameIds.add(id);
                                        }
                                    }

                                    JSONObject product = data.getJSONObject("product");
                                    productid = product.getLong("id");
                                    receive_gameList.setText(gl.toJSONString());
                                    tv_money.setText("¥ " + product.getString("price"));
                                    money = product.getFloat("price");
                                    if (data.containsKey("couponNum")) {
                                        tv_djj_num.setText(data.getString("couponNum") + "张可用");
                                    } else {
                                        rl_djj.setVisibility(View.GONE);
                                    }

                                    if (money == 0) {
                                        ((TextView) findViewById(R.id.tv_tj)).setText("提交");
                                    } else {
                                        ((TextView) findViewById(R.id.tv_tj)).setText("支付并提交");
                                    }
                                    tv_11.setText("¥ " + product.getString("price"));

                                } else if (c == 3001) {
                                    ToastManager.showToast(mContext, info);//token失效
                                    UserApi.logOff(mContext);
                                    Intent intent = new Intent(mContext, WelcomeActivity.class);
                                    startActivity(intent);
                                } else {
                                    //意外错误
                                    ToastManager.showToast(mContext, info);
                                }

                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs on every reply, including error codes and caught exceptions.
                            adapter.notifyDataSetChanged();
                            listview.onRefreshComplete();
                        }
                    });


        } catch (Exception e) {
        }
    }

    /**
     * Builds the footer, the WeChat API, the pay dialog and all click handlers, and fills the
     * address block; it then attaches the adapter and footer to the list and turns pull-to-refresh
     * off.
     */
    private void initlayout() {
        footerview = LayoutInflater.from(this).inflate(R.layout.footerview_receive, null);

        mWxApi = WXAPIFactory.createWXAPI(this, getString(R.string.LOGIN_WEIXIN_APP_ID), true);

        // The pay dialog is built once here and reused; each pay click only shows it.
        dc_pay = new Dialog_Custom(mContext, R.layout.dialog_pay_swich, 1);
        ((TextView) dc_pay.getCustomView().findViewById(R.id.tv_2)).setText("快递费");
        // tv_11 is the dialog's tv_1, which is a different view from the footer's tv_1 field bound
        // below.
        tv_11 = (TextView) dc_pay.getCustomView().findViewById(R.id.tv_1);
        rl_1 = (RelativeLayout) dc_pay.getCustomView().findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) dc_pay.getCustomView().findViewById(R.id.rl_2);

        dc_pay.getCustomView().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dc_pay.cancel();
            }
        });
        // The dialog is closed right after the order request is started, and the order reply
        // arrives later in its callback.
        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xiadan(productid);
                dc_pay.cancel();
            }
        });

        // Alipay path, with the same parameters as the WeChat one but a different endpoint.
        rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xiadan_allipay(productid);
                dc_pay.cancel();
            }
        });

        iv_1 = (ImageView) footerview.findViewById(R.id.iv_1);
        tv_1 = (TextView) footerview.findViewById(R.id.tv_1);
        tv_2 = (TextView) footerview.findViewById(R.id.tv_2);
        tv_3 = (TextView) footerview.findViewById(R.id.tv_3);
        tv_4 = (TextView) footerview.findViewById(R.id.tv_4);
        tv_5 = (TextView) footerview.findViewById(R.id.tv_5);

        ll_pay = (LinearLayout) footerview.findViewById(R.id.ll_pay);
        rl_address = (RelativeLayout) footerview.findViewById(R.id.rl_address);
        ll_address = (LinearLayout) footerview.findViewById(R.id.ll_address);
        tv_money = (TextView) footerview.findViewById(R.id.tv_money);
        tv_djj_num = (TextView) footerview.findViewById(R.id.tv_djj_num);
        rl_djj = (RelativeLayout) footerview.findViewById(R.id.rl_djj);
        // Opens the coupon picker in selection mode; its choice comes back through
        // MyApplication.djj and is shown in onResume.
        rl_djj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("is_select", true);
                intent.setClass(mContext, DjjActivity.class);
                startActivityForResult(intent, SELECTDJJ);
            }
        });

        // Same address display as onResume, so the footer is correct even before the first resume.
        if (MyApplication.address == null) {
            rl_address.setVisibility(View.VISIBLE);
            ll_address.setVisibility(View.GONE);
        } else {
            rl_address.setVisibility(View.GONE);
            ll_address.setVisibility(View.VISIBLE);
            tv_3.setText("" + MyApplication.address.getConsignee_name());
            tv_4.setText("" + MyApplication.address.getConsignee_phone());
            tv_5.setText(MyApplication.address.getProvince() + " " + MyApplication.address.getAddress());
        }


        // Both the filled address block and the empty "add address" row open the same picker in
        // selection mode.
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("is_select", true);
                intent.setClass(mContext, AddressListActivity.class);
                startActivityForResult(intent, SELECTADDRESS);
            }
        });
        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("is_select", true);
                intent.setClass(mContext, AddressListActivity.class);
                startActivityForResult(intent, SELECTADDRESS);
            }
        });
        // Only receive_gameList and receive_save are used below; they are looked up in the footer,
        // not in the page layout.
        receive_gameList = (Button) footerview.findViewById(R.id.receive_gameList);
        receive_address = (Button) footerview.findViewById(R.id.receive_address);
        receive_product = (Button) footerview.findViewById(R.id.receive_product);
        receive_save = (Button) footerview.findViewById(R.id.receive_save);


        // ll_pay and receive_save share one listener, which branches on the view id.
        ll_pay.setOnClickListener(buttonClickListener);
        receive_save.setOnClickListener(buttonClickListener);

        listview = (PullRefreshListView) findViewById(R.id.listview);
        initListView();

        // The footer is added after initListView has set the adapter.
        listview.addFooterView(footerview);

        // Pull-to-refresh is off, so the refresh handler does not fire by pulling and the data
        // loads once from onCreate.
        listview.setRefreshable(false);


        // The back button may be missing from the layout, hence the null check.
        btnBack = (ImageButton) findViewById(R.id.ib_left);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

    }

    /**
     * Handles the two pay entries. ll_pay needs an address, subtracts a chosen coupon from money
     * and either opens the dialog with the rest or submits for free; receive_save needs only an
     * address and opens the dialog.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing can be paid until the receive list has loaded and set productid; without an
            // address the cases below still ask for one first.
            if (productid == null && MyApplication.address != null) {
                return;
            }
            switch (v.getId()) {
                case R.id.ll_pay:
                    if (MyApplication.address == null) {
                        ToastManager.showToast(mContext, "请填写收货地址");
                        return;
                    } else {
                        // Set on every ll_pay click once an address exists, before the price
                        // decides the free or paid path.
                        MyApplication.is_payhistorylist_success = 1;
                        // For example, money 5.0 with a 5.0 coupon gives 0.0 and a free submit,
                        // while money 8.0 with a 3.0 coupon shows "¥ 5.0" in the dialog.
                        if (MyApplication.djj != null) {
                            BigDecimal one = new BigDecimal(Float.toString(money));
                            BigDecimal two = new BigDecimal(Float.toString(MyApplication.djj.getFace_value()));

                            float newprice = one.subtract(two).floatValue();
                            // A result of exactly 0 or less submits free, so a coupon larger than
                            // the price never opens the pay dialog.
                            if (newprice > 0) {
                                tv_11.setText("¥ " + newprice);
                                dc_pay.show();
                            } else {
                                payfree(productid);
                            }
                            return;
                        }
                        // With no coupon, money 0 means free, and the dialog shows the full price
                        // that the loader put into tv_11.
                        if (money == 0) {
                            payfree(productid);
                        } else {
                            dc_pay.show();
                        }
                    }
                    break;
                // This path opens the pay dialog without the coupon step used for ll_pay, so tv_11
                // keeps whatever amount it last showed. An address is required here too.
                case R.id.receive_save:
                    if (MyApplication.address == null) {
                        ToastManager.showToast(mContext, "请填写收货地址");
                        return;
                    }
                    dc_pay.show();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * The adapter wraps the shared games list, so the loaders only need to refill that list and
     * notify.
     */
    private void initListView() {
        adapter = new GameAdapter(mContext, games);

        listview.setAdapter(adapter);
        // The refresh handler always calls the plain loader, even when the page was opened with an
        // activity id.
        listview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                playreceive();
            }
        });
        listview.setDividerHeight(0);
        // Tells the adapter whether the list is moving: true while dragging or flinging, false
        // once idle.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {

                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        adapter.setScorlling(false);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        adapter.setScorlling(true);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        adapter.setScorlling(true);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * Message code with which the Alipay worker thread posts its result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Creates an Alipay order via gold/alipayUnifiedorder and then starts the Alipay SDK payment
     * on a new thread. dollIds is rebuilt by the same rule as in payfree; the coupon and
     * activity_id are optional parameters. On code 0 the page marks the payment in progress and
     * closes at once, and the payment result is handled later in mHandler.
     */
    private void xiadan_allipay(long id) {
        dollIds.clear();
        for (int k = 0; k < games.size(); k++) {
            if (games.get(k).getDollList() != null && games.get(k).getDollList().size() > 0) {
                int anySelected = 0;
                for (int i = 0; i < games.get(k).getDollList().size(); i++) {
                    if (games.get(k).getDollList().get(i).getSelected() == 1) {
                        anySelected = 1;
                        dollIds.add("" + games.get(k).getDollList().get(i).getDoll_id());
                    }
                    if (i == games.get(k).getDollList().size() - 1) {
                        if (anySelected == 0) {
                            dollIds.add("" + games.get(k).getDollList().get(0).getDoll_id());
                        }
                    }
                }
            }
        }
        // Parameters are posted as a map; user_coupon_id is only added when a coupon is chosen.
        Map<String, String> param = new HashMap<>();
        param.put("token", UserApi.getAccessToken(getApplicationContext()));
        param.put("id", "" + id);
        param.put("purpose", "1");
        param.put("gameIds", StringUtils.join(gameIds, ","));
        if (MyApplication.djj != null) {
            param.put("user_coupon_id", "" + MyApplication.djj.getUser_coupon_id());
        }

        // Requires MyApplication.address; both pay entries check it before the dialog opens.
        param.put("addressId", "" + MyApplication.address.getId());
        param.put("version", "" + Utils.getLocalAppVersion(mContext));
        param.put("app", getString(R.string.app_type));
        // In activity mode the single doll_id from the load is sent as dollIds instead of the
        // joined selection.
        if (!StringUtils.isEmpty(activityid)) {
            param.put("activity_id", activityid);
            param.put("dollIds", doll_id);
        } else {
            param.put("dollIds", StringUtils.join(dollIds, ","));
        }

        // The callback gets the raw reply string and parses the code, info and data fields itself.
        AsynNetUtils.post(getString(R.string.baseUrl) + "gold/alipayUnifiedorder", param, new AsynNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                LogUtil.i(TAG, response);
                final String payInfo;
                JSONObject data = null;
                try {
                    JSONObject jo = JSONObject.parseObject(response);
                    int c = jo.getInteger("code");
                    String info = jo.getString("info");
                    if (c == 0) {
                        data = jo.getJSONObject("data");
                    } else {
                        Toast.makeText(DemoCache.getContext(), info, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-zero code or an unreadable reply leaves data null, so no payment starts
                // and the page stays open.
                if (data == null) {
                    return;
                }
                // payInfo is the order string from the server, passed unchanged to the Alipay SDK.
                payInfo = data.getString("payInfo");
                // payV2 blocks until the Alipay screen returns, and its result map is sent to
                // mHandler as a message, which handleMessage processes on the thread that created
                // the handler.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(PlayreceiveActivity.this);
                        Map<String, String> result = alipay.payV2(payInfo, true);
                        Log.i("msp", result.toString());

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
                // paystate 1 marks a payment in progress; mHandler reads it when the Alipay result
                // arrives.
                MyApplication.paystate = 1;
                // The page closes while the payment thread is still running.
                finish();
            }
        });
    }

    /**
     * Receives the Alipay result. Status "9000" closes the page; a toast is only shown if paystate
     * is still 0, otherwise paystate becomes 2. Any other status resets paystate to 0 and shows a
     * failure toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult wraps the SDK result map and exposes its result and status fields.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商家以服务器端的异步通知结果为准
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // resultInfo is read but not used for the decision; only the status string is
                    // compared.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务器端的异步通知。
                        if (MyApplication.paystate == 0) {
                            // xiadan_allipay sets paystate to 1 before the result arrives, so a
                            // normal success takes the else branch, without a toast.
                            finish();
                            ToastManager.showToast(mContext, "支付成功");
                        } else {
                            finish();
                            MyApplication.paystate = 2;
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        MyApplication.paystate = 0;
                        ToastManager.showToast(mContext, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Creates a WeChat order via gold/unifiedorder with the same parameters as the Alipay order.
     * The fields of the returned data fill a PayReq, which is handed to the WeChat SDK; the page
     * then sets paystate to 1 and closes.
     */
    private void xiadan(long id) {
        dollIds.clear();
        for (int k = 0; k < games.size(); k++) {
            if (games.get(k).getDollList() != null && games.get(k).getDollList().size() > 0) {
                int anySelected = 0;
                for (int i = 0; i < games.get(k).getDollList().size(); i++) {
                    if (games.get(k).getDollList().get(i).getSelected() == 1) {
                        anySelected = 1;
                        dollIds.add("" + games.get(k).getDollList().get(i).getDoll_id());
                    }
                    if (i == games.get(k).getDollList().size() - 1) {
                        if (anySelected == 0) {
                            dollIds.add("" + games.get(k).getDollList().get(0).getDoll_id());
                        }
                    }
                }
            }
        }
        // Same parameter set as xiadan_allipay; only the order in which the map is filled differs,
        // which does not matter for a map.
        Map<String, String> param = new HashMap<>();
        param.put("token", UserApi.getAccessToken(getApplicationContext()));
        param.put("id", "" + id);
        param.put("purpose", "1");
        param.put("gameIds", StringUtils.join(gameIds, ","));
        param.put("addressId", "" + MyApplication.address.getId());
        param.put("version", "" + Utils.getLocalAppVersion(mContext));
        param.put("app", getString(R.string.app_type));
        if (MyApplication.djj != null) {
            param.put("user_coupon_id", "" + MyApplication.djj.getUser_coupon_id());
        }
        // Activity mode sends the single doll_id; otherwise the joined selection from the loop
        // above is sent.
        if (!StringUtils.isEmpty(activityid)) {
            param.put("activity_id", activityid);
            param.put("dollIds", doll_id);
        } else {
            param.put("dollIds", StringUtils.join(dollIds, ","));
        }
        // The order is only sent to WeChat when the API was created and the reply had code 0.
        AsynNetUtils.post(getString(R.string.baseUrl) + "gold/unifiedorder", param, new AsynNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                LogUtil.i(TAG, response);

                JSONObject data = null;
                try {
                    JSONObject jo = JSONObject.parseObject(response);
                    int c = jo.getInteger("code");
                    String info = jo.getString("info");
                    if (c == 0) {
                        data = jo.getJSONObject("data");
                    } else {
                        Toast.makeText(DemoCache.getContext(), info, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When the order call fails (data is null) only the server's info toast, if the
                // reply could be read, is shown, and the page stays open so the user can retry.
                if (mWxApi != null) {
                    if (data != null) {
                        PayReq req = new PayReq();
                        Bundle b = new Bundle();
                        b.putInt("type", 1);
                        req.toBundle(b);
                        // The app id comes from the same resource that created mWxApi, and the
                        // other fields are copied unchanged from the server's order data.
                        req.appId = getString(R.string.LOGIN_WEIXIN_APP_ID);
                        req.partnerId = data.getString("partnerid");
                        req.prepayId = data.getString("prepayid");
                        req.nonceStr = data.getString("noncestr");
                        req.timeStamp = data.getString("timestamp");
                        req.packageValue = data.getString("package");
                        req.sign = data.getString("sign");
                        // sendReq only reports whether the request was handed to WeChat; the value
                        // is logged, and the page closes whatever it is.
                        boolean sent = mWxApi.sendReq(req);
                        // Marks a payment in progress for other code that reads
                        // MyApplication.paystate; the WeChat result does not come back to this
                        // page.
                        MyApplication.paystate = 1;
                        finish();
                        LogUtil.i(TAG, "发起微信支付申请" + sent);
                    }
                }
            }
        });
    }

}
