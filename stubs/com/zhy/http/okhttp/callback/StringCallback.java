/** Stand-in for okhttputils' StringCallback (com.zhy.http.okhttp, not served): the two callbacks this app implements, both called on the main thread. */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

public abstract class StringCallback {
    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(String response);
}
