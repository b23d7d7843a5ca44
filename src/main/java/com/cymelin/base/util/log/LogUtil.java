/*
 * Thin wrappers over Logcat at info, debug and error levels.
 */
package com.cymelin.base.util.log;

import android.util.Log;

/**
 * 日志输出，消息为 null 时输出 "null"
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
