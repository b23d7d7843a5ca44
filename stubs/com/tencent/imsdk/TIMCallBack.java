/** Stand-in for the Tencent IM SDK (not served for the JVM): result callback, called on the main thread. */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
