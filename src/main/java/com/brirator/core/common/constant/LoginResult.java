/*
 * Login outcomes, each with a numeric code and description; fromStatusCode maps a status code back
 * to its constant.
 */
package com.brirator.core.common.constant;

/**
 * 登录结果的定义
 *
 * @ClassName LoginResult
 */
public enum LoginResult {
    SUCCESS(200, "Login successful!"), LOGOUT_SUCCESS(10201, "Logout successful!"), CANCEL(10700,
            "Login canceled by user!"), FAIL(
                    10400, "Login failed!"), FAIL_SIGNATURE_ERROR(10401, "Signature error returned by account API!"), FAIL_NORESPONE(
                            10402, "The server did not return data or could not connect to the server!"), AUTHORIZED(10100,
                                    "Authorized success!"), AUTHFAIL(10101, "Authorization failure!"), REAUTH(10102,
                                            "Need to reauthorize!"),

    NULL(-1, "Initialization state");

    private int code;
    private String des;

    LoginResult(int code, String des) {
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
     * Scans values() in declaration order and returns the constant whose code matches. Codes are
     * unique in this enum, so at most one matches. An unknown code such as 999 yields NULL (code
     * -1) rather than null, and so does -1 itself.
     */
    public static LoginResult fromStatusCode(int statusCode) {
        for (LoginResult result : LoginResult.values()) {
            if (result.getCode() == statusCode) {
                return result;
            }
        }
        return NULL;
    }
}
