/*
 * Prize choice whose selected flag is the only mutable field, so a list of choices can be
 * re-marked in place while id, name and url stay as received.
 */
package com.cymelin.im.entity;

/**
 * 奖品可换选的娃娃，selected 为 1 表示选中
 */
public class Doll {

    private long doll_id;
    private String name;
    private String url;
    private int selected;

    public long getDoll_id() {
        return doll_id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
