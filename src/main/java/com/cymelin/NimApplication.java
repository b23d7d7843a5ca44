/*
 * Sets up process-wide state when the app process starts, before any activity runs. onCreate
 * stores the context in DemoCache first, installs the crash handler, registers the app id with the
 * IWXAPI client, and then initializes the TIMManager SDK. Both SDK handles are put in DemoCache so
 * other code can reach them. imInit parses the QQ_IM_APP_ID string resource as an int, so a
 * non-numeric value throws NumberFormatException during startup.
 */
package com.cymelin;

import android.app.Application;
import android.os.Environment;

import com.cymelin.base.util.crash.AppCrashHandler;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class NimApplication extends Application{

	private IWXAPI wxapi;
	@Override
	public void onCreate() {
		super.onCreate();

		// The context goes into DemoCache before the later steps run, so any of them that reads
		// DemoCache can already get it.
		DemoCache.setContext(this);
		AppCrashHandler.getInstance(this);
		registToWX();
		yegouInit();
		imInit();


	}

	private void imInit() {

		DemoCache.setTimManager(TIMManager.getInstance());
		TIMManager timManager = DemoCache.getTimManager();
		//初始化SDK基本配置
		TIMSdkConfig config = new TIMSdkConfig(Integer.parseInt(getString(R.string.QQ_IM_APP_ID)))
			    .enableCrashReport(false)
			    .enableLogPrint(true)
			    .setLogLevel(TIMLogLevel.DEBUG)
			    .setLogPath(Environment.getExternalStorageDirectory().getPath() + "/justfortest/");
		//初始化SDK
		timManager.init(getApplicationContext(), config);

	}

	private void yegouInit() {

		getString(R.string.YEGOU_APP_ID);
	}

	private void registToWX() {
		// id为用户申请的appId
		String weixin_app_id = getString(R.string.LOGIN_WEIXIN_APP_ID);
		wxapi = WXAPIFactory.createWXAPI(this, weixin_app_id, false);
		wxapi.registerApp(weixin_app_id);
		DemoCache.setWxapi(wxapi);

	}

}
