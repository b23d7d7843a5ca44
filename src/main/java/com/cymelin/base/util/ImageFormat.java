/*
 * Image formats, with UNKNOWN for data matching none of them.
 */
package com.cymelin.base.util;

/**
 * 图片格式
 * 
 */
public enum ImageFormat{
    JPG,
    PNG,
    GIF,
    UNKNOWN
}
