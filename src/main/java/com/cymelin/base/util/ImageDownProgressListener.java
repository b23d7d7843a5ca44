/*
 * Callbacks for an image download: start, end, and progress in percent.
 */
package com.cymelin.base.util;

public interface ImageDownProgressListener {
    /**
     * 开始下载
     */
    void onStartDown();

    /**
     * 结束下载
     */
    void onEndDown();

    /**
     * 下载进度的改变
     *
     * @param progress [0-100]
     */
    void onProgressChange(int progress);
}
