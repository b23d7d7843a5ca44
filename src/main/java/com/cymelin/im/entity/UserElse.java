/*
 * Mutable per-user flags for local storage, keyed by id, holding the ad display count and the time
 * the update prompt was dismissed.
 */
package com.cymelin.im.entity;

/**
 * 本地缓存的每个用户的标记：活动广告是否已展示（times）、更新提示的取消时间（ms）
 */
public class UserElse {

    private long id;
    private int times;
    private String nickname;
    /**
     * Milliseconds, and 0 until a time is set.
     */
    private long updatetx_date;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getUpdatetx_date() {
        return updatetx_date;
    }

    public void setUpdatetx_date(long updatetx_date) {
        this.updatetx_date = updatetx_date;
    }
}
