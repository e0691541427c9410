// Stand-in for the Facebook SDK's FacebookSdk (Facebook is not served): only what FacebookManager
// calls, plus the device's stand-in Facebook user the other stand-ins sign in and share as: an id
// made on first use and kept in this device's preferences.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public final class FacebookSdk {
    private static final String PREFS = "com.facebook.standin";
    private static final String KEY_USER_ID = "user_id";

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        // Null before sdkInitialize here; the SDK throws when not initialized.
        return applicationContext;
    }

    /** Stand-in only: the id of the device's Facebook user (sdkInitialize must have run). */
    public static synchronized String getDeviceUserId() {
        SharedPreferences prefs = applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = prefs.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = String.valueOf(new Random().nextLong() & Long.MAX_VALUE);
            prefs.edit().putString(KEY_USER_ID, userId).apply();
        }
        return userId;
    }
}
