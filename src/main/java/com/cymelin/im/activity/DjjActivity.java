/*
 * Shows the user's coupons, fetched from the coupon/getMyCoupon endpoint, in a pull-to-refresh
 * list, with an optional selection mode passed in through the is_select extra. onCreate reads that
 * flag before initlayout, because initListView uses it to build the adapter, and then calls
 * getDjjList for the first load. The adapter and the response handler share the djjlist field:
 * each successful response clears and refills it, then notifies the adapter. Pull-to-refresh
 * re-runs the same request, and tapping an item's button stores that entity in MyApplication.djj
 * and finishes the screen.
 */
package com.cymelin.im.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymelin.R;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.CTLog;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.adapter.DjjAdapter;
import com.cymelin.im.adapter.MyBaseAdapter;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.Djj_entity;
import com.cymelin.im.view.PullRefreshListView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

public class DjjActivity extends TActivity {
	private static final String           TAG         = "DjjActivity";
	private Gson                          gson        = new Gson();
	LinearLayout                          ll_null;
	int                                   mpage       = 1;
	private Button                        messageList;
	PullRefreshListView                   listview;
	DjjAdapter                            adapter;
	/**
	 * Backing list for the adapter; getDjjList refills it in place and never reassigns it, then
	 * notifies the adapter.
	 */
	private ArrayList<Djj_entity>         djjlist     = new ArrayList<Djj_entity>();
	/**
	 * Selection mode from the launching intent; it is false when the extra is absent.
	 */
	boolean                               is_select   = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_djj);
		// Must be read before initlayout, since initListView passes this flag to the adapter
		// constructor.
		is_select = getIntent().getBooleanExtra("is_select", false);
		initlayout();
		getDjjList();
		// From KitKat up, the root view is shifted down by the status bar height; a reported
		// height of 0 or less leaves the padding untouched.
		if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
			int statusBarH = Utils.getStatusBarHeight_v2(getResources());
			if (statusBarH > 0) {
				findView(R.id.main).setPadding(0, statusBarH, 0, 0);
			}
		}
	}

	private void initlayout() {
		ll_null = (LinearLayout) findViewById(R.id.ll_null);
		listview = (PullRefreshListView) findViewById(R.id.listview);
		messageList = (Button) findViewById(R.id.messageList);
		initListView();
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

	private void initListView() {
		// The two branches differ only in the third constructor argument, which is the selection
		// flag.
		if (is_select) {
			adapter = new DjjAdapter(mContext, djjlist, true);
		} else {
			adapter = new DjjAdapter(mContext, djjlist, false);
		}
		adapter.setOnButtonClickListener(new DjjAdapter.OnButtonClickListener() {
			@Override
			public void onbtnClick(Djj_entity djj, int i) {
				// Stores the tapped coupon in the static MyApplication.djj field before closing,
				// so the choice outlives this activity.
				MyApplication.djj = djj;
				finish();
			}
		});
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDjjList();
			}
		});
		// When the adapter reports that the bottom was reached, the list is asked to enter its
		// load-more state.
		adapter.setOnPullToBottomListener(new MyBaseAdapter.OnPullToBottomListener() {
			@Override
			public void onPullToBottom() {
				listview.startGetMore();
			}
		});
		listview.setDividerHeight(0);
		// Keeps the adapter's scrolling flag in step with the list: idle clears it, and touch
		// scroll and fling set it. Any other state leaves it unchanged.
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					adapter.setScorlling(false);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					adapter.setScorlling(true);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					adapter.setScorlling(true);
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void getDjjList() {
		// The access token, app type and local app version all travel as query parameters of a GET
		// request.
		String url = getString(R.string.baseUrl) + "coupon/getMyCoupon";
		OkHttpUtils.get().url(url).addParams("token", UserApi.getAccessToken(getApplicationContext())).addParams("app", getString(R.string.app_type)).addParams("version", "" + Utils.getLocalAppVersion(mContext)).build().execute(new StringCallback() {

			@Override
			public void onError(Request request, Exception e) {
				// When getAPNType reports 0, a network-unavailable toast is shown. Otherwise, an
				// is_test value of "0" picks a generic server-error text, and any other value
				// shows the raw exception message.
				if (NetStateUtils.getAPNType(mContext) == 0) {
					ToastManager.showToast(mContext, "网络连接不可用");
				} else if (getString(R.string.is_test).equals("0")) {
					ToastManager.showToast(mContext, "服务器连接异常");
				} else {
					ToastManager.showToast(mContext, e.getMessage() + "");
				}
				// Stops the refresh indicator so that a failed pull does not keep spinning.
				listview.onRefreshComplete();
			}

			@Override
			public void onResponse(String response) {
				LogUtil.i(TAG, response);
				try {
					JSONObject obj = JSONObject.parseObject(response);
					// getInteger returns a boxed value, so a missing code fails on unboxing with a
					// NullPointerException that the catch below handles.
					int code = obj.getInteger("code");
					if (code == 0) {
						obj.getJSONObject("data");
						JSONArray js = obj.getJSONObject("data").getJSONArray("couponList");
						js.toJSONString();
						// The couponList array is serialised back to text with fastjson and parsed
						// by Gson into Djj_entity objects.
						ArrayList<Djj_entity> arrayList = gson.fromJson(js.toJSONString(), new TypeToken<ArrayList<Djj_entity>>() {}.getType());
						// Clear followed by addAll keeps the same list instance. An empty array
						// leaves the list empty and makes ll_null visible instead.
						djjlist.clear();
						djjlist.addAll(arrayList);
						if (arrayList.size() > 0) {
							ll_null.setVisibility(View.GONE);
						} else {
							ll_null.setVisibility(View.VISIBLE);
						}
					} else if (code == 3001) {
						listview.onRefreshComplete();
						UserApi.logOff(mContext);
						startActivity(new Intent(mContext, WelcomeActivity.class));
					} else {
						listview.onRefreshComplete();
					}
				} catch (Exception e) {
					listview.onRefreshComplete();
					// Parse failures are written to the crash log file instead of propagating out
					// of the callback.
					CTLog.writeCrashLogToFile("CRASH", e.getMessage(), e);
				}
				// This runs after every response, including non-zero codes and caught
				// exceptions, so the refresh indicator always stops.
				adapter.notifyDataSetChanged();
				listview.onRefreshComplete();
			}
		});
	}
}
