/*
 * Logs errors to Logcat. writeCrashLogToFile also appends a timestamped line and stack trace to
 * crash.log in the app's internal files directory. It needs the Context from DemoCache; without
 * it, only Logcat gets the entry.
 */
package com.cymelin.base.util.log;

import android.content.Context;
import android.util.Log;

import com.cymelin.DemoCache;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 错误日志，writeCrashLogToFile 另追加到应用 files 目录下的 crash.log
 */
public class CTLog {

    public static void e(String tag, Throwable tr) {
        // String.valueOf gives "null" for a throwable with no message.
        Log.e(tag, String.valueOf(tr.getMessage()), tr);
    }

    public static void writeCrashLogToFile(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
        Context context = DemoCache.getContext();
        if (context == null) {
            return;
        }
        try {
            // The true argument opens the file in append mode, so entries accumulate across
            // crashes.
            PrintWriter pw = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
            pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + tag + ": " + msg);
            if (tr != null) {
                tr.printStackTrace(pw);
            }
            pw.close();
        } catch (Exception e) {
            // A write error is logged and swallowed, so logging a crash does not throw an
            // Exception from inside the crash handler.
            Log.e(tag, "写入日志失败", e);
        }
    }
}
