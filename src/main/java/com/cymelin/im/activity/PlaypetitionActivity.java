/*
 * Screen for filing an appeal against one game record. It takes the record from
 * MyApplication.currentPlayhistory and shows its name, formatted time and image. Tapping the
 * submit area posts the trimmed text to winning/gameResultAppeal along with the token, record id,
 * app type and version. Response code 0 marks the record as appealed and closes the screen; 3001
 * logs the user out and opens WelcomeActivity. Any other code only toasts the server's info text.
 */
package com.cymelin.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cymelin.R;
import com.cymelin.base.http.AsynNetUtils;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.PlayHistory;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class PlaypetitionActivity extends TActivity {

	private static final String TAG = "PlaypetitionActivity";
	private EditText  petition_text;
	private ImageView iv_1;
	private TextView tv_1,tv_2;
	private Button save,gameObj;
	private LinearLayout ll_submit;
	/**
	 * Copied from the record in initlayout and sent as gameRecordId.
	 */
	private long id;
	/**
	 * This is the same object as the global, so setAppeal(1) is visible to any screen still
	 * holding the record.
	 */
	PlayHistory play;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playpetition);
	    // Must run before initlayout, which dereferences play immediately.
	    play = MyApplication.currentPlayhistory; // 使用全局变量
		initlayout();

		// 添加沉浸式状态栏
		if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
			int statusBarHeight2 = Utils.getStatusBarHeight_v2(this
					.getResources());
			// Pushes content below the status bar. It is skipped when the reported height is 0.
			if (statusBarHeight2 > 0) {
				findView(R.id.main).setPadding(0, statusBarHeight2, 0, 0);
			}

		}
	}

	private void initlayout() {

		ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
		ll_submit.getViewTreeObserver();
		petition_text = (EditText) findViewById(R.id.petition_text);
		gameObj       = (Button) findViewById(R.id.petition_gameObj);
		save   = (Button) findViewById(R.id.petition_save);

		iv_1 = (ImageView) findViewById(R.id.iv_1);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		// The "" concatenation turns a null name into the text "null" instead of throwing.
		tv_1.setText(""+play.getName());
		tv_2.setText(StringUtils.getFormatMessageTime(play.getCreate_time(), mContext));
		Picasso.with(mContext).load(play.getUrl()).into(iv_1);
		id = play.getId();

		ll_submit.setOnClickListener(buttonClickListener);
		save.setOnClickListener(buttonClickListener);


		btnBack = (ImageButton)findViewById(R.id.ib_left);
		if (btnBack != null){
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PlaypetitionActivity.this.onBackPressed();
				}
			});
		}
	}
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_submit:
					// Trimming first means whitespace-only input counts as empty and shows the
					// prompt instead of posting.
					if( !StringUtils.isEmpty(petition_text.getText().toString().trim())){
						petitionSave();
					}else{
						ToastManager.showToast(mContext, "请描述你的问题");
					}
					break;
				case R.id.petition_save:
					break;
			}
		}
	};


	//提交游戏记录申诉到服务器
	private void petitionSave(){
		/*
		 * 	token:用户token
		 *	gameRecordId:游戏记录id
		 *	content:申诉内容
		 *	app:app名称
		 *	version:app版本
		 */
		Map<String,String> param = new HashMap<String,String>();
		param.put("token", UserApi.getAccessToken(getApplicationContext()));
		param.put("gameRecordId", ""+id);
		param.put("content", petition_text.getText().toString().trim());
		param.put("app", getString(R.string.app_type));
		param.put("version", ""+Utils.getLocalAppVersion(mContext));
		AsynNetUtils.post(getString(R.string.baseUrl) + "winning/gameResultAppeal", param, new AsynNetUtils.Callback() {

			@Override
			public void onResponse(String response) {
				LogUtil.i(TAG,response);
				try {
					JSONObject obj = JSONObject.parseObject(response);
					// If code is missing, getInteger returns null and unboxing throws. Like
					// malformed JSON, this lands in the catch and is only printed.
					int code = obj.getInteger("code");
					String info = obj.getString("info");
					if(code == 0){
						// Set only on code 0, right before finishing, so the caller sees the
						// record as already appealed.
						play.setAppeal(1);
						ToastManager.showToast(mContext, "申述成功");
						finish();
					}else if(code == 3001){
						// token 失效，退出登录
						ToastManager.showToast(mContext, info);
						// Clears the stored login before opening the welcome screen. This activity
						// is not finished here.
						UserApi.logOff(mContext);
						startActivity(new Intent(mContext, WelcomeActivity.class));

					}else{
						ToastManager.showToast(mContext, info);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

	}

}
