/*
 * Connects events on the shared EventBus to Firebase Analytics, and on request fetches the
 * Firebase instance token. One instance is created on the first getInstance call and registers
 * itself with the bus in its constructor, so its four @Subscribe handlers receive lifecycle,
 * role-info, app-event and SDK events on the main thread. Lifecycle events start remote config
 * when the application is created and create the analytics object when the game activity is
 * created. Later handlers reuse that cached object, or build it from the current activity, and
 * drop their work if none results. Role updates and SDK results become logged events, and
 * sendFirebaseEvent adds device details from BasicInfo to them.
 */
package com.brirator.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.brirator.core.common.constant.InitResult;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.event2.AppEventsEvent;
import com.brirator.core.common.event2.BaseEvent;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.event2.LifecycleEvent;
import com.brirator.core.common.event2.RoleInfoHolder;
import com.brirator.core.common.init.InitResponse;
import com.brirator.core.common.login.LoginResult;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.ActivityHelper;
import com.brirator.core.common.util.LogUtils;

import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirebaseManager {

    /**
     * Fetched from BasicInfo.getInstance() on first use in putCommonInfo or setUserProperty, then
     * kept for later calls.
     */
    private BasicInfo basicInfo;
    /**
     * The last non-null role seen by onUpdateRoleInfoEvent. It is the baseline for telling a login
     * from a level-up, and setUserProperty reuses it to fill role properties.
     */
    private RoleInfo lastRoleInfo;

    private FirebaseAnalytics analytics;

    /**
     * Because registration happens here, the bus starts delivering to this object as soon as
     * getInstance is first called. No code shown here unregisters it.
     */
    private FirebaseManager() {
        EventBusManager.register(this);
    }

    /**
     * The holder class is loaded, and the instance built, only on the first call, and JVM class
     * initialization makes that happen once.
     */
    public static FirebaseManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Creates the analytics object from the first activity passed in. Later calls ignore their
     * activity argument and return the cached object.
     */
    private FirebaseAnalytics getAnalytics(Activity activity) {
        if (null == analytics) {
            synchronized (this) {
                if (null == analytics) {
                    analytics = FirebaseAnalytics.getInstance(activity);
                }
            }
        }
        return analytics;
    }

    /**
     * ObtainFirebaseToken reports a token through onReceived and any failure through
     * onReceivedError.
     */
    public interface TokenCallback {
        void onReceived(String token);

        void onReceivedError(Exception e);
    }

    /**
     * Delivers the token or the error through the callback on task completion. An exception thrown
     * while setting up the request is printed and delivered as the error.
     */
    public void ObtainFirebaseToken(@NonNull final TokenCallback callback) {
        try {
            // Get updated InstanceID token.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        callback.onReceivedError(task.getException());
                        Log.w("LyLog", "getInstanceId failed", task.getException());
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();

                    Log.d("LyLog", "Firebase token received");

                    callback.onReceived(token);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // Errors and other non-Exception throwables are wrapped, so the callback's Exception
            // parameter can still carry them.
            callback.onReceivedError(e instanceof Exception ? (Exception) e : new Exception(e));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent lifecycleEvent) {
        LifecycleEventType lifecycleEventType = lifecycleEvent.getLifecycleEventType();
        // Only two lifecycle types are handled and the rest are ignored. Repeated
        // application-create events are harmless because the remote config init guards itself.
        switch (lifecycleEventType) {
            case onApplicationCreate:
                FirebaseRemoteConfigHelper.getInstance().init(lifecycleEvent.getApplication());
                break;
            case onGameActivityCreate:
                // The return value is discarded, since this call only caches the analytics object
                // so that later handlers find it ready.
                getAnalytics(lifecycleEvent.getActivity());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(RoleInfoHolder event) {
        RoleInfo roleInfo = event.getRoleInfo();
        if (null == roleInfo) {
            return;
        }

        // Chooses the event name. With no previous role, or a different platformUId, the action is
        // "login". With the same user and a level rise, say 5 to 6, it is "level_up". With the
        // same user and an equal or lower level, it stays null and no event is sent.
        String action = null;
        if (null != lastRoleInfo && lastRoleInfo.getPlatformUId().equals(roleInfo.getPlatformUId())) {
            if (lastRoleInfo.getRoleLevel() < roleInfo.getRoleLevel()) {
                action = "level_up";
            }
        } else {
            action = "login";
        }
        // The role is stored before any analytics check, so the next comparison uses this role
        // even when nothing is logged now.
        lastRoleInfo = roleInfo;

        if (TextUtils.isEmpty(action)) {
            return;
        }

        FirebaseAnalytics analytics = getAnalytics(ActivityHelper.getCurrentActivity());
        if (null == analytics) {
            return;
        }

        // User properties stay set on the analytics object across events. The bundle repeats them
        // and adds the login time, the level and the VIP level, all as strings.
        analytics.setUserProperty("platformUId", roleInfo.getPlatformUId());
        analytics.setUserProperty("serverId", roleInfo.getServerId());
        analytics.setUserProperty("roleId", roleInfo.getRoleId());
        analytics.setUserProperty("roleCreateTime", "" + roleInfo.getRoleCTime());

        Bundle eventBundle = new Bundle();
        eventBundle.putString("platformUId", roleInfo.getPlatformUId());
        eventBundle.putString("serverId", roleInfo.getServerId());
        eventBundle.putString("roleId", roleInfo.getRoleId());
        eventBundle.putString("roleCreateTime", "" + roleInfo.getRoleCTime());
        // The login time is the moment of sending, in epoch milliseconds, not a value taken from
        // roleInfo.
        eventBundle.putString("roleLoginTime", "" + System.currentTimeMillis());
        eventBundle.putString("lv", "" + roleInfo.getRoleLevel());
        eventBundle.putString("vipLv", "" + roleInfo.getVipLevel());
        sendFirebaseEvent(action, eventBundle);
    }


    /**
     * Writes the four device fields both as user properties and into the bundle, skipping either
     * target if it is null. Bundle keys with the same names are overwritten.
     */
    private void putCommonInfo(FirebaseAnalytics analytics, Bundle bundle) {
        if (null == basicInfo) {
            basicInfo = BasicInfo.getInstance();
        }

        if(null != analytics) {
            analytics.setUserProperty("osVersion", basicInfo.getOsVersion());
            analytics.setUserProperty("phoneModel", basicInfo.getModel());
            analytics.setUserProperty("channelId", "" + basicInfo.getChannelId());
            analytics.setUserProperty("packageName", basicInfo.getPackageName());
        }


        if (null != bundle) {
            bundle.putString("osVersion", basicInfo.getOsVersion());
            bundle.putString("phoneModel", basicInfo.getModel());
            bundle.putString("channelId", "" + basicInfo.getChannelId());
            bundle.putString("packageName", basicInfo.getPackageName());
        }
    }

    /**
     * A null map is ignored, but an empty map still refreshes the device and role properties.
     * Caller entries are applied last, so a key such as "serverId" in the map replaces the value
     * set from lastRoleInfo.
     */
    public void setUserProperty(Map<String, String> properties) {
        if (null == properties) {
            return;
        }

        FirebaseAnalytics analytics = getAnalytics(ActivityHelper.getCurrentActivity());
        if (null == analytics) {
            return;
        }

        if (null == basicInfo) {
            basicInfo = BasicInfo.getInstance();
        }

        analytics.setUserProperty("osVersion", basicInfo.getOsVersion());
        analytics.setUserProperty("phoneModel", basicInfo.getModel());
        analytics.setUserProperty("channelId", "" + basicInfo.getChannelId());
        analytics.setUserProperty("packageName", basicInfo.getPackageName());

        if (null != lastRoleInfo) {
            analytics.setUserProperty("platformUId", lastRoleInfo.getPlatformUId());
            analytics.setUserProperty("serverId", lastRoleInfo.getServerId());
            analytics.setUserProperty("roleId", lastRoleInfo.getRoleId());
            analytics.setUserProperty("roleCreateTime", "" + lastRoleInfo.getRoleCTime());
        }

        Iterator<Map.Entry<String, String>> it = properties.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            analytics.setUserProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * The event is dropped silently when no analytics object is available. A null bundle becomes
     * an empty one, so SDK init events carry only the device fields.
     */
    public void sendFirebaseEvent(final String action, Bundle eventBundle) {

        FirebaseAnalytics analytics = getAnalytics(ActivityHelper.getCurrentActivity());
        if (null == analytics) {
            return;
        }

        if (null == eventBundle) {
            eventBundle = new Bundle();
        }

        putCommonInfo(analytics, eventBundle);

        analytics.logEvent(action, eventBundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEventsEvent(AppEventsEvent appEvent) {

        String platforms = appEvent.getPlatforms();
        String channelId = appEvent.getChannelId();
        String userId = appEvent.getUserId();
        String roleId = appEvent.getRoleId();
        String eventName = appEvent.getEventName();
        String orderId = appEvent.getOrderId();
        String amount = appEvent.getAmount();
        String currencyCode = appEvent.getCurrencyCode();
        Map<String, String> extendParams = appEvent.getExtendParams();

        // The check is a case-sensitive substring match, so a value like "Adjust,Firebase"
        // qualifies and "firebase" does not.
        if (!platforms.contains("Firebase")) {
            return;
        }

        // Empty or null fields are left out of the bundle rather than sent as empty strings.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(channelId)) {
            bundle.putString("channelId", channelId);
        }

        if (!TextUtils.isEmpty(userId)) {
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
        }

        if (!TextUtils.isEmpty(currencyCode)) {
            bundle.putString("currencyCode", currencyCode);
        }


        // Extra parameters are copied after the fixed keys, so an extra key named "amount"
        // replaces the amount set above.
        if (null != extendParams && !extendParams.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            Iterator<Map.Entry<String, String>> it = extendParams.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                sb.append(entry.getKey());
                sb.append(":");
                sb.append(entry.getValue());
                bundle.putString(entry.getKey(), entry.getValue());
            }
            // The log line has no separator between entries: a map holding a=1 and b=2 logs as
            // "a:1b:2" or "b:2a:1", depending on the map's iteration order.
            LogUtils.logDebug(sb.toString());
        }

        FirebaseAnalytics analytics = getAnalytics(ActivityHelper.getCurrentActivity());
        if (null == analytics) {
            return;
        }
        // The event name comes from the event unchanged, and, unlike sendFirebaseEvent, no device
        // fields are added.
        analytics.logEvent(eventName, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(BaseEvent event) {
        // The casts rely on each event type being sent as the matching subclass. LOGIN_RES sets
        // the Firebase user id to the platform UID, INIT_RES logs a success or failure event, and
        // other types are ignored.
        switch (event.getEventType()) {
            case LOGIN_RES:
                LoginResult loginResult = (LoginResult) event;
                String platformUId = loginResult.getPlatformUId();

                FirebaseAnalytics analytics = getAnalytics(ActivityHelper.getCurrentActivity());
                if (null != analytics) {
                    analytics.setUserId(platformUId);
                }
                break;
            case INIT_RES:
                InitResponse initResponse = (InitResponse) event;
                // Any code other than the SUCCESS code counts as a failure.
                if (initResponse.getRes().getCode() == InitResult.SUCCESS.getCode()) {
                    sendFirebaseEvent("sdkInitSuccess", null);
                } else {
                    sendFirebaseEvent("sdkInitFail", null);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Holds the single instance, created when this class is first loaded by getInstance.
     */
    private static class InstanceHolder {
        private static final FirebaseManager INSTANCE = new FirebaseManager();
    }

}
