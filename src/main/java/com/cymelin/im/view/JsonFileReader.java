/*
 * Reads a whole asset into a String.
 */
package com.cymelin.im.view;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取 assets 下的文本文件（UTF-8），失败时返回 ""
 */
public class JsonFileReader {

    public static String getJson(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reading in 4 KB chunks handles files of any size without knowing the length
            // beforehand.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Decoding once at the end keeps multi-byte UTF-8 characters split across chunk
            // borders intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Callers cannot tell a failed read from an empty file, since both yield "".
            return "";
        }
    }
}
