/** Stand-in for the Tencent IM SDK (not served for the JVM): a group system element (never delivered here). */
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    public String getOpReason() {
        return "";
    }
}
