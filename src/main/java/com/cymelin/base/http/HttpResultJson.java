/*
 * Mutable holder for the outcome of one HTTP call: the success-or-failure code, the failure
 * details and, on success, the parsed JSON body.
 */
package com.cymelin.base.http;

import org.json.JSONObject;

/**
 * 请求结果：resultCode 1 成功（json 有值），2 失败（failCode/failMessage）
 */
public class HttpResultJson {

    /**
     * Stays 0 until set, which is neither the success value nor the failure value.
     */
    private int resultCode;
    private int failCode;
    private String failMessage;
    private JSONObject json;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setFailCode(int failCode) {
        this.failCode = failCode;
    }

    public void setFailMessage(String failMessage) {
        this.failMessage = failMessage;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getFailCode() {
        return failCode;
    }

    public JSONObject getJson() {
        return json;
    }
}
