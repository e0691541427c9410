/*
 * Hosts the Unity game and connects it to a native SDK in both directions. The game calls the
 * public methods here, and most of them hop onto the UI thread and forward to the SDK. The SDK's
 * callbacks are turned into strings or JSON and sent back to the Unity object "sdkBridge" through
 * unityMessage. onCreate wires everything up in a fixed order: SDK setup, then super.onCreate,
 * then the splash, then the callback objects, and finally an immediate init. Init and login
 * results that arrive before onGameReady are held in the pending fields until the game calls init
 * or login again. Boolean flags stop repeat init, login and order-query requests while one is
 * outstanding, and input is ignored until the splash ends.
 */
package com.brirator.unitylib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.collection.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.brirator.adjust.AdjustManager;
import com.brirator.core.sdk.BaseSdk;
import com.brirator.core.sdk.callback.AdListener2;
import com.brirator.core.sdk.callback.SdkCallback;
import com.brirator.core.common.constant.AdType;
import com.brirator.core.common.constant.Platform;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.entity.OrderInfo;
import com.brirator.core.common.share.ShareInfo;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.NetworkUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.StringMap;
import com.brirator.core.common.util.VibratorUtil;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.widget.SplashView;
import com.brirator.core.widget.ToastUtil;
import com.brirator.sdk.LySDKManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity {
    /**
     * True from the moment init() starts an SDK init until onInitSuccess or onInitFail runs; while
     * it is set, init() returns at once.
     */
    private boolean initializing;
    // Set once init has succeeded, so a later init call from the game starts no second init.
    private boolean initialized;
    /**
     * Guards login() the same way and is cleared by onLogin and onLoginFail; onInitSuccess also
     * reads it so it does not start a second guest login.
     */
    private boolean loggingIn;
    /**
     * Set by onGameReady. Until then, init and login results are stored in the pending fields
     * rather than sent; pay, share, logout and ad results are sent regardless of this flag.
     */
    private boolean gameReady;
    /**
     * Set once by the splash FinishListener; every input override at the end of the class drops
     * events while it is false.
     */
    private boolean splashFinished;
    /**
     * Keeps queryHistoryOrders to one request at a time; both query callbacks clear it.
     */
    private boolean queryingOrders;
    /**
     * Singleton taken from LySDKManager at the start of onCreate and dereferenced without a check
     * everywhere else, so no bridge method may run before onCreate.
     */
    private BaseSdk sdk;
    // 游戏未就绪时暂存的初始化结果
    private String pendingInitResult;
    // 游戏未就绪时暂存的登录结果
    private String pendingLoginResult;
    /**
     * Built in onCreate before init() runs, because init() hands this object and adCallback to
     * sdk.init.
     */
    private SdkCallback sdkCallback;
    private AdListener2 adCallback;

    /**
     * The game activity class and the full-screen request reach the SDK before super.onCreate
     * builds the Unity player, and both callback objects exist before init() passes them on. If an
     * Adjust ad id is already available, a guest login starts right away; loggingIn is then true,
     * so onInitSuccess skips its own guest login.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        sdk = LySDKManager.getInstance();
        sdk.setGameActivityClazz(MainActivity.class);
        sdk.requestFullScreen(this);
        super.onCreate(bundle);
        sdk.showSplashView(this, new SplashView.FinishListener() {
            @Override
            public void onFinish() {
                MainActivity.this.splashFinished = true;
                // Runs 100 ms after the splash ends; splashFinished is already true by then, so
                // input is unblocked before the game receives "onSdkReady" on SdkLife.
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.unityMessage("sdkBridge", "SdkLife", "onSdkReady");
                    }
                }, 100L);
            }
        });
        sdkCallback = new SdkCallback() {
            // Starts a guest login unless one is running or a login result is already stored, then
            // reports "0" to SdkInitCallBack or stores it for the next init() call. Because
            // initialized stays true, later init() calls never start another SDK init.
            @Override
            public void onInitSuccess() {
                MainActivity.this.initializing = false;
                MainActivity.this.initialized = true;
                if (!MainActivity.this.loggingIn && TextUtils.isEmpty(MainActivity.this.pendingLoginResult)) {
                    MainActivity.this.login(Platform.GUEST.getPlatformName());
                }
                if (MainActivity.this.gameReady) {
                    MainActivity.this.unityMessage("sdkBridge", "SdkInitCallBack", "0");
                } else {
                    MainActivity.this.pendingInitResult = "0";
                }
            }

            // Reports the code as a decimal string. For example, code 3 arriving before the game
            // is ready becomes pendingInitResult "3", which the next init() call sends and clears;
            // initialized stays false, so the call after that retries.
            @Override
            public void onInitFail(int code, String desc) {
                MainActivity.this.initializing = false;
                String result = "" + code;
                if (MainActivity.this.gameReady) {
                    MainActivity.this.unityMessage("sdkBridge", "SdkInitCallBack", result);
                } else {
                    MainActivity.this.pendingInitResult = result;
                }
                LogUtils.d("code:" + code + " des:" + desc);
            }

            // Serialises statusCode "0", userId and token to JSON for LoginCallBack; statusCode is
            // written as a string, not a number.
            @Override
            public void onLogin(String userId, String token) {
                MainActivity.this.loggingIn = false;
                Map map = new ArrayMap<>();
                map.put("statusCode", "0");
                map.put("userId", userId);
                map.put("token", token);
                String json = GsonUtil.getInstance().toJson(map);
                if (MainActivity.this.gameReady) {
                    MainActivity.this.unityMessage("sdkBridge", "LoginCallBack", json);
                } else {
                    MainActivity.this.pendingLoginResult = json;
                }
                LogUtils.d(" userId:" + userId);
            }

            // Uses the same LoginCallBack channel as success, carrying the SDK code as statusCode
            // and a desc field instead of userId and token.
            @Override
            public void onLoginFail(int code, String desc) {
                MainActivity.this.loggingIn = false;
                Map map = new ArrayMap<>();
                map.put("statusCode", "" + code);
                map.put("desc", desc);
                String json = GsonUtil.getInstance().toJson(map);
                if (MainActivity.this.gameReady) {
                    MainActivity.this.unityMessage("sdkBridge", "LoginCallBack", json);
                } else {
                    MainActivity.this.pendingLoginResult = json;
                }
                LogUtils.d("------------");
            }

            // Logout and exit results skip the gameReady check and are sent straight away: "0" for
            // logout success and "-1" for failure.
            @Override
            public void onLogoutSuccess() {
                LogUtils.d("------------");
                MainActivity.this.unityMessage("sdkBridge", "LogoutCallBack", "0");
            }

            @Override
            public void onLogoutFail() {
                LogUtils.d("------------");
                MainActivity.this.unityMessage("sdkBridge", "LogoutCallBack", "-1");
            }

            // Passes the SDK exit code through as a decimal string.
            @Override
            public void onExit(int code) {
                LogUtils.d("------------");
                MainActivity.this.unityMessage("sdkBridge", "OnExitCallBack", "" + code);
            }

            // Both pay outcomes go through sendPayCallback; success uses code 0 and an empty
            // description.
            @Override
            public void onPaySuccess(String gameExtra) {
                LogUtils.d(gameExtra);
                MainActivity.this.sendPayCallback(0, "", gameExtra);
            }

            @Override
            public void onPayFail(String gameExtra, int code, String desc) {
                LogUtils.d(gameExtra + " code:" + code + " des:" + desc);
                MainActivity.this.sendPayCallback(code, desc, gameExtra);
            }

            // A null list is replaced by an empty one, so the game still receives a JSON array,
            // "[]" in that case. Failure sends an empty string instead, which is how the two cases
            // differ on QueryOrderCallBack.
            @Override
            public void onQueryOrderSuccess(List<Object> list) {
                List orders = list == null ? new ArrayList<>() : list;
                MainActivity.this.queryingOrders = false;
                String json = GsonUtil.getInstance().toJson(orders);
                MainActivity.this.unityMessage("sdkBridge", "QueryOrderCallBack", json);
            }

            @Override
            public void onQueryOrderFail() {
                MainActivity.this.queryingOrders = false;
                MainActivity.this.unityMessage("sdkBridge", "QueryOrderCallBack", "");
            }

            // The three share outcomes all use ShareCallBack with the platform name. Success sends
            // statusCode "0", cancel sends "1" and error sends "2".
            @Override
            public void onShareSuccess(String platform) {
                Map map = new ArrayMap<>();
                map.put("statusCode", "0");
                map.put("platform", platform);
                MainActivity.this.unityMessage("sdkBridge", "ShareCallBack", GsonUtil.getInstance().toJson(map));
                LogUtils.d("platform:" + platform);
            }

            @Override
            public void onShareCancel(String platform) {
                Map map = new ArrayMap<>();
                map.put("statusCode", "1");
                map.put("platform", platform);
                MainActivity.this.unityMessage("sdkBridge", "ShareCallBack", GsonUtil.getInstance().toJson(map));
                LogUtils.d("platform:" + platform);
            }

            @Override
            public void onShareError(String platform) {
                Map map = new ArrayMap<>();
                map.put("statusCode", "2");
                map.put("platform", platform);
                MainActivity.this.unityMessage("sdkBridge", "ShareCallBack", GsonUtil.getInstance().toJson(map));
                LogUtils.d("platform:" + platform);
            }
        };
        // Each ad event maps to a callbackType for AdCallBack: 1 opened, 2 open failed, 3 closed,
        // 4 offerwall credited, 5 clicked. Only the close event carries rewarded, and only the
        // offerwall event carries credit values; the rest send zeros and false.
        adCallback = new AdListener2() {
            @Override
            public void onAdOpened(AdType adType, String placementName) {
                LogUtils.d("AD callback ->" + adType.toString() + " placementName:" + placementName);
                MainActivity.this.sendAdCallbackInfo(adType, placementName, 1, false, 0, 0, false);
            }

            // The SDK error code and message are only logged; the game sees callbackType 2 with no
            // code.
            @Override
            public void onAdOpenFailed(AdType adType, String placementName, int code, String msg) {
                LogUtils.d("AD callback ->" + adType.toString() + " placementName:" + placementName + " code:" + code
                        + " msg:" + msg);
                MainActivity.this.sendAdCallbackInfo(adType, placementName, 2, false, 0, 0, false);
            }

            @Override
            public void onAdClosed(AdType adType, String placementName, boolean rewarded) {
                LogUtils.d("AD callback ->" + adType.toString() + " placementName:" + placementName + " rewarded:"
                        + rewarded);
                MainActivity.this.sendAdCallbackInfo(adType, placementName, 3, rewarded, 0, 0, false);
            }

            @Override
            public void onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag,
                    String placementName) {
                LogUtils.d("AD callback ->credits:" + credits + " totalCredits:" + totalCredits + "totalCreditsFlag:"
                        + totalCreditsFlag + " placementName:" + placementName);
                // The offerwall credit callback has no adType argument, so AdType.OFFERWALL is
                // supplied here.
                MainActivity.this.sendAdCallbackInfo(AdType.OFFERWALL, placementName, 4, false, credits,
                        totalCredits, totalCreditsFlag);
            }

            @Override
            public void onAdClicked(AdType adType, String placementName) {
                LogUtils.d("AD callback ->" + adType.toString() + " placementName:" + placementName);
                MainActivity.this.sendAdCallbackInfo(adType, placementName, 5, false, 0, 0, false);
            }
        };
        // The OnSubsOrderUpdated message carries no data; the list itself is read through
        // getVerifiedSubsOrders.
        sdk.setVerifiedSubsOrderUpdateListener(new BaseSdk.UpdateListener() {
            @Override
            public void onUpdate() {
                MainActivity.this.unityMessage("sdkBridge", "OnSubsOrderUpdated", "");
            }
        });
        // Vibrator setup runs 3 seconds after onCreate rather than during it.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                VibratorUtil.getInstance().init(MainActivity.this);
            }
        }, 3000L);
        init();
        if (!TextUtils.isEmpty(AdjustManager.getInstance().getAdjustAdId())) {
            login(Platform.GUEST.getPlatformName());
        }
        // The int array is serialised to JSON for OnCutoutChange, so a four-element array arrives
        // as text such as "[0,80,0,0]".
        sdk.setOnCutoutChangeListener(this, new BaseSdk.CutoutListener() {
            @Override
            public void onCutoutChange(int[] cutout) {
                String json = GsonUtil.getInstance().toJson(cutout);
                LogUtils.d("OnCutoutChange:" + json);
                MainActivity.this.unityMessage("sdkBridge", "OnCutoutChange", json);
            }
        });
    }

    /**
     * Returns on the calling thread, unlike most bridge methods, which post their work to the UI
     * thread.
     */
    public int getNotchHeight() {
        return sdk.getNotchHeight(this);
    }

    /**
     * Builds the AdCallBack JSON with booleans sent as 1 or 0, so a rewarded close has rewarded 1
     * and totalCreditsFlag 0. adType is written as its type field, not its enum name.
     */
    public void sendAdCallbackInfo(AdType adType, String placementName, int callbackType, boolean rewarded,
            int credits, int totalCredits, boolean totalCreditsFlag) {
        Map<String, Object> map = new StringMap();
        map.put("adType", adType.type);
        map.put("placementName", placementName);
        map.put("callbackType", callbackType);
        map.put("rewarded", rewarded ? 1 : 0);
        map.put("credits", credits);
        map.put("totalCredits", totalCredits);
        map.put("totalCreditsFlag", totalCreditsFlag ? 1 : 0);
        unityMessage("sdkBridge", "AdCallBack", GsonUtil.getInstance().toJson(map));
    }

    /**
     * Each role method parses the game's JSON with buildGameRoleInfo on the UI thread, then hands
     * the RoleInfo to the matching SDK hook. The fail variants pass code and msg through unchanged
     * as strings.
     */
    public void onCreateRoleSuc(String roleJson) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.onCreateRoleSuc(MainActivity.this.buildGameRoleInfo(roleJson));
            }
        });
    }

    public void onCreateRoleFail(String code, String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.onCreateRoleFail(code, msg);
            }
        });
    }

    public void onLoginServerSuc(String roleJson) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.onLoginServerSuc(MainActivity.this.buildGameRoleInfo(roleJson));
            }
        });
    }

    public void onLoginServerFail(String code, String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.onLoginServerFail(code, msg);
            }
        });
    }

    public void updateRoleInfo(String roleJson) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.updateRoleInfo(MainActivity.this.buildGameRoleInfo(roleJson));
            }
        });
    }

    /**
     * roleJson must match the RoleInfo field layout.
     */
    public RoleInfo buildGameRoleInfo(String json) {
        return GsonUtil.getInstance().fromJson(json, RoleInfo.class);
    }

    /**
     * Looks up the string resource named sdk_environment by name at run time.
     */
    public String getSdkEnvironment() {
        return AppResourceUtil.findStringByName("sdk_environment");
    }

    /**
     * Called by the game. It returns with no message while init is in flight. If a stored result
     * exists, it is sent once and cleared without re-initialising. Otherwise, unless an init has
     * already succeeded, it starts SDK init on the UI thread.
     */
    public void init() {
        LogUtils.d("start initSdk ->");
        if (initializing) {
            return;
        }
        // After the stored result is sent and cleared, a later call starts a fresh SDK init only
        // if that result was a failure.
        if (!TextUtils.isEmpty(pendingInitResult)) {
            unityMessage("sdkBridge", "SdkInitCallBack", pendingInitResult);
            pendingInitResult = null;
            return;
        }
        if (initialized) {
            return;
        }
        initializing = true;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.init(MainActivity.this, MainActivity.this.sdkCallback, MainActivity.this.adCallback);
            }
        });
    }

    /**
     * The share URL comes from SDK config key sdk_shareurl, with the game's shareUrl given as the
     * default to getConfig. The JSON is parsed and ShareInfo is built on the calling thread; only
     * sdk.share runs on the UI thread.
     */
    public void share(String json) {
        LogUtils.d("start shareWithFb ->");
        StringMap map = GsonUtil.getInstance().fromJson(json, new TypeToken<StringMap>() {}.getType());
        String config = getConfig("sdk_shareurl", map.getString("shareUrl"));
        ShareInfo shareContent = ShareInfo.newBuilder()
                .sharePlatform(map.getString("sharePlatform")).shareUrl(config).templateId(map.getString("templateId"))
                .imgPath(map.getString("imgPath")).extra(map.getMap("extra")).build();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.share(MainActivity.this, shareContent);
            }
        });
    }

    /**
     * Mirrors init(). It returns while a login is in flight, and if a stored result exists it
     * sends that once, clears it and starts no login. Otherwise the name is uppercased before
     * lookup, so the game's letter case does not matter, and an empty or null name falls back to
     * Platform.GUEST.
     */
    public void login(String platformName) {
        if (loggingIn) {
            return;
        }
        if (!TextUtils.isEmpty(pendingLoginResult)) {
            unityMessage("sdkBridge", "LoginCallBack", pendingLoginResult);
            pendingLoginResult = null;
            return;
        }
        loggingIn = true;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("start login platformName:" + platformName);
                MainActivity.this.sdk.login(MainActivity.this, TextUtils.isEmpty(platformName) ? Platform.GUEST
                        : Platform.getPlatformDefByName(platformName.toUpperCase()));
            }
        });
    }

    /**
     * Has no in-flight guard, so every call reaches sdk.logout; results come back through
     * onLogoutSuccess or onLogoutFail as LogoutCallBack.
     */
    public void logout() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.logout();
            }
        });
    }

    /**
     * A second call while a query is outstanding is dropped without any message; the result
     * arrives later as QueryOrderCallBack.
     */
    public void queryHistoryOrders() {
        LogUtils.d("start queryHistoryOrders ->");
        if (queryingOrders) {
            return;
        }
        queryingOrders = true;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.queryHistoryOrder(MainActivity.this);
            }
        });
    }

    /**
     * Runs on the caller's thread and returns the SDK's verified subscription orders as JSON.
     */
    public String getVerifiedSubsOrders() {
        return GsonUtil.getInstance().toJson(sdk.getVerifiedSubsOrders());
    }

    /**
     * Builds the PayCallBack JSON with statusCode as a string, the game's gameExtra echoed back
     * and the description under the key "des".
     */
    private void sendPayCallback(int statusCode, String desc, String gameExtra) {
        Map map = new ArrayMap<>();
        map.put("statusCode", "" + statusCode);
        map.put("gameExtra", gameExtra);
        map.put("des", desc);
        unityMessage("sdkBridge", "PayCallBack", GsonUtil.getInstance().toJson(map));
    }

    /**
     * Without a network connection it reports statusCode 1 with "No network!" at once and never
     * builds an order. Otherwise the order is built on the caller's thread and paid through the
     * fixed "googlepay" channel, and the outcome comes back via onPaySuccess or onPayFail.
     */
    public void startPay(String productCode, String amount, String currency, String gameOrderId, String gameExt) {
        LogUtils.d("start startPay ->");
        if (!NetworkUtil.isNetworkAvaiable(this)) {
            LogUtils.d("networkAvailable ->");
            sendPayCallback(1, "No network!", gameExt);
            return;
        }
        OrderInfo payOrder = new OrderInfo.Builder().gameOrderId(gameOrderId).gameExt(gameExt)
                .productCode(productCode).amount(amount).currency(currency).build();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.pay(MainActivity.this, payOrder, "googlepay");
            }
        });
    }

    public boolean isAppInstalled(String packageName) {
        return AppResourceUtil.isAppInstalled(getApplicationContext(), packageName);
    }

    /**
     * These three ad calls go to the SDK on the caller's thread, not the UI thread.
     */
    public void showRewardedVideo(String placementName) {
        sdk.showRewardedVideo(placementName);
    }

    public void showInterstitial(String placementName) {
        sdk.showInterstitial(placementName);
    }

    public void showOfferwall(String placementName) {
        sdk.showOfferwall(placementName);
    }

    /**
     * The banner is sized to the current screen width from ScreenUtil; position is passed through
     * unchanged.
     */
    public void createBanner(String placementName, int position) {
        sdk.createBanner(this, ScreenUtil.getInstance(this).getScreenWidth(), placementName, position);
    }

    public void destroyBanner() {
        sdk.destroyBanner();
    }

    /**
     * Expects a flat JSON object of string keys and string values.
     */
    public void setUserProperty(String json) {
        ArrayMap map = GsonUtil.getInstance()
                .fromJson(json, new TypeToken<ArrayMap<String, String>>() {}.getType());
        sdk.setAdUserProperty(map);
    }

    public void openMarketDetailPage() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.openMarketDetailPage(MainActivity.this);
            }
        });
    }

    public void mailto(String address, String subject, String content) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.mailto(MainActivity.this, address, subject, content);
            }
        });
    }

    public void showToast(String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShortTimeToast(MainActivity.this, message);
            }
        });
    }

    public boolean isEnableLog() {
        return DebugUtils.getInstance().isEnableLog();
    }

    /**
     * Requests a "STRING" config value from the SDK and casts the returned Object to String.
     */
    public String getConfig(String key, Object defaultValue) {
        return (String) sdk.getConfig(key, "STRING", defaultValue);
    }

    /**
     * True only when a network is available and it is not Wi-Fi.
     */
    public boolean isMobileContected() {
        return isNetworkConnected() && !NetworkUtil.isWifiNetWork(getApplication());
    }

    public boolean isNetworkConnected() {
        return NetworkUtil.isNetworkAvaiable(getApplication());
    }

    /**
     * Reads the integer resource named app_flavors.
     */
    public int getFlavors() {
        return AppResourceUtil.findIntegerByName("app_flavors");
    }

    /**
     * Sets gameReady before posting to the SDK, so init and login callbacks from then on go to the
     * game directly. Results stored earlier are not sent here; they wait for the next init or
     * login call.
     */
    public void onGameReady() {
        gameReady = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.onGameReady();
            }
        });
    }

    /**
     * The SDK exit runs 100 ms after this call returns, posted through ThreadUtil.
     */
    public void closeGame() {
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.exitGame();
            }
        }, 100L);
    }

    public void rateUs() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.rateUs(MainActivity.this);
            }
        });
    }

    public void unityLog(String message) {
        LogUtils.d(message);
    }

    /**
     * Serialises the BasicInfo singleton as JSON on the caller's thread.
     */
    public String getBasicInfo() {
        return GsonUtil.getInstance().toJson(BasicInfo.getInstance());
    }

    /**
     * Passes null as the third argument of the SDK's trackEvent.
     */
    public void trackEvent(String eventName, String eventValue) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.trackEvent(eventName, eventValue, null);
            }
        });
    }

    /**
     * Expects JSON with an eventId string and a properties object. Parsing happens on the caller's
     * thread, and only the SDK call runs on the UI thread.
     */
    public void sensorsTrack(String json) {
        StringMap params = GsonUtil.getInstance().fromJson(json, new TypeToken<StringMap>() {}.getType());
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.sensorsTrack(params.getString("eventId"), params.getMap("properties"));
            }
        });
    }

    /**
     * The SDK takes url before title, so the two are swapped when forwarded; the dialog it returns
     * is shown at once.
     */
    public void showWebDialog(String title, String url) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.createWebDialog(MainActivity.this, url, title, null).show();
            }
        });
    }

    public void showPrivacyPolicy() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.showPrivacyPolicy(MainActivity.this);
            }
        });
    }

    public void showTermsOfService() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.showTermsOfService(MainActivity.this);
            }
        });
    }

    /**
     * pattern, amplitudes and repeat go to VibratorUtil unchanged.
     */
    public void vibrate(long[] pattern, int[] amplitudes, int repeat) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                VibratorUtil.getInstance().vibrate(MainActivity.this, pattern, amplitudes, repeat);
            }
        });
    }

    public void cancelVibrate() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                VibratorUtil.getInstance().cancel(MainActivity.this);
            }
        });
    }

    /**
     * These lifecycle overrides only call the base class.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Focus changes, activity results and permission results are all passed to the SDK after the
     * Unity base class has handled them.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdk.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Does not call super, so the back key only logs and never finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Log.d("LyLog", "------------------onBackPressed-----------------");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Uses runOnUiThread directly, which does the same as runOnMainThread.
     */
    public void showExitDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sdk.showExitDialog(MainActivity.this);
            }
        });
    }

    /**
     * Every message to the game goes through here, and every caller in this class targets the
     * "sdkBridge" object.
     */
    public void unityMessage(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }

    // 闪屏结束前屏蔽所有输入事件
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (splashFinished) {
            return super.dispatchKeyEvent(event);
        }
        return false;
    }

    /**
     * Key up and key down also return false before the splash ends, reporting the event as not
     * handled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (splashFinished) {
            return super.onKeyUp(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (splashFinished) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Touch and generic motion events are likewise reported unhandled until splashFinished is set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (splashFinished) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (splashFinished) {
            return super.onGenericMotionEvent(event);
        }
        return false;
    }

    /**
     * runOnUiThread runs the task at once when already on the UI thread and posts it otherwise, so
     * calls from other threads return before the SDK work runs.
     */
    private void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
