package com.cymelin.im.activity;

import java.util.Map;

/**
 * 支付宝支付结果：从 PayTask.payV2 返回的 Map 中取出 resultStatus 和 result。
 * resultStatus 为 "9000" 表示支付成功，其余为失败、处理中或取消。
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
