/**
 * Stand-in for the Alipay SDK's PayTask (billing, not served): ALWAYS answers unpaid, as if the
 * user closed the pay sheet (resultStatus 6001). It never answers paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> m = new HashMap<>();
        m.put("resultStatus", "6001");
        m.put("result", "");
        m.put("memo", "用户取消");
        return m;
    }
}
