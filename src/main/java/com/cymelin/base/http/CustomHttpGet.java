/*
 * GET request that carries its own retry budget. After a network error, callers ask isNeedResend,
 * which allows up to two resends unless resending was switched off.
 */
package com.cymelin.base.http;

import org.apache.http.client.methods.HttpGet;

/**
 * GET 请求，可在网络异常时重发（最多 RESEND_TIMES 次）
 */
public class CustomHttpGet extends HttpGet {

    private static final int RESEND_TIMES = 2;
    private int resendLeft = RESEND_TIMES;
    private boolean resendEnabled = true;

    public CustomHttpGet(String url) {
        super(url);
    }

    public void setResendEnabled(boolean resendEnabled) {
        this.resendEnabled = resendEnabled;
    }

    /**
     * 每次返回 true 用掉一次重发机会
     */
    public boolean isNeedResend() {
        // When resending is disabled, short-circuiting leaves the counter untouched. A fresh
        // request returns true, true, then false.
        return resendEnabled && resendLeft-- > 0;
    }
}
