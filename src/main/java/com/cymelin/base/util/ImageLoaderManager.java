/*
 * Holds no state. Its only member is a constructor that takes a context, a handler and a list
 * adapter and runs no code.
 */
package com.cymelin.base.util;

import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;

/**
 * 图片加载管理（列表只创建它，图片由 Picasso 加载）
 */
public class ImageLoaderManager {

    public ImageLoaderManager(Context context, Handler handler, BaseAdapter adapter) {
    }
}
