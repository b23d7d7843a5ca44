/*
 * Lets the signed-in user change their nickname and avatar and sends the change to the server.
 * onCreate reads the locally cached User and fills the name field and the round avatar. Tapping
 * the avatar opens a system image chooser; onActivityResult puts the picked image into tempFile
 * and hands that file to CropImageActivity, which writes the crop back to the same path. saveinfo
 * posts whichever of nickname and tempFile changed, and the shared callback sc copies the server's
 * values into the cached User and closes the screen. tempFile is the state shared by the avatar
 * click, the result handler, cropImage and saveinfo.
 */
package com.cymelin.im.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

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

public class SelfinfoActivity extends TActivity {

    private static final String TAG = "InviteActivity";

    /**
     * User read from local storage in onCreate; when it is null the form starts empty and oldname
     * stays "".
     */
    User self;
    ImageView iv_user_face;
    EditText et_name;
    Button b_save;
    private UserApi userApi;
    /**
     * Nickname as shown at load time; saveinfo compares it with newname to decide whether
     * newNickname is sent. Example: loaded "Ann", left as "Ann" and a picture picked, so only the
     * image is posted.
     */
    String oldname="";
    String newname="";

    /**
     * Request code for the image chooser, routed in onActivityResult.
     */
    public static final int REQ_CODE_SELECT_IMG_FROM_ALBUM = 3;

    /**
     * Avatar image on disk. It is created on each avatar tap, may be replaced by CameraUtils.save,
     * and is passed to the crop screen as both input and output. After cropping it holds the final
     * image that saveinfo uploads.
     */
    private File tempFile;
    /**
     * Request code for the crop screen; onActivityResult reloads the avatar from tempFile when it
     * sees it.
     */
    private final int REQ_CODE_CROP_IMG = 4;
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfinfo);
        userApi = new UserApi(mContext);
        self = userApi.readUserInfoFromLocal();
        initlayout();

        // On API 19 and above, pads the main layout down by the status bar height, and only when a
        // positive height is reported.
        if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
            int statusH = Utils.getStatusBarHeight_v2(getResources());
            if (statusH > 0) {
                findView(R.id.main).setPadding(0, statusH, 0, 0);
            }
        }

    }

    private void initlayout() {
        this.iv_user_face = (ImageView) this.findViewById(R.id.iv_user_face);
        this.et_name = (EditText) this.findViewById(R.id.et_name);
        this.b_save = (Button) this.findViewById(R.id.b_save);
        if (this.self != null) {
            this.et_name.setText("" + this.self.getNickname());
            // Puts the cursor after the last character of the loaded nickname.
            this.et_name.setSelection(this.self.getNickname().length());
            oldname="" + this.self.getNickname();
            // Loads the avatar URL and draws it cropped to a circle by CircleTransform.
            Picasso.with(mContext).load(this.self.getHeadimgurl()).transform(new CircleTransform()).into(this.iv_user_face);
        }
        this.iv_user_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timestamped file is made for each pick.
                tempFile = new File(CacheConfig.getTempImgDir() + System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Asks the picker to write into tempFile; onActivityResult falls back to the
                // returned Uri when the file is missing or empty.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                startActivityForResult(Intent.createChooser(intent, "选择图片"), REQ_CODE_SELECT_IMG_FROM_ALBUM);
            }
        });

        this.b_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveinfo();
            }
        });
        // btnBack is inherited from TActivity; the null check keeps layouts without ib_left from
        // failing here.
        btnBack = (ImageButton) findViewById(R.id.ib_left);
        if (btnBack != null)
            btnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
    }

    /**
     * Validates the name, then picks one of four cases. Name unchanged with a picked file posts
     * the file with token, app and version. Name unchanged with no file only shows a "nothing
     * changed" toast. Name changed with a file posts nickname, file and token. Name changed with
     * no file posts nickname and token. Every request reports to sc.
     */
    void saveinfo() {
        if (  StringUtils.isEmpty(""+this.et_name.getText()) ) {

            ToastManager.showToast(mContext, "昵称不能为空");
        } else {
            //隐藏输入框
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Closes the soft keyboard before the request runs.
            imm.hideSoftInputFromWindow(  this.et_name.getWindowToken(),0);
            UserApi.getAccessToken(this.getApplicationContext());
            // Endpoint is the baseUrl string resource followed by the update path.
            String url = "" + this.getString(R.string.baseUrl) + "user/setNewSimpleDetail";
             this.newname="" + this.et_name.getText();
            if(oldname.equals(newname)  ){
                // tempFile exists only after an avatar pick produced a file in this session.
                if(tempFile!=null&&tempFile.exists()){
                    if(tempFile!=null&&!StringUtils.isEmpty(tempFile.getName())){
                        OkHttpUtils.post()
                                .url(url)
                                .addFile("newHeadImg",""+tempFile.getName(),tempFile)
                                .addParams("token", UserApi.getAccessToken(this.getApplicationContext()))
                                .addParams("app", "" + this.getString(R.string.app_type))
                                .addParams("version",""+ Utils.getLocalAppVersion(mContext))
                                .build()
                                .execute(sc);
                    }
                }
                else {
                    ToastManager.showToast(mContext, "未修改内容");
                }
            }
            else{
                if (tempFile != null && tempFile.exists()) {
                    if(tempFile!=null&&!StringUtils.isEmpty(tempFile.getName())){
                        OkHttpUtils.post()
                                .url(url)
                                .addParams("newNickname", newname)
                                .addFile("newHeadImg",""+tempFile.getName(),tempFile)
                                .addParams("token", UserApi.getAccessToken(this.getApplicationContext()))
                                .build()
                                .execute(sc);
                    }

                }
                else{
                    OkHttpUtils.post()
                            .url(url)
                            .addParams("newNickname", newname)
                            .addParams("token", UserApi.getAccessToken(this.getApplicationContext()))
                            .build()
                            .execute(sc);
                }
            }


        }
    }

    /**
     * Single callback shared by every save request, so success and failure handling are the same
     * whichever fields were sent.
     */
    StringCallback sc = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            // An APN type of 0 is treated as no network. Otherwise a generic server error toast is
            // shown when the is_test resource is "0", and the raw exception message in any other
            // case.
            int apnType = NetStateUtils.getAPNType(mContext);
            if (apnType == 0) {
                ToastManager.showToast(mContext, "网络连接不可用");
            } else {
                if(getString(R.string.is_test).equals("0")) ToastManager.showToast(mContext, "服务器连接异常");
                else ToastManager.showToast(mContext, "" + e.getMessage());
            }

        }

        @Override
        public void onResponse(String response) {
            LogUtil.i(TAG, response);
            try {
                // Expects JSON with code, info and data. Code 0 applies data and closes the
                // screen; 3001 shows info, logs off and opens WelcomeActivity; any other code just
                // shows info. Parse errors are printed and the screen stays open.
                JSONObject json = JSONObject.parseObject(response);
                int code = json.getInteger("code");
                String info = json.getString("info");
                // An empty object by default, so the field lookups below return null instead of
                // failing when the response has no data.
                JSONObject data = new JSONObject();
                if (code == 0) {
                    if (json.getJSONObject("data") != null)
                        data = json.getJSONObject("data");
                    // Only non-empty values from the server overwrite the cached user, so a reply
                    // with just nickname keeps the old avatar URL.
                    if (!StringUtils.isEmpty(data.getString("headimgurl")))
                    {
                        self.setHeadimgurl(""+data.getString("headimgurl"));
                    }
                    if (!StringUtils.isEmpty(data.getString("nickname")))
                    {
                        self.setNickname("" + data.getString("nickname"));
                    }
                    if(!StringUtils.isEmpty(data.getString("headimgurl")))
                    {
                        self.setHeadimgurl("" + data.getString("headimgurl"));
                    }

                    // Cached before finish so screens that read the local user afterwards see the
                    // new values.
                    userApi.cacheUserInfo(self);
                    finish();
                    ToastManager.showToast(mContext, "修改成功");

                } else if (code == 3001) {
                    ToastManager.showToast(mContext, info);
                    //去登录界面
                    UserApi.logOff(mContext);
                    startActivity(new Intent(mContext, WelcomeActivity.class));
                } else {
                    ToastManager.showToast(mContext, info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles results only when they are RESULT_OK, so a cancelled pick or crop leaves tempFile
     * and the avatar as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        if (resultCode == TActivity.RESULT_OK) {
            try {
                switch (requestCode) {
                    case REQ_CODE_SELECT_IMG_FROM_ALBUM:
                        // Fallback for when the picker did not fill tempFile: resolve the returned
                        // Uri and copy from it.
                        if (tempFile == null || !tempFile.exists() || tempFile.length() < 1) {
                            if (imageReturnedIntent != null) {
                                Uri uri = imageReturnedIntent.getData();
                                if (uri != null) {
                                    String filepath = uri.toString();
                                    if (filepath.toLowerCase().startsWith("content:")) {
                                        filepath = IOUtils.getDataFromContentUri(this, uri);
                                    } else  if (filepath.toLowerCase().startsWith("file://") && filepath.length() > 7) {
                                        filepath = filepath.substring(7, filepath.length());
                                    }
                                    if (filepath != null) {
                                        IOUtils.copyFile(new File(filepath), tempFile);
                                    }
                                }
                            }
                            getContentResolver();
                            imageReturnedIntent.getData();

                            // The same Uri is also decoded into a bitmap through the
                            // ContentResolver and shown in the avatar view. CameraUtils.save then
                            // replaces tempFile with the file it returns.
                            Uri uri = imageReturnedIntent.getData();
                            Bitmap mBitmap = null;
                            ContentResolver cr = this.getContentResolver();
                            try (InputStream in = cr.openInputStream(uri)) {
                                final boolean isDefaultBitmap = true;
                                if(!isDefaultBitmap) mBitmap.recycle();
                                mBitmap = BitmapFactory.decodeStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            System.out.println("the bmp toString: " + mBitmap);
                            Picasso.with(mContext).load(uri).transform(new CircleTransform()).into(this.iv_user_face);
                            // save to temp file
                            tempFile = CameraUtils.save(getBaseContext(), mBitmap);
                        }
                        // Cropping starts only when tempFile holds more than one byte.
                        if (tempFile != null && tempFile.exists()&& tempFile.length()>1) {
                            cropImage();
                        }

                        break;
                    case REQ_CODE_CROP_IMG:
                        // Because crop input and output share one path, tempFile now holds the
                        // cropped image.
                        if (tempFile != null && tempFile.exists()) {
                            Picasso.with(mContext).load(tempFile).transform(new CircleTransform()).into(this.iv_user_face);
                        }
                        break;
                    default:
                        break;
                }

                // The superclass sees only RESULT_OK results, and only after the cases above ran
                // without throwing.
                super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
            } catch (Throwable e) {
                // Any failure while handling the result is logged, and the screen stays as it was.
                CTLog.e("5", e);
            }
        }
    }

    /**
     * Passes the same absolute path as "data" and "outPath", so the crop overwrites tempFile in
     * place.
     */
    private void cropImage() {
        if (tempFile != null && tempFile.exists()) {
            Intent intent = new Intent(mContext, CropImageActivity.class);
            intent.putExtra("data", tempFile.getAbsolutePath());
            intent.putExtra("outPath", tempFile.getAbsolutePath());
            startActivityForResult(intent, REQ_CODE_CROP_IMG);
        }
    }
}
