/**
 * Stand-in for the Xiaomi push SDK's MiPushClient (not served). registerPush hands the app's
 * receiver (found by action com.xiaomi.mipush.RECEIVE_MESSAGE) a registration id kept in its own
 * SharedPreferences, then polls GET {baseUrl}push/poll?xm_regid=&after= every second and hands each
 * new message to the receiver as a pass-through message.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    private static volatile Context app;
    private static volatile SharedPreferences prefs;
    private static volatile String baseUrl;
    private static Thread poller;

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        app = context.getApplicationContext();
        prefs = app.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        baseUrl = app.getString(app.getResources().getIdentifier("baseUrl", "string", app.getPackageName()));
        String id = prefs.getString("regid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regid", id).commit();
        }
        deliver(new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(id)));
        if (poller == null) {
            poller = new Thread(MiPushClient::pollLoop);
            poller.setDaemon(true);
            poller.start();
        }
    }

    private static void pollLoop() {
        OkHttpClient client = new OkHttpClient();
        while (true) {
            try {
                Thread.sleep(1000);
                long seq = prefs.getLong("seq", 0);
                String url = baseUrl + "push/poll?xm_regid=" + prefs.getString("regid", "") + "&after=" + seq;
                String body = client.newCall(new Request.Builder().url(url).build()).execute().body().string();
                for (Object o : JSON.parseObject(body).getJSONObject("data").getJSONArray("messages")) {
                    JSONObject m = (JSONObject) o;
                    if (m.getLongValue("seq") > seq) {
                        seq = m.getLongValue("seq");
                        deliver(new MiPushMessage(m.getString("content")));
                    }
                }
                prefs.edit().putLong("seq", seq).commit();
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                // server not reachable: try again next second
            }
        }
    }

    /** Sends the message to the app's receiver with an explicit broadcast, on the main thread. */
    private static void deliver(final Serializable msg) {
        final Context c = app;
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent i = new Intent(ACTION).setPackage(c.getPackageName());
            for (ResolveInfo r : c.getPackageManager().queryBroadcastReceivers(i, 0)) {
                c.sendBroadcast(new Intent(i).setClassName(c, r.activityInfo.name).putExtra("message", msg));
            }
        });
    }
}
