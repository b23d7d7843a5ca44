/*
 * Binds a list of Djj_entity to rows showing a name and a valid-until time, plus one of two
 * markers per row. When can_select is set, rows with is_use 0 show ll_2 and all others show ll_1,
 * which passes taps to an OnButtonClickListener registered from outside; when it is not set both
 * are hidden.
 */
package com.cymelin.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelin.R;
import com.cymelin.base.util.StringUtils;
import com.cymelin.im.entity.Djj_entity;

import java.util.ArrayList;

public class DjjAdapter extends MyBaseAdapter {
	private ArrayList<Djj_entity> djjlist;
	private LayoutInflater inflater;
	private Context context = null;
	boolean can_select = false;
	OnButtonClickListener onButtonClickListener;

	public DjjAdapter(Context context, ArrayList<Djj_entity> djjlist,
			boolean can_select) {
		super();
		this.can_select = can_select;
		this.context = context;
		this.djjlist = djjlist;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return djjlist == null ? 0 : djjlist.size();
	}

	@Override
	public Djj_entity getItem(int position) {
		// Null for positions at or past the end, or for every position when the list is null.
		return getCount() >= position + 1 ? djjlist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		Djj_entity djj = getItem(position);
		// The id is the row position, not a field of the entity.
		return djj != null ? position : 0;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		final Djj_entity djj = getItem(position);
		if (djj != null) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.djj_layout, null);
				viewHolder = new ViewHolder();

				viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
				viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
				viewHolder.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
				viewHolder.ll_2 = (LinearLayout) convertView.findViewById(R.id.ll_2);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_1.setText(djj.getName());
			// The prefix reads "valid until"; the time is formatted by
			// StringUtils.getFormatHoursTime with the context.
			viewHolder.tv_2.setText("有效期至 "
					+ StringUtils.getFormatHoursTime(
							djj.getUseful_time(), context));
			// Every branch sets both views, since a recycled row may still carry another row's
			// visibility.
			if (can_select) {
				if (djj.getIs_use() == 0) {
					viewHolder.ll_1.setVisibility(View.GONE);
					viewHolder.ll_2.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ll_1.setVisibility(View.VISIBLE);
					viewHolder.ll_2.setVisibility(View.GONE);
				}
			} else {
				viewHolder.ll_1.setVisibility(View.GONE);
				viewHolder.ll_2.setVisibility(View.GONE);
			}

			// Set on every bind even when ll_1 is hidden; the click calls onButtonClickListener
			// without a null check, so setOnButtonClickListener must run before rows can be
			// tapped.
			viewHolder.ll_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonClickListener.onbtnClick(getItem(position), position);
				}
			});
			view = convertView;
		}
		return view;
	}

	static class ViewHolder {
		LinearLayout ll_1;
		LinearLayout ll_2;
		TextView tv_1;
		TextView tv_2;
	}

	/**
	 * Receives the entity and position of the row whose ll_1 was tapped.
	 */
	public interface OnButtonClickListener {
		public void onbtnClick(Djj_entity djj, int position);
	}

	public OnButtonClickListener getOnButtonClickListener() {
		return onButtonClickListener;
	}

	public void setOnButtonClickListener(
			OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}

}
