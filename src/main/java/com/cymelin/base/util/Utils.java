/*
 * Stateless helpers that read device and app facts from a Context or Resources and do small unit
 * conversions. None of them keeps state between calls.
 */
package com.cymelin.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.cymelin.base.config.Config;

/**
 * 常用工具类
 */
public class Utils {

    /**
     * 当前应用的版本名（如 "1.2.3"），取不到时返回 ""
     */
    public static String getLocalAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 状态栏高度（px），取不到时返回 0
     */
    public static int getStatusBarHeight_v2(Resources res) {
        // Looks up the platform's own dimen by name; an id of 0 means the resource was not found.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dipToPixels(Context context, int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 上次载入列表的时间（ms），未记录时为 0
     */
    public static long getPreLoadTimeByPrefsName(Context context, String prefsName) {
        // All timestamps share one preferences file; prefsName is the key inside it, not a file
        // name.
        return context.getSharedPreferences(Config.SHARED_PREFS_NAME_PRE_LOAD_TIME, Context.MODE_PRIVATE)
                .getLong(prefsName, 0);
    }

    /**
     * 前两个字节按大端组成 short，如 gzip 头 1F 8B 得 8075
     */
    public static short byteToShort(byte[] b) {
        // Masking with 0xff stops negative bytes from sign-extending. The array needs at least two
        // elements.
        return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
    }
}
