// Stand-in for the SensorsData analytics SDK (com.sensorsdata.analytics.android.sdk.SensorsDataAPI),
// which is not served by any registry. It sends nothing: it keeps the server url it was started
// with and every event it is given, so a test can read them.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class SensorsDataAPI {

    private static SensorsDataAPI instance;

    private final String serverUrl;
    private final List<TrackedEvent> trackedEvents = new ArrayList<>();
    private boolean logEnabled;

    private SensorsDataAPI(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /** Starts the SDK on its first call; later calls return the instance already started. */
    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl) {
        if (null == instance) {
            instance = new SensorsDataAPI(serverUrl);
        }
        return instance;
    }

    /** The started instance, or null before sharedInstance(Context, String). */
    public static synchronized SensorsDataAPI sharedInstance() {
        return instance;
    }

    public synchronized void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public synchronized void track(String eventName, JSONObject properties, String basicInfo, long time) {
        trackedEvents.add(new TrackedEvent(eventName, properties, basicInfo, time));
        if (logEnabled) {
            Log.d("SA.SensorsDataAPI", "track " + eventName + " " + properties + " at " + time);
        }
    }

    /** Test hook: the server url the SDK was started with. */
    public String getServerUrl() {
        return serverUrl;
    }

    /** Test hook: the events tracked so far, in order. */
    public synchronized List<TrackedEvent> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    /** One tracked event as given. */
    public static final class TrackedEvent {
        public final String eventName;
        public final JSONObject properties;
        public final String basicInfo;
        public final long time;

        TrackedEvent(String eventName, JSONObject properties, String basicInfo, long time) {
            this.eventName = eventName;
            this.properties = properties;
            this.basicInfo = basicInfo;
            this.time = time;
        }
    }
}
