/**
 * Stand-in for the Tencent IM SDK (not served for the JVM): only the members this app calls.
 * Login and group join always succeed. Messages of joined groups come from the server stand-in:
 * GET {baseUrl}im/poll?group=&after= every 500 ms, delivered to the listeners on the main thread.
 */
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final Set<TIMMessageListener> listeners = new CopyOnWriteArraySet<>();
    /** Joined group id -> last seq seen. */
    private final Map<String, Long> groups = new ConcurrentHashMap<>();
    private final OkHttpClient client = new OkHttpClient();
    private volatile String baseUrl;
    private Thread poller;

    public static TIMManager getInstance() {
        return instance;
    }

    /** A new init starts afresh: no listeners, no groups. */
    public void init(Context context, TIMSdkConfig config) {
        baseUrl = context.getString(context.getResources().getIdentifier("baseUrl", "string", context.getPackageName()));
        listeners.clear();
        groups.clear();
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        main(cb::onSuccess);
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Joins: only messages after the join are delivered. */
    synchronized void join(String group, TIMCallBack cb) {
        if (groups.containsKey(group)) {
            main(cb::onSuccess);
            return;
        }
        new Thread(() -> {
            long seq = 0;
            try {
                for (Object o : poll(group, 0)) {
                    seq = Math.max(seq, ((JSONObject) o).getLongValue("seq"));
                }
            } catch (Exception e) {
                // server not up yet: everything from seq 0 on comes later
            }
            groups.put(group, seq);
            main(cb::onSuccess);
        }).start();
        if (poller == null) {
            poller = new Thread(this::pollLoop);
            poller.setDaemon(true);
            poller.start();
        }
    }

    private void pollLoop() {
        while (true) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
            for (Map.Entry<String, Long> g : groups.entrySet()) {
                try {
                    long seq = g.getValue();
                    final List<TIMMessage> list = new ArrayList<>();
                    for (Object o : poll(g.getKey(), seq)) {
                        JSONObject m = (JSONObject) o;
                        if (m.getLongValue("seq") > seq) {
                            seq = m.getLongValue("seq");
                            list.add(new TIMMessage(g.getKey(), m.getString("text")));
                        }
                    }
                    if (!list.isEmpty() && groups.replace(g.getKey(), seq) != null) {
                        main(() -> {
                            for (TIMMessageListener l : listeners) {
                                if (l.onNewMessages(list)) {
                                    break;
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // try again on the next round
                }
            }
        }
    }

    private JSONArray poll(String group, long after) throws Exception {
        String url = baseUrl + "im/poll?group=" + URLEncoder.encode(group, "UTF-8") + "&after=" + after;
        String body = client.newCall(new Request.Builder().url(url).build()).execute().body().string();
        return JSON.parseObject(body).getJSONObject("data").getJSONArray("messages");
    }

    static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
