/** Stand-in for the Tencent IM SDK (not served for the JVM): the config's chained setters, which change nothing here. */
package com.tencent.imsdk;

public class TIMSdkConfig {
    public TIMSdkConfig(int sdkAppId) {
    }

    public TIMSdkConfig enableCrashReport(boolean on) {
        return this;
    }

    public TIMSdkConfig enableLogPrint(boolean on) {
        return this;
    }

    public TIMSdkConfig setLogLevel(TIMLogLevel level) {
        return this;
    }

    public TIMSdkConfig setLogPath(String path) {
        return this;
    }
}
