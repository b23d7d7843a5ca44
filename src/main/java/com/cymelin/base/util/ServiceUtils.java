/*
 * Searches the system's list of running services for one whose class name ends with the given
 * simple name.
 */
package com.cymelin.base.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 服务工具类
 */
public class ServiceUtils {

    /**
     * 按类的简单名（如 "yypService"）判断服务是否在运行
     */
    public static boolean isServiceRunning(Context context, String name) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            // Because the match is on "." + name, "Service" does not match "com.x.yypService" but
            // "yypService" does. Classes with the same simple name in different packages are not
            // told apart.
            if (info.service.getClassName().endsWith("." + name)) {
                return true;
            }
        }
        return false;
    }
}
