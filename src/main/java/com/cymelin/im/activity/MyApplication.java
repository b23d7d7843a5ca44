/*
 * Application object that, in onCreate, sets up the third-party SDKs and holds app-wide static
 * state. It configures share keys, the WeChat API, TIMManager and Baidu StatService, and registers
 * MiPush only in the main process. The static state includes the play history that
 * PlaypetitionActivity and PlayvideoActivity read. Static helpers answer foreground checks from
 * the ActivityManager's top task and finish activities tracked in allActivity. DemoHandler
 * forwards incoming messages to a registered RoomListActivity. attachBaseContext runs before
 * onCreate and installs MultiDex first.
 */
package com.cymelin.im.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.cymelin.DemoCache;
import com.cymelin.R;
import com.cymelin.im.entity.Address_entity;
import com.cymelin.im.entity.Djj_entity;
import com.cymelin.im.entity.MyLifecycleHandler;
import com.cymelin.im.entity.PlayHistory;
import com.cymelin.im.entity.Room;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    public static final String TAG = "com.cymelin";
    /**
     * Assigned in onCreate, so it is null before the application is created.
     */
    public static Application app=null;
    private static MyApplication sMyApplication;
    public static Address_entity address;//地址
    public static Djj_entity djj;//打娃娃机

    public static MyLifecycleHandler lifecycle;
    public static int blackList = 0;
    public static int is_showgetgold =0;//是否显示新手奖励弹框 0不显示 1显示
    public static Room currentRoom; //当前所在的房间
    // 游戏记录列表
    public static int is_payhistorylist_success =0; //0未获取到  1获取数据成功 2获取数据失败
    /**
     * Handoff slot: PlaypetitionActivity and PlayvideoActivity dereference it in onCreate, so it
     * must be set before either is started.
     */
    public static PlayHistory currentPlayhistory; //游戏记录列表
    /**
     * exitApp finishes every entry and then clears the list. clearOtherActivity finishes entries
     * but leaves them in the list.
     */
    public static ArrayList<Activity> allActivity = new ArrayList<>();
    public static boolean INTERCEPT_TOUCH_EVENT = false;//是否拦截被点击事件
    public static  int paystate = 0;//微信支付状态 0为微信充值 1为拍卖保证金充值
    public static int paychongzhi = -1; //0表示微信充值 1表示华为支付
    public static String orderNo="";
    /**
     * 小米推送
     */
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    /**
     * Created once in onCreate with the application context. getHandler returns null before that.
     */
    private static DemoHandler sHandler = null;
    /**
     * DemoHandler calls haveMes on it only when it is non-null. setMainActivity replaces it.
     */
    private static RoomListActivity sMainActivity = null;

    /**
     * isAppOnForeground returns false while this is null. isActivityOnForeground requires it to be
     * set.
     */
    public static Context appContext;
    private IWXAPI wxapi;

    @Override
    public void onCreate() {
        super.onCreate();
        // Statics are assigned first so the static helpers work for anything started later in this
        // method.
        appContext = getApplicationContext();
        app = this;
        sMyApplication = this;
        // 初始化基础组件
        initUMeng();
        // Activity lifecycle callbacks exist from API 14. On older devices lifecycle stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// 注册监听每个activity的生命周期,便于堆栈式管理
            lifecycle = new MyLifecycleHandler();
            registerActivityLifecycleCallbacks(lifecycle);
        }

        // DemoCache gets the context before registToWX and imInit store the WeChat API and
        // TIMManager in it.
        DemoCache.setContext(this);
        //注册微信异步获得用户授权
        registToWX();
        yegouInit();

        //腾讯云通信 初始化
        imInit();

        // Application.onCreate runs once in every process of the app, so this check keeps
        // secondary processes from registering push again.
        if (shouldInit()) {
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
        }
        // Routes push SDK log output to Log.d under TAG. Tags supplied by the SDK are ignored.
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(this, newLogger);

        if (sHandler == null) {
            sHandler = new DemoHandler(this.getApplicationContext());
        }
        StatService.start(this);

    }

    private void initUMeng() {
        // 参数依次为：AppKey、渠道、设备类型（手机）、推送加密密钥（留空）
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY","Umeng", UMConfigure.DEVICE_TYPE_PHONE,"");
        // 微信  appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // 新浪微博 appkey appsecret
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY",  "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        // QQ zone appkey appsecret
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * Returns true only when the entry with this pid also has the package name as its process
     * name, which is the default main process. A process named with a suffix such as ":push" gets
     * false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private void initApp() {


    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }


    /**
     * 判断应用是否在前台
     *
     */
    public static boolean isAppOnForeground() {

        boolean isOnForeground = false;// 默认认为app不在前台

        if (appContext != null) {
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task, the one on top, so index 0 is the foreground task.
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
            if (tasksInfo.size() > 0) {
                // 应用程序位于堆栈的顶层
                if ("com.cymelin".equals(tasksInfo.get(0).topActivity.getPackageName())) {
                    isOnForeground = true;
                }

            }
        }
        return isOnForeground;
    }

    /**
     * 判断某个Activity 界面是否在前台
     *
     * @param activity
     * @return
     */
    public static boolean isActivityOnForeground(Activity activity) {

        // An embedded activity (one hosted in an ActivityGroup) reports its host through
        // getParent. The top task shows the host class, so the parent is checked first. Either
        // class name matching returns true.
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            // 应用程序位于堆栈的顶层

            Activity parent = activity.getParent();
            if (parent != null) {
                if (parent.getClass().getName().equals(tasksInfo.get(0).topActivity.getClassName())) {
                    return true;
                }
            }
            if (activity.getClass().getName().equals(tasksInfo.get(0).topActivity.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 程序完全关闭
     */
    public static void exitApp() {
        // Each tracked activity is asked to finish, then the list is cleared and the process is
        // killed.
        for (Activity ac : allActivity)
            ac.finish();

        someClearWork();
        // 结束程序
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 清除其他activity
     *
     */
    public static void clearOtherActivity(Activity ac) {
        for (Activity activity : allActivity) {
            // Uses equals, so only the given instance survives. Finished activities stay in
            // allActivity.
            if (!activity.equals(ac)) {
                activity.finish();
            }
        }
    }

    /**
     * 程序退出 清掉一些数据
     */
    private static void someClearWork() {

        allActivity.clear();
        clearNotification();
    }

    /**
     * 清除所有通知栏通知
     */
    private static void clearNotification() {
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void imInit(){
        DemoCache.setTimManager(TIMManager.getInstance());
        TIMManager timManager = DemoCache.getTimManager();

        // The app id comes from a string resource. A non-numeric value makes parseInt throw
        // NumberFormatException, which aborts onCreate.
        TIMSdkConfig config = new TIMSdkConfig(Integer.parseInt(getString(R.string.QQ_IM_APP_ID)))
                .enableCrashReport(false)
                .enableLogPrint(true)
                .setLogLevel(TIMLogLevel.DEBUG)
                .setLogPath(Environment.getExternalStorageDirectory().getPath() + "/justfortest/");


        timManager.init(getApplicationContext(),config);

        String logPath = Environment.getExternalStorageDirectory().getPath() + "/justfortest/";
    }


    private void yegouInit(){
        getString(R.string.YEGOU_APP_ID);
    }

    private void registToWX() {
        String weixin_app_id = getString(R.string.LOGIN_WEIXIN_APP_ID);
        // Creates the API with signature checking off, registers the id, and caches it in
        // DemoCache for the login and pay screens.
        wxapi = WXAPIFactory.createWXAPI(this, weixin_app_id, false);
        wxapi.registerApp(weixin_app_id);
        DemoCache.setWxapi(wxapi);
    }

    @Override
    public void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so secondary dex files are installed before any
        // class in them loads.
        MultiDex.install(base);
        super.attachBaseContext(base);
    }

    /**
     * Built with the no-argument Handler constructor on the thread running onCreate, so messages
     * are handled on that thread's looper.
     */
    public static class DemoHandler extends Handler{
        private Context context = null;
        public DemoHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a String or null, otherwise the cast throws ClassCastException.
            String text = (String)msg.obj;
            if (sMainActivity != null) {
                sMainActivity.haveMes();
            }


        }
    }

    public static DemoHandler getHandler(){
        return sHandler;
    }

    public static void setMainActivity(RoomListActivity activity){
        sMainActivity = activity;
    }

    public static int isfinish_lianmai = 0;//房间管理 是否有了连麦的人
}
