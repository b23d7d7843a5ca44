/*
 * Binds a list of rooms to a list view with two rooms per row, so each row position stands for a
 * pair of rooms. getCount halves the room count, rounding up, and getItem picks the pair for a
 * row. getView inflates a row or reuses one through a ViewHolder, then fills each slot with its
 * cover image, activity icon, name, price and status, and hides a slot that has no room. A click
 * on a slot stores that room in MyApplication.currentRoom and starts RoomZhiboActivity. Binding
 * the last row calls the inherited bottom listener, if one is set.
 */
package com.cymelin.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelin.R;
import com.cymelin.base.util.ImageLoaderManager;
import com.cymelin.im.activity.MyApplication;
import com.cymelin.im.activity.RoomZhiboActivity;
import com.cymelin.im.entity.Room;
import com.cymelin.im.view.SquareLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class RoomlistAdapter extends MyBaseAdapter {

	/**
	 * Caches the views of one row so a recycled row skips findViewById. Fields ending in 1 belong
	 * to the left slot and fields ending in 2 to the right slot.
	 */
	static class ViewHolder {
		LinearLayout ll_1;
		SquareLayout sl_1;
		ImageView iv_1;
		TextView tv_zt_1;
		TextView tv_name_1;
		TextView tv_price1;

		LinearLayout ll_2;
		SquareLayout sl_2;
		ImageView iv_2;
		TextView tv_zt_2;
		TextView tv_name_2;
		TextView tv_price2;
		LinearLayout ll_bg1;
		LinearLayout ll_bg2;
		LinearLayout ll_room1;
		LinearLayout ll_room2;
		ImageView iv1,iv2;
		ImageView iv_gold1,iv_gold2;
		TextView im_hui1, im_hui2;
	}

	private LayoutInflater inflater;
	/**
	 * The adapter keeps this reference and reads it again on each getCount and getItem call.
	 */
	private ArrayList<Room> roomlist;
	private ImageLoaderManager imageLoaderManager;
	private Context context;

	public RoomlistAdapter(Context context, ArrayList<Room> roomlist) {
		this.context = context;
		this.roomlist = roomlist;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The new Handler is bound to the looper of the thread that runs the constructor.
		imageLoaderManager = new ImageLoaderManager(context, new Handler(), this);

	}

	@Override
	public int getCount() {
		// Rounds up so an odd last room still gets a row: 5 rooms give 5 % 2 = 1, so 2 + 1 = 3
		// rows; 4 rooms give 2 rows; a null list gives 0.
		int count = roomlist == null ? 0 : roomlist.size();
		if (count % 2 > 0) {
			count = count / 2 + 1;
		} else {
			count = count / 2;
		}
		return count;
	}

	@Override
	public Room[] getItem(int position) {
		Room[] arr = new Room[2];
		// Row p maps to rooms 2p and 2p+1. With 5 rooms, row 2 asks for indexes 4 and 5, so arr[1]
		// stays null and the right slot is hidden later.
		int index = position * 2;
		if (index < roomlist.size()) {
			arr[0] = roomlist.get(index);
		}
		
		index++;
		if (index < roomlist.size()) {
			arr[1] = roomlist.get(index);
		}
		return arr;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final Room[] room = getItem(position);
		if (room == null || room.length == 0) {
			convertView = inflater.inflate(R.layout.null_view, null);
			return convertView;
		}

		// A new row is built and its holder is stored as the view's tag; a recycled row gets its
		// holder back from that tag. Because rows are reused, the slot code below sets visibility
		// and backgrounds in both branches of most checks, so a row doesn't keep the previous
		// room's look.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.roomlist_item, null);
			holder = new ViewHolder();
			holder.ll_room1 = (LinearLayout) convertView.findViewById(R.id.ll_room1);
			holder.ll_room2 = (LinearLayout) convertView.findViewById(R.id.ll_room2);
			holder.ll_bg1 = (LinearLayout) convertView.findViewById(R.id.ll_bg1);
			holder.ll_bg2 = (LinearLayout) convertView.findViewById(R.id.ll_bg2);
			holder.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
			holder.sl_1 = (SquareLayout) convertView.findViewById(R.id.sl_1);
			holder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
			holder.tv_zt_1 = (TextView) convertView.findViewById(R.id.tv_zt_1);
			holder.tv_name_1 = (TextView) convertView.findViewById(R.id.tv_name_1);
			holder.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);

			holder.ll_2 = (LinearLayout) convertView.findViewById(R.id.ll_2);
			holder.sl_2 = (SquareLayout) convertView.findViewById(R.id.sl_2);
			holder.iv_2 = (ImageView) convertView.findViewById(R.id.iv_2);
			holder.tv_zt_2 = (TextView) convertView.findViewById(R.id.tv_zt_2);
			holder.tv_name_2 = (TextView) convertView.findViewById(R.id.tv_name_2);
			holder.tv_price2 = (TextView) convertView.findViewById(R.id.tv_price2);
			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
			holder.iv_gold1 = (ImageView) convertView.findViewById(R.id.iv_gold1);
			holder.iv_gold2 = (ImageView) convertView.findViewById(R.id.iv_gold2);// 钻石
			holder.im_hui1 = (TextView) convertView.findViewById(R.id.im_hui1);
			holder.im_hui2 = (TextView) convertView.findViewById(R.id.im_hui2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (room.length > 0 && room[0] != null) {
			holder.ll_1.setVisibility(View.VISIBLE);
			// The shared tag groups these loads for Picasso's tag-based pause, resume and cancel
			// calls. The transformation scales the picture to iv_1's current width.
			Picasso.with(context).load(room[0].getUrl()).transform(getTransformation(holder.iv_1))
					.tag("room ListView").into(holder.iv_1);
			// Only the first activity counts. A state other than 1 shows its icon and clears the
			// three backgrounds. State 1, or no activity at all, restores the default backgrounds
			// and hides the icon.
			if(room[0].getActivityList() != null && room[0].getActivityList().size() > 0){
				if(room[0].getActivityList().get(0).getState() != 1){
					holder.iv1.setVisibility(View.VISIBLE);
					holder.iv_1.setBackground(null);
					holder.ll_1.setBackground(null);
					holder.ll_room1.setBackground(null);
					Picasso.with(context).load(room[0].getActivityList().get(0).getIcon()).into(holder.iv1);
				}else{
					holder.iv_1.setBackground(context.getResources().getDrawable(R.drawable.bg_room_whiteto_dark));
					holder.ll_1.setBackground(context.getResources().getDrawable(R.drawable.bg_room_whiteto_dark));
					holder.ll_room1.setBackground(context.getResources().getDrawable(R.drawable.translate_bg));
					holder.iv1.setVisibility(View.GONE);
				}
			}else{
				holder.iv_1.setBackground(context.getResources().getDrawable(R.drawable.bg_room_whiteto_dark));
				holder.ll_1.setBackground(context.getResources().getDrawable(R.drawable.bg_room_whiteto_dark));
				holder.ll_room1.setBackground(context.getResources().getDrawable(R.drawable.translate_bg));
				holder.iv1.setVisibility(View.GONE);
			}
			
			// 房间名称
			holder.tv_name_1.setText(room[0].getName());
			// 价格
			if(room[0].getType()==0){
			// Type 0 shows the golds with the diamond icon, and discount 0 or 1 hides or shows the
			// discount badge. Any other type shows the count as trial cards and hides both icons.
			holder.tv_price1.setText("× " + room[0].getGolds());// 钻石/局
				holder.iv_gold1.setVisibility(View.VISIBLE);
				//是否打折
				if(room[0].getDiscount()==0){
					
					holder.im_hui1.setVisibility(View.GONE);
				}else if(room[0].getDiscount()==1){
					
					holder.im_hui1.setVisibility(View.VISIBLE);
				}
			}else{
				holder.tv_price1.setText(room[0].getGolds() + "试玩卡");
				holder.iv_gold1.setVisibility(View.GONE);
				holder.im_hui1.setVisibility(View.GONE);
			}
			// is_game picks the idle or in-game text and background. A state of 0 then replaces
			// only the text with the maintenance label, so the background still follows is_game.
			if (room[0].getIs_game() == 0) {
				holder.tv_zt_1.setText("空闲中");
				holder.ll_bg1.setBackground(context.getResources().getDrawable(R.drawable.bg_nogaming_new));
			} else {
				holder.tv_zt_1.setText("游戏中");
				holder.ll_bg1.setBackground(context.getResources().getDrawable(R.drawable.bg_gaming_new));
			}
			if(room[0].getState()==0){
				holder.tv_zt_1.setText("维护中");
			}

			// A new listener is set on each bind, replacing the one left from the room this
			// recycled row showed before.
			holder.ll_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, RoomZhiboActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", room[0].getId() + "");
					bundle.putString("group_id", room[0].getGroup_id() + "");
					// The room is stored in the static field before the activity starts, while the
					// bundle carries only id and group_id as strings.
					MyApplication.currentRoom = room[0];
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		} else {
			// INVISIBLE, unlike GONE, keeps the slot's space in the row layout.
			holder.ll_1.setVisibility(View.INVISIBLE);
		}

		// The right slot follows the same rules as the left, using room[1] and the views ending in
		// 2.
		if (room.length > 1 && room[1] != null) {
			holder.ll_2.setVisibility(View.VISIBLE);
			Picasso.with(context).load(room[1].getUrl()).transform(getTransformation(holder.iv_2))
					.tag("room ListView").into(holder.iv_2);
			if(room[1].getActivityList() != null && room[1].getActivityList().size() > 0){
				if(room[1].getActivityList().get(0).getState() != 1){
					holder.iv2.setVisibility(View.VISIBLE);
					holder.iv_2.setBackground(null);
					holder.ll_2.setBackground(null);
					holder.ll_room2.setBackground(null);
					Picasso.with(context).load(room[1].getActivityList().get(0).getIcon()).into(holder.iv2);
				}else{
					holder.ll_2.setBackground(context.getResources().getDrawable(R.drawable.bg_room_whiteto_dark));
					holder.iv_2.setBackground(context.getResources().getDrawable(R.drawable.bg_room_whiteto_dark));
					holder.ll_room2.setBackground(context.getResources().getDrawable(R.drawable.translate_bg));
					holder.iv2.setVisibility(View.GONE);
				}
			}else{
				holder.ll_2.setBackground(context.getResources().getDrawable(R.drawable.bg_room_whiteto_dark));
				holder.iv_2.setBackground(context.getResources().getDrawable(R.drawable.bg_room_whiteto_dark));
				holder.ll_room2.setBackground(context.getResources().getDrawable(R.drawable.translate_bg));
				holder.iv2.setVisibility(View.GONE);
			}
			
			holder.tv_name_2.setText(room[1].getName());
			if(room[1].getType()==0){
				holder.tv_price2.setText("× " + room[1].getGolds());
				holder.iv_gold2.setVisibility(View.VISIBLE);
				//是否打折
				if(room[1].getDiscount()==0){
					holder.im_hui2.setVisibility(View.GONE);
				}else if(room[1].getDiscount()==1){
					holder.im_hui2.setVisibility(View.VISIBLE);
				}
			}else{
				holder.tv_price2.setText(room[1].getGolds() + "试玩卡");
				holder.iv_gold2.setVisibility(View.GONE);
				holder.im_hui2.setVisibility(View.GONE);
			}
			if (room[1].getIs_game() == 0) {
				holder.tv_zt_2.setText("空闲中");
				holder.ll_bg2.setBackground(context.getResources().getDrawable(R.drawable.bg_nogaming_new));
			} else {
				holder.tv_zt_2.setText("游戏中");
				holder.ll_bg2.setBackground(context.getResources().getDrawable(R.drawable.bg_gaming_new));
			}
			if(room[1].getState()==0){
				holder.tv_zt_2.setText("维护中");
			}

			holder.ll_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, RoomZhiboActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", room[1].getId() + "");
					bundle.putString("group_id", room[1].getGroup_id() + "");
					MyApplication.currentRoom = room[1];
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		} else {
			holder.ll_2.setVisibility(View.INVISIBLE);
		}
		//滑动到底部触发增加的的方法
		if(position == getCount()-1 && onPullToBottomListener!=null){
			onPullToBottomListener.onPullToBottom();
		}
		return convertView;
	}

	private void setImage(Room room, ImageView imageView) {
	}

	private static Transformation getTransformation(final ImageView view) {
		return new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				// The width is read when Picasso runs the transform, so it is the view's width at
				// that moment.
				int targetWidth = view.getWidth();

				// Never upscales: a source narrower than the view, or one with zero width, is
				// returned unchanged.
				if (source.getWidth() == 0 || source.getWidth() < targetWidth) {
					return source;
				}

				// Keeps the aspect ratio: a 1000x500 source for a 400px view gives a ratio of 0.5,
				// so the result is 400x200.
				double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
				int targetHeight = (int) (targetWidth * aspectRatio);
				// A view not yet laid out has width 0, which makes targetHeight 0, so the source
				// is returned as it is.
				if (targetHeight != 0 && targetWidth != 0) {
					Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
					// Picasso's Transformation contract requires the input to be recycled when a
					// different bitmap is returned.
					if (result != source) {
						// Same bitmap is returned if sizes are the same
						source.recycle();
					}
					return result;
				} else {
					return source;
				}
			}

			@Override
			public String key() {
				// The result depends on the view width, so the cache key does too.
				return "transformation desiredWidth" + view.getWidth();
			}
		};
	}

}
