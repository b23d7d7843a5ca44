/*
 * Lets the user submit an invite code to the share/acceptInvite endpoint and shows the reward
 * amount passed in through the shareGold extra. The button hides the soft keyboard and calls
 * getcoin with the entered code, which is sent along with the token, app type and app version.
 * Code 0 shows a confirmation toast and finishes, and code 3001 logs off and opens
 * WelcomeActivity. Any other code builds a reward dialog and toasts the server's info message.
 */
package com.cymelin.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cymelin.R;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.view.Dialog_Custom;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class GetcoinActivity extends TActivity {
	private static final String TAG = "GetcoinActivity";
	private long                id;
	Dialog_Custom               dc;
	EditText                    tv1;
	/**
	 * Reward amount from the launching intent; if the extra is absent it is null, and the
	 * concatenation in initlayout renders it as "× null".
	 */
	String                      shareGold;
	TextView                    tv_1;
	Button                      b_1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getcoin);
		// Must come before initlayout, which writes this value into tv_hd.
		shareGold = getIntent().getStringExtra("shareGold");
		initlayout();
		if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
			int statusBarH = Utils.getStatusBarHeight_v2(getResources());
			if (statusBarH > 0) {
				findView(R.id.main).setPadding(0, statusBarH, 0, 0);
			}
		}
	}

	/**
	 * Sends inviteCode as the invitedCode parameter exactly as typed, without trimming.
	 */
	void getcoin(String inviteCode) {
		String url = getString(R.string.baseUrl) + "share/acceptInvite";
		OkHttpUtils.get().url(url).addParams("invitedCode", inviteCode).addParams("token", UserApi.getAccessToken(getApplicationContext())).addParams("app", getString(R.string.app_type)).addParams("version", "" + Utils.getLocalAppVersion(mContext)).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				// A network-unavailable toast when getAPNType reports 0, a generic text when
				// is_test is "0", and otherwise the exception message.
				if (NetStateUtils.getAPNType(mContext) == 0) {
					ToastManager.showToast(mContext, "网络连接不可用");
				} else if (getString(R.string.is_test).equals("0")) {
					ToastManager.showToast(mContext, "服务器连接异常");
				} else {
					ToastManager.showToast(mContext, e.getMessage() + "");
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtil.i(TAG, response);
				try {
					JSONObject obj = JSONObject.parseObject(response);
					int code = obj.getInteger("code");
					// info is read before branching so that the 3001 path and the fallback path
					// can both show it.
					String info = obj.getString("info");
					obj.getJSONObject("data");
					if (code == 0) {
						ToastManager.showToast(mContext, "邀请码已提交");
						finish();
					} else if (code == 3001) {
						ToastManager.showToast(mContext, info);
						UserApi.logOff(mContext);
						startActivity(new Intent(mContext, WelcomeActivity.class));
					} else {
						// Any other code builds a Dialog_Custom from dialog_getgold with fixed
						// title and amount texts. Its confirm button cancels the dialog and
						// finishes the activity.
						dc = new Dialog_Custom(mContext, R.layout.dialog_getgold, 1);
						((TextView) dc.getCustomView().findViewById(R.id.tv_1)).setText("已获得邀请奖励");
						((TextView) dc.getCustomView().findViewById(R.id.tv_2)).setText("60水晶");
						dc.getCustomView().findViewById(R.id.b_yes).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dc.cancel();
								finish();
							}
						});
						ToastManager.showToast(mContext, info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initlayout() {
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_1.setText("请在下方输入邀请码，邀请码验证正确后，\n发出邀请者即可获得");
		((TextView) findViewById(R.id.tv_hd)).setText("× " + shareGold);
		tv1 = (EditText) findViewById(R.id.tv1);
		b_1 = (Button) findViewById(R.id.b_1);
		b_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appending to "" turns the Editable into a String, so isEmpty can reject a blank
				// field.
				String code = tv1.getText() + "";
				if (!StringUtils.isEmpty(code)) {
					// The keyboard is hidden before the request starts, so it does not cover the
					// toast or dialog that follows.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tv1.getWindowToken(), 0); // 强制隐藏键盘
					getcoin(code);
				} else {
					ToastManager.showToast(mContext, "请输入邀请码");
				}
			}
		});
		btnBack = (ImageButton) findViewById(R.id.ib_left);
		if (btnBack != null) {
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}

	}

}
