/*
 * Read-only update info; white stays null if the data lacks it, so check it before reading its
 * last entry.
 */
package com.cymelin.im.entity;

import java.util.List;

/**
 * 版本更新信息（version/getVersion）。white 为可继续使用的版本号，最后一个为最新版
 */
public class Updata {

    private String url;
    private List<String> white;
    private String description;

    public String getUrl() {
        return url;
    }

    public List<String> getWhite() {
        return white;
    }

    public String getDescription() {
        return description;
    }
}
