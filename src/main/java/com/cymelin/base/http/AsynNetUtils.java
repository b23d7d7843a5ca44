/*
 * Sends form-encoded POST requests through one OkHttp client and hands the response body, as a
 * string, to a callback on the main thread. Network failures, non-2xx statuses and unreadable
 * bodies all deliver FAIL_JSON instead, so the callback gets a non-null string. deliver is the
 * single path back to the UI thread for both outcomes.
 */
package com.cymelin.base.http;

import android.os.Handler;
import android.os.Looper;

import com.cymelin.base.util.log.LogUtil;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * 异步 POST 表单请求，结果在主线程回调
 */
public class AsynNetUtils {

    private static final String TAG = "AsynNetUtils";
    /**
     * 请求失败时回调的内容：调用方都按 {code, info} 解析，不能给 null
     */
    private static final String FAIL_JSON = "{\"code\":-1,\"info\":\"服务器连接异常\"}";

    /**
     * Created once and reused by every post call.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface Callback {
        void onResponse(String response);
    }

    public static void post(String url, Map<String, String> params, final Callback callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // Each map entry becomes one form field; a null params map throws here, before any request
        // is sent.
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // enqueue runs the call on OkHttp's worker thread and post returns at once. Both methods
        // below therefore run off the main thread, which is why they go through deliver.
        client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.e(TAG, e.getMessage());
                deliver(callback, FAIL_JSON);
            }

            @Override
            public void onResponse(Response response) {
                String body = null;
                try {
                    // string() reads the whole body into memory. If reading fails, body stays null
                    // and the failure branch below is taken.
                    body = response.body().string();
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
                if (response.isSuccessful() && body != null) {
                    deliver(callback, body);
                } else {
                    LogUtil.e(TAG, response.code() + " " + body);
                    deliver(callback, FAIL_JSON);
                }
            }
        });
    }

    private static void deliver(final Callback callback, final String response) {
        // A Handler on the main looper runs the callback on the UI thread, so callers may touch
        // views in onResponse.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }
}
