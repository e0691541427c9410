/*
 * Outcomes of notifying the application backend about a payment, each with a numeric code and
 * description; NULL carries code -1 and an empty description.
 */
package com.brirator.core.common.constant;

/**
 * 应用后台通知的结果定义
 *
 * @ClassName NotifyServerResult
 */
public enum NotifyServerResult {
    SUCCESS(200, "Notify server successful!"), FAIL(10400, "Notify server failed!"), FAIL_SIGNATURE_ERROR(10401,
            "Signature error returned by pay notify API!"), NULL(-1, "");

    private int code;
    private String des;

    NotifyServerResult(int code, String des) {
        this.code = code;
        this.des = des;
    }

    public int getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }
}
