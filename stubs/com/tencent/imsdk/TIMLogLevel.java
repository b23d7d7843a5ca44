/** Stand-in for the Tencent IM SDK (not served for the JVM): the log level this app sets. */
package com.tencent.imsdk;

public enum TIMLogLevel {
    DEBUG
}
