/*
 * Binds a list of WeekCard entries to rows inflated from list_item_login_layout. The count and
 * item lookups accept a null list and a position past the end, and getView reuses recycled rows
 * through a ViewHolder kept as the row's tag. Each row shows a sign-state icon, a gold amount, a
 * blue-leave count and two ticket panels whose look is switched by each ticket's open flag.
 */
package com.cymelin.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelin.R;
import com.cymelin.im.entity.WeekCard;

import java.util.ArrayList;

public class LoginAdapter extends MyBaseAdapter {

	private LayoutInflater inflater;
	private Context context = null;
	/**
	 * May be null, in which case getCount reports 0 and the list shows nothing; the caller's list
	 * is kept by reference, so its later changes appear after notifyDataSetChanged.
	 */
	private ArrayList<WeekCard> weekcardlist=null;

	public LoginAdapter(Context c,ArrayList<WeekCard> weekcardlist) {
		context = c;
		this.weekcardlist=weekcardlist;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return weekcardlist == null ? 0 : weekcardlist.size();
	}

	@Override
	public WeekCard getItem(final int position) {
		// Returns null rather than throwing when position is past the end; with 3 items, position
		// 3 gives 3 >= 4, which is false, so the result is null.
		return getCount() >= position + 1 ? weekcardlist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		WeekCard week = getItem(position);
		// The id is the position itself, or 0 for a position that has no item.
		return week != null ? position : 0;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeekCard week = getItem(position);
		if (week == null)
			return null;

		ViewHolder holder;
		// Only a fresh row pays for inflation and the findViewById lookups; a recycled row gets
		// its holder back from the tag set below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_login_layout,
					null);
			holder = new ViewHolder();

			holder.iv_lq = (ImageView) convertView.findViewById(R.id.iv_lq);
			holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			holder.iv_2 = (ImageView) convertView.findViewById(R.id.iv_2);
			holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
			holder.iv_yueka = (ImageView) convertView.findViewById(R.id.iv_yueka);
			holder.tv_yueka = (TextView) convertView.findViewById(R.id.tv_yueka);
			holder.ll_yueka = (LinearLayout) convertView.findViewById(R.id.ll_yueka);
			holder.iv_superyueka = (ImageView) convertView.findViewById(R.id.iv_superyueka);
			holder.tv_superyueka = (TextView) convertView.findViewById(R.id.tv_superyueka);
			holder.ll_superyueka = (LinearLayout) convertView.findViewById(R.id.ll_superyueka);
			holder.ll_padding = (LinearLayout) convertView.findViewById(R.id.ll_padding);
			holder.ll_superyueka_no = (LinearLayout) convertView.findViewById(R.id.ll_superyueka_no);
			holder.ll_yueka_no = (LinearLayout) convertView.findViewById(R.id.ll_yueka_no);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Sign 0 shows the lq icon; any other value shows lq_ed.
		if(week.getSign()==0){
			holder.iv_lq.setImageResource(R.mipmap.lq);
		}else{
			holder.iv_lq.setImageResource(R.mipmap.lq_ed);
		}
		holder.tv_1.setText(week.getGolds()+"");

		// Both branches set the text visibility and the icon, because a recycled row may still
		// carry the other state.
		if(week. getBlueLeave()>0){
			holder.tv_2.setText(week. getBlueLeave()+"");
			holder.tv_2.setVisibility(View.VISIBLE);
			holder.iv_2.setImageResource(R.mipmap.dl_lmy_ed);
		}else{
			holder.tv_2.setVisibility(View.GONE);
			holder.iv_2.setImageResource(R.mipmap.dl_lmy);
		}

		holder.tv_yueka.setText(week.getMonthTicket().getGolds()+"");
		// Open 0 dims the month ticket to half opacity and swaps ll_yueka for ll_yueka_no; any
		// other value restores full opacity and the normal panel. getMonthTicket must not return
		// null here.
		if(week.getMonthTicket().getOpen()==0){
			holder.iv_yueka.setAlpha(0.5f);
			holder.ll_yueka.setVisibility(View.GONE);
			holder.ll_yueka_no.setVisibility(View.VISIBLE);
			holder.tv_yueka.setAlpha(0.5f);
		}else{
			holder.iv_yueka.setAlpha(1.0f);
			holder.ll_yueka.setVisibility(View.VISIBLE);
			holder.ll_yueka_no.setVisibility(View.GONE);
			holder.tv_yueka.setAlpha(1.0f);
		}

		holder.tv_superyueka.setText(week.getSuperMonthTicket().getGolds()+"");
		// Same pattern as the month ticket, but the closed state dims to 0.4 alpha.
		if(week.getSuperMonthTicket().getOpen()==0){
			holder.iv_superyueka.setAlpha(0.4f);
			holder.ll_superyueka.setVisibility(View.GONE);
			holder.ll_superyueka_no.setVisibility(View.VISIBLE);
			holder.tv_superyueka.setAlpha(0.4f);
		}else{
			holder.iv_superyueka.setAlpha(1.0f);
			holder.ll_superyueka.setVisibility(View.VISIBLE);
			holder.ll_superyueka_no.setVisibility(View.GONE);
			holder.tv_superyueka.setAlpha(1.0f);
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ll_padding.getLayoutParams();
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_lq,iv_2,iv_yueka,iv_superyueka;
		TextView tv_1,tv_2,tv_yueka,tv_superyueka;
		LinearLayout ll_yueka,ll_superyueka,ll_padding,ll_superyueka_no,ll_yueka_no;
	}
}
