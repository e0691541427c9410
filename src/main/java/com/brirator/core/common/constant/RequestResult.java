/*
 * Generic request outcomes with a numeric code and description, reusing 200 for success and
 * 10400/10401 for failure; NULL carries code -1 and an empty description.
 */
package com.brirator.core.common.constant;

/**
 * 统一 的 请求结果定义
 *
 * @ClassName RequestResult
 */
public enum RequestResult {
    SUCCESS(200, "Requst successful!"), FAIL(10400, "Requst failed!"), FAIL_SIGNATURE_ERROR(10401,
            "Signature error returned by creating order API!"), NULL(-1, "");
    private int code;
    private String des;

    RequestResult(int code, String des) {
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
