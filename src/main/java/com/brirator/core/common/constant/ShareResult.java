/*
 * Share outcomes, each with a numeric code and description; fromStatusCode maps a code back to its
 * constant.
 */
package com.brirator.core.common.constant;

/**
 * 分享结果定义
 *
 * @ClassName ShareResult
 */
public enum ShareResult {
    SUCCESS(200, "Share successful!"), CANCEL(10700, "Share canceled by user!"), FAIL(10400, "Share failed!"),

    NULL(-1, "Initialization state");

    private int code;
    private String des;

    ShareResult(int code, String des) {
        this.code = code;
        this.des = des;
    }

    public int getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }

    /**
     * Returns the constant whose code equals statusCode, so 10700 gives CANCEL; any unmatched code
     * gives NULL instead of null.
     */
    public static ShareResult fromStatusCode(int statusCode) {
        for (ShareResult result : ShareResult.values()) {
            if (result.getCode() == statusCode) {
                return result;
            }
        }
        return NULL;
    }
}
