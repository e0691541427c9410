/*
 * Appends log lines to a single file chosen by initLogFile; until that call succeeds, write does
 * nothing. Both methods lock the class, so lines from different threads are written whole.
 */
package com.brirator.core.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件：initLogFile 之后，LogUtils 输出的日志同时追加到应用目录下的 LyLog/sdk_log.txt
 */
public class LogFileUtil {
    private static File logFile;

    /**
     * Repeated calls keep the file already chosen.
     */
    public static synchronized void initLogFile(Context context) {
        if (logFile != null || context == null) {
            return;
        }
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to internal storage.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir = new File(dir, "LyLog");
        if (!dir.exists() && !dir.mkdirs()) {
            // If the folder cannot be made, logFile stays null and a later call tries again.
            return;
        }
        logFile = new File(dir, "sdk_log.txt");
    }

    static synchronized void write(String level, String msg) {
        if (logFile == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + level + "/LyLog: " + msg + "\n");
        } catch (IOException e) {
            // A failed write turns file logging off until initLogFile runs again and picks the
            // file anew.
            logFile = null;
        }
    }
}
