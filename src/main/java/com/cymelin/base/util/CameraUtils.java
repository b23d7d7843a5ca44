/*
 * Saves a bitmap as a JPEG in the temporary image directory, naming the file by the current time
 * in milliseconds.
 */
package com.cymelin.base.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.cymelin.base.config.CacheConfig;
import com.cymelin.base.util.log.LogUtil;

import java.io.File;

/**
 * 拍照/选图工具类
 */
public class CameraUtils {

    /**
     * 把选中的图片存为临时 JPEG 文件，失败时返回 null
     */
    public static File save(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Two saves in the same millisecond get the same name, so the second overwrites the first.
        File file = new File(CacheConfig.getTempImgDir() + System.currentTimeMillis() + ".jpg");
        try {
            BitmapUtils.bitmapToFile(bitmap, file);
            return file;
        } catch (Exception e) {
            LogUtil.e("CameraUtils", e.getMessage());
            return null;
        }
    }
}
