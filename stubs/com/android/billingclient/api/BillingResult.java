// Stand-in for Google Play Billing 2.x (com.android.billingclient:billing), written from its callers in com.brirator.googlepay.
package com.android.billingclient.api;

/** The response code and debug message of one billing call. */
public class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
