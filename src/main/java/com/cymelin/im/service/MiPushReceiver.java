package com.cymelin.im.service;

import android.content.Context;
import android.os.Message;

import com.cymelin.im.activity.MyApplication;
import com.cymelin.im.api.SettingApi;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米推送接收: keeps the registration id (sent to the server at login) and hands every pushed
 * message to MyApplication's handler, which tells the room list that a message is waiting.
 */
public class MiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> arguments = message.getCommandArguments();
        // Result code 0 is success; the first argument is the registration id.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand()) && message.getResultCode() == 0
                && arguments != null && arguments.size() > 0) {
            SettingApi.setMiid(context, arguments.get(0));
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Message msg = Message.obtain();
        msg.obj = message.getContent();
        MyApplication.getHandler().sendMessage(msg);
    }
}
