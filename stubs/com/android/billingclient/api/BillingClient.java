// Stand-in for Google Play Billing 2.x (com.android.billingclient:billing), written from its callers in com.brirator.googlepay.
// It answers unpaid: every billing flow ends in USER_CANCELED with no purchase, unless a test has called
// BillingClient.setPaidForTesting(true). Callbacks arrive on the main thread. A test may also call
// setStoreUnreachableForTesting(true): consumes and acknowledgements then fail and leave the purchase held.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_NOT_OWNED = 8;
    }

    /** The device's purchases by sku type, held until consumed or acknowledged; shared by every client. */
    private static final Map<String, List<Purchase>> HELD = new HashMap<>();

    private static boolean paid;
    private static boolean unreachable;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test hook, called only by tests: true makes each later billing flow pay; false (the default) cancels it. */
    public static void setPaidForTesting(boolean pay) {
        paid = pay;
    }

    /** Test hook, called only by tests: true makes each later consume or acknowledgement fail as with no connection to the store. */
    public static void setStoreUnreachableForTesting(boolean storeUnreachable) {
        unreachable = storeUnreachable;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public BillingResult isFeatureSupported(String feature) {
        return ok();
    }

    /** Every sku asked for is listed, with the type asked for. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skusList) {
            details.add(new SkuDetails(sku, params.skuType));
        }
        mainHandler.post(() -> detailsListener.onSkuDetailsResponse(ok(), details));
    }

    /** The flow's outcome reaches the PurchasesUpdatedListener; a paid one leaves the purchase held. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            mainHandler.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
            return ok();
        }
        final Purchase purchase = newPurchase(params.skuDetails.getSku());
        held(params.skuDetails.type).add(purchase);
        mainHandler.post(() -> listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase)));
        return ok();
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(held(skuType)));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        // Consumed purchases drop out of this history, whereas Play keeps the latest purchase of
        // each sku.
        for (Purchase purchase : held(skuType)) {
            records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
        }
        mainHandler.post(() -> historyListener.onPurchaseHistoryResponse(ok(), records));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final BillingResult result = release(params.purchaseToken);
        mainHandler.post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        // Acknowledging drops the purchase as consuming does; in Play Billing an acknowledged
        // purchase stays owned and listed by queryPurchases.
        final BillingResult result = release(params.purchaseToken);
        mainHandler.post(() -> ackListener.onAcknowledgePurchaseResponse(result));
    }

    /** Drops the held purchase with this token; a token not held is ITEM_NOT_OWNED. */
    private static BillingResult release(String purchaseToken) {
        if (unreachable) {
            return new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "Service unavailable");
        }
        for (List<Purchase> purchases : HELD.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    purchases.remove(purchase);
                    return ok();
                }
            }
        }
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
    }

    private static List<Purchase> held(String skuType) {
        return HELD.computeIfAbsent(skuType, type -> new ArrayList<>());
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** A new purchase of this sku; its signature is a SHA-256 digest of its JSON (this stand-in holds no Play key). */
    private Purchase newPurchase(String sku) {
        try {
            String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName()).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("developerPayload", "").put("acknowledged", false).toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            return new Purchase(json, Base64.getEncoder().encodeToString(digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** This stand-in makes no pending purchases, so there is nothing to enable. */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without a listener or enablePendingPurchases, unlike Play Billing 2.x, whose
         * build() then throws.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
