/*
 * Runs the home screen: a paged list of rooms loaded from the server, a banner carousel shown as
 * the list header, an unread-message badge, update prompts and a week-card dialog. onCreate builds
 * the views and dialogs, starts the banner request and makes sure the logged-in user has an entry
 * in the cached user list. Each onResume checks for an update, refreshes the badge and reloads
 * page 1 of the rooms. A page-1 response can carry group_id, which makes init_group register
 * messageListener and join that IM group. After that, text messages from the group edit rooms in
 * roomlist in place. The room adapter, the list view and the fetch callbacks all share roomlist
 * and mpage, so every change to roomlist is followed by adapter.notifyDataSetChanged().
 */
package com.cymelin.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymelin.DemoCache;
import com.cymelin.R;
import com.cymelin.base.ui.RoundImageView;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.adapter.BannerAdapter;
import com.cymelin.im.adapter.LoginAdapter;
import com.cymelin.im.adapter.MyBaseAdapter;
import com.cymelin.im.adapter.RoomlistAdapter;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.Banner;
import com.cymelin.im.entity.GamingDetail;
import com.cymelin.im.entity.Message_entity;
import com.cymelin.im.entity.Room;
import com.cymelin.im.entity.Updata;
import com.cymelin.im.entity.User;
import com.cymelin.im.entity.UserElse;
import com.cymelin.im.entity.WeekCard;
import com.cymelin.im.service.yypService;
import com.cymelin.im.view.Dialog_Custom;
import com.cymelin.im.view.PullRefreshListView;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The view and dialog fields below are filled by initLayout and initDialog_login inside onCreate.
 * The network callbacks and the IM listener use them without null checks, so those two methods
 * must run before any request is sent.
 */
public class RoomListActivity extends TActivity {

    private static final String TAG = "RoomListActivity";

    /**
     * RoomlistAdapter gets this list by reference. getRoomlist clears it for page 1 and appends
     * later pages, and messageListener changes its entries in place. The same instance must
     * therefore be kept for as long as the adapter uses it.
     */
    private ArrayList<Room> roomlist = new ArrayList<Room>();
    /**
     * Created in initListView. Both scroll listeners (the room list and the week-card dialog list)
     * also set its scrolling flag.
     */
    private RoomlistAdapter adapter;
    /**
     * One shared Gson is used for every mapping here: rooms, banners, week cards, messages,
     * GamingDetail and Updata.
     */
    private Gson gson = new Gson();
    private JSONObject data;
    private Rect rect;

    /**
     * Next page to request, counted from 1. getRoomlist sends start=(page-1)*20, so page 3 asks
     * for rows 40 to 59. onResume and pull-to-refresh reset it to 1, and it goes up by one after
     * each page that parses.
     */
    int mpage = 1;
    /**
     * Hidden on pull-to-refresh. Nothing in this class shows it again.
     */
    LinearLayout no_data;
    /**
     * The room list. It carries headview as its header whenever banners exist.
     */
    PullRefreshListView listview;

    /**
     * LoginAdapter gets this list by reference. getRoomlist replaces its contents whenever a
     * response carries weekCard.
     */
    private ArrayList<WeekCard> weekcards = new ArrayList<>();
    LoginAdapter adapter_login;
    /**
     * Each dialog is built once and then reused. dc_login shows week cards, dc_updata is the
     * optional update prompt and dc_updata_must is the forced one. getUpdate sets their button
     * listeners again on each run.
     */
    Dialog_Custom dc_login, dc_updata, dc_updata_must;
    PullRefreshListView dc_login_listview;
    TextView tv_mes, dc_login_tv_1;
    ImageView dc_login_close;
    ImageButton ib_right, ib_left;
    /**
     * Read from data.group_id of a page-1 response. init_group joins it and registers the message
     * listener.
     */
    String group_id;
    private TIMGroupManager timGroupManager;
    RelativeLayout rl_open;
    Dialog_Custom login_ts;
    /**
     * Kept as a field so the update dialog's click listeners can write a reminder time into it
     * after getUpdate's callback has returned. It holds the cached user-list entry of the current
     * user.
     */
    UserElse ue1 = null;
    /**
     * init_group registers this listener with the IM manager. For every Text element it parses a
     * GamingDetail and patches each room whose id matches. Other element types change nothing.
     */
    TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            try {
                for (TIMMessage msg : list) {
                    String strGroupId = msg.getConversation().getPeer();
                    if (!msg.getConversation().getPeer().equals(group_id)) {

                    }
                    // A message can hold several elements, and they are handled in order. Only
                    // Text elements are read for data.
                    for (int i = 0; i < msg.getElementCount(); i++) {
                        TIMElem elem = msg.getElement(i);

                        TIMElemType elemType = elem.getType();
                        Log.i(TAG, "elem type: " + elemType.name());
                        if (elemType == TIMElemType.Text) {
                            String jsonString;
                            jsonString = ((TIMTextElem) elem).getText();
                            Log.i(TAG, jsonString);

                            // The text must be a JSON object. fastjson parses it, then it is
                            // written back out and mapped by Gson into GamingDetail. A text that
                            // is not JSON throws, and the outer catch then skips the rest of this
                            // element, message and batch.
                            JSONObject obj_data = JSONObject.parseObject(jsonString);
                            GamingDetail gd = gson.fromJson(obj_data.toJSONString(), new TypeToken<GamingDetail>() {
                            }.getType());

                            // Rooms are matched by id across the whole list. Every room with that
                            // id is updated, not only the first.
                            if (roomlist != null) {
                                for (int ii = 0; ii < roomlist.size(); ii++) {
                                    if (roomlist.get(ii).getId() == gd.getId()) {
                                        // No newGolds means player data: nickname, avatar URL and
                                        // is_game (1 when gaming is true, otherwise 0) are copied.
                                        // Concatenating with "" turns a null field into the text
                                        // "null" rather than storing null.
                                        if (StringUtils.isEmpty(gd.getNewGolds())) {//新用户信息
                                            roomlist.get(ii).setNickname("" + gd.getNickname());
                                            roomlist.get(ii).setHeadimgurl("" + gd.getHeadimgurl());
                                            if (gd.getGaming()) {
                                                roomlist.get(ii).setIs_game(1);
                                            } else {
                                                roomlist.get(ii).setIs_game(0);
                                            }

                                        }
                                        // With newGolds present, the text is parsed as a long.
                                        // "1500" sets golds to 1500, a negative value leaves golds
                                        // as it was, and a non-numeric value throws into the outer
                                        // catch.
                                        if (!StringUtils.isEmpty(gd.getNewGolds())) {
                                            String aa = "";
                                            aa = gd.getNewGolds() + "";
                                            long newGolds;
                                            newGolds = Long.parseLong(gd.getNewGolds() + "");

                                            if (newGolds >= 0) {
                                                roomlist.get(ii).setGolds(newGolds);

                                            }
                                        }

                                        // A discount of -1 means the message carries no discount.
                                        // Only 0 and 1 are applied, and any other value leaves the
                                        // room unchanged.
                                        if (gd.getDiscount() != -1) {
                                            if (gd.getDiscount() == 0) {
                                                roomlist.get(ii).setDiscount(0);
                                            } else if (gd.getDiscount() == 1) {
                                                roomlist.get(ii).setDiscount(1);
                                            }
                                        }
                                    }
                                }
                                // One refresh after the scan covers every room changed by this
                                // element.
                                adapter.notifyDataSetChanged();

                            }


                            Boolean gaming = obj_data.getBoolean("gaming");
                        } else if (elemType == TIMElemType.Image) {

                        } else if (elemType == TIMElemType.GroupSystem) {
                            TIMGroupSystemElem systemElem = (TIMGroupSystemElem) elem;
                            ((TIMGroupSystemElem) elem).getOpReason();
                        }


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };
    /**
     * Shared by both title buttons and dispatched on view id. The left button opens
     * MessageListActivity and the right one opens UserInfoActivity. Any other id does nothing.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_left:
                    startActivity(new Intent(RoomListActivity.this, MessageListActivity.class));
                    break;
                case R.id.ib_right:
                    startActivity(new Intent(RoomListActivity.this, UserInfoActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roomlist);
        // Paired with setMainActivity(null) in onDestroy, so the application only holds this
        // activity while it exists.
        MyApplication.setMainActivity(this);
        // Must come before getbanner and before onResume's requests, because their callbacks use
        // listview, headview, adapter and the update dialogs created here.
        initLayout();
        // Builds the week-card dialog. getRoomlist fills it and shows it later.
        initDialog_login();
        getbanner();
        try {
            //登录以后 将其放入本地缓存文件
            User u = new UserApi(mContext).readUserInfoFromLocal();
            // When no user is stored locally, the user-list cache is left untouched.
            if (u != null) {
                ArrayList<UserElse> userlist = new UserApi(mContext).readUserList();
                UserElse ue = null;
                if (userlist != null) {
                    for (int i = 0; i < userlist.size(); i++) {
                        // Entries are matched by user id. A match is remembered and the list is
                        // written back to the cache as it was read.
                        if (userlist.get(i).getId() == u.getId()) {
                            ue = userlist.get(i);
                            new UserApi(mContext).cacheUserList(userlist);
                        }
                    }
                }
                // If the list holds no entry for this id, a new one is appended with times 0 and
                // the user's nickname, and the list is cached again.
                if (ue == null) {
                    UserElse ue1 = new UserElse();
                    ue1.setId(u.getId());
                    ue1.setTimes(0);
                    ue1.setNickname("" + u.getNickname());
                    userlist.add(ue1);
                    new UserApi(mContext).cacheUserList(userlist);
                }
            }

        } catch (Exception e) {
            // Any failure while reading or writing the cache is only printed. The screen still
            // opens.
            e.printStackTrace();
        }
        // From KitKat on, the root view gets top padding equal to the status bar height, so its
        // content starts below the bar. A reported height of 0 leaves the padding as it is.
        if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
            int statusBarH = Utils.getStatusBarHeight_v2(getResources());
            if (statusBarH > 0) {
                findView(R.id.main).setPadding(0, statusBarH, 0, 0);
            }
        }
    }

    /**
     * The dialog's list shows weekcards through adapter_login. The close image only cancels the
     * dialog. The rl_open row cancels it and opens ProductListActivity; getRoomlist decides
     * whether that row is visible and what it says.
     */
    void initDialog_login() {
        adapter_login = new LoginAdapter(mContext, weekcards);
        dc_login = new Dialog_Custom(mContext, R.layout.dialog_login_lmglmy, 1);
        dc_login_tv_1 = (TextView) dc_login.getCustomView().findViewById(R.id.tv_1);
        dc_login_listview = (PullRefreshListView) dc_login.getCustomView().findViewById(R.id.listview);
        dc_login_close = (ImageView) dc_login.getCustomView().findViewById(R.id.close);
        dc_login_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dc_login.cancel();
            }
        });
        rl_open = (RelativeLayout) dc_login.getCustomView().findViewById(R.id.rl_open);
        rl_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dc_login.cancel();
                Intent intent = new Intent();
                intent.setClass(mContext, ProductListActivity.class);
                startActivity(intent);
            }
        });
        dc_login_listview.setAdapter(adapter_login);
        // Pull-to-refresh is turned off here. The list changes only when getRoomlist replaces
        // weekcards.
        dc_login_listview.setRefreshable(false);
        dc_login_listview.setDividerHeight(0);

        // Scrolling this list sets the scrolling flag on adapter, the room-list adapter, not on
        // adapter_login. That adapter already exists because initLayout runs first in onCreate.
        dc_login_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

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
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

        });


    }

    /**
     * Adds messageListener to the IM manager and then asks to join group_id. On success, or on any
     * error except 6014, it binds the title buttons again. On 6014 it first logs into IM again and
     * binds the buttons only if that login succeeds.
     */
    void init_group() {
        DemoCache.getTimManager().addMessageListener(messageListener);

        timGroupManager = TIMGroupManager.getInstance();  // 获取群组管理实例

        timGroupManager.applyJoinGroup(group_id, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                try {

                    if (code == 6014) {
                        UserApi userApi = new UserApi(getApplicationContext());
                        // Logs in with the uid and sig of the locally stored user. If this login
                        // fails, the error is logged and a toast is shown, and the buttons are not
                        // bound again.
                        DemoCache.getTimManager().login(userApi.readUserInfoFromLocal().getUid(), userApi.readUserInfoFromLocal().getSig(), new TIMCallBack() {//登录Timm后
                            @Override
                            public void onError(int code, String desc) {//错误码
                                LogUtil.e(TAG, "登陆腾讯云失败" + code + " s:" + desc);
                                Toast.makeText(mContext, "加入失败！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess() {//成功
                                setListener();
                            }
                        });
                    } else {
                        setListener();
                    }
                } catch (Exception e) {
                    // Failures inside the error handler, such as reading the stored user, are only
                    // printed.
                    e.printStackTrace();
                }

            }

            @Override
            public void onSuccess() {
                setListener();
            }
        });
    }

    /**
     * Shows the unread badge. getUnread hides it again when the list comes back empty.
     */
    public void haveMes() {
        tv_mes.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the first 20 system messages (action 0, start 0) only to decide whether the badge
     * is shown. Network errors are ignored, and responses with a non-zero code leave the badge
     * unchanged.
     */
    void getUnread() {

        final String url = getString(R.string.baseUrl) + "message/getSystemMessageList";

        OkHttpUtils.get().url(url)
                .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                .addParams("action", "0")
                .addParams("start", "" + 0)
                .addParams("size", "20")
                .addParams("app", "" + getString(R.string.app_type))
                .addParams("version", "" + Utils.getLocalAppVersion(mContext))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject obj;
                        int code;
                        try {
                            obj = JSONObject.parseObject(response);
                            code = obj.getInteger("code");
                        } catch (Exception e) {
                            // Not the server's JSON (e.g. a proxy's error page): nothing changes.
                            return;
                        }
                        // Logged only after the body has parsed as JSON with a code.
                        LogUtil.i(TAG, response);
                        String info = obj.getString("info");
                        if (code == 0) {
                            obj.getJSONObject("data");
                            // A missing data or msgList throws, and since this callback has no
                            // catch, the badge is not updated.
                            JSONArray js = obj.getJSONObject("data").getJSONArray("msgList");
                            String aa = js.toJSONString();
                            ArrayList<Message_entity> arrayList = new ArrayList<Message_entity>();
                            arrayList = gson.fromJson(js.toJSONString(), new TypeToken<ArrayList<Message_entity>>() {
                            }.getType());
                            // A null or empty msgList hides the badge. INVISIBLE keeps its space
                            // in the title layout, unlike GONE.
                            if (arrayList != null && arrayList.size() > 0) {
                                haveMes();
                            } else {
                                tv_mes.setVisibility(View.INVISIBLE);
                            }


                        }
                    }
                });

    }

    @Override
    protected void onResume() {
        getUpdate();
        getUnread();
        // Reset before the request so the response takes the page-1 path: roomlist is cleared and
        // group_id is read again.
        mpage = 1;
        getRoomlist(mpage);
        // yypService is stopped whenever this screen is resumed.
        Intent intent = new Intent(mContext, yypService.class);
        stopService(intent);
        super.onResume();
    }

    /**
     * Requests 20 rooms starting at (page-1)*20. Page 1 replaces roomlist and later pages append
     * to it. The same response may also update the week-card dialog and supply group_id.
     */
    private void getRoomlist(final int page) {

        String url = getString(R.string.baseUrl) + "device/getFreeDevices";

        OkHttpUtils.get().url(url)
                .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                .addParams("start", "" + (page - 1) * 20)
                .addParams("size", "20")
                .addParams("app", "" + getString(R.string.app_type))
                .addParams("version", "" + Utils.getLocalAppVersion(mContext))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Stops the refresh spinner first. It then shows a toast: a no-network
                        // text when the APN type is 0, a fixed server-error text when the is_test
                        // string is "0", and otherwise the exception message.
                        listview.onRefreshComplete();
                        //无网络连接的时候
                        if (NetStateUtils.getAPNType(mContext) == 0) {
                            ToastManager.showToast(mContext, "网络连接不可用");
                        } else {
                            if (getString(R.string.is_test).equals("0")) {
                                ToastManager.showToast(mContext, "服务器连接异常");
                            } else {
                                ToastManager.showToast(mContext, "" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onResponse(String response) {

                        JSONObject obj;
                        // Starts at 0 but is always overwritten before use, since a parse failure
                        // returns early.
                        int code = 0;
                        try {
                            obj = JSONObject.parseObject(response);
                            code = obj.getInteger("code");
                        } catch (Exception e) {
                            // Not the server's JSON (e.g. a proxy's error page): the list stays as
                            // it was and the spinner stops.
                            listview.onRefreshComplete();
                            return;
                        }
                        LogUtil.i(TAG, response);
                        String info = obj.getString("info");
                        ArrayList<Room> arrayList;
                        // Code 0 carries data. Any failure inside the try leaves mpage as it was,
                        // but the adapter refresh and spinner stop after the branch still run.
                        if (code == 0) {

                            try {

                                JSONArray list = obj.getJSONObject("data").getJSONArray("list");
                                arrayList = new ArrayList<Room>();

                                arrayList = gson.fromJson(list.toJSONString(), new TypeToken<ArrayList<Room>>() {
                                }.getType());
                                // Picks the label of the dialog's open row from monthCard and
                                // superMonthCard. Both 0 offers the month card, monthCard above 0
                                // with super 0 offers the super card, and super above 0 with
                                // monthCard 0 offers the month card. Both above 0 hides the row.
                                // For example, monthCard 2 with superMonthCard 0 offers the super
                                // card.
                                if (obj.getJSONObject("data").containsKey("tips")) {
                                    JSONObject tips = obj.getJSONObject("data").getJSONObject("tips");

                                    if (tips.containsKey("monthCard")) {
                                        if (tips.getInteger("monthCard") == 0 && tips.getInteger("superMonthCard") == 0) {
                                            rl_open.setVisibility(View.VISIBLE);
                                            dc_login_tv_1.setText("开通月卡");
                                        } else if (tips.getInteger("monthCard") > 0 && tips.getInteger("superMonthCard") == 0) {
                                            rl_open.setVisibility(View.VISIBLE);
                                            dc_login_tv_1.setText("开通超级月卡");
                                        } else if (tips.getInteger("monthCard") == 0 && tips.getInteger("superMonthCard") > 0) {
                                            rl_open.setVisibility(View.VISIBLE);
                                            dc_login_tv_1.setText("开通月卡");
                                        } else if (tips.getInteger("monthCard") > 0 && tips.getInteger("superMonthCard") > 0) {
                                            rl_open.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                // When weekCard is present, weekcards is replaced and the dialog
                                // is shown. This happens for any page that carries the key, not
                                // only page 1.
                                if (obj.getJSONObject("data").containsKey("weekCard")) {
                                    ArrayList<WeekCard> weekcardlist = gson.fromJson(obj.getJSONObject("data").getString("weekCard"), new TypeToken<ArrayList<WeekCard>>() {
                                    }.getType());
                                    if (weekcardlist != null) {
                                        weekcards.clear();
                                        weekcards.addAll(weekcardlist);
                                        adapter_login.notifyDataSetChanged();
                                        dc_login_listview.onRefreshComplete();
                                        dc_login.show();
                                    }
                                }

                                // Only page 1 clears roomlist, so a refresh replaces the list
                                // while load-more appends. group_id is read only here, and
                                // init_group runs whenever it is present.
                                if (page == 1) {
                                    roomlist.clear();
                                    if (obj.getJSONObject("data").get("group_id") != null) {
                                        RoomListActivity.this.group_id = obj.getJSONObject("data").getString("group_id");
                                        init_group();
                                    }
                                }
                                if (arrayList != null) {
                                    // Load-more stays available only when a page has more than 10
                                    // rooms. A page of 20 or 15 keeps it, while a page of 8 hides
                                    // it.
                                    if (arrayList.size() <= 10) {
                                        listview.setGetMoreVisible(false);
                                    } else {
                                        listview.setGetMoreEnabled(true);//刷新控件显示加载更多
                                    }
                                    roomlist.addAll(arrayList);
                                }
                                // Only reached after the page has been parsed and added. A failed
                                // page keeps the same mpage, so the next load-more asks for it
                                // again.
                                mpage++;
                            } catch (Exception e) {

                            }

                        } else if (code == 3001) {
                            // On code 3001 the server's info is shown, the local login is cleared
                            // and WelcomeActivity is opened. This activity is not finished here.
                            ToastManager.showToast(mContext, info);
                            UserApi.logOff(mContext);
                            startActivity(new Intent(RoomListActivity.this, WelcomeActivity.class));
                        } else {
                            ToastManager.showToast(mContext, info);
                        }
                        // Runs for every parsed response whatever its code, so the list redraws
                        // and the spinner stops.
                        adapter.notifyDataSetChanged();
                        listview.onRefreshComplete();
                    }
                });

    }

    /**
     * Builds a new tips dialog on every call and shows it. myBalance, monthCard and superMonthCard
     * default to 0 when their string is empty. The balance text always shows. Each card shows
     * either its count or a row that opens the product list.
     */
    void initlogin_ts(JSONObject tips) {
        int myBalance, monthCard, superMonthCard;
        myBalance = 0;
        monthCard = 0;
        superMonthCard = 0;
        if (!tips.getString("myBalance").isEmpty()) {
            myBalance = tips.getInteger("myBalance");
        }
        if (!tips.getString("monthCard").isEmpty()) {
            monthCard = tips.getInteger("monthCard");
        }
        if (!tips.getString("superMonthCard").isEmpty()) {
            superMonthCard = tips.getInteger("superMonthCard");
        }
        login_ts = new Dialog_Custom(mContext, R.layout.dialog_login_ts, 1);
        ((TextView) login_ts.getCustomView().findViewById(R.id.tv_1)).setText("" + myBalance + "张");
        LinearLayout ll_yes_1, ll_no_1, ll_yes_2, ll_no_2;
        ll_yes_1 = (LinearLayout) login_ts.getCustomView().findViewById(R.id.ll_yes_1);
        ll_no_1 = (LinearLayout) login_ts.getCustomView().findViewById(R.id.ll_no_1);
        ll_yes_2 = (LinearLayout) login_ts.getCustomView().findViewById(R.id.ll_yes_2);
        ll_no_2 = (LinearLayout) login_ts.getCustomView().findViewById(R.id.ll_no_2);
        login_ts.getCustomView().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_ts.cancel();
            }
        });
        // A positive monthCard shows the yes row with the count. Otherwise the no row appears and
        // tapping rl_1 closes the dialog and opens ProductListActivity.
        if (monthCard > 0) {
            ll_yes_1.setVisibility(View.VISIBLE);
            ll_no_1.setVisibility(View.GONE);
            ((TextView) login_ts.getCustomView().findViewById(R.id.tv_2)).setText("" + monthCard);
        } else {
            login_ts.getCustomView().findViewById(R.id.rl_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login_ts.cancel();
                    Intent intent = new Intent();
                    intent.setClass(mContext, ProductListActivity.class);
                    startActivity(intent);
                }
            });
            ll_yes_1.setVisibility(View.GONE);
            ll_no_1.setVisibility(View.VISIBLE);
        }
        // Same rule for superMonthCard, using tv_3, rl_2 and the second pair of rows.
        if (superMonthCard > 0) {
            ll_yes_2.setVisibility(View.VISIBLE);
            ll_no_2.setVisibility(View.GONE);

            ((TextView) login_ts.getCustomView().findViewById(R.id.tv_3)).setText("" + superMonthCard);
        } else {
            login_ts.getCustomView().findViewById(R.id.rl_2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login_ts.cancel();
                    Intent intent = new Intent();
                    intent.setClass(mContext, ProductListActivity.class);
                    startActivity(intent);
                }
            });
            ll_yes_2.setVisibility(View.GONE);
            ll_no_2.setVisibility(View.VISIBLE);
        }

        login_ts.show();
    }

    /**
     * Filled by getbanner and read by showBanner. showBanner copies it and then clears it, so
     * after a carousel is built it is empty until the next fetch.
     */
    ArrayList<Banner> banners;
    /**
     * Inflated once in initLayout. getbanner adds it to or removes it from listview depending on
     * whether banners arrived.
     */
    View headview;
    private ViewPager bannerPaper;
    private BannerAdapter bannerAdapter;
    private ViewGroup bannerLayoutCursor;
    /**
     * showBanner creates a new Handler each time. A scroll loop keeps running only while its own
     * handler is still the one stored here.
     */
    private Handler bannerHandler;

    /**
     * Fetches the banners now in progress. A non-empty list attaches headview and builds the
     * carousel, while an empty one removes the header. Network errors are ignored, and a non-zero
     * code shows the server's info as a toast.
     */
    void getbanner() {
        // A fresh list on each call. When the server returns nothing, banners stays empty and the
        // header is removed.
        banners = new ArrayList<>();
        String accessToken = UserApi.getAccessToken(getApplicationContext());

        String url = getString(R.string.baseUrl) + "banner/listInProgress";

        OkHttpUtils.get().url(url)
                .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                .addParams("app", "" + getString(R.string.app_type))
                .addParams("version", "" + Utils.getLocalAppVersion(mContext))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {

                        JSONObject obj;
                        int code = 0;
                        try {
                            obj = JSONObject.parseObject(response);
                            code = obj.getInteger("code");
                        } catch (Exception e) {
                            // Not the server's JSON (e.g. a proxy's error page): the banners stay
                            // as they were.
                            return;
                        }
                        LogUtil.i(TAG, response);
                        String info = obj.getString("info");
                        ArrayList<Banner> arrayList;
                        if (code == 0) {

                            JSONArray list = obj.getJSONObject("data").getJSONArray("bannerList");
                            arrayList = new ArrayList<Banner>();
                            arrayList = gson.fromJson(list.toJSONString(), new TypeToken<ArrayList<Banner>>() {
                            }.getType());


                            // Only a non-empty result replaces the contents. A null or empty
                            // result leaves the list that was reset at the start of getbanner.
                            if (arrayList != null) {
                                if (arrayList.size() > 0) {
                                    banners.clear();
                                    banners.addAll(arrayList);
                                }
                            }

                            if (banners != null) {
                                if (banners.size() > 0) {

                                    // The header goes on before the pager is set up. showBanner
                                    // then looks up the pager and dots inside headview.
                                    listview.addHeaderView(headview);
                                    bannerPaper = (ViewPager) headview.findViewById(R.id.view_paper);
                                    bannerPaper.setVisibility(View.VISIBLE);

                                    showBanner(headview);
                                } else if (banners.size() == 0) {
                                    listview.removeHeaderView(headview);
                                }

                            } else {
                                listview.removeHeaderView(headview);
                            }


                        } else if (code == 3001) {
                            // Unlike the room list, code 3001 here only shows the info and does
                            // not log off.
                            Toast.makeText(DemoCache.getContext(), info, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DemoCache.getContext(), info, Toast.LENGTH_SHORT).show();
                        }
                        // The room list redraws and its spinner stops after every parsed banner
                        // response.
                        adapter.notifyDataSetChanged();
                        listview.onRefreshComplete();
                    }
                });


    }

    /**
     * Rebuilds the carousel from banners. It adds one dot per banner to layout_cursor and one
     * rounded image per banner that opens AdActivity when tapped. It then sets the adapter and
     * starts a new auto-scroll loop. With no banners it returns at once.
     */
    @SuppressLint("NewApi")
    protected void showBanner(View view) {

        // Cleared before the check below, so every call looks up the pager and dot row again and
        // attaches a new page listener.
        bannerPaper = null;
        if (banners == null || banners.size() <= 0) {
            bannerPaper = null;
            return;
        }
        if (bannerPaper == null) {
            bannerPaper = (ViewPager) view.findViewById(R.id.view_paper);
            bannerLayoutCursor = (ViewGroup) view.findViewById(R.id.layout_cursor);
            bannerPaper.setSoundEffectsEnabled(false);
            bannerPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                int position;

                @Override
                public void onPageSelected(int position) {
                    this.position = position;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // The dot of the page now scrolling is checked. This runs repeatedly during a
                    // swipe, so the dots follow the finger.
                    refreshBannerLayoutCursor(position);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }


        ArrayList<Banner> newBanners = new ArrayList<Banner>();
        // Dots appear only when there are two or more banners. Both branches copy the full list.
        if (banners.size() > 1) {
            bannerLayoutCursor.setVisibility(View.VISIBLE);
            newBanners.addAll(banners);
        } else {
            newBanners.addAll(banners);
            bannerLayoutCursor.setVisibility(View.GONE);
        }
        bannerLayoutCursor.removeAllViews();
        // One 5 dp square dot per banner, with 2 dp on each side, so four banners make a row of 36
        // dp.
        for (int i = 0; i < banners.size(); i++) {
            CheckedTextView checkedTextView = new CheckedTextView(mContext);
            checkedTextView.setBackgroundResource(R.drawable.ic_check_point_white);
            checkedTextView.setCheckMarkDrawable(R.color.transparent);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    Utils.dipToPixels(mContext, 5),
                    Utils.dipToPixels(mContext, 5)
            );
            layoutParams.leftMargin = Utils.dipToPixels(mContext, 2);
            layoutParams.rightMargin = Utils.dipToPixels(mContext, 2);
            bannerLayoutCursor.addView(checkedTextView, layoutParams);
        }


        // Views are built from the copy because banners is emptied here. A second call without a
        // new fetch returns at the early check.
        banners.clear();
        bannerViews.clear();

        // Each banner gets a rounded, center-cropped image that fills its page. Picasso loads the
        // icon into it in the background.
        for (final Banner banner : newBanners) {

            RoundImageView imageView = new RoundImageView(mContext, null);
            imageView.setBorderRadius(2);
            imageView.setType(RoundImageView.TYPE_ROUND);
            Picasso.with(mContext).load(banner.getIcon()).into(imageView);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            imageView.setLayoutParams(params);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Intent intent = new Intent(mContext, AdActivity.class);
                    intent.putExtra("activityid", "" + banner.getActivity_id());
                    // The ad page URL is android_url followed by '?' and the token, activity id,
                    // banner id, app type and app version as query parameters. The page title
                    // comes from the banner's name.
                    String s = banner.getAndroid_url() + "?token=" + UserApi.getAccessToken(getApplicationContext()) + "&id=" + banner.getActivity_id() + "&bannerId=" + banner.getId();
                    intent.putExtra("url", banner.getAndroid_url() + "?token=" + UserApi.getAccessToken(getApplicationContext()) + "&id=" + banner.getActivity_id() + "&bannerId=" + banner.getId() + "&app=" + getString(R.string.app_type) + "&version=" + Utils.getLocalAppVersion(mContext));
                    intent.putExtra("title", "" + banner.getName());
                    startActivity(intent);

                }
            });
            bannerViews.add(imageView);

        }

        // The adapter is made once over bannerViews and reused on later calls. The
        // notifyDataSetChanged calls below make the pager read the rebuilt list.
        if (bannerAdapter == null) {
            bannerAdapter = new BannerAdapter(bannerViews);
        }
        bannerPaper.setAdapter(bannerAdapter);
        // With four or more pages, the pager starts on page 1 and the second dot is checked. Fewer
        // pages start on page 0.
        if (bannerAdapter.getCount() >= 4) {
            bannerPaper.setCurrentItem(1);
            refreshBannerLayoutCursor(1);
        }

        // Replacing bannerHandler ends any earlier loop at its next tick, because that loop's
        // handler no longer matches.
        bannerHandler = new Handler();
        startScrollBanner(bannerHandler);

        bannerAdapter.notifyDataSetChanged();
        int count = bannerAdapter.getCount();
        bannerAdapter.notifyDataSetChanged();
    }

    /**
     * Checks only the dot at index and unchecks all others. An index outside the row leaves every
     * dot unchecked.
     */
    private void refreshBannerLayoutCursor(int index) {
        int count = bannerLayoutCursor.getChildCount();
        for (int i = 0; i < count; i++) {
            CheckedTextView child = (CheckedTextView) bannerLayoutCursor.getChildAt(i);
            child.setChecked(i == index);
        }

    }

    private ArrayList<View> bannerViews = new ArrayList<View>();

    /**
     * Every 7000 ms it moves the pager one page backward with arrowScroll(FOCUS_BACKWARD) and
     * schedules itself again. It stops when bannerPaper is null or a newer handler has replaced
     * this one.
     */
    private void startScrollBanner(final Handler handler) {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bannerPaper == null || handler == null || !handler.equals(bannerHandler)) {
                        return;
                    }
                    bannerPaper.arrowScroll(View.FOCUS_BACKWARD);
                    startScrollBanner(handler);
                }
            }, 7000l);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference set in onCreate.
        MyApplication.setMainActivity(null);
    }

    /**
     * Asks the server for the current version and shows the optional or forced update dialog.
     * Nothing is shown unless the answer has a download url, a non-empty white list and a last
     * white entry above the local version. Any exception while sending the request is swallowed.
     */
    void getUpdate() {
        String thencode = "";
        if (!StringUtils.isEmpty(Utils.getLocalAppVersion(mContext))) {
            thencode = Utils.getLocalAppVersion(mContext);
        } else {
            // An empty local version is reported as 1.0.0.
            thencode = "1.0.0";
        }
        final String l_thencode = thencode;
        try {
            String url = getString(R.string.baseUrl) + "version/getVersion";

            OkHttpUtils.get().url(url)
                    .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                    .addParams("p", "Android")
                    .addParams("version", l_thencode)
                    .addParams("app", "" + getString(R.string.app_type))
                    .build()
                    .execute(new StringCallback() {
                        // Same toasts as the room list's error handler, but without a spinner to
                        // stop.
                        @Override
                        public void onError(Request request, Exception e) {
                            //无网络连接的时候
                            if (NetStateUtils.getAPNType(mContext) == 0) {
                                ToastManager.showToast(mContext, "网络连接不可用");
                            } else {
                                if (getString(R.string.is_test).equals("0")) {
                                    ToastManager.showToast(mContext, "服务器连接异常");
                                } else {
                                    ToastManager.showToast(mContext, "" + e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtil.i(TAG, response);
                            JSONObject obj;
                            int code = 0;
                            try {
                                obj = JSONObject.parseObject(response);
                                code = obj.getInteger("code");
                            } catch (Exception e) {
                                // Not the server's JSON (e.g. a proxy's error page): no dialog.
                                return;
                            }
                            String info = obj.getString("info");


                            if (code == 0) {
                                JSONObject data = obj.getJSONObject("data");
                                if (data != null) {
                                    Updata updata = gson.fromJson(data.toJSONString(), new TypeToken<Updata>() {
                                    }.getType());
                                    if (updata != null) {
                                        if (!StringUtils.isEmpty(updata.getUrl())) {//有下载链接
                                            if (updata.getWhite().size() > 0) {//有白名单
                                                int dthencode, d_big;
                                                // Versions are compared as integers with the dots
                                                // removed, and the last white-list entry counts as
                                                // the newest. Local 1.2.3 becomes 123 and an entry
                                                // of 1.3.0 becomes 130. Since 123 < 130, an update
                                                // is offered.
                                                dthencode = Integer.parseInt(Utils.getLocalAppVersion(mContext).replace(".", ""));
                                                d_big = Integer.parseInt((updata.getWhite().get(updata.getWhite().size() - 1)).replace(".", ""));
                                                if (dthencode < d_big) {
                                                    //有新版
                                                    if (updata.getWhite().contains(l_thencode)) {//在白名单中
                                                        //选填
                                                        ((Button) dc_updata.getCustomView().findViewById(R.id.b_no)).setVisibility(View.VISIBLE);
                                                        ((Button) dc_updata.getCustomView().findViewById(R.id.b_no).findViewById(R.id.b_no)).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                dc_updata.cancel();
                                                            }
                                                        });
                                                        ((TextView) dc_updata.getCustomView().findViewById(R.id.tv_1)).setText("版本号：" + updata.getWhite().get(updata.getWhite().size() - 1) + "");
                                                        ((TextView) dc_updata.getCustomView().findViewById(R.id.tv_2)).setText("" + updata.getDescription());


                                                        // Update closes the dialog and opens the download
                                                        // url with ACTION_VIEW.
                                                        dc_updata.getCustomView().findViewById(R.id.b_yes).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                dc_updata.cancel();
                                                                Intent intent = new Intent();
                                                                intent.setAction(Intent.ACTION_VIEW);
                                                                Uri content_url = Uri.parse(updata.getUrl());
                                                                intent.setData(content_url);
                                                                startActivity(intent);
                                                            }
                                                        });
                                                        // The cached entry of the current user decides
                                                        // whether the optional prompt appears. No entry
                                                        // shows it. A stored reminder time shows it only
                                                        // after more than three days. No stored time shows
                                                        // it with buttons that record the current time.
                                                        User u = new UserApi(mContext).readUserInfoFromLocal();
                                                        if (u != null) {
                                                            ArrayList<UserElse> userlist = new UserApi(mContext).readUserList();
                                                            if (userlist != null) {
                                                                for (int i = 0; i < userlist.size(); i++) {
                                                                    if (userlist.get(i).getId() == u.getId()) {
                                                                        ue1 = userlist.get(i);
                                                                    }

                                                                }
                                                            }
                                                            if (ue1 == null) {
                                                                //不存在提示 并未取消
                                                                dc_updata.show();
                                                            } else {
                                                                if (ue1.getUpdatetx_date() != 0) {
                                                                    // Three days is 259,200,000 ms. For example, a time
                                                                    // stored at 1,000,000,000 and a clock now at
                                                                    // 1,300,000,000 differ by 300,000,000, so the dialog
                                                                    // shows.
                                                                    if ((System.currentTimeMillis() - ue1.getUpdatetx_date()) > 3 * 24 * 60 * 60 * 1000) {
                                                                        dc_updata.show();
                                                                    }
                                                                } else {
                                                                    ((Button) dc_updata.getCustomView().findViewById(R.id.b_no)).setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            ue1.setUpdatetx_date(System.currentTimeMillis());
                                                                            for (int i = 0; i < userlist.size(); i++) {
                                                                                if (userlist.get(i).getId() == ue1.getId()) {
                                                                                    userlist.get(i).setUpdatetx_date(ue1.getUpdatetx_date());
                                                                                    new UserApi(mContext).cacheUserList(userlist);
                                                                                }
                                                                            }
                                                                            dc_updata.cancel();
                                                                        }
                                                                    });
                                                                    dc_updata.getCustomView().findViewById(R.id.b_yes).setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            ue1.setUpdatetx_date(System.currentTimeMillis());
                                                                            for (int i = 0; i < userlist.size(); i++) {
                                                                                if (userlist.get(i).getId() == ue1.getId()) {
                                                                                    userlist.get(i).setUpdatetx_date(ue1.getUpdatetx_date());
                                                                                    new UserApi(mContext).cacheUserList(userlist);
                                                                                }
                                                                            }
                                                                            dc_updata.cancel();
                                                                            Intent intent = new Intent();
                                                                            intent.setAction(Intent.ACTION_VIEW);
                                                                            Uri content_url = Uri.parse(updata.getUrl());
                                                                            intent.setData(content_url);
                                                                            startActivity(intent);
                                                                        }
                                                                    });
                                                                    dc_updata.show();
                                                                }
                                                            }
                                                        }
                                                    } else {//强制更新
                                                        ((TextView) dc_updata_must.getCustomView().findViewById(R.id.tv_1)).setText("版本号：" + updata.getWhite().get(updata.getWhite().size() - 1) + "");
                                                        ((TextView) dc_updata_must.getCustomView().findViewById(R.id.tv_2)).setText("" + updata.getDescription());
                                                        // The forced dialog's only button closes it and
                                                        // opens the download url.
                                                        dc_updata_must.getCustomView().findViewById(R.id.b_yes).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                dc_updata_must.cancel();
                                                                Intent intent = new Intent();
                                                                intent.setAction(Intent.ACTION_VIEW);
                                                                Uri content_url = Uri.parse(updata.getUrl());
                                                                intent.setData(content_url);
                                                                startActivity(intent);
                                                            }
                                                        });
                                                        dc_updata_must.show();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
        }

    }

    /**
     * Creates both update dialogs, inflates the banner header, finds the screen's views, wires the
     * room list and binds the title buttons. onCreate runs it before any request.
     */
    private void initLayout() {
        dc_updata = new Dialog_Custom(mContext, R.layout.dialog_updata, 1);
        dc_updata_must = new Dialog_Custom(mContext, R.layout.dialog_updata_must, 1);
        headview = LayoutInflater.from(this).inflate(R.layout.headview_ad, null);
        tv_mes = (TextView) findViewById(R.id.tv_mes);
        listview = (PullRefreshListView) findViewById(R.id.listview);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        ib_right = (ImageButton) findViewById(R.id.ib_right);
        ib_left = (ImageButton) findViewById(R.id.ib_left);
        initListView();
        setListener();
    }

    /**
     * Returns a center-cropped ImageView showing the given drawable, built with the application
     * context.
     */
    private View addImgView(int id) {
        ImageView imgView = new ImageView(getApplicationContext());
        imgView.setImageResource(id);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imgView;
    }

    /**
     * Binds adapter to roomlist. Pull-to-refresh reloads the badge, the banners and page 1.
     * Load-more requests page mpage. When the adapter reports the bottom of the list, it starts
     * load-more.
     */
    private void initListView() {
        adapter = new RoomlistAdapter(mContext, roomlist);
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUnread();
                mpage = 1;
                getbanner();
                // Hides the empty view before the new first page arrives.
                no_data.setVisibility(View.GONE);
                getRoomlist(mpage);
            }

        });
        listview.setGetMoreListener(new PullRefreshListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // Uses mpage as it stands. After page 1 has loaded it is 2, so this appends the
                // rows from 20 on.
                getRoomlist(mpage);
            }
        });
        adapter.setOnPullToBottomListener(new MyBaseAdapter.OnPullToBottomListener() {
            @Override
            public void onPullToBottom() {
                listview.startGetMore();
            }
        });
        listview.setDividerHeight(0);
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

                // Picasso requests tagged "Profile ListView" are paused only during a fling and
                // resumed when the list is idle or dragged by touch.
                Picasso picasso = Picasso.with(mContext);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    picasso.resumeTag("Profile ListView");
                } else {
                    picasso.pauseTag("Profile ListView");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

        });
    }

    /**
     * Binds both title buttons to buttonClickListener. It is called from initLayout and again from
     * init_group's callbacks; binding again just replaces the same listener.
     */
    private void setListener() {
        ib_right.setOnClickListener(buttonClickListener);
        ib_left.setOnClickListener(buttonClickListener);
    }

    /**
     * Back sends the whole task to the background instead of finishing, so this activity stays
     * alive and resumes with onResume.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
