/*
 * Binds a list of play-history records to list rows, choosing per row which status labels and
 * action buttons are visible from each record's winning, appeal, type and state values. getView
 * reuses rows through ViewHolder, fills in name and formatted time, then wires click handlers.
 * Those handlers either open the appeal or prize-receive activities, handing the record over
 * through MyApplication.currentPlayhistory, or forward the record and position to listeners the
 * caller sets. Thumbnails load through Picasso with a width-fitting transformation, and binding
 * the last row fires the inherited pull-to-bottom callback so the caller can append more records.
 */
package com.cymelin.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelin.R;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.im.activity.MyApplication;
import com.cymelin.im.activity.PlaypetitionActivity;
import com.cymelin.im.activity.PlayreceiveActivity;
import com.cymelin.im.entity.PlayHistory;
import com.cymelin.im.view.Dialog_Custom;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class PlayhistoryAdapter extends MyBaseAdapter {

	private Context context = null;
	private LayoutInflater inflater;
	/**
	 * Kept by reference from the constructor, so a caller that changes this list and then calls
	 * notifyDataSetChanged sees the change, because getCount and getItem read it on every call.
	 */
	private ArrayList<PlayHistory> playlist;
	
	public PlayhistoryAdapter(Context context, ArrayList<PlayHistory> playlist) {
		this.context = context;
		this.playlist = playlist;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty, giving zero rows.
		return playlist == null ? 0 : playlist.size();
	}

	@Override
	public PlayHistory getItem(int position) {
		// Returns null rather than throwing for a position past the end; with 3 records, position
		// 3 gives 3 >= 4 false and so null.
		return (getCount() >= position + 1) ? playlist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		PlayHistory play = getItem(position);
		// Falls back to id 0 when the position has no record.
		return play != null ? play.getId() : 0;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	Dialog_Custom dc;
	TextView tv_text;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// No row is built for a position without a record.
		final PlayHistory play = getItem(position);
		if (play == null)
			return null;

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.playhistory_item_layout, null);

			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.list_item);
			holder.tv_1 =	(TextView) convertView.findViewById(R.id.tv_1);
			holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
			holder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
			holder.tv_3_sb = (TextView) convertView.findViewById(R.id.tv_3_sb);
			holder.tv_3_dh = (TextView) convertView.findViewById(R.id.tv_3_dh);
			holder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
			holder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
			holder.btn_1 = (LinearLayout) convertView.findViewById(R.id.btn_1);
			holder.btn_2 = (LinearLayout) convertView.findViewById(R.id.btn_2);
			holder.btn_3 = (LinearLayout) convertView.findViewById(R.id.btn_3);
			holder.btn_11 = (LinearLayout) convertView.findViewById(R.id.btn_11);
			holder.ll_ss = (LinearLayout) convertView.findViewById(R.id.ll_ss);
			holder.ll_yss = (LinearLayout) convertView.findViewById(R.id.ll_yss);
			holder.tv_ss = (TextView) convertView.findViewById(R.id.tv_ss);
			holder.ll_duihuan = (LinearLayout) convertView.findViewById(R.id.ll_duihuan);
			holder.ll_duihuan_ed = (LinearLayout) convertView.findViewById(R.id.ll_duihuan_ed);
			
			// Storing the holder on the row lets a recycled row skip the findViewById lookups in
			// the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with an empty string turns whatever getName returns into text for setText.
		holder.tv_1.setText(play.getName()+"");
		holder.tv_2.setText(StringUtils.getFormatChatTime(play.getCreate_time(), context));

		//winning; type; state ;appeal
		if(getItem(position).getWinning()==0){//未中奖
			holder.ll_duihuan.setVisibility(View.GONE);
			holder.ll_duihuan_ed.setVisibility(View.GONE);
			holder.tv_3_sb.setVisibility(View.VISIBLE);
			holder.tv_3.setVisibility(View.GONE);
			holder.tv_3_dh.setVisibility(View.GONE);
			// Appeal 0 shows the appeal entry ll_ss; appeal 1, 2 and 3 hide it and show ll_yss
			// with a different status text in tv_ss.
			if(getItem(position).getAppeal()==0){
				holder.ll_ss.setVisibility(View.VISIBLE);
				holder.ll_yss.setVisibility(View.GONE);
				holder.btn_2.setVisibility(View.GONE);
			}else if(getItem(position).getAppeal()==1){
				holder.ll_yss.setVisibility(View.VISIBLE);
				holder.ll_ss.setVisibility(View.GONE);
				holder.tv_ss.setText("申诉中");
				holder.btn_2.setVisibility(View.GONE);
			}else if(getItem(position).getAppeal()==2){
				holder.ll_yss.setVisibility(View.VISIBLE);
				holder.ll_ss.setVisibility(View.GONE);
				holder.tv_ss.setText("已退款");
				holder.btn_2.setVisibility(View.GONE);
			}else if(getItem(position).getAppeal()==3){
				holder.ll_yss.setVisibility(View.VISIBLE);
				holder.ll_ss.setVisibility(View.GONE);
				holder.tv_ss.setText("已拒绝");
				holder.btn_2.setVisibility(View.GONE);
			}
			holder.btn_1.setVisibility(View.GONE);
			holder.btn_11.setVisibility(View.GONE);
			// Only opens the appeal screen while appeal is still 0. The record travels through the
			// static MyApplication.currentPlayhistory, not an intent extra, so it is set before
			// startActivity.
			holder.ll_ss.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(play.getAppeal()==0){
						Intent intent = new Intent();
						MyApplication.currentPlayhistory = play;
						intent.setClass(context, PlaypetitionActivity.class);
						context.startActivity(intent);
					}
				}
			});
			
			holder.btn_2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(play.getAppeal()==0){
						Intent intent = new Intent();
						MyApplication.currentPlayhistory = play;
						intent.setClass(context, PlaypetitionActivity.class);
						context.startActivity(intent);
					}
				}
			});
		}else if(getItem(position).getWinning()==1){//中奖
			holder.tv_3_sb.setVisibility(View.GONE);
			holder.ll_ss.setVisibility(View.GONE);
			holder.ll_yss.setVisibility(View.GONE);
			// Types 1, 2 and 3 show the tv_3_dh label; any other type shows ll_duihuan and tv_3
			// instead.
			if(getItem(position).getType()==1){
				holder.ll_duihuan.setVisibility(View.GONE);
				holder.tv_3.setVisibility(View.GONE);
				holder.tv_3_dh.setVisibility(View.VISIBLE);
			}else if(getItem(position).getType()==2){
				holder.ll_duihuan.setVisibility(View.GONE);
				holder.tv_3.setVisibility(View.GONE);
				holder.tv_3_dh.setVisibility(View.VISIBLE);
			}else if(getItem(position).getType()==3){
				holder.ll_duihuan.setVisibility(View.GONE);
				holder.tv_3.setVisibility(View.GONE);
				holder.tv_3_dh.setVisibility(View.VISIBLE);
			}else{
				holder.ll_duihuan.setVisibility(View.VISIBLE);
				holder.tv_3.setVisibility(View.VISIBLE);
				holder.tv_3_dh.setVisibility(View.GONE);
			}
			// State 0 overrides the type choice above. ll_duihuan stays visible only for type 0,
			// so type 5 at state 0 ends with it hidden. Example: type 0, state 0, empty activity
			// id gives ll_duihuan and btn_1 visible. A non-empty activity id swaps in btn_11 and
			// hides btn_1, ll_duihuan and tv_3.
			if(getItem(position).getState()==0){
				if(getItem(position).getType()==0){
					holder.ll_duihuan.setVisibility(View.VISIBLE);
				}else{
					holder.ll_duihuan.setVisibility(View.GONE);
				}
				holder.btn_1.setVisibility(View.VISIBLE);
				holder.btn_11.setVisibility(View.GONE);
				holder.btn_2.setVisibility(View.GONE);
				holder.ll_duihuan_ed.setVisibility(View.GONE);
				
				if(!StringUtils.isEmpty(getItem(position).getActivity_id())){
					holder.btn_1.setVisibility(View.GONE);
					holder.ll_duihuan.setVisibility(View.GONE);
					holder.btn_11.setVisibility(View.VISIBLE);
					holder.tv_3.setVisibility(View.GONE);
				}
			}else if(getItem(position).getState()==1){//兑奖中
				holder.ll_duihuan.setVisibility(View.GONE);
				holder.btn_1.setVisibility(View.GONE);
				holder.btn_11.setVisibility(View.GONE);
				holder.btn_2.setVisibility(View.VISIBLE);
				holder.ll_duihuan_ed.setVisibility(View.GONE);
				
				holder.btn_2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Looks the record up again by the position captured when this row was
						// bound.
						onButtonClickListener_ems.onbtnClick_ems(getItem(position), position);
					}
				});
				
			}else if(getItem(position).getState()==2){//已兑奖
				holder.ll_duihuan.setVisibility(View.GONE);
				holder.btn_1.setVisibility(View.GONE);
				holder.btn_11.setVisibility(View.GONE);
				holder.btn_2.setVisibility(View.GONE);
				holder.ll_duihuan_ed.setVisibility(View.VISIBLE);
				
				holder.btn_2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
					}
				});
			}
		}
		
		// Attached to every row whatever its visibility; the click forwards to the caller's
		// OnButton2ClickListener.
		holder.ll_duihuan.setOnClickListener(new OnClickListener() {//兑奖
			@Override
			public void onClick(View v) {
				onButton2ClickListener.onbtn2Click(getItem(position), position);
			}
		});
		// Playback is only forwarded when the record has a non-empty video URL; otherwise a toast
		// asks the user to refresh and try again.
		holder.btn_3.setOnClickListener(new OnClickListener() {//回放
			@Override
			public void onClick(View v) {
				//回放
				if(!StringUtils.isEmpty(getItem(position).getVideo_url())){
					onButtonClickListener.onbtnClick(getItem(position), position);
				}else{
					ToastManager.showToast(context, "视频上传中，请刷新后再试");
				}
			}
		});
		
		// Unlike btn_1, this also puts the activity id into the intent under the key activityid,
		// as a string.
		holder.btn_11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("activityid", ""+play.getActivity_id());
				MyApplication.currentPlayhistory = play;
				intent.setClass(context, PlayreceiveActivity.class);
				context.startActivity(intent);
			}
		});
		
		holder.btn_1.setOnClickListener(new OnClickListener() {//兑奖
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				MyApplication.currentPlayhistory = play;
				intent.setClass(context, PlayreceiveActivity.class);
				context.startActivity(intent);
			}
		});
		
		// The transformation reads iv_1's width when Picasso runs it. The tag lets requests for
		// this list be paused or cancelled together through Picasso's tag calls.
		Picasso.with(context).load(getItem(position).getUrl()).transform(getTransformation(holder.iv_1)).tag("play history").into(holder.iv_1);
		
		// Runs on every bind of the last row, so the listener can be called more than once for the
		// same end of list.
		if (position == (getCount() - 1) && onPullToBottomListener != null) {
			onPullToBottomListener.onPullToBottom();
		}
		return convertView;
	}

	/**
	 * Caches a row's child views, attached to the row as its tag in getView.
	 */
	static class ViewHolder {
		LinearLayout layout;
		TextView tv_1;//名称
		TextView tv_2;//时间
		TextView tv_3;
		TextView tv_3_sb;//失败
		TextView tv_3_dh;//兑换成功
		
		TextView tv_4;
		LinearLayout btn_1;//兑奖
		LinearLayout btn_2;//兑奖中(1)
		LinearLayout btn_3;//回放
		LinearLayout btn_11;//要求奖品
		ImageView iv_1;
		LinearLayout ll_ss;
		LinearLayout ll_yss;
		TextView tv_ss;
		
		LinearLayout ll_duihuan;
		LinearLayout ll_duihuan_ed;
	}
	
	/**
	 * Callback for the state-1 btn_2 action, given the record and its position.
	 */
	public interface OnButtonClickListener_ems{
		void onbtnClick_ems(PlayHistory entiy, int i);
	}
	OnButtonClickListener_ems onButtonClickListener_ems;
	public OnButtonClickListener_ems getOnButtonClickListener_ems() {
		return onButtonClickListener_ems;
	}
	public void setOnButtonClickListener_ems(OnButtonClickListener_ems onButtonClickListener_ems) {
		this.onButtonClickListener_ems = onButtonClickListener_ems;
	}
	
	/**
	 * Callback for playback, called only when the record's video URL is non-empty.
	 */
	public interface OnButtonClickListener{
		void onbtnClick(PlayHistory entiy, int i);
	}
	OnButtonClickListener onButtonClickListener;
	public OnButtonClickListener getOnButtonClickListener() {
		return onButtonClickListener;
	}
	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}
	
	/**
	 * Callback for the ll_duihuan action, given the record and its position.
	 */
	public interface OnButton2ClickListener{
		void onbtn2Click(PlayHistory entiy, int i);
	}
	OnButton2ClickListener onButton2ClickListener;
	public OnButton2ClickListener getOnButton2ClickListener() {
		return onButton2ClickListener;
	}
	public void setOnButton2ClickListener(OnButton2ClickListener onButton2ClickListener) {
		this.onButton2ClickListener = onButton2ClickListener;
	}
	//bitmap适配
	private static Transformation getTransformation(final ImageView view){
		return new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				int targetWidth = view.getWidth();
				// Guards the division below against a zero-width source.
				if(source.getWidth() == 0){
					return source;
				}
				//如果图片小于设置的宽度，则返回原图
				if(source.getWidth() < targetWidth){
					return source;
				}
				double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
				int targetHeight = (int) (targetWidth * aspectRatio);
				if(targetHeight != 0 && targetWidth != 0){
					Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
					// Picasso expects a transformation to recycle the source bitmap when it
					// returns a different one; when the scaled copy is the same object, nothing is
					// recycled.
					if(result != source){
						source.recycle();
						source = result;
					}
				}
				return source;
			}
			@Override
			public String key() {
				// Picasso uses this key when caching the result. It varies with the view width, as
				// the result does.
				return "transformation desiredWidth" + view.getWidth();
			}
		};
	}

}
