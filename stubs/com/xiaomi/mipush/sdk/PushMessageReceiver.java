/**
 * Stand-in for the Xiaomi push SDK's receiver base class (not served): onReceive unpacks what
 * MiPushClient sends and calls the matching callback on the main thread.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Object m = intent.getSerializableExtra("message");
        if (m instanceof MiPushMessage) {
            onReceivePassThroughMessage(context, (MiPushMessage) m);
        } else if (m instanceof MiPushCommandMessage) {
            onReceiveRegisterResult(context, (MiPushCommandMessage) m);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
