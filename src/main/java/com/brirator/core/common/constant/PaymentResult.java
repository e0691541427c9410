/*
 * Payment outcomes with numeric codes and descriptions; FINISH marks the end of the client flow,
 * while its description defers the real result to the server notification.
 */
package com.brirator.core.common.constant;

/**
 * 支付结果定义
 *
 * @ClassName PaymentResult
 */
public enum PaymentResult {
    FINISH(10100, "Payment process has been completed, but payment results should be based on server notification."),
    /**
     * The NOPRODUCT description contains a %s placeholder, so it needs String.format with the
     * product name before it is shown.
     */
    SUCCESS(200, "Payment successful!"), FAIL(10400, "Payment failed!"), UNSUPPORT(10404,
            "Client does not support store payment!"), NOPRODUCT(10405, "%s product does not exist!"), NOTIFYSTOREFAIL(
                    10406, "Failed to notify store!"), NOTCONNECT(10500, "Not connected to Google Payments yet!"),
    CANCEL(10700, "Payment was cancelled by the user!"),

    NULL(-1, "Initialization state");

    private int code;
    private String des;

    PaymentResult(int code, String des) {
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
