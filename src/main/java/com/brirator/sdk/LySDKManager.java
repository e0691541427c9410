/*
 * Serves as the game's single entry point to the SDK. Public calls such as init, login, pay,
 * history query and share are turned into events on the shared event bus, and the results come
 * back through the main-thread @Subscribe handlers below. Those handlers translate results into
 * calls on a proxy SdkCallback, which forwards them to the game's listener. A successful init
 * needs two results that can arrive in either order, the init response and the permission check,
 * and they are joined through two tri-state fields. Init and login failures show retry dialogs
 * while the game activity is resumed, or set pending flags that onActivityResumed uses to retry.
 * Ad calls are queued on the main thread and routed to Admob or IronSource by a flag read once at
 * construction.
 */
package com.brirator.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.brirator.admob.AdmobManager;
import com.brirator.appevents.AppEventsManager;
import com.brirator.core.common.constant.CreateOrderResult;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.InitResult;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.constant.LoginResult;
import com.brirator.core.common.constant.NotifyServerResult;
import com.brirator.core.common.constant.PaymentResult;
import com.brirator.core.common.constant.Platform;
import com.brirator.core.common.constant.QueryOrderResult;
import com.brirator.core.common.constant.ShareResult;
import com.brirator.core.common.event2.BaseEvent;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.event2.LifecycleEvent;
import com.brirator.core.common.event2.PermissionEvent;
import com.brirator.core.common.event2.RoleInfoHolder;
import com.brirator.core.common.event2.ShareEvent;
import com.brirator.core.common.event2.ShareResultEvent;
import com.brirator.core.common.event2.TypedData;
import com.brirator.core.common.login.BindRequest;
import com.brirator.core.common.login.BindResult;
import com.brirator.core.common.login.LoginRequest;
import com.brirator.core.common.init.InitRequest;
import com.brirator.core.common.init.InitResponse;
import com.brirator.core.common.payment.PayRequestEvent;
import com.brirator.core.common.payment.PayResultEvent;
import com.brirator.core.common.payment.PaymentEvent;
import com.brirator.core.common.payment.PaymentResponse;
import com.brirator.core.common.entity.ApiResult;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.OrderInfo;
import com.brirator.core.common.entity.PayOrder;
import com.brirator.core.common.entity.PurchaseInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.share.ShareInfo;
import com.brirator.core.common.util.ActivityHelper;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.AppUtils;
import com.brirator.core.common.util.LogFileUtil;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.NetworkUtil;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.sdk.BaseSdk;
import com.brirator.core.sdk.callback.AdListener2;
import com.brirator.core.sdk.callback.SdkCallback;
import com.brirator.core.widget.BaseDialogFragment;
import com.brirator.core.widget.ConfirmDialog;
import com.brirator.core.widget.LoadingDialog;
import com.brirator.core.widget.SplashView;
import com.brirator.data.DataManager;
import com.brirator.firebase.FirebaseManager;
import com.brirator.firebase.FirebaseRemoteConfigHelper;
import com.brirator.ironsource.IronSourceManager;
import com.brirator.task.purchase.HistoryOrderResponse;
import com.brirator.task.request.RoleRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as application-wide activity lifecycle callbacks, but only reacts to activities
 * whose class is exactly GAMEACTIVITYCLAZZ.
 */
public class LySDKManager extends BaseSdk implements Application.ActivityLifecycleCallbacks {
    /**
     * Platform user id from the most recent successful LOGIN_RES; it is written only there and is
     * also handed to DataManager at the same moment.
     */
    private static String platformUId;
    /**
     * True after an init failure until a retry is started. It is set by showInitFailDialog and
     * cleared by a successful init, by the dialog's retry button, or by onActivityResumed when it
     * reruns init.
     */
    private volatile boolean initPending = false;
    /**
     * Counterpart of initPending for login: set by showLoginFailDialog and cleared by a successful
     * login or by whichever path starts the retry.
     */
    private volatile boolean loginPending = false;
    /**
     * Remembered by login so that retries from the failure dialogs and from onActivityResumed
     * reuse the platform the game last asked for.
     */
    private Platform loginPlatform;
    /**
     * True between onActivityResumed and onActivityPaused of the game activity; both failure
     * dialogs are shown only while it is true.
     */
    private boolean gameActivityResumed;
    /**
     * Game listener supplied to init; every forward in callbackProxy checks it for null, and init
     * and login failures never reach it.
     */
    private SdkCallback sdkListener;
    private AdListener2 adListener;
    private ConfirmDialog exitDialog;
    private ConfirmDialog initFailDialog;
    private ConfirmDialog loginFailDialog;
    private RoleInfo roleInfo;
    /**
     * Tri-state join slot: null means no INIT_RES is waiting to be reported, while true or false
     * is the init outcome waiting for the permission result. It is reset to null as soon as a
     * result is reported.
     */
    private volatile Boolean initResult = null;
    /**
     * Tri-state join slot for the permission check: null means unknown. init sets it to true up
     * front when no force-agree permissions exist, otherwise CHECK_PERMISSIONS_RES fills it.
     */
    private volatile Boolean permissionGranted = null;
    /**
     * In-memory cache of verified subscription orders; either replaced by onVerifiedSubsOrderEvent
     * or lazily loaded from preferences by getVerifiedSubsOrders.
     */
    private List<PurchaseInfo> verifiedSubsOrders;
    /**
     * Notified after each verified subscription order update has been cached and persisted.
     */
    private BaseSdk.UpdateListener verifiedSubsOrderListener;
    /**
     * Read once from the boolean resource "useAdmobMediation" (default false), so the ad backend
     * chosen here holds for the lifetime of the singleton.
     */
    private final boolean useAdmobMediation;
    /**
     * All results reach the game through this proxy, so pending-flag bookkeeping and failure
     * dialogs happen before, or instead of, the game listener being called.
     */
    private SdkCallback callbackProxy;

    /**
     * Private so that only InstanceHolder creates it; construction registers the subscriber
     * methods on the event bus.
     */
    private LySDKManager() {
        // Registration must happen here so that results posted after any public call already have
        // a receiver in this object.
        EventBusManager.register(this);
        useAdmobMediation = AppResourceUtil.findBoolByName("useAdmobMediation", false);
        // Forwards each callback to sdkListener when set. Success callbacks for init and login
        // also clear their pending flag, while onInitFail and onLoginFail show retry dialogs
        // instead of informing the game.
        callbackProxy = new SdkCallback() {
            @Override
            public void onInitSuccess() {
                // Clearing the flag stops onActivityResumed from running init again after it has
                // already succeeded.
                initPending = false;
                if (sdkListener != null) {
                    // Only this forward catches exceptions thrown by the game listener; the other
                    // forwards let them propagate out of the calling event handler.
                    try {
                        sdkListener.onInitSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onInitFail(int code, String msg) {
                // The failure code and message are used only to pick the dialog text;
                // sdkListener.onInitFail is not called.
                showInitFailDialog(code, msg);
            }

            @Override
            public void onLogin(String platformUId, String platformToken) {
                // Clearing the flag stops onActivityResumed from logging in again after a success.
                loginPending = false;
                if (sdkListener != null) {
                    sdkListener.onLogin(platformUId, platformToken);
                }
            }

            @Override
            public void onLoginFail(int code, String msg) {
                // As with init, the failure goes to a retry dialog rather than to the game
                // listener.
                showLoginFailDialog(code, msg);
            }

            @Override
            public void onLogoutSuccess() {
                if (sdkListener != null) {
                    sdkListener.onLogoutSuccess();
                }
            }

            @Override
            public void onLogoutFail() {
                if (sdkListener != null) {
                    sdkListener.onLogoutFail();
                }
            }

            @Override
            public void onExit(int code) {
                if (sdkListener != null) {
                    sdkListener.onExit(code);
                }
            }

            @Override
            public void onPaySuccess(String goodsId) {
                if (sdkListener != null) {
                    sdkListener.onPaySuccess(goodsId);
                }
            }

            @Override
            public void onPayFail(String goodsId, int code, String msg) {
                if (sdkListener != null) {
                    sdkListener.onPayFail(goodsId, code, msg);
                }
            }

            @Override
            public void onQueryOrderSuccess(List<Object> orders) {
                if (sdkListener != null) {
                    sdkListener.onQueryOrderSuccess(orders);
                }
            }

            @Override
            public void onQueryOrderFail() {
                if (sdkListener != null) {
                    sdkListener.onQueryOrderFail();
                }
            }

            @Override
            public void onShareSuccess(String platform) {
                if (sdkListener != null) {
                    sdkListener.onShareSuccess(platform);
                }
            }

            @Override
            public void onShareCancel(String platform) {
                if (sdkListener != null) {
                    sdkListener.onShareCancel(platform);
                }
            }

            @Override
            public void onShareError(String platform) {
                if (sdkListener != null) {
                    sdkListener.onShareError(platform);
                }
            }
        };
    }

    /**
     * Stores a single listener; a later call replaces the earlier one, and null disables
     * notification.
     */
    @Override
    public void setVerifiedSubsOrderUpdateListener(BaseSdk.UpdateListener listener) {
        verifiedSubsOrderListener = listener;
    }

    /**
     * The holder class is initialized on the first call, so the constructor, and with it the event
     * bus registration, runs once at that point.
     */
    public static LySDKManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final LySDKManager instance = new LySDKManager();
    }

    /**
     * Runs when the game activity is destroyed: updateRoleInfo(null) clears the stored role and
     * posts an empty RoleInfoHolder, and an open exit dialog is dismissed so that its field no
     * longer blocks showExitDialog.
     */
    private void release(Activity gameActivity) {
        updateRoleInfo(null);

        if (this.exitDialog != null) {
            this.exitDialog.dismissDialog();
            this.exitDialog = null;
        }
    }

    /**
     * Returns the proxy, not sdkListener, so every result goes through the flag and dialog
     * handling above.
     */
    private SdkCallback getCallback() {
        return callbackProxy;
    }

    @Override
    public void showSplashView(final Activity activity, final SplashView.FinishListener finishListener) {
        SplashView.showSplashView(activity, new SplashView.FinishListener() {
            @Override
            public void onFinish() {
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });
    }

    @Override
    public void init(final Activity activity, SdkCallback sdkListener, final AdListener2 adListener) {
        this.sdkListener = sdkListener;
        this.adListener = adListener;

        // Without a network, the failure is reported synchronously through the proxy, which sets
        // initPending and possibly shows the dialog. No InitRequest is posted and ads are not
        // initialized in this case.
        if (!NetworkUtil.isNetworkAvaiable(activity)) {
            getCallback().onInitFail(InitResult.FAIL_NONETWORK.getCode(), InitResult.FAIL_NONETWORK.getDes());
            return;
        }

        // Makes the passed activity the tracked current activity only when none is tracked yet, so
        // that later lookups through ActivityHelper have something to return.
        if (ActivityHelper.getCurrentActivity() == null) {
            ActivityHelper.addActivity(activity, false);
        }

        PermissionChecker checker = PermissionChecker.getInstance();
        // With force-agree permissions, a permission check is requested and its result arrives
        // as CHECK_PERMISSIONS_RES. Otherwise permission is treated as granted, so INIT_RES alone
        // decides the outcome.
        if (checker.getPermissionForceAgrees().length != 0) {
            EventBusManager.postEvent(new PermissionEvent.PermissionEventBuilder(EventType.CHECK_PERMISSIONS_REQ).activity(activity).build());
        } else {
            this.permissionGranted = true;
        }

        // The reply comes back as INIT_RES in onSdkEvent, where it is joined with
        // permissionGranted, which has already been set to true or is still awaiting
        // CHECK_PERMISSIONS_RES.
        EventBusManager.postEvent(new InitRequest.Builder().build());
        // Ad initialization is queued regardless of the outcome of the SDK init; the backend is
        // chosen by useAdmobMediation and receives the device's unique id from BasicInfo.
        runOnMainQueue(new Runnable() {
            @Override
            public void run() {
                if (useAdmobMediation) {
                    // The Admob path takes the same AdListener2 listener as the IronSource path.
                    AdmobManager.getInstance().init(activity, BasicInfo.getInstance().getUniqueId(), adListener);
                } else {
                    IronSourceManager.getInstance().init(activity, BasicInfo.getInstance().getUniqueId(), adListener);
                }
            }
        });
    }

    @Override
    public void login(Activity activity, Platform platform) {
        // Saved before posting so that the retry paths can call login again with the same
        // platform.
        loginPlatform = platform;
        roleInfo = null;//清空roleInfo数据

        LoginRequest loginRequest = new LoginRequest(EventType.LOGIN_REQ);
        loginRequest.setPlatformDef(platform);

        EventBusManager.postEvent(loginRequest);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkAccountEvent(LoginRequest event) {
        final Platform platformDef = event.getPlatformDef();
        if (event.getPlatformDef() == null) {
            return;
        }
        switch (event.getEventType()) {
            case LOGIN_REQ:
                // Login binds against the game activity with ignoreCache false, while logout below
                // uses the current activity.
                EventBusManager.postEvent(new BindRequest.Builder(EventType.LOGIN_REQ).activity(ActivityHelper.getGameActivity()).fragment(null)
                        .accountPlatform(platformDef)
                        .ignoreCache(false)
                        .build());
                // The platform name saved here is what logout later reads to decide which platform
                // to sign out of.
                PreferenceUtil.setString("LOGIN_SP_DIRECT_PLATFORM", platformDef.getPlatformName());
                break;

            case LOGOUT_REQ:
                EventBusManager.postEvent(new BindRequest.Builder(EventType.LOGOUT_REQ).activity(ActivityHelper.getCurrentActivity())
                        .accountPlatform(platformDef)
                        .build());
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginResultEvent(BindResult event) {
        ApiResult res = event.getRes();
        switch (LoginResult.fromStatusCode(res.getCode())) {

            case AUTHFAIL:
            case CANCEL: {
                postLoginResult(res);
                break;
            }
            case LOGOUT_SUCCESS: {
                postLogoutResult(res);
                break;
            }
        }
    }

    /**
     * Wraps the bind result as LOGIN_RES; onSdkEvent then clears the role and calls onLoginFail
     * for these non-success codes.
     */
    private void postLoginResult(ApiResult result) {
        EventBusManager.postEvent(new com.brirator.core.common.login.LoginResult.Builder(EventType.LOGIN_RES).res(result).build());
    }

    private void postLogoutResult(ApiResult result) {
        EventBusManager.postEvent(new com.brirator.core.common.login.LoginResult.Builder(EventType.LOGOUT_RES).res(result).build());
    }

    @Override
    public void userCenter() {
        EventBusManager.postEvent(new LoginRequest(EventType.USERCENTER_REQ));
    }

    @Override
    public void logout() {
        String platformName = PreferenceUtil.getString("LOGIN_SP_DIRECT_PLATFORM");
        // With no saved platform there is nothing to unbind, so LOGOUT_SUCCESS is posted directly.
        // It then comes back as LOGOUT_RES, which triggers onLogoutSuccess and clears the role.
        if (TextUtils.isEmpty(platformName)) {
            postLogoutResult(new ApiResult(LoginResult.LOGOUT_SUCCESS.getCode(), LoginResult.LOGOUT_SUCCESS.getDes()));
        } else {
            LoginRequest loginRequest = new LoginRequest(EventType.LOGOUT_REQ);
            loginRequest.setPlatformDef(Platform.getPlatformDefByName(platformName));
            EventBusManager.postEvent(loginRequest);
        }
    }

    @Override
    public void updateRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        postRoleInfo(roleInfo);
    }

    @Override
    public void onCreateRoleSuc(RoleInfo roleInfo) {
        updateRoleInfo(roleInfo);
    }

    @Override
    public void onCreateRoleFail(String code, String msg) {
    }

    @Override
    public void onLoginServerSuc(RoleInfo roleInfo) {
        updateRoleInfo(roleInfo);
    }

    @Override
    public void onLoginServerFail(String code, String msg) {

    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, String payChannelName) {
        // Set only by updateRoleInfo and its callers, and cleared by login, logout, login failure
        // and activity destroy.
        if (roleInfo == null) {
            LogUtils.logError("roleInfo is null, make sure you had call the updateRoleInfo method when user login");
            return;
        }
        // Combines the order's product, id, extension data, amount and currency with the stored
        // role's ids and names. The channel id is chosen by exact name: "googlepay" gives 101, and
        // any other name, including null, gives 103.
        final PayOrder payOrder = new PayOrder.Builder()
                .productCode(orderInfo.getProductCode())
                .gameOrderId(orderInfo.getGameOrderId())
                .gameExt(orderInfo.getGameExt())
                .platformUId(roleInfo.getPlatformUId())
                .serverId(roleInfo.getServerId())
                .serverName(roleInfo.getServerName())
                .roleId(roleInfo.getRoleId())
                .roleName(roleInfo.getRoleName())
                .amount(orderInfo.getAmount())
                .currency(orderInfo.getCurrency())
                .payChannelId("googlepay".equals(payChannelName) ? 101 : 103)
                .build();

        // The event carries the raw channel name as well as the built PayOrder, so that the
        // payment side can pick its platform.
        EventBusManager.postEvent(new PayRequestEvent.Builder()
                .platform(payChannelName)
                .activity(activity)
                .roleInfo(roleInfo)
                .paymentInfo(payOrder).build());
    }

    @Override
    public void queryHistoryOrder(Activity activity) {
        if (roleInfo == null) {
            LogUtils.logError("roleInfo is null, make sure you had call the updateRoleInfo method when user login");
            return;
        }

        // The event type is set in the constructor and the role data is attached through setData.
        PaymentEvent e = new PaymentEvent(EventType.QUERY_ORDER_REQ);
        e.setData(new RoleRequest.Builder()
                .platformUId(roleInfo.getPlatformUId())
                .serverId(roleInfo.getServerId())
                .serverName(roleInfo.getServerName())
                .roleId(roleInfo.getRoleId())
                .roleName(roleInfo.getRoleName())
                .build());
        EventBusManager.postEvent(e);
    }

    @Override
    public void share(Activity activity, ShareInfo shareInfo) {
        EventBusManager.postEvent((new ShareEvent.ShareEventBuilder()).platform(shareInfo.getSharePlatform()).activity(activity).shareObject(shareInfo).build());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(BaseEvent event) {
        if (getCallback() == null) {
            return;
        }
        switch (event.getEventType()) {
            // Join of INIT_RES with the permission result. Without force-agree permissions,
            // permissionGranted is already true, so a success code reports success at once. With
            // force-agree permissions, whichever of the two events arrives second does the
            // reporting, and the first only leaves its slot filled.
            case INIT_RES: {
                ApiResult res = ((InitResponse) event).getRes();
                if (res.getCode() == InitResult.SUCCESS.getCode()) {
                    initResult = true;
                } else {
                    initResult = false;
                }

                LogUtils.logDebug("INIT_RES:" + res);
                LogFileUtil.initLogFile(ActivityHelper.getApplicationContext());
                // When INIT_RES is the later of the two events, a failure is reported with
                // INIT_RES's own code and message; when permissionGranted is still null, nothing
                // is reported and initResult waits.
                if (initResult != null && initResult && permissionGranted != null && permissionGranted) {
                    getCallback().onInitSuccess();
                    // Both slots are reset after reporting, so the next init attempt starts a
                    // fresh join rather than reusing stale values.
                    permissionGranted = null;
                    initResult = null;
                } else if (permissionGranted != null) {
                    getCallback().onInitFail(res.getCode(), res.getMsg());
                    permissionGranted = null;
                    initResult = null;
                }
                break;
            }
            // The permission half of the join: it stores whether the force-agree permissions were
            // granted and then reports only if INIT_RES has already arrived.
            case CHECK_PERMISSIONS_RES: {
                LogFileUtil.initLogFile(ActivityHelper.getApplicationContext());
                PermissionEvent permissionEvent = (PermissionEvent) event;
                permissionGranted = PermissionChecker.getInstance().assertResults(permissionEvent.getPermissions(), permissionEvent.getResults());
                // INIT_RES has not arrived yet, so permissionGranted stays set for INIT_RES to
                // join with later.
                if (initResult == null) {
                    return;
                }

                // When this event is the later one, a failure is reported with code -1 and the
                // permission event's description, whether the cause was a failed init or denied
                // permissions.
                if (initResult != null && initResult && permissionGranted != null && permissionGranted) {
                    getCallback().onInitSuccess();
                    permissionGranted = null;
                    initResult = null;
                } else if (initResult != null) {
                    getCallback().onInitFail(-1, permissionEvent.getDes());
                    permissionGranted = null;
                    initResult = null;
                }

                break;
            }
            // On success, the uid is kept in platformUId and in DataManager before the game hears
            // of it. On failure, the role is cleared and onLoginFail sends the user to the retry
            // dialog.
            case LOGIN_RES: {
                com.brirator.core.common.login.LoginResult loginResult = (com.brirator.core.common.login.LoginResult) event;
                ApiResult res = loginResult.getRes();
                LogUtils.logDebug("LOGIN_RES:" + res);
                if (LoginResult.SUCCESS.getCode() == res.getCode()) {
                    platformUId = loginResult.getPlatformUId();
                    DataManager.getInstance().setPlatformUId(platformUId);
                    getCallback().onLogin(loginResult.getPlatformUId(), loginResult.getPlatformToken());
                } else {
                    updateRoleInfo(null);//清空roleInfo数据
                    getCallback().onLoginFail(res.getCode(), res.getMsg());
                }
                break;
            }
            // The game is told first and the role is cleared afterwards, so the game's handler
            // still sees the old role through any role subscriber.
            case LOGOUT_RES: {
                getCallback().onLogoutSuccess();
                updateRoleInfo(null);//清空roleInfo数据
                break;
            }
            // A payment counts as successful when the payment and the server notification both
            // succeed, or when the payment result is FINISH. The value passed as goodsId is the
            // order's gameExt, not a product code.
            case PAY_RES: {
                PayResultEvent payResult = (PayResultEvent) event;
                // Example: payment SUCCESS with notification SUCCESS gives success; payment FINISH
                // gives success whatever the notification result; payment SUCCESS with a failed
                // notification goes to the failure branch.
                if ((PaymentResult.SUCCESS.getCode() == payResult.getPaymentResult().getCode()
                        && NotifyServerResult.SUCCESS.getCode() == payResult.getNotifyServerResult().getCode())
                        || PaymentResult.FINISH.getCode() == payResult.getPaymentResult().getCode()) {
                    getCallback().onPaySuccess(payResult.getPaymentInfo().getGameExt());
                } else {
                    int code;
                    String msg;

                    // The reported failure is taken from the first stage that failed. Order
                    // creation is checked first, with NULL counted as not failed, then the
                    // payment, and otherwise the server notification.
                    if (CreateOrderResult.SUCCESS.getCode() == payResult.getCreateOrderResult().getCode()
                            || CreateOrderResult.NULL.getCode() == payResult.getCreateOrderResult().getCode()) {

                        // Example: order created and payment succeeded but notification failed
                        // gives the notification code and message; order created and payment
                        // cancelled gives the payment code and message.
                        if (PaymentResult.SUCCESS.getCode() == payResult.getPaymentResult().getCode()
                                || PaymentResult.NULL.getCode() == payResult.getPaymentResult().getCode()) {
                            code = payResult.getNotifyServerResult().getCode();
                            msg = payResult.getNotifyServerResult().getMsg();
                        } else {
                            code = payResult.getPaymentResult().getCode();
                            msg = payResult.getPaymentResult().getMsg();
                        }
                    } else {
                        code = payResult.getCreateOrderResult().getCode();
                        msg = payResult.getCreateOrderResult().getMsg();
                    }

                    LogUtils.logDebug("PAY_RES: code:" + code + " msg" + msg);
                    getCallback().onPayFail(payResult.getPaymentInfo().getGameExt(), code, msg);
                }
                break;
            }

            // Success needs both the success code and non-null data; the data is cast to
            // HistoryOrderResponse and its order list is passed on.
            case QUERY_ORDER_RES: {
                PaymentResponse response = (PaymentResponse) event;
                ApiResult res = response.getRes();
                LogUtils.logDebug("QUERY_ORDER_RES:" + res);
                if (QueryOrderResult.SUCCESS.getCode() == res.getCode() && response.getData() != null) {
                    getCallback().onQueryOrderSuccess(((HistoryOrderResponse) response.getData()).getOrderList());
                } else {
                    getCallback().onQueryOrderFail();
                }
                break;
            }

            // Only SUCCESS, CANCEL and FAIL codes produce a callback; any other share code is
            // dropped silently.
            case SHARE_RES: {
                ShareResultEvent shareResult = (ShareResultEvent) event;
                if (ShareResult.SUCCESS.getCode() == shareResult.getRes().getCode()) {
                    getCallback().onShareSuccess(shareResult.getPlatform());
                } else if (ShareResult.CANCEL.getCode() == shareResult.getRes().getCode()) {
                    getCallback().onShareCancel(shareResult.getPlatform());
                } else if (ShareResult.FAIL.getCode() == shareResult.getRes().getCode()) {
                    getCallback().onShareError(shareResult.getPlatform());
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifiedSubsOrderEvent(TypedData<List<PurchaseInfo>> data) {
        // The match is exact; a payload with another type name is ignored and leaves the cache and
        // preferences untouched.
        if ("List<VerifiedSubsOrder>".equals(data.getTypeName())) {
            verifiedSubsOrders = data.getData();
            // A null payload is stored as an empty list, so getVerifiedSubsOrders does not hit a
            // null cache after an update.
            if (verifiedSubsOrders == null) {
                verifiedSubsOrders = new ArrayList<>();
            }
            // Persisted as JSON under the same key that getVerifiedSubsOrders reads back when the
            // in-memory cache is empty.
            PreferenceUtil.setString("SP_VERIFIEDSUBSORDERS", GsonUtil.getInstance().toJson(verifiedSubsOrders));
            if (verifiedSubsOrderListener != null) {
                verifiedSubsOrderListener.onUpdate();
            }
        }
    }

    @Override
    public Context attachBaseContext(final Context newBase) {
        return changeLocale(newBase, null);
    }

    /**
     * Thin delegate to AppResourceUtil.changeLocale, kept public so callers can set an explicit
     * locale string.
     */
    public Context changeLocale(final Context newBase, final String locale) {
        return AppResourceUtil.changeLocale(newBase, locale);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        EventBusManager.postEvent(new LifecycleEvent.LifecycleEventBuilder()
                .lifecycleEventType(LifecycleEventType.onGameActivityResult)
                .activity(activity)
                .requestCode(requestCode)
                .resultCode(resultCode)
                .data(data)
                .build());
    }

    /**
     * Reached through callbackProxy.onInitFail. Only one failure dialog is shown at a time: the
     * init dialog is skipped while a login failure dialog is open or the game activity is not
     * resumed.
     */
    private void showInitFailDialog(int code, String msg) {
        // Set before the visibility check, so a failure that shows no dialog is still retried by
        // onActivityResumed.
        initPending = true;
        // An older init dialog is dismissed and replaced, so at most one is tracked in the field.
        if (gameActivityResumed && loginFailDialog == null) {
            if (this.initFailDialog != null) {
                this.initFailDialog.dismissDialog();
                this.initFailDialog = null;
            }

            // The caller's message is shown only for the no-network code when it is non-empty; for
            // example, an offline init passes FAIL_NONETWORK's description, which is shown as is,
            // while other codes use the resource text "tips_init_failed".
            String message = code == InitResult.FAIL_NONETWORK.getCode() && !TextUtils.isEmpty(msg) ?
                    msg : AppResourceUtil.findStringByName(ActivityHelper.getGameActivity(), "tips_init_failed");

            String positiveTxt = AppResourceUtil.findStringByName(ActivityHelper.getGameActivity(), "tips_init_try");
            String negativeText = AppResourceUtil.findStringByName(ActivityHelper.getGameActivity(), "tips_init_towifi");

            initFailDialog = ConfirmDialog.newInstance(message,
                    positiveTxt,
                    negativeText,
                    new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onDialogPositiveClick(DialogInterface dialog) {
                            // The retry button reruns init with the stored listeners and, if a
                            // login failed while the dialog was up, repeats that login too.
                            initPending = false;
                            initFailDialog = null;
                            init(ActivityHelper.getGameActivity(), sdkListener, adListener);

                            // Covers a login failure that arrived while this dialog blocked the
                            // login dialog; without this step that login would wait for the next
                            // resume.
                            if (loginPending) {
                                loginPending = false;
                                login(ActivityHelper.getCurrentActivity(), loginPlatform);
                            }
                        }

                        @Override
                        public void onDialogNegativeClick(DialogInterface dialog) {
                            // initPending stays true so that coming back from the Wi-Fi settings
                            // screen, which resumes the game activity, reruns init.
                            initPending = true;
                            initFailDialog = null;
                            NetworkUtil.toWifiSettings(ActivityHelper.getCurrentActivity());
                        }
                    });

            // Not cancelable, so the dialog closes only through a button, and each button clears
            // initFailDialog.
            initFailDialog.setCancelable(false);
            initFailDialog.showDialog(ActivityHelper.getGameActivity());
        }
    }

    /**
     * Mirror of showInitFailDialog for login: it is skipped while an init dialog is open or the
     * game activity is paused, with loginPending left set for onActivityResumed.
     */
    private void showLoginFailDialog(int code, String msg) {
        loginPending = true;
        if (gameActivityResumed && initFailDialog == null) {
            if (this.loginFailDialog != null) {
                this.loginFailDialog.dismissDialog();
                this.loginFailDialog = null;
            }

            // It uses InitResult.FAIL_NONETWORK's code for the same no-network check as the init
            // dialog; otherwise the resource text "tips_login_failed" is shown.
            String message = code == InitResult.FAIL_NONETWORK.getCode() && !TextUtils.isEmpty(msg) ?
                    msg : AppResourceUtil.findStringByName(ActivityHelper.getGameActivity(), "tips_login_failed");

            String positiveTxt = AppResourceUtil.findStringByName(ActivityHelper.getGameActivity(), "tips_init_try");
            String negativeText = AppResourceUtil.findStringByName(ActivityHelper.getGameActivity(), "tips_init_towifi");

            loginFailDialog = ConfirmDialog.newInstance(message,
                    positiveTxt,
                    negativeText,
                    new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onDialogPositiveClick(DialogInterface dialog) {
                            loginPending = false;
                            loginFailDialog = null;
                            login(ActivityHelper.getCurrentActivity(), loginPlatform);
                        }

                        @Override
                        public void onDialogNegativeClick(DialogInterface dialog) {
                            // A still-pending init is rerun first, because login depends on the
                            // SDK being initialized.
                            if (initPending) {
                                initPending = false;
                                init(ActivityHelper.getGameActivity(), sdkListener, adListener);
                            }

                            // loginPending stays true so that returning from the Wi-Fi settings
                            // screen triggers the login retry in onActivityResumed.
                            loginPending = true;
                            loginFailDialog = null;
                            NetworkUtil.toWifiSettings(ActivityHelper.getGameActivity());
                        }
                    });

            loginFailDialog.setCancelable(false);
            loginFailDialog.showDialog(ActivityHelper.getGameActivity());
        }
    }

    @Override
    public void showExitDialog(final Activity activity) {
        if (LoadingDialog.isShowing()) {
            return;
        }

        if (activity == null || activity.isFinishing()) {
            return;
        }

        // exitDialog is cleared by either button and by release, and until then repeated calls do
        // not stack exit dialogs.
        if (exitDialog != null) {
            return;
        }

        String negativeText = AppResourceUtil.findStringByName("dl_btn_exit_cancel");
        String positiveTxt = AppResourceUtil.findStringByName("dl_btn_exit_ok");
        final String message = AppResourceUtil.findStringByName("tips_exit");
        exitDialog = ConfirmDialog.newInstance(message,
                positiveTxt,
                negativeText,
                new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onDialogPositiveClick(DialogInterface dialog) {
                        // On confirm, the exit is broadcast as onGameExit first, and then the game
                        // receives onExit with code 0.
                        exitDialog = null;
                        EventBusManager.postEvent(new LifecycleEvent.LifecycleEventBuilder()
                                .lifecycleEventType(LifecycleEventType.onGameExit)
                                .activity(activity)
                                .build());
                        getCallback().onExit(0);
                    }

                    @Override
                    public void onDialogNegativeClick(DialogInterface dialog) {
                        exitDialog = null;
                    }

                });

        // Unlike the failure dialogs, this one may be dismissed by the user without pressing a
        // button.
        exitDialog.setCancelable(true);
        exitDialog.showDialog(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        EventBusManager.postEvent(new LifecycleEvent.LifecycleEventBuilder()
                .lifecycleEventType(LifecycleEventType.onRequestPermissionsResult)
                .activity(activity)
                .requestCode(requestCode)
                .permissions(permissions)
                .grantResults(grantResults)
                .build());
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        EventBusManager.postEvent(new LifecycleEvent.LifecycleEventBuilder()
                .lifecycleEventType(LifecycleEventType.onGameWindowFocusChanged)
                .activity(activity)
                .hasFocus(hasFocus)
                .build());
    }

    @Override
    public void onBackPressed(Activity activity) {
        EventBusManager.postEvent(new LifecycleEvent.LifecycleEventBuilder()
                .lifecycleEventType(LifecycleEventType.onGameActivityBackPressed)
                .activity(activity)
                .build());
    }

    @Override
    public void rateUs(final Activity activity) {
        String negativeText = AppResourceUtil.findStringByName("dl_btn_rateus_cancel");
        String positiveTxt = AppResourceUtil.findStringByName("dl_btn_rateus_ok");
        final String message = AppResourceUtil.findStringByName("tips_rateus");
        ConfirmDialog dialog = ConfirmDialog.newInstance(message,
                positiveTxt,
                negativeText,
                new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onDialogPositiveClick(DialogInterface dialog) {
                        AppUtils.openMarketDetailPage(activity);
                    }

                    @Override
                    public void onDialogNegativeClick(DialogInterface dialog) {

                    }
                });

        // Not cancelable, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.showDialog(activity);
    }

    @Override
    public void trackEvent(String category, String action, Map<String, String> params) {
        AppEventsManager.getInstance().trackEvent(category, action, params);
    }

    @Override
    public void sensorsTrack(String eventName, Map<String, String> properties) {
        DataManager.getInstance().sensorsTrack(eventName, properties);
    }

    @Override
    public void openMarketDetailPage(Activity activity) {
        AppUtils.openMarketDetailPage(activity);
    }

    @Override
    public Object getConfig(String key, String valueType, Object defaultVal) {
        Object value = FirebaseRemoteConfigHelper.getInstance().getConfig(key, valueType, defaultVal);
        LogUtils.logDebug(" getConfig key:" + key + " valueType:" + valueType + " defaultVal:" + defaultVal + " value:" + value);
        return value;
    }

    @Override
    public List<PurchaseInfo> getVerifiedSubsOrders() {
        if (verifiedSubsOrders == null) {
            String verifiedSubsOrdersStr = PreferenceUtil.getString(
                    "SP_VERIFIEDSUBSORDERS");
            // A parse exception is printed and leaves the cache null, so the check below replaces
            // it with an empty list.
            if (!TextUtils.isEmpty(verifiedSubsOrdersStr)) {
                try {
                    verifiedSubsOrders = GsonUtil.getInstance().fromJson(
                            verifiedSubsOrdersStr,
                            new TypeToken<List<PurchaseInfo>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Catches both a missing preference and a JSON value that parses to null.
            if (verifiedSubsOrders == null) {
                verifiedSubsOrders = new ArrayList<>();
            }
        }
        return verifiedSubsOrders;
    }

    @Override
    public void showPrivacyPolicy(Activity activity) {
        String defaultUrl_privacypolicy = AppResourceUtil.findStringByName("url_privacypolicy");
        // The cast assumes the helper returns a String when the "STRING" value type is requested.
        String privacypolicy = (String) FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_privacypolicy", "STRING", defaultUrl_privacypolicy);
        //assets目录里面的html文件的路径。例如存放在assets/sub/helloworld.html，则设置为"file:///android_asset/sub/helloworld.html"。
        String errorUrl = "file:///android_asset/privacyPolicy.html";
        createWebDialog(activity, privacypolicy, errorUrl, null).show();
    }

    @Override
    public void showTermsOfService(Activity activity) {
        // Same lookup as showPrivacyPolicy, with the key "sdk_url_termsofservice", the resource
        // "url_termsofservice" and a bundled terms page.
        String defaultUrl_termsofservice = AppResourceUtil.findStringByName("url_termsofservice");
        String termsofservice = (String) FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_termsofservice", "STRING", defaultUrl_termsofservice);
        //assets目录里面的html文件的路径。例如存放在assets/sub/helloworld.html，则设置为"file:///android_asset/sub/helloworld.html"。
        String errorUrl = "file:///android_asset/termsOfService.html";
        createWebDialog(activity, termsofservice, errorUrl, null).show();
    }

    /**
     * Posts a RoleInfoHolder for every update, null included, so subscribers also learn when the
     * role is cleared.
     */
    private void postRoleInfo(RoleInfo roleInfo) {
        if (roleInfo != null) {
            if (TextUtils.isEmpty(roleInfo.getPlatformUId()) || TextUtils.isEmpty(roleInfo.getServerId()) || TextUtils.isEmpty(roleInfo.getRoleId())) {
                new RuntimeException("PlatformUId 、 ServerId和RoleId不能为空");
            }
        }

        // The post happens whether or not the id checks above match.
        EventBusManager.postEvent(new RoleInfoHolder(roleInfo));
    }

    @Override
    public void showRewardedVideo(final String placement) {
        runOnMainQueue(new Runnable() {
            @Override
            public void run() {
                if (useAdmobMediation) {
                    AdmobManager.getInstance().showRewardedVideo(placement);
                } else {
                    IronSourceManager.getInstance().showRewardedVideo(placement);
                }
            }
        });
    }

    @Override
    public void showInterstitial(final String placement) {
        runOnMainQueue(new Runnable() {
            @Override
            public void run() {
                if (useAdmobMediation) {
                    AdmobManager.getInstance().showInterstitial(placement);
                } else {
                    IronSourceManager.getInstance().showInterstitial(placement);
                }
            }
        });
    }

    @Override
    public void showOfferwall(final String placement) {
        runOnMainQueue(new Runnable() {
            @Override
            public void run() {
                if (useAdmobMediation) {
                    AdmobManager.getInstance().showOfferwall(placement);
                } else {
                    IronSourceManager.getInstance().showOfferwall(placement);
                }
            }
        });
    }

    @Override
    public void createBanner(final Activity activity, final int maxWidth, final String placement, final int gravity) {
        runOnMainQueue(new Runnable() {
            @Override
            public void run() {
                if (useAdmobMediation) {
                    AdmobManager.getInstance().createBanner(activity, maxWidth, placement, gravity);
                } else {
                    IronSourceManager.getInstance().createBanner(activity, maxWidth, placement, gravity);
                }
            }
        });
    }

    @Override
    public void destroyBanner() {
        runOnMainQueue(new Runnable() {
            @Override
            public void run() {
                if (useAdmobMediation) {
                    AdmobManager.getInstance().destroyBanner();
                } else {
                    IronSourceManager.getInstance().destroyBanner();
                }
            }
        });
    }

    @Override
    public void setAdUserProperty(final ArrayMap<String, String> properties) {
        runOnMainQueue(new Runnable() {
            @Override
            public void run() {
                FirebaseManager.getInstance().setUserProperty(properties);
                if (!useAdmobMediation) {
                    IronSourceManager.getInstance().setIronSourceSegment(properties);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            EventBusManager.postEvent(new LifecycleEvent.LifecycleEventBuilder()
                    .lifecycleEventType(LifecycleEventType.onGameActivityCreate)
                    .activity(activity)
                    .build());
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            EventBusManager.postEvent(new LifecycleEvent.LifecycleEventBuilder()
                    .lifecycleEventType(LifecycleEventType.onGameActivityStart)
                    .activity(activity)
                    .build());
        }
    }

    @Override
    public void onActivityResumed(@NonNull final Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            // Set before the retries below, because the failure dialogs check this flag and would
            // otherwise skip showing.
            gameActivityResumed = true;
            EventBusManager.postEvent(new LifecycleEvent.LifecycleEventBuilder()
                    .lifecycleEventType(LifecycleEventType.onGameActivityResume)
                    .activity(activity)
                    .build());
            // Forwards onResume to the ad mediation.
            onActivityResume(activity);

            // An init dialog left open, for example while the user was in the Wi-Fi settings, is
            // closed because the pending retry below replaces it.
            if (this.initFailDialog != null) {
                this.initFailDialog.dismissDialog();
                this.initFailDialog = null;
            }

            // The flag is cleared before init runs, so an immediate failure inside init can set it
            // again.
            if (initPending) {
                initPending = false;
                init(activity, sdkListener, adListener);
            }

            // Login is retried after init; its dialog is dismissed here so that
            // showInitFailDialog, which checks loginFailDialog, and the login retry both see a
            // clear state.
            if (this.loginFailDialog != null) {
                this.loginFailDialog.dismissDialog();
                this.loginFailDialog = null;
            }
            // Uses the resumed activity and the platform saved by the last login call.
            if (loginPending) {
                loginPending = false;
                login(activity, loginPlatform);
            }
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            EventBusManager.postEvent(new LifecycleEvent.LifecycleEventBuilder()
                    .lifecycleEventType(LifecycleEventType.onGameActivityPause)
                    .activity(activity)
                    .build());
            // A failure while paused only leaves init or login pending; onActivityResumed retries it.
            gameActivityResumed = false;
            onActivityPause(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            EventBusManager.postEvent(new LifecycleEvent.LifecycleEventBuilder()
                    .lifecycleEventType(LifecycleEventType.onGameActivityStop)
                    .activity(activity)
                    .build());
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            // Queued through runOnMainQueue like every other ad call.
            destroyBanner();

            EventBusManager.postEvent(new LifecycleEvent.LifecycleEventBuilder()
                    .lifecycleEventType(LifecycleEventType.onGameActivityDestroy)
                    .activity(activity)
                    .build());

            // Runs after the destroy event has been posted, so subscribers still see the stored
            // role at that point.
            release(activity);
        }
    }

    @Override
    protected void onActivityResume(Activity activity) {
        if (useAdmobMediation){
            AdmobManager.getInstance().onResume(activity);
        } else {
            IronSourceManager.getInstance().onResume(activity);
        }
    }

    /**
     * Pause hook matching onActivityResume; it is called from onActivityPaused for the game
     * activity.
     */
    @Override
    protected void onActivityPause(Activity activity) {
        if (useAdmobMediation){
            AdmobManager.getInstance().onPause(activity);
        } else {
            IronSourceManager.getInstance().onPause(activity);
        }
    }

    /**
     * Single place where work is handed to ThreadUtil's main queue; all ad calls and init's ad
     * setup pass through it.
     */
    private void runOnMainQueue(Runnable r) {
        ThreadUtil.runOnMainQueue(r);
    }
}
