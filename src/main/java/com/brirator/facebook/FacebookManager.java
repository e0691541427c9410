/*
 * Connects the app's event bus to the Facebook SDK. The constructor subscribes the singleton to
 * the bus; application-create events start the SDK, and activity-result events go to one shared
 * CallbackManager. Login, logout, share and analytics requests arrive as events, and their
 * outcomes are posted back as BindResult and ShareResultEvent. Login and share callbacks are
 * registered on that same CallbackManager, so they fire only when activity results are forwarded
 * through onLifecycleEvent. The stored login flag is set true only by a successful login with a
 * token, and false on cancel, error and logout.
 */
package com.brirator.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.constant.LoginResult;
import com.brirator.core.common.constant.Platform;
import com.brirator.core.common.constant.ShareResult;
import com.brirator.core.common.entity.ApiResult;
import com.brirator.core.common.event2.AppEventsEvent;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.event2.LifecycleEvent;
import com.brirator.core.common.event2.ShareEvent;
import com.brirator.core.common.event2.ShareResultEvent;
import com.brirator.core.common.login.BindRequest;
import com.brirator.core.common.login.BindResult;
import com.brirator.core.common.share.ShareInfo;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.widget.ConfirmDialog;
import com.brirator.core.widget.LoadingDialog;
import com.brirator.core.widget.ToastUtil;
import com.brirator.core.widget.BaseDialogFragment.DialogListener;
import com.brirator.facebook.config.FacebookSpKeys;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The holder class creates the single instance on the first getInstance call, and its constructor
 * registers it on the event bus, so no event is received until something calls getInstance.
 */
public class FacebookManager {

    /**
     * Created on first use and shared by the login and share callbacks; the SDK reaches those
     * callbacks only through its onActivityResult.
     */
    private CallbackManager callbackManager;
    /**
     * Paired with shareActivity: the dialog is reused only while shares keep coming from the
     * Activity it was built for.
     */
    private ShareDialog shareDialog;
    private Activity shareActivity;

    private static class SingletonHolder {
        private static final FacebookManager INSTANCE = new FacebookManager();
    }

    private FacebookManager() {
        EventBusManager.register(this);
    }

    public static FacebookManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Creates the manager on the first call and returns that same instance afterwards, so every
     * registerCallback and onActivityResult call uses one object.
     */
    private CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            synchronized (FacebookManager.class) {
                callbackManager = CallbackManager.Factory.create();
            }
        }
        return callbackManager;
    }

    /**
     * 生命周期事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        LifecycleEventType lifecycleEventType = event.getLifecycleEventType();
        // Only these lifecycle types are handled; any other type passes through without effect.
        switch (lifecycleEventType) {
            case onApplicationCreate:
                initSdk(event.getApplication());
                break;
            // Results from both the SDK and the game Activity go to the one CallbackManager, which
            // matches the request code to the login or share callback.
            case onSdkActivityResult:
            case onGameActivityResult:
                onActivityResult(event.getActivity(), event.getRequestCode(), event.getResultCode(), event.getData());
                break;
        }
    }

    private void initSdk(Application application) {
        FacebookSdk.sdkInitialize(application);
    }

    private void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登录/登出请求
     *
     * @param bindRequest
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdAccountEvent(BindRequest bindRequest) {
        // 判断是否Facebook
        if (bindRequest.getAccountPlatform() != Platform.FB) {
            // Requests for other platforms are left to their own modules.
            return;
        }
        // 判断事件类型
        switch (bindRequest.getEventType()) {
            case LOGIN_REQ:
                login(bindRequest.getActivity(), bindRequest.getFragment(), bindRequest.getBindId(), bindRequest.isIgnoreCache());
                break;
            case LOGOUT_REQ:
                logout();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareEvent shareEvent) {
        // 判断是否Facebook
        if (!shareEvent.getPlatform().equalsIgnoreCase("FB")) {
            // The platform is compared as a string, ignoring case, so "fb" and "FB" both pass.
            return;
        }

        Activity activity = shareEvent.getActivity();
        // Shown before the content is checked; postShareResult hides it when a result is posted.
        LoadingDialog.showDialog(activity, null, null);
        ShareInfo shareInfo = shareEvent.getShareObject();
        if (shareInfo != null) {
            String shareUrl = shareInfo.getShareUrl();
            String imagePath = shareInfo.getImgPath();
            // A URL takes priority, so when both a URL and an image path are set, only the link is
            // shared.
            if (!TextUtils.isEmpty(shareUrl)) {
                shareUrl(activity, shareUrl);
                return;
            } else if (!TextUtils.isEmpty(imagePath)) {
                shareImage(activity, imagePath);
                return;
            }
        }

        // Reached when ShareInfo is null or both the URL and the image path are empty.
        postShareResult(ShareResult.FAIL);
    }

    /**
     * 登录
     *
     * @param activity    Activity
     * @param fragment    Fragment
     * @param bindId      custom Id
     * @param ignoreCache 是否忽略缓存(true:需要授权 false:已有有效授权时直接返回结果)
     */
    public void login(Activity activity, Fragment fragment, String bindId, boolean ignoreCache) {
        // 登录回调
        FacebookCallback<com.facebook.login.LoginResult> callback = new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // With a null token, no result is posted and the login flag is left unchanged.
                if (accessToken != null) {
                    // 登录成功
                    PreferenceUtil.setBoolean(FacebookSpKeys.SP_FLAG_LOGIN, true);
                    LogUtils.d("FB登录成功,UserId:" + accessToken.getUserId());
                    // Carries the platform user id and token; bindId echoes the caller's id so the
                    // receiver can match the response to its request.
                    EventBusManager.postEvent(new BindResult.Builder(EventType.LOGIN_RES)
                            .res(new ApiResult(LoginResult.AUTHORIZED.getCode(), LoginResult.AUTHORIZED.getDes()))
                            .loginPlatform(Platform.FB)
                            .platformUid(accessToken.getUserId())
                            .platformToken(accessToken.getToken())
                            .bindId(bindId)
                            .build());
                }
            }

            @Override
            public void onCancel() {
                // 取消登录
                PreferenceUtil.setBoolean(FacebookSpKeys.SP_FLAG_LOGIN, false);
                EventBusManager.postEvent(new BindResult.Builder(EventType.LOGIN_RES)
                        .res(new ApiResult(LoginResult.CANCEL.getCode(), LoginResult.CANCEL.getDes()))
                        .loginPlatform(Platform.FB)
                        .bindId(bindId)
                        .build());
            }

            @Override
            public void onError(FacebookException exception) {
                // 登录失败
                PreferenceUtil.setBoolean(FacebookSpKeys.SP_FLAG_LOGIN, false);
                LogUtils.d("FB登录失败,exception:" + exception.getLocalizedMessage());
                EventBusManager.postEvent(new BindResult.Builder(EventType.LOGIN_RES)
                        .res(new ApiResult(LoginResult.AUTHFAIL.getCode(), LoginResult.AUTHFAIL.getDes()))
                        .des(exception.getLocalizedMessage())
                        .loginPlatform(Platform.FB)
                        .bindId(bindId)
                        .build());
            }
        };

        // 注册回调
        LoginManager.getInstance().registerCallback(getCallbackManager(), callback);
        // 登录授权
        List<String> permissions = Arrays.asList("public_profile");

        // With ignoreCache false and an active token, the callback runs directly with a result
        // built from that token, with null permission sets, and no login screen is shown; with
        // ignoreCache true the SDK login always runs.
        if (!ignoreCache && AccessToken.isCurrentAccessTokenActive()) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            callback.onSuccess(new com.facebook.login.LoginResult(accessToken, null, null));
        } else {
            // When a Fragment is given, login starts from it so the result is delivered through
            // that Fragment; otherwise it starts from the Activity.
            if (fragment == null)
                LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
            else
                LoginManager.getInstance().logInWithReadPermissions(fragment, permissions);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEventsEvent(AppEventsEvent event) {
        // All fields are read before the platform check, so a non-Facebook event still has its
        // values read.
        Context context = event.getContext();
        String platforms = event.getPlatforms();
        String channelId = event.getChannelId();
        String userId = event.getUserId();
        String roleId = event.getRoleId();
        String eventName = event.getEventName();
        String orderId = event.getOrderId();
        String amount = event.getAmount();
        String currencyCode = event.getCurrencyCode();
        Map<String, String> extendParams = event.getExtendParams();

        // Facebook埋点
        if (!platforms.contains(Platform.FB.getPlatformName())) {
            // platforms is one string tested with contains, so a list such as "FB,GA" passes when
            // it includes the Facebook platform name.
            return;
        }

        // Only non-empty values become parameters, so empty fields are left out instead of being
        // sent as blanks.
        Bundle bundle = new Bundle();
        Double amountDouble = null;
        if (!TextUtils.isEmpty(channelId)) {
            bundle.putString("channelId", channelId);
        }
        if (!TextUtils.isEmpty(userId)) {
            // The user id is sent under the key "platformUId".
            bundle.putString("platformUId", userId);
        }
        if (!TextUtils.isEmpty(roleId)) {
            bundle.putString("roleId", roleId);
        }
        if (!TextUtils.isEmpty(orderId)) {
            bundle.putString("orderId", orderId);
        }
        if (!TextUtils.isEmpty(amount)) {
            bundle.putString("amount", amount);
            // The amount goes in as a string parameter and is also parsed as the event value, so
            // it must be numeric; for example "9.99" gives 9.99.
            amountDouble = Double.parseDouble(amount);
        }
        if (!TextUtils.isEmpty(currencyCode)) {
            bundle.putString("currencyCode", currencyCode);
        }
        // Extended parameters are added after the fixed keys, so an entry named "amount" or
        // "orderId" replaces the value set above.
        if (extendParams != null && !extendParams.isEmpty()) {
            StringBuilder logBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : extendParams.entrySet()) {
                // Pairs are joined with no separator between entries, so {a=1, b=2} logs as
                // "a:1b:2".
                logBuilder.append(entry.getKey()).append(":").append(entry.getValue());
                bundle.putString(entry.getKey(), entry.getValue());
            }
            LogUtils.d(logBuilder.toString());
        }

        // A null amountDouble, meaning no amount was given, selects the logEvent overload without
        // a value.
        logEvent(context, eventName, amountDouble, bundle);
    }

    /**
     * 记录事件
     *
     * @param context   上下文
     * @param eventName 事件名称
     * @param amount    实际金额
     * @param bundle    参数
     */
    private void logEvent(Context context, String eventName, Double amount, Bundle bundle) {
        try {
            // A new logger is created for each event; any exception from creating or logging is
            // caught and printed, so a failed event never reaches the bus caller.
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            if (amount == null) {
                logger.logEvent(eventName, bundle);
            } else {
                logger.logEvent(eventName, amount.doubleValue(), bundle);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 登出
     */
    public void logout() {
        // The flag is cleared before the SDK logout, and the result carries no bindId, unlike the
        // login results.
        PreferenceUtil.setBoolean(FacebookSpKeys.SP_FLAG_LOGIN, false);
        LoginManager.getInstance().logOut();
        EventBusManager.postEvent(new BindResult.Builder(EventType.LOGOUT_RES)
                .res(new ApiResult(LoginResult.LOGOUT_SUCCESS.getCode(), LoginResult.LOGOUT_SUCCESS.getDes()))
                .loginPlatform(Platform.FB)
                .build());
    }

    // =============== About Share ==============

    private void initShareDialog(Activity activity) {
        // The dialog is bound to the Activity that shares and reused while shares come from it; a
        // share from another Activity gets a new dialog.
        shareActivity = activity;
        // A new dialog replaces the previous one, and its callback is registered on the shared
        // CallbackManager, so share results also depend on forwarded activity results.
        shareDialog = new ShareDialog(activity);
        // 分享回调
        shareDialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtils.d("Facebook分享成功");
                // Each callback posts exactly one ShareResult, which also hides the loading
                // dialog.
                postShareResult(ShareResult.SUCCESS);
            }

            @Override
            public void onCancel() {
                LogUtils.d("Facebook分享取消");
                postShareResult(ShareResult.CANCEL);
            }

            @Override
            public void onError(FacebookException exception) {
                LogUtils.e("Facebook分享异常:" + exception.getLocalizedMessage());
                postShareResult(ShareResult.FAIL);
            }
        });
    }

    private void postShareResult(ShareResult shareResult) {
        // Hides the loading dialog shown in onShareEvent, then reports the result under the
        // platform string "FB".
        LoadingDialog.hiddenDialog();
        ApiResult apiResult = new ApiResult(shareResult.getCode(), shareResult.getDes());
        EventBusManager.postEvent(new ShareResultEvent.ShareResultEventBuilder().platform("FB").res(apiResult).build());
    }

    public void shareUrl(Activity activity, String shareUrl) {
        LogUtils.d("分享链接url：" + shareUrl);
        // Created once for each sharing Activity and reused for its later link and photo shares.
        if (shareDialog == null || shareActivity != activity) {
            initShareDialog(activity);
        }
        // The dialog is created before this check, so it stays cached even when link content can't
        // be shown.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareUrl))
                    .build();
            shareDialog.show(linkContent);
        } else {
            // The message is looked up by resource name, and FAIL is posted right after the toast.
            ToastUtil.showLongTimeToast(activity, AppResourceUtil.findStringByName(activity, "tips_fb_share_needfbclient"));
            postShareResult(ShareResult.FAIL);
        }
    }

    public void shareImage(Activity activity, String imagePath) {
        LogUtils.d("分享图片path：" + imagePath);
        // Only image sharing checks that this package is installed; when it is missing, either
        // button of the confirm dialog posts FAIL, so the loading dialog is hidden only after the
        // user responds.
        if (!AppResourceUtil.isAppInstalled(activity, "com.facebook.katana")) {
            ConfirmDialog.newInstance(AppResourceUtil.findStringByName("tips_fb_share_needfbclient"), "Yes", null, new DialogListener() {
                @Override
                public void onDialogPositiveClick(DialogInterface dialog) {
                    postShareResult(ShareResult.FAIL);
                }

                @Override
                public void onDialogNegativeClick(DialogInterface dialog) {
                    postShareResult(ShareResult.FAIL);
                }
            }).showDialog(activity);
            return;
        }

        if (shareDialog == null || shareActivity != activity) {
            initShareDialog(activity);
        }
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            // Decodes with null options; a null bitmap is logged and then falls through to FAIL.
            Bitmap photo = AppResourceUtil.decodeBitmap(imagePath, null);
            if (photo != null) {
                SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(photo).build();
                SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
                shareDialog.show(sharePhotoContent);
                return;
            } else {
                LogUtils.e("读取图片失败");
            }
        }
        // Reached when photo content can't be shown or the image failed to decode.
        postShareResult(ShareResult.FAIL);
    }
}
