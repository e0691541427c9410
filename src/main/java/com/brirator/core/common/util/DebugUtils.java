/*
 * Holds the process-wide log switch in an eagerly created singleton, off until enableLog(true) is
 * called, and reads the app's debuggable flag on request.
 */
package com.brirator.core.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 调试开关：日志开关，以及应用是否为可调试(debuggable)包
 */
public class DebugUtils {
    private static final DebugUtils instance = new DebugUtils();

    private boolean enableLog;

    private DebugUtils() {
    }

    public static DebugUtils getInstance() {
        return instance;
    }

    public void enableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isDebugMode() {
        // False, not an error, while ActivityHelper has no context yet; the flag is read anew on
        // each call.
        Context context = ActivityHelper.getApplicationContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
