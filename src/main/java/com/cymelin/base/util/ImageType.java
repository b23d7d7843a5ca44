package com.cymelin.base.util;

/**
 * 图片类型
 */

public enum ImageType {
    /**
     * 私聊气泡对方
     */
    CHAT_LEFT,
    /**
     * 私聊气泡自己
     */
    CHAT_RIGHT,
    /**
     * ListView 20dp
     */
    HEAD_PHOTO,
    /**
     * 50dp 圆形
     */
    HEAD_PHOTO_CIRCLE,
    /**
     * 原图
     */
    RAW,
    /**
     * 添加 圆角 5
     */
    CIRCLE_5,
    /**
     * 其他
     */
    ELSE,
    /**
     * board预览时图片显示 圆角 5
     */
    BOARD_5;
}
