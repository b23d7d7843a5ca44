/*
 * Builds directory paths for cached images under the app's external files directory. It falls back
 * to internal cache storage when external storage is unavailable, and creates the directory on
 * first use.
 */
package com.cymelin.base.config;

import java.io.File;

import com.cymelin.im.activity.MyApplication;

/**
 * 缓存目录（路径以 "/" 结尾，不存在时创建）
 */
public class CacheConfig {

    public static String getImgDir() {
        return getDir("img");
    }

    public static String getTempImgDir() {
        return getDir("temp");
    }

    /**
     * MyApplication.appContext must be set before the first call. For example, name "img" gives
     * <root>/img/, and the trailing slash lets callers append a file name directly, as CameraUtils
     * does.
     */
    private static String getDir(String name) {
        File root = MyApplication.appContext.getExternalFilesDir(null);
        if (root == null) {
            root = MyApplication.appContext.getCacheDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }
}
