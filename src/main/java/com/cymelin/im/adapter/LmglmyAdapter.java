/*
 * Binds a list of exchange items to rows inflated from lmglmy_item and reuses row views through a
 * ViewHolder tag. Each bind loads the picture with Picasso, fills the name and the two price
 * lines, and attaches a click listener that reports the item and its position. Binding the last
 * row also notifies the pull-to-bottom listener from the base adapter. The list is kept by
 * reference, not copied.
 */
package com.cymelin.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymelin.R;
import com.cymelin.base.util.StringUtils;
import com.cymelin.im.entity.Lmglmy_exchange;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Exchange items of the blueberry wallet: picture, name and the fruit/leaf price. A price line is
 * shown only when that price is above 0. Tapping a row reports the item.
 */
public class LmglmyAdapter extends MyBaseAdapter {
    private ArrayList<Lmglmy_exchange> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Package-private and may stay null; clicks are then ignored.
     */
    OnButtonClickListener onButtonClickListener;

    public LmglmyAdapter(Context context, ArrayList<Lmglmy_exchange> list) {
        super();
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Lmglmy_exchange getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the layout_ attributes on the row's root are not
            // applied.
            convertView = inflater.inflate(R.layout.lmglmy_item, null);
            holder = new ViewHolder();
            holder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            convertView.setTag(holder);
        } else {
            // A recycled row still shows the previous item, so every field below is reset to avoid
            // stale content.
            holder = (ViewHolder) convertView.getTag();
        }
        final Lmglmy_exchange item = getItem(position);
        // Picasso rejects an empty path; null just clears the recycled picture.
        Picasso.with(context).load(StringUtils.isEmpty(item.getUrl()) ? null : item.getUrl())
                .into(holder.iv_1);
        holder.tv_name.setText(item.getName());
        holder.tv_1.setText("蓝莓果 × " + item.getBlueberry_fruit());
        // For example, fruit 0 and leaf 3 hide the fruit line and show "蓝莓叶 × 3".
        holder.tv_1.setVisibility(item.getBlueberry_fruit() > 0 ? View.VISIBLE : View.GONE);
        holder.tv_2.setText("蓝莓叶 × " + item.getBlueberry_leave());
        holder.tv_2.setVisibility(item.getBlueberry_leave() > 0 ? View.VISIBLE : View.GONE);
        // A new listener on each bind captures this row's item and position and replaces the
        // recycled row's listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onbtnClick(item, position);
                }
            }
        });
        // Binding the last row counts as reaching the bottom, so the list can load more.
        if (position == getCount() - 1 && onPullToBottomListener != null) {
            onPullToBottomListener.onPullToBottom();
        }
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        ImageView iv_1;
        TextView tv_name;
        TextView tv_1;
        TextView tv_2;
    }

    public interface OnButtonClickListener {
        void onbtnClick(Lmglmy_exchange lmglmy, int position);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
