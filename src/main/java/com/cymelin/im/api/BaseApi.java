package com.cymelin.im.api;

import android.content.Context;

/**
 * @Description 接口基类
 */
public abstract class BaseApi {

    /**
     * 上下文
     */
    protected Context context;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public BaseApi(Context context) {
        // Subclasses use this context to open their private files and preferences.
        this.context = context;
    }
}
