/*
 * Screen of five tappable text views that exercise yypService and SoundUtils. tv_1 and onResume
 * start the service only when SoundUtils' media player is absent or not playing, and tv_3 stops
 * it. tv_4 binds with BIND_AUTO_CREATE and plays the success sound; once the connection arrives,
 * the binder's startDownload is called. tv_5 plays the fail sound and tv_2 opens UserInfoActivity.
 * myBinder is set only by the connection, and onDestroy unbinds only when it is non-null.
 */
package com.cymelin.im.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.cymelin.R;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.SoundUtils;
import com.cymelin.base.util.Utils;
import com.cymelin.im.service.yypService;

public class TestActivity extends TActivity {
    /**
     * Set in onServiceConnected; stays null until a tv_4 bind has connected.
     */
    private yypService.MyBinder myBinder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initlayout();
        ((TextView)findViewById(R.id.tv_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否有歌曲正在播放 ，没有才去开启service
                if (SoundUtils.mediaPlayer == null || SoundUtils.mediaPlayer != null && !SoundUtils.mediaPlayer.isPlaying()) {
                    Intent intent = new Intent(TestActivity.this, yypService.class);
                    startService(intent);
                }
            }
        });

        ((TextView)findViewById(R.id.tv_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,UserInfoActivity.class));

            }
        });
        ((TextView)findViewById(R.id.tv_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestActivity.this, yypService.class);
                stopService(intent);
            }
        });
        ((TextView)findViewById(R.id.tv_4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestActivity.this, yypService.class);
                // BIND_AUTO_CREATE creates the service if it is not running; myBinder is filled
                // later, in onServiceConnected.
                bindService(intent, connection, Context.BIND_AUTO_CREATE);

                SoundUtils.playSound_one(R.raw.success);
            }
        });
        ((TextView)findViewById(R.id.tv_5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtils.playSound_one(R.raw.fail);
            }
        });
        if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
            int statusH = Utils.getStatusBarHeight_v2(getResources());
            if (statusH > 0) {
                findView(R.id.main).setPadding(0, statusH, 0, 0);
            }
        }
    }

    private void initlayout() {

    }

    /**
     * Receives the binder from the tv_4 bind and starts the download through it.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (yypService.MyBinder) service;
            // 开启下载音乐的功能
            myBinder.startDownload();
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // 判断是否有歌曲正在播放 ，没有才去开启service
       if (SoundUtils.mediaPlayer == null || SoundUtils.mediaPlayer != null && !SoundUtils.mediaPlayer.isPlaying()) {
           Intent intent = new Intent(this, yypService.class);
           startService(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the connection that tv_4 bound.
        if (myBinder != null) {
            unbindService(connection);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
