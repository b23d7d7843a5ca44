/*
 * Base activity for the screens. Each instance adds itself to MyApplication.allActivity on create,
 * removes itself on destroy and keeps itself as mContext. Every touch also feeds a gesture
 * detector that treats a right-swipe from the left edge as Back. Subclasses must call
 * super.onCreate first so that mContext and the detector exist, and they assign btnBack and
 * ib_right from their own layouts.
 */
package com.cymelin.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.cymelin.base.util.Utils;
import com.cymelin.im.activity.MyApplication;

/**
 * 所有界面的基类：mContext、返回按钮、打开的界面列表、从左边缘右滑返回
 */
public class TActivity extends Activity {

    protected Context mContext;
    protected ImageButton btnBack;
    protected ImageButton ib_right;

    private boolean fadeBackEnabled = true;
    private GestureDetector fadeBackDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MyApplication.allActivity.add(this);
        // On a density-2.0 screen, the fling must start within 60 px of the left edge, travel more
        // than 200 px to the right, and move faster horizontally than vertically.
        fadeBackDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // 从屏幕左边缘起、向右的横向滑动视为返回
                if (e1 != null && e1.getX() < Utils.dipToPixels(mContext, 30)
                        && e2.getX() - e1.getX() > Utils.dipToPixels(mContext, 100)
                        && Math.abs(velocityX) > Math.abs(velocityY)) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (fadeBackEnabled && fadeBackDetector != null) {
            // The detector only observes. The event still goes through normal dispatch below, so
            // views receive the same touches even when a swipe triggers Back.
            fadeBackDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Removing the activity here keeps the list from holding destroyed activities.
        MyApplication.allActivity.remove(this);
        super.onDestroy();
    }

    public View findView(int id) {
        return findViewById(id);
    }

    /**
     * 是否允许右滑返回（默认允许）
     */
    public void setFadeBackEnabled(boolean enabled) {
        fadeBackEnabled = enabled;
    }
}
