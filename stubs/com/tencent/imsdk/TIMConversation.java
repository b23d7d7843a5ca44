/** Stand-in for the Tencent IM SDK (not served for the JVM): a message's conversation; the peer is the group id. */
package com.tencent.imsdk;

public class TIMConversation {
    private final String peer;

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }
}
