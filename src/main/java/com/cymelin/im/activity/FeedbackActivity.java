/*
 * Collects a feedback text and sends it to the communicate/feedback endpoint, closing the screen
 * once the server answers with code 0. The submit row's click listener checks that the text is not
 * empty before calling petitionSave. petitionSave then issues a GET with the trimmed text, token,
 * app type and app version. Tapping the tv_yj view five times shows the local app version in a
 * toast.
 */
package com.cymelin.im.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.cymelin.im.entity.PlayHistory;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class FeedbackActivity extends TActivity {
	private static final String TAG = "PlaypetitionActivity";
	private EditText            petition_text;
	private EditText            et_phone;
	private LinearLayout        ll_submit;
	private long                id;
	PlayHistory                 play;
	TextView                    tv_yj;
	/**
	 * Tap counter for tv_yj; it goes back to 0 each time it reaches 5.
	 */
	int                         i   = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		play = getIntent().getParcelableExtra("play");
		initlayout();
		if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
			int statusBarH = Utils.getStatusBarHeight_v2(getResources());
			if (statusBarH > 0) {
				findView(R.id.main).setPadding(0, statusBarH, 0, 0);
			}
		}
	}

	private void initlayout() {
		tv_yj = (TextView) findViewById(R.id.tv_yj);
		tv_yj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String thencode;
				i++;
				// On every fifth tap the version is shown, with a fixed string used when
				// getLocalAppVersion returns empty.
				if (i == 5) {
					if (!StringUtils.isEmpty(Utils.getLocalAppVersion(mContext))) {
						thencode = Utils.getLocalAppVersion(mContext);
					} else {
						thencode = "版本号：1.0.0";
					}
					i = 0;
					ToastManager.showToast(mContext, "版本号：" + thencode);
				}
			}
		});
		ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
		ll_submit.getViewTreeObserver();
		petition_text = (EditText) findViewById(R.id.petition_text);
		et_phone = (EditText) findViewById(R.id.et_phone);
		ll_submit.setOnClickListener(buttonClickListener);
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

	/**
	 * Listener that dispatches on view id; only ll_submit is handled, so any other view it is
	 * attached to does nothing.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_submit:
				// The raw text is passed to StringUtils.isEmpty, while petitionSave sends the
				// trimmed text.
				if (!StringUtils.isEmpty(petition_text.getText().toString())) {
					petitionSave();
				} else {
					ToastManager.showToast(mContext, "请填写你遇到的问题");
				}
				break;
			}
		}
	};

	private void petitionSave() {
		String url = getString(R.string.baseUrl) + "communicate/feedback";
		// Because this is a GET, the feedback content travels as a query parameter alongside the
		// token, app type and version.
		OkHttpUtils.get().url(url).addParams("content", petition_text.getText().toString().trim()).addParams("token", UserApi.getAccessToken(getApplicationContext())).addParams("app", getString(R.string.app_type)).addParams("version", "" + Utils.getLocalAppVersion(mContext)).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				// Same error handling as the other screens: a network-unavailable toast when
				// getAPNType reports 0, a generic text when is_test is "0", and otherwise the
				// exception message.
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
					// info is read before the code check and becomes the toast for any non-zero
					// code.
					String info = obj.getString("info");
					if (code == 0) {
						ToastManager.showToast(getApplicationContext(), "反馈成功");
						// Only code 0 closes the screen; other codes keep the form open with its
						// text so it can be sent again.
						FeedbackActivity.this.finish();
					} else {
						ToastManager.showToast(getApplicationContext(), info);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
