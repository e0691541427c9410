/*
 * Base application that initializes the SDK, tracks every activity's lifecycle and routes the app
 * through SdkLaunchActivity before any other screen. attachBaseContext runs first: it installs
 * MultiDex on old platforms, applies the locale, records the context in ActivityHelper and hands
 * the base context to the subclass. onCreate then initializes crash reporting, the activity
 * callbacks, the log switch and the event bus, posts an onApplicationCreate lifecycle event and
 * finally calls onSdkCreate. Through the activity callbacks, ActivityHelper's view of live and
 * resumed activities is kept current. Memory callbacks only log.
 */
package com.brirator.core.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.collection.ArrayMap;
import androidx.multidex.MultiDex;

import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.event2.LifecycleEvent;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.ActivityHelper;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

public abstract class BaseSdkApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Maps a ComponentCallbacks2 trim level to a readable description, used only by onTrimMemory's
     * log line.
     */
    static ArrayMap<Integer, String> trimMemoryDescriptions = new ArrayMap<>();
    /**
     * Set only when an SdkLaunchActivity instance is created. Until then, each other activity
     * created triggers another start of SdkLaunchActivity.
     */
    public boolean hasRunSdkLaunchActivity;

    static {
        trimMemoryDescriptions.put(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE,
                "TRIM_MEMORY_RUNNING_MODERATE: 内存不足(后台进程超过5个)，并且该进程优先级比较高，需要清理内存");
        trimMemoryDescriptions.put(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW, "TRIM_MEMORY_RUNNING_LOW: 内存不足(后台进程不足5个)，并且该进程优先级比较高，需要清理内存");
        trimMemoryDescriptions.put(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL,
                "TRIM_MEMORY_RUNNING_CRITICAL: 内存不足(后台进程不足3个)，并且该进程优先级比较高，需要清理内存");
        trimMemoryDescriptions.put(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN, "TRIM_MEMORY_UI_HIDDEN: 内存不足，并且该进程的UI已经不可见了");
        trimMemoryDescriptions.put(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND, "TRIM_MEMORY_BACKGROUND: 内存不足，并且该进程是后台进程");
        trimMemoryDescriptions.put(ComponentCallbacks2.TRIM_MEMORY_MODERATE, "TRIM_MEMORY_MODERATE: 内存不足，并且该进程在后台进程列表的中部");
        trimMemoryDescriptions.put(ComponentCallbacks2.TRIM_MEMORY_COMPLETE, "TRIM_MEMORY_COMPLETE: 内存不足，并且该进程在后台进程列表最后一个，马上就要被清理");
    }


    @Override
    public void onCreate() {
        super.onCreate();

        //初始化ActivityHelper
        if (ActivityHelper.getApplicationContext() == null) {
            ActivityHelper.init(this);
        }

        CrashReport.initCrashReport(getApplicationContext());//bugly

        // Registered before onSdkCreate, so activities a subclass starts from its hook are still
        // tracked and redirected.
        registerActivityLifecycleCallbacks(this);

        //日志开关
        DebugUtils.getInstance().enableLog(AppResourceUtil.findBoolByName("sdkLogConfig", false));

        // The event bus listener is set up before the first lifecycle event is posted on the next
        // statement.
        EventBusManager.initEventListener();

        EventBusManager.postEvent(new LifecycleEvent.LifecycleEventBuilder()
                .lifecycleEventType(LifecycleEventType.onApplicationCreate)
                .application(this)
                .build());

        // Subclass hook runs last, after crash reporting, logging, activity tracking and the event
        // bus are ready.
        onSdkCreate();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex support is built into the platform from Lollipop, so the extra dex files are
        // installed manually only below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MultiDex.install(BaseSdkApplication.this);
        }
        // changeLocale may return null; ActivityHelper then falls back to the unmodified base
        // context.
        Context context = AppResourceUtil.changeLocale(base, null);
        ActivityHelper.init(context == null ? base : context);

        // The subclass gets the original base context, not the locale-adjusted one.
        attachBaseSdkContext(base);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A non-null bundle means the activity is being rebuilt from saved state rather than
        // opened fresh, so the case is logged to both the crash reporter and the local log.
        if (savedInstanceState != null) {
            com.tencent.bugly.crashreport.BuglyLog.e("MEMORYRESTART", "activity:" + activity.getLocalClassName());
            LogUtils.logError("MEMORYRESTART->activity:" + activity.getLocalClassName());
        }
        // The second argument is false on create and start and true only on resume.
        ActivityHelper.addActivity(activity, false);

        if (activity instanceof SdkLaunchActivity) {
            hasRunSdkLaunchActivity = true;
        }

        //没执行过launch activity，则开启
        if (!hasRunSdkLaunchActivity) {
            Intent launchActivityIntent = new Intent(BaseSdkApplication.this, SdkLaunchActivity.class);
            launchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The triggering intent's extras are forwarded so they reach the main screen later;
            // isDelay false lets the launch screen open it without waiting unless in landscape.
            launchActivityIntent.putExtras(activity.getIntent());
            launchActivityIntent.putExtra("isDelay", false);
            activity.startActivity(launchActivityIntent);
            // Passing 0, 0 removes the transition animation so the redirect is not visible.
            activity.overridePendingTransition(0, 0);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The navigation bar is hidden again on the current activity's window, since a
        // configuration change can show it.
        if (ActivityHelper.getCurrentActivity() != null && ActivityHelper.getCurrentActivity().getWindow() != null) {
            ScreenUtil.getInstance(this).hideNavigationBar(ActivityHelper.getCurrentActivity().getWindow());//强制隐藏导航栏
        }
        // The locale is reapplied after each configuration change; the returned context is not
        // used here.
        AppResourceUtil.changeLocale(this, null);
    }


    @Override
    public void onActivityStarted(Activity activity) {
        ActivityHelper.addActivity(activity, false);
    }


    @Override
    public void onActivityResumed(Activity activity) {
        ActivityHelper.addActivity(activity, true);
    }


    @Override
    public void onActivityPaused(Activity activity) {
    }


    @Override
    public void onActivityStopped(Activity activity) {
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        // Pause and stop leave ActivityHelper unchanged; only destroy removes an activity.
        ActivityHelper.destroyActivity(activity);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        com.tencent.bugly.crashreport.BuglyLog.e("MEMORYSTATUS", "--------onLowMemory--------");
        LogUtils.logError("--------onLowMemory--------");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        StringBuilder desB = new StringBuilder();
        // The raw level and a timestamp go to the crash reporter's log, the description only to
        // the local log.
        com.tencent.bugly.crashreport.BuglyLog.e("MEMORYSTATUS", "time:" + System.currentTimeMillis() + " level:" + level + "--------");
        desB.append("onTrimMemory->");
        desB.append(level).append(" des->");
        // A level missing from the map appends the text "null", e.g. "onTrimMemory->42 des->null".
        desB.append(trimMemoryDescriptions.get(level));
        LogUtils.logError(desB.toString());
    }


    /**
     * Called from attachBaseContext with the base context, before onCreate.
     */
    public abstract void attachBaseSdkContext(Context context);

    /**
     * Called at the end of onCreate.
     */
    public abstract void onSdkCreate();
}
