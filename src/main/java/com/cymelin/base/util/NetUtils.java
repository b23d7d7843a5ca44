/*
 * Boolean views of NetStateUtils.getAPNType: whether there is any connection, and whether it is
 * Wi-Fi.
 */
package com.cymelin.base.util;

import android.content.Context;

/**
 * 网络判断
 */
public class NetUtils {

    public static boolean checkNetwork(Context context) {
        return NetStateUtils.getAPNType(context) != 0;
    }

    public static boolean isWifiNet(Context context) {
        return NetStateUtils.getAPNType(context) == 1;
    }
}
