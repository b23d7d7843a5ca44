/*
 * Shows a screen of exchange entries whose list header carries two currency balances and a
 * treasure-chest countdown, and lets the user redeem either currency or open the chest through
 * server calls. getExchangelist fetches everything on each resume and pull-to-refresh: it fills
 * the list, the header counters, the rate fields bluefruit and blueleave, and the confirm dialogs'
 * texts, and it restarts the countdown from the server's remaining seconds. Redeeming runs from a
 * header icon through an info dialog and a confirm dialog into changeLmglmy, and opening the chest
 * goes through openBaiX. Both reload the list on success, so the server stays the source of every
 * balance shown. The handler, runnable and time fields form one countdown that several callers
 * stop before reloading.
 */
package com.cymelin.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymelin.R;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.CTLog;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.adapter.LmglmyAdapter;
import com.cymelin.im.adapter.MyBaseAdapter;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.BlueFruit;
import com.cymelin.im.entity.Lmglmy_exchange;
import com.cymelin.im.view.Dialog_Custom;
import com.cymelin.im.view.PullRefreshListView;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

/**
 * The two redeem flows have the same shape. An info dialog's rl_1 leads to a confirm dialog, whose
 * rl_1 calls changeLmglmy with the matching rate object. Only the layouts and the rate object
 * passed differ.
 */
public class LmglmyActivity extends TActivity{

    private static final String TAG = "DjjActivity";
    /**
     * fastjson parses each response envelope, and nested parts are turned back into JSON strings
     * and handed to this Gson for mapping into entity classes.
     */
    private Gson gson = new Gson();
    View headview;
    ImageView iv_1,iv_2,iv_3,iv_4,iv_bx;
    TextView tv_open,tv_bx,tv_1,tv_2,tv_time;
    PullRefreshListView listview;
    LmglmyAdapter adapter;
    int mpage = 1;
    /**
     * The adapter is built on this list instance, and list responses refill it in place with clear
     * and addAll before notifyDataSetChanged.
     */
    private ArrayList<Lmglmy_exchange> lmglist = new ArrayList<>();
    /**
     * All five dialogs are created once in inidialog and reused for the life of the activity.
     * Their texts are rewritten by every successful list response.
     */
    Dialog_Custom dialog_bx_hd,dialog_lmg,dialog_lmg_dh,dialog_lmy,dialog_lmy_dh;
    Button dialog_bx_hd_b_1,dialog_lmg_dh_b_1,dialog_lmy_dh_b_1;
    ImageView dialog_bx_hd_iv_1,dialog_lmg_iv_1,dialog_lmy_iv_1;
    TextView dialog_bx_hd_tv_1,dialog_lmg_dh_tv_1,dialog_lmg_dh_tv_2,dialog_lmg_dh_tv_3,dialog_lmy_dh_tv_1
            ,dialog_lmy_dh_tv_2,dialog_lmy_dh_tv_3;
    RelativeLayout dialog_lmg_rl_1,dialog_lmg_dh_rl_1,dialog_lmy_rl_1,dialog_lmy_dh_rl_1;
    /**
     * Rate objects parsed from data.blueFruit and data.blueLeave. Each successful list response
     * replaces them, so a confirm always sends the id from the latest response.
     */
    BlueFruit bluefruit,blueleave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lmglmy);

        // initlayout wires header clicks that show dialogs created afterwards by inidialog. This
        // order works because the dialog fields are read only when a click happens, which is after
        // onCreate has returned.
        initlayout();
        inidialog();

        // From KitKat on, the root view with id main is padded by the status bar height so its
        // content starts below the bar. This is skipped when the reported height is zero or less.
        if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
            int statusBarH = Utils.getStatusBarHeight_v2(getResources());
            if (statusBarH > 0) {
                findView(R.id.main).setPadding(0, statusBarH, 0, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the chest countdown, which would otherwise keep reposting itself.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * The list is fetched on every resume, including the first one right after onCreate. Any
     * pending tick is dropped first, so a stale countdown stops while the request is in flight.
     * The response then restarts it from the server's value.
     */
    @Override
    protected void onResume() {
        if(handler!=null){
            handler.removeCallbacks(runnable);
        }
        getExchangelist();
        super.onResume();
    }

    /**
     * Each dialog inflates its own layout, and its views are looked up inside its own custom view.
     * That is why the repeated ids iv_1, tv_1, b_1 and rl_1 in different layouts don't clash.
     */
    private void inidialog() {
        dialog_bx_hd = new Dialog_Custom(mContext, R.layout.dialog_bx_hd, 1);
        dialog_bx_hd_iv_1 = (ImageView) dialog_bx_hd.getCustomView().findViewById(R.id.iv_1);
        dialog_bx_hd_tv_1 = (TextView) dialog_bx_hd.getCustomView().findViewById(R.id.tv_1);
        dialog_bx_hd_b_1 = (Button) dialog_bx_hd.getCustomView().findViewById(R.id.b_1);
        dialog_bx_hd_b_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_bx_hd.cancel();
            }
        });

        // Info dialog for the first kind: iv_1 only closes it, while rl_1 closes it and moves on
        // to the matching confirm dialog.
        dialog_lmg = new Dialog_Custom(mContext, R.layout.dialog_lmg, 1);
        dialog_lmg_rl_1 = (RelativeLayout) dialog_lmg.getCustomView().findViewById(R.id.rl_1);
        dialog_lmg_iv_1 = (ImageView) dialog_lmg.getCustomView().findViewById(R.id.iv_1);
        dialog_lmg_iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_lmg.cancel();
            }
        });
        dialog_lmg_rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_lmg.cancel();
                dialog_lmg_dh.show();
            }
        });

        dialog_lmy = new Dialog_Custom(mContext, R.layout.dialog_lmy, 1);
        dialog_lmy_rl_1 = (RelativeLayout) dialog_lmy.getCustomView().findViewById(R.id.rl_1);
        dialog_lmy_iv_1 = (ImageView) dialog_lmy.getCustomView().findViewById(R.id.iv_1);
        dialog_lmy_iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_lmy.cancel();
            }
        });
        dialog_lmy_rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_lmy.cancel();
                dialog_lmy_dh.show();
            }
        });

        // Confirm dialog for the first kind. tv_1 to tv_3 are filled by getExchangelist with
        // currency, myCurrency and gold, b_1 only closes, and rl_1 sends the redemption.
        dialog_lmg_dh = new Dialog_Custom(mContext, R.layout.dialog_lmg_dh, 1);
        dialog_lmg_dh_tv_1 = (TextView) dialog_lmg_dh.getCustomView().findViewById(R.id.tv_1);
        dialog_lmg_dh_tv_2 = (TextView) dialog_lmg_dh.getCustomView().findViewById(R.id.tv_2);
        dialog_lmg_dh_tv_3 = (TextView) dialog_lmg_dh.getCustomView().findViewById(R.id.tv_3);
        dialog_lmg_dh_b_1 = (Button) dialog_lmg_dh.getCustomView().findViewById(R.id.b_1);
        dialog_lmg_dh_rl_1 = (RelativeLayout) dialog_lmg_dh.getCustomView().findViewById(R.id.rl_1);
        dialog_lmg_dh_b_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_lmg_dh.cancel();
            }
        });
        dialog_lmg_dh_rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_lmg_dh.cancel();
                // keep 0 marks the first attempt. A 4014 answer from the server leads to a prompt
                // that resends with keep 1.
                changeLmglmy(bluefruit,0);
            }
        });

        // Confirm dialog for the second kind, with the same ids and filling as the first. Its rl_1
        // sends blueleave instead of bluefruit.
        dialog_lmy_dh = new Dialog_Custom(mContext, R.layout.dialog_lmy_dh, 1);
        dialog_lmy_dh_tv_1 = (TextView) dialog_lmy_dh.getCustomView().findViewById(R.id.tv_1);
        dialog_lmy_dh_tv_2 = (TextView) dialog_lmy_dh.getCustomView().findViewById(R.id.tv_2);
        dialog_lmy_dh_tv_3 = (TextView) dialog_lmy_dh.getCustomView().findViewById(R.id.tv_3);
        dialog_lmy_dh_b_1 = (Button) dialog_lmy_dh.getCustomView().findViewById(R.id.b_1);
        dialog_lmy_dh_rl_1 = (RelativeLayout) dialog_lmy_dh.getCustomView().findViewById(R.id.rl_1);
        dialog_lmy_dh_b_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_lmy_dh.cancel();
            }
        });
        dialog_lmy_dh_rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_lmy_dh.cancel();
                changeLmglmy(blueleave,0);
            }
        });
    }

    private void initlayout() {
        // The header is inflated without a parent and then added as the list's header view, so it
        // scrolls together with the entries.
        headview = LayoutInflater.from(this).inflate(R.layout.headview_lmglmy, null);
        iv_1 = (ImageView) headview.findViewById(R.id.iv_1);
        iv_bx = (ImageView) headview.findViewById(R.id.iv_bx);
        iv_2 = (ImageView) headview.findViewById(R.id.iv_2);
        iv_3 = (ImageView) headview.findViewById(R.id.iv_3);
        iv_4 = (ImageView) headview.findViewById(R.id.iv_4);
        tv_1 = (TextView) headview.findViewById(R.id.tv_1);
        tv_2 = (TextView) headview.findViewById(R.id.tv_2);
        tv_bx = (TextView) headview.findViewById(R.id.tv_bx);
        tv_time = (TextView) headview.findViewById(R.id.tv_time);
        tv_open = (TextView) headview.findViewById(R.id.tv_open);

        listview = (PullRefreshListView) findViewById(R.id.listview);
        initListView();
        listview.addHeaderView(headview);

        // Guarded because findViewById returns null when the layout has no ib_left.
        btnBack = (ImageButton) findViewById(R.id.ib_left);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        // While a countdown runs, tv_open is disabled by the list response and by runnable. This
        // click therefore reaches openBaiX only when the chest is ready, or before the first
        // response has set its state.
        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBaiX();
            }
        });

        // iv_1 and iv_3 open the info dialogs. iv_2 and iv_4 skip straight to the confirm dialogs
        // of the same kinds.
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_lmg.show();
            }
        });

        iv_2.setOnClickListener(new View.OnClickListener() {//兑换蓝莓果
            @Override
            public void onClick(View v) {
                dialog_lmg_dh.show();
            }
        });

        iv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_lmy.show();
            }
        });

        iv_4.setOnClickListener(new View.OnClickListener() {//兑换蓝莓叶
            @Override
            public void onClick(View v) {
                dialog_lmy_dh.show();
            }
        });
    }

    /**
     * Attaches the adapter over lmglist and wires pull-to-refresh, the bottom-reached callback,
     * the per-entry button and the scroll-state flag.
     */
    private void initListView() {
        adapter = new LmglmyAdapter(mContext, lmglist);
        listview.setAdapter(adapter);



        // Pull-to-refresh resets mpage to 1, drops the pending tick and reloads the whole list.
        listview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mpage=1;
                if(handler!=null){
                    handler.removeCallbacks(runnable);
                }
                getExchangelist();
            }
        });

        listview.setGetMoreListener(new PullRefreshListView.OnGetMoreListener() {

            @Override
            public void onGetMore() {
            }
        });

        // Reaching the bottom puts the list into its get-more state. The get-more listener above
        // has an empty body, and each successful list response hides the get-more view again with
        // setGetMoreVisible(false).
        adapter.setOnPullToBottomListener(new MyBaseAdapter.OnPullToBottomListener() {

            @Override
            public void onPullToBottom() {

                listview.startGetMore();
            }
        });

        // A tap on an entry's button opens ChangeDollActivity with that entry as the extra
        // "lmglmy". putExtra with an object only compiles if Lmglmy_exchange is Serializable or
        // Parcelable.
        adapter.setOnButtonClickListener(new LmglmyAdapter.OnButtonClickListener() {

            @Override
            public void onbtnClick(Lmglmy_exchange lmglmy,int position) {
                Intent intent=new Intent();
                intent.setClass(mContext, ChangeDollActivity.class);
                intent.putExtra("lmglmy", lmglmy);
                startActivity(intent);
            }
        });
        listview.setDividerHeight(0);
        // The flag is true while the list is touch-scrolled or flung and false at rest, so the
        // adapter can tell a moving list from a resting one.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        adapter.setScorlling(false);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        adapter.setScorlling(true);

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                        adapter.setScorlling(true);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void getExchangelist() {
        String url = getString(R.string.baseUrl) + "blueEntry/getBlueEntry";
        OkHttpUtils.get().url(url)
                .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                .addParams("app", getString(R.string.app_type)).addParams("version",""+Utils.getLocalAppVersion(mContext))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // NetStateUtils type 0 gets the no-network toast. Otherwise the is_test
                        // string decides: "0" shows a generic server-error toast, and any other
                        // value shows the exception message.
                        if (NetStateUtils.getAPNType(mContext) == 0) {
                            ToastManager.showToast(mContext, "网络连接不可用");
                        } else {
                            if (getString(R.string.is_test).equals("0"))
                                ToastManager.showToast(mContext, "服务器连接异常");
                            else
                                ToastManager.showToast(mContext, "" + e.getMessage());
                        }
                        // Without this call the pull-to-refresh indicator would keep spinning
                        // after a failed request.
                        listview.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.i(TAG, response);

                        try {
                            // getInteger returns an Integer, so a response without "code" throws a
                            // NullPointerException on unboxing. The catch below handles it.
                            JSONObject obj = JSONObject.parseObject(response);
                            int code = obj.getInteger("code");
                            if (code == 0) {
                                obj.getJSONObject("data");
                                JSONArray js = obj.getJSONObject("data").getJSONArray("exchangeList");
                                js.toJSONString();
                                // The TypeToken keeps the element type, which erasure would lose,
                                // so Gson builds Lmglmy_exchange objects instead of generic maps.
                                ArrayList<Lmglmy_exchange> list = gson.fromJson(js.toJSONString(), new TypeToken<ArrayList<Lmglmy_exchange>>() {
                                }.getType());

                                if(obj.getJSONObject("data").containsKey("blueFruit"))
                                    tv_1.setText(""+obj.getJSONObject("data").getString("blueFruit"));

                                // bluefruit and blueleave stay null until the first successful
                                // list response. The exchange confirm buttons pass them to
                                // changeLmglmy, which reads their id and sends nothing while
                                // they are null.
                                bluefruit = gson.fromJson(obj.getJSONObject("data").getString("blueFruit"), new TypeToken<BlueFruit>() {
                                }.getType());
                                // If data has no blueLeave key, blueleave becomes null and the
                                // next line throws. The catch then logs it, and bluefruit keeps
                                // the value just parsed.
                                blueleave = gson.fromJson(obj.getJSONObject("data").getString("blueLeave"), new TypeToken<BlueFruit>() {
                                }.getType());
                                // The label with the cap lives in the info dialog's layout, so it
                                // is looked up there on each response.
                                TextView tv_lmy = (TextView)dialog_lmy.getCustomView().findViewById(R.id.tv_lmy);
                                tv_lmy.setText("蓝莓叶（上限 " + blueleave.getTop() + "）");
                                dialog_lmg_dh_tv_1.setText(""+bluefruit.getCurrency());
                                dialog_lmg_dh_tv_2.setText(""+bluefruit.getMyCurrency());
                                dialog_lmg_dh_tv_3.setText(""+bluefruit.getGold());

                                dialog_lmy_dh_tv_1.setText(""+blueleave.getCurrency());
                                // The second confirm dialog shows the balance together with the
                                // cap from the same rate object.
                                dialog_lmy_dh_tv_2.setText(blueleave.getMyCurrency()+"（上限 "+blueleave.getTop()+"）");
                                dialog_lmy_dh_tv_3.setText(""+blueleave.getGold());

                                tv_1.setText(""+bluefruit.getMyCurrency());
                                tv_2.setText(""+blueleave.getMyCurrency());
                                // "second" is the chest's remaining time in seconds. Zero or less
                                // switches the header to its ready state, and more starts the
                                // countdown. For example, with 3725 the label shows
                                // secondtotime(3725) and runnable then counts down by one each
                                // second until it reaches 0.
                                if(obj.getJSONObject("data").containsKey("second")){
                                    LmglmyActivity.this.time = obj.getJSONObject("data").getLong("second");

                                    if(LmglmyActivity.this.time<=0){
                                        tv_bx.setVisibility(View.VISIBLE);
                                        tv_open.setText("开宝箱");
                                        iv_bx.setImageResource(R.mipmap.baoxiang_light_new);
                                        tv_open.setEnabled(true);
                                    }
                                    else{
                                        iv_bx.setImageResource(R.mipmap.baoxiang_new);
                                        tv_open.setEnabled(false);
                                        tv_bx.setVisibility(View.GONE);

                                        tv_open.setText(""+StringUtils.secondtotime(LmglmyActivity.this.time));
                                        // Only one tick chain runs: a tick still pending, e.g. from
                                        // the answer to an earlier request, is dropped first.
                                        handler.removeCallbacks(runnable);
                                        handler.postDelayed(runnable,1000);

                                    }
                                }

                                // The list contents are replaced wholesale, because a reload
                                // always fetches the full set rather than appending a page.
                                if (list != null) {
                                    listview.setGetMoreVisible(false);
                                    lmglist.clear();
                                    lmglist.addAll(list);
                                }

                            } else if (code == 3001) {
                                listview.onRefreshComplete();
                                UserApi.logOff(mContext);
                                startActivity(new Intent(mContext,WelcomeActivity.class));
                            } else {
                                listview.onRefreshComplete();
                            }
                        }catch (Exception e){
                            listview.onRefreshComplete();
                            CTLog.writeCrashLogToFile("CRASH", e.getMessage(), e);
                        }

                        // These run after every branch, including the failing ones, so the refresh
                        // indicator stops once any response arrives.
                        adapter.notifyDataSetChanged();
                        listview.onRefreshComplete();
                    }
                });
    }

    /**
     * Sends id and keep for one rate object. A code 0 answer that carries "type" toasts the kind
     * redeemed and reloads. 4001 and unknown codes toast the server's info, 4014 asks before
     * resending with keep 1, and 3001 logs off.
     */
    private void changeLmglmy(final BlueFruit lmglmy,final int keep) {
        // No rates yet (no list response has succeeded): there is nothing to redeem.
        if (lmglmy == null) {
            return;
        }
        String url = getString(R.string.baseUrl) + "winning/redeemCurrency";
        OkHttpUtils.get().url(url)
                .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                .addParams("app", getString(R.string.app_type)).addParams("version",""+Utils.getLocalAppVersion(mContext))
                .addParams("id",""+lmglmy.getId()).addParams("keep",""+keep)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (NetStateUtils.getAPNType(mContext) == 0) {
                            ToastManager.showToast(mContext, "网络连接不可用");
                        } else {
                            if (getString(R.string.is_test).equals("0"))
                                ToastManager.showToast(mContext, "服务器连接异常");
                            else
                                ToastManager.showToast(mContext, "" + e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.i(TAG, response);

                        try {
                            JSONObject obj = JSONObject.parseObject(response);
                            int code = obj.getInteger("code");
                            // info is read before branching because both the 4001 branch and the
                            // fallback branch show it.
                            String info = obj.getString("info");
                            if (code == 0) {
                                obj.getJSONObject("data");

                                // A success without "type" gives no toast and no reload, so the
                                // shown balances stay as they were.
                                if (obj.getJSONObject("data").containsKey("type")) {

                                    int type = obj.getJSONObject("data").getInteger("type");

                                    if(type==0)
                                        ToastManager.showToast(mContext,"蓝莓果兑换成功");
                                    else if(type==1)
                                        ToastManager.showToast(mContext,"蓝莓叶兑换成功");

                                    // The pending tick is dropped before the reload because the
                                    // list response restarts the countdown.
                                    if(handler!=null){
                                        handler.removeCallbacks(runnable);
                                    }
                                    getExchangelist();
                                }

                            } else if(code == 4001){
                                ToastManager.showToast(mContext, info);
                            } else if(code == 4014){//超过上限时的处理
                                // A new dialog is built for each 4014 answer rather than reused.
                                // Its b_1 only closes it, and its rl_1 resends the blueleave
                                // redemption with keep set to 1.
                                final Dialog_Custom dc = new Dialog_Custom(mContext, R.layout.dialog_lmy_oversize, 1);
                                TextView tv_1 = (TextView) dc.getCustomView().findViewById(R.id.tv_1);

                                dc.getCustomView().findViewById(R.id.b_1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dc.cancel();
                                    }
                                });

                                dc.getCustomView().findViewById(R.id.rl_1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dc.cancel();
                                        changeLmglmy(blueleave,1);
                                    }
                                });

                                String text = "<font color = '#FFFFFF'>兑换的蓝莓叶已超过可获得的上限，超出部分</font><font color = '#5cc3e5'>将被扣除</font><font color = '#FFFFFF'>。是否继续兑换？</font>";
                                // Html.fromHtml turns the font tags into coloured spans. That lets
                                // one TextView show the warning in two colours.
                                tv_1.setText(Html.fromHtml(text));

                                dc.show();
                            }else if(code == 3001){
                                UserApi.logOff(mContext);
                                startActivity(new Intent(mContext,WelcomeActivity.class));
                            }else{
                                ToastManager.showToast(mContext, info);
                            }
                        }catch (Exception e){
                            CTLog.writeCrashLogToFile("CRASH", e.getMessage(), e);
                        }
                    }
                });
    }

    /**
     * Sends the chest-open GET. On success it reloads the list, which restarts the countdown from
     * the server, and shows the reward dialog chosen by data.type. 3001 logs off, and other codes
     * toast info.
     */
    private void openBaiX() {
        String url = getString(R.string.baseUrl) + "blueEntry/openTreasureChest";
        OkHttpUtils.get().url(url)
                .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                .addParams("app", getString(R.string.app_type)).addParams("version",""+Utils.getLocalAppVersion(mContext))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (NetStateUtils.getAPNType(mContext) == 0) {
                            ToastManager.showToast(mContext, "网络连接不可用");
                        } else {
                            if (getString(R.string.is_test).equals("0"))
                                ToastManager.showToast(mContext, "服务器连接异常");
                            else
                                ToastManager.showToast(mContext, "" + e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.i(TAG, response);

                        try {
                            JSONObject obj = JSONObject.parseObject(response);
                            int code = obj.getInteger("code");
                            String info = obj.getString("info");
                            if (code == 0) {
                                obj.getJSONObject("data");

                                // The reload is started before the reward dialog is filled. Its
                                // response arrives asynchronously, usually after the dialog is
                                // already showing.
                                if(handler!=null){
                                    handler.removeCallbacks(runnable);
                                }
                                getExchangelist();

                                if (obj.getJSONObject("data").containsKey("type")) {

                                    int type = obj.getJSONObject("data").getInteger("type");

                                    // Types 0, 1 and 2 use local icons, and the text joins number
                                    // and name with no space: number 5 with name "N" gives "5N".
                                    // Any other type shows the name alone with an image from
                                    // alert_url.
                                    if(type==0){
                                        dialog_bx_hd_iv_1.setImageResource(R.mipmap.gold_buy);
                                        dialog_bx_hd_tv_1.setText(""+obj.getJSONObject("data").getInteger("number")+obj.getJSONObject("data").getString("name"));
                                    }else if(type == 1){//蓝莓果
                                        dialog_bx_hd_iv_1.setImageResource(R.mipmap.bx_lmg);
                                        dialog_bx_hd_tv_1.setText(""+obj.getJSONObject("data").getInteger("number")+obj.getJSONObject("data").getString("name"));
                                    }else if(type == 2){//蓝莓叶
                                        dialog_bx_hd_iv_1.setImageResource(R.mipmap.bx_lmy);
                                        dialog_bx_hd_tv_1.setText(""+obj.getJSONObject("data").getInteger("number")+obj.getJSONObject("data").getString("name"));
                                    }else{
                                        // Picasso loads the image asynchronously, so the dialog
                                        // may appear before the picture does.
                                        Picasso.with(mContext).load(obj.getJSONObject("data").getString("alert_url")).into(dialog_bx_hd_iv_1);
                                        dialog_bx_hd_tv_1.setText(obj.getJSONObject("data").getString("name"));
                                    }

                                    // The dialog is shown only when "type" is present. A success
                                    // without it just reloads the list.
                                    dialog_bx_hd.show();
                                }

                            } else if(code == 3001){
                                UserApi.logOff(mContext);
                                startActivity(new Intent(mContext,WelcomeActivity.class));
                            }else{
                                ToastManager.showToast(mContext, info);
                            }
                        }catch (Exception e){
                            CTLog.writeCrashLogToFile("CRASH", e.getMessage(), e);
                        }
                    }
                });
    }

    /**
     * The Handler is created during construction on the main thread, so it binds to the main
     * looper. Posted ticks therefore run there and may update views.
     */
    Handler handler  = new Handler();
    /**
     * Remaining chest seconds. The list response writes this value and runnable decrements it, one
     * second per tick.
     */
    long time = 0L;
    /**
     * Each run decrements time, updates the header and reposts itself one second later. With time
     * 2, the first tick shows the label for 1 and reposts. The second tick reaches 0, switches to
     * the ready state and posts nothing more.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time--;

            if(time<=0){
                tv_bx.setVisibility(View.VISIBLE);
                tv_open.setText("开宝箱");
                tv_open.setEnabled(true);
                iv_bx.setImageResource(R.mipmap.baoxiang_light_new);
                // This run is already off the queue, so this call only drops any other tick still
                // waiting.
                handler.removeCallbacks(runnable);
                // countdown finished: keep the label and stop ticking
                return;
            }
            else{
                tv_bx.setVisibility(View.GONE);
                tv_open.setEnabled(false);
                iv_bx.setImageResource(R.mipmap.baoxiang_new);
            }
            tv_open.setText(""+StringUtils.secondtotime(time));
            handler.postDelayed(this,1000);
        }
    };

    /**
     * Builds a Picasso transformation that scales a bitmap to the view's width and keeps its
     * aspect ratio. For example, a 1000x500 source in a 400-pixel view gives ratio 0.5 and a
     * 400x200 result.
     */
    private static Transformation getTransformation(final ImageView view) {
        return new Transformation() {

            @Override
            public Bitmap transform(Bitmap source) {
                int targetWidth = view.getWidth();

                // A source that is narrower than the view, or has zero width, is returned
                // unscaled. Because of this the transformation only ever shrinks an image.
                if (source.getWidth() == 0 || source.getWidth() < targetWidth) {
                    return source;
                }

                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (targetWidth * aspectRatio);
                // A view not yet laid out has width 0, which makes targetHeight 0 as well, so the
                // source is returned unchanged.
                if (targetHeight != 0 && targetWidth != 0) {
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    // Picasso expects the source to be recycled when a different bitmap is
                    // returned. createScaledBitmap can return the source itself, and that one must
                    // not be recycled.
                    if (result != source) {
                        source.recycle();
                    }
                    return result;
                } else {
                    return source;
                }
            }

            @Override
            public String key() {
                // Picasso uses key() to tell transformations apart in its cache. This one returns
                // a fixed string whatever the view width is.
                return "transformation" + " desiredWidth";
            }
        };
    }
}
