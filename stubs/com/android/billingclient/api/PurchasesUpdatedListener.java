// Stand-in for Google Play Billing 2.x (com.android.billingclient:billing), written from its callers in com.brirator.googlepay.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
