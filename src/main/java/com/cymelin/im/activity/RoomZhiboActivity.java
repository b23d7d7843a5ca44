/*
 * Shows a device's live video stream, tracks through group IM messages who is playing on it, and
 * lets the user start a normal or monthly game that continues in RoomLianmaiActivity. onCreate
 * reads the starting room from MyApplication.currentRoom and the id and group_id from the intent,
 * builds the views in initlayout, then getDevicedetail loads the device detail into rtmp and room.
 * Only after that does findViews start the RTMP player and register messageListener. Taps on the
 * play buttons go to buttonClickListener, which calls the start endpoint and then either opens the
 * game screen with the server's credentials or shows a dialog, sometimes followed by
 * refresh_golds. An activity panel (ll_ad) is sized after its first layout, then slid up and down
 * by runnable1's countdown and by taps on iv_ad, and finish and onDestroy both stop the player and
 * remove the message listener.
 */
package com.cymelin.im.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymelin.DemoCache;
import com.cymelin.R;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.ServiceUtils;
import com.cymelin.base.util.SoundUtils;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.Agora;
import com.cymelin.im.entity.GamingDetail;
import com.cymelin.im.entity.Room;
import com.cymelin.im.entity.User;
import com.cymelin.im.entity.UserElse;
import com.cymelin.im.service.yypService;
import com.cymelin.im.view.CircleTransform;
import com.cymelin.im.view.Dialog_Custom;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频播放页面
 */
public class RoomZhiboActivity extends TActivity implements ITXLivePlayListener {

    private final static String TAG = "RoomZhiboActivity";
    /**
     * Begins as the shared MyApplication.currentRoom. Each successful getDevicedetail or
     * refresh_golds replaces it with a new Room parsed from the detail, and messageListener
     * changes its nickname, avatar and playing flag in place.
     */
    Room room;
    /**
     * Device id taken from the intent extra "id" and sent as the id parameter of the detail,
     * refresh and banner requests.
     */
    private String id;
    private String group_id;
    private TIMGroupManager timGroupManager;

    /**
     * Request code handed to PermissionActivity by quanxian; onActivityResult does not check for
     * it.
     */
    private static final int REQUEST_CODE = 0; // 请求码

    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Converts fastjson objects into GamingDetail, Room and Agora by re-serialising them with
     * toJSONString and parsing that text again.
     */
    private Gson gson = new Gson();
    /**
     * Price mode: 0 is normal and 1 is super discount. Set from the detail response and from IM
     * pushes, and sent unchanged as the discount parameter when a game starts.
     */
    int discount = 0;
    Dialog_Custom dc_nomoney;
    CheckBox cb_1;
    /**
     * Ticks left for runnable1. Traced from 6: the runs at 6 and 5 only re-post, at 4 the panel
     * slides up, at 3 and 2 it re-posts, and at 1 it slides down and stops, leaving 0. With the
     * first post delayed 1 s, the panel rises about 3 s after setup and falls about 3 s later. It
     * is never reset, so this happens once per activity instance.
     */
    int countdown = 6;
    LinearLayout fl_1, fl_2, ll_notry;
    ImageView iv_ad, iv_ad1, iv_ad2;
    TextView tv_time1, tv_time2, tv_try_count;
    /**
     * Built on the thread that creates the activity, which is the UI thread, so runnable1 can
     * touch ll_ad directly.
     */
    Handler handler1 = new Handler();
    Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            // Values other than 4 and 1 just schedule the next tick one second later.
            if (countdown > 0 && countdown != 4 && countdown != 1) {
                handler1.postDelayed(this, 1000);
            } else if (countdown == 4) {
                //添加动画
                ll_ad.startAnimation(translateAnimation_top);
                // Keeps ticking after the upward slide so the panel falls three ticks later.
                handler1.postDelayed(this, 1000);

            } else if (countdown == 1) {

                //添加动画
                ll_ad.startAnimation(translateAnimation_bottom);
                // No further post is made at 1, so this only clears any copy still queued and ends
                // the sequence.
                handler1.removeCallbacks(runnable1);

            }
            // The decrement comes after the checks, so each run tests the value left by the
            // previous run.
            countdown--;

        }
    };
    /**
     * Held in fields so that click listeners created inside the start-game callback can cancel
     * them: dc for the normal room's out-of-plays dialog, dc_try for the monthly try-card notice,
     * and dc_change for the cost-change and super-discount notices.
     */
    Dialog_Custom dc, dc_change, dc_try;
    /**
     * Filled from invitaMaxGold in the detail response and shown in the out-of-plays dialog; it
     * stays "0" if that dialog opens before detail arrives.
     */
    String maxgold = "0";
    int bannerIndex = 0;
    /**
     * First the measured height of ll_ad, then replaced in the layout listener by the sum of the
     * panel's sized children. Both int_ani's slide distance and the panel's bottom margin are
     * derived from it.
     */
    int adHeight = 0;
    int adWidth = 0;
    /**
     * Changed only in the animation end callbacks, so a tap on iv_ad during the 800 ms slide still
     * sees the position the slide started from.
     */
    boolean is_top = false;//当前是否在顶部
    /**
     * Both animations are null until int_ani runs from ll_ad's first global layout.
     */
    TranslateAnimation translateAnimation_bottom;
    TranslateAnimation translateAnimation_top;
    private ImageView iv_user_face;
    private TextView tv_user_name;
    private TextView tv_price;
    private TextView tv_price_hui;
    private TextView tv_title;
    private RelativeLayout play;
    private RelativeLayout play_hui;
    private TextView tv_zt;
    private RelativeLayout ll_user;
    private RelativeLayout ll_try;
    private RelativeLayout tv_add;
    private LinearLayout ll_ad;
    private TextView deviceDetail_myGolds;
    /**
     * Gold balance text from the detail response; shown in deviceDetail_myGolds and passed as
     * "golds" to RoomLianmaiActivity.
     */
    private String myGolds;
    /**
     * The detail object from the last successful detail request. It supplies the stream URLs, the
     * device id used to start a game, winning_time and delay_time, and stays null until the first
     * successful getDevicedetail.
     */
    private JSONObject rtmp;
    // 监听TIM的通知
    TIMMessageListener messageListener = new TIMMessageListener() {
        // Registered in findViews and removed in finish and onDestroy. Only text elements are
        // acted on: each is parsed as JSON into a GamingDetail, and a push for this room's device
        // updates room and the play controls. Returning false leaves the messages for any other
        // listener registered with the IM manager.
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {//消息的内容是json格式，请自行判断是否是自己想要的消息
            for (TIMMessage msg : list) {
                String conversationId = msg.getConversation().getPeer();//消息对应的conversation,通过这个接口消息可以识别是来自群还是个人
                if (!msg.getConversation().getPeer().equals(group_id)) {
                }
                // A message can hold several elements. Each is handled on its own, and a parse
                // failure in one element is caught without affecting the rest.
                for (int i = 0; i < msg.getElementCount(); ++i) {
                    TIMElem elem = msg.getElement(i);
                    //获取当前元素的类型
                    TIMElemType elemType = elem.getType();
                    Log.i(TAG, "elem type: " + elemType.name());
                    if (elemType == TIMElemType.Text) {
                        try {
                            String jsonString = ((TIMTextElem) elem).getText();
                            Log.i(TAG, jsonString);
                            // Non-JSON text makes parseObject throw; the catch below drops only
                            // that element.
                            JSONObject obj = JSONObject.parseObject(jsonString);
                            GamingDetail gd = gson.fromJson(obj.toJSONString(), new TypeToken<GamingDetail>() {
                            }.getType());
                                // Pushes for other devices are ignored. room may have been
                                // replaced by a detail refresh, so the comparison is always made
                                // with the latest loaded id.
                                if (gd.getId() == room.getId()) {// 只取自己排队的设备
                                    // Copied into room so that the Room parcel later passed to
                                    // RoomLianmaiActivity carries the latest player and playing
                                    // flag.
                                    room.setNickname("" + gd.getNickname());
                                    room.setHeadimgurl("" + gd.getHeadimgurl());
                                    if (gd.getGaming())
                                        room.setIs_game(1);
                                    else
                                        room.setIs_game(0);
                                    // A discount of -1 leaves the current mode as it is, and
                                    // monthly rooms (type 1) ignore both discount and price
                                    // pushes. Example: a push with discount 1 on a type 0 room
                                    // sets discount to 1 and shows the prompt with room's current
                                    // price.
                                    if (gd.getDiscount() != -1 && room.getType() != 1) {// 包月时该房间不触发新推送
                                        if (gd.getDiscount() == 0) {// 普通模式
                                            discount = 0;
                                            tv_zt.setText("");
                                        } else if (gd.getDiscount() == 1) {// 超优惠模式
                                            discount = 1;
                                            tv_zt.setVisibility(View.VISIBLE);
                                            // Uses the price from the last detail load, not a
                                            // price from the push.
                                            tv_zt.setText("进入超优惠模式，仅需" + room.getGolds() + "水晶，抓到为止！");
                                        }
                                    }
                                    // Updates the super-discount label only for a numeric,
                                    // non-negative newGolds. A non-numeric value makes parseLong
                                    // throw, and the catch then also skips the playing-state
                                    // update that follows for this element.
                                    if (StringUtils.isEmpty(gd.getNewGolds()) == false && room.getType() != 1) {
                                        String s = gd.getNewGolds() + "";
                                        if (Long.parseLong("" + gd.getNewGolds()) >= 0) {
                                            tv_price_hui.setText("超优惠 " + gd.getNewGolds());
                                        }
                                    }
                                    // 正在玩的游戏
                                    if (gd.getGaming() == true) {
                                        // While someone plays, both buttons are disabled and lose
                                        // their listener so taps do nothing. The current player's
                                        // avatar is shown only when the push carries one.
                                        play.setEnabled(false);
                                        play.setOnClickListener(null);
                                        play_hui.setEnabled(false);
                                        play_hui.setOnClickListener(null);
                                        tv_zt.setText("");
                                        if (StringUtils.isEmpty(gd.getHeadimgurl()) == false) {
                                            tv_user_name.setVisibility(View.VISIBLE);
                                            iv_user_face.setVisibility(View.VISIBLE);
                                            findViewById(R.id.ll_user_info).setVisibility(View.VISIBLE);
                                            Picasso.with(RoomZhiboActivity.this.mContext)
                                                    .load(gd.getHeadimgurl())
                                                    .transform(new CircleTransform())
                                                    .into(iv_user_face);
                                        } else {
                                            tv_user_name.setVisibility(View.INVISIBLE);
                                            iv_user_face.setVisibility(View.INVISIBLE);
                                            findViewById(R.id.ll_user_info).setVisibility(View.INVISIBLE);
                                        }
                                        if (StringUtils.isEmpty(gd.getNickname()) == false) {
                                            tv_user_name.setText("" + gd.getNickname());
                                        }
                                    } else {// 已经玩完推流的消息
                                        // End of a game: the player info is hidden and both
                                        // buttons get buttonClickListener back, which is how a
                                        // push makes the device playable again.
                                        tv_user_name.setVisibility(View.INVISIBLE);
                                        iv_user_face.setVisibility(View.INVISIBLE);
                                        findViewById(R.id.ll_user_info).setVisibility(View.INVISIBLE);
                                        play.setEnabled(true);
                                        play.setOnClickListener(buttonClickListener);
                                        play_hui.setEnabled(true);
                                        play_hui.setOnClickListener(buttonClickListener);
                                        tv_zt.setText("");
                                    }
                                }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (elemType == TIMElemType.Image) {
                    } else if (elemType == TIMElemType.GroupSystem) {
                        TIMGroupSystemElem systemElem = (TIMGroupSystemElem) elem;
                        String content = ((TIMGroupSystemElem) elem).getOpReason();
                    }
                }
            }
            return false;
        }
    };
    /**
     * Shared by tv_add, play and play_hui. messageListener, initlayout and findViews detach and
     * reattach it on the play buttons as the device becomes busy or free.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_add://充值
                    // Opens the recharge list.
                    Intent intent = new Intent();
                    intent.setClass(mContext, ProductListActivity.class);
                    startActivity(intent);

                    break;
                case R.id.play:
                // Both play buttons take the same path. The server learns the mode from the
                // discount field, not from which button was tapped.
                case R.id.play_hui:
                    tv_zt.setText("连接中...");
                    String url;
                    // Type 0 rooms use startGame; any other type uses startFreeGame.
                    if (room.getType() == 0) {
                        url = getString(R.string.baseUrl) + "game/startGame";// 普通游戏
                    } else {
                        url = getString(R.string.baseUrl) + "game/startFreeGame";// 包月游戏
                    }
                    try {
                        // rtmp is set only after device detail has loaded. Before that,
                        // rtmp.getString throws and the outer catch ends the tap, clearing the
                        // connecting status text and telling the user to try again later.
                        OkHttpUtils.get()
                                .url(url)
                                .addParams("token", UserApi.getAccessToken(mContext))
                                .addParams("discount", discount + "")
                                .addParams("id", rtmp.getString("id"))
                                .addParams("app", getString(R.string.app_type))
                                .addParams("version", Utils.getLocalAppVersion(mContext) + "")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        // Message choice shared by every request in this class: a
                                        // no-network text when the APN type is 0, a fixed server
                                        // text when the is_test resource is "0", and otherwise the
                                        // exception's own text.
                                        if (NetStateUtils.getAPNType(mContext) == 0) {
                                            ToastManager.showToast(mContext, "网络连接不可用");
                                        } else if (getString(R.string.is_test).equals("0")) {
                                            ToastManager.showToast(mContext, "服务器连接异常");
                                        } else {
                                            ToastManager.showToast(mContext, e.getMessage() + "");
                                        }
                                        // Clears the connecting text so the user can tap again.
                                        tv_zt.setText("");
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            LogUtil.i(TAG, response);
                                            JSONObject obj = JSONObject.parseObject(response);
                                            // A response without code makes getInteger return null
                                            // and the unboxing throw; the catch at the end of this
                                            // callback then ends handling with no message to the
                                            // user.
                                            int code = obj.getInteger("code");
                                            String info = obj.getString("info");
                                            // 4001 splits by room type: type 0 shows the invite
                                            // and recharge dialog, and any other type shows the
                                            // try-card notice.
                                            if (code == 4001) {// 次数不足
                                                tv_zt.setText(" ");// 先判断房间类型
                                                if (room.getType() == 0) {// 游戏券
                                                    dc = new Dialog_Custom(mContext, R.layout.dialog_nogold, 1);
                                                    ((TextView) dc.getCustomView().findViewById(R.id.tv_1)).setText("最高获得" + maxgold + "水晶");
                                                    dc.getCustomView().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dc.cancel();
                                                        }
                                                    });
                                                    // First option closes the dialog and opens the
                                                    // recharge list.
                                                    dc.getCustomView().findViewById(R.id.ll_1).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dc.cancel();
                                                            Intent intent = new Intent();
                                                            intent.setClass(mContext, ProductListActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    });

                                                    // Second option builds an invite link and offers it
                                                    // through a share dialog.
                                                    dc.getCustomView().findViewById(R.id.ll_2).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(final View view) {
                                                            Intent intent = new Intent();
                                                            intent.setAction(Intent.ACTION_SEND); //action为发送
                                                            User u = new UserApi(mContext).readUserInfoFromLocal();
                                                            intent.putExtra(Intent.EXTRA_TEXT, "我正在手机上抓娃娃，填写邀请码即送抓取机会\n蓝莓抓娃娃——用手机在线上抓真实娃娃机 " + getString(R.string.baseUrl) + "share/friends?uid=" + u.getUid() + "&app=" + getString(R.string.app_type) + "&version=" + Utils.getLocalAppVersion(mContext));
                                                            intent.setType("text/plain"); //分享文本

                                                            // Invite link built from baseUrl, the local user's
                                                            // uid, the app type and the app version; the text
                                                            // above repeats the same values.
                                                            String content = getString(R.string.baseUrl) + "share/friends?uid=" + u.getUid() + "&app=" + getString(R.string.app_type) + "&version=" + Utils.getLocalAppVersion(mContext);
                                                            // The link is wrapped with a title, the app icon as
                                                            // thumbnail and a description, and this one object
                                                            // is sent by all four share options below.
                                                            UMWeb web = new UMWeb(content);
                                                            web.setTitle("我正在手机上抓娃娃，填写邀请码即送抓取机会。");//标题
                                                            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_icon);
                                                            UMImage image = new UMImage(RoomZhiboActivity.this.mContext, bmp);

                                                            web.setThumb(image);  //缩略图
                                                            web.setDescription("蓝莓抓娃娃—用手机在线上抓真实娃娃机");//描述

                                                            // Each of the four options closes this dialog and
                                                            // sends web to a different platform, with
                                                            // shareListener reporting the outcome.
                                                            final Dialog_Custom dc_share = new Dialog_Custom(mContext, R.layout.dialog_share, 2);
                                                            dc_share.getCustomView().findViewById(R.id.ll_1).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dc_share.cancel();
                                                                    new ShareAction(RoomZhiboActivity.this)
                                                                            .setPlatform(SHARE_MEDIA.QQ) //传入平台
                                                                            .withMedia(web) //分享内容
                                                                            .setCallback(shareListener)//回调监听器
                                                                            .share();
                                                                }
                                                            });

                                                            dc_share.getCustomView().findViewById(R.id.ll_2).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dc_share.cancel();
                                                                    new ShareAction(RoomZhiboActivity.this)
                                                                            .setPlatform(SHARE_MEDIA.WEIXIN) //传入平台
                                                                            .withMedia(web) //分享内容
                                                                            .setCallback(shareListener)//回调监听器
                                                                            .share();
                                                                }
                                                            });

                                                            dc_share.getCustomView().findViewById(R.id.ll_3).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dc_share.cancel();
                                                                    new ShareAction(RoomZhiboActivity.this)
                                                                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE) //传入平台
                                                                            .withMedia(web) //分享内容
                                                                            .setCallback(shareListener)//回调监听器
                                                                            .share();
                                                                }
                                                            });

                                                            dc_share.getCustomView().findViewById(R.id.ll_4).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dc_share.cancel();
                                                                    new ShareAction(RoomZhiboActivity.this)
                                                                            .setPlatform(SHARE_MEDIA.QZONE) //传入平台
                                                                            .withMedia(web) //分享内容
                                                                            .setCallback(shareListener)//回调监听器
                                                                            .share();
                                                                }
                                                            });
                                                            // The invite dialog closes once the share dialog is
                                                            // on screen.
                                                            dc_share.show();
                                                            dc.cancel();
                                                        }
                                                    });
                                                    dc.show();
                                                } else {// 包月游戏
                                                    // Monthly room out of plays: a one-button notice
                                                    // that only closes itself.
                                                    dc_try = new Dialog_Custom(mContext, R.layout.dialog_trycard, 1);
                                                    dc_try.getCustomView().findViewById(R.id.b_yes).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dc_try.cancel();
                                                        }
                                                    });
                                                    dc_try.show();
                                                }

                                            } else if (code == 4003) {
                                                ToastManager.showToast(mContext, info);
                                                tv_zt.setText(" ");
                                            } else if (code == 0) {
                                                tv_zt.setText("正在跳转...");
                                                LogUtil.i(TAG, "打开野狗一对一视频");
                                                // Credentials come from data and its agora object,
                                                // while winning_time, delay_time and device_id come
                                                // from the detail held in rtmp.
                                                JSONObject data = obj.getJSONObject("data");
                                                JSONObject jsagora = data.getJSONObject("agora");
                                                Agora agora = gson.fromJson(jsagora.toJSONString(), new TypeToken<Agora>() {
                                                }.getType());
                                                Intent intent = new Intent(mContext, RoomLianmaiActivity.class);
                                                Bundle bundle = new Bundle();
                                                // room includes any changes messageListener has made
                                                // since the last detail load.
                                                bundle.putParcelable("room", room);
                                                bundle.putString("golds", myGolds);
                                                bundle.putString("authCode", data.getString("authCode"));
                                                bundle.putString("wilddogToken", data.getString("wilddogToken"));
                                                bundle.putString("socketUrl", data.getString("socketUrl"));
                                                // A missing winning_time or delay_time makes
                                                // getInteger return null and the unboxing throw; the
                                                // catch below then ends the handler before the game
                                                // screen opens.
                                                bundle.putInt("winning_time", rtmp.getInteger("winning_time"));
                                                bundle.putInt("delay_time", rtmp.getInteger("delay_time"));
                                                bundle.putString("register_time", data.getString("register_time"));
                                                bundle.putString("down_time", data.getString("down_time"));
                                                bundle.putString("device_id", rtmp.getString("id"));
                                                bundle.putInt("uid", agora.getUid());
                                                bundle.putString("channel", agora.getChannel());
                                                bundle.putString("devAccount", agora.getDevAccount());
                                                bundle.putString("dynamicKey", agora.getDynamicKey());
                                                intent.putExtras(bundle);
                                                // Clears the status before leaving, so it is empty
                                                // when the user comes back.
                                                tv_zt.setText("");
                                                RoomZhiboActivity.this.startActivity(intent);
                                                // Opens the game screen with no transition.
                                                overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
                                            } else if (code == 4007) {//次数不足
                                                tv_zt.setText(" ");
                                                if (room.getType() != 0) {
                                                    dc_try = new Dialog_Custom(mContext, R.layout.dialog_trycard, 1);
                                                    dc_try.getCustomView().findViewById(R.id.b_yes).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dc_try.cancel();
                                                        }
                                                    });
                                                    dc_try.show();
                                                }

                                            } else if (code == 4011) {// 游戏花费变动
                                                dc_change = new Dialog_Custom(mContext, R.layout.dialog_trycard, 1);
                                                ((TextView) dc_change.getCustomView().findViewById(R.id.tv_text)).setText("游戏花费变动");
                                                ((TextView) dc_change.getCustomView().findViewById(R.id.tv_text1)).setText(info);
                                                dc_change.getCustomView().findViewById(R.id.b_yes).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dc_change.cancel();
                                                    }
                                                });
                                                dc_change.show();
                                                tv_zt.setText("");
                                                refresh_golds();
                                            } else if (code == 4012) {// 超优惠模式
                                                dc_change = new Dialog_Custom(mContext, R.layout.dialog_trycard, 1);
                                                ((TextView) dc_change.getCustomView().findViewById(R.id.tv_text)).setText("超优惠模式");
                                                ((TextView) dc_change.getCustomView().findViewById(R.id.tv_text1)).setText(info);
                                                dc_change.getCustomView().findViewById(R.id.b_yes).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dc_change.cancel();
                                                    }
                                                });
                                                dc_change.show();
                                                tv_zt.setText("");
                                                refresh_golds();
                                            } else {
                                                ToastManager.showToast(mContext, "错误" + info);
                                                tv_zt.setText(" ");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    }

                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        tv_zt.setText("");
                        ToastManager.showToast(mContext, "房间信息未加载，请稍后再试");
                    }
                default:
                    break;
            }
        }
    };
    /**
     * Receives the outcome of shares started from the invite dialog and shows one toast each for
     * success, failure and cancel; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(RoomZhiboActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(RoomZhiboActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(RoomZhiboActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * The locally stored user, read in onCreate before initlayout uses its nickname.
     */
    User self;

    /**
     * Decides whether the activity panel should slide up on its own, at most once per user. It
     * looks up the local user's entry in the cached user list. With no entry, or an entry whose
     * times is 0, it sets times to 1, saves the list and returns true; with times already set it
     * returns false. Example: the first visit for user 7 adds an entry with times 1 and returns
     * true, and every later visit finds times 1 and returns false.
     */
    boolean is_ad_tx() {//是否展示活动广告
        UserElse ue1 = null;
        ArrayList<UserElse> userlist = new UserApi(mContext).readUserList();
        User u = new UserApi(mContext).readUserInfoFromLocal();
        // With no stored user the answer is always true. The list is changed only for an entry
        // whose id equals that of a fresh UserElse.
        if (u == null) {
            ue1 = new UserElse();
            ue1.setTimes(1);
            for (int j = 0; j < userlist.size(); j++) {
                if (userlist.get(j).getId() == ue1.getId()) {
                    userlist.get(j).setTimes(ue1.getTimes());
                    new UserApi(mContext).cacheUserList(userlist);
                }
            }
            return true;
        } else {
            if (userlist != null) {
                // If the list holds duplicates, the last entry with a matching id wins.
                for (int i = 0; i < userlist.size(); i++) {
                    if (userlist.get(i).getId() == u.getId()) {
                        ue1 = userlist.get(i);
                    }
                }
            }
            // First visit for this user: the new entry is added to the list, and the loop below
            // finds it, marks it and saves the list.
            if (ue1 == null) {
                ue1 = new UserElse();
                ue1.setId(u.getId());
                userlist.add(ue1);
                ue1.setTimes(1);
                for (int j = 0; j < userlist.size(); j++) {
                    if (userlist.get(j).getId() == ue1.getId()) {
                        userlist.get(j).setTimes(ue1.getTimes());
                        new UserApi(mContext).cacheUserList(userlist);
                    }
                }
                return true;
            } else {
                // An entry with times 0 is treated as not yet shown, so it is marked and saved.
                if (ue1.getTimes() == 0) {
                    ue1.setTimes(1);
                    for (int j = 0; j < userlist.size(); j++) {
                        if (userlist.get(j).getId() == ue1.getId()) {
                            userlist.get(j).setTimes(ue1.getTimes());
                            new UserApi(mContext).cacheUserList(userlist);
                        }
                    }
                    return true;
                }
                // Already shown for this user.
                return false;
            }

        }
    }

    /**
     * Player events are only logged; nothing on screen reacts to them.
     */
    @Override
    public void onPlayEvent(int i, Bundle bundle) {
        LogUtil.i(TAG, "EVT_TIME=" + bundle.getLong("EVT_TIME"));
        LogUtil.i(TAG, "EVT_ID=" + bundle.getInt("EVT_ID"));
        LogUtil.i(TAG, "EVT_MSG=" + bundle.getString("EVT_MSG"));

    }

    /**
     * Periodic player network statistics, only logged.
     */
    @Override
    public void onNetStatus(Bundle bundle) {
        LogUtil.i(TAG, "DROP_SIZE=" + bundle.getInt("DROP_SIZE"));
        LogUtil.i(TAG, "SERVER_IP=" + bundle.getString("SERVER_IP"));
        LogUtil.i(TAG, "当前流媒体的音频码率，单位 kbps=" + bundle.getInt("AUDIO_BITRATE"));
        LogUtil.i(TAG, "当前流媒体的视频码率，单位 kbps=" + bundle.getInt("VIDEO_FPS"));
        LogUtil.i(TAG, "当前流媒体的视频帧率=" + bundle.getInt("VIDEO_FPS"));
        LogUtil.i(TAG, "缓冲区（jitterbuffer）大小=" + bundle.getInt("CACHE_SIZE"));
        LogUtil.i(TAG, "当前流媒体的视频码率=" + bundle.getInt("VIDEO_BITRATE"));
        LogUtil.i(TAG, "当前的网络数据接收速度=" + bundle.getInt("NET_SPEED"));
        LogUtil.i(TAG, "CODEC_CACHE=" + bundle.getInt("CODEC_CACHE"));

    }

    /**
     * Pauses the stream while hidden, and onResume resumes it. The null check covers the time
     * before detail has loaded and findViews has built the player.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mLivePlayer != null) {
            LogUtil.i(TAG, "onStop:true");
            mLivePlayer.pause();
        }
    }

    /**
     * Created by findViews after the first successful detail load; null before that.
     */
    private TXLivePlayer mLivePlayer;//直播播放器
    TXCloudVideoView mPlayerView;

    /**
     * Order matters. room and self are set before initlayout, which reads both as well as
     * MyApplication.currentRoom, and the views are built before the two requests whose callbacks
     * write into them. Any exception during setup, such as missing extras, is printed and leaves
     * the screen partly built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roomzhibo);
        try {
            room = MyApplication.currentRoom;
            self = new UserApi(mContext).readUserInfoFromLocal();
            // getExtras returns null when the intent has no extras; the getString call then throws
            // into the catch below.
            Bundle bundle = getIntent().getExtras();
            id = bundle.getString("id");
            group_id = bundle.getString("group_id");
            LogUtil.i(TAG, id);
            initlayout();
            tv_zt.setText("");
            // From KitKat on, main is padded by the status bar height when that height is
            // positive.
            if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
                int statusBarH = Utils.getStatusBarHeight_v2(getResources());
                if (statusBarH > 0) {
                    findView(R.id.main).setPadding(0, statusBarH, 0, 0);
                }
            }
            quanxian();
            // The detail and banner requests run asynchronously; their callbacks arrive after
            // onCreate has returned.
            getDevicedetail();
            getbanner();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resumes the stream and brings the background music in line with the stored setting. The
     * checkbox is inverted, with checked meaning music off.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mLivePlayer != null) {
            mLivePlayer.resume();
        }

        if (UserApi.getisOpenmusic(mContext)) {
            cb_1.setChecked(false);
            // Both branches start or resume the music the same way, and only while the app is in
            // the foreground; the second also resets isfinish_lianmai to 0.
            if (MyApplication.isfinish_lianmai == 0) {
                if (MyApplication.lifecycle.isApplicationInForeground()) {
                    // Resumes the existing player when yypService is running; otherwise starts the
                    // service.
                    if (SoundUtils.mediaPlayer != null && ServiceUtils.isServiceRunning(mContext, "yypService")) {
                        SoundUtils.mediaPlayer.start();
                    } else {
                        Intent intent = new Intent(mContext, yypService.class);
                        startService(intent);
                    }
                }
            } else {
                if (MyApplication.lifecycle.isApplicationInForeground()) {
                    if (SoundUtils.mediaPlayer != null && ServiceUtils.isServiceRunning(mContext, "yypService")) {
                        SoundUtils.mediaPlayer.start();
                    } else {
                        Intent intent = new Intent(mContext, yypService.class);
                        startService(intent);
                    }
                }
                MyApplication.isfinish_lianmai = 0;
            }
        } else {
            // Music off: the checkbox is checked and any playing music is paused.
            cb_1.setChecked(true);
            Intent intent = new Intent(mContext, yypService.class);
            if (SoundUtils.mediaPlayer != null)
                SoundUtils.mediaPlayer.pause();
        }

    }

    /**
     * 获取配置信息
     */
    void getDevicedetail() {
        Map<String, String> param = new HashMap<>();
        param.put("token", UserApi.getAccessToken(getApplicationContext()));
        param.put("id", id);
        try {
            String url = getString(R.string.baseUrl) + "device/getDeviceDetail";
            // Sends the token, device id, app type and version as query parameters.
            OkHttpUtils.get()
                    .url(url)
                    .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                    .addParams("id", id)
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
                                ToastManager.showToast(mContext, e.getMessage() + "");
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                LogUtil.i(TAG, response);
                                JSONObject obj = JSONObject.parseObject(response);
                                int code = obj.getInteger("code");
                                String info = obj.getString("info");
                                // On success rtmp, room, myGolds and maxgold are all replaced from
                                // the response, then findViews starts playback from rtmp.
                                if (code == 0) {
                                    rtmp = obj.getJSONObject("data").getJSONObject("detail");
                                    room = gson.fromJson(rtmp.toJSONString(), new TypeToken<Room>() {
                                    }.getType());

                                    // Read from the same detail object that rtmp holds.
                                    myGolds = obj.getJSONObject("data").getJSONObject("detail").getString("myGolds");
                                    maxgold = obj.getJSONObject("data").getString("invitaMaxGold");
                                    // Without a discount key the field keeps its previous value,
                                    // which is 0 on the first load.
                                    if (obj.getJSONObject("data").containsKey("discount")) {
                                        discount = obj.getJSONObject("data").getInteger("discount");
                                        room.setDiscount(discount);
                                    }
                                    // In normal mode play_hui is hidden; in super-discount mode
                                    // the prompt with the loaded price is shown.
                                    if (discount == 0) {
                                        tv_zt.setText("");
                                        play_hui.setVisibility(View.GONE);
                                    } else if (discount == 1) {
                                        tv_zt.setVisibility(View.VISIBLE);
                                        tv_zt.setText("进入超优惠模式，仅需" + room.getGolds() + "水晶，抓到为止！");
                                    }
                                    tv_price.setText(" × " + room.getGolds());
                                    tv_price_hui.setText("超优惠 " + room.getGolds());
                                    // Must run after rtmp is assigned, since findViews reads the
                                    // stream URL from it.
                                    findViews();

                                } else if (code == 3001) {
                                    ToastManager.showToast(mContext, info);
                                    UserApi.logOff(mContext);
                                    startActivity(new Intent(mContext, WelcomeActivity.class));
                                } else {
                                    ToastManager.showToast(mContext, info);
                                }
                            } catch (Exception e) {
                                // A body that is not the server's JSON (e.g. a proxy's error
                                // page) is only printed.
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {

        }

    }

    void getBanner() {
    }

    /**
     * Requests the in-progress banner list for this device. The response is logged and its code
     * and info are read, but no view is updated from it.
     */
    void getbanner() {
        try {
            String url = getString(R.string.baseUrl) + "banner/listInProgress";
            OkHttpUtils.get()
                    .url(url)
                    .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                    .addParams("id", id)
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
                                ToastManager.showToast(mContext, e.getMessage() + "");
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtil.i(TAG, response);
                            try {
                                JSONObject obj = JSONObject.parseObject(response);
                                int code = obj.getInteger("code");
                                String info = obj.getString("info");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {

        }

    }

    /**
     * 刷新金币
     */
    void refresh_golds() {
        // Sends the same request as getDevicedetail, but on success it also rewrites the gold and
        // try-card counts, and it neither restarts the player nor hides play_hui. It runs from
        // onRestart and after 4011 and 4012 responses.
        Map<String, String> param = new HashMap<>();
        param.put("token", UserApi.getAccessToken(getApplicationContext()));
        param.put("id", id);
        try {
            String url = getString(R.string.baseUrl) + "device/getDeviceDetail";
            OkHttpUtils.get()
                    .url(url)
                    .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                    .addParams("id", id)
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
                                ToastManager.showToast(mContext, e.getMessage() + "");
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                LogUtil.i(TAG, response);
                                JSONObject obj = JSONObject.parseObject(response);
                                int code = obj.getInteger("code");
                                String info = obj.getString("info");
                                if (code == 0) {
                                    // rtmp is replaced as well, so a later game start uses the
                                    // refreshed device id and timing.
                                    rtmp = obj.getJSONObject("data").getJSONObject("detail");
                                    room = gson.fromJson(rtmp.toJSONString(), new TypeToken<Room>() {
                                    }.getType());
                                    myGolds = obj.getJSONObject("data").getJSONObject("detail").getString("myGolds");
                                    deviceDetail_myGolds.setText(myGolds + "");// 立即更新可用金币
                                    // The try-card count shown for monthly rooms comes from the
                                    // refreshed room.
                                    tv_try_count.setText("试玩卡：" + room.getMyBalance());
                                    if (obj.getJSONObject("data").containsKey("discount")) {
                                        discount = obj.getJSONObject("data").getInteger("discount");
                                        room.setDiscount(discount);
                                    }
                                    if (discount == 0) {
                                        tv_zt.setText("");
                                    } else if (discount == 1) {
                                        tv_zt.setVisibility(View.VISIBLE);
                                        tv_zt.setText("进入超优惠模式，仅需" + room.getGolds() + "水晶，抓到为止！");
                                    }
                                    tv_price.setText(" × " + room.getGolds());
                                    tv_price_hui.setText("超优惠 " + room.getGolds());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * From Android M on, asks PermissionActivity for the storage permission under REQUEST_CODE;
     * earlier versions grant it at install.
     */
    private void quanxian() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Intent intent = new Intent(this, PermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putStringArray("permission", PERMISSIONS);
            PermissionActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Reloads prices and balances each time the user returns, for example from the recharge list
     * or the game screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        refresh_golds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also when the system destroys the screen without finish: the player and the IM listener
        // would otherwise stay.
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
        DemoCache.getTimManager().removeMessageListener(messageListener);
    }

    /**
     * Builds the two slide animations from adHeight, so it must run after adHeight is final. Each
     * moves the panel by adHeight minus 35 dp over 800 ms. Example with adHeight 1098 px and 35 dp
     * = 105 px: up by 993 px, then down by 993 px.
     */
    void int_ani() {
        ViewGroup.MarginLayoutParams bottomParams = (ViewGroup.MarginLayoutParams) ll_ad.getLayoutParams();
        translateAnimation_bottom = new TranslateAnimation(0, 0, 0, adHeight - Utils.dipToPixels(mContext, 35));
        translateAnimation_bottom.setDuration(800);
        // fillAfter holds the moved position until the end callback clears the animation and moves
        // the real layout by the same amount.
        translateAnimation_bottom.setFillAfter(true);
        translateAnimation_bottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_ad.clearAnimation();
                // bottomParams and topParams are both taken from ll_ad, and getLayoutParams
                // returns the view's own LayoutParams instance. Each end handler therefore adjusts
                // the margin left by the other, and each must undo exactly what the other adds.
                bottomParams.bottomMargin -= adHeight - Utils.dipToPixels(mContext, 35);
                ll_ad.setLayoutParams(bottomParams);
                is_top = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Same LayoutParams instance as bottomParams and as mp in initlayout.
        final ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams) ll_ad.getLayoutParams();
        translateAnimation_top = new TranslateAnimation(0, 0, 0, -adHeight + Utils.dipToPixels(mContext, 35));
        translateAnimation_top.setDuration(800);
        translateAnimation_top.setFillAfter(true);
        translateAnimation_top.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_ad.clearAnimation();
                // Raises the bottom margin by the distance just animated, so after clearAnimation
                // the panel stays where the slide left it. Example: margin -1008 px plus a
                // distance of 993 px gives -15 px, and the downward end callback takes it back to
                // -1008 px.
                topParams.bottomMargin += adHeight - Utils.dipToPixels(mContext, 35);
                ll_ad.setLayoutParams(topParams);
                is_top = true;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Finds the views, wires their listeners and shows the starting room state from currentRoom
     * before detail arrives. It also sizes the activity panel after layout and sets the normal or
     * monthly look from room's type.
     */
    private void initlayout() {
        dc_nomoney = new Dialog_Custom(mContext, R.layout.play_failed, 1);
        ((Button) dc_nomoney.getCustomView().findViewById(R.id.b_no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dc_nomoney.cancel();
            }
        });
        ((Button) dc_nomoney.getCustomView().findViewById(R.id.b_yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dc_nomoney.cancel();
                Intent intent = new Intent();
                intent.setClass(mContext, ProductListActivity.class);
                startActivity(intent);
            }
        });
        cb_1 = (CheckBox) findViewById(R.id.cb_1);
        // The checkbox is inverted against the stored flag: checked means music off.
        if (UserApi.getisOpenmusic(mContext)) {
            cb_1.setChecked(false);
        } else {
            cb_1.setChecked(true);
        }
        fl_1 = (LinearLayout) findViewById(R.id.fl_1);
        fl_2 = (LinearLayout) findViewById(R.id.fl_2);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        iv_ad1 = (ImageView) findViewById(R.id.iv_ad1);
        iv_ad2 = (ImageView) findViewById(R.id.iv_ad2);
        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        ll_ad = (LinearLayout) findViewById(R.id.ll_ad);
        ll_notry = (LinearLayout) findViewById(R.id.ll_notry);
        ll_user = (RelativeLayout) findViewById(R.id.ll_user);
        play = (RelativeLayout) findViewById(R.id.play);
        play.setOnClickListener(buttonClickListener);
        play_hui = (RelativeLayout) findViewById(R.id.play_hui);
        play_hui.setOnClickListener(buttonClickListener);
        tv_zt = (TextView) findViewById(R.id.tv_zt);
        tv_add = (RelativeLayout) findViewById(R.id.tv_add);
        ll_try = (RelativeLayout) findViewById(R.id.ll_try);
        iv_user_face = (ImageView) findViewById(R.id.iv_user_face);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price_hui = (TextView) findViewById(R.id.tv_price_hui);
        deviceDetail_myGolds = (TextView) findViewById(R.id.deviceDetail_myGolds);
        tv_try_count = (TextView) findViewById(R.id.tv_try_count);
        if (StringUtils.isEmpty(self.getNickname()) == false) {
            tv_user_name.setText("" + self.getNickname());
        }
        // Initial price from the shared room; getDevicedetail later overwrites it with the loaded
        // price.
        tv_price.setText(" × " + MyApplication.currentRoom.getGolds());
        tv_price_hui.setText("超优惠 " + MyApplication.currentRoom.getGolds());
        tv_add.setOnClickListener(buttonClickListener);
        // Checking pauses the music and stores off. Unchecking stores on and resumes the music or
        // starts yypService, but only while the app is in the foreground.
        cb_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    Intent intent = new Intent(mContext, yypService.class);
                    if (SoundUtils.mediaPlayer != null)
                        SoundUtils.mediaPlayer.pause();
                    UserApi.cacheisOpenmusic(mContext, false);
                } else {
                    Intent intent = new Intent(mContext, yypService.class);
                    if (MyApplication.lifecycle.isApplicationInForeground()) {
                        if (SoundUtils.mediaPlayer != null && ServiceUtils.isServiceRunning(mContext, "yypService")) {
                            SoundUtils.mediaPlayer.start();
                        } else {
                            Intent intent1 = new Intent(mContext, yypService.class);
                            startService(intent1);
                        }
                    }
                    UserApi.cacheisOpenmusic(mContext, true);
                }
            }
        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // Same playing-state logic as findViews, applied to the room from currentRoom so the
        // screen is right before detail arrives.
        if (room != null) {
            if (StringUtils.isEmpty(room.getHeadimgurl()) == false) {
                tv_user_name.setVisibility(View.VISIBLE);
                iv_user_face.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_user_info).setVisibility(View.VISIBLE);
                Picasso.with(RoomZhiboActivity.this.mContext)
                        .load(room.getHeadimgurl())
                        .transform(new CircleTransform())
                        .into(iv_user_face);
            } else {
                tv_user_name.setVisibility(View.INVISIBLE);
                iv_user_face.setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_user_info).setVisibility(View.INVISIBLE);
            }
            if (room.getIs_game() == 1) {
                play.setEnabled(false);
                play_hui.setEnabled(false);
                play.setOnClickListener(null);
                play_hui.setOnClickListener(null);
                if (discount != 1)
                    tv_zt.setText("");
                if (StringUtils.isEmpty(room.getNickname()) == false) {
                    tv_user_name.setText("" + room.getNickname());
                }
            } else {
                tv_user_name.setVisibility(View.INVISIBLE);
                iv_user_face.setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_user_info).setVisibility(View.INVISIBLE);
                play.setEnabled(true);
                play.setOnClickListener(buttonClickListener);
                play_hui.setEnabled(true);
                play_hui.setOnClickListener(buttonClickListener);
                if (discount != 1)
                    tv_zt.setText("");
            }
        }
        // Panel content depends on the entry count. No list or no entries hides it, one entry
        // shows the first banner and hides fl_2, and more than one shows the first two. Entries
        // past the second are not shown.
        if (room == null || room.getActivityList() == null) {
            ll_ad.setVisibility(View.GONE);
        } else {
            if (room.getActivityList().size() == 0) {
                ll_ad.setVisibility(View.GONE);
            } else if (room.getActivityList().size() == 1) {
                Picasso.with(mContext).load(room.getActivityList().get(0).getBanner_icon()).into(iv_ad1);
                tv_time1.setText("活动时间：" + StringUtils.getFormatAdTime(room.getActivityList().get(0).getStart_time(), mContext) + " - " + StringUtils.getFormatAdTime(room.getActivityList().get(0).getEnd_time(), mContext));
                // State 1 replaces the time range with the ended text.
                if (room.getActivityList().get(0).getState() == 1) {
                    tv_time1.setText("活动已结束");
                }
                tv_time1 = (TextView) findViewById(R.id.tv_time1);
                tv_time2 = ((TextView) findViewById(R.id.tv_time2));
                fl_2.setVisibility(View.GONE);
            } else if (room.getActivityList().size() > 1) {
                Picasso.with(mContext).load(room.getActivityList().get(0).getBanner_icon()).into(iv_ad1);
                Picasso.with(mContext).load(room.getActivityList().get(1).getBanner_icon()).into(iv_ad2);
                tv_time1.setText("活动时间：" + StringUtils.getFormatAdTime(room.getActivityList().get(0).getStart_time(), mContext) + " - " + StringUtils.getFormatAdTime(room.getActivityList().get(0).getEnd_time(), mContext));
                tv_time2.setText("活动时间：" + StringUtils.getFormatAdTime(room.getActivityList().get(1).getStart_time(), mContext) + " - " + StringUtils.getFormatAdTime(room.getActivityList().get(1).getEnd_time(), mContext));
                if (room.getActivityList().get(0).getState() == 1) {
                    tv_time1.setText("活动已结束");
                }
                if (room.getActivityList().get(1).getState() == 1) {
                    tv_time2.setText("活动已结束");
                }
                fl_2.setVisibility(View.VISIBLE);
            }
            // The countdown slide starts only when is_ad_tx allows it; with no activity list it is
            // never started.
            if (is_ad_tx()) {//判断活动广告是否可以展示
                handler1.postDelayed(runnable1, 1000);
            }
        }


        // Same LayoutParams instance later read by int_ani, so mp, bottomParams and topParams all
        // refer to one object.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) ll_ad.getLayoutParams();
        /**
         * 监听第一个控件的GlobalLayout变化，并取出它的高度
         */
        ViewTreeObserver vto2 = ll_ad.getViewTreeObserver();

        // Runs once, because the listener removes itself before measuring. Example with a width of
        // 1080 px at 3 px per dp: iv_ad gets 1080*60/690 = 93, each banner (1080-90)/3 = 330, fl_1
        // 330+165 = 495 and fl_2 330+180 = 510. One entry gives adHeight 93+495 = 588, and two or
        // more give 1098.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ll_ad.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                adHeight = ll_ad.getHeight();
                adWidth = ll_ad.getWidth();
                ViewGroup.LayoutParams lp1 = iv_ad.getLayoutParams();
                lp1.height = adWidth * 60 / 690;
                ViewGroup.LayoutParams lp4 = iv_ad1.getLayoutParams();
                lp4.height = (adWidth - Utils.dipToPixels(mContext, 30)) * 1 / 3;
                iv_ad1.setLayoutParams(lp4);
                ViewGroup.LayoutParams lp5 = iv_ad2.getLayoutParams();
                lp5.height = (adWidth - Utils.dipToPixels(mContext, 30)) * 1 / 3;
                iv_ad2.setLayoutParams(lp5);
                ViewGroup.LayoutParams lp2 = fl_1.getLayoutParams();
                lp2.height = lp4.height + Utils.dipToPixels(mContext, 55);
                fl_1.setLayoutParams(lp2);
                ViewGroup.LayoutParams lp3 = fl_2.getLayoutParams();
                lp3.height = lp5.height + Utils.dipToPixels(mContext, 60);
                fl_2.setLayoutParams(lp3);
                if (room != null && room.getActivityList() != null) {
                    if (room.getActivityList().size() == 1) {
                        adHeight = lp1.height + lp2.height;
                    } else if (room.getActivityList().size() > 1) {
                        adHeight = lp1.height + lp2.height + lp3.height;
                    }
                }
                // The bottom margin becomes -adHeight plus 30 dp, for example -1098+90 = -1008 px
                // with the numbers above.
                mp.setMargins(Utils.dipToPixels(mContext, 0), 0, Utils.dipToPixels(mContext, 0), -adHeight + Utils.dipToPixels(mContext, 30));
                ll_ad.setLayoutParams(mp);
                // The animations are built only now, because their distance depends on the final
                // adHeight.
                int_ani();
            }
        });
        // Opens the first activity's page in AdActivity; with an empty list the url passed is
        // empty.
        fl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AdActivity.class);
                String url = "";
                if (room.getActivityList().size() > 0) {
                    url = getString(R.string.baseUrl) + "activity/view?token=" + UserApi.getAccessToken(getApplicationContext()) + "&id=" + room.getActivityList().get(0).getActivity_id() + "&app=" + getString(R.string.app_type) + "&version=" + Utils.getLocalAppVersion(mContext);
                }
                intent.putExtra("url", url + "");
                startActivity(intent);
            }
        });
        // Uses the second entry; fl_2 is visible only when there are at least two.
        fl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AdActivity.class);
                String url = getString(R.string.baseUrl) + "activity/view?token=" + UserApi.getAccessToken(getApplicationContext()) + "&id=" + room.getActivityList().get(1).getActivity_id() + "&app=" + getString(R.string.app_type) + "&version=" + Utils.getLocalAppVersion(mContext);
                intent.putExtra("url", url + "");
                startActivity(intent);
            }
        });
        // Manual toggle: when the panel is down it shows ad_down and slides up, and when it is up
        // it shows ad_up and slides down.
        iv_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_top == false) {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ad_down);
                    iv_ad.setImageBitmap(bmp);
                    ll_ad.startAnimation(translateAnimation_top);
                } else {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ad_up);
                    iv_ad.setImageBitmap(bmp);
                    ll_ad.startAnimation(translateAnimation_bottom);
                }

            }
        });
        // Type 1 rooms show the try-card button and count and hide the recharge button and
        // ib_right; other types show the normal button and the recharge entry.
        if (room.getType() == 1) { // 包月模式
            play.setBackground(getResources().getDrawable(R.drawable.bg_startgame_try));
            ll_notry.setVisibility(View.GONE);
            ll_try.setVisibility(View.VISIBLE);
            tv_add.setVisibility(View.GONE);
            findViewById(R.id.ib_right).setVisibility(View.INVISIBLE);
        } else {// 普通游戏模式
            play.setBackground(getResources().getDrawable(R.drawable.bg_startgame));
            ll_notry.setVisibility(View.VISIBLE);
            ll_try.setVisibility(View.GONE);
            tv_add.setVisibility(View.VISIBLE);
        }
        // The back arrow goes through onBackPressed.
        btnBack = (ImageButton) findViewById(R.id.ib_left);
        if (null != btnBack) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomZhiboActivity.this.onBackPressed();

                }
            });
        }
        // Opens the device picture page in AdActivity, titled with the room name.
        ib_right = (ImageButton) findViewById(R.id.ib_right);
        if (null != ib_right) {
            ib_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = getString(R.string.baseUrl) + "device/pic?token=" + UserApi.getAccessToken(getApplicationContext()) + "&id=" + room.getId() + "&app=" + getString(R.string.app_type) + "&version=" + Utils.getLocalAppVersion(mContext);
                    Intent intent = new Intent(mContext, AdActivity.class);
                    intent.putExtra("url", url + "");
                    intent.putExtra("title", room.getName() + "");
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Builds the player once detail is in rtmp, plays the rtmp_bf URL as live RTMP, shows the
     * balances and registers messageListener. It then applies the loaded room's playing state to
     * the controls.
     */
    private void findViews() {

        mPlayerView = (TXCloudVideoView) findViewById(R.id.video_view);
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setPlayerView(mPlayerView);
        TXLivePlayConfig mPlayConfig = new TXLivePlayConfig();
        // Auto-adjust is on, but the minimum, maximum and starting cache are all 1 s, so the
        // buffer stays at 1 s.
        mPlayConfig.setAutoAdjustCacheTime(true);
        mPlayConfig.setCacheTime(1f);
        mPlayConfig.setMinAutoAdjustCacheTime(1f);
        mPlayConfig.setMaxAutoAdjustCacheTime(1f);
        mLivePlayer.setConfig(mPlayConfig);

        String flvUrl = rtmp.getString("flv_bf");
        String rtmpUrl = rtmp.getString("rtmp_bf");
        int ret = mLivePlayer.startPlay(rtmpUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
        mLivePlayer.setPlayListener(this);

        deviceDetail_myGolds.setText(myGolds + "");// 立即更新可用金币
        tv_try_count.setText("试玩卡：" + room.getMyBalance() + "");
        // Registered only now, so pushes are matched against a room loaded from detail.
        DemoCache.getTimManager().addMessageListener(messageListener);
        if (room != null) {
            if (StringUtils.isEmpty(room.getHeadimgurl()) == false) {
                tv_user_name.setVisibility(View.VISIBLE);
                iv_user_face.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_user_info).setVisibility(View.VISIBLE);
                Picasso.with(RoomZhiboActivity.this.mContext)
                        .load(room.getHeadimgurl())
                        .transform(new CircleTransform())
                        .into(iv_user_face);
            } else {
                tv_user_name.setVisibility(View.INVISIBLE);
                iv_user_face.setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_user_info).setVisibility(View.INVISIBLE);
            }
            // Busy device: the buttons are disabled and detached, and the current player's name is
            // shown when known.
            if (room.getIs_game() == 1) {
                play.setEnabled(false);
                play_hui.setEnabled(false);
                play.setOnClickListener(null);
                play_hui.setOnClickListener(null);
                if (StringUtils.isEmpty(room.getNickname()) == false) {
                    tv_user_name.setText("" + room.getNickname());
                }
            } else {
                // Free device: the player info is hidden and both buttons are reattached.
                tv_user_name.setVisibility(View.INVISIBLE);
                iv_user_face.setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_user_info).setVisibility(View.INVISIBLE);
                play.setEnabled(true);
                play.setOnClickListener(buttonClickListener);
                play_hui.setEnabled(true);
                play_hui.setOnClickListener(buttonClickListener);
            }
        }
    }

    private void setListener() {
    }

    /**
     * The exit animation is set before the call to super. The player and the IM listener are
     * released here, and again in onDestroy.
     */
    @Override
    public void finish() {
        overridePendingTransition(R.anim.anim_none,
                R.anim.anim_slide_out);
        super.finish();
        try {
            if (mLivePlayer != null) {
                mLivePlayer.stopPlay(true);
                mLivePlayer.stopRecord();
            }
            DemoCache.getTimManager().
                    removeMessageListener(messageListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes results on to the share library so that shares returning through another app reach
     * shareListener. The permission result under REQUEST_CODE is not examined.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes straight to the superclass; the back arrow set in initlayout also comes through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
