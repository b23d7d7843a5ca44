/**
 * Stand-in for the Tencent LiteAV live player (com.tencent.rtmp, a video renderer, not served):
 * decodes nothing; keeps the URL it was started with and reports "begin playing" (event 2004)
 * to the listener on the main thread.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    /** The URL of the last startPlay, for tests. */
    public static String lastPlayUrl;
    private ITXLivePlayListener listener;
    public boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public int startPlay(String url, int type) {
        lastPlayUrl = url;
        playing = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                Bundle b = new Bundle();
                b.putLong("EVT_TIME", System.currentTimeMillis());
                b.putInt("EVT_ID", 2004);
                b.putString("EVT_MSG", "视频播放开始");
                listener.onPlayEvent(2004, b);
            }
        });
        return 0;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = true;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        return 0;
    }

    public int stopRecord() {
        return 0;
    }
}
