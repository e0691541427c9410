// Stand-in for the SDK's Adjust module (com.brirator.adjust.AdjustManager, a wrapper around the
// Adjust attribution SDK), which is absent and whose SDK is not served by any registry. There is no
// Adjust backend here: once started it gives the device a random ad id kept in the app's
// preferences (so it stays the same on later starts), and it keeps the events it is given.
package com.brirator.adjust;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AdjustManager {

    private static final String TAG = "Adjust";
    private static final String PREFS = "adjust_stand_in";
    private static final String KEY_AD_ID = "adid";

    private static AdjustManager instance;

    private final List<TrackedEvent> trackedEvents = new ArrayList<>();
    private String adjustAdId;
    private String appToken;
    private boolean sandbox;
    private String defaultTracker;
    private long[] signatureInfos;
    private boolean resumed;

    private AdjustManager() {
    }

    public static synchronized AdjustManager getInstance() {
        if (null == instance) {
            instance = new AdjustManager();
        }
        return instance;
    }

    /** Logs the device's Google advertising id; no Google Play services here, so there is none. */
    public static void LogGoogleAdId(Context context) {
        Log.d("LyLog", "googleAdId: none (no Google Play services)");
    }

    /** The ad id of this device, or null until onApplicationCreate has started Adjust. */
    public synchronized String getAdjustAdId() {
        return adjustAdId;
    }

    public synchronized void setDefaultTracker(String defaultTracker) {
        this.defaultTracker = defaultTracker;
    }

    public synchronized void setSignatureInfos(long secretId, long info1, long info2, long info3, long info4) {
        signatureInfos = new long[]{secretId, info1, info2, info3, info4};
    }

    public synchronized void onApplicationCreate(Context context, String appToken, boolean sandbox) {
        this.appToken = appToken;
        this.sandbox = sandbox;
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        adjustAdId = sp.getString(KEY_AD_ID, null);
        if (null == adjustAdId) {
            adjustAdId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_AD_ID, adjustAdId).apply();
        }
        Log.d(TAG, "started, appToken=" + appToken + ", sandbox=" + sandbox
                + ", defaultTracker=" + defaultTracker + ", adid=" + adjustAdId);
    }

    public synchronized void onResume() {
        resumed = true;
    }

    public synchronized void onPause() {
        resumed = false;
    }

    public void onEventAction(String eventToken) {
        onEventAction(eventToken, null);
    }

    public synchronized void onEventAction(String eventToken, Map<String, String> params) {
        record(new TrackedEvent(eventToken, params, null, 0, null));
    }

    public synchronized void onKryptonGold(String eventToken, String orderId, float amount, String currency) {
        record(new TrackedEvent(eventToken, null, orderId, amount, currency));
    }

    private void record(TrackedEvent event) {
        trackedEvents.add(event);
        Log.d(TAG, "event " + event);
    }

    /** Test hook: the events given so far, in order. */
    public synchronized List<TrackedEvent> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(trackedEvents));
    }

    /** One event as given: a token with its parameters, or a revenue event with its order. */
    public static final class TrackedEvent {
        public final String eventToken;
        public final Map<String, String> params;
        public final String orderId;
        public final float revenue;
        public final String currency;

        TrackedEvent(String eventToken, Map<String, String> params, String orderId, float revenue, String currency) {
            this.eventToken = eventToken;
            this.params = null == params ? Collections.<String, String>emptyMap() : new HashMap<>(params);
            this.orderId = orderId;
            this.revenue = revenue;
            this.currency = currency;
        }

        @Override
        public String toString() {
            return eventToken + (null == orderId ? " " + params : " order=" + orderId + " " + revenue + " " + currency);
        }
    }
}
