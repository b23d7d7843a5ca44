/*
 * Holds the application Context, the Tencent IM manager and the WeChat API handle in static fields
 * that setters fill and getters read.
 */
package com.cymelin;

import android.content.Context;

import com.tencent.imsdk.TIMManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 全局对象：应用 Context、腾讯 IM、微信 API
 */
public class DemoCache {

    /**
     * CTLog.writeCrashLogToFile reads this and skips writing crash.log while it is still null, so
     * set it early.
     */
    private static Context context;
    private static TIMManager timManager;
    private static IWXAPI wxapi;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        DemoCache.context = context;
    }

    public static TIMManager getTimManager() {
        return timManager;
    }

    public static void setTimManager(TIMManager timManager) {
        DemoCache.timManager = timManager;
    }

    public static IWXAPI getWxapi() {
        return wxapi;
    }

    public static void setWxapi(IWXAPI wxapi) {
        DemoCache.wxapi = wxapi;
    }
}
