// Stand-in for the ironSource mediation SDK (ironSource is not served): only the calls
// IronSourceManager makes. Plain behaviour: after init every ad kind is available; a show answers
// opened ... closed (a rewarded video also rewards), a banner load answers loaded; every callback is
// posted in order on the main thread. Before init, shows and loads answer failed.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Imitates ironSource ad delivery without contacting any ad network. Rewarded video, offerwall and
 * banner availability follows from init alone, whereas the real SDK reports availability only as
 * ads actually load. Only the interstitial flag is set by a load and cleared by a show. Consent,
 * user ids, segment, network tracking and adapter debug are only stored and change nothing here,
 * and onResume and onPause only flip a flag that nothing reads. Rewarded video, interstitial and
 * offerwall listeners are captured when a call is made, so replacing one later does not stop the
 * callbacks already posted.
 */
public class IronSource {
    private static final String DEFAULT_PLACEMENT = "DefaultPlacement";

    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static OfferwallListener offerwallListener;

    private static boolean initialized;
    private static boolean interstitialReady;
    private static boolean resumed;
    private static String appKey;
    private static String userId;
    private static String dynamicUserId;
    private static boolean consent;
    private static boolean trackNetworkState;
    private static boolean adaptersDebug;
    private static IronSourceSegment segment;
    private static String lastPlacement;

    private IronSource() {}

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Answered when something is shown or loaded before init, or no interstitial is loaded. */
    private static IronSourceError noAds(String what) {
        return new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, what + ": no ads to show");
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    public static void init(Activity activity, String appKey) {
        IronSource.appKey = appKey;
        initialized = true;
        post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            }
            if (offerwallListener != null) {
                offerwallListener.onOfferwallAvailable(true);
            }
        });
    }

    public static void setUserId(String userId) {
        IronSource.userId = userId;
    }

    public static void setDynamicUserId(String dynamicUserId) {
        IronSource.dynamicUserId = dynamicUserId;
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        trackNetworkState = track;
    }

    public static void setAdaptersDebug(boolean debug) {
        adaptersDebug = debug;
    }

    public static void setSegment(IronSourceSegment segment) {
        IronSource.segment = segment;
    }

    /** Stand-in only: the segment last set. */
    public static IronSourceSegment getSegment() {
        return segment;
    }

    /** Stand-in only: the placement the last show or banner load used. */
    public static String getLastPlacement() {
        return lastPlacement;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    // Rewarded video

    public static boolean isRewardedVideoAvailable() {
        return initialized;
    }

    public static void showRewardedVideo() {
        showRewardedVideo(DEFAULT_PLACEMENT);
    }

    public static void showRewardedVideo(String placementName) {
        lastPlacement = placementName;
        final RewardedVideoListener l = rewardedVideoListener;
        if (l == null) {
            return;
        }
        if (!initialized) {
            post(() -> l.onRewardedVideoAdShowFailed(noAds("rewarded video")));
            return;
        }
        final Placement placement = new Placement(placementName);
        post(l::onRewardedVideoAdOpened);
        post(l::onRewardedVideoAdStarted);
        post(l::onRewardedVideoAdEnded);
        post(() -> l.onRewardedVideoAdRewarded(placement));
        post(l::onRewardedVideoAdClosed);
    }

    // Interstitial

    public static void loadInterstitial() {
        final InterstitialListener l = interstitialListener;
        if (!initialized) {
            if (l != null) {
                post(() -> l.onInterstitialAdLoadFailed(noAds("interstitial")));
            }
            return;
        }
        interstitialReady = true;
        if (l != null) {
            post(l::onInterstitialAdReady);
        }
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        showInterstitial(DEFAULT_PLACEMENT);
    }

    public static void showInterstitial(String placementName) {
        lastPlacement = placementName;
        final InterstitialListener l = interstitialListener;
        if (!interstitialReady) {
            if (l != null) {
                post(() -> l.onInterstitialAdShowFailed(noAds("interstitial")));
            }
            return;
        }
        // A loaded interstitial is used up by showing it; the next one needs a new load.
        interstitialReady = false;
        if (l != null) {
            post(l::onInterstitialAdOpened);
            post(l::onInterstitialAdShowSucceeded);
            post(l::onInterstitialAdClosed);
        }
    }

    // Offerwall

    public static void showOfferwall() {
        showOfferwall(DEFAULT_PLACEMENT);
    }

    public static void showOfferwall(String placementName) {
        lastPlacement = placementName;
        final OfferwallListener l = offerwallListener;
        if (l == null) {
            return;
        }
        if (!initialized) {
            post(() -> l.onOfferwallShowFailed(noAds("offerwall")));
            return;
        }
        post(l::onOfferwallOpened);
        post(l::onOfferwallClosed);
    }

    /**
     * Credits are only earned inside a real offerwall; none are earned here, so after init there is
     * never a new credit to report.
     */
    public static void getOfferwallCredits() {
        final OfferwallListener l = offerwallListener;
        if (l != null && !initialized) {
            post(() -> l.onGetOfferwallCreditsFailed(noAds("offerwall credits")));
        }
    }

    // Banner

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        loadBanner(banner, DEFAULT_PLACEMENT);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, String placementName) {
        lastPlacement = placementName;
        final boolean loaded = initialized;
        post(() -> {
            BannerListener l = banner.getBannerListener();
            if (banner.isDestroyed()) {
                return;
            }
            if (loaded) {
                banner.showAd();
                if (l != null) {
                    l.onBannerAdLoaded();
                }
            } else if (l != null) {
                l.onBannerAdLoadFailed(noAds("banner"));
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroy();
    }
}
