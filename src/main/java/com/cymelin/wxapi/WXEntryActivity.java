/*
 * Receives WeChat SDK replies and completes login from them. onCreate hands the launching intent
 * to the shared WeChat API, which calls back onResp. A cancelled or denied login logs the user off
 * and returns to WelcomeActivity, a successful share just closes, and a successful login goes to
 * weixin_login. weixin_login exchanges the authorization code with the app server, caches the
 * returned token and user, then logs in to Tencent IM and opens RoomListActivity only once that
 * succeeds. Network errors and non-zero server codes close the activity with a toast.
 */
package com.cymelin.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.cymelin.DemoCache;
import com.cymelin.R;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.activity.MyApplication;
import com.cymelin.im.activity.RoomListActivity;
import com.cymelin.im.activity.WelcomeActivity;
import com.cymelin.im.api.SettingApi;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.User;
import com.squareup.okhttp.Request;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 微信登陆与分享回调
 */
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    private final static String TAG = "WXEntryActivity";

    /**
     * Maps the server's user object onto User.
     */
    private Gson gson =new Gson();
    private UserApi userApi;

    /**
     * Compared with resp.getType() to tell login replies from share replies; any other type is
     * ignored.
     */
    private final static int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private final static int RETURN_MSG_TYPE_SHARE = 2; //分享

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before handleIntent, because the reply may be delivered during that call and the
        // login path uses userApi.
        userApi=new UserApi(getApplicationContext());
        DemoCache.getWxapi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {

        LogUtil.i(TAG, resp.errStr);
        LogUtil.i(TAG,"错误码 : " + resp.errCode);

        // Only denial, cancel and success are acted on; other error codes take no action here.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:  //发送被拒绝
            case BaseResp.ErrCode.ERR_USER_CANCEL:  //发送取消
                // A cancelled or denied share is ignored, but for a login the user is logged off
                // and sent back to WelcomeActivity; finish() only marks the activity to close, so
                // the following calls still run.
                if(RETURN_MSG_TYPE_SHARE != resp.getType()){
                    finish();
                    UserApi.logOff(DemoCache.getContext());
                    startActivity(new Intent(this, WelcomeActivity.class));
                }
                break;
            case BaseResp.ErrCode.ERR_OK:   //发送成功
                switch (resp.getType()){
                    case RETURN_MSG_TYPE_LOGIN :   //登录回调
                        weixin_login(resp);
                        break;
                    case RETURN_MSG_TYPE_SHARE :   //分享回调
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 微信登录
     */
    private void weixin_login(BaseResp resp) {
        // Only login replies reach here, and for those the SDK returns a SendAuth.Resp carrying
        // the authorization code the server exchanges.
        String code = ((SendAuth.Resp)resp).code;

        String url = getString(R.string.baseUrl) + "m/passport/weixinLogin";
        try {
            // Sends the current token, the WeChat code, the app type and the local app version as
            // query parameters of a GET request.
            OkHttpUtils.get()
                    .url(url)
                    .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                    .addParams("code", ""+code)
                    .addParams("app", getString(R.string.app_type))
                    .addParams("version",""+ Utils.getLocalAppVersion(getApplicationContext()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // A result of 0 from getAPNType is reported as no network; otherwise
                            // the is_test resource picks a generic message when it is "0" and the
                            // raw exception message in any other case.
                            if(NetStateUtils.getAPNType(DemoCache.getContext()) == 0){
                                ToastManager.showToast(DemoCache.getContext(), "网络连接不可用");
                            }else {
                                if(getString(R.string.is_test).equals("0")){
                                    ToastManager.showToast(DemoCache.getContext(), "服务器连接异常");
                                }else {
                                    ToastManager.showToast(DemoCache.getContext(), "" + e.getMessage());
                                }
                            }
                            finish();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(response);
                                // A reply that is not JSON, or without an integer code, throws. The
                                // catch below then leaves the activity open with no message.
                                int code = jsonObject.getInteger("code");
                                String info = jsonObject.getString("info");
                                // A code of 0 is success; any other code closes the activity and
                                // shows the server's info text.
                                if (code == 0) {    //登录成功
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    JSONObject userJsonObj=data.getJSONObject("user");
                                    String tokenData=data.getString("token");
                                    //数据缓存
                                    //1-Token
                                    UserApi.cacheAccessToken(getApplicationContext(),tokenData);
                                    UserApi.getAccessToken(getApplicationContext());
                                    //2-UserInfo
                                    User user = gson.fromJson(userJsonObj.toJSONString(), User.class);
                                    user.setSig(data.getString("sig"));
                                    user.setUid(data.getString("uid"));
                                    user.setId(userJsonObj.getLong("user_id"));
                                    userApi.cacheUserInfo(user);
                                    //IM登录操作 初始化登录
                                    DemoCache.getTimManager().login(data.getString("uid"), data.getString("sig"), new TIMCallBack() {
                                        @Override
                                        public void onError(int i, String s) {
                                            Toast.makeText(WXEntryActivity.this, "登录腾讯IM失败", Toast.LENGTH_SHORT).show();
                                        }
                                        @Override
                                        public void onSuccess() {
                                            MyApplication.clearOtherActivity(WXEntryActivity.this);
                                            startActivity(new Intent(WXEntryActivity.this, RoomListActivity.class));
                                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_static);
                                            finish();
                                        }
                                    });

                                    // Runs right after the IM login is requested, without waiting
                                    // for its callback.
                                    String miid= SettingApi.getMiid(DemoCache.getContext());
                                    SettingApi.OpenMiPush(miid,DemoCache.getContext());//开启小米推送
                                } else {// 其他的后台返回码
                                    finish();
                                    Toast.makeText(DemoCache.getContext(), info, Toast.LENGTH_SHORT).show(); // 服务器返回信息
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

}
