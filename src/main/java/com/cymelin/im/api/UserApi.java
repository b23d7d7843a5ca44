/*
 * Keeps the logged-in user's session data. The access token, login mode and phone, a music flag
 * and the time of the last verification-code request live in one SharedPreferences file, while the
 * user profile and the contact list are cached as JSON files. Those file names come from
 * MD5.encode of the current token plus a suffix, so cacheAccessToken must run before the files are
 * written or read, and a new token points readers at different files. Static methods share one
 * prefs object and one Editor, cached on first use; instance methods use the Context passed to the
 * constructor.
 */
package com.cymelin.im.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymelin.base.config.Config;
import com.cymelin.base.util.MD5;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.activity.MyApplication;
import com.cymelin.im.entity.User;
import com.cymelin.im.entity.UserElse;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Description 用户接口
 */
public class UserApi extends BaseApi {

    private static final String PRE_ACCESS_TOKEN = "access_token";
    private static final String SP_LOGIN_MODE = "loginMode";
    private static final String SP_LOGIN_PHONE = "loginPhone";
    private static final String IS_OPENMUSIC = "is_openmusic";

    /**
     * Stores the elapsedRealtime value from refreshAuthCodeTime. Such values restart from zero at
     * reboot, which getAuthCodeTime detects as a negative gap.
     */
    private static final String SP_AUTH_CODE_TIME = "authCode";
    /**
     * In-memory copy of that time. null means it has not yet been loaded, and getAuthCodeTime
     * fills it from prefs on first use.
     */
    private static Long lastAuthCodeTime;

    /**
     * Turns User and lists of UserElse to and from JSON for the cache files.
     */
    private Gson gson = new Gson();

    /**
     * 构造方法
     *
     * @param context
     */
    public UserApi(Context context) {
        super(context);
    }

    /**
     * 从本地获取用户信息
     *
     */
    public User readUserInfoFromLocal() {
        // Reads the whole token-named file in 512-byte chunks, checks that it parses as a JSON
        // object, then maps it with Gson. A missing file, a read error or invalid JSON all reach
        // the catch, so callers get an empty User instead of an exception.
        try {
            User user = new User();
            FileInputStream in = context.openFileInput(MD5.encode(
                    getAccessToken(context), 16) + "_u_i");

            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] sBuffer = new byte[512];
            int readBytes = 0;
            while ((readBytes = in.read(sBuffer)) != -1) {
                content.write(sBuffer, 0, readBytes);
            }
            in.close();
            content.close();
            String jsonStr = new String(content.toByteArray());
            // This org.json parse only validates the text: it throws on anything that is not a
            // JSON object, which sends control to the catch.
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {

                user = gson.fromJson(jsonStr, User.class);
                return user;
            }
        } catch (Throwable e) {
            return new User();
        }
        return new User();
    }

    /**
     * 缓存用户信息
     *
     * @param user 用户
     */
    public void cacheUserInfo(User user) {
        // Writes the user as JSON to the token-named file, replacing earlier contents, and ignores
        // a null user. A FileNotFoundException is swallowed and other IO errors are only logged,
        // so callers cannot tell that a write failed.
        if (user != null) {
            String jsonStr = gson.toJson(user, User.class);
            try {
                OutputStream out = context.openFileOutput(MD5.encode(
                        getAccessToken(context), 16) + "_u_i",
                        Context.MODE_PRIVATE);
                out.write(jsonStr.getBytes());
                out.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                LogUtil.i("tls_sdk", e.getMessage());
            }
        }
    }

    /**
     * 缓存我的通讯录信息
     *
     * @param userlist 用户
     */
    public void cacheUserList(ArrayList<UserElse> userlist) {
        // Same scheme as cacheUserInfo but with the "_us_i" suffix; the TypeToken keeps the
        // element type so that readUserList can rebuild UserElse objects.
        if (userlist != null) {
            //我的界面数据
            String jsonStr = gson.toJson(userlist, new TypeToken<ArrayList<UserElse>>() {
            }.getType());
            try {
                OutputStream out = context.openFileOutput(MD5.encode(
                        getAccessToken(context), 16) + "_us_i",
                        Context.MODE_PRIVATE);
                out.write(jsonStr.getBytes());
                out.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                LogUtil.i("tls_sdk", e.getMessage());
            }
        }
    }

    /**
     * 从本地获取通讯录信息
     *
     */
    public ArrayList<UserElse> readUserList() {
        try {
            ArrayList<UserElse> list = new ArrayList<UserElse>();
            FileInputStream in = context.openFileInput(MD5.encode(
                    getAccessToken(context), 16) + "_us_i");

            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] sBuffer = new byte[512];
            int readBytes = 0;
            while ((readBytes = in.read(sBuffer)) != -1) {
                content.write(sBuffer, 0, readBytes);
            }
            in.close();
            content.close();
            String jsonStr = new String(content.toByteArray());
            // This fastjson parse only checks that the text is a JSON array before Gson builds the
            // list. Any failure returns an empty list.
            JSONArray jsonArray = JSONArray.parseArray(jsonStr);
            if (jsonArray != null) {
                list = gson.fromJson(jsonStr, new TypeToken<ArrayList<UserElse>>() {
                }.getType());
                return list;
            }
        } catch (Throwable e) {
            return new ArrayList<UserElse>();
        }
        return new ArrayList<UserElse>();
    }

    /**
     * 缓存登录用户的访问令牌
     *
     * @param token 访问令牌
     */
    public static void cacheAccessToken(Context context, String token) {
        // Commits the token first, then resets lastUpdateTime in the "message_api" prefs file to
        // 0.
        SharedPreferences.Editor edit = getShareEditor(context);
        edit.putString(PRE_ACCESS_TOKEN, token);
        edit.commit();
        SharedPreferences pref = context.getSharedPreferences("message_api", Context.MODE_PRIVATE);
        SharedPreferences.Editor messageEdit = pref.edit();
        messageEdit.putLong("lastUpdateTime", 0);
        messageEdit.commit();
    }

    /**
     * 获取登陆用户的访问令牌
     *
     * @return 访问令牌
     */
    public static String getAccessToken(Context context) {
        // Returns "" when no token is stored, including after logOff has removed it.
        return getSharePrefs(context).getString(PRE_ACCESS_TOKEN, "");
    }

    public static void cacheisOpenmusic(Context context,
                                        boolean is) {
        SharedPreferences.Editor edit = getShareEditor(context);
        edit.putBoolean(IS_OPENMUSIC, is);
        edit.commit();
    }


    /**
     * 是否开启音乐
     *
     * @return 默认为true
     */
    public static boolean getisOpenmusic(Context context) {
        return getSharePrefs(context).getBoolean(IS_OPENMUSIC, true);
    }

    /**
     * @return true 已经登录 false 未登录
     */
    public static boolean isLogin(Context context) {
        // Reads the same key as getAccessToken and tests it with StringUtils.isNotEmpty.
        return StringUtils.isNotEmpty(getSharePrefs(context).getString(PRE_ACCESS_TOKEN, ""));
    }

    private static SharedPreferences sharePrefs;
    private static SharedPreferences.Editor shareEditor;

    /**
     * Uses the same lazy pattern as SettingApi but opens Config.SHARED_PREFS_NAME_USER. It returns
     * null if neither the argument nor appContext is available.
     */
    private static SharedPreferences getSharePrefs(Context context) {
        if (sharePrefs != null) {
            return sharePrefs;
        }
        if (context == null) {
            context = MyApplication.appContext;
        }
        if (context != null) {
            sharePrefs = context.getSharedPreferences(Config.SHARED_PREFS_NAME_USER, Context.MODE_PRIVATE);
        }
        return sharePrefs;
    }

    /**
     * Returns the whole seconds left in a 60-second wait after the last code request. Example: a
     * stored 99500 and an elapsedRealtime of 110000 give 10500 ms; floor(10.5) is 10, so the
     * result is 50. Any gap over 60000 ms gives 0. A negative gap means the stored time is from
     * before a reboot, so it is cleared and 0 is returned.
     */
    public static int getAuthCodeTime() {
        if (lastAuthCodeTime == null) {
            lastAuthCodeTime = getSharePrefs(MyApplication.appContext).getLong(SP_AUTH_CODE_TIME, 0);
        }
        long time = 0;
        if (lastAuthCodeTime != 0) {
            time = SystemClock.elapsedRealtime() - lastAuthCodeTime;
            if (time < 0) {
                lastAuthCodeTime = 0L;
                getShareEditor(MyApplication.appContext).remove(SP_AUTH_CODE_TIME).commit();
                time = 0;
            } else if (time <= 60000L) {
                time = (int) (60 - Math.floor(time / 1000f));
            } else {
                time = 0;
            }
        }
        return (int) time;
    }

    public static void refreshAuthCodeTime() {
        // Backdating by 500 ms moves each tick earlier. Right after this call the gap is 500 ms
        // and the result is 60; 600 ms later the gap is 1100 ms and the result is 59.
        lastAuthCodeTime = SystemClock.elapsedRealtime() - 500L;
        getShareEditor(MyApplication.appContext)
                .putLong(SP_AUTH_CODE_TIME, lastAuthCodeTime).commit();
    }

    /**
     * Shares one Editor across all static writers and builds it from the user prefs on first use.
     */
    private static SharedPreferences.Editor getShareEditor(Context context) {
        if (shareEditor != null) {
            return shareEditor;
        }
        shareEditor = getSharePrefs(context).edit();
        return shareEditor;
    }

    /**
     * 保存登录手机号
     *
     * @param loginPhone
     */
    public  static void saveLoginPhone(String loginPhone) {
        // Commits at once through the shared Editor, using the application context rather than a
        // caller's.
        getShareEditor(MyApplication.appContext).putString(SP_LOGIN_PHONE, loginPhone).commit();
    }

    /**
     * 获取登录方式
     *
     * @return <code>false</code>验证码登陆, <code>true</code>密码登陆<br>
     * 默认为<code>false</code>(*返回默认验证码登录)
     */
    public static boolean getLoginMode() {
        return getSharePrefs(MyApplication.appContext).getBoolean(SP_LOGIN_MODE, false);
    }

    /**
     * 保存登录方式
     *
     * @param isLoginForPassword <code>false</code>验证码登陆, <code>true</code>密码登陆
     */
    public  static void saveLoginMode(boolean isLoginForPassword) {
        getShareEditor(MyApplication.appContext)
                .putBoolean(SP_LOGIN_MODE, isLoginForPassword).commit();
    }

    //清除token值,并且清空当前数据
    public static void logOff(Context context) {
        SharedPreferences.Editor edit = getShareEditor(context);
        // The blank User is written while the old token is still stored, so it replaces the
        // logged-off user's file. A null value then removes the key, so getAccessToken returns ""
        // and isLogin returns false.
        new UserApi(context).cacheUserInfo(new User());
        edit.putString(PRE_ACCESS_TOKEN, null);
        edit.commit();
    }

    /**
     * 获取登录手机号
     */
    public  static String getLoginPhone() {
        // Returns "" until saveLoginPhone has stored a number.
        return getSharePrefs(MyApplication.appContext).getString(SP_LOGIN_PHONE, "");
    }

}
