/** Stand-in for the Tencent IM SDK (not served for the JVM): a text element. */
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private final String text;

    TIMTextElem(String text) {
        type = TIMElemType.Text;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
