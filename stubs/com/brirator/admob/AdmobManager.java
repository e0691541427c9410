// Stand-in for the AdMob mediation module com.brirator.admob (the module is missing and AdMob is not
// served): only the members LySDKManager calls. Plain behaviour, as the ironSource stand-in: after
// init ads are available; a show answers opened then closed (a rewarded video closes rewarded); a
// banner is put on the screen and answers opened, as IronSourceManager reports a loaded banner.
// Every answer is posted in order on the main thread.
package com.brirator.admob;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.brirator.core.common.constant.AdType;
import com.brirator.core.sdk.callback.AdListener2;

public class AdmobManager {
    private static final AdmobManager instance = new AdmobManager();

    private AdListener2 adListener;
    private String userId;
    private boolean resumed;
    private FrameLayout bannerLayout;

    private AdmobManager() {}

    public static AdmobManager getInstance() {
        return instance;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void init(Activity activity, String appSub, AdListener2 listener) {
        userId = appSub;
        adListener = listener;
    }

    public void onResume(Activity activity) {
        resumed = true;
    }

    public void onPause(Activity activity) {
        resumed = false;
    }

    public void showRewardedVideo(String placement) {
        show(AdType.REWARDEDVIDEO, placement, true);
    }

    public void showInterstitial(String placement) {
        show(AdType.INTERSTITIAL, placement, false);
    }

    public void showOfferwall(String placement) {
        show(AdType.OFFERWALL, placement, false);
    }

    /** Before init there is no listener, so nothing is shown and nothing answers. */
    private void show(final AdType adType, final String placement, final boolean rewarded) {
        final AdListener2 listener = adListener;
        if (listener == null) {
            return;
        }
        post(() -> listener.onAdOpened(adType, placement));
        post(() -> listener.onAdClosed(adType, placement, rewarded));
    }

    /**
     * maxWidth is in pixels (capped at the screen width, 0 or less takes the full width), the
     * banner is 50 dp high and sits in the window's decor view at the given gravity.
     */
    public void createBanner(Activity activity, int maxWidth, final String placement, int gravity) {
        destroyBanner();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = maxWidth > 0 ? Math.min(maxWidth, metrics.widthPixels) : ViewGroup.LayoutParams.MATCH_PARENT;
        bannerLayout = new FrameLayout(activity);
        View ad = new View(activity);
        ad.setBackgroundColor(Color.LTGRAY);
        bannerLayout.addView(ad, new FrameLayout.LayoutParams(width, (int) (50 * metrics.density)));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(bannerLayout, params);
        final AdListener2 listener = adListener;
        if (listener != null) {
            post(() -> listener.onAdOpened(AdType.BANNER, placement));
        }
    }

    public void destroyBanner() {
        if (bannerLayout != null) {
            ViewParent parent = bannerLayout.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(bannerLayout);
            }
            bannerLayout = null;
        }
    }
}
