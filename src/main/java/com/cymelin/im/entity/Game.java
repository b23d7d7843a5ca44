/*
 * Read-only prize record that also carries the dolls it may be swapped for and a list of activity
 * entries.
 */
package com.cymelin.im.entity;

import java.util.List;

/**
 * 待领取的奖品（winning/receive 的 gameList），create_time 为毫秒
 */
public class Game {

    private long id;
    private long doll_id;
    private String name;
    private String url;
    /**
     * Milliseconds, so divide by 1000 before using it as seconds.
     */
    private long create_time;
    private List<Doll> dollList;//可换选的娃娃
    private List<ActivityGame> activityList;

    public long getId() {
        return id;
    }

    public long getDoll_id() {
        return doll_id;
    }

    public String getName() {
        return name;
    }

    /**
     * Only name and url have setters, so callers can change what is shown while id, doll_id and
     * create_time stay as received.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreate_time() {
        return create_time;
    }

    public List<Doll> getDollList() {
        return dollList;
    }

    public List<ActivityGame> getActivityList() {
        return activityList;
    }
}
