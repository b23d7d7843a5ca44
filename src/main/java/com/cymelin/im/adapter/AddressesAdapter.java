/*
 * Binds a list of Address_entity to rows showing consignee name, phone, and province with address,
 * and decides what tapping a row does. In select mode a tap hands the address back to the calling
 * screen; otherwise it opens AddressAddActivity with that address.
 */
package com.cymelin.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelin.R;
import com.cymelin.im.activity.AddressAddActivity;
import com.cymelin.im.activity.MyApplication;
import com.cymelin.im.activity.PlayreceiveActivity;
import com.cymelin.im.entity.Address_entity;

import java.util.ArrayList;

public class AddressesAdapter extends MyBaseAdapter {
	private ArrayList<Address_entity> addresslist;
	private LayoutInflater inflater;
	private Context context = null;
	boolean is_select = false;

	public AddressesAdapter(Context context,
			ArrayList<Address_entity> addresslist, boolean is_select) {
		super();
		this.is_select = is_select;
		this.context = context;
		this.addresslist = addresslist;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return addresslist == null ? 0 : addresslist.size();
	}

	@Override
	public Address_entity getItem(int position) {
		// Returns null for any position at or past the end (count 3, position 3 gives null), and
		// for every position when the list is null.
		return getCount() >= position + 1 ? addresslist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		Address_entity address = getItem(position);
		// Uses the entity's own id, or 0 when there is no item.
		return address != null ? address.getId() : 0;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final Address_entity address = getItem(position);
		if (address != null) {
			ViewHolder viewHolder = null;
			// Views are looked up once per inflated row and cached in a ViewHolder tag; recycled
			// rows reuse the holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.address_layout, null);
				viewHolder = new ViewHolder();

				viewHolder.layout = (LinearLayout) convertView
						.findViewById(R.id.list_item);
				viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
				viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
				viewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_1.setText(address.getConsignee_name());
			viewHolder.tv_2.setText("" + address.getConsignee_phone());
			viewHolder.tv_3.setText(address.getProvince() + " "
					+ address.getAddress());
			// Set on every bind so a recycled row acts on the address it now shows.
			viewHolder.layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Select mode stores the choice in the static MyApplication.address, then sets
					// result code 1 and finishes the host, so context must be an Activity.
					if (is_select) {
						MyApplication.address = address;
						Intent intent = new Intent(context,
								PlayreceiveActivity.class);
						Activity activity = (Activity) context;
						activity.setResult(1);
						activity.finish();
					}

					else {
						Intent intent = new Intent(context,
								AddressAddActivity.class);
						// Otherwise the address travels to AddressAddActivity as the address
						// extra.
						intent.putExtra("address", address);
						context.startActivity(intent);
					}
				}
			});
			view = convertView;
		}
		return view;
	}

	static class ViewHolder {
		LinearLayout layout;
		TextView tv_1;
		TextView tv_2;
		TextView tv_3;
	}

}
