/*
 * Lets the user set a nickname and a head image and posts them to the server's
 * user/setNewSimpleDetail endpoint. Tapping the face image opens an image chooser.
 * onActivityResult turns the pick into the file in tempFile, sends that file to CropImageActivity,
 * and then shows the cropped file as a circle. saveinfo checks the name field and tempFile,
 * compares the name with the one read from local user info in onCreate to choose which fields to
 * send, and hands the reply to the shared callback sc. On success sc updates and caches the local
 * User, clears the other activities and opens RoomListActivity.
 */
package com.cymelin.im.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cymelin.R;
import com.cymelin.base.config.CacheConfig;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.CameraUtils;
import com.cymelin.base.util.IOUtils;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.CTLog;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.activity.cropimage.CropImageActivity;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.User;
import com.cymelin.im.view.CircleTransform;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Login_upheadActivity extends TActivity {
	/**
	 * Request code for the chooser; the crop uses REQ_CODE_CROP_IMG (4), and onActivityResult
	 * tells the two replies apart by these codes.
	 */
	public static final int REQ_CODE_SELECT_IMG_FROM_ALBUM = 3;
	private static final String TAG = "InviteActivity";
	/**
	 * Read from local storage in onCreate before initlayout, which reads its nickname; sc later
	 * updates and caches this same object.
	 */
	User self;
	private long id;
	private UserApi userApi;
	/**
	 * Null until the face image is first tapped; each tap points it at a new path,
	 * onActivityResult fills it or replaces it, the crop writes back into it, and saveinfo uploads
	 * it.
	 */
	private File tempFile;
	
	ImageView iv_user_face;
	EditText et_name;
	LinearLayout b_save;
	
	/**
	 * oldname holds the stored nickname, or "" when there is none; saveinfo fills newname from the
	 * field and compares the two.
	 */
	String oldname="",newname="";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginuphead);
		userApi = new UserApi(mContext);
		self = userApi.readUserInfoFromLocal();

		initlayout();
		
		if(Utils.getApiLevel()>=android.os.Build.VERSION_CODES.KITKAT) {
			int statusBarH = Utils.getStatusBarHeight_v2(this.getResources());
			if (statusBarH > 0) {
				findView(R.id.main).setPadding(0, statusBarH,0,0);
			}
		}
	}
	private void initlayout() {
		iv_user_face=(ImageView) findViewById(R.id.iv_user_face);
		et_name=(EditText) findViewById(R.id.et_name);
		b_save=(LinearLayout) findViewById(R.id.b_save);
		
		// An empty stored nickname leaves oldname as "", so any typed name counts as changed.
		if (!StringUtils.isEmpty(self.getNickname()))
			oldname = "" + self.getNickname();
		iv_user_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The current millisecond time names the file, so each pick gets its own file in
				// the temp image directory.
				tempFile = new File(CacheConfig.getTempImgDir()
						+ System.currentTimeMillis() + ".jpg");
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// Asks the picker to write into tempFile; when it does not, onActivityResult finds
				// the file missing or empty and fills it from the returned Uri instead.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				intent.putExtra("outputFormat", "JPEG");
				startActivityForResult(Intent.createChooser(intent, "选择图片"),
						REQ_CODE_SELECT_IMG_FROM_ALBUM);
			}
		});
		
		b_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveinfo();
			}
		});
		TextView tvBack = (TextView) findViewById(R.id.tv_tg);
		if (tvBack != null) {
			tvBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.clearOtherActivity(Login_upheadActivity.this);
					startActivity(new Intent(Login_upheadActivity.this,RoomListActivity.class));
					overridePendingTransition(R.anim.push_bottom_in,
							R.anim.push_static);
					finish();
				}
			});
		}
	}
	
	void saveinfo() {
		// Saving needs both a typed name and an existing image file, so each request sent below
		// carries the image.
		if (StringUtils.isEmpty(""+et_name.getText())
				|| tempFile == null ||!tempFile.exists()) {
			ToastManager.showToast(mContext, "昵称和头像不能为空");
		} else {
			// 发布
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0); // 强制隐藏键盘
			UserApi.getAccessToken(getApplicationContext());
			String url = getString(R.string.baseUrl) + "user/setNewSimpleDetail";
			newname = "" + et_name.getText();

			// An unchanged name sends only the image with token, app and version; a changed name
			// sends the name and image with the token only. For example, stored "Ann" and typed
			// "Ann" uploads just newHeadImg.
			if (oldname.equals(newname)) {
				if (tempFile != null && tempFile.exists()) {
					if (tempFile != null && !StringUtils.isEmpty(tempFile.getName())) {
						OkHttpUtils.post().url(url).addFile("newHeadImg", "" + tempFile.getName(), tempFile)
								.addParams("token", UserApi.getAccessToken(getApplicationContext()))
								.addParams("app", getString(R.string.app_type))
								.addParams("version", "" + Utils.getLocalAppVersion(mContext)).build().execute(sc);
					}
				} else {
					ToastManager.showToast(mContext, "未修改内容");
				}
			} else {
				if (tempFile == null) {
					OkHttpUtils.post().url(url).addParams("newNickname", newname)
							.addParams("token", UserApi.getAccessToken(getApplicationContext())).build().execute(sc);
				} else {
					if (tempFile != null && !StringUtils.isEmpty(tempFile.getName())) {
						OkHttpUtils.post().url(url).addParams("newNickname", newname)
								.addFile("newHeadImg", "" + tempFile.getName(), tempFile)
								.addParams("token", UserApi.getAccessToken(getApplicationContext())).build().execute(sc);
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are handled; a cancelled pick or crop leaves tempFile and the
		// shown image as they were.
		if (resultCode == RESULT_OK) {
			try {
				switch (requestCode) {
				case REQ_CODE_SELECT_IMG_FROM_ALBUM:
					if (tempFile == null || !tempFile.exists()
							|| tempFile.length() < 1) {
						if (data != null) {
							Uri uri = data.getData();
							if (uri != null) {
								String filepath = uri.toString();
								if (filepath.toLowerCase()
										.startsWith("content:")) {
									filepath = IOUtils
											.getDataFromContentUri(this, uri);
								} else if (filepath.toLowerCase().startsWith(
										"file://") && filepath.length() > 7) {
									filepath = filepath.substring(7,
											filepath.length());
								}
								if (filepath != null) {
									IOUtils.copyFile(new File(filepath),
											tempFile);
								}
							}
						}

						getContentResolver();
						data.getData();
						Bitmap bmp=null;
						// Decodes the picked image from its Uri, shows it as a circle, and makes
						// tempFile the file CameraUtils.save writes from that bitmap.
						Uri uri = data.getData();
						ContentResolver cr = getContentResolver();
						try (InputStream in = cr.openInputStream(uri)) {
							if (bmp != null)
								bmp.recycle();
							bmp = BitmapFactory.decodeStream(in);
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						System.out.println("the bmp toString: " + bmp);
						Picasso.with(mContext).load(uri).transform(new CircleTransform()).into(iv_user_face);
						tempFile = CameraUtils.save(this.getBaseContext(), bmp);
					}
					// Only a file holding more than one byte is sent on to cropping.
					if (tempFile != null && tempFile.exists()
							&& tempFile.length() > 1) {
						cropImage();
					}
					break;
				// The crop writes its output back to tempFile's own path, so loading tempFile
				// shows the cropped image.
				case REQ_CODE_CROP_IMG:
					if (tempFile != null && tempFile.exists()) {
						Picasso.with(mContext).load(tempFile).transform(new CircleTransform()).into(iv_user_face);
					}
					break;
				default:
					break;
				}
				super.onActivityResult(requestCode, resultCode, data);
			} catch (Throwable e) {
				CTLog.e("5", e);
			}
		}
	}
	private  final int REQ_CODE_CROP_IMG = 4;
	private void cropImage() {
		if (tempFile != null && tempFile.exists()) {
			Intent intent = new Intent(mContext, CropImageActivity.class);
			// Input and output paths are the same, so the crop replaces the picked image in place.
			intent.putExtra("data", tempFile.getAbsolutePath());
			intent.putExtra("outPath", tempFile.getAbsolutePath());
			startActivityForResult(intent, REQ_CODE_CROP_IMG);
		}
	}
	
	StringCallback sc = new StringCallback() {
		@Override
		public void onError(Request request, Exception e) {
			// An APN type of 0 counts as no network; otherwise is_test "0" shows a generic server
			// message, and any other value shows the exception text.
			if(NetStateUtils.getAPNType(mContext) ==  0){
    			ToastManager.showToast(mContext, "网络连接不可用");
    		}else{
    			if(getString(R.string.is_test).equals("0")){
    				ToastManager.showToast(mContext, "服务器连接异常");
    			}else{
    				ToastManager.showToast(mContext, "" + e.getMessage());
    			}
    		}
		}

		@Override
		public void onResponse(String response) {
			LogUtil.i(TAG, response);
			try {
				com.alibaba.fastjson.JSONObject obj = JSONObject.parseObject(response);
				// Code 0 is success, 3001 logs the user off and opens WelcomeActivity, and any
				// other code only shows info; a missing code fails unboxing and lands in the catch
				// below.
				int code = obj.getInteger("code");
				String info = obj.getString("info");
				if (code == 0) {
					// An empty object stands in for a missing "data", so its lookups return null
					// and the user's fields stay unchanged.
					JSONObject data = new JSONObject();
					if (obj.getJSONObject("data") != null) {
						data = obj.getJSONObject("data");
					}
					if (!StringUtils.isEmpty(data.getString("headimgurl"))) {
						self.setHeadimgurl("" + data.getString("headimgurl"));
					}
					if (!StringUtils.isEmpty(data.getString("nickname"))) {
						self.setNickname("" + data.getString("nickname"));
					}
					if (!StringUtils.isEmpty(data.getString("headimgurl"))) {
						self.setHeadimgurl("" + data.getString("headimgurl"));
					}
					// The updated user is cached before the screen is left, so later screens read
					// the new name and image.
					userApi.cacheUserInfo(self);
					MyApplication.clearOtherActivity(Login_upheadActivity.this);
					startActivity(new Intent(Login_upheadActivity.this, RoomListActivity.class));
					overridePendingTransition(R.anim.push_bottom_in, R.anim.push_static);
					finish();
				} else if (code == 3001) {
					ToastManager.showToast(mContext, info);
					UserApi.logOff(mContext);
					startActivity(new Intent(mContext,
							WelcomeActivity.class));
				} else {
					ToastManager.showToast(mContext, info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
