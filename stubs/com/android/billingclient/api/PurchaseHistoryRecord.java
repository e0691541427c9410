// Stand-in for Google Play Billing 2.x (com.android.billingclient:billing), written from its callers in com.brirator.googlepay.
package com.android.billingclient.api;

/** A purchase as the purchase history reports it: its JSON and signature. */
public class PurchaseHistoryRecord {

    private final String originalJson;
    private final String signature;

    /**
     * Unlike the library, parses no JSON.
     */
    PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
