/** Stand-in for the Tencent IM SDK (not served for the JVM): a message element. */
package com.tencent.imsdk;

public class TIMElem {
    TIMElemType type;

    public TIMElemType getType() {
        return type;
    }
}
