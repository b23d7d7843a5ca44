package com.cymelin.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.cymelin.R;
import com.cymelin.base.util.SoundUtils;

/**
 * Background music. It plays a looping sound in the shared SoundUtils.mediaPlayer, which the
 * screens pause and start; onDestroy releases that player and clears the field so the next start
 * makes a new one.
 */
public class yypService extends Service {

    private MyBinder mBinder = new MyBinder();

    public class MyBinder extends Binder {
        /**
         * The music is bundled, so nothing is downloaded: this just starts it.
         */
        public void startDownload() {
            SoundUtils.playSoundByMedia(R.raw.readygo);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SoundUtils.playSoundByMedia(R.raw.readygo);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (SoundUtils.mediaPlayer != null) {
            SoundUtils.mediaPlayer.release();
            SoundUtils.mediaPlayer = null;
        }
        super.onDestroy();
    }
}
