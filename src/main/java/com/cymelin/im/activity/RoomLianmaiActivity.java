package com.cymelin.im.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cymelin.R;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.Utils;
import com.cymelin.im.entity.Room;

/**
 * Stand-in for the game screen. The claw machine's video (Agora/Wilddog) and its control socket
 * are a device that is not rebuilt here, so this plain screen only shows the room name, the
 * balance ("golds") and "游戏中…". The other extras sent by RoomZhiboActivity (authCode,
 * wilddogToken, socketUrl, winning_time, delay_time, register_time, down_time, device_id, uid,
 * channel, devAccount, dynamicKey) belong to that device and are not read.
 * Leaving sets MyApplication.isfinish_lianmai = 1, which RoomZhiboActivity.onResume reads and
 * resets.
 */
public class RoomLianmaiActivity extends TActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lianmai);
        Room room = getIntent().getParcelableExtra("room");
        ((TextView) findViewById(R.id.tv_title)).setText(room.getName());
        ((TextView) findViewById(R.id.tv_golds)).setText("余额 " + getIntent().getStringExtra("golds"));

        btnBack = (ImageButton) findViewById(R.id.ib_left);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomLianmaiActivity.this.onBackPressed();
            }
        });
        if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
            int statusH = Utils.getStatusBarHeight_v2(getResources());
            if (statusH > 0) {
                findView(R.id.main).setPadding(0, statusH, 0, 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        MyApplication.isfinish_lianmai = 1;
        finish();
    }
}
