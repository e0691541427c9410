// Stand-in for Bugly's crash reporting (com.tencent.bugly:crashreport), whose real init uploads to
// Bugly's servers, which this machine must not reach: it keeps the app id and user id it is given.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class CrashReport {

    private static String appId;
    private static String userId;

    public static void initCrashReport(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appId = info.metaData == null ? null : String.valueOf(info.metaData.get("BUGLY_APPID"));
        } catch (PackageManager.NameNotFoundException e) {
            appId = null;
        }
        Log.i("CrashReport", "crash reporting started for app " + appId);
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
