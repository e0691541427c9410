package com.brirator.core.common.util;

import android.util.Log;

/**
 * 日志工具类：调试日志只在日志开关打开时输出，错误日志总是输出
 */
public class LogUtils {
    private static final String TAG = "LyLog";

    public static void d(String msg) {
        logDebug(msg);
    }

    public static void e(String msg) {
        logError(msg);
    }

    public static void logDebug(String msg) {
        if (DebugUtils.getInstance().isEnableLog()) {
            // Log rejects a null message, so null is printed as the text "null".
            Log.d(TAG, String.valueOf(msg));
            // Reaches the file only after LogFileUtil.initLogFile.
            LogFileUtil.write("D", msg);
        }
    }

    public static void logError(String msg) {
        // Errors are printed whether or not logging is enabled.
        Log.e(TAG, String.valueOf(msg));
        LogFileUtil.write("E", msg);
    }
}
