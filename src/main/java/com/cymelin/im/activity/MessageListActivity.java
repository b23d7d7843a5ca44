/*
 * Shows the system message list in pages of 20 from message/getSystemMessageList, with
 * pull-to-refresh and get-more. onCreate and pull refresh ask for page 1, and get-more asks for
 * the page in mpage. Each reply adds its messages to the shared messages list shown by
 * MessageAdapter, moves mpage on, switches between the list and the empty view, and then calls
 * setRead to mark system messages read on the server.
 */
package com.cymelin.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymelin.R;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.CTLog;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.adapter.MessageAdapter;
import com.cymelin.im.adapter.MyBaseAdapter;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.Message_entity;
import com.cymelin.im.view.PullRefreshListView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

public class MessageListActivity extends TActivity {
    private static final String TAG = "MessageListActivity";
    PullRefreshListView listview;
    MessageAdapter adapter;
    /**
     * Empty-state view, shown in place of the list when no messages are loaded.
     */
    LinearLayout ll_null;
    private Gson gson = new Gson();
    private Button messageList;
    /**
     * Next page to ask for: a page-1 reply resets it to 1 and each code-0 reply adds one. For
     * example, opening loads page 1 and leaves 2, and a get-more then loads page 2 and leaves 3.
     */
    int mpage = 1;
    /**
     * Passed to MessageAdapter; replies clear or append to it, and notifyDataSetChanged then
     * redraws the list.
     */
    private ArrayList<Message_entity> messages = new ArrayList<Message_entity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagelist);
        initlayout();
        // Loads the first page as soon as the screen opens.
        getMessageList(1);
        if (Utils.getApiLevel() >= android.os.Build.VERSION_CODES.KITKAT) {
            int statusBarH = Utils.getStatusBarHeight_v2(this.getResources());
            if (statusBarH > 0) {
                findView(R.id.main).setPadding(0, statusBarH, 0, 0);
            }
        }
    }

    private void initlayout() {
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        listview = (PullRefreshListView) findViewById(R.id.listview);
        messageList = (Button) findViewById(R.id.messageList);
        initListView();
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

    private void initListView() {
        adapter = new MessageAdapter(mContext, messages);
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh asks for page 1; paging starts again only when its reply
                // clears the list, so a failed refresh keeps the next page to get.
                getMessageList(1);
            }
        });

        listview.setGetMoreListener(new PullRefreshListView.OnGetMoreListener() {

            @Override
            public void onGetMore() {
                getMessageList(mpage);
            }
        });
        //无限加载功能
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
                // Idle marks the adapter as not scrolling; fling and touch scrolling both mark it
                // as scrolling.
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 是否滚动
                        adapter.setScorlling(false);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        // 是否滚动
                        adapter.setScorlling(true);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // 是否滚动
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
     * Marks system messages read on the server with a GET carrying token, app and version; it
     * shows nothing on success and only reports errors.
     */
    void setRead() {
        try {
            String url = getString(R.string.baseUrl) + "message/setSystemMessageRead";
            OkHttpUtils.get().url(url)
                    .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                    .addParams("app", getString(R.string.app_type))
                    .addParams("version", "" + Utils.getLocalAppVersion(mContext))
                    .build().execute(new StringCallback() {

                @Override
                public void onError(Request request, Exception e) {

                    // An APN type of 0 counts as no network; otherwise is_test "0" shows a generic
                    // server message, and any other value shows the exception text.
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

                    try {

                        com.alibaba.fastjson.JSONObject obj = JSONObject.parseObject(response);
                        LogUtil.i(TAG, response);
                        int code = obj.getInteger("code");
                        String info = obj.getString("info");

                        // Code 0 needs no action; 3001 logs the user off and opens
                        // WelcomeActivity, and any other code shows info.
                        if (code != 0) {
                            if (code == 3001) {
                                ToastManager.showToast(mContext, info);
                                UserApi.logOff(mContext);
                                startActivity(new Intent(mContext,
                                        WelcomeActivity.class));
                            } else {
                                ToastManager.showToast(mContext, info);
                            }
                        }


                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for 20 messages starting at (page - 1) * 20, so page 3 sends start=40 and size=20.
     */
    private void getMessageList(int page) {
        String url = getString(R.string.baseUrl) + "message/getSystemMessageList";
        OkHttpUtils.get().url(url)
                .addParams("token", UserApi.getAccessToken(getApplicationContext()))
                .addParams("start", (page - 1) * 20 + "")
                .addParams("size", "20")
                .addParams("app", getString(R.string.app_type))
                .addParams("version", "" + Utils.getLocalAppVersion(mContext))
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                // APN type 0 counts as no network; otherwise is_test picks between a generic
                // message and the exception text.
                if (NetStateUtils.getAPNType(mContext) == 0) {
                    ToastManager.showToast(mContext, "网络连接不可用");
                } else {
                    if (getString(R.string.is_test).equals("0")) {
                        ToastManager.showToast(mContext, "服务器连接异常");
                    } else {
                        ToastManager.showToast(mContext, "" + e.getMessage());
                    }
                }
                // Stops the refresh spinner, and a failed get-more can be tried again.
                listview.onRefreshComplete();
                if (listview.getGetMoreEnabled()) {
                    listview.onGetMoreComplete(true);
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.i(TAG, response);
                JSONArray js = null;
                ArrayList<Message_entity> pageMessages = null;
                try {
                    com.alibaba.fastjson.JSONObject obj = JSONObject.parseObject(response);
                    int code = obj.getInteger("code");
                    if (code == 0) {
                        obj.getJSONObject("data");
                        // On code 0 the messages come from data.msgList and are read into
                        // Message_entity objects with Gson.
                        js = obj.getJSONObject("data").getJSONArray("msgList");
                        js.toJSONString();
                        pageMessages = gson.fromJson(
                                js.toJSONString(),
                                new TypeToken<ArrayList<Message_entity>>() {
                                }.getType());
                        // A page-1 reply replaces the list rather than adding to it, and restarts
                        // page counting.
                        if (page == 1) {
                            messages.clear();
                            mpage = 1;
                        }
                        if (pageMessages != null) {
                            // A reply of 10 or fewer messages hides get-more; more than 10 enables
                            // it. For example, a page of 15 enables get-more even though it holds
                            // less than the 20 asked for.
                            if (pageMessages.size() <= 10) {
                                listview.setGetMoreVisible(false);
                            } else {
                                // 支持继续加载更多
                                listview.setGetMoreEnabled(true);
                            }
                            messages.addAll(pageMessages);
                        }
                        // With no messages at all, the empty view is shown instead of the list.
                        if (messages.size() == 0) {
                            ll_null.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        } else {
                            ll_null.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                        }
                        // Advanced only on code 0, so a failed or rejected reply asks for the same
                        // page again next time.
                        mpage++;
                    } else if (code == 3001) {
                        // 3001 logs the user off and opens WelcomeActivity.
                        listview.onRefreshComplete();
                        UserApi.logOff(mContext);
                        startActivity(new Intent(mContext,
                                WelcomeActivity.class));
                    } else {
                        listview.onRefreshComplete();
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is written to the crash log file.
                    listview.onRefreshComplete();
                    CTLog.writeCrashLogToFile("CRASH", e.getMessage(), e);
                }
                // These run after every response, whatever the code or parse outcome: the list
                // redraws, the refresh spinner stops, a get-more that did not load can be tried
                // again, and system messages are marked read.
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
                if (listview.getGetMoreEnabled()) {
                    listview.onGetMoreComplete(true);
                }
                setRead();
            }
        });

    }


}
