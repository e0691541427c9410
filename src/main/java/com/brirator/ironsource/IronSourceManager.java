/*
 * Wraps the IronSource mediation SDK behind one shared instance that shows rewarded videos,
 * interstitials, offerwalls and a banner, and reports what happens to them. init registers this
 * object for rewarded, interstitial and offerwall callbacks, and createBanner registers it on each
 * banner layout. Every callback goes into the adListener wrapper, which posts tracking events and
 * then forwards to the caller's listener. The placement fields are set by the show and create
 * calls and read back by the callbacks. init must run before any show call or callback, since
 * adListener is assigned only there.
 */
package com.brirator.ironsource;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.brirator.appevents.events.EventConfig;
import com.brirator.core.common.constant.AdType;
import com.brirator.core.common.constant.MessageType;
import com.brirator.core.common.event2.AppEventsEvent;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.event.EventMessage;
import com.brirator.core.common.util.ActivityHelper;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.AppUtils;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.core.common.util.RetryTask;
import com.brirator.core.sdk.callback.AdListener2;

import java.util.Locale;
import java.util.Map;

/**
 * One instance receives the callbacks of all four ad types, and the SDK callbacks carry no
 * placement name, so the placement fields are the only way a callback learns which placement it
 * belongs to.
 */
public class IronSourceManager implements BannerListener, InterstitialListener, OfferwallListener, RewardedVideoListener {

    /**
     * Wrapper built in init around the caller's listener; it stays null until init has run.
     */
    private AdListener2 adListener;

    /**
     * The banner view currently attached, or null when there is none; the delayed reload in
     * onBannerAdLoadFailed reads it at run time.
     */
    private IronSourceBannerLayout bannerLayout;
    /**
     * Set when a reward arrives while the video is still open; onRewardedVideoAdClosed reports it
     * and then clears it.
     */
    private boolean rewardGranted;
    /**
     * False from open to close and true after a close; onRewardedVideoAdRewarded uses it to choose
     * between holding the reward and reporting it at once. It starts as false.
     */
    private boolean rewardedVideoClosed;

    /**
     * Each field holds the value from the most recent show or create call of its type. A later
     * call overwrites it, so callbacks always report the latest placement even for an ad started
     * earlier.
     */
    private String bannerPlacement, offerwallPlacement, rewardedPlacement, interstitialPlacement;
    private String appKey;

    /**
     * Looks the key up lazily from the string resource named appkey_is and caches it. An empty
     * result is not cached in effect, because the next call looks it up again.
     */
    public String getAppKey() {
        if (TextUtils.isEmpty(appKey)) {
            appKey = AppResourceUtil.findStringByName("appkey_is");
        }
        return appKey;
    }

    /**
     * The constructor is private, so getInstance is the only way to obtain the manager.
     */
    private IronSourceManager() {}

    /**
     * The holder class is loaded on the first getInstance call, and Java's class initialization
     * creates the instance exactly once, even when threads race.
     */
    private static class InstanceHolder {
        private static final IronSourceManager instance = new IronSourceManager();
    }

    public static IronSourceManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The host activity forwards its lifecycle here so the SDK sees resume and pause.
     */
    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    // Interstitial Listener
    @Override
    public void onInterstitialAdReady() {
        LogUtils.logDebug("LyAD PlacementName:" + interstitialPlacement);
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        LogUtils.logDebug("LyAD eCode:" + ironSourceError.getErrorCode() + " errorMsg:" + ironSourceError.getErrorMessage());
    }

    @Override
    public void onInterstitialAdOpened() {
        LogUtils.logDebug("LyAD PlacementName:" + interstitialPlacement);
        adListener.onAdOpened(AdType.INTERSTITIAL, interstitialPlacement);
    }

    @Override
    public void onInterstitialAdClosed() {
        LogUtils.logDebug("LyAD PlacementName:" + interstitialPlacement);
        // Starts loading the next interstitial before reporting the close, so one is on its way
        // before the caller may ask for another.
        loadInterstitial();
        adListener.onAdClosed(AdType.INTERSTITIAL, interstitialPlacement, false);
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        LogUtils.logDebug("LyAD PlacementName:" + interstitialPlacement);
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        LogUtils.logDebug("LyAD PlacementName:" + interstitialPlacement + " eCode:" + ironSourceError.getErrorCode() + " errorMsg:" + ironSourceError.getErrorMessage());
        // Only the no-ads error starts a reload; other show errors are reported without loading
        // again.
        if (IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW == ironSourceError.getErrorCode()) {
            loadInterstitial();
        }
        adListener.onAdOpenFailed(AdType.INTERSTITIAL, interstitialPlacement, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
    }

    @Override
    public void onInterstitialAdClicked() {
        LogUtils.logDebug("LyAD PlacementName:" + interstitialPlacement);
        adListener.onAdClicked(AdType.INTERSTITIAL, interstitialPlacement);
    }

    // Offerwall Listener
    @Override
    public void onOfferwallAvailable(boolean available) {
        LogUtils.logDebug("LyAD :" + available);
    }

    @Override
    public void onOfferwallOpened() {
        LogUtils.logDebug("LyAD PlacementName:" + offerwallPlacement);
        adListener.onAdOpened(AdType.OFFERWALL, offerwallPlacement);
    }

    @Override
    public void onOfferwallShowFailed(IronSourceError ironSourceError) {
        LogUtils.logDebug("LyAD PlacementName:" + offerwallPlacement + " eCode:" + ironSourceError.getErrorCode() + " errorMsg:" + ironSourceError.getErrorMessage());
        adListener.onAdOpenFailed(AdType.OFFERWALL, offerwallPlacement, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
    }

    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        LogUtils.logDebug("LyAD PlacementName:" + offerwallPlacement + " credits:" + credits + " totalCredits:" + totalCredits + " totalCreditsFlag:" + totalCreditsFlag);
        adListener.onOfferwallAdCredited(credits, totalCredits, totalCreditsFlag, offerwallPlacement);
        // Always returns true to the SDK after passing the credits on.
        return true;
    }

    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {
        LogUtils.logDebug("LyAD PlacementName:" + offerwallPlacement + " eCode:" + ironSourceError.getErrorCode() + " errorMsg:" + ironSourceError.getErrorMessage());
    }

    @Override
    public void onOfferwallClosed() {
        LogUtils.logDebug("LyAD PlacementName:" + offerwallPlacement);
        adListener.onAdClosed(AdType.OFFERWALL, offerwallPlacement, false);
    }

    // RewardedVideo Listener
    @Override
    public void onRewardedVideoAdOpened() {
        LogUtils.logDebug("LyAD PlacementName:" + rewardedPlacement);
        // Cleared on open so that a reward arriving before the close is held rather than reported
        // as a separate close.
        rewardedVideoClosed = false;
        adListener.onAdOpened(AdType.REWARDEDVIDEO , rewardedPlacement);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        LogUtils.logDebug("LyAD PlacementName:" + rewardedPlacement);
        // Reports the close together with any held reward, then resets both flags. Example: open,
        // rewarded, closed gives one close with isRewarded true; open, closed, rewarded gives a
        // close with false followed by a second close with true.
        adListener.onAdClosed(AdType.REWARDEDVIDEO, rewardedPlacement, rewardGranted);
        rewardGranted = false;
        rewardedVideoClosed = true;
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        LogUtils.logDebug("LyAD :" + available);
    }

    @Override
    public void onRewardedVideoAdStarted() {
        LogUtils.logDebug("LyAD PlacementName:" + rewardedPlacement);
    }

    @Override
    public void onRewardedVideoAdEnded() {
        LogUtils.logDebug("LyAD PlacementName:" + rewardedPlacement);
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        LogUtils.logDebug("LyAD placement:" + placement);
        // Recorded here while the video is not yet closed; it reaches the listener when the video
        // closes, through onAdClosed. A reward that comes after the close is reported at once, as
        // a rewarded close of that video.
        if (rewardedVideoClosed) {
            adListener.onAdClosed(AdType.REWARDEDVIDEO, rewardedPlacement, true);
        } else {
            rewardGranted = true;
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        LogUtils.logDebug("LyAD PlacementName:" + rewardedPlacement + " eCode:" + ironSourceError.getErrorCode() + " errorMsg:" + ironSourceError.getErrorMessage());
        adListener.onAdOpenFailed(AdType.REWARDEDVIDEO, rewardedPlacement, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        LogUtils.logDebug("LyAD placement:" + placement );
        // Reports the stored rewardedPlacement and not the placement passed to the callback,
        // matching the other rewarded callbacks.
        adListener.onAdClicked(AdType.REWARDEDVIDEO, rewardedPlacement);
    }

    // Banner Listener
    @Override
    public void onBannerAdLoaded() {
        LogUtils.logDebug("LyAD PlacementName:" + bannerPlacement);
        // A loaded banner is reported as opened, so it is tracked with action 3.
        adListener.onAdOpened(AdType.BANNER, bannerPlacement);
    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
        LogUtils.logDebug("LyAD PlacementName:" + bannerPlacement + " eCode:" + ironSourceError.getErrorCode() + " errorMsg:" + ironSourceError.getErrorMessage());
        // Retries the banner load after 30000 ms, which is 30 seconds. The fields are read when
        // the task runs: if the banner was destroyed in the meantime nothing loads, and if a new
        // banner was created, that banner is loaded with its own placement.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bannerLayout != null) {
                    if (TextUtils.isEmpty(bannerPlacement)) {
                        IronSource.loadBanner(bannerLayout);
                    } else {
                        IronSource.loadBanner(bannerLayout, bannerPlacement);
                    }
                }
            }
        }, 30000L);
        // The failure is reported at once and does not wait for the retry.
        adListener.onAdOpenFailed(AdType.BANNER, bannerPlacement, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
    }

    @Override
    public void onBannerAdClicked() {
        LogUtils.logDebug("LyAD PlacementName:" + bannerPlacement);
        adListener.onAdClicked(AdType.BANNER, bannerPlacement);
    }

    @Override
    public void onBannerAdScreenPresented() {
        LogUtils.logDebug("LyAD PlacementName:" + bannerPlacement);
    }

    @Override
    public void onBannerAdScreenDismissed() {
        LogUtils.logDebug("LyAD PlacementName:" + bannerPlacement);
        // The dismissed banner screen is reported as a close without a reward.
        adListener.onAdClosed(AdType.BANNER, bannerPlacement, false);
    }

    @Override
    public void onBannerAdLeftApplication() {
        LogUtils.logDebug("LyAD PlacementName:" + bannerPlacement);
    }

    // IronSource Method
    public void init(Activity activity, String appSub, final AdListener2 listener) {
        IronSource.setAdaptersDebug(AppResourceUtil.findBoolByName("debug_is", false));
        // Each wrapper method tracks an action code and then forwards: 2 on open failure, 3 on
        // open, 4 on close, 6 on click. Action 1 is tracked directly by the show and create calls.
        adListener = new AdListener2() {
            @Override
            public void onAdOpened(AdType adType, String placement) {
                trackAdEvent(adType, 3, placement, null, null);
                if (listener != null) {
                    listener.onAdOpened(adType, placement);
                }
            }

            @Override
            public void onAdOpenFailed(AdType adType, String placement, int eCode, String errorMsg) {
                trackAdEvent(adType, 2, placement, eCode, errorMsg);
                if (listener != null) {
                    listener.onAdOpenFailed(adType, placement, eCode, errorMsg);
                }
            }

            @Override
            public void onAdClosed(AdType adType, String placement, boolean isRewarded) {
                trackAdEvent(adType, 4, placement, null, null);
                // A rewarded close adds action 5 after action 4; a close of any other type never
                // does, even if isRewarded is true.
                if (isRewarded && adType == AdType.REWARDEDVIDEO) {
                    trackAdEvent(adType, 5, placement, null, null);
                }
                if (listener != null) {
                    listener.onAdClosed(adType, placement, isRewarded);
                }
            }

            // Offerwall credits are forwarded without tracking.
            @Override
            public void onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag, String placement) {
                if (listener != null) {
                    listener.onOfferwallAdCredited(credits, totalCredits, totalCreditsFlag, placement);
                }
            }

            @Override
            public void onAdClicked(AdType adType, String placement) {
                trackAdEvent(adType, 6, placement, null, null);
                if (listener != null) {
                    listener.onAdClicked(adType, placement);
                }
            }
        };

        // The banner listener is not set here; createBanner sets it on each new layout.
        IronSource.setRewardedVideoListener(this);
        IronSource.setInterstitialListener(this);
        IronSource.setOfferwallListener(this);

        // The user id is set only when appSub is non-empty, otherwise the SDK keeps its own.
        if (!TextUtils.isEmpty(appSub)) {
            IronSource.setUserId(appSub);
            IronSource.setDynamicUserId(appSub);
        }
        // Consent is decided from the country of the default locale, not from where the device is:
        // false inside the GDPR zone, true elsewhere.
        if (AppUtils.isGDPRZONE(Locale.getDefault().getCountry())) {
            IronSource.setConsent(false);
        } else {
            IronSource.setConsent(true);
        }
        IronSource.shouldTrackNetworkState(activity, true);
        // Set before IronSource.init so the setting is in place when the SDK starts.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        IronSource.init(activity, getAppKey());

        // The first interstitial load is delayed 500 ms after init.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitial();
            }
        }, 500L);
    }

    /**
     * Replaces any existing banner, so at most one exists. The new one is added to the window's
     * decor view at full width, placed by gravity, and tracked with action 1.
     */
    public void createBanner(Activity activity, int maxWidth, final String placement, int gravity) {
        destroyBanner();
        bannerPlacement = placement;
        bannerLayout = IronSource.createBanner(activity, createBannerSize(activity, maxWidth));
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.gravity = gravity;
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        viewGroup.addView(bannerLayout, bannerLayoutParams);
        // The listener is attached before loadBanner so that load results reach this object.
        bannerLayout.setBannerListener(this);
        // An empty placement loads with the SDK default placement.
        if (TextUtils.isEmpty(placement)) {
            IronSource.loadBanner(bannerLayout);
        } else {
            IronSource.loadBanner(bannerLayout, placement);
        }
        trackAdEvent(AdType.BANNER, 1, placement, null, null);
    }

    /**
     * Returns a fixed-height banner of 50 whose width in dp is the smaller of maxWidth and the
     * screen width in pixels, divided by density; a maxWidth of zero or less gives the smart size.
     * Example: maxWidth 1080, screen 720 px, density 2.0 gives 720 / 2.0 = 360, so 360 by 50.
     */
    private ISBannerSize createBannerSize(Activity activity, int maxWidth) {
        if (maxWidth > 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            int screenWidth = outMetrics.widthPixels;
            // The float division is truncated by the int cast, so 721 / 2.0 gives 360.
            int width = (int) (Math.min(maxWidth, screenWidth) / density);
            return new ISBannerSize(width, 50);
        }
        return ISBannerSize.SMART;
    }

    /**
     * Destroys the banner and detaches it from its parent. Any Throwable is caught and printed, so
     * the field is still cleared and the next createBanner starts fresh.
     */
    public void destroyBanner() {
        if (bannerLayout != null) {
            try {
                IronSource.destroyBanner(bannerLayout);
                ViewParent vp = bannerLayout.getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(bannerLayout);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            bannerLayout = null;
        }
    }

    /**
     * Records the placement for the callbacks and runs a RetryTask. judge checks whether a
     * rewarded video is available, and win shows it, using the default placement when placement is
     * empty. lose reports an open failure with code -1 through adListener, so it is tracked as
     * action 2 and also forwarded.
     */
    public void showRewardedVideo(final String placement) {
        rewardedPlacement = placement;
        new RetryTask(false, 500, 12, false) {
            @Override
            public void prepare(int attempt) {
                // prepare runs with attempt 1 only on the first try here, so the "requested"
                // event is tracked once per show call rather than once per retry.
                if (1 == attempt) {
                    trackAdEvent(AdType.REWARDEDVIDEO, 1, placement, null, null);
                }
            }

            @Override
            public boolean judge() {
                return IronSource.isRewardedVideoAvailable();
            }

            @Override
            public void win() {
                if (TextUtils.isEmpty(placement)) {
                    IronSource.showRewardedVideo();
                } else {
                    IronSource.showRewardedVideo(placement);
                }
            }

            @Override
            public void lose() {
                adListener.onAdOpenFailed(AdType.REWARDEDVIDEO, placement, -1, "Not ready yet");
            }
        }.start();
    }

    /**
     * Posts one generic AD_EVENT message on every call, then a named app event only for these
     * pairs: interstitial actions 1, 3, 4, 6 and rewarded actions 1, 3, 5, 6. Banner and offerwall
     * events, and every action 2, get only the generic message.
     */
    private void trackAdEvent(AdType adType, int adAction, String placement, Integer eCode, String eMsg) {
        LogUtils.logDebug("LyAD " + adType + " adAction:" + adAction + " placement:" + placement);
        Map<String, String> properties = new ArrayMap<String, String>();
        properties.put("adType", adType.typeName);
        properties.put("adAction", "" + adAction);
        // placement may be null or empty and is stored as it is.
        properties.put("adPlacement", placement);
        // eCode is added only when it is non-null, so the -1 used by the retry failures is
        // included.
        if (eCode != null) {
            properties.put("eCode", "" + eCode);
        }
        // eMsg is added only when it is non-empty.
        if (!TextUtils.isEmpty(eMsg)) {
            properties.put("eMsg", eMsg);
        }
        EventMessage eventMessage = new EventMessage.Builder()
                .eventType(MessageType.AD_EVENT)
                .properties(properties)
                .build();
        EventBusManager.postEvent(eventMessage);

        // Each named event goes to the same platforms and channel and takes its token from
        // EventConfig under its own event name.
        if (adType == AdType.INTERSTITIAL && adAction == 1) {
            EventBusManager.postEvent(new AppEventsEvent.Builder()
                    .context(ActivityHelper.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId("" + EventConfig.lyChannelId)
                    .eventName("interstitial_requested")
                    .eventToken(EventConfig.getEventToken("interstitial_requested"))
                    .build());
        } else if (adType == AdType.INTERSTITIAL && adAction == 3) {
            EventBusManager.postEvent(new AppEventsEvent.Builder()
                    .context(ActivityHelper.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId("" + EventConfig.lyChannelId)
                    .eventName("interstitial_opened")
                    .eventToken(EventConfig.getEventToken("interstitial_opened"))
                    .build());
        } else if (adType == AdType.INTERSTITIAL && adAction == 4) {
            EventBusManager.postEvent(new AppEventsEvent.Builder()
                    .context(ActivityHelper.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId("" + EventConfig.lyChannelId)
                    .eventName("interstitial_closed")
                    .eventToken(EventConfig.getEventToken("interstitial_closed"))
                    .build());
        } else if (adType == AdType.REWARDEDVIDEO && adAction == 1) {
            EventBusManager.postEvent(new AppEventsEvent.Builder()
                    .context(ActivityHelper.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId("" + EventConfig.lyChannelId)
                    .eventName("rewardedvideo_requested")
                    .eventToken(EventConfig.getEventToken("rewardedvideo_requested"))
                    .build());
        } else if (adType == AdType.REWARDEDVIDEO && adAction == 3) {
            EventBusManager.postEvent(new AppEventsEvent.Builder()
                    .context(ActivityHelper.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId("" + EventConfig.lyChannelId)
                    .eventName("rewardedvideo_opened")
                    .eventToken(EventConfig.getEventToken("rewardedvideo_opened"))
                    .build());
        } else if (adType == AdType.REWARDEDVIDEO && adAction == 5) {
            EventBusManager.postEvent(new AppEventsEvent.Builder()
                    .context(ActivityHelper.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId("" + EventConfig.lyChannelId)
                    .eventName("rewardedvideo_rewarded")
                    .eventToken(EventConfig.getEventToken("rewardedvideo_rewarded"))
                    .build());
        } else if (adType == AdType.INTERSTITIAL && adAction == 6) {
            EventBusManager.postEvent(new AppEventsEvent.Builder()
                    .context(ActivityHelper.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId("" + EventConfig.lyChannelId)
                    .eventName("interstitial_clicked")
                    .eventToken(EventConfig.getEventToken("interstitial_clicked"))
                    .build());
        } else if (adType == AdType.REWARDEDVIDEO && adAction == 6) {
            EventBusManager.postEvent(new AppEventsEvent.Builder()
                    .context(ActivityHelper.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId("" + EventConfig.lyChannelId)
                    .eventName("rewardedvideo_clicked")
                    .eventToken(EventConfig.getEventToken("rewardedvideo_clicked"))
                    .build());
        }
    }

    /**
     * Shared by init, the interstitial close and show-failed callbacks, and showInterstitial.
     */
    private void loadInterstitial() {
        IronSource.loadInterstitial();
    }

    /**
     * Works like showRewardedVideo, but the interstitial readiness check is used and fewer
     * attempts are passed to RetryTask.
     */
    public void showInterstitial(final String placement) {
        interstitialPlacement = placement;
        new RetryTask(false, 500, 5, false) {
            @Override
            public void prepare(int attempt) {
                // Only on the first attempt: a load starts when nothing is ready, and the request
                // is tracked once per show call.
                if (attempt == 1) {
                    if (!IronSource.isInterstitialReady()) {
                        loadInterstitial();
                    }
                    trackAdEvent(AdType.INTERSTITIAL, 1, placement, null, null);
                }
            }

            @Override
            public boolean judge() {
                return IronSource.isInterstitialReady();
            }

            @Override
            public void win() {
                if (TextUtils.isEmpty(placement)) {
                    IronSource.showInterstitial();
                } else {
                    IronSource.showInterstitial(placement);
                }
            }

            @Override
            public void lose() {
                adListener.onAdOpenFailed(AdType.INTERSTITIAL, placement, -1, "Not ready yet");
            }
        }.start();
    }

    /**
     * Shows the offerwall, using the default placement when placement is empty, and asks for
     * credits right away. The answer arrives through onOfferwallAdCredited or
     * onGetOfferwallCreditsFailed.
     */
    public void showOfferwall(String placement) {
        offerwallPlacement = placement;
        if (TextUtils.isEmpty(placement)) {
            IronSource.showOfferwall();
        } else {
            IronSource.showOfferwall(placement);
        }
        getOfferwallCredits();
    }

    public void getOfferwallCredits() {
        IronSource.getOfferwallCredits();
    }

    /**
     * Builds a user segment from params and hands it to the SDK. Entries with empty values are
     * skipped. The keys age, lvl, iapt and ucd are parsed as numbers, and one that fails to parse
     * throws NumberFormatException out of this method before setSegment runs. pay becomes true
     * only for "true" ignoring case. Any other key is passed as a custom value.
     */
    public void setIronSourceSegment(ArrayMap<String, String> params) {
        if (params != null && !params.isEmpty()) {
            IronSourceSegment segment = new IronSourceSegment();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (TextUtils.isEmpty(param.getValue())) {
                    continue;
                }
                if ("age".equals(param.getKey())) {
                    segment.setAge(Integer.parseInt(param.getValue()));
                } else if ("gen".equals(param.getKey())) {
                    segment.setGender(param.getValue());
                } else if ("lvl".equals(param.getKey())) {
                    segment.setLevel(Integer.parseInt(param.getValue()));
                } else if ("pay".equals(param.getKey())) {
                    segment.setIsPaying(Boolean.parseBoolean(param.getValue()));
                } else if ("iapt".equals(param.getKey())) {
                    segment.setIAPTotal(Double.parseDouble(param.getValue()));
                } else if ("ucd".equals(param.getKey())) {
                    segment.setUserCreationDate(Long.parseLong(param.getValue()));
                } else {
                    segment.setCustom(param.getKey(), param.getValue());
                }
            }
            // Device details from BasicInfo are added as custom values after the caller's entries.
            BasicInfo basicInfo = BasicInfo.getInstance();
            segment.setCustom("osVersion", basicInfo.getOsVersion());
            segment.setCustom("phoneModel", basicInfo.getModel());
            segment.setCustom("channelId", "" + basicInfo.getChannelId());
            segment.setCustom("packageName", basicInfo.getPackageName());
            IronSource.setSegment(segment);
        } else {
            LogUtils.logError("segment 不能为空！");
        }
    }
}
