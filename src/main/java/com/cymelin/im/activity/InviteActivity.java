/*
 * Shows the signed-in user's invite code and reward totals, and lets them share an invite link to
 * one of four social platforms. onCreate binds the views, then calls getcode, whose GET response
 * fills the code and gold texts. The share button reads the locally cached user and builds one web
 * card from that user's uid. It then opens a dialog whose four rows each share that same card.
 * Every share reports back through the single shareListener, and onActivityResult passes results
 * on to the share SDK.
 */
package com.cymelin.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cymelin.DemoCache;
import com.cymelin.R;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.User;
import com.cymelin.im.view.Dialog_Custom;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class InviteActivity extends TActivity {
    private static final String TAG = "InviteActivity";
    LinearLayout b_share;
    TextView tv_code;
    TextView tv_yh;
    TextView tv_yhd;
    TextView tv_1;
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initlayout has to run before getcode, because the response callback writes straight into
        // tv_code, tv_1, tv_yh and tv_yhd, and those fields are only bound inside initlayout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initlayout();
        getcode();
        // From KitKat on, the root view named main is pushed down by the status bar height; a
        // height of zero or less leaves the padding as it is.
        if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
            int paddingTop = Utils.getStatusBarHeight_v2(getResources());
            if (paddingTop > 0) {
                findView(R.id.main).setPadding(0, paddingTop, 0, 0);
            }
        }
    }

    private void initlayout() {
        tv_yhd=(TextView) findViewById(R.id.tv_yhd);
        tv_yh=(TextView) findViewById(R.id.tv_yh);
        tv_code=(TextView) findViewById(R.id.tv_code);
        tv_1=(TextView) findViewById(R.id.tv_1);
        b_share = (LinearLayout) findViewById(R.id.b_share);
        b_share.getViewTreeObserver();
        // Each tap reads the user, builds the share card and creates a new dialog, so the card
        // always carries the uid cached at that moment.
        b_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                UserApi uapi=new UserApi(mContext);
                // The uid comes from the locally cached user, not from the server, so this depends
                // on an earlier login having stored the user info.
                User u=uapi.readUserInfoFromLocal();

                // With app type A and version V this gives baseUrl +
                // "share/friends?uid=<uid>&app=A&version=V", the same link that is appended to the
                // plain-text intent's message.
                String contentUrl = getString(R.string.baseUrl) + "share/friends?uid="+u.getUid()+"&app="+getString(R.string.app_type)+"&version="+Utils.getLocalAppVersion(mContext);
                intent.putExtra(Intent.EXTRA_TEXT, "我正在手机上抓娃娃，填写邀请码即送抓取机会\n蓝莓抓娃娃——用手机在线上抓真实娃娃机 " + getString(R.string.baseUrl) + "share/friends?uid="+u.getUid()+"&app="+getString(R.string.app_type)+"&version="+Utils.getLocalAppVersion(mContext));
                intent.setType("text/plain");
                // Declared final so that all four row listeners below share this one card
                // instance.
                final UMWeb web = new UMWeb(contentUrl);
                web.setTitle("我正在手机上抓娃娃，填写邀请码即送抓取机会。");//标题
                // The thumbnail is decoded from the app's launcher mipmap on each tap.
                Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_icon);
                UMImage thumb1 = new UMImage(mContext, bmp);
                web.setThumb(thumb1);  //缩略图
                web.setDescription("蓝莓抓娃娃—用手机在线上抓真实娃娃机");//描述

                Dialog_Custom dc_share=new Dialog_Custom(mContext, R.layout.dialog_share,2);
                // Rows ll_1 to ll_4 map in order to QQ, WEIXIN, WEIXIN_CIRCLE and QZONE. Each row
                // closes the dialog before it hands off to its platform.
                dc_share.getCustomView().findViewById(R.id.ll_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dc_share.cancel();
                        new ShareAction(InviteActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                .withMedia(web)
                                .setCallback(shareListener).share();
                    }
                });
                dc_share.getCustomView().findViewById(R.id.ll_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dc_share.cancel();
                        new ShareAction(InviteActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                .withMedia(web)
                                .setCallback(shareListener).share();
                    }
                });
                dc_share.getCustomView().findViewById(R.id.ll_3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dc_share.cancel();
                        new ShareAction(InviteActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withMedia(web)
                                .setCallback(shareListener).share();
                    }
                });
                dc_share.getCustomView().findViewById(R.id.ll_4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dc_share.cancel();
                        new ShareAction(InviteActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                                .withMedia(web)
                                .setCallback(shareListener).share();
                    }
                });
                // Nothing is shown until all four row listeners are attached, so a fast tap cannot
                // land on a row that has no handler yet.
                dc_share.show();
            }
        });
        String myShareGold=getIntent().getStringExtra("myShareGold");
        if(StringUtils.isEmpty(myShareGold)){

        }
        btnBack = (ImageButton) findViewById(R.id.ib_left);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InviteActivity.this.onBackPressed();
                }
            });
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share SDK only sees a platform's return through this forwarding, so removing it
        // would keep shareListener from being told the result.
        super.onActivityResult(requestCode, resultCode, data);
        // 将分享结果交给友盟SDK处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * One listener instance serves every platform, which is why none of its toasts names the
     * platform it was given.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(InviteActivity.this,"分享成功",Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            // The toast adds the throwable's message after the failure text, so the user sees the
            // SDK's error reason.
            Toast.makeText(InviteActivity.this,"分享失败"+t.getMessage(),Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(InviteActivity.this,"分享取消",Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Sends a GET to share/createInviteCode with the stored access token, the app type and the
     * local version; the reply both creates the code and returns the reward figures.
     */
    private void getcode() {
        String url = getString(R.string.baseUrl) + "share/createInviteCode";
        OkHttpUtils.get()
                .url(url)
                .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                .addParams("app", getString(R.string.app_type))
                .addParams("version", "" + Utils.getLocalAppVersion(mContext))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The error toast is chosen in order: an APN type of 0 means no network;
                        // otherwise the is_test resource equal to "0" gives a generic server
                        // message; any other value shows the raw exception message.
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
                        LogUtil.i(TAG, response);
                        try {
                            JSONObject obj = JSONObject.parseObject(response);
                            // If "code" is missing, getInteger returns null and unboxing it into
                            // an int throws; the catch below absorbs this, so the views keep their
                            // layout defaults.
                            int code = obj.getInteger("code");
                            String info = obj.getString("info");
                            JSONObject data = obj.getJSONObject("data");
                            // Only code 0 reads "data"; any other code shows the server's "info"
                            // text and leaves the views unchanged.
                            if (code == 0) {
                                String golds = data.getString("golds");
                                String inviteCode = data.getString("inviteCode");
                                String myShareGold = data.getString("myShareGold");
                                String shareGold = data.getString("shareGold");
                                String invitaMaxGold = data.getString("invitaMaxGold");
                                // The empty-string prefix makes a missing inviteCode show as the
                                // text "null" rather than throwing.
                                tv_code.setText(""+inviteCode);
                                tv_1.setText("每邀请1位好友注册成功，发出邀请者\n即可获得");
                                tv_yh.setText("× "+golds);
                                // For example, myShareGold "30" and invitaMaxGold "100" give the
                                // text 已获得30水晶（最高可获得100水晶）.
                                tv_yhd.setText("已获得"+myShareGold+"水晶（最高可获得"+invitaMaxGold+"水晶）");

                            } else {
                                // The toast uses the application context from DemoCache rather
                                // than the activity.
                                Toast.makeText(DemoCache.getContext(), info, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Parse or field errors are only printed; the user gets no message in
                            // that case.
                            e.printStackTrace();
                        }
                    }
                });
    }


}
