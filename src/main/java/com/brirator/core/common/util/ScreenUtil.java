/*
 * Converts sizes from a 1920x1080 design layout into pixels of the real screen, and handles full
 * screen mode and display cutouts. Sizes come from getRealMetrics on each call, so the long and
 * short sides are the same in either orientation. Cutout queries read the window of
 * ActivityHelper's current activity, not the context given to getInstance, and requestFullScreen
 * records in useCutout that it asked for short-edge cutout layout.
 */
package com.brirator.core.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 屏幕工具类。尺寸按 1920x1080 的设计稿换算：宽取屏幕长边，高取屏幕短边
 */
public class ScreenUtil {
    private static final float DESIGN_WIDTH = 1920f;
    private static final float DESIGN_HEIGHT = 1080f;

    private static ScreenUtil instance;

    private final Context context;
    //requestFullScreen 是否让窗口延伸到刘海区域
    private boolean useCutout;

    private ScreenUtil(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ScreenUtil getInstance(Context context) {
        // Only the first call's context is used; later contexts are ignored.
        if (instance == null) {
            instance = new ScreenUtil(context);
        }
        return instance;
    }

    private DisplayMetrics getMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics counts the whole display, including areas under system bars.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * 屏幕长边(像素)
     */
    public int getScreenWidth() {
        DisplayMetrics metrics = getMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 屏幕短边(像素)
     */
    public int getScreenHeight() {
        DisplayMetrics metrics = getMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 设计稿上的横向尺寸换算成像素
     */
    public int getHorizontalPX(double designPx) {
        // On a 2400x1080 screen, 100 design pixels become round(100 × 2400 / 1920) = 125.
        return (int) Math.round(designPx * getScreenWidth() / DESIGN_WIDTH);
    }

    /**
     * 设计稿上的纵向尺寸换算成像素
     */
    public int getVerticalPX(double designPx) {
        // Scales by the short side, so on a 720-pixel-high screen 100 design pixels give 66.67,
        // rounded to 67.
        return (int) Math.round(designPx * getScreenHeight() / DESIGN_HEIGHT);
    }

    /**
     * 设计稿上的字号换算成像素字号
     */
    public static float countTextSize(Context context, float designSize) {
        // Not rounded, so design size 24 on a 720-pixel-high screen gives 16.0, and 25 gives about
        // 16.67.
        return designSize * getInstance(context).getScreenHeight() / DESIGN_HEIGHT;
    }

    public boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 按启动时的横竖屏给出 Activity 的屏幕方向
     */
    public int getLauncherOrientation(Context context) {
        // The sensor variants let the activity turn 180 degrees while staying in the same
        // landscape or portrait family.
        return isLandscape(context) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    /**
     * 全屏，隐藏导航栏；API 28+ 时内容延伸到刘海区域
     */
    public void requestFullScreen(Activity activity) {
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            // Set only on API 28 and up, and never set back to false.
            useCutout = true;
        }
        hideNavigationBar(window);
    }

    public void hideNavigationBar(Window window) {
        // IMMERSIVE_STICKY needs API 19, so older versions skip this; a null window does nothing.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public boolean isUseCutout() {
        return useCutout;
    }

    public boolean isHasCutout() {
        return getCutout() != null;
    }

    /**
     * 刘海高度：刘海一侧的安全边距，没有刘海时为 0
     */
    public int getNotchHeight() {
        DisplayCutout cutout = getCutout();
        if (cutout == null) {
            return 0;
        }
        // Takes the largest safe inset of the four sides, so an 80-pixel notch gives 80 whether it
        // sits on top in portrait or on the left in landscape.
        return Math.max(Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop()),
                Math.max(cutout.getSafeInsetRight(), cutout.getSafeInsetBottom()));
    }

    private DisplayCutout getCutout() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        Activity activity = ActivityHelper.getCurrentActivity();
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        // getRootWindowInsets is null until the decor view is attached, so early calls report no
        // cutout.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
