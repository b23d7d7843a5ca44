/**
 * Stand-in for okhttputils (com.zhy.http.okhttp, not served): a small working replacement on
 * OkHttp 2.7.5 with only the calls this app makes. GET params go into the query string; POST sends
 * a form, or a multipart form when files are added. Callbacks run on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static Builder get() {
        return new Builder(false);
    }

    public static Builder post() {
        return new Builder(true);
    }

    /** GetBuilder / PostFormBuilder / RequestCall of the library in one class. */
    public static class Builder {
        private final boolean post;
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final List<Object[]> files = new ArrayList<>();

        Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addParams(String key, String val) {
            params.put(key, val);
            return this;
        }

        public Builder addFile(String name, String filename, File file) {
            files.add(new Object[]{name, filename, file});
            return this;
        }

        public Builder build() {
            return this;
        }

        public void execute(final StringCallback callback) {
            final Request request;
            if (!post) {
                HttpUrl.Builder u = HttpUrl.parse(url).newBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    u.addQueryParameter(e.getKey(), e.getValue());
                }
                request = new Request.Builder().url(u.build()).build();
            } else {
                RequestBody body;
                if (files.isEmpty()) {
                    FormEncodingBuilder f = new FormEncodingBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        f.add(e.getKey(), e.getValue());
                    }
                    body = f.build();
                } else {
                    MultipartBuilder m = new MultipartBuilder().type(MultipartBuilder.FORM);
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        m.addFormDataPart(e.getKey(), e.getValue());
                    }
                    for (Object[] f : files) {
                        // Every file part is sent as application/octet-stream, whereas the
                        // okhttputils library guesses each part's content type from its file name.
                        m.addFormDataPart((String) f[0], (String) f[1],
                                RequestBody.create(MediaType.parse("application/octet-stream"), (File) f[2]));
                    }
                    body = m.build();
                }
                request = new Request.Builder().url(url).post(body).build();
            }
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request r, IOException e) {
                    error(callback, request, e);
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        final String s = response.body().string();
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(s));
                    } catch (IOException e) {
                        error(callback, request, e);
                    }
                }
            });
        }
    }

    private static void error(StringCallback callback, Request request, Exception e) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(request, e));
    }
}
