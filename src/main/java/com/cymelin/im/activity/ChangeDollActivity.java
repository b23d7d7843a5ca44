/*
 * Shows one item passed in the intent extra "lmglmy" and lets the user spend blueberry fruit and
 * leaf on it through one of two actions, chosen by two checkboxes that are kept mutually
 * exclusive. onCreate calls initlayout to bind views and build the two confirmation dialogs, then
 * initdata to draw the item and install the checkbox listeners, then userinfo to fetch the user's
 * balances. The balances live in my_blueberry_fruit and my_blueberry_leave. They set the shortage
 * markers tv_bz1/tv_bz2, and the action rows check those markers before opening a dialog.
 * Confirming calls duihuan or chouqu, which send the item's id and type, show a success dialog on
 * code 0 and then call userinfo again.
 */
package com.cymelin.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.cymelin.R;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.CTLog;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.Lmglmy_exchange;
import com.cymelin.im.view.CircleTransform;
import com.cymelin.im.view.Dialog_Custom;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class ChangeDollActivity extends TActivity {
    /**
     * Log tag for the raw server answers printed in duihuan and chouqu.
     */
    private static final String TAG = "DjjActivity";
    private Gson gson = new Gson();
    LinearLayout ll_1,ll_2,ll_padding;
    TextView tv_title,tv_1,tv_2,tv_3,tv_bz1,tv_bz2;
    RelativeLayout rl_1,rl_2,rl_3;
    ImageView iv_1,iv_djj;
    /**
     * Item read from the launching intent in onCreate; every cost, name, image URL, id and type on
     * this screen comes from it, and both request methods receive it as an argument.
     */
    Lmglmy_exchange lmglmy;
    /**
     * The listeners in initdata keep these two boxes mutually exclusive. cb_1 selects the
     * blueberry_fruit/blueberry_leave costs and the rl_1 action; cb_2 selects the extract costs
     * and the rl_2 action.
     */
    CheckBox cb_1,cb_2;
    /**
     * Confirmation opened from rl_1, whose yes button calls duihuan; it is built once in
     * initlayout and reused, and only its text is rewritten before each show.
     */
    Dialog_Custom dc_exchange;
    TextView dc_exchange_tv_text;
    Button dc_exchange_b_yes,dc_exchange_b_no;
    /**
     * Matching confirmation for rl_2, whose yes button calls chouqu.
     */
    Dialog_Custom dc_chouqu;
    TextView dc_chouqu_tv_text;
    Button dc_chouqu_b_yes,dc_chouqu_b_no;
    /**
     * The user's own balances, filled only by a successful userinfo answer; they stay 0 until
     * then, so any comparison made earlier treats the user as holding nothing.
     */
    int my_blueberry_fruit,my_blueberry_leave;
    /**
     * initlayout must come first because it binds the views that the title line and initdata write
     * to. The launching intent must carry a parcelable "lmglmy" extra; without it
     * getParcelableExtra returns null and the title line throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changedoll);
        initlayout();
        lmglmy= getIntent().getParcelableExtra("lmglmy");
        tv_title.setText(""+lmglmy.getName());
        initdata();//初始化数据
        // userinfo is asynchronous, so the shortage markers are set only when its answer arrives,
        // after initdata has already drawn the cost rows.
        userinfo();
        // On KitKat and later the root view gets top padding equal to the status bar height so
        // content is not drawn under it; a height of 0 or less leaves the padding unchanged.
        if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
            int result = Utils.getStatusBarHeight_v2(getResources());
            if(result > 0){
                findView(R.id.main).setPadding(0, result, 0, 0);
            }
        }
    }
    /**
     * Fills the item picture or name, draws the first cost row if cb_1 starts checked, then
     * installs both checkbox listeners. The listeners are attached last, so the
     * cb_2.setChecked(false) in the first block fires no callback.
     */
    void initdata()
    {
        Picasso.with(mContext).load(lmglmy.getDetails_url()).into(iv_1);
        // Type "0" shows the picture from getDetails_url; any other type string hides it and shows
        // the name in rl_3 instead. getType() must not be null here.
        if(lmglmy.getType().equals("0")){
            rl_3.setVisibility(View.GONE);
            iv_1.setVisibility(View.VISIBLE);
        }else{
            tv_3.setText(""+lmglmy.getName());
            rl_3.setVisibility(View.VISIBLE);
            iv_1.setVisibility(View.GONE);
        }
        // Mirrors the checked branch of cb_1's listener but leaves tv_bz1/tv_bz2 alone, since the
        // balances are not known yet. If cb_1 starts unchecked, nothing in this block runs and the
        // rows keep their layout defaults.
        if(cb_1.isChecked()){
            if(lmglmy.getBlueberry_fruit()>0){
                ll_1.setVisibility(View.VISIBLE);//有蓝莓果时，显示蓝莓果
            }else{
                ll_1.setVisibility(View.GONE);
            }
            if(lmglmy.getBlueberry_leave()>0){
                ll_2.setVisibility(View.VISIBLE);//有蓝莓叶时，显示蓝莓叶
            }else{
                ll_2.setVisibility(View.GONE);
            }
            // ll_padding is the gap between the fruit and leaf rows and is shown only when both
            // counts are positive; fruit 3 with leaf 0 shows ll_1 alone, with no gap.
            if(lmglmy.getBlueberry_leave()>0 && lmglmy.getBlueberry_fruit()>0){
                ll_padding.setVisibility(View.VISIBLE);//当蓝莓果和蓝莓叶都有时，显示间隔
            }else{
                ll_padding.setVisibility(View.GONE);
            }
            tv_1.setText(""+lmglmy.getBlueberry_fruit());
            tv_2.setText(""+lmglmy.getBlueberry_leave());
            cb_2.setChecked(false);
            rl_1.setVisibility(View.VISIBLE);
            rl_2.setVisibility(View.GONE);
        }
        cb_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Checking cb_1 redraws everything for the blueberry costs and unchecks cb_2;
            // unchecking it switches to the extract costs and checks cb_2. The other box's
            // listener then runs. For example, checking cb_1 while cb_2 is checked fires cb_2's
            // unchecked branch, which calls cb_1.setChecked(true); that is a no-op because cb_1 is
            // already checked, so the chain stops after one hop.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // A marker shows only when the cost is greater than the balance; equal amounts
                    // count as enough, so a cost of 5 with a balance of 5 hides tv_bz1.
                    if(lmglmy.getBlueberry_fruit()>my_blueberry_fruit){
                        tv_bz1.setVisibility(View.VISIBLE);
                    }else{
                        tv_bz1.setVisibility(View.GONE);
                    }
                    if(lmglmy.getBlueberry_leave()>my_blueberry_leave){
                        tv_bz2.setVisibility(View.VISIBLE);
                    }else{
                        tv_bz2.setVisibility(View.GONE);
                    }
                    if(lmglmy.getBlueberry_fruit()>0){
                        ll_1.setVisibility(View.VISIBLE);//有蓝莓果时，显示蓝莓果
                    }else{
                        ll_1.setVisibility(View.GONE);
                    }
                    if(lmglmy.getBlueberry_leave()>0){
                        ll_2.setVisibility(View.VISIBLE);//有蓝莓叶时，显示蓝莓叶
                    }else{
                        ll_2.setVisibility(View.GONE);
                    }
                    if(lmglmy.getBlueberry_leave()>0 && lmglmy.getBlueberry_fruit()>0){
                        ll_padding.setVisibility(View.VISIBLE);//当蓝莓果和蓝莓叶都有时，显示间隔
                    }else{
                        ll_padding.setVisibility(View.GONE);
                    }
                    tv_1.setText(""+lmglmy.getBlueberry_fruit());
                    tv_2.setText(""+lmglmy.getBlueberry_leave());
                    cb_2.setChecked(false);
                    rl_1.setVisibility(View.VISIBLE);
                    rl_2.setVisibility(View.GONE);
                }else{
                    // This branch updates only the markers, the counts and which action row is
                    // visible; ll_1, ll_2 and ll_padding keep whatever visibility they had.
                    if(lmglmy.getBlue_fruit_extract()>my_blueberry_fruit){
                        tv_bz1.setVisibility(View.VISIBLE);
                    }else{
                        tv_bz1.setVisibility(View.GONE);
                    }
                    if(lmglmy.getBlue_leave_extract()>my_blueberry_leave){
                        tv_bz2.setVisibility(View.VISIBLE);
                    }else{
                        tv_bz2.setVisibility(View.GONE);
                    }
                    tv_1.setText(""+lmglmy.getBlue_fruit_extract());
                    tv_2.setText(""+lmglmy.getBlue_leave_extract());
                    cb_2.setChecked(true);
                    rl_2.setVisibility(View.VISIBLE);
                    rl_1.setVisibility(View.GONE);
                }
            }
        });
        cb_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Same pattern as cb_1, but its checked branch uses
            // getBlue_fruit_extract/getBlue_leave_extract and shows rl_2 as the action row.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    if(lmglmy.getBlue_fruit_extract()>my_blueberry_fruit){
                        tv_bz1.setVisibility(View.VISIBLE);
                    }else{
                        tv_bz1.setVisibility(View.GONE);
                    }
                    if(lmglmy.getBlue_leave_extract()>my_blueberry_leave){
                        tv_bz2.setVisibility(View.VISIBLE);
                    }else{
                        tv_bz2.setVisibility(View.GONE);
                    }
                    if(lmglmy.getBlue_fruit_extract()>0){
                        ll_1.setVisibility(View.VISIBLE);//有蓝莓果时，显示蓝莓果
                    }else{
                        ll_1.setVisibility(View.GONE);
                    }
                    if(lmglmy.getBlue_leave_extract()>0){
                        ll_2.setVisibility(View.VISIBLE);//有蓝莓叶时，显示蓝莓叶
                    }else{
                        ll_2.setVisibility(View.GONE);
                    }
                    if(lmglmy.getBlue_fruit_extract()>0 && lmglmy.getBlue_leave_extract()>0){
                        ll_padding.setVisibility(View.VISIBLE);//当蓝莓果和蓝莓叶都有时，显示间隔
                    }else{
                        ll_padding.setVisibility(View.GONE);
                    }
                    tv_1.setText(""+lmglmy.getBlue_fruit_extract());
                    tv_2.setText(""+lmglmy.getBlue_leave_extract());
                    cb_1.setChecked(false);
                    rl_2.setVisibility(View.VISIBLE);
                    rl_1.setVisibility(View.GONE);
                }else{
                    if(lmglmy.getBlueberry_fruit()>my_blueberry_fruit){
                        tv_bz1.setVisibility(View.VISIBLE);
                    }else{
                        tv_bz1.setVisibility(View.GONE);
                    }
                    if(lmglmy.getBlueberry_leave()>my_blueberry_leave){
                        tv_bz2.setVisibility(View.VISIBLE);
                    }else{
                        tv_bz2.setVisibility(View.GONE);
                    }
                    tv_1.setText(""+lmglmy.getBlueberry_fruit());
                    tv_2.setText(""+lmglmy.getBlueberry_leave());
                    cb_1.setChecked(true);
                    rl_1.setVisibility(View.VISIBLE);
                    rl_2.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * The views stored here are what initdata, the checkbox listeners and userinfo read later, so
     * this must run before any of them. Both confirmation dialogs reuse the R.layout.play_failed
     * layout, each with its own yes label and handler.
     */
    private void initlayout() {
        dc_exchange = new Dialog_Custom(mContext, R.layout.play_failed, 1);
        dc_exchange_tv_text = (TextView) dc_exchange.getCustomView().findViewById(R.id.tv_text);
        dc_exchange_b_yes = (Button) dc_exchange.getCustomView().findViewById(R.id.b_yes);
        dc_exchange_b_no = (Button) dc_exchange.getCustomView().findViewById(R.id.b_no);
        dc_exchange_b_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dc_exchange.cancel();
            }
        });
        dc_exchange_b_yes.setText("兑换");
        // Closes the dialog first, then sends the request for the current lmglmy.
        dc_exchange_b_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dc_exchange.cancel();
                duihuan(lmglmy);
            }
        });
        dc_chouqu = new Dialog_Custom(mContext, R.layout.play_failed, 1);
        dc_chouqu_tv_text = (TextView) dc_chouqu.getCustomView().findViewById(R.id.tv_text);
        dc_chouqu_b_yes = (Button) dc_chouqu.getCustomView().findViewById(R.id.b_yes);
        dc_chouqu_b_no = (Button) dc_chouqu.getCustomView().findViewById(R.id.b_no);
        dc_chouqu_b_yes.setText("抽取");
        dc_chouqu_b_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dc_chouqu.cancel();
            }
        });
        dc_chouqu_b_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dc_chouqu.cancel();
                chouqu(lmglmy);
            }
        });
        ll_1=(LinearLayout)findViewById(R.id.ll_1);
        ll_2=(LinearLayout)findViewById(R.id.ll_2);
        ll_padding=(LinearLayout)findViewById(R.id.ll_padding);
        tv_title=(TextView)findViewById(R.id.tv_title);
        iv_1=(ImageView)findViewById(R.id.iv_1);
        iv_djj=(ImageView)findViewById(R.id.iv_djj);
        cb_1=(CheckBox)findViewById(R.id.cb_1);
        cb_2=(CheckBox)findViewById(R.id.cb_2);
        tv_1=(TextView)findViewById(R.id.tv_1);
        tv_2=(TextView)findViewById(R.id.tv_2);
        tv_3=(TextView)findViewById(R.id.tv_3);
        tv_bz1=(TextView)findViewById(R.id.tv_bz1);
        tv_bz2=(TextView)findViewById(R.id.tv_bz2);
        rl_1=(RelativeLayout)findViewById(R.id.rl_1);
        rl_2=(RelativeLayout)findViewById(R.id.rl_2);
        rl_3=(RelativeLayout)findViewById(R.id.rl_3);
        // The enough-materials test reads the markers' visibility rather than comparing numbers
        // again, so it follows whatever userinfo or a checkbox listener last set.
        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tv_bz1.getVisibility()==View.VISIBLE||tv_bz2.getVisibility()==View.VISIBLE){
                    ToastManager.showToast(mContext,"材料不足",1000);
                }else{
                    // Only positive counts go into the prompt. Fruit 5 and leaf 3 give
                    // "是否花费5蓝莓果、3蓝莓叶兑换？"; fruit 5 and leaf 0 give "是否花费5蓝莓果兑换？". The separator is
                    // added only when both parts are non-empty.
                    String fruitText="",leafText="",separator="";
                    if(lmglmy.getBlueberry_fruit()>0){
                        fruitText=lmglmy.getBlueberry_fruit()+"蓝莓果";
                    }
                    if(lmglmy.getBlueberry_leave()>0){
                        leafText=lmglmy.getBlueberry_leave()+"蓝莓叶";
                    }
                    if(!StringUtils.isEmpty(fruitText)&&!StringUtils.isEmpty(leafText)){
                        separator="、";
                    }
                    dc_exchange_tv_text.setText("是否花费"+fruitText+separator+leafText+"兑换？");
                    dc_exchange.show();
                }
            }
        });
        // Same check and prompt as rl_1, but with the extract amounts and dc_chouqu; its toast
        // uses the overload without a duration.
        rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tv_bz1.getVisibility()==View.VISIBLE||tv_bz2.getVisibility()==View.VISIBLE){
                    ToastManager.showToast(mContext,"材料不足");
                }else{
                    String fruitText="",leafText="",separator="";
                    if(lmglmy.getBlue_fruit_extract()>0){
                        fruitText=lmglmy.getBlue_fruit_extract()+"蓝莓果";
                    }
                    if(lmglmy.getBlue_leave_extract()>0){
                        leafText=lmglmy.getBlue_leave_extract()+"蓝莓叶";
                    }
                    if(!StringUtils.isEmpty(fruitText)&&!StringUtils.isEmpty(leafText)){
                        separator="、";
                    }
                    dc_chouqu_tv_text.setText("是否花费"+fruitText+separator+leafText+"抽取？");
                    dc_chouqu.show();
                }
            }
        });
        // btnBack is not declared in this class, so it comes from TActivity; it is wired only when
        // the layout has an R.id.ib_left view.
        btnBack = (ImageButton) findViewById(R.id.ib_left);
        if (btnBack != null){
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }
    /**
     * Fetches the user's details with the token, app type and version, stores the two balances and
     * resets the markers against the cost set that the checked box selects. It runs on start and
     * again after each duihuan or chouqu answer. Any exception raised while building the request
     * is swallowed.
     */
    private void userinfo() {
        try {
            String url = getString(R.string.baseUrl) + "user/getUserDetail";
            OkHttpUtils.get().url(url).addParams("token", UserApi.getAccessToken(getApplicationContext()))
                    .addParams("app", getString(R.string.app_type))
                    .addParams("version", "" + Utils.getLocalAppVersion(mContext))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    // With no network (getAPNType returns 0) the toast says so. Otherwise it shows
                    // a generic text when the is_test string resource is "0", or the raw exception
                    // message when it is not.
                    if (NetStateUtils.getAPNType(mContext) == 0) {
                        ToastManager.showToast(mContext, "网络连接不可用");
                    } else {
                        if (getString(R.string.is_test).equals("0")) {
                            ToastManager.showToast(mContext, "服务器连接异常");
                        } else {
                            ToastManager.showToast(mContext, "" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = JSONObject.parseObject(response);
                        // code and the data integers are unboxed into int, so a missing field
                        // throws here and is caught below, which leaves the stored balances
                        // unchanged.
                        int code = obj.getInteger("code");
                        String info = obj.getString("info");
                        if (code == 0) {
                            JSONObject data = obj.getJSONObject("data");
                            my_blueberry_fruit=data.getInteger("blueberry_fruit");
                            my_blueberry_leave=data.getInteger("blueberry_leave");
                            // Same comparison the checkbox listeners make, repeated here because
                            // the balances only become known once this answer arrives; cb_1
                            // checked means blueberry costs, otherwise extract costs.
                            if(cb_1.isChecked()){
                                if(lmglmy.getBlueberry_fruit()>my_blueberry_fruit){
                                    tv_bz1.setVisibility(View.VISIBLE);
                                }else{
                                    tv_bz1.setVisibility(View.GONE);
                                }
                                if(lmglmy.getBlueberry_leave()>my_blueberry_leave){
                                    tv_bz2.setVisibility(View.VISIBLE);
                                }else{
                                    tv_bz2.setVisibility(View.GONE);
                                }
                            }else{
                                if(lmglmy.getBlue_fruit_extract()>my_blueberry_fruit){
                                    tv_bz1.setVisibility(View.VISIBLE);
                                }else{
                                    tv_bz1.setVisibility(View.GONE);
                                }
                                if(lmglmy.getBlue_leave_extract()>my_blueberry_leave){
                                    tv_bz2.setVisibility(View.VISIBLE);
                                }else{
                                    tv_bz2.setVisibility(View.GONE);
                                }
                            }

                        } else if (code == 3001) {
                            // Code 3001 shows the server's info, logs the user off and opens
                            // WelcomeActivity; this activity itself is not finished here.
                            ToastManager.showToast(mContext, info);
                            UserApi.logOff(mContext);
                            startActivity(new Intent(mContext, WelcomeActivity.class));
                        } else {
                            ToastManager.showToast(mContext, info);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }
    }
    /**
     * Sends the item's id and type to winning/redeemCommodity. Code 0 builds a new success dialog
     * showing the item's name and alert image; 3001 logs off and opens WelcomeActivity without a
     * toast; any other code shows info. The lmglmy parameter shadows the field, and the call from
     * dc_exchange passes the field itself.
     */
    private void duihuan(final Lmglmy_exchange lmglmy)
    {
        String url = getString(R.string.baseUrl)+"winning/redeemCommodity";
        OkHttpUtils.get().url(url).addParams("token", UserApi.getAccessToken(getApplicationContext())).addParams("app", getString(R.string.app_type))
                .addParams("version", "" + Utils.getLocalAppVersion(mContext)).addParams("id",""+lmglmy.getId()).addParams("type",""+lmglmy.getType())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if(NetStateUtils.getAPNType(mContext)==0)
                {
                    ToastManager.showToast(mContext, "网络连接不可用");
                }
                else
                {
                    if(getString(R.string.is_test).equals("0"))
                    {
                        ToastManager.showToast(mContext, "服务器连接异常");
                    }
                    else
                    {
                        ToastManager.showToast(mContext, ""+e.getMessage());
                    }
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.i(TAG,response);
                try
                {
                    JSONObject obj = JSONObject.parseObject(response);
                    int code = obj.getInteger("code");
                    String info = obj.getString("info");
                    if(code == 0){
                        // A fresh dialog is created for each success answer. Type "0" shows fl_1
                        // with a circle-cropped image in iv_2; any other type shows the uncropped
                        // image in iv_1.
                        final Dialog_Custom dc_cg = new Dialog_Custom(mContext, R.layout.dialog_dh_sucess, 1);
                        ((TextView)dc_cg.getCustomView().findViewById(R.id.tv_1)).setText("恭喜获得");
                        ((TextView)dc_cg.getCustomView().findViewById(R.id.tv_2)).setText(""+lmglmy.getName());
                        if(lmglmy.getType().equals("0")){
                            dc_cg.getCustomView().findViewById(R.id.fl_1).setVisibility(View.VISIBLE);
                            dc_cg.getCustomView().findViewById(R.id.iv_1).setVisibility(View.GONE);
                            Picasso.with(mContext).load(lmglmy.getAlert_url()).transform(new CircleTransform()).into((ImageView) dc_cg.getCustomView().findViewById(R.id.iv_2));
                        }else{
                            dc_cg.getCustomView().findViewById(R.id.fl_1).setVisibility(View.GONE);
                            dc_cg.getCustomView().findViewById(R.id.iv_1).setVisibility(View.VISIBLE);
                            Picasso.with(mContext).load(lmglmy.getAlert_url()).into((ImageView) dc_cg.getCustomView().findViewById(R.id.iv_1));
                        }
                        dc_cg.getCustomView().findViewById(R.id.b_yes).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dc_cg.cancel();
                            }
                        });
                        dc_cg.show();
                    }
                    else if(code == 3001){
                        UserApi.logOff(mContext);
                        startActivity(new Intent(mContext, WelcomeActivity.class));
                    }else{
                        ToastManager.showToast(mContext,info);
                    }
                    // Refreshes the balances after every answer code, including failures and 3001, so
                    // the shortage flags follow the server.
                    userinfo();
                }catch (Exception e){
                    // Parse or UI errors are written to the crash log file, and userinfo is then
                    // skipped because it sits inside the same try.
                    CTLog.writeCrashLogToFile("CRASH",e.getMessage(),e);
                }
            }
        });
    }
    /**
     * Same flow as duihuan but against winning/extractCommodity, started from dc_chouqu's yes
     * button, with the same handling of codes 0, 3001 and others.
     */
    private void chouqu(final Lmglmy_exchange lmglmy)
    {
        String url = getString(R.string.baseUrl)+"winning/extractCommodity";
        OkHttpUtils.get().url(url).addParams("token", UserApi.getAccessToken(getApplicationContext())).addParams("app", getString(R.string.app_type))
                .addParams("version", "" + Utils.getLocalAppVersion(mContext)).addParams("id",""+lmglmy.getId()).addParams("type",""+lmglmy.getType())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if(NetStateUtils.getAPNType(mContext)==0)
                {
                    ToastManager.showToast(mContext, "网络连接不可用");
                }
                else
                {
                    if(getString(R.string.is_test).equals("0"))
                    {
                        ToastManager.showToast(mContext, "服务器连接异常");
                    }
                    else
                    {
                        ToastManager.showToast(mContext, ""+e.getMessage());
                    }
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.i(TAG,response);
                try
                {
                    JSONObject obj = JSONObject.parseObject(response);
                    int code = obj.getInteger("code");
                    String info = obj.getString("info");
                    if(code == 0){
                        final Dialog_Custom dc_cg = new Dialog_Custom(mContext, R.layout.dialog_dh_sucess, 1);
                        ((TextView)dc_cg.getCustomView().findViewById(R.id.tv_1)).setText("恭喜获得");
                        ((TextView)dc_cg.getCustomView().findViewById(R.id.tv_2)).setText(""+lmglmy.getName());
                        if(lmglmy.getType().equals("0")){
                            dc_cg.getCustomView().findViewById(R.id.fl_1).setVisibility(View.VISIBLE);
                            dc_cg.getCustomView().findViewById(R.id.iv_1).setVisibility(View.GONE);
                            Picasso.with(mContext).load(lmglmy.getAlert_url()).transform(new CircleTransform()).into((ImageView) dc_cg.getCustomView().findViewById(R.id.iv_2));
                        }else{
                            dc_cg.getCustomView().findViewById(R.id.fl_1).setVisibility(View.GONE);
                            dc_cg.getCustomView().findViewById(R.id.iv_1).setVisibility(View.VISIBLE);
                            Picasso.with(mContext).load(lmglmy.getAlert_url()).into((ImageView) dc_cg.getCustomView().findViewById(R.id.iv_1));
                        }
                        dc_cg.getCustomView().findViewById(R.id.b_yes).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dc_cg.cancel();
                            }
                        });
                        dc_cg.show();
                    }
                    else if(code == 3001){
                        UserApi.logOff(mContext);
                        startActivity(new Intent(mContext, WelcomeActivity.class));
                    }else{
                        ToastManager.showToast(mContext,info);
                    }
                    // Refreshes the balances after every answer code, so the shortage flags follow the
                    // server.
                    userinfo();
                }catch (Exception e){
                    CTLog.writeCrashLogToFile("CRASH",e.getMessage(),e);
                }
            }
        });
    }
    /**
     * Builds a Picasso Transformation that scales a bitmap down to the view's current width while
     * keeping its aspect ratio. An 800x600 source in a 400-wide view gives a ratio of 0.75 and a
     * 400x300 result.
     */
    private static Transformation getTransformation(final ImageView view) {
        return new Transformation() {
            @Override public Bitmap transform(Bitmap source) {
                int targetWidth = view.getWidth();

                // A source narrower than the view, or one with zero width, is returned unchanged,
                // so bitmaps are never enlarged.
                if (source.getWidth() == 0 || source.getWidth() < targetWidth) {
                    return source;
                }

                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (targetWidth * aspectRatio);
                // Before layout the view's width is 0, which makes both targets 0, so the source
                // is returned rather than passing a zero size to createScaledBitmap.
                if (targetHeight != 0 && targetWidth != 0) {
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    // Picasso expects the source to be recycled when a different bitmap is
                    // returned; createScaledBitmap can hand back the same object when the sizes
                    // already match, and recycling it then would destroy the result.
                    if (result != source) {
                        source.recycle();
                    }
                    return result;
                } else {
                    return source;
                }
            }

            // Fixed string Picasso uses to identify this transformation in its cache keys.
            @Override public String key() {
                return "transformation" + " desiredWidth";
            }
        };
    }
}
