package com.cymelin.im.view;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymelin.R;

public class CTToast extends Toast {
	public CTToast(Context context) {
		super(context);
	}

	/**
	 * Make a custom toast that just contains a text view.
	 * 
	 * @param context
	 *            The context to use. Usually your
	 *            {@link android.app.Application} or
	 *            {@link android.app.Activity} object.
	 * @param text 传进来的 提示语
	 * @param duration
	 *            How long to display the message. Either {@link #LENGTH_SHORT}
	 *            or {@link #LENGTH_LONG}
	 * @return 自定义的 toast
	 */
	public static Toast makeText(Context context, CharSequence text,
			int duration) {
		// Every factory here builds the toast the same way. The layout must have a LinearLayout
		// root and a TextView with id tv_text, or the cast or setText fails.
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.ct_toast, null);
		TextView tv = (TextView) layout.findViewById(R.id.tv_text);
		tv.setText(text);
		// Centers the toast on screen with no offset instead of the default position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.setDuration(duration);
		return toast;
	}
	
	public static Toast makeText_byhtml(Context context, CharSequence text,
			int duration) {
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.ct_toast, null);
		TextView tv = (TextView) layout.findViewById(R.id.tv_text);
		// The text is parsed as HTML, so tags and entities such as &amp; are rendered, not shown
		// as written. A null text throws here.
		tv.setText(Html.fromHtml(text.toString()));
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.setDuration(duration);
		return toast;
	}
	
	public static Toast makeText_goldcoin(Context context, CharSequence text,
			int duration) {
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Same as makeText except for the layout it inflates.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.ct_toast_goldcoin, null);
		TextView tv = (TextView) layout.findViewById(R.id.tv_text);
		tv.setText(text);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.setDuration(duration);
		return toast;
	}
	
	public static Toast makeText_big(Context context, CharSequence text,
			int duration) {
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Same as makeText except for the layout it inflates.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.ct_toast_big, null);
		TextView tv = (TextView) layout.findViewById(R.id.tv_text);
		tv.setText(text);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.setDuration(duration);
		return toast;
	}
	
}
