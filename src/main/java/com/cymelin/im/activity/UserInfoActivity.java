/*
 * Shows the signed-in user's account screen and routes taps on its rows to other screens.
 * initlayout binds the views and click handlers in onCreate. Each onResume then calls userinfo,
 * which requests the user detail from the server and fills the avatar, name, gold and invite text.
 * It also caches blackList, shareGold and myShareGold, which the handlers read later. Until the
 * first successful response those fields keep their defaults, so blackList and myShareGold are 0
 * and taps behave as for an unrestricted user.
 */
package com.cymelin.im.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.cymelin.R;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.im.api.SettingApi;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.User;
import com.cymelin.im.view.CircleTransform;
import com.cymelin.im.view.Dialog_Custom;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class UserInfoActivity extends TActivity {
    private static final String TAG = "UserInfoActivity";
    private LinearLayout chongzhi;

    ImageView iv_head;
    TextView tv_name;
    RelativeLayout my_address;
    RelativeLayout rl_djj;
    RelativeLayout rl_lmg;
    RelativeLayout rl_fk;
    RelativeLayout rl_playhistory;
    LinearLayout rl_tc;
    RelativeLayout rl_invite;
    RelativeLayout rl_getcoin;
    RelativeLayout rl_zl;
    private TextView tv_yaoqing;
    private TextView cishu;
    private TextView golds;
    private Gson gson = new Gson();
    /**
     * Holds the most recently created blacklist dialog. Each tap builds a new one, and its confirm
     * button cancels whatever dc points to at that moment.
     */
    Dialog_Custom dc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        initlayout();
        /**
         * 沉浸状态栏和适配
         */
        if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
            // A zero or negative height is skipped, leaving the root view unpadded; otherwise the
            // root is pushed down by exactly the status bar height.
            int statusBarH = Utils.getStatusBarHeight_v2(getResources());
            if (statusBarH > 0) {
                findView(R.id.main).setPadding(0, statusBarH, 0, 0);
            }
        }
    }

    /**
     * Defaults stay in force until userinfo's response succeeds. The handlers read these values on
     * every tap, not a snapshot taken at bind time.
     */
    int blackList = 0;//黑名单
    int shareGold = 0;
    String gameCount = "";
    int myShareGold = 0;//自己的邀请码
    String goldss = "";

    private void userinfo() {
        try {
            String url = getString(R.string.baseUrl) + "user/getUserDetail";
            // Sends the stored access token, app type and installed app version as query
            // parameters. The callback writes the activity's fields and views.
            OkHttpUtils.get().url(url)
                    .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                    .addParams("app", getString(R.string.app_type))
                    .addParams("version", "" + Utils.getLocalAppVersion(mContext))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    // A type of 0 is taken as no connection; any other type gets a server-error
                    // toast.
                    int netState = NetStateUtils.getAPNType(mContext);
                    if (netState == 0) {
                        ToastManager.showToast(mContext, "网络连接不可用");
                    } else {
                        // When is_test is "0" a fixed message is shown; otherwise the raw
                        // exception message is shown.
                        if (getString(R.string.is_test).equals("0")) {
                            ToastManager.showToast(mContext, "服务器连接异常");
                        } else {
                            ToastManager.showToast(mContext, "" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = JSONObject.parseObject(response);
                        // Any parse failure or missing key here throws, and the catch below logs
                        // it. The views already set stay, and the rest are left unchanged.
                        int code = obj.getInteger("code");
                        String info = obj.getString("info");
                        if (code == 0) {
                            JSONObject data = obj.getJSONObject("data");
                            // getInteger results are unboxed into int fields, so an absent key
                            // throws at that point and skips every later assignment.
                            shareGold = data.getInteger("shareGold");
                            gameCount = data.getString(("gameCount"));
                            myShareGold = data.getInteger("myShareGold");//自己的邀请码
                            goldss = data.getString("golds");
                            blackList = data.getInteger("blackList");
                            tv_yaoqing.setText("最高可获得" + data.getString("invitaMaxGold") + "水晶");
                            golds.setText(data.getString("golds"));
                            // The nested user object is re-serialized by fastjson and parsed by
                            // Gson into User. The avatar URL and nickname come from that User.
                            User u = gson.fromJson(data.getJSONObject("user").toJSONString(), User.class);
                            Picasso.with(mContext).load(u.getHeadimgurl()).transform(new CircleTransform()).into(iv_head);
                            tv_name.setText("" + u.getNickname());
                        } else if (code == 3001) {
                            ToastManager.showToast(mContext, info);
                            UserApi.logOff(mContext);
                            startActivity(new Intent(mContext, WelcomeActivity.class));
                        } else {
                            ToastManager.showToast(mContext, info);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }

    }

    private void initlayout() {
        rl_djj = (RelativeLayout) findViewById(R.id.rl_djj);
        rl_lmg = (RelativeLayout) findViewById(R.id.rl_lmg);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_playhistory = (RelativeLayout) findViewById(R.id.rl_playhistory);
        rl_tc = (LinearLayout) findViewById(R.id.rl_tc);
        rl_djj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this, DjjActivity.class);
                startActivity(intent);
            }
        });
        rl_lmg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this, LmglmyActivity.class);
                startActivity(intent);
            }
        });
        my_address = (RelativeLayout) findViewById(R.id.my_address);
        rl_fk = (RelativeLayout) findViewById(R.id.rl_fk);
        chongzhi = (LinearLayout) findViewById(R.id.chongzhi);
        tv_yaoqing = (TextView) findViewById(R.id.tv_yaoqing);
        cishu = (TextView) findViewById(R.id.userinfo_cishu);
        golds = (TextView) findViewById(R.id.userinfo_golds);
        // Recharge goes through the shared buttonClickListener, which dispatches on view id; the
        // other rows get their own inline listeners.
        chongzhi.setOnClickListener(buttonClickListener);
        rl_invite = (RelativeLayout) findViewById(R.id.rl_invite);//邀请
        rl_getcoin = (RelativeLayout) findViewById(R.id.rl_getcoin);//赚水晶
        rl_zl = (RelativeLayout) findViewById(R.id.rl_zl);//个人资料
        rl_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this, InviteActivity.class);
                // Passes whatever myShareGold holds when tapped, 0 if the detail request has not
                // yet succeeded.
                intent.putExtra("myShareGold", myShareGold);
                startActivity(intent);
            }
        });
        rl_getcoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a myShareGold of 0 opens GetcoinActivity, with shareGold sent as a string
                // extra. Any nonzero value shows a toast instead.
                if (myShareGold == 0) {
                    Intent intent = new Intent();
                    intent.setClass(UserInfoActivity.this, GetcoinActivity.class);
                    intent.putExtra("shareGold", "" + shareGold);
                    startActivity(intent);
                } else {
                    ToastManager.showToast(mContext, "邀请码已提交");
                }
            }
        });
        rl_zl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this, SelfinfoActivity.class);
                startActivity(intent);
            }
        });
        rl_playhistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 0 opens the history and 1 shows the blacklist dialog. Any other value does
                // nothing, which matches the recharge handler.
                if (blackList == 0) {
                    Intent intent = new Intent();
                    intent.setClass(UserInfoActivity.this, PlayhistoryActivity.class);
                    startActivity(intent);
                } else if (blackList == 1) {
                    dc = new Dialog_Custom(mContext, R.layout.dialog_blacklist, 1);
                    dc.getCustomView().findViewById(R.id.b_yes).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dc.cancel();
                        }
                    });
                    dc.show();
                }
            }
        });
        rl_tc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Push is closed and the session cleared before the other activities are dropped.
                // The welcome screen is started before finish so the task keeps a screen.
                SettingApi.CloseMiPush(mContext);
                UserApi.logOff(mContext);
                MyApplication.clearOtherActivity(UserInfoActivity.this);
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this, WelcomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        rl_fk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });
        my_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this, AddressListActivity.class);
                startActivity(intent);
            }
        });
        // btnBack comes from TActivity; the null check lets layouts without ib_left skip binding
        // it.
        btnBack = (ImageButton) findViewById(R.id.ib_left);
        if (btnBack != null) {//返回键
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * 充值按钮点击事件
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only chongzhi is handled; any other id falls through to default and does nothing.
            switch (v.getId()) {
                case R.id.chongzhi:
                    // Same blackList gating as the play history row: 0 opens the product list, 1
                    // shows the dialog, and other values are ignored.
                    if (blackList == 0) {
                        Intent intent = new Intent();
                        intent.setClass(UserInfoActivity.this, ProductListActivity.class);
                        startActivity(intent);
                    } else if (blackList == 1) {
                        dc = new Dialog_Custom(mContext, R.layout.dialog_blacklist, 1);
                        dc.getCustomView().findViewById(R.id.b_yes).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dc.cancel();
                            }
                        });
                        dc.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // Re-requests the detail each time the screen resumes, so values changed on screens opened
        // from here are shown on return.
        userinfo();
        super.onResume();
    }
}
