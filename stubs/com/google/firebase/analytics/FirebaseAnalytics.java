// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), which is not
// served by any registry. It keeps in memory what the SDK logs, so a test can read it back.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<Pair<String, Bundle>> loggedEvents = new ArrayList<>();
    private final Map<String, String> userProperties = new LinkedHashMap<>();
    private String userId;

    private FirebaseAnalytics() {
    }

    /**
     * One instance per process, created by the first call that has a context; until then
     * (context null) there is none and null is returned.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (null == instance && null != context) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        loggedEvents.add(new Pair<>(name, null == params ? null : new Bundle(params)));
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
    }

    public synchronized void setUserProperty(String name, String value) {
        if (null == value) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    /** Test hook: the events logged so far, in order, as (name, params). */
    public synchronized List<Pair<String, Bundle>> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }

    /** Test hook: the user properties currently set. */
    public synchronized Map<String, String> getUserProperties() {
        return new LinkedHashMap<>(userProperties);
    }

    /** Test hook: the user id last set. */
    public synchronized String getUserId() {
        return userId;
    }
}
