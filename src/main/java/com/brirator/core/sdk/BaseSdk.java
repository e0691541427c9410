/*
 * Defines the contract a platform SDK implementation must fulfil for a game. Login, payment, ads,
 * sharing, tracking, config and activity lifecycle hooks are abstract, while a few concrete
 * helpers forward to shared utilities for screen, splash, exit, mail and web dialogs. init
 * receives the SdkCallback and AdListener2 listeners, whose methods report init, login, pay,
 * share, exit, order and ad outcomes. The game activity class is kept in one static field shared
 * by every instance.
 */
package com.brirator.core.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.brirator.core.common.constant.Platform;
import com.brirator.core.common.share.ShareInfo;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.OrderInfo;
import com.brirator.core.common.entity.PurchaseInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.ActivityHelper;
import com.brirator.core.common.util.AppUtils;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.sdk.callback.AdListener2;
import com.brirator.core.sdk.callback.SdkCallback;
import com.brirator.core.widget.SplashView;
import com.brirator.core.widget.webview.JavascriptBridge;
import com.brirator.core.widget.webview.PageEvents;

import java.util.List;
import java.util.Map;

public abstract class BaseSdk {

    /**
     * Raw static Class set by setGameActivityClazz; because it is static, the last call from any
     * instance wins.
     */
    public static Class GAMEACTIVITYCLAZZ;

    public BaseSdk() {
    }

    public void setGameActivityClazz(Class<? extends Activity> gameActivityClazz) {
        GAMEACTIVITYCLAZZ = gameActivityClazz;
    }

    /**
     * Returns a Context, which lets an implementation wrap the base context it is given.
     */
    public abstract Context attachBaseContext(Context basecontext);

    /**
     * 用于SDK init
     */
    public abstract void init(Activity activity, SdkCallback sdkCallback, AdListener2 adListener2);

    public abstract void login(Activity activity, Platform platform);

    public abstract void logout();

    public abstract void updateRoleInfo(RoleInfo roleInfo);

    public abstract void onLoginServerSuc(RoleInfo roleInfo);

    public abstract void onLoginServerFail(String code, String msg);

    public abstract void showOfferwall(String placementId);

    public abstract void pay(Activity activity, OrderInfo orderInfo, String extra);



    public abstract void showRewardedVideo(String placementId);

    public abstract void showInterstitial(String placementId);

    public abstract void createBanner(Activity activity, int maxWidth, String placementId, int gravity);

    public abstract void destroyBanner();

    public abstract void share(Activity activity, ShareInfo shareInfo);

    public abstract void onCreateRoleSuc(RoleInfo roleInfo);

    public abstract void onCreateRoleFail(String code, String msg);

    public abstract void setAdUserProperty(ArrayMap<String, String> properties);

    public abstract void trackEvent(String eventName, String eventToken, Map<String, String> params);

    public abstract void sensorsTrack(String eventName, Map<String, String> properties);

    public abstract void setVerifiedSubsOrderUpdateListener(UpdateListener listener);

    public abstract List<PurchaseInfo> getVerifiedSubsOrders();

    public abstract void queryHistoryOrder(Activity activity);

    public abstract Object getConfig(String section, String key, Object defaultValue);

    public abstract void userCenter();

    public abstract void rateUs(Activity activity);

    public abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * The resume and pause hooks are protected, so only subclasses and classes in this package can
     * call them, unlike the public lifecycle hooks.
     */
    protected abstract void onActivityResume(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    protected abstract void onActivityPause(Activity activity);

    public abstract void showExitDialog(Activity activity);

    public abstract void onBackPressed(Activity activity);

    public abstract void showPrivacyPolicy(Activity activity);

    public abstract void showTermsOfService(Activity activity);

    public abstract void openMarketDetailPage(Activity activity);

    public abstract void showSplashView(Activity activity, SplashView.FinishListener finishListener);

    public void requestFullScreen(Activity activity) {
        ScreenUtil.getInstance(activity).requestFullScreen(activity);
    }

    public void onGameReady() {
        SplashView.onGameReady();
    }

    public BasicInfo getBasicInfo() {
        return BasicInfo.getInstance();
    }

    public void exitGame() {
        ActivityHelper.exitGame();
    }

    public void mailto(Activity activity, String address, String subject, String content) {
        AppUtils.mailto(activity, address, subject, content);
    }

    /**
     * 创建网页对话框
     */
    public PageEvents createWebDialog(Activity activity, String url, String title, DialogInterface.OnDismissListener onDismissListener) {
        // The JavaScript bridge is bound to both the dialog's web view and the dialog itself, and
        // it is added before the dialog is returned to the caller.
        PageEvents webDialog = new PageEvents(activity, url, title);
        webDialog.addJavascriptInterface(new JavascriptBridge(activity, webDialog.getWebView(), webDialog));
        webDialog.setOnDismissListener(onDismissListener);
        return webDialog;
    }

    public int getNotchHeight(Activity activity) {
        return ScreenUtil.getInstance(activity).getNotchHeight();
    }

    public void setOnCutoutChangeListener(Activity activity, final CutoutListener cutoutListener) {
        // Before API 26 no cutout query is attempted, and the listener is told once,
        // synchronously, that all four safe insets are zero.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            cutoutListener.onCutoutChange(new int[]{0, 0, 0, 0});
        } else {
            // This listener replaces any listener already set on the decor view and fires each
            // time insets are dispatched, so the callback can run many times, for example on
            // rotation.
            ViewCompat.setOnApplyWindowInsetsListener(activity.getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                    if (insets != null) {
                        DisplayCutoutCompat cutout = insets.getDisplayCutout();
                        if (cutout != null) {
                            // The array order is left, top, right, bottom, the same order as the
                            // zeros sent on older versions.
                            cutoutListener.onCutoutChange(new int[]{cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom()});
                        }
                    }

                    // Insets are returned unchanged rather than consumed, so dispatch to child
                    // views continues.
                    return insets;
                }
            });
        }

    }

    /**
     * Callback for setOnCutoutChangeListener; both paths that call it pass an array of exactly
     * four elements.
     */
    public interface CutoutListener {
        void onCutoutChange(int[] safeInsets);
    }

    /**
     * Listener stored through setVerifiedSubsOrderUpdateListener; onUpdate carries no data, so a
     * receiver can call getVerifiedSubsOrders to read the current list.
     */
    public interface UpdateListener {
        void onUpdate();
    }
}
