/*
 * Handles phone-number login with an SMS auth code. b_1 checks the number and asks the server to
 * send a code; ll_save sends the number and the code to the phone-login endpoint. On success it
 * caches the token and user, logs into the IM manager, and from that callback opens either the
 * room list or the profile setup screen. A per-second CountDownTimer polls the remaining auth-code
 * seconds kept by UserApi and repaints b_1 with them. The logining flag and ll_save's clickable
 * state together stop double submits; every failure path resets both, and so does onResume.
 */
package com.cymelin.im.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.cymelin.DemoCache;
import com.cymelin.R;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.SoundUtils;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.im.api.SettingApi;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.User;
import com.squareup.okhttp.Request;
import com.tencent.imsdk.TIMCallBack;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginActivity extends TActivity {

    EditText et_1;
    EditText et_2;
    RelativeLayout b_1;
    TextView tv_1;
    LinearLayout ll_save;
    String phonenum;
    String yzm;
    private UserApi userApi;
    /**
     * 0 means idle and 1 means a login request is in flight. It is reset only on failure paths and
     * in onResume, because success leaves this activity.
     */
    int logining=0;
    private Gson gson = new Gson();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        userApi = new UserApi(getApplicationContext());
        initlayout();
        // From KitKat on, the root view named main is padded by the status bar height so content
        // sits below it.
        if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
            int paddingTop = Utils.getStatusBarHeight_v2(getResources());
            if (paddingTop > 0) {
                findView(R.id.main).setPadding(0, paddingTop, 0, 0);
            }
        }
    }

    private void initlayout() {
        ll_save= (LinearLayout) findViewById(R.id.ll_save);
        b_1= (RelativeLayout) findViewById(R.id.b_1);
        tv_1= (TextView) findViewById(R.id.tv_1);
        et_1= (EditText) findViewById(R.id.et_1);
        et_2= (EditText) findViewById(R.id.et_2);
        b_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid number stops here with a toast, so getcode never sends a request for
                // it.
                if (checkPhoneNum()) {
                    getcode();
                }
            }
        });
        ll_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns the Editable into a String. The code is sent as
                // typed, without trimming.
                yzm =  et_2.getText()+"";
                if (!StringUtils.isEmpty(yzm)) {
                    // The flag and setClickable(false) together block a second login while the
                    // first is pending.
                    if(logining==0){
                        logining=1;
                        ll_save.setClickable(false);
                        login();
                    }

                }else{
                    ToastManager.showToast(mContext, "验证码不能为空");
                }
            }
        });
        et_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the new length is used, to decide the selected look of b_1.
                refreshBtnGetMsgCodeState(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Some layouts may not have ib_left, so the listener is attached only when the button
        // exists.
        btnBack = (ImageButton) findViewById(R.id.ib_left);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.this.onBackPressed();
                }
            });
        }
        // The watcher is registered above, so restoring the saved phone here also fires
        // onTextChanged and sets b_1's selected state for the restored length.
        et_1.setText(UserApi.getLoginPhone());
    }

    /**
     * Validates the trimmed input with StringUtils.isPhone and stores it in phonenum; the send and
     * login requests later overwrite phonenum with the prefixed, encoded form.
     */
    private boolean checkPhoneNum() {
        String cnCode = "+86";
        phonenum = et_1.getText().toString().trim();

        StringUtils.isCNCode(cnCode);
        if (!StringUtils.isPhone(phonenum, true)) {
            ToastManager.showToast(mContext, "请填写正确的手机号码");
            return false;
        }
        return true;
    }

    private void getcode() {
        // The display is refreshed first, then UserApi records a new auth-code time; later timer
        // ticks read it back through refreshSurplusNum.
        refreshSurplusNum();
        UserApi.refreshAuthCodeTime();

        String cnCode = "+86";


        try {

            // phonenum is assigned before encoding, so if GBK encoding fails the unencoded "+86…"
            // value is what gets sent.
            phonenum=cnCode+et_1.getText().toString().trim();
            // URL-encoding turns the plus sign into %2B, so "+8613800000000" becomes
            // "%2B8613800000000"; the digits stay unchanged.
            String strGBK = URLEncoder.encode(phonenum, "GBK");
            phonenum=strGBK;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = getString(R.string.baseUrl) + "m/passport/sendAuthCode";
        OkHttpUtils.get()
                .url(url)
                .addParams("phone", phonenum)
                .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                .addParams("app", getString(R.string.app_type))
                .addParams("version", "" + Utils.getLocalAppVersion(mContext))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (NetStateUtils.getAPNType(mContext) == 0) {
                            ToastManager.showToast(mContext, "网络连接不可用");
                        } else if (getString(R.string.is_test).equals("0")) {
                            ToastManager.showToast(mContext, "服务器连接异常");
                        } else {
                            ToastManager.showToast(mContext, "" + e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject o = JSONObject.parseObject(s);
                            int code = o.getInteger("code");
                            String info = o.getString("info");
                            JSONObject data = o.getJSONObject("data");
                            // This only confirms the send; the countdown on b_1 comes from
                            // UserApi's stored time, not from this reply.
                            if (code == 0) {
                                Toast.makeText(DemoCache.getContext(), "验证码已发送", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(DemoCache.getContext(), info, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
    /**
     * Builds the same "+86"-prefixed, GBK-encoded phone as getcode and sends it with the typed
     * auth code to m/passport/phoneLogin.
     */
    private void login() {
        try {

            phonenum="+86"+et_1.getText().toString().trim();
            String strGBK = URLEncoder.encode(phonenum, "GBK");
            phonenum=strGBK;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = getString(R.string.baseUrl) + "m/passport/phoneLogin";
        OkHttpUtils.get()
                .url(url)
                .addParams("phone", phonenum)
                .addParams("authCode", yzm)
                .addParams("app", getString(R.string.app_type))
                .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                .addParams("version", "" + Utils.getLocalAppVersion(mContext))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        /* 网络请求有误 */
                        if (NetStateUtils.getAPNType(mContext) == 0) {
                            ToastManager.showToast(mContext, "网络连接不可用");
                        } else if (getString(R.string.is_test).equals("0")) {
                            ToastManager.showToast(mContext, "服务器连接异常");
                        } else {
                            ToastManager.showToast(mContext, "" + e.getMessage());
                        }
                        // A failed request re-enables ll_save so the user can try again.
                        logining=0;
                        ll_save.setClickable(true);
                    }

                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject o = JSONObject.parseObject(s);
                            int code = o.getInteger("code");
                            String info = o.getString("info");
                            JSONObject data = o.getJSONObject("data");
                            if (code == 0) {
                                JSONObject user = data.getJSONObject("user");
                                String token = data.getString("token");
                                // The new token is stored before the user and IM steps, so later
                                // requests read it through getAccessToken.
                                UserApi.cacheAccessToken(getApplicationContext(), token);// 本地保存
                                String tokenC = UserApi.getAccessToken(getApplicationContext());
                                // Gson fills the User from the "user" object first, then sig, uid,
                                // id, avatar and nickname are set explicitly from the response.
                                User u = gson.fromJson(user.toJSONString(), User.class);
                                u.setSig(data.getString("sig"));
                                u.setUid(data.getString("uid"));
                                u.setId(user.getLong("user_id"));
                                u.setHeadimgurl(user.getString("headimgurl"));
                                u.setNickname(user.getString("nickname"));
                                userApi.cacheUserInfo(u);// 本地保存
                                // The IM login runs asynchronously, so moving to the next screen
                                // happens only inside its two callbacks.
                                DemoCache.getTimManager().login(data.getString("uid"), data.getString("sig"), new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {
                                        Toast.makeText(LoginActivity.this,"登录腾讯IM失败",Toast.LENGTH_SHORT).show();
                                        MyApplication.clearOtherActivity(LoginActivity.this);
                                        // On IM failure the user is still let in. The next screen
                                        // depends on whether the cached nickname is empty, since
                                        // isNewUser is not checked on this path.
                                        if(!StringUtils.isEmpty(u.getNickname())){
                                            startActivity(new Intent(LoginActivity.this, RoomListActivity.class));
                                            finish();
                                        }else{
                                            startActivity(new Intent(mContext, Login_upheadActivity.class));
                                            finish();
                                        }

                                    }

                                    @Override
                                    public void onSuccess() {
                                        MyApplication.clearOtherActivity(LoginActivity.this);
                                        // On IM success the server's isNewUser flag decides: false
                                        // opens the room list, and true opens profile setup.
                                        boolean isnew=data.getBoolean("isNewUser");
                                        if (isnew==false) {
                                            startActivity(new Intent(LoginActivity.this, RoomListActivity.class));
                                            finish();
                                        }else{
                                            startActivity(new Intent(mContext, Login_upheadActivity.class));
                                            finish();
                                        }

                                    }
                                });
                                // Push registration starts right after the IM login is started and
                                // does not wait for its result.
                                String mid=SettingApi.getMiid(mContext);

                                SettingApi.OpenMiPush(mid,mContext);

                            } else {
                                Toast.makeText(DemoCache.getContext(), info, Toast.LENGTH_SHORT).show();
                                // A non-zero code shows the server's info text and re-enables
                                // login.
                                logining=0;
                                ll_save.setClickable(true);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse error also unlocks the login button so the screen does not
                            // stay stuck.
                            logining=0;
                            ll_save.setClickable(true);
                        }
                    }
                });
    }
    /**
     * Starting at -1 means the first refresh with any non-negative remaining count differs from it
     * and repaints the button.
     */
    private int currentAuthCodeNum = -1;
    private int currentVoiceCodeNum = -1;
    // 定时刷新验证码按钮上的倒计时
    CountDownTimer mDownTimer = new CountDownTimer(31104000000L, 1000) {
        // Ticks every 1000 ms over a span of 31104000000 ms, which is 360 days, so
        // refreshSurplusNum keeps running for as long as the timer is started.
        @Override
        public void onTick(long millisUntilFinished) {
            refreshSurplusNum();
        }

        @Override
        public void onFinish() {
        }
    };
    /**
     * Reads the remaining seconds from UserApi and repaints only when the value changes, which
     * avoids setting the same text every second.
     */
    private void refreshSurplusNum() {
        int surplusNum = UserApi.getAuthCodeTime();
        if (currentAuthCodeNum != surplusNum) {
            currentAuthCodeNum = surplusNum;
            onAuthCodeTimeChange();
        }

    }
    /**
     * Example: 11 digits with a count of 0 gives selected; 5 digits with a count of 12 gives
     * selected; 5 digits with a count of 0 gives not selected.
     */
    private void refreshBtnGetMsgCodeState(int keyLength) {
        final int PHONE_NUM_LENGTH = 11;
        if ((keyLength >= PHONE_NUM_LENGTH) && (currentAuthCodeNum <= 0)) {
        }

        b_1.setSelected((keyLength >= PHONE_NUM_LENGTH) || (currentAuthCodeNum > 0));
    }
    /**
     * A count of 0 or less enables b_1 and shows 获取验证码. A positive count, such as 12, disables it
     * and shows "12s".
     */
    private void onAuthCodeTimeChange() {
        if (b_1 != null) {
            if (currentAuthCodeNum <= 0) {
                b_1.setEnabled(true);
                tv_1.setText("获取验证码");
            } else {
                b_1.setEnabled(false);
                tv_1.setText(currentAuthCodeNum + "s");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from touching the views after destroy.
        mDownTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancelling before starting restarts the timer cleanly and avoids running two tick
        // streams after repeated resumes.
        mDownTimer.cancel();
        mDownTimer.start();
        // Coming back to this screen always unlocks login, even if an earlier request was still
        // pending.
        logining=0;
        ll_save.setClickable(true);
        // SoundUtils.mediaPlayer is a shared static player, so it is paused here while the login
        // screen is in front.
        if(SoundUtils.mediaPlayer!=null){
          SoundUtils.mediaPlayer.pause();
        }
        // Both refreshes run at once so the button is correct at resume, without waiting for the
        // first tick.
        refreshSurplusNum();
        refreshBtnGetMsgCodeState(et_1.getText().length());
    }


    @Override
    public void onPause() {
        super.onPause();
        if (et_1 != null) {
            String phoneNum = et_1.getText().toString().trim();
            // Only a number that passes isPhoneFull is saved for onCreate to restore, so partial
            // input is not kept.
            if (StringUtils.isPhoneFull(phoneNum)) {
                UserApi.saveLoginPhone(phoneNum);
            }
        }
    }
}
