// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig),
// which is not served by any registry. There is no Remote Config backend here: it serves the
// defaults the app sets, overlaid by the remote values it holds. It holds none unless a test gives
// it some (setRemoteValues).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> remoteValues = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (null == instance) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Kept but never read; no fetch happens.
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.clear();
        if (null != defaults) {
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                Object value = entry.getValue();
                this.defaults.put(entry.getKey(), value instanceof byte[]
                        ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value));
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * With no backend to fetch from, the remote values held are the active ones; the result tells
     * whether there are any.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        // True whenever values are held; the SDK answers false when nothing new was activated.
        return Tasks.forResult(!remoteValues.isEmpty());
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : defaults.entrySet()) {
            all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
        }
        for (Map.Entry<String, String> entry : remoteValues.entrySet()) {
            all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
        }
        return all;
    }

    /** Test hook: the remote values this config holds from now on (null or empty: none). */
    public synchronized void setRemoteValues(Map<String, String> values) {
        remoteValues.clear();
        if (null != values) {
            remoteValues.putAll(values);
        }
    }
}
