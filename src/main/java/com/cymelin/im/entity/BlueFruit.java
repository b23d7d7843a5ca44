/*
 * Read-only exchange record: all five amounts are whole numbers held as long, and any field
 * missing from the data stays 0.
 */
package com.cymelin.im.entity;

/**
 * 蓝莓果/蓝莓叶兑换信息：currency 可得数量，myCurrency 已有数量，gold 所需水晶，top 上限
 */
public class BlueFruit {

    private long id;
    private long currency;
    private long myCurrency;
    private long gold;
    private long top;

    public long getId() {
        return id;
    }

    public long getCurrency() {
        return currency;
    }

    public long getMyCurrency() {
        return myCurrency;
    }

    public long getGold() {
        return gold;
    }

    public long getTop() {
        return top;
    }
}
