/*
 * Stand-in for the Android APK-expansion downloader library's Helpers
 * (com.google.android.vending.expansion.downloader), which no Maven registry serves.
 * Only the members SdkLaunchActivity calls: the expansion (OBB) file name, and whether that
 * file exists with the given size in the app's OBB folder (Context.getObbDir()).
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public class Helpers {

    /**
     * "main.<version>.<package>.obb" for the main file, "patch.<version>.<package>.obb" otherwise.
     */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /**
     * True when the file is in the app's OBB folder with exactly fileSize bytes; a file of another
     * size is deleted when deleteFileOnMismatch is set.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(c.getObbDir(), fileName);
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }
}
