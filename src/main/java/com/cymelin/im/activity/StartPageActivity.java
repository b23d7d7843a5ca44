/*
 * Splash screen that waits about two seconds, then opens RoomListActivity when UserApi reports a
 * login and WelcomeActivity otherwise. The wait comes from a 2000 ms alpha animation from 1 to 1,
 * which changes nothing visible and works only as a timer whose end calls redirectTo. When the
 * launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity finishes at once without
 * showing its layout.
 */
package com.cymelin.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.cymelin.R;
import com.cymelin.base.ui.TActivity;
import com.cymelin.im.api.UserApi;

import java.util.Timer;
import java.util.TimerTask;

public class StartPageActivity extends TActivity {

    private static final String TAG = "StartPageActivity";

    private Timer remainTimer; // 剩余时间计时Timer

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A relaunch that only brings an existing task forward closes the splash immediately.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.activity_startpage, null);
            setContentView(view);
            // Opacity stays at 1, so the 2000 ms animation is only a delay before onAnimationEnd.
            AlphaAnimation aa = new AlphaAnimation(1f, 1f);
            aa.setDuration(2000);
            view.startAnimation(aa);
            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    redirectTo();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }

    }



    /**
     * Starts the next screen with a fade and finishes the splash, so Back does not return to it.
     */
    private void redirectTo() {
        Intent intent = new Intent(this, RoomListActivity.class);
        if(UserApi.isLogin(getApplicationContext())){
            intent.setClass(this, RoomListActivity.class);
            startActivity(intent);
            overridePendingTransition(  R.anim.fade_alpha_in, R.anim.push_static);
            finish();
        }
        else{
            intent.setClass(this, WelcomeActivity.class);
            startActivity(intent);
            overridePendingTransition(  R.anim.fade_alpha_in, R.anim.push_static);
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Timer-based route to the same login check after 2000 ms; run executes on the Timer's thread
     * and cancels the timer once it has navigated.
     */
    private void startup() {
        remainTimer = new Timer();
        remainTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent();
                if(UserApi.isLogin(getApplicationContext())){
                    intent.setClass(StartPageActivity.this, RoomListActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_static);
                    finish();
                }
                else{
                    intent.setClass(StartPageActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();
                }
                remainTimer.cancel();

            }
        }, 2000);
    }
}
