// Stand-in for Google Play Billing 2.x (com.android.billingclient:billing), written from its callers in com.brirator.googlepay.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    String purchaseToken;
    String developerPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        /**
         * Returns the same object each call; Play Billing's build makes a fresh one.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
