/*
 * Serves as the entry screen reached after logout or an expired session. It offers WeChat login,
 * phone login and the user agreement. The WeChat button sets a pending message and sends an
 * authorization request through the shared API object in DemoCache. If the WeChat app is absent it
 * shows a toast instead. Pressing back ends the whole process rather than returning to an earlier
 * screen.
 */
package com.cymelin.im.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cymelin.DemoCache;
import com.cymelin.R;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.LogUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

//欢迎页面
public class WelcomeActivity extends TActivity{
    private static final String TAG = "WelcomeActivity";
    Button weixin_login;
    Button phone_login;
    TextView user_agreement;
    TextView tv_ts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViews();
        /**
         * 沉浸状态栏和适配
         */
        if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
            int statusBarH = Utils.getStatusBarHeight_v2(getResources());
            if (statusBarH > 0) {
                // Pads the root view by the status bar height only when the reported height is
                // positive.
                findView(R.id.main).setPadding(0, statusBarH, 0, 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {
        weixin_login = (Button) findViewById(R.id.weixin_login);//登录
        phone_login = (Button) findViewById(R.id.phone_login);//登录
        user_agreement = (TextView) findViewById(R.id.user_agreement);//用户协议
        tv_ts = (TextView) findViewById(R.id.tv_ts);//提醒
        // All three buttons share one listener that dispatches on view id.
        weixin_login.setOnClickListener(buttonClickListener);
        user_agreement.setOnClickListener(buttonClickListener);
        phone_login.setOnClickListener(buttonClickListener);
    }

    /**
     * 登录按钮和用户协议点击事件
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.weixin_login:
                    LogUtil.i(TAG, "调用微信登录!!");
                    // The pending text is set before the install check, so it also stays when
                    // wxLogin only shows the not-installed toast.
                    tv_ts.setText("登录中...");
                    wxLogin();
                    break;
                case R.id.user_agreement:
                    startActivity(new Intent(WelcomeActivity.this, UserAgreementActivity.class));
                    break;
                case R.id.phone_login://手机登录
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    public void wxLogin() {
        if (!DemoCache.getWxapi().isWXAppInstalled()) {
            Toast.makeText(DemoCache.getContext(), "没有安装客户端", Toast.LENGTH_SHORT).show();
        } else {
            //发送登录请求
            final SendAuth.Req req = new SendAuth.Req();
            // Requests user-info scope with a fixed state value, which comes back with the
            // authorization response.
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            DemoCache.getWxapi().sendReq(req);
        }
    }

    @Override
    public void onBackPressed() {
        // Kills the current process by its own pid.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onBackPressed();
    }
}
