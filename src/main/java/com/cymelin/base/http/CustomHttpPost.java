/*
 * POST request with a per-request budget of two resends, spent through isNeedResend.
 */
package com.cymelin.base.http;

import org.apache.http.client.methods.HttpPost;

/**
 * POST 请求，可在网络异常时重发（最多 RESEND_TIMES 次）
 */
public class CustomHttpPost extends HttpPost {

    private static final int RESEND_TIMES = 2;
    private int resendLeft = RESEND_TIMES;

    public CustomHttpPost(String url) {
        super(url);
    }

    /**
     * 每次返回 true 用掉一次重发机会
     */
    public boolean isNeedResend() {
        // Post-decrement compares before subtracting: 2 and 1 give true, then 0 gives false, and
        // later calls stay false.
        return resendLeft-- > 0;
    }
}
