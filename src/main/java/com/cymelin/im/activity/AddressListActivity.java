/*
 * Shows the user's saved addresses from the server in a pull-to-refresh list. The list is reloaded
 * on every onResume, so changes made in AddressAddActivity appear on return, and it is also
 * reloaded on pull-down. A footer row opens AddressAddActivity with a new Address_entity, which
 * that screen treats as add mode when its id is 0. The is_select intent flag is only read here and
 * passed on to AddressesAdapter.
 */
package com.cymelin.im.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymelin.R;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.adapter.AddressesAdapter;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.Address_entity;
import com.cymelin.im.view.PullRefreshListView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

public class AddressListActivity extends TActivity {

	private static final String TAG = "AddressListActivity";
	PullRefreshListView listview;
	View footerview;
	AddressesAdapter adapter;
	private RelativeLayout rl_add;
	private Gson gson = new Gson();
	/**
	 * Read once in onCreate, before initlayout builds the adapter with it. It defaults to false
	 * when the extra is absent.
	 */
	boolean is_select=false;	//false不是选择地址；true是选择
    /**
     * This list is passed to the adapter once and is never reassigned. Refreshes replace its
     * contents with clear and addAll on this same instance.
     */
    private ArrayList<Address_entity> adresses = new ArrayList<Address_entity>();
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresslist);
		
		is_select =getIntent().getBooleanExtra("is_select", false);

		initlayout();
		if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
			int h = Utils.getStatusBarHeight_v2(getResources());
			if (h > 0) {
				findView(R.id.main).setPadding(0, h, 0, 0);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();		
		//自动加载
		getAddressList();		

	}
	View.OnClickListener buttonClickListener = new View.OnClickListener() {

    	public void onClick(View v) {
    		switch (v.getId()) {
    		case R.id.rl_add:
    			LogUtil.i(TAG,"打开填写新增地址界面!!");
    			Intent in =new Intent(mContext,AddressAddActivity.class);
    			Address_entity adress = new Address_entity();
    			in.putExtra("address", adress);
    			startActivity(in);
    			break;
    			

    		}
    	}
    };
	private void initlayout() {

		footerview = LayoutInflater.from(AddressListActivity.this).inflate(
				R.layout.footerview_addresslist, null);
		rl_add=(RelativeLayout)footerview.findViewById(R.id.rl_add);
		listview = (PullRefreshListView) findViewById(R.id.listview);
		// The adapter is set here, before the footer row is added below.
		initListView();
		listview.addFooterView(footerview);
		rl_add.setOnClickListener(buttonClickListener);

		btnBack = (ImageButton) findViewById(R.id.ib_left);
		if (btnBack != null) {
			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
		}
	}

	private void initListView() {

		adapter = new AddressesAdapter(mContext, adresses,is_select);
		listview.setAdapter(adapter);

		// 刷新事件
		listview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getAddressList();
			}
		});
		listview.setDividerHeight(0);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			// 滚动状态变化时通知适配器是否正在滚动
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:			//停止滚动
						// The adapter is told that scrolling has stopped only on idle. Touch
						// scrolling and fling both mark it as scrolling.
						adapter.setScorlling(false);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:	//触摸后滚动
						adapter.setScorlling(true);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:			//滑动
						adapter.setScorlling(true);
						break;
					default:
						break;
				}
			}
		});
	}

	// 异步获取地址列表并在获取后刷新列表
	private void getAddressList() {
		try {
				
				String url = getString(R.string.baseUrl)
						+ "address/getAddresses";
				OkHttpUtils
						.get()
						.url(url)
						.addParams("token",UserApi.getAccessToken(this.getApplicationContext()))
						.addParams("start", 0 + "")
						.addParams("size", 10 + "")
						.addParams("app", this.getString(R.string.app_type))
						.addParams("version",Utils.getLocalAppVersion(mContext)+"")
						.build()
						.execute(new StringCallback() {

							@Override
							public void onError(Request request,Exception e) {
								if(NetStateUtils.getAPNType(mContext)==0){
									ToastManager.showToast(mContext, "网络连接不可用");
								}else{
									if(getString(R.string.is_test).equals("0")){
										ToastManager.showToast(mContext, "服务器连接异常");
									}else{
										ToastManager.showToast(mContext, ""+e.getMessage());
									}
								}
								// The refresh is ended on every path: error, handled response and
								// parse failure. This means a pull-down never stays pending.
								listview.onRefreshComplete();
							}

							@Override
							public void onResponse(String response) {
								try {
									JSONObject j=JSONObject.parseObject(response);
									int c=j.getInteger("code");
									String info=j.getString("info");
									if(c==0){
										JSONArray array = j.getJSONObject("data").getJSONArray("addresses");
										// A null "addresses" array becomes empty, so the shown
										// list is cleared. If "data" itself is missing, the
										// following call throws and the catch below leaves the
										// list unchanged.
										if (array == null){
											array = new JSONArray();
										}
										ArrayList<Address_entity>arrayList = gson.fromJson(array.toJSONString(), new TypeToken<ArrayList<Address_entity>>() {}.getType());
										adresses.clear();
										adresses.addAll(arrayList);
									}else if(c==3001){
										ToastManager.showToast(mContext, info);
										UserApi.logOff(mContext);
										startActivity(new Intent(mContext, WelcomeActivity.class));
									}else{
										ToastManager.showToast(mContext, info);
									}
									
									adapter.notifyDataSetChanged();
									listview.onRefreshComplete();
								} catch (Exception e) {
									e.printStackTrace();
									listview.onRefreshComplete();
								}
							}
						});

		} catch (Exception e1) {
		}
	}
}
