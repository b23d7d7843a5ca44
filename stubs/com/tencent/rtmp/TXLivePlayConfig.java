/** Stand-in for the Tencent LiteAV live player config (not served): the cache setters this app calls, which change nothing here. */
package com.tencent.rtmp;

public class TXLivePlayConfig {
    public void setAutoAdjustCacheTime(boolean on) {
    }

    public void setCacheTime(float seconds) {
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
    }
}
