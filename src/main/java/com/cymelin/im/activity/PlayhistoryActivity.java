/*
 * Shows the user's game records on two swipeable pages, won records (request "winning" 1) and lost
 * records ("winning" 0), each with its own list, adapter and page counter. onCreate builds the
 * pages and loads page 1 of both lists, unless an "activityid" extra is present, in which case
 * both lists load only after the activity clearing request returns code 0. The two checkboxes and
 * the ViewPager keep each other in step, and pull-to-refresh and load-more fetch pages of 20
 * records by start offset. Row buttons show express tracking in a dialog, exchange a record for
 * crystals, or open the video screen through the static MyApplication.currentPlayhistory, whose
 * pay state onRestart reads back.
 */
package com.cymelin.im.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cymelin.DemoCache;
import com.cymelin.R;
import com.cymelin.base.http.AsynNetUtils;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.adapter.EmsAdapter;
import com.cymelin.im.adapter.MyBaseAdapter;
import com.cymelin.im.adapter.MyPagerAdapter;
import com.cymelin.im.adapter.PlayhistoryAdapter;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.Ems_entity;
import com.cymelin.im.entity.PlayHistory;
import com.cymelin.im.view.Dialog_Custom;
import com.cymelin.im.view.PullRefreshListView;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlayhistoryActivity extends TActivity {
	private static final String TAG = "PlayhistoryActivity";
	/**
	 * The two pages inflated from history_item1: view_cg is pager index 0 (won) and view_sb is
	 * index 1 (lost).
	 */
	View view_cg;
	View view_sb;
	/**
	 * aList and TITLE are parallel lists handed to MyPagerAdapter, so view N is titled by TITLE
	 * entry N.
	 */
	private ArrayList<View> aList;
	private ArrayList<String> TITLE;
	private ViewPager pager;
	private MyPagerAdapter viewAdapter;
	/**
	 * Used as tab buttons; their listeners keep exactly one of them checked and move the pager to
	 * match.
	 */
	CheckBox cb_1,cb_2;

	private Gson gson = new Gson();

	JCVideoPlayerStandard jcVideoPlayerStandard;

	private Button play_list,play_video, play_receive,play_shangfang;
	private String video_url;

	/**
	 * Backing lists passed by reference to adapter_cg and adapter_sb; responses clear them for
	 * page 1 and append to them otherwise, then notify the adapter.
	 */
	private ArrayList<PlayHistory> playHistories_cg = new ArrayList<PlayHistory>();
	private ArrayList<PlayHistory> playHistories_sb = new ArrayList<PlayHistory>();

	/**
	 * Next page to request for each list, starting at 1. Each code-0 response increments it, and
	 * load-more requests this value. Example: after the first load mpage_cg is 2, so load-more
	 * sends start (2-1)*20 = 20.
	 */
	int mpage_cg=1;
	int mpage_sb=1;
	PlayhistoryAdapter adapter_cg,adapter_sb;

	private JSONObject gameObj;

	LinearLayout ll_null_cg,ll_null_sb;

	PullRefreshListView listView_cg;//成功
	PullRefreshListView listView_sb;//失败
	/**
	 * Header layout inflated in initListView_sb.
	 */
	View headview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playhistory);
		initlayout();
		// The tracking dialog is built here, before any row button can call getEms and show it.
		initlist_ems();

		// From KitKat on, the root "main" view is padded by the status bar height so content
		// starts below it; nothing changes when the height reported is 0.
		if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
			int statusBarH = Utils.getStatusBarHeight_v2(getResources());
			if (statusBarH > 0) {
				findView(R.id.main).setPadding(0, statusBarH, 0, 0);
			}
		}
		// Creates adapter_cg and adapter_sb, which onResume dereferences without a null check, so
		// this must stay in onCreate.
		init_Tabview();
		String activityid=getIntent().getStringExtra("activityid");//任务id
		// With no task id both lists load at once; with one, getjiangpin loads them only after the
		// server accepts the clearing.
		if(StringUtils.isEmpty(activityid)){
			playhistory_cg(1);
			playhistory_sb(1);
		}else{
			getjiangpin(activityid);
		}
	}
	/**
	 * Requests express traces for one record id and shows them in dialog_ems. On code 0 the
	 * "data.Traces" array is mapped by Gson to Ems_entity objects; an empty result only shows a
	 * toast. Code 3001 is ignored silently, any other code shows the server's info text, and parse
	 * exceptions are printed.
	 */
	void getEms(String id){
		String url = getString(R.string.baseUrl) + "kd/gameExpress";

		OkHttpUtils
				.get()
				.url(url)
				.addParams("token", UserApi.getAccessToken(getApplicationContext()))
				.addParams("id", ""+id).addParams("app", getString(R.string.app_type))
				.addParams("version", "" + Utils.getLocalAppVersion(mContext))
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request arg0, Exception e) {
						// Error text depends on state: no network when the APN type is 0, a
						// generic server message when the is_test resource is "0", otherwise the
						// raw exception message.
						if (NetStateUtils.getAPNType(mContext) == 0) {
							ToastManager.showToast(mContext, "网络连接不可用");
						} else if(getString(R.string.is_test).equals("0")) {
							ToastManager.showToast(mContext, "服务器连接异常");
						}else{
							ToastManager.showToast(mContext, ""+e.getMessage());
						}
					}

					@Override
					public void onResponse(String response) {
						JSONObject obj = JSONObject.parseObject(response);
						LogUtil.i(TAG, response);
						try {
							int code = obj.getInteger("code");
							String info = obj.getString("info");
							if (code == 0) {
								obj.getJSONObject("data");
								JSONArray js=obj.getJSONObject("data").getJSONArray("Traces");

								ArrayList<Ems_entity> arrayList = gson.fromJson(
										js.toJSONString(),
										new TypeToken<ArrayList<Ems_entity>>() {
										}.getType());

								if(arrayList == null || arrayList.size() == 0){
									ToastManager.showToast(mContext, "暂无快递消息");
								}else{
									// emslist is the list EmsAdapter holds, so it is cleared and
									// refilled in place and the adapter notified, rather than
									// replaced.
									dialog_ems.show();
									emslist.clear();
									emslist.addAll(arrayList);
									emsAdapter.notifyDataSetChanged();
								}
							} else if (code != 3001) {
								ToastManager.showToast(mContext, info);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}
	/**
	 * Calls the activity clearing endpoint for the given task id. Only a code-0 response loads
	 * page 1 of both lists; on other codes or errors neither list is requested here, and they stay
	 * empty until a page change or pull-to-refresh asks for them.
	 */
	void getjiangpin(String activityid){
		String url = getString(R.string.baseUrl) + "activity/clearing";

		OkHttpUtils
				.get()
				.url(url)
				.addParams("token", UserApi.getAccessToken(getApplicationContext()))
				.addParams("id", ""+activityid).addParams("app", getString(R.string.app_type))
				.addParams("version", "" + Utils.getLocalAppVersion(mContext))
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request arg0, Exception e) {
						if (NetStateUtils.getAPNType(mContext) == 0) {
							ToastManager.showToast(mContext, "网络连接不可用");
						} else if(getString(R.string.is_test).equals("0")) {
							ToastManager.showToast(mContext, "服务器连接异常");
						}else{
							ToastManager.showToast(mContext, ""+e.getMessage());
						}
					}

					@Override
					public void onResponse(String response) {
						JSONObject obj = JSONObject.parseObject(response);
						LogUtil.i(TAG, response);
						try {
							int code = obj.getInteger("code");
							obj.getString("info");
							if (code == 0) {
								playhistory_cg(1);
								playhistory_sb(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}
	/**
	 * Tracking dialog and its list, created once in initlist_ems and reused for every getEms
	 * result.
	 */
	Dialog_Custom dialog_ems;
	EmsAdapter emsAdapter;
	private ArrayList<Ems_entity> emslist=new ArrayList<>();
	PullRefreshListView listview_ems;
	@Override
	protected void onResume() {
		// A paystate of 2 shows the payment success dialog and reloads the won list from page 1.
		// The flag is reset to 0 so the dialog appears once per flag set.
		if (MyApplication.paystate == 2) {
			final Dialog_Custom dc = new Dialog_Custom(mContext,R.layout.dialog_paysuccess , 1);
			dc.getCustomView().findViewById(R.id.b_yes).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dc.cancel();
				}
			});
			mpage_cg = 1;
			playhistory_cg(1);
			MyApplication.paystate=0;
			dc.show();
		}
		// The flag is cleared before reloading so later resumes do not reload again.
		if(MyApplication.is_payhistorylist_success == 1){
			MyApplication.is_payhistorylist_success = 0;
			mpage_cg = 1;
			playhistory_cg(1);
		}
		// Redraws both lists so changes to shared PlayHistory objects, such as
		// MyApplication.currentPlayhistory, show up.
		adapter_cg.notifyDataSetChanged();
		adapter_sb.notifyDataSetChanged();
		super.onResume();
	}
	private void initlayout() {

		jcVideoPlayerStandard =(JCVideoPlayerStandard)findViewById(R.id.videoplayer);
		play_list = (Button) findViewById(R.id.play_list);
		play_video = (Button) findViewById(R.id.play_video);
		play_receive = (Button) findViewById(R.id.play_receive);
		play_shangfang = (Button) findViewById(R.id.play_shangfang);
		cb_1= (CheckBox) findViewById(R.id.cb_1);
		cb_2= (CheckBox) findViewById(R.id.cb_2);
		// Checking a box selects its page and unchecks the other; unchecking one checks the other.
		// Example: tapping an already checked cb_1 unchecks it, which checks cb_2, whose listener
		// moves the pager to 1. The pager null check is needed because this runs before
		// init_Tabview assigns it.
		cb_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					if(pager != null){
						pager.setCurrentItem(0);
					}
					cb_2.setChecked(false);
				}else{
					cb_2.setChecked(true);
				}
			}
		});
		cb_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					if(pager != null){
						pager.setCurrentItem(1);
					}
					cb_1.setChecked(false);
				}else{
					cb_1.setChecked(true);
				}
			}
		});
		// These three buttons share buttonClickListener, which switches on the view id.
		play_video.setOnClickListener(buttonClickListener);
		play_receive.setOnClickListener(buttonClickListener);
		play_shangfang.setOnClickListener(buttonClickListener);
		// btnBack is not declared in this class, and the layout may lack ib_left, hence the null
		// check.
		btnBack = (ImageButton) this.findViewById(R.id.ib_left);
		if (btnBack != null) {
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}
	void init_Tabview(){
		// An anonymous ArrayList subclass; it behaves as a plain list of titles.
		TITLE = new ArrayList<String>() {
			private static final long serialVersionUID = 1L;
		};
		aList = new ArrayList<View>();
		pager = (ViewPager) findViewById(R.id.pager);
		LayoutInflater li = getLayoutInflater();
		view_cg = li.inflate(R.layout.history_item1, null, false);
		aList.add(view_cg);
		TITLE.add("成功");
		initListView_cg(view_cg);
		view_sb = li.inflate(R.layout.history_item1, null, false);
		aList.add(view_sb);
		TITLE.add("失败");
		initListView_sb(view_sb);
		viewAdapter = new MyPagerAdapter(aList, TITLE);
		pager.setAdapter(viewAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int index) {
				// Keeps the checkboxes in step with a swipe and loads page 1 of a page's list only
				// when that list is still empty. setChecked here fires the checkbox listeners,
				// whose setCurrentItem targets the page already shown.
				if(index == 0){
					cb_1.setChecked(true);
					cb_2.setChecked(false);
					if(playHistories_cg.size() == 0){
						playhistory_cg(1);
					}
				}else if(index == 1){
					cb_1.setChecked(false);
					cb_2.setChecked(true);
					if(playHistories_sb.size() == 0){
						playhistory_sb(1);
					}
				}
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	/**
	 * The tracking list inside the dialog has pull-to-refresh turned off; it only shows what
	 * getEms puts in emslist.
	 */
	void initlist_ems(){
		dialog_ems = new Dialog_Custom(mContext, R.layout.dialog_ems, 1);
		dialog_ems.getCustomView().findViewById(R.id.close).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog_ems.cancel();
			}
		});
		listview_ems = (PullRefreshListView)dialog_ems.getCustomView().findViewById(R.id.listview_ems);
		listview_ems.setDividerHeight(0);
		listview_ems.setCacheColorHint(0);
		emsAdapter = new EmsAdapter(mContext, emslist);
		listview_ems.setAdapter(emsAdapter);
		listview_ems.setRefreshable(false);

	}
	/**
	 * Wires the won list: its adapter gets three row callbacks (tracking, play video, exchange for
	 * crystals), plus refresh, load-more and scroll handling.
	 */
	void initListView_cg(View v){
		ll_null_cg = (LinearLayout)v.findViewById(R.id.ll_null);
		listView_cg = (PullRefreshListView) v.findViewById(R.id.listview);
		listView_cg.setDividerHeight(0);
		listView_cg.setCacheColorHint(0);
		adapter_cg = new PlayhistoryAdapter(mContext, playHistories_cg);
		adapter_cg.setOnButtonClickListener_ems(new PlayhistoryAdapter.OnButtonClickListener_ems() {
			@Override
			public void onbtnClick_ems(PlayHistory play,int position) {
				getEms(""+play.getId());
			}
		});
		adapter_cg.setOnButtonClickListener(new PlayhistoryAdapter.OnButtonClickListener() {
			@Override
			public void onbtnClick(PlayHistory play, int position) {
				// The record is passed to PlayvideoActivity through the static field rather than
				// the intent; onRestart reads its pay state when this screen comes back.
				MyApplication.currentPlayhistory = play;
				startActivity(new Intent(PlayhistoryActivity.this, PlayvideoActivity.class));
			}
		});
		adapter_cg.setOnButton2ClickListener(new PlayhistoryAdapter.OnButton2ClickListener() {
			@Override
			public void onbtn2Click(final PlayHistory ph, final int position) {

				// dc and tv_text are fields, so each tap builds a new dialog and overwrites the
				// previous reference.
				dc = new Dialog_Custom(mContext,R.layout.duihuan_coin_layout, 1);
				tv_text = (TextView)dc.getCustomView().findViewById(R.id.tv_text);
				tv_text.setText("可兑换"+ph.getRedeem_gold()+"水晶，是否兑换");
				final Button b_no = (Button) dc.getCustomView().findViewById(R.id.b_no);
				b_no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dc.cancel();

					}
				});
				final Button b_yes = (Button) dc.getCustomView().findViewById(R.id.b_yes);
				b_yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dc.cancel();
						duihuan_coin(ph, ""+ph.getId());

					}
				});
				// The dialog shows only when the record has a redeem gold value; otherwise a
				// failure toast appears and no request is made.
				if(!StringUtils.isEmpty(ph.getRedeem_gold()))
					dc.show();
				else
					ToastManager.showToast(mContext, "兑换水晶失败");

			}
		});
		listView_cg.setAdapter(adapter_cg);

		// Refresh resets the counter and asks for page 1, whose response clears the list before
		// adding.
		listView_cg.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mpage_cg = 1;
				playhistory_cg(1);
			}
		});

		// Load-more requests the stored next page; reaching the adapter's bottom triggers it
		// through startGetMore.
		listView_cg.setGetMoreListener(new PullRefreshListView.OnGetMoreListener() {
			public void onGetMore() {
				playhistory_cg(mpage_cg);
			}
		});
		adapter_cg.setOnPullToBottomListener(new MyBaseAdapter.OnPullToBottomListener() {
			@Override
			public void onPullToBottom() {
				listView_cg.startGetMore();
			}
		});

		listView_cg.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The adapter is told when the list is scrolling (fling or touch) and when it is
				// idle.
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						adapter_cg.setScorlling(true);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						adapter_cg.setScorlling(true);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						adapter_cg.setScorlling(false);
						break;
				}
				Picasso picasso = Picasso.with(mContext);
				// Picasso requests tagged "Profile ListView" are paused only during a fling and
				// resumed when idle or touch scrolling.
				if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {

					picasso.resumeTag("Profile ListView");
				} else {
					picasso.pauseTag("Profile ListView");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {

			}
		});
	}
	TextView tv_text;
	Dialog_Custom dc;
	/**
	 * Sends the record id as game_id to the redeem endpoint. On code 0 matching records are marked
	 * state 2 and a coin toast shows the amount; on any other code the server's info text is
	 * shown.
	 */
	void duihuan_coin(final PlayHistory ph, String id){// 兑换躲币
		UserApi.getAccessToken(getApplicationContext());
		String url = getString(R.string.baseUrl) + "winning/redeemGold";
		OkHttpUtils.get().url(url).addParams("token", UserApi.getAccessToken(getApplicationContext())).
				addParams("game_id", ""+id).addParams("app", getString(R.string.app_type)).
				addParams("version", "" + Utils.getLocalAppVersion(mContext)).build().execute(new StringCallback() {
			@Override
			public void onError(Request arg0, Exception e) {
				if (NetStateUtils.getAPNType(mContext) == 0) {
					ToastManager.showToast(mContext, "网络连接不可用");
				} else if(getString(R.string.is_test).equals("0")) {
					ToastManager.showToast(mContext, "服务器连接异常");
				}else{
					ToastManager.showToast(mContext, ""+e.getMessage());
				}
			}
			@Override
			public void onResponse(String response) {
				JSONObject obj = JSONObject.parseObject(response);
				LogUtil.i(TAG, response);
				try {
					int code = obj.getInteger("code");
					String info = obj.getString("info");
					if (code == 0) {
						//把该条状态改为已兑换
						if(playHistories_cg != null && playHistories_cg.size() > 0){
							for(int i=0;i<playHistories_cg.size();i++){
								if(playHistories_cg.get(i).getId() == ph.getId()){
									playHistories_cg.get(i).setState(2);
								}
							}
						}
						adapter_cg.notifyDataSetChanged();
						ToastManager.showToast_goldcoin(DemoCache.getContext(), " x "+ph.getRedeem_gold());
					} else {
						ToastManager.showToast(DemoCache.getContext(), info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Wires the lost list like the won list, but its adapter gets only the play-video callback and
	 * its scroll listener does not pause Picasso.
	 */
	void initListView_sb(View v){
		ll_null_sb = (LinearLayout)v.findViewById(R.id.ll_null);
		headview = LayoutInflater.from(this).inflate(R.layout.faildlist_head,null);
		listView_sb = (PullRefreshListView) v.findViewById(R.id.listview);
		listView_sb.setDividerHeight(0);
		listView_sb.setCacheColorHint(0);
		adapter_sb = new PlayhistoryAdapter(mContext, playHistories_sb);
		adapter_sb.setOnButtonClickListener(new PlayhistoryAdapter.OnButtonClickListener() {
			@Override
			public void onbtnClick(PlayHistory play, int position) {
				MyApplication.currentPlayhistory = play;
				startActivity(new Intent(PlayhistoryActivity.this, PlayvideoActivity.class));
			}
		});
		listView_sb.setAdapter(adapter_sb);

		listView_sb.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mpage_sb = 1;
				playhistory_sb(1);
			}
		});

		listView_sb.setGetMoreListener(new PullRefreshListView.OnGetMoreListener() {
			public void onGetMore() {
				playhistory_sb(mpage_sb);
			}
		});
		adapter_sb.setOnPullToBottomListener(new MyBaseAdapter.OnPullToBottomListener() {
			@Override
			public void onPullToBottom() {
				listView_sb.startGetMore();
			}
		});

		listView_sb.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						adapter_sb.setScorlling(true);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						adapter_sb.setScorlling(true);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						adapter_sb.setScorlling(false);
						break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Opens the video, receiving-address list or petition screen, each with an empty intent.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.play_video:
					intent = new Intent();
					intent.setClass(PlayhistoryActivity.this, PlayvideoActivity.class);
					startActivity(intent);
					break;
				case R.id.play_receive://收件信息列表
					intent = new Intent();
					intent.setClass(PlayhistoryActivity.this, PlayreceiveActivity.class);//收件信息列表
					startActivity(intent);
					break;
				case R.id.play_shangfang://申请上访按钮
					intent = new Intent();
					intent.setClass(PlayhistoryActivity.this, PlaypetitionActivity.class);
					startActivity(intent);
					break;
			}
		}
	};

	/**
	 * Runs when the screen returns. Pay state 2 moves the current record to state 1; either way
	 * pay state is reset to 0 so it is not reapplied. Both adapters are notified because the
	 * record may sit in either list.
	 */
	@Override
	protected void onRestart() {
		//选择支付方式返回
		if(MyApplication.currentPlayhistory != null){
			if(MyApplication.currentPlayhistory.getPay_state() == 2){
				//支付成功
				MyApplication.currentPlayhistory.setPay_state(0);
				MyApplication.currentPlayhistory.setState(1);
			}else{
				//支付失败
				MyApplication.currentPlayhistory.setPay_state(0);
			}
		}
		if(adapter_cg != null){
			adapter_cg.notifyDataSetChanged();
		}
		if(adapter_sb != null){
			adapter_sb.notifyDataSetChanged();
		}
		super.onRestart();
	}
	/**
	 * Loads one page of lost records. The start offset is (page-1)*20 with size 20, so page 3 asks
	 * for records 40 to 59.
	 */
	private void playhistory_sb(final int page) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", UserApi.getAccessToken(getApplicationContext()));
		param.put("start", "" + (page - 1) * 20);
		param.put("winning", "0");
		param.put("size", "20");
		param.put("app", getString(R.string.app_type));
		param.put("version", "" + Utils.getLocalAppVersion(mContext));

		AsynNetUtils.post(getString(R.string.baseUrl)+"game/getMyGameRecordList", param,
				new AsynNetUtils.Callback() {
					@Override
					public void onResponse(String response) {
						LogUtil.i(TAG, response);
						JSONObject obj = JSONObject.parseObject(response);

						try {
							int code = obj.getInteger("code");
							if (code == 0) {
								obj.getJSONObject("data");
								JSONArray js=obj.getJSONObject("data").getJSONArray("gameList");

								ArrayList<PlayHistory> arrayList = gson.fromJson(
										js.toJSONString(),
										new TypeToken<ArrayList<PlayHistory>>() {
										}.getType());

								// Page 1 replaces the list contents; later pages append.
								if (page == 1) {
									playHistories_sb.clear();
								}

								if (arrayList != null) {
									// A batch of 10 or fewer hides load-more; more than 10 enables
									// it. Example: 20 records enable it, 7 hide it.
									if (arrayList.size() <= 10) {
										listView_sb.setGetMoreVisible(false);
									} else {
										listView_sb.setGetMoreEnabled(true);
									}
									playHistories_sb.addAll(arrayList);
								}
								// The empty placeholder replaces the list when no records are held
								// after this response.
								if(playHistories_sb.size() ==0){
									ll_null_sb.setVisibility(View.VISIBLE);
									listView_sb.setVisibility(View.GONE);
								}else{
									ll_null_sb.setVisibility(View.GONE);
									listView_sb.setVisibility(View.VISIBLE);
								}
								// Incremented on every code-0 response, even one with no records.
								mpage_sb++;
							}else if (code == 3001) {
								UserApi.logOff(mContext);
								startActivity(new Intent(PlayhistoryActivity.this,
										WelcomeActivity.class));
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// Runs after the branch for any response code, so the refresh indicator
						// stops on error codes too.
						adapter_sb.notifyDataSetChanged();
						listView_sb.onRefreshComplete();
					}
				});
	}
	/**
	 * Loads one page of won records the same way, with winning 1. Unlike the lost list, code 3001
	 * and other non-zero codes also show the server's info text.
	 */
	private void playhistory_cg(final int page) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", UserApi.getAccessToken(getApplicationContext()));
		param.put("start", "" + (page - 1) * 20);
		param.put("winning", "1");//1：成功   0失败   不传为全部
		param.put("size", "20");
		param.put("app", getString(R.string.app_type));
		param.put("version", "" + Utils.getLocalAppVersion(mContext));

		AsynNetUtils.post(getString(R.string.baseUrl)+"game/getMyGameRecordList", param,
				new AsynNetUtils.Callback() {
					@Override
					public void onResponse(String response) {
						LogUtil.i(TAG, response);
						JSONObject obj = JSONObject.parseObject(response);
						try {
							int code = obj.getInteger("code");
							String info = obj.getString("info");
							if (code == 0) {
								obj.getJSONObject("data");
								JSONArray js=obj.getJSONObject("data").getJSONArray("gameList");

								ArrayList<PlayHistory> arrayList = gson.fromJson(
										js.toJSONString(),
										new TypeToken<ArrayList<PlayHistory>>() {
										}.getType());

								if (page == 1) {
									playHistories_cg.clear();
								}

								if (arrayList != null) {
									if (arrayList.size() <= 10) {
										listView_cg.setGetMoreVisible(false);
									} else {
										listView_cg.setGetMoreEnabled(true);
									}
									playHistories_cg.addAll(arrayList);
								}
								if(playHistories_cg.size() ==0){
									ll_null_cg.setVisibility(View.VISIBLE);
									listView_cg.setVisibility(View.GONE);
								}else{
									ll_null_cg.setVisibility(View.GONE);
									listView_cg.setVisibility(View.VISIBLE);
								}
								mpage_cg++;
							} else if (code == 3001) {
								ToastManager.showToast(mContext, info);
								UserApi.logOff(mContext);
								startActivity(new Intent(mContext, WelcomeActivity.class));
							} else {
								ToastManager.showToast(mContext, info);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						adapter_cg.notifyDataSetChanged();
						listView_cg.onRefreshComplete();
					}
				});
	}

	@Override
	public void onBackPressed() {
		// When the video player handles the back press, the player reference is cleared and the
		// activity stays open; otherwise normal back handling runs.
		if (JCVideoPlayer.backPress()) {//退出视频播放的时候销毁掉当前的jcVideoPlayerStandard
			jcVideoPlayerStandard=null;
		} else {
			super.onBackPressed();
		}
	}
}
