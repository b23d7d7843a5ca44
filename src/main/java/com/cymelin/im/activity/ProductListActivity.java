/*
 * Shows a recharge screen listing up to six crystal packages and up to two monthly cards from the
 * server, and starts a WeChat or Alipay payment for the item the user taps. getProductList fills
 * prices and prices_month, which loaddata and loaddata_month render into fixed rows. A tap goes
 * through buttonClickListener, which stores the chosen id, gold amount and month-card text in
 * fields and opens the shared dc_pay chooser. The chooser's two rows call xiadan (WeChat) or
 * xiadan_allipay (Alipay) with prices_id; the server's order number is kept in
 * MyApplication.orderNo. yz_orderNo checks that order, after Alipay returns through mHandler or in
 * onResume when MyApplication.paystate is 3, then shows a success dialog built from the tap's
 * fields and reloads the list.
 */
package com.cymelin.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.google.gson.reflect.TypeToken;
import com.cymelin.DemoCache;
import com.cymelin.R;
import com.cymelin.base.http.AsynNetUtils;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.SoundUtils;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.CTLog;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.Price;
import com.cymelin.im.entity.Price_month;
import com.cymelin.im.service.yypService;
import com.cymelin.im.view.Dialog_Custom;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductListActivity extends TActivity {

    /**
     * Value of Message.what that marks an Alipay result posted from the payment thread to
     * mHandler; it is the only case mHandler acts on.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final String TAG = "ProductListActivity";

    /**
     * Shared Gson instance that getProductList uses to turn the productList and monthlyCardList
     * JSON arrays into Price and Price_month lists.
     */
    private Gson gson = new Gson();
    /**
     * Crystal packages in server order; index i feeds row i+1 (ll_1..ll_6), so entries past index
     * 5 are never shown or buyable. getProductList clears and refills this same list object.
     */
    ArrayList<Price> prices = new ArrayList<>();
    /**
     * Monthly cards in server order; index 0 drives the tv_big_ row and index 1 the tv_big_down_
     * row, and the click handler reads the same indices.
     */
    ArrayList<Price_month> prices_month = new ArrayList<>();
    /**
     * Id of the last tapped package or card, sent as the id parameter by xiadan and
     * xiadan_allipay; it stays 0 until the first tap.
     */
    long prices_id = 0;
    /**
     * Gold amount of the last tapped item as a decimal string; it is parsed with Integer.parseInt
     * when is_double is set and printed in the success dialog.
     */
    String gold = "";
    /**
     * True when the tapped package has getFirst_pay() == 1; the chooser title and the success
     * dialog then show twice the gold amount.
     */
    boolean is_double = false;
    /**
     * Copied from the user detail response; when it is 1 every purchase tap shows the blacklist
     * dialog instead of the chooser. Stays 0 until userinfo gets a successful reply.
     */
    int blackList = 0;
    /**
     * Whether the first card can be bought; loaddata_month sets it false when the card has
     * remaining days and no expire_discount, and a tap then only shows a toast.
     */
    boolean is_yueka_ff = true;
    /**
     * Same rule as is_yueka_ff, for the second card shown in the tv_big_down_ row.
     */
    boolean is_yueka_super_ff = true;
    /**
     * Set only when the first card has a non-empty expire_discount; it picks the discounted
     * chooser title for that card.
     */
    boolean is_yueka_xf = false;
    /**
     * Counterpart of is_yueka_xf for the second card.
     */
    boolean is_yueka_super_xf = false;
    /**
     * Blacklist dialog, created again on each blocked tap; its button closes it and finishes this
     * activity.
     */
    Dialog_Custom dc;
    /**
     * Payment method chooser built once in initlayout and reused for every purchase; its tv_1
     * (price) and tv_2 (title) are rewritten before each show.
     */
    Dialog_Custom dc_pay;

    ImageView iv_first_1;
    ImageView iv_first_2;
    ImageView iv_first_3;
    ImageView iv_first_4;
    ImageView iv_first_5;
    ImageView iv_first_6;
    RelativeLayout ll_1;
    RelativeLayout ll_2;
    RelativeLayout ll_3;
    RelativeLayout ll_4;
    RelativeLayout ll_5;
    RelativeLayout ll_6;
    RelativeLayout rl_1;
    LinearLayout rl_1_month;
    RelativeLayout rl_2;
    LinearLayout rl_2_month;
    TextView tv_1;
    TextView tv_1_1;
    TextView tv_1_2;
    TextView tv_1_3;
    TextView tv_2;
    TextView tv_2_1;
    TextView tv_2_2;
    TextView tv_2_3;
    TextView tv_3_1;
    TextView tv_3_2;
    TextView tv_3_3;
    TextView tv_4_1;
    TextView tv_4_2;
    TextView tv_4_3;
    TextView tv_5_1;
    TextView tv_5_2;
    TextView tv_5_3;
    TextView tv_6_1;
    TextView tv_6_2;
    TextView tv_6_3;
    TextView tv_big_1;
    TextView tv_big_2;
    TextView tv_big_3;
    TextView tv_big_4;
    TextView tv_big_down_1;
    TextView tv_big_down_2;
    TextView tv_big_down_3;
    TextView tv_big_down_4;

    /**
     * WeChat API handle created in onCreate; xiadan builds no PayReq while it is null.
     */
    private IWXAPI mWxApi;
    /**
     * Non-empty only when the last tap was the first monthly card; yz_orderNo uses it to choose
     * the month-card dialog and as that dialog's tv_3 text.
     */
    String month_ts;


    /**
     * Non-empty only when the last tap was the second monthly card; checked before month_ts in
     * yz_orderNo, and both are cleared once a month dialog is shown.
     */
    String month_super_ts;
    /**
     * initlayout runs before getProductList because the list callback writes into the views that
     * initlayout looks up; the WeChat API is created here so xiadan has a handle before any
     * purchase.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_productlist);

        initlayout();

        // 将该app注册到微信
        mWxApi = WXAPIFactory.createWXAPI(this, getString(R.string.LOGIN_WEIXIN_APP_ID), true);

        // From KitKat on, the root view is pushed down by the status bar height that Utils
        // reports; a height of 0 or less leaves the padding unchanged.
        if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
            int h = Utils.getStatusBarHeight_v2(getResources());
            if (h > 0) {
                findView(R.id.main).setPadding(0, h, 0, 0);
            }
        }
        getProductList();
    }

    /**
     * Each return to the screen refreshes blackList, so a blacklist change on the server applies
     * to the next tap without recreating the activity.
     */
    @Override
    protected void onResume() {
        userinfo();

     Intent   yypIntent = new Intent(mContext, yypService.class);

        // Pauses the shared SoundUtils player only if one exists; it is not released here.
        if (SoundUtils.mediaPlayer != null) {
            SoundUtils.mediaPlayer.pause();
        }
        // paystate 3 triggers one order check (only if an order number is stored) and a list
        // reload; paystate is reset to 0 first-come so later resumes do not repeat the check, even
        // when orderNo was empty.
        if (MyApplication.paystate == 3) {
            if (!StringUtils.isEmpty(MyApplication.orderNo)) {
                yz_orderNo();
            }
            MyApplication.paystate = 0;
            getProductList();
        }
        super.onResume();
    }

    /**
     * Asks the server for the state of MyApplication.orderNo and, when paid, shows a success
     * dialog whose kind depends on month_ts and month_super_ts set by the last tap. Both callbacks
     * clear orderNo first, so each order is checked once.
     */
    private void yz_orderNo() {

        String url = getString(R.string.baseUrl) + "gold/getOrderState";
        OkHttpUtils
                .get()
                .url(url)
                .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                .addParams("app", getString(R.string.app_type))
                .addParams("version", Utils.getLocalAppVersion(mContext) + "")
                .addParams("orderNo", MyApplication.orderNo + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        MyApplication.orderNo="";
                        // Error toast choice: APN type 0 gives the no-network text, an is_test
                        // resource equal to "0" gives a generic server error, and otherwise the
                        // exception message is shown (a null message prints as "null").
                        if (NetStateUtils.getAPNType(mContext) == 0) {
                            ToastManager.showToast(mContext, "网络连接不可用");
                        } else if (getString(R.string.is_test).equals("0")) {
                            ToastManager.showToast(mContext, "服务器连接异常");
                        } else {
                            ToastManager.showToast(mContext, e.getMessage()+"");
                        }
                    }

                    @Override
                    public void onResponse(String result) {
                        MyApplication.orderNo="";
                        LogUtil.i(TAG, result);
                        // code 0 with data.action == 1 counts as paid; any other action shows the
                        // failure toast, and a data object without action shows nothing. code 3001
                        // logs the user off and opens WelcomeActivity; other codes toast the
                        // server's info text.
                        JSONObject obj = JSONObject.parseObject(result);
                        int code = obj.getInteger("code");
                        String msg = obj.getString("info");
                        try {
                            if (code == 0) {
                                JSONObject jdata = obj.getJSONObject("data");
                                if (jdata.containsKey("action")) {
                                    if (jdata.getInteger("action") == 1) {
                                        // Both month texts empty means the last tap was a crystal
                                        // package, so the plain crystal dialog is used.
                                        if (StringUtils.isEmpty(month_super_ts) && StringUtils.isEmpty(month_ts)) {

                                            final Dialog_Custom dc = new Dialog_Custom(mContext, R.layout.dialog_getgold, 1);
                                            LinearLayout ll_lmglmy = ((LinearLayout) dc.getCustomView().findViewById(R.id.ll_lmglmy));
                                            LinearLayout ll_lmg = ((LinearLayout) dc.getCustomView().findViewById(R.id.ll_lmg));
                                            LinearLayout ll_lmy = ((LinearLayout) dc.getCustomView().findViewById(R.id.ll_lmy));
                                            LinearLayout ll_padding = ((LinearLayout) dc.getCustomView().findViewById(R.id.ll_padding));

                                            TextView tv_lmg = (TextView) dc.getCustomView().findViewById(R.id.tv_lmg);
                                            TextView tv_lmy = (TextView) dc.getCustomView().findViewById(R.id.tv_lmy);


                                            // Each prize row is shown only when its key exists and
                                            // its value is above 0; hiding either row also hides
                                            // ll_padding. Without rechargePrize the whole prize
                                            // area is hidden.
                                            if (jdata.containsKey("rechargePrize")) {
                                                ll_lmglmy.setVisibility(View.VISIBLE);
                                                if (jdata.getJSONObject("rechargePrize").containsKey("blueFruit") && jdata.getJSONObject("rechargePrize").getInteger("blueFruit") > 0) {
                                                    ll_lmg.setVisibility(View.VISIBLE);
                                                    tv_lmg.setText(" x " + jdata.getJSONObject("rechargePrize").getString("blueFruit"));
                                                } else {
                                                    ll_lmg.setVisibility(View.GONE);
                                                    ll_padding.setVisibility(View.GONE);
                                                }

                                                if (jdata.getJSONObject("rechargePrize").containsKey("blueLeave") && jdata.getJSONObject("rechargePrize").getInteger("blueLeave") > 0) {
                                                    ll_lmy.setVisibility(View.VISIBLE);
                                                    tv_lmy.setText(" x " + jdata.getJSONObject("rechargePrize").getString("blueLeave"));
                                                } else {
                                                    ll_lmy.setVisibility(View.GONE);
                                                    ll_padding.setVisibility(View.GONE);
                                                }
                                            } else {
                                                ll_lmglmy.setVisibility(View.GONE);
                                            }

                                            ((TextView) dc.getCustomView().findViewById(R.id.tv_1)).setText("水晶购买成功");

                                            // gold is doubled in place for first-pay packages,
                                            // e.g. "60" becomes "120"; the field keeps the doubled
                                            // value until the next tap overwrites it.
                                            if (is_double)
                                                gold = "" + (Integer.parseInt(gold) * 2);
                                            ((TextView) dc.getCustomView().findViewById(R.id.tv_2)).setText(gold + "水晶");


                                            // The OK button only closes the dialog; the list
                                            // reload below runs no matter what the user does.
                                            dc.getCustomView().findViewById(R.id.b_yes).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dc.cancel();
                                                }
                                            });
                                            dc.show();
                                        } else {


                                            // The second card is checked first; clearing both
                                            // month texts after showing its dialog makes the
                                            // month_ts check below false, so only one dialog
                                            // appears.
                                            if (!StringUtils.isEmpty(month_super_ts)) {


                                                // Month-card layout: same prize rows as the crystal
                                                // dialog, plus the card image on iv_1 and the stored
                                                // card text on tv_3. gold is not doubled here
                                                // because card taps set is_double false.
                                                final Dialog_Custom dc = new Dialog_Custom(mContext, R.layout.dialog_getgold_month, 1);
                                                LinearLayout ll_lmglmy = ((LinearLayout) dc.getCustomView().findViewById(R.id.ll_lmglmy));
                                                LinearLayout ll_lmg = ((LinearLayout) dc.getCustomView().findViewById(R.id.ll_lmg));
                                                LinearLayout ll_lmy = ((LinearLayout) dc.getCustomView().findViewById(R.id.ll_lmy));
                                                LinearLayout ll_padding = ((LinearLayout) dc.getCustomView().findViewById(R.id.ll_padding));

                                                TextView tv_lmg = (TextView) dc.getCustomView().findViewById(R.id.tv_lmg);
                                                TextView tv_lmy = (TextView) dc.getCustomView().findViewById(R.id.tv_lmy);


                                                if (jdata.containsKey("rechargePrize")) {
                                                    ll_lmglmy.setVisibility(View.VISIBLE);
                                                    if (jdata.getJSONObject("rechargePrize").containsKey("blueFruit") && jdata.getJSONObject("rechargePrize").getInteger("blueFruit") > 0) {
                                                        ll_lmg.setVisibility(View.VISIBLE);
                                                        tv_lmg.setText(" x " + jdata.getJSONObject("rechargePrize").getString("blueFruit"));
                                                    } else {
                                                        ll_lmg.setVisibility(View.GONE);
                                                        ll_padding.setVisibility(View.GONE);
                                                    }

                                                    if (jdata.getJSONObject("rechargePrize").containsKey("blueLeave") && jdata.getJSONObject("rechargePrize").getInteger("blueLeave") > 0) {
                                                        ll_lmy.setVisibility(View.VISIBLE);
                                                        tv_lmy.setText(" x " + jdata.getJSONObject("rechargePrize").getString("blueLeave"));
                                                    } else {
                                                        ll_lmy.setVisibility(View.GONE);
                                                        ll_padding.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    ll_lmglmy.setVisibility(View.GONE);
                                                }

                                                ((TextView) dc.getCustomView().findViewById(R.id.tv_1)).setText("超级月卡购买成功");


                                                ((TextView) dc.getCustomView().findViewById(R.id.tv_2)).setText(gold + "水晶");
                                                ((ImageView) dc.getCustomView().findViewById(R.id.iv_1)).setImageResource(R.mipmap.yueka_super_new);

                                                ((TextView) dc.getCustomView().findViewById(R.id.tv_3)).setText(month_super_ts);

                                                // Month-card dialogs close through b_1, not b_yes as
                                                // in the crystal dialog.
                                                dc.getCustomView().findViewById(R.id.b_1).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dc.cancel();
                                                    }
                                                });
                                                dc.show();
                                                month_ts = "";
                                                month_super_ts = "";
                                            }
                                            // Reached with text only when the last tap was the
                                            // first card, because the second-card branch above
                                            // empties month_ts.
                                            if (!StringUtils.isEmpty(month_ts)) {


                                                final Dialog_Custom dc = new Dialog_Custom(mContext, R.layout.dialog_getgold_month, 1);

                                                LinearLayout ll_lmglmy = ((LinearLayout) dc.getCustomView().findViewById(R.id.ll_lmglmy));
                                                LinearLayout ll_lmg = ((LinearLayout) dc.getCustomView().findViewById(R.id.ll_lmg));
                                                LinearLayout ll_lmy = ((LinearLayout) dc.getCustomView().findViewById(R.id.ll_lmy));
                                                LinearLayout ll_padding = ((LinearLayout) dc.getCustomView().findViewById(R.id.ll_padding));

                                                TextView tv_lmg = (TextView) dc.getCustomView().findViewById(R.id.tv_lmg);
                                                TextView tv_lmy = (TextView) dc.getCustomView().findViewById(R.id.tv_lmy);

                                                if (jdata.containsKey("rechargePrize")) {
                                                    ll_lmglmy.setVisibility(View.VISIBLE);
                                                    if (jdata.getJSONObject("rechargePrize").containsKey("blueFruit") && jdata.getJSONObject("rechargePrize").getInteger("blueFruit") > 0) {
                                                        ll_lmg.setVisibility(View.VISIBLE);
                                                        tv_lmg.setText(" x " + jdata.getJSONObject("rechargePrize").getString("blueFruit"));
                                                    } else {
                                                        ll_lmg.setVisibility(View.GONE);

                                                        ll_padding.setVisibility(View.GONE);

                                                    }

                                                    if (jdata.getJSONObject("rechargePrize").containsKey("blueLeave") && jdata.getJSONObject("rechargePrize").getInteger("blueLeave") > 0) {
                                                        ll_lmy.setVisibility(View.VISIBLE);
                                                        tv_lmy.setText(" x " + jdata.getJSONObject("rechargePrize").getString("blueLeave"));
                                                    } else {
                                                        ll_lmy.setVisibility(View.GONE);
                                                        ll_padding.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    ll_lmglmy.setVisibility(View.GONE);
                                                }

                                                ((TextView) dc.getCustomView().findViewById(R.id.tv_1)).setText("月卡购买成功");


                                                ((TextView) dc.getCustomView().findViewById(R.id.tv_2)).setText(gold + "水晶");
                                                ((ImageView) dc.getCustomView().findViewById(R.id.iv_1)).setImageResource(R.mipmap.yueka_new);

                                                ((TextView) dc.getCustomView().findViewById(R.id.tv_3)).setText(month_ts);

                                                dc.getCustomView().findViewById(R.id.b_1).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dc.cancel();
                                                    }
                                                });
                                                dc.show();
                                                month_ts = "";
                                                month_super_ts = "";
                                            }


                                        }
                                        // Reloads after a paid order so first-pay badges,
                                        // remaining days and card buy states match the server.
                                        getProductList();

                                    } else {
                                        ToastManager.showToast(mContext, "支付失败");
                                    }
                                }


                            } else if (code == 3001) {
                                UserApi.logOff(mContext);
                                startActivity(new Intent(mContext, WelcomeActivity.class));
                            } else {
                                Toast.makeText(DemoCache.getContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            MyApplication.orderNo="";
                            CTLog.writeCrashLogToFile("CRASH", e.getMessage(), e);
                        }


                    }
                });

    }

    /**
     * Fetches user details only to read blackList; a non-zero code is ignored silently. The outer
     * try drops anything thrown while building the request.
     */
    private void userinfo() {
        try {

        String url = getString(R.string.baseUrl) + "user/getUserDetail";
        OkHttpUtils
                .get()
                .url(url)
                .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                .addParams("app", getString(R.string.app_type))
                .addParams("version", Utils.getLocalAppVersion(mContext) + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (NetStateUtils.getAPNType(mContext) == 0) {
                            ToastManager.showToast(mContext, "网络连接不可用");
                        } else if (getString(R.string.is_test).equals("0")) {
                            ToastManager.showToast(mContext, "服务器连接异常");
                        } else {
                            ToastManager.showToast(mContext, e.getMessage()+"");
                        }
                    }

                    @Override
                    public void onResponse(String result) {


                        JSONObject obj = JSONObject.parseObject(result);
                        try {
                            int code = obj.getInteger("code");
                            String msg = obj.getString("info");

                            if (code == 0) {
                                JSONObject data = obj.getJSONObject("data");


                                // A missing blackList key unboxes null and throws; the catch below
                                // keeps the previous value in that case.
                                blackList = data.getInteger("blackList");
                            }

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                });


        }catch (Exception e){}
    }


    /**
     * Looks up views in two places: tv_1, tv_2, rl_1 and rl_2 belong to the dc_pay dialog's
     * layout, and the rest belong to the activity layout.
     */
    void initlayout() {

        // Built once here; buttonClickListener only changes its texts and calls show, so all
        // purchases share one dialog.
        dc_pay = new Dialog_Custom(mContext, R.layout.dialog_pay_swich, 1);

        tv_2 = ((TextView) dc_pay.getCustomView().findViewById(R.id.tv_2));
        tv_2.setText("充值");
        tv_1 = ((TextView) dc_pay.getCustomView().findViewById(R.id.tv_1));
        rl_1 = ((RelativeLayout) dc_pay.getCustomView().findViewById(R.id.rl_1));

        rl_2 = ((RelativeLayout) dc_pay.getCustomView().findViewById(R.id.rl_2));

        dc_pay.getCustomView().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dc_pay.cancel();
            }
        });


        // WeChat row: orders the item in prices_id and closes the chooser at once; the payment
        // continues in xiadan's callback.
        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                xiadan(prices_id);
                dc_pay.cancel();

            }
        });

        // Alipay row: same flow through xiadan_allipay.
        rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                xiadan_allipay(prices_id);
                dc_pay.cancel();

            }
        });


        rl_1_month = (LinearLayout) findViewById(R.id.rl_1_month);
        rl_2_month = (LinearLayout) findViewById(R.id.rl_2_month);

        tv_big_1 = (TextView) findViewById(R.id.tv_big_1);
        tv_big_2 = (TextView) findViewById(R.id.tv_big_2);
        tv_big_3 = (TextView) findViewById(R.id.tv_big_3);
        tv_big_4 = (TextView) findViewById(R.id.tv_big_4);

        tv_big_down_1 = (TextView) findViewById(R.id.tv_big_down_1);
        tv_big_down_2 = (TextView) findViewById(R.id.tv_big_down_2);
        tv_big_down_3 = (TextView) findViewById(R.id.tv_big_down_3);
        tv_big_down_4 = (TextView) findViewById(R.id.tv_big_down_4);

        ll_1 = (RelativeLayout) findViewById(R.id.ll_1);
        tv_1_1 = (TextView) findViewById(R.id.tv_1_1);
        tv_1_2 = (TextView) findViewById(R.id.tv_1_2);
        tv_1_3 = (TextView) findViewById(R.id.tv_1_3);

        ll_2 = (RelativeLayout) findViewById(R.id.ll_2);
        tv_2_1 = (TextView) findViewById(R.id.tv_2_1);
        tv_2_2 = (TextView) findViewById(R.id.tv_2_2);
        tv_2_3 = (TextView) findViewById(R.id.tv_2_3);

        ll_3 = (RelativeLayout) findViewById(R.id.ll_3);
        tv_3_1 = (TextView) findViewById(R.id.tv_3_1);
        tv_3_2 = (TextView) findViewById(R.id.tv_3_2);
        tv_3_3 = (TextView) findViewById(R.id.tv_3_3);

        ll_4 = (RelativeLayout) findViewById(R.id.ll_4);
        tv_4_1 = (TextView) findViewById(R.id.tv_4_1);
        tv_4_2 = (TextView) findViewById(R.id.tv_4_2);
        tv_4_3 = (TextView) findViewById(R.id.tv_4_3);

        ll_5 = (RelativeLayout) findViewById(R.id.ll_5);
        tv_5_1 = (TextView) findViewById(R.id.tv_5_1);
        tv_5_2 = (TextView) findViewById(R.id.tv_5_2);
        tv_5_3 = (TextView) findViewById(R.id.tv_5_3);

        ll_6 = (RelativeLayout) findViewById(R.id.ll_6);
        tv_6_1 = (TextView) findViewById(R.id.tv_6_1);
        tv_6_2 = (TextView) findViewById(R.id.tv_6_2);
        tv_6_3 = (TextView) findViewById(R.id.tv_6_3);

        iv_first_1 = (ImageView) findViewById(R.id.iv_first_1);
        iv_first_2 = (ImageView) findViewById(R.id.iv_first_2);
        iv_first_3 = (ImageView) findViewById(R.id.iv_first_3);
        iv_first_4 = (ImageView) findViewById(R.id.iv_first_4);
        iv_first_5 = (ImageView) findViewById(R.id.iv_first_5);
        iv_first_6 = (ImageView) findViewById(R.id.iv_first_6);

        // Only the price labels are clickable; all eight share buttonClickListener, which tells
        // them apart by view id.
        tv_1_2.setOnClickListener(buttonClickListener);
        tv_2_2.setOnClickListener(buttonClickListener);
        tv_3_2.setOnClickListener(buttonClickListener);
        tv_4_2.setOnClickListener(buttonClickListener);
        tv_5_2.setOnClickListener(buttonClickListener);
        tv_6_2.setOnClickListener(buttonClickListener);
        tv_big_4.setOnClickListener(buttonClickListener);
        tv_big_down_4.setOnClickListener(buttonClickListener);



        // btnBack is not declared in this class, so it comes from TActivity; the null check allows
        // a layout without ib_left.
        btnBack = (ImageButton) findViewById(R.id.ib_left);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

    }

    /**
     * Shows the card rows by list size: one card shows only the upper row, two show both, an empty
     * list hides both, and with three or more the visibility is left as it was while the first two
     * cards are still filled.
     */
    void loaddata_month() {

        if (prices_month.size() > 0) {
            if (prices_month.size() == 1) {
                rl_1_month.setVisibility(View.VISIBLE);
                rl_2_month.setVisibility(View.GONE);
            }
            if (prices_month.size() == 2) {
                rl_1_month.setVisibility(View.VISIBLE);
                rl_2_month.setVisibility(View.VISIBLE);
            }
            if (prices_month.size() >= 1) {
                // Each card has three states. A non-empty expire_discount shows the price and
                // marks the card buyable with the discounted title. Otherwise days > 0 shows the
                // remaining days and blocks buying. Otherwise it shows the price and is buyable
                // with the plain title.
                if (!StringUtils.isEmpty(prices_month.get(0).getExpire_discount())) {
                    tv_big_1.setText(prices_month.get(0).getGold() + "+" + prices_month.get(0).getGiftGold() + "水晶");
                    tv_big_2.setText("包含" + prices_month.get(0).getGold() + "水晶和" + prices_month.get(0).getPresent_days() + "天每日" + prices_month.get(0).getEveryday_present_gold() + "水晶福利");
                    tv_big_4.setText("售 ¥" + prices_month.get(0).getPrice());
                    tv_big_3.setText("" + prices_month.get(0).getDiscount());
                    is_yueka_xf = true;
                    is_yueka_ff = true;
                } else {
                    // Example: days 12 and no expire_discount: tv_big_4 shows the remaining 12
                    // days, is_yueka_ff becomes false, and a tap shows the already-bought toast.
                    if (prices_month.get(0).getDays() > 0) {
                        tv_big_1.setText(prices_month.get(0).getGold() + "+" + prices_month.get(0).getGiftGold() + "水晶");
                        tv_big_2.setText("包含" + prices_month.get(0).getGold() + "水晶和" + prices_month.get(0).getPresent_days() + "天每日" + prices_month.get(0).getEveryday_present_gold() + "水晶福利");
                        tv_big_4.setText("剩余 " + prices_month.get(0).getDays() + "天");
                        tv_big_3.setText("" + prices_month.get(0).getDiscount());
                        is_yueka_ff = false;
                        is_yueka_xf = false;
                    } else {
                        is_yueka_ff = true;
                        is_yueka_xf = false;
                        tv_big_1.setText(prices_month.get(0).getGold() + "+" + prices_month.get(0).getGiftGold() + "水晶");
                        tv_big_2.setText("包含" + prices_month.get(0).getGold() + "水晶和" + prices_month.get(0).getPresent_days() + "天每日" + prices_month.get(0).getEveryday_present_gold() + "水晶福利");
                        tv_big_3.setText("" + prices_month.get(0).getDiscount());
                        tv_big_4.setText("售 ¥" + prices_month.get(0).getPrice());
                    }
                }


            }
            // Same three-state rule for the second card, writing the tv_big_down_ views and the
            // super flags.
            if (prices_month.size() >= 2) {
                if (!StringUtils.isEmpty(prices_month.get(1).getExpire_discount())) {
                    tv_big_down_1.setText(prices_month.get(1).getGold() + "+" + prices_month.get(1).getGiftGold() + "水晶");
                    tv_big_down_2.setText("包含" + prices_month.get(1).getGold() + "水晶和" + prices_month.get(1).getPresent_days() + "天每日" + prices_month.get(1).getEveryday_present_gold() + "水晶福利");
                    tv_big_down_4.setText("售 ¥" + prices_month.get(1).getPrice());
                    tv_big_down_3.setText("" + prices_month.get(1).getDiscount());
                    is_yueka_super_ff = true;
                    is_yueka_super_xf = true;
                } else {
                    if (prices_month.size() > 1) {
                        if (prices_month.get(1).getDays() > 0) {
                            tv_big_down_1.setText(prices_month.get(1).getGold() + "+" + prices_month.get(1).getGiftGold() + "水晶");
                            tv_big_down_2.setText("包含" + prices_month.get(1).getGold() + "水晶和" + prices_month.get(1).getPresent_days() + "天每日" + prices_month.get(1).getEveryday_present_gold() + "水晶福利");
                            tv_big_down_4.setText("剩余 " + prices_month.get(1).getDays() + "天");
                            tv_big_down_3.setText("" + prices_month.get(1).getDiscount());
                            is_yueka_super_ff = false;
                            is_yueka_super_xf = false;
                        } else {
                            is_yueka_super_ff = true;
                            is_yueka_super_xf = false;
                            tv_big_down_1.setText(prices_month.get(1).getGold() + "+" + prices_month.get(1).getGiftGold() + "水晶");
                            tv_big_down_2.setText("包含" + prices_month.get(1).getGold() + "水晶和" + prices_month.get(1).getPresent_days() + "天每日" + prices_month.get(1).getEveryday_present_gold() + "水晶福利");
                            tv_big_down_3.setText("" + prices_month.get(1).getDiscount());
                            tv_big_down_4.setText("售 ¥" + prices_month.get(1).getPrice());
                        }
                    }
                }

            }
        } else {
            // With no cards both rows are hidden; the flags keep their old values, but the click
            // cases check the list size before reading them.
            rl_1_month.setVisibility(View.GONE);
            rl_2_month.setVisibility(View.GONE);
        }


    }

    /**
     * Fills rows 1 to 6 from prices through getindex; rows past the list length are left
     * untouched, so a shorter reload does not hide rows that an earlier load made visible.
     */
    void loaddata() {

        if (prices.size() > 0) {

            if (getindex(0) != null) {
                Price p = getindex(0);
                // The first-pay badge is hidden only when getFirst_pay() is exactly 0; any other
                // value shows it.
                if (p.getFirst_pay() == 0) {
                    iv_first_1.setVisibility(View.GONE);
                } else {
                    iv_first_1.setVisibility(View.VISIBLE);
                }
                ll_1.setVisibility(View.VISIBLE);
                tv_1_1.setText(p.getGold() + "水晶");
                tv_1_2.setText("售 ¥" + p.getPrice());
                tv_1_3.setText("" + p.getDiscount());

            }


            if (getindex(1) != null) {
                Price p = getindex(1);
                if (p.getFirst_pay() == 0) {
                    iv_first_2.setVisibility(View.GONE);
                } else {
                    iv_first_2.setVisibility(View.VISIBLE);
                }
                ll_2.setVisibility(View.VISIBLE);
                tv_2_1.setText(p.getGold() + "水晶");
                tv_2_2.setText("售 ¥" + p.getPrice());
                tv_2_3.setText("" + p.getDiscount());
            }

            if (getindex(2) != null) {
                Price p = getindex(2);
                if (p.getFirst_pay() == 0) {
                    iv_first_3.setVisibility(View.GONE);
                } else {
                    iv_first_3.setVisibility(View.VISIBLE);
                }
                ll_3.setVisibility(View.VISIBLE);
                tv_3_1.setText(p.getGold() + "水晶");
                tv_3_2.setText("售 ¥" + p.getPrice());
                tv_3_3.setText("" + p.getDiscount());
            }

            if (getindex(3) != null) {
                Price p = getindex(3);
                if (p.getFirst_pay() == 0) {
                    iv_first_4.setVisibility(View.GONE);
                } else {
                    iv_first_4.setVisibility(View.VISIBLE);
                }
                ll_4.setVisibility(View.VISIBLE);
                tv_4_1.setText(p.getGold() + "水晶");
                tv_4_2.setText("售 ¥" + p.getPrice());
                tv_4_3.setText("" + p.getDiscount());
            }

            if (getindex(4) != null) {
                Price p = getindex(4);
                if (p.getFirst_pay() == 0) {
                    iv_first_5.setVisibility(View.GONE);
                } else {
                    iv_first_5.setVisibility(View.VISIBLE);
                }
                ll_5.setVisibility(View.VISIBLE);
                tv_5_1.setText(p.getGold() + "水晶");
                tv_5_2.setText("售 ¥" + p.getPrice());
                tv_5_3.setText("" + p.getDiscount());
            }

            if (getindex(5) != null) {
                Price p = getindex(5);
                if (p.getFirst_pay() == 0) {
                    iv_first_6.setVisibility(View.GONE);
                } else {
                    iv_first_6.setVisibility(View.VISIBLE);
                }
                ll_6.setVisibility(View.VISIBLE);
                tv_6_1.setText(p.getGold() + "水晶");
                tv_6_2.setText("售 ¥" + p.getPrice());
                tv_6_3.setText("" + p.getDiscount());
            }
        }
    }

    /**
     * Bounds-checked read used by loaddata: returns null when i is at or past the list size
     * instead of throwing; negative i is not checked.
     */
    Price getindex(int i) {

        if (i < prices.size()) {
            return prices.get(i);
        } else {
            return null;
        }
    }

    /**
     * 获取产品列表
     */
    public void getProductList() {
        String token = UserApi.getAccessToken(this.getApplicationContext());

        // GET with token, version and app; on code 0 it reads data.productList and
        // data.monthlyCardList, and any other code shows the server's info text as a toast.
        String url = getString(R.string.baseUrl) + "product/getProductList";
        OkHttpUtils
                .get()
                .url(url)
                .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                .addParams("version", Utils.getLocalAppVersion(mContext) + "")
                .addParams("app", getString(R.string.app_type))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (NetStateUtils.getAPNType(mContext) == 0) {
                            ToastManager.showToast(mContext, "网络连接不可用");
                        } else {
                            ToastManager.showToast(mContext, "服务器连接异常");
                        }
                    }

                    @Override
                    public void onResponse(String result) {

                        // Parsing happens before anything is cleared, so a reply that fails to
                        // convert leaves the previous lists and rows in place.
                        JSONObject obj = JSONObject.parseObject(result);
                        int code = obj.getInteger("code");
                        String info = obj.getString("info");
                        if (code == 0) {

                            JSONArray productList = obj.getJSONObject("data").getJSONArray("productList");
                            JSONArray monthlyCardList = obj.getJSONObject("data").getJSONArray("monthlyCardList");

                            ArrayList<Price_month> newPricesMonth = gson.fromJson(monthlyCardList.toJSONString(), new TypeToken<ArrayList<Price_month>>() {
                            }.getType());


                            ArrayList<Price> newPrices = gson.fromJson(productList.toJSONString(), new TypeToken<ArrayList<Price>>() {
                            }.getType());

                            // Clears and refills the existing lists instead of replacing them, so
                            // every reader of prices and prices_month sees the new data; both
                            // render calls run after both lists are filled.
                            if (prices != null) {
                                prices.clear();
                            }
                            if (prices_month != null) {
                                prices_month.clear();
                            }
                            prices.addAll(newPrices);
                            prices_month.addAll(newPricesMonth);
                            loaddata();
                            loaddata_month();
                        } else {
                            Toast.makeText(DemoCache.getContext(), info, Toast.LENGTH_SHORT).show();
                        }

            }
        });
    }

    /**
     * Handles all purchase taps. A blacklisted user gets the blacklist dialog and nothing else;
     * otherwise each case stores the item's id, gold, is_double and month texts, writes the
     * chooser's title and price, then shows dc_pay.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (blackList == 1) {

                dc = new Dialog_Custom(mContext, R.layout.dialog_blacklist, 1);
                dc.getCustomView().findViewById(R.id.b_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing the blacklist dialog also finishes this activity.
                        dc.cancel();
                        finish();
                    }
                });
                dc.show();
                return;
            }



            // The fields set here are what yz_orderNo later reads, so they must describe the item
            // the user actually pays for; a new tap overwrites them.
            switch (v.getId()) {
                case R.id.tv_big_4:
                    // First card: nothing happens without a card; when is_yueka_ff is false only
                    // the toast is shown. month_super_ts is cleared so the success dialog treats
                    // this as the first card.
                    if (prices_month.size() > 0) {
                        if (is_yueka_ff) {
                            if (is_yueka_xf) {
                                tv_2.setText("购买月卡(8折优惠)");
                            } else {
                                tv_2.setText("购买月卡");
                            }

                            tv_1.setText("¥ " + prices_month.get(0).getPrice());
                            prices_id = prices_month.get(0).getId();
                            gold = prices_month.get(0).getGold() + "";
                            is_double = false;
                            month_super_ts = "";
                            // Card text built from getGiftGold and getEveryday_present_gold;
                            // yz_orderNo shows it on the dialog's tv_3.
                            month_ts = prices_month.get(0).getGiftGold() + "水晶分30天返还，每天登录领取" + prices_month.get(0).getEveryday_present_gold() + "水晶";
                            dc_pay.show();
                        } else {
                            ToastManager.showToast(mContext, "已购买过月卡");
                        }
                    }
                    break;
                case R.id.tv_big_down_4:
                    // The second card needs at least two cards; month_ts is cleared so yz_orderNo
                    // picks the super-card branch.
                    if (prices_month.size() > 1) {
                        if (is_yueka_super_ff) {

                            if (is_yueka_super_xf) {
                                tv_2.setText("购买超级月卡(8折优惠)");
                            } else {
                                tv_2.setText("购买超级月卡");
                            }
                            tv_1.setText("¥ " + prices_month.get(1).getPrice());
                            prices_id = prices_month.get(1).getId();
                            gold = prices_month.get(1).getGold() + "";
                            is_double = false;
                            month_ts = "";
                            month_super_ts = prices_month.get(1).getGiftGold() + "水晶分30天返还，每天登录领取" + prices_month.get(1).getEveryday_present_gold() + "水晶";
                            dc_pay.show();
                        } else {
                            ToastManager.showToast(mContext, "已购买过超级月卡");
                        }
                    }
                    break;

                // Crystal package rows: both month texts are cleared so yz_orderNo shows the plain
                // dialog. Example: gold 60 with first_pay 1 gives is_double true and a title
                // showing 120; gold must then be an integer string or parseInt throws.
                case R.id.tv_1_2:
                    if (prices.size() > 0) {
                        prices_id = prices.get(0).getId();
                        gold = prices.get(0).getGold() + "";
                        if (prices.get(0).getFirst_pay() == 1) {
                            is_double = true;
                        } else {
                            is_double = false;
                        }
                        month_ts = "";
                        month_super_ts = "";
                        prices.get(0).getPrice();
                        if (is_double) {
                            tv_2.setText("购买" + (Integer.parseInt(gold) * 2) + "水晶(首充翻倍)");
                        } else {
                            tv_2.setText("购买" + gold + "水晶");
                        }
                        tv_1.setText("¥ " + prices.get(0).getPrice());
                        dc_pay.show();
                    }
                    break;

                case R.id.tv_2_2:
                    // Rows 2 to 6 repeat the row 1 logic with their own index, each guarded by
                    // size > index.
                    if (prices.size() > 1) {
                        tv_1.setText("¥ " + prices.get(1).getPrice());
                        prices_id = prices.get(1).getId();
                        gold = prices.get(1).getGold() + "";
                        if (prices.get(1).getFirst_pay() == 1) {
                            is_double = true;
                        } else {
                            is_double = false;
                        }
                        month_ts = "";
                        month_super_ts = "";
                        if (is_double) {
                            tv_2.setText("购买" + (Integer.parseInt(gold) * 2) + "水晶(首充翻倍)");
                        } else {
                            tv_2.setText("购买" + gold + "水晶");
                        }
                        dc_pay.show();
                    }
                    break;

                case R.id.tv_3_2:
                    if (prices.size() > 2) {
                        tv_1.setText("¥ " + prices.get(2).getPrice());
                        prices_id = prices.get(2).getId();
                        gold = prices.get(2).getGold() + "";
                        if (prices.get(2).getFirst_pay() == 1) {
                            is_double = true;
                        } else {
                            is_double = false;
                        }
                        if (is_double) {
                            tv_2.setText("购买" + (Integer.parseInt(gold) * 2) + "水晶(首充翻倍)");
                        } else {
                            tv_2.setText("购买" + gold + "水晶");
                        }
                        month_ts = "";
                        month_super_ts = "";
                        dc_pay.show();
                    }
                    break;
                case R.id.tv_4_2:
                    if (prices.size() > 3) {
                        tv_1.setText("¥ " + prices.get(3).getPrice());

                        prices_id = prices.get(3).getId();
                        gold = prices.get(3).getGold() + "";
                        if (prices.get(3).getFirst_pay() == 1) {
                            is_double = true;
                        } else {
                            is_double = false;
                        }
                        if (is_double) {
                            tv_2.setText("购买" + (Integer.parseInt(gold) * 2) + "水晶(首充翻倍)");
                        } else {
                            tv_2.setText("购买" + gold + "水晶");
                        }
                        month_ts = "";
                        month_super_ts = "";
                        dc_pay.show();
                    }

                    break;
                case R.id.tv_5_2:
                    if (prices.size() > 4) {
                        tv_1.setText("¥ " + prices.get(4).getPrice());
                        prices_id = prices.get(4).getId();
                        gold = prices.get(4).getGold() + "";
                        if (prices.get(4).getFirst_pay() == 1) {
                            is_double = true;
                        } else {
                            is_double = false;
                        }
                        if (is_double) {
                            tv_2.setText("购买" + (Integer.parseInt(gold) * 2) + "水晶(首充翻倍)");
                        } else {
                            tv_2.setText("购买" + gold + "水晶");
                        }
                        month_ts = "";
                        month_super_ts = "";
                        dc_pay.show();
                    }

                    break;
                case R.id.tv_6_2:
                    if (prices.size() > 5) {
                        tv_1.setText("¥ " + prices.get(5).getPrice());
                        prices_id = prices.get(5).getId();
                        gold = prices.get(5).getGold() + "";
                        if (prices.get(5).getFirst_pay() == 1) {
                            is_double = true;
                        } else {
                            is_double = false;
                        }
                        if (is_double) {
                            tv_2.setText("购买" + (Integer.parseInt(gold) * 2) + "水晶(首充翻倍)");
                        } else {
                            tv_2.setText("购买" + gold + "水晶");
                        }
                        month_ts = "";
                        month_super_ts = "";
                        dc_pay.show();
                    }

                    break;
            }
        }
    };


    /**
     * A Handler created during field setup is bound to the main thread's looper, so results posted
     * from the Alipay thread are handled where views can be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    payResult.getResultStatus();
                    // Whatever status the SDK reports, the order is confirmed by asking the server
                    // through yz_orderNo, which needs MyApplication.orderNo from xiadan_allipay.
                    yz_orderNo();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Asks the server for an Alipay order and runs PayTask with the returned payInfo, storing
     * orderNo for the later state check.
     */
    private void xiadan_allipay(final long id) {

        final Map<String, String> param = new HashMap<>();
        param.put("token", UserApi.getAccessToken(getApplicationContext()));
        param.put("id", id + "");
        param.put("version", Utils.getLocalAppVersion(mContext) + "");
        param.put("app", "" + getString(R.string.app_type));
        // POST gold/alipayUnifiedorder with token, item id, version and app; the reply body comes
        // back to the callback as one string.
        AsynNetUtils.post(getString(R.string.baseUrl) + "gold/alipayUnifiedorder", param, new AsynNetUtils.Callback() {
            @Override
            public void onResponse(final String response) {
                LogUtil.i(TAG, response);
                JSONObject obj = JSONObject.parseObject(response);
                try {
                    int c = obj.getInteger("code");
                    String info = obj.getString("info");

                    final String payInfo;
                    JSONObject data = null;
                    // When code is not 0 a toast shows and data stays null, so reading payInfo
                    // below throws and the catch absorbs it; no payment starts.
                    if (c == 0) {
                        data = obj.getJSONObject("data");
                    }else{
                        Toast.makeText(DemoCache.getContext(), info, Toast.LENGTH_SHORT).show();
                    }

                    payInfo = data.getString("payInfo");
                     MyApplication.orderNo = data.getString("orderNo");
                    // payV2 waits for the user to finish in the Alipay flow, so it runs off the
                    // main thread; its result map is posted to mHandler with SDK_PAY_FLAG, and the
                    // true argument asks the SDK to show its loading view.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            try {
                                PayTask alipay = new PayTask(ProductListActivity.this);
                                Map<String, String> result = alipay.payV2(payInfo, true);
                                Log.i("msp", result.toString());

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * 下单
     */
    private void xiadan(long id) {
        // Order request for WeChat Pay; purpose is sent as the fixed string 0 and the other
        // parameters match the Alipay request.
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", UserApi.getAccessToken(getApplicationContext()));
        param.put("id", id + "");
        param.put("purpose", "0");
        param.put("version", Utils.getLocalAppVersion(mContext) + "");
        param.put("app", getString(R.string.app_type));
        // POST gold/unifiedorder; on code 0 the order number is stored at once, before the WeChat
        // request is built.
        AsynNetUtils.post(getString(R.string.baseUrl) + "gold/unifiedorder", param, new AsynNetUtils.Callback() {
            @Override
            public void onResponse(final String response) {
                LogUtil.i(TAG, response);
                JSONObject obj = JSONObject.parseObject(response);
                try {
                    int c = obj.getInteger("code");
                    String info = obj.getString("info");

                    JSONObject data = null;
                    if (c == 0) {
                        data = obj.getJSONObject("data");
                        MyApplication.orderNo = data.getString("orderNo");
                    } else {
                        Toast.makeText(DemoCache.getContext(), info, Toast.LENGTH_SHORT).show();
                    }

                    // A PayReq is built only when the API exists and the server returned data; its
                    // fields come from the reply's keys, and appId is the same resource id used to
                    // register the API in onCreate.
                    if (mWxApi != null && data != null) {
                        PayReq req = new PayReq();
                        req.appId = getString(R.string.LOGIN_WEIXIN_APP_ID);
                        req.partnerId = data.getString("partnerid");
                        req.prepayId = data.getString("prepayid");
                        req.nonceStr = data.getString("noncestr");
                        req.timeStamp = data.getString("timestamp");
                        req.packageValue = data.getString("package");
                        req.sign = data.getString("sign");

                        // sendReq's boolean only says whether the request was handed off and is
                        // just logged; this method does not check the payment result.
                        boolean sent = mWxApi.sendReq(req);
                        MyApplication.paychongzhi = 0;
                         MyApplication.orderNo = data.getString("orderNo");
                        LogUtil.i(TAG, "发起微信支付申请" + sent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
