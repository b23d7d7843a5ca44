/*
 * Gives a RelativeLayout a press effect: a touch down plays the show_down animation and keeps its
 * end state, and lifting or cancelling the touch plays show_up, while the base class still handles
 * clicks. Each constructor calls init, which makes the view clickable so the base class consumes
 * the down event and the rest of the gesture still arrives here.
 */
package com.cymelin.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.cymelin.R;

public class ButtonZoom extends RelativeLayout {

	Animation animation;

	public ButtonZoom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ButtonZoom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ButtonZoom(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setClickable(true);
		requestFocus();
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			animation = AnimationUtils.loadAnimation(getContext(), R.anim.show_down);
			animation.setFillAfter(true);
			startAnimation(animation);
		}

		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			animation = AnimationUtils.loadAnimation(getContext(), R.anim.show_up);
			startAnimation(animation);
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE)
		{

		}
		return super.onTouchEvent(event);
	}

}
