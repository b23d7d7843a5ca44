/** Stand-in for the Tencent IM SDK (not served for the JVM): a group message with one text element. */
package com.tencent.imsdk;

public class TIMMessage {
    private final TIMConversation conversation;
    private final TIMElem elem;

    TIMMessage(String group, String text) {
        conversation = new TIMConversation(group);
        elem = new TIMTextElem(text);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public long getElementCount() {
        return 1;
    }

    public TIMElem getElement(int i) {
        return elem;
    }
}
