package com.brirator.core.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理：应用上下文、已打开的 Activity、当前 Activity 与游戏 Activity
 */
public class ActivityHelper {
    private static Context context;
    /**
     * Insertion order with no duplicates; the last entry is the fallback when no activity is
     * marked current.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private static Activity currentActivity;
    private static Activity gameActivity;

    /**
     * Runs in attachBaseContext, before the application context exists, so the given context is
     * kept and the application context is asked for on each read.
     */
    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getApplicationContext() {
        // Null until init has been called.
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /**
     * @param current true when the activity is the one in front (resumed)
     */
    public static void addActivity(Activity activity, boolean current) {
        if (activity == null) {
            return;
        }
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        if (current) {
            currentActivity = activity;
        }
    }

    public static void destroyActivity(Activity activity) {
        // Also drops the current and game references that point here, so neither outlives the
        // activity's destroy.
        activities.remove(activity);
        if (currentActivity == activity) {
            currentActivity = null;
        }
        if (gameActivity == activity) {
            gameActivity = null;
        }
    }

    /**
     * The resumed activity, else the last one tracked, else null.
     */
    public static Activity getCurrentActivity() {
        if (currentActivity != null) {
            return currentActivity;
        }
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    /**
     * Falls back to the current activity until the game activity is known.
     */
    public static Activity getGameActivity() {
        return gameActivity != null ? gameActivity : getCurrentActivity();
    }

    /**
     * 退出游戏：关闭所有 Activity 并结束进程
     */
    public static void exitGame() {
        // Iterates over a copy so the list may change while activities finish.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        currentActivity = null;
        gameActivity = null;
        // Nothing after this runs; the process ends here.
        Process.killProcess(Process.myPid());
    }
}
