/** Stand-in for Baidu Mobile Statistics (not served): collects nothing. */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void start(Context context) {
    }
}
