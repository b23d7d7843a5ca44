/*
 * Binds a list of Ems_entity to rows of two texts, the accept station and the accept time, with no
 * click handling.
 */
package com.cymelin.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelin.R;
import com.cymelin.im.entity.Ems_entity;

import java.util.ArrayList;

public class EmsAdapter extends MyBaseAdapter {
	private ArrayList<Ems_entity> emslist;
	private LayoutInflater inflater;
	private Context context = null;

	public EmsAdapter(Context context, ArrayList<Ems_entity> emslist) {
		super();
		this.context = context;
		this.emslist = emslist;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return emslist == null ? 0 : emslist.size();
	}

	@Override
	public Ems_entity getItem(int position) {
		// Returns null at or past the end, and for every position when the list is null.
		return getCount() >= position + 1 ? emslist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		Ems_entity ems = getItem(position);
		// The id is the row position.
		return ems != null ? position : 0;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final Ems_entity ems = getItem(position);
		if (ems != null) {
			ViewHolder viewHolder = null;
			// Inflate and cache the text views only for a new row; recycled rows reuse the
			// ViewHolder from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ems_layout, null);
				viewHolder = new ViewHolder();

				viewHolder.layout = (LinearLayout) convertView
						.findViewById(R.id.list_item);
				viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
				viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Prefixing with an empty string turns any value into text; a null field shows as the
			// word null.
			viewHolder.tv_1.setText("" + ems.getAcceptStation());
			viewHolder.tv_2.setText("" + ems.getAcceptTime());
			view = convertView;
		}
		return view;
	}

	/**
	 * Cached row views, stored as the row's tag.
	 */
	static class ViewHolder {
		LinearLayout layout;
		TextView tv_1;
		TextView tv_2;
	}

}
