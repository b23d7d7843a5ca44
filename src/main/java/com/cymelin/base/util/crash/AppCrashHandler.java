/*
 * Installs itself as the process-wide handler for uncaught exceptions. The first getInstance call
 * remembers the handler installed before it and puts itself in place. From then on, each crash is
 * written to the crash log and then passed on to that earlier handler.
 */
package com.cymelin.base.util.crash;

import android.content.Context;

import com.cymelin.base.util.log.CTLog;

/**
 * 未捕获异常处理：记录崩溃日志后交给原来的默认处理器
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    private static AppCrashHandler instance;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private AppCrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The old handler is captured before it is replaced, which keeps the chain. Doing these
        // two lines in the other order would make the handler call itself.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized AppCrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new AppCrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        CTLog.writeCrashLogToFile("CRASH", ex.getMessage(), ex);
        // This is null when no default handler existed; the crash is then only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
