/*
 * Wraps Firebase Remote Config in a single shared instance. init sets the fetch interval, then
 * fetches and activates values once, and on success saves every key starting with "abkey_" into
 * one preference string. Callers then read values with getConfig, choosing a type by one of the
 * five type-name constants, or supply defaults with setDefaults. Both need init to have run first;
 * otherwise they log an error and either do nothing or return the caller's fallback.
 */
package com.brirator.firebase;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.PreferenceUtil;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseRemoteConfigHelper {

    /**
     * Type names accepted by getConfig. Any other name, STRING included, yields a string.
     */
    public final static String STRING = "STRING";
    public final static String DOUBLE = "DOUBLE";
    public final static String LONG = "LONG";
    public final static String BYTEARRAY = "BYTEARRAY";
    public final static String BOOLEAN = "BOOLEAN";

    /**
     * Set before any remote work starts, so a second init returns at once even if the first fetch
     * failed, and nothing here retries.
     */
    private boolean initialized;
    private FirebaseRemoteConfig remoteConfig;

    private FirebaseRemoteConfigHelper() {
    }

    public static FirebaseRemoteConfigHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context ctx) {
        if (initialized) {
            return;
        }
        initialized = true;

        remoteConfig = FirebaseRemoteConfig.getInstance();
        long cacheExpiration;
        if (DebugUtils.getInstance().isDebugMode() || PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("CONFIG_STALE", false)) {
            // In debug mode or when the config is marked stale, cacheExpiration is set to 0, so each fetch will
            // retrieve values from the service.
            cacheExpiration = 0;
        } else {
            // This is 1800 seconds, so a fetchAndActivate within half an hour of the last fetch
            // uses cached values.
            cacheExpiration = 30 * 60;
        }
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(cacheExpiration).build();
        // The settings are applied asynchronously, and the fetch is started right after without
        // waiting for them.
        remoteConfig.setConfigSettingsAsync(settings);

        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                LogUtils.logDebug("fetch remote config:" + task.isSuccessful());
                // On failure the stored "abTestFlag" preference is left untouched. On success it
                // is rebuilt from scratch, for example abkey_b=2, abkey_a=1 and other=x give
                // "abkey_a=1&abkey_b=2".
                if (task.isSuccessful()) {
                    StringBuilder sb = new StringBuilder();
                    Set<String> keys = remoteConfig.getAll().keySet();
                    // Natural string ordering in a TreeSet makes the saved flag string list keys
                    // in a stable alphabetical order.
                    Comparator keyComparator = new Comparator<String>() {
                        @Override
                        public int compare(String key1, String key2) {
                            return key1.compareTo(key2);
                        }
                    };
                    Set<String> set = new TreeSet<String>(keyComparator);
                    set.addAll(keys);

                    for (String key : set) {
                        if (key.startsWith("abkey_")) {
                            sb.append(key).append("=")
                                    .append(remoteConfig.getAll().get(key).asString()).append("&");
                        }
                    }

                    // The check passes whenever at least one entry was appended, and the trailing
                    // "&" is then cut off. With no abkey_ keys the preference is removed instead.
                    if(sb.length() > 1) {
                        String abtestFlags = sb.subSequence(0, sb.length() - 1).toString();
                        sb.setLength(0);
                        PreferenceUtil.setString("abTestFlag", abtestFlags);
                    }else{
                        PreferenceUtil.remove("abTestFlag");
                    }
                }
            }
        });
    }

    /**
     * Defaults are applied asynchronously and are ignored before init.
     */
    public void setDefaults(Map<String, Object> defaults) {
        if (checkNotInitialized()) {
            return;
        }

        remoteConfig.setDefaultsAsync(defaults);
    }

    /**
     * Returns true and logs an error when init has not run, which tells callers to bail out.
     */
    private boolean checkNotInitialized() {
        if (initialized) {
            return false;
        }

        LogUtils.logError("请先调用 init 方法！");
        return true;
    }

    public Map<String, FirebaseRemoteConfigValue> getAllConfigs() {
        return remoteConfig.getAll();
    }

    /**
     * Returns the fallback only when init has not run or the key is absent. Otherwise the fallback
     * is ignored and the stored value is converted: getConfig("x", LONG, 5L) with a stored "12"
     * returns 12L, boxed as Long.
     */
    public Object getConfig(String key, String valueType, Object value) {
        if (checkNotInitialized()) {
            return value;
        }

        FirebaseRemoteConfigValue configValue = remoteConfig.getAll().get(key);
        if (null == configValue) {
            return value;
        }

        if (LONG.equals(valueType)) {
            return remoteConfig.getAll().get(key).asLong();
        }

        if (DOUBLE.equals(valueType)) {
            return remoteConfig.getAll().get(key).asDouble();
        }

        if (BYTEARRAY.equals(valueType)) {
            return remoteConfig.getAll().get(key).asByteArray();
        }

        if (BOOLEAN.equals(valueType)) {
            return remoteConfig.getAll().get(key).asBoolean();
        }

        return remoteConfig.getAll().get(key).asString();
    }


    /**
     * Holds the single instance, created when this class is first loaded by getInstance.
     */
    private static class InstanceHolder {
        private static final FirebaseRemoteConfigHelper INSTANCE = new FirebaseRemoteConfigHelper();
    }
}
