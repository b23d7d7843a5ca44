/*
 * Keeps app settings in one SharedPreferences file and registers or clears the push registration
 * id with the server. Each getter reads a key through getSharePrefs, which opens the file once and
 * then reuses it. Each setter writes through the single Editor from getShareEditor and commits at
 * once, so the value is on disk when the setter returns. OpenMiPush and CloseMiPush send the token
 * from UserApi to the same push endpoint, but only OpenMiPush's callback records the outcome,
 * under the flag read by getisinitMipush. Defaults differ per key: most booleans are false,
 * automatic cache clearing is true, city and id strings are empty, and position and image dir are
 * null.
 */
package com.cymelin.im.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.cymelin.R;
import com.cymelin.base.config.Config;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.NetUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.im.activity.MyApplication;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 设置
 */
public class SettingApi {
    /**
     * Boolean written through setisinitMipush; OpenMiPush's callback sets it true when the server
     * answers code 0 and false on any other code, and it reads as false when never written.
     */
    private static final String IS_INIT_MIPUSH = "is_init_mipush";
    private static final String MI_ID = "mi_id";

    private static final String PREFS_APP_UPDATE_VERSION_INFO = "prefs_app_update_version_info";
    /**
     * Holds the wall-clock millisecond time of the last update check; needCheckAppUpdate reads it
     * with a default of 0.
     */
    private static final String PREFS_CHECK_APP_UPDATE_TIME = "prefs_check_app_update_time";

    /**
     * 我的区域码
     */
    private static final String SETTING_MY_CITY_CODE = "setting_my_city_code";
    /**
     * 我的区域
     */
    private static final String SETTING_MY_CITY_NAME = "setting_my_city_name";

    /**
     * 位置
     */
    private static final String SETTING_MY_POSITION = "setting_my_position";
    /**
     * 夜间模式
     */
    private static final String SETTING_NIGHT_MODE = "setting_night_mode";

    /**
     * 夜间不通知消息
     */
    private static final String SETTING_NIGHT_NO_MSG_NOTIFY = "setting_night_no_msg_notify";

    /**
     * 锁屏
     */
    private static final String SETTING_LOCK_SCREEN = "setting_lock_screen";

    /**
     * 图片保存路径
     */
    private static final String SETTING_IMAGE_SAVE_DIR = "setting_image_save_dir";
    /**
     * 非wifi网络下打开无图
     */
    private static final String SETTING_NO_IMG = "setting_no_img";


    /**
     * 是否显示有空提醒
     */
    private static final String SETTING_YOUKONG_REMIND = "setting_youkong_remind";

    /**
     * 自动清理缓存
     */
    private static final String SETTING_AUTOMATIC_CLEAR_CAHCE = "setting_automatic_clear_cahce";

    /**
     * 是否通知消息提示
     */
    private static final String SETTING_MSG_NOTIFY = "setting_msg_notify";
    /**
     * 消息是否震动
     */
    private static final String SETTING_MSG_VIBRATE = "setting_msg_vibrate";
    /**
     * 消息是否声音提示
     */
    private static final String SETTING_MSG_VOICE = "setting_msg_voice";
    /**
     * 通讯录是否可见
     */
    private static final String SETTING_PHONE_BOOK_VISIBLE = "setting_phone_book_visible";

    /**
     * 通讯录是否开启
     */
    private static final String SETTING_PHONE_BOOK_OPEN = "setting_phone_book_open";


    /**
     * 定时离线时间
     */
    private static final String SETTING_TIMED_OFFLINE_TIME = "setting_timed_offline_time";

    // ---------------VARS----------------------------------
    private static SharedPreferences sharePrefs;
    /**
     * Created once from sharePrefs and then reused by every setter; each setter commits right
     * after its put.
     */
    private static SharedPreferences.Editor shareEditor;

    /**
     * Returns the cached prefs when present. For a null context it falls back to
     * MyApplication.appContext, and if that is null too it returns null without caching, so a
     * later call can try again.
     */
    private static SharedPreferences getSharePrefs(Context context) {
        if (sharePrefs != null) {
            return sharePrefs;
        }
        if (context == null) {
            context = MyApplication.appContext;
        }
        if (context != null) {
            // This file is separate from the one UserApi uses.
            sharePrefs = context.getSharedPreferences(Config.SHARED_PREFS_NAME_SETTING, Context.MODE_PRIVATE);
        }
        return sharePrefs;
    }

    /**
     * Registers xm_regid over GET, sending the stored token and the platform "Android". The
     * argument is replaced by its GBK URL-encoded form before it is sent; the UTF-8 decode result
     * is only printed. If encoding throws, the raw id is sent.
     */
    public static void OpenMiPush(String xm_regid, final Context context) {
        UserApi.getAccessToken(MyApplication.appContext);
        //拼接url
        String url = context.getString(R.string.baseUrl) + "push/regXmPush";
        try {
            xm_regid = URLEncoder.encode(xm_regid, "GBK");
            System.out.println(xm_regid);
            String decoded = URLDecoder.decode(xm_regid, "UTF-8");
            System.out.println(decoded);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .get()
                .url(url)
                .addParams("token", UserApi.getAccessToken(MyApplication.appContext))
                .addParams("p", "Android")
                .addParams("xm_regid", xm_regid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // An APN type of 0 is handled as no connection. Otherwise the exception
                        // message is toasted only when is_test is not "0", so a build with "0"
                        // shows nothing.
                        if (NetStateUtils.getAPNType(context) == 0) {
                            // 网络不可用
                            ToastManager.showToast(context, "网络连接不可用");
                        } else {
                            if (!context.getString(R.string.is_test).equals("0")) {
                                ToastManager.showToast(context, "" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // code is unboxed into an int, so the response must carry a numeric code
                        // field.
                        JSONObject obj = JSONObject.parseObject(response);
                        int code = obj.getInteger("code");
                        obj.getString("info");
                        if (code == 0) {
                            try {
                                // Any exception from the write is swallowed on the success branch
                                // only.
                                setisinitMipush(context, true);
                            } catch (Exception e) {
                            }
                        } else {
                            setisinitMipush(context, false);
                        }
                    }
                });
    }


    /**
     * Sends the same request as OpenMiPush with an empty xm_regid. The response is parsed but no
     * setting is changed, so the is_init_mipush flag keeps its last value.
     */
    public static void CloseMiPush(final Context context) {
        //拼接url
        String url = context.getString(R.string.baseUrl) + "push/regXmPush";
        OkHttpUtils
                .get()
                .url(url)
                .addParams("token", UserApi.getAccessToken(MyApplication.appContext))
                .addParams("p", "Android")
                .addParams("xm_regid", "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (NetStateUtils.getAPNType(context) == 0) {
                            // 网络不可用
                            ToastManager.showToast(context, "网络连接不可用");
                        } else {
                            // Unlike OpenMiPush, a build whose is_test is "0" still shows a
                            // generic server-error toast here.
                            if (context.getString(R.string.is_test).equals("0")) {
                                ToastManager.showToast(context, "服务器连接异常");
                            } else {
                                ToastManager.showToast(context, "" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject obj = JSONObject.parseObject(response);
                        obj.getInteger("code").intValue();
                        obj.getString("info");
                    }
                });
    }


    /**
     * Reuses one Editor for all setters. If getSharePrefs returns null (no context and no
     * appContext), calling edit() throws a NullPointerException and nothing is cached.
     */
    private static SharedPreferences.Editor getShareEditor(Context context) {
        if (shareEditor != null) {
            return shareEditor;
        }
        shareEditor = getSharePrefs(context).edit();
        return shareEditor;
    }

    public static boolean getisinitMipush(Context context) {
        return getSharePrefs(context).getBoolean(IS_INIT_MIPUSH, false);
    }

    public static void setisinitMipush(Context context, boolean is) {
        SharedPreferences.Editor settingEditor = getShareEditor(context);
        settingEditor.putBoolean(IS_INIT_MIPUSH, is);
        settingEditor.commit();
    }


    /**
     * Example: with no stored time, the default of 0 makes the difference the whole current epoch
     * time, so the first call returns true. After setCheckAppUpdateTime it stays false until more
     * than 21600000 ms have passed.
     */
    public static boolean needCheckAppUpdate(Context context) {
        long time = getSharePrefs(context).getLong(
                SettingApi.PREFS_CHECK_APP_UPDATE_TIME, 0);
        // 6 小时检查一次
        return System.currentTimeMillis() - time > 21600000L;
    }

    /**
     * Stores the current wall-clock time so that needCheckAppUpdate measures from this moment.
     */
    public static void setCheckAppUpdateTime(Context context) {
        SharedPreferences.Editor settingEditor = getShareEditor(context);
        settingEditor.putLong(SettingApi.PREFS_CHECK_APP_UPDATE_TIME,
                System.currentTimeMillis());
        settingEditor.commit();
    }

    public enum HelpType {
        WEB, COMMENT, MAIN
    }


    /**
     * 获取我的区域码
     */
    public static String getMyCityCode(Context context) {
        return getSharePrefs(context).getString(SETTING_MY_CITY_CODE, "");
    }

    /**
     * 设置我的区域码
     */
    public static void setMyCityCode(Context context, String code) {
        SharedPreferences.Editor settingEditor = getShareEditor(context);
        settingEditor.putString(SETTING_MY_CITY_CODE, code);
        settingEditor.commit();
    }

    /**
     * 获取我的区域
     */
    public static String getMyCityName(Context context) {
        return getSharePrefs(context).getString(SETTING_MY_CITY_NAME, "");
    }

    /**
     * 设置我的区域
     */
    public static void setMyCityName(Context context, String name) {
        SharedPreferences.Editor settingEditor = getShareEditor(context);
        settingEditor.putString(SETTING_MY_CITY_NAME, name);
        settingEditor.commit();
    }

    /**
     * 获取mi_id
     */
    public static String getMiid(Context context) {
        return getSharePrefs(context).getString(MI_ID, "");
    }

    /**
     * 设置mi_id
     */
    public static void setMiid(Context context, String id) {
        SharedPreferences.Editor settingEditor = getShareEditor(context);
        settingEditor.putString(MI_ID, id);
        settingEditor.commit();
    }

    /**
     * 设置我的位置
     */
    public static void setMyPosition(Context context, String json) {
        SharedPreferences.Editor settingEditor = getShareEditor(context);
        settingEditor.putString(SETTING_MY_POSITION, json);
        settingEditor.commit();
    }

    /**
     * 获取我的位置
     */
    public static String getMyPosition(Context context) {
        // Returns null, not "", when no position was saved; the value is whatever string
        // setMyPosition was given.
        return getSharePrefs(context).getString(SETTING_MY_POSITION, null);
    }

    /**
     * 获取夜间模式
     */
    public static boolean isNightMode(Context context) {
        return getSharePrefs(context).getBoolean(SETTING_NIGHT_MODE, false);
    }

    /**
     * 设置夜间模式
     */
    public static void setNightMode(Context context, boolean nightMode) {
        SharedPreferences.Editor settingEditor = getShareEditor(context);
        settingEditor.putBoolean(SETTING_NIGHT_MODE, nightMode);
        settingEditor.commit();
    }

    /**
     * 获取是否锁屏
     */
    public static boolean isLockScreen(Context context) {
        return getSharePrefs(context).getBoolean(SETTING_LOCK_SCREEN, false);
    }

    /**
     * 设置是否锁屏
     */
    public static void setLockScreen(Context context, boolean lockScreen) {
        SharedPreferences.Editor settingEditor = getShareEditor(context);
        settingEditor.putBoolean(SETTING_LOCK_SCREEN, lockScreen);
        settingEditor.commit();
    }

    /**
     * 获取图片保存路径
     */
    public static String getImageSaveDir(Context context) {
        // Defaults to null, so callers have to supply a directory when none was saved.
        return getSharePrefs(context).getString(SETTING_IMAGE_SAVE_DIR, null);
    }

    /**
     * 设置图片保存路径
     */
    public static void setImageSaveDir(Context context, String dir) {
        SharedPreferences.Editor settingEditor = getShareEditor(context);
        settingEditor.putString(SETTING_IMAGE_SAVE_DIR, dir);
        settingEditor.commit();
    }

    /**
     * True only when the no-image option is on and NetUtils reports a non-wifi network; on wifi,
     * images still show with the option on.
     */
    public static boolean isNoImgMode(Context context) {
        return getSharePrefs(context).getBoolean(SETTING_NO_IMG, false)
                && !NetUtils.isWifiNet(context);
    }

    /**
     * Unlike isNoImgMode, this returns the stored option whatever the current network.
     */
    public static boolean isOpenNoImg(Context context) {
        return getSharePrefs(context).getBoolean(SETTING_NO_IMG, false);
    }

    public static void setOpenNoImg(Context context, boolean noImg) {
        SharedPreferences.Editor settingEditor = getShareEditor(context);
        settingEditor.putBoolean(SETTING_NO_IMG, noImg);
        settingEditor.commit();
    }

    /**
     * Defaults to true, so cache clearing stays on until it is set false.
     */
    public static boolean isAutomaticClearCahce(Context context) {// 读取
        return getSharePrefs(context).getBoolean(SETTING_AUTOMATIC_CLEAR_CAHCE, true);
    }

    public static void setAutomaticClearCahce(Context context, boolean automatic) {
        SharedPreferences.Editor settingEditor = getShareEditor(context);
        settingEditor.putBoolean(SETTING_AUTOMATIC_CLEAR_CAHCE, automatic);
        settingEditor.commit();
    }


    /**
     * 获取定时离线时间
     */
    public static ArrayList<String> getTimedOfflineTimeArray(Context context) {
        // Reads a comma-separated string. Example: "a,b" gives a two-item list and "" gives null.
        // "," also gives null, because split drops trailing empty strings and leaves an empty
        // array.
        String arrayString = getSharePrefs(context).getString(SETTING_TIMED_OFFLINE_TIME, "");
        if (arrayString.length() > 0) {
            String[] split = arrayString.split(",");
            if (split != null && split.length > 0) {
                ArrayList<String> arrayList = new ArrayList<String>();
                for (String s : split) {
                    arrayList.add(s);
                }
                return arrayList;
            }
        }
        return null;
    }

    /**
     * 夜间是否不通知消息
     */
    public static boolean isNightNoMsgPush(Context context) {
        // Defaults to false when the key was never stored.
        return getSharePrefs(context).getBoolean(SETTING_NIGHT_NO_MSG_NOTIFY, false);
    }


}
