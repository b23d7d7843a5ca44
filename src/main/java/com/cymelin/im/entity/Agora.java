/*
 * Read-only holder for one video channel's uid, channel name, account and key; with no setters or
 * constructor, its fields change only through reflection.
 */
package com.cymelin.im.entity;

/**
 * 开始游戏时返回的声网视频频道信息
 */
public class Agora {

    private int uid;
    private String channel;
    private String devAccount;
    private String dynamicKey;

    public int getUid() {
        return uid;
    }

    public String getChannel() {
        return channel;
    }

    public String getDevAccount() {
        return devAccount;
    }

    public String getDynamicKey() {
        return dynamicKey;
    }
}
