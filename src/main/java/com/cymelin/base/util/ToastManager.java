package com.cymelin.base.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cymelin.im.activity.MyApplication;
import com.cymelin.im.view.CTToast;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 吐司管理类
 */
public class ToastManager {
    /**
     * Caches one Toast per message text, shared by every show method and context. A cached message
     * is shown again with the style and duration of the call that created it. Entries are never
     * removed here, so each Toast is built on the application context, not on the caller's screen.
     */
    private static HashMap<String, Toast> toastMap = new HashMap<String, Toast>();
    public static Timer timer = new Timer();

    public static void showToast(Activity activity, String message) {
        showToast(activity, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Activity activity, String message, int duration) {
        // Shows only while the given activity is in the foreground, or, with a null activity,
        // while the app is. Either way the toast is built on the application context.
        if (((activity != null && MyApplication.isActivityOnForeground(activity)) || activity == null && (MyApplication.lifecycle.isApplicationInForeground())) && StringUtils.isNotEmpty(message)) {
            if (toastMap.containsKey(message)) {
                toastMap.get(message).show();
            } else {
                Toast toast = CTToast.makeText(MyApplication.appContext, message, duration);
                toastMap.put(message, toast);
                toast.show();
            }
        }
    }

    public static void showToast_byhtml(Activity activity, String message, int duration) {
        if (((activity != null && MyApplication.isActivityOnForeground(activity)) || activity == null && (MyApplication.lifecycle.isApplicationInForeground())) && StringUtils.isNotEmpty(message)) {
            if (toastMap.containsKey(message)) {
                toastMap.get(message).show();
            } else {
                Toast toast = CTToast.makeText_byhtml(MyApplication.appContext, message, duration);
                toastMap.put(message, toast);
                toast.show();
            }
        }
    }

    /**
     * orErrorMsg is appended after a space only when it is not empty.
     */
    public static void showToast(Activity activity, String oneMessage, String orErrorMsg) {
        if (StringUtils.isNotEmpty(orErrorMsg)) {
            showToast(activity, oneMessage + " " + orErrorMsg);
        } else {
            showToast(activity, oneMessage);
        }
    }

    public static void showToast(Activity activity, int oneStrId, String orErrorMsg) {
        showToast(activity, MyApplication.appContext.getString(oneStrId), orErrorMsg);
    }

    public static void showToast(Activity activity, int strId) {
        showToast(activity, MyApplication.appContext.getString(strId));
    }

    public static void showToast(Context context, int strId) {
        if (context != null) {
            if (context instanceof Activity) {
                showToast((Activity) context, context.getString(strId));
            } else {
                showToast(context, context.getString(strId));
            }
        }

    }

    public static void showToast_goldcoin(Context context, String message) {
        showToast_goldcoin(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast_big(Context context, String message) {
        showToast_big(context, message, 2500);
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * An Activity context goes to the Activity overload, which applies the foreground check and
     * drops duration.
     */
    public static void showToast(Context context, String message, int duration) {
        if (context != null && StringUtils.isNotEmpty(message)) {
            if (context instanceof Activity) {
                showToast((Activity) context, message);
            } else {
                if (toastMap.containsKey(message)) {
                    toastMap.get(message).show();
                } else {
                    Toast toast = CTToast.makeText(context.getApplicationContext(), message, duration);
                    toastMap.put(message, toast);
                    toast.show();
                }
            }
        }
    }

    public static void showToast_goldcoin(Context context, String message, int duration) {
        if (context != null && StringUtils.isNotEmpty(message)) {
            // An Activity context gets the plain toast through the Activity overload, not the
            // goldcoin style.
            if (context instanceof Activity) {
                showToast((Activity) context, message);
            } else {
                if (toastMap.containsKey(message)) {
                    toastMap.get(message).show();
                } else {
                    Toast toast = CTToast.makeText_goldcoin(context.getApplicationContext(), message, duration);
                    toastMap.put(message, toast);
                    toast.show();
                }
            }
        }
    }

    /**
     * Unlike the other show methods, this has no foreground check and accepts an Activity context
     * directly.
     */
    public static void showToast_big(Context context, String message, int duration) {
        if (context != null){
             if (StringUtils.isNotEmpty(message)) {
                if (toastMap.containsKey(message)) {
                    toastMap.get(message).show();
                } else {
                    Toast toast = CTToast.makeText_big(context.getApplicationContext(), message, duration);
                    toastMap.put(message, toast);
                    toast.show();
                }
            }
        }
    }

    /**
     * Not cached. The returned Toast is left for the caller to cancel.
     */
    public static Toast showToast_time(Context context, String message) {
        Toast mToast = CTToast.makeText(context, message, Toast.LENGTH_LONG);
        mToast.show();
        return mToast;
    }

    /**
     * Shows the toast again every 3000 ms from now until duration milliseconds have passed. It then
     * cancels the toast and the timer this call started, even if a later call has replaced the
     * static field. Both tasks run on timer threads.
     */
    public static void showMyToast(final Toast toast, final int duration) {
        final Timer repeat = timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        new Timer().schedule(new TimerTask() {
            public void run() {
                toast.cancel();
                repeat.cancel();
            }
        }, duration);
    }
}
