/*
 * Turns SDK lifecycle, login, payment, role and init events, received on the main thread, into
 * analytics events and passes them to the Adjust SDK through AdjustManager. Handlers build an
 * AppEventsEvent with sendAppEventsEvent or trackEvent and post it on the event bus.
 * onAppEventsEvent in this same manager receives it and calls AdjustManager. The fields
 * platformUId and roleId are set by login and role updates and are stamped onto every outgoing
 * event. Flags stored with PreferenceUtil stop the n-day login events, purchase orders and install
 * checks from being sent twice.
 */
package com.brirator.appevents;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brirator.adjust.AdjustManager;
import com.brirator.appevents.events.EventConfig;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.constant.NotifyServerResult;
import com.brirator.core.common.constant.PaymentResult;
import com.brirator.core.common.constant.Platform;
import com.brirator.core.common.constant.ShareResult;
import com.brirator.core.common.entity.ApiResult;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event2.AppEventsEvent;
import com.brirator.core.common.event2.BaseEvent;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.event2.LifecycleEvent;
import com.brirator.core.common.event2.RoleInfoHolder;
import com.brirator.core.common.event2.ShareResultEvent;
import com.brirator.core.common.login.LoginResult;
import com.brirator.core.common.init.InitRequest;
import com.brirator.core.common.payment.PayResultEvent;
import com.brirator.core.common.util.ActivityHelper;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.DateUtil;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.PreferenceUtil;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppEventsManager {

    /**
     * Last role received by onUpdateRoleInfoEvent; it becomes null after an update that carries no
     * role.
     */
    private RoleInfo roleInfo;
    /**
     * User id stamped on outgoing events. Every LOGIN_RES sets it, whether or not the login
     * succeeded, and role updates set it too. A role update without a role clears it.
     */
    private String platformUId;
    /**
     * Role id stamped on outgoing events; only role updates set or clear it.
     */
    private String roleId;

    /**
     * The holder class is initialized on the first getInstance call. The JVM's class-init rules
     * therefore create the single instance, and its bus registration, lazily and only once.
     */
    private  static  class InstanceHolder{
        public static final AppEventsManager instance = new AppEventsManager();
    }

    //单例
    public static AppEventsManager getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Config is loaded before registering, so the token map and the isLogEvent flag are ready when
     * the first event arrives.
     */
    public AppEventsManager(){
        EventConfig.initConfig();
        EventBusManager.register(this);
    }

    /*****************************************************************
                    应用生命周期相关事件
     *****************************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event){

        // When logging is off, lifecycle events never reach Adjust, and that includes its
        // initialization.
        if(!EventConfig.isLogEvent){
            return;
        }

        LifecycleEventType lifecycleEventType = event.getLifecycleEventType();

        // Lifecycle types without a case here are ignored.
        switch (lifecycleEventType){
            case onApplicationCreate:

                initAdjust(event.getApplication());

                break;

            case onGameActivityResume:

                // Resume and pause are passed on so that AdjustManager sees the game activity's
                // foreground state.
                AdjustManager.getInstance().onResume();

                break;

            case onGameActivityPause:

                AdjustManager.getInstance().onPause();

                break;
        }

    }

    //Adjust相关初始化
    private void initAdjust(Context context){
        // The default tracker is read from a string resource using the given context. The lookups
        // below use the overload without a context.
        AdjustManager.getInstance().setDefaultTracker(AppResourceUtil.findStringByName(context, "tracker_default"));

        String adjust_app_secretid = AppResourceUtil.findStringByName("adjust_app_secretid");
        String adjust_app_info1 = AppResourceUtil.findStringByName("adjust_app_info1");
        String adjust_app_info2 = AppResourceUtil.findStringByName("adjust_app_info2");
        String adjust_app_info3 = AppResourceUtil.findStringByName("adjust_app_info3");
        String adjust_app_info4 = AppResourceUtil.findStringByName("adjust_app_info4");

        // Signature values are applied only when the secret id resource is present and is not "0".
        // In that case all five strings must parse as longs, or parseLong throws
        // NumberFormatException out of initAdjust.
        if(!TextUtils.isEmpty(adjust_app_secretid) && !"0".equals(adjust_app_secretid)){

            long secretId = Long.parseLong(adjust_app_secretid);
            long info1 = Long.parseLong(adjust_app_info1);
            long info2 = Long.parseLong(adjust_app_info2);
            long info3 = Long.parseLong(adjust_app_info3);
            long info4 = Long.parseLong(adjust_app_info4);

            Log.d("LyLog", "adjust signature infos set");

            AdjustManager.getInstance().setSignatureInfos(secretId, info1, info2, info3, info4);
        }

        // The sandbox flag defaults to false when the bool resource is missing. The app token and
        // this flag are passed last, after the tracker and the signature have been set.
        boolean adjust_sandbox = AppResourceUtil.findBoolByName("adjust_sandbox", false);
        AdjustManager.getInstance().onApplicationCreate(context,
                AppResourceUtil.findStringByName("adjust_app_token"), adjust_sandbox);
    }

    /*****************************************************************
                            SDK相关事件
     *****************************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(BaseEvent event){

        // Same isLogEvent gate as the lifecycle handler.
        if(!EventConfig.isLogEvent){
            return;
        }

        switch (event.getEventType()){

            case LOGIN_RES:

                LoginResult loginResult = (LoginResult) event;
                // Stored before the result check, so a failed login still replaces the user id
                // used by later events.
                platformUId = loginResult.getPlatformUId();
                if(com.brirator.core.common.constant.LoginResult.SUCCESS.getCode() ==
                        loginResult.getRes().getCode()){//登录成功

                    // A first-join login sends registration with amount "0" and no order, so
                    // onAppEventsEvent takes the plain-event branch.
                    if(loginResult.isFirstJoin()){//第一次登录
                        sendAppEventsEvent("registration",
                                EventConfig.getEventToken("registration"),
                                null, "0", null);
                    }else{//非首次登录，按距首次登录的天数上报
                        // A login date of 0 is replaced by the current time before days are
                        // counted.
                        long loginDate = loginResult.getLoginDate();
                        if(0 == loginDate){
                            loginDate = System.currentTimeMillis();
                        }
                        // The day count since first join picks the event name. It is sent only if
                        // EventConfig has a token for that name, and only once per user. The flag
                        // key is the user id, an underscore, then the name: user u1 gets a key
                        // starting with u1_, and a later login with the same day count returns
                        // early.
                        int days = DateUtil.daysBetween(loginResult.getFirstJoinDate(),
                                loginDate);
                        String eventName = EventConfig.buildNDaysLoginEventName(days);

                        if(EventConfig.ev_events_tokens.containsKey(eventName)){
                            if(PreferenceUtil.getBoolean(platformUId +"_" +  eventName)){
                                // This return leaves onSdkEvent entirely, which has the same
                                // effect as break here.
                                return;//不再上报
                            }else{
                                PreferenceUtil.setBoolean(platformUId +"_" + eventName, true);
                                sendAppEventsEvent(eventName,
                                        EventConfig.getEventToken(eventName),
                                        null, "0", null);
                            }
                        }
                    }

                }

                break;

            case PAY_RES:

                PayResultEvent payResultEvent = (PayResultEvent) event;
                // Test orders are never reported. A real order needs both the payment and the
                // server notification to succeed.
                if(!payResultEvent.isTestOrder()){//非测试订单
                    if(PaymentResult.SUCCESS.getCode() == payResultEvent.getPaymentResult().getCode() &&
                            NotifyServerResult.SUCCESS.getCode() == payResultEvent.getNotifyServerResult().getCode()){
                        // Sent under the fixed name krypton_gold with the order id, so
                        // onAppEventsEvent takes its purchase branch.
                        sendAppEventsEvent("krypton_gold",
                                EventConfig.getEventToken("krypton_gold"),
                                payResultEvent.getPaymentInfo().getPlatformOrderId(),
                                payResultEvent.getPaymentInfo().getAmount(),
                                payResultEvent.getPaymentInfo().getCurrency());
                    }
                }

                break;

            case SHARE_RES:

                ShareResultEvent shareResultEvent = (ShareResultEvent) event;

                if(ShareResult.SUCCESS.getCode() == shareResultEvent.getRes().getCode()){//分享成功

                }else if(ShareResult.CANCEL.getCode() == shareResultEvent.getRes().getCode()){//分享被取消

                }else{

                    if(ShareResult.FAIL.getCode() == shareResultEvent.getRes().getCode()){

                    }else{

                    }
                }

                break;
        }

    }

    /*****************************************************************
                        更新所选角色信息事件
     *****************************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(RoleInfoHolder event){

        if(!EventConfig.isLogEvent){
            return;
        }

        // A null role clears both ids, so later events go out without a user or role.
        roleInfo = event.getRoleInfo();
        if(null == roleInfo){

            platformUId = null;
            roleId = null;

        }else{

            platformUId = roleInfo.getPlatformUId();
            roleId = roleInfo.getRoleId();

            // Unlike the login-day events there is no stored flag here, so every update at a level
            // that has a token sends that level's event again.
            int role_lv = event.getRoleInfo().getRoleLevel();
            String eventName = EventConfig.buildLvEventName(role_lv);
            if(EventConfig.ev_events_tokens.containsKey(eventName)){
                sendAppEventsEvent(eventName,
                        EventConfig.getEventToken(eventName),
                        null, "0", null);
            }
        }
    }

    
    /*****************************************************************
                        向第三方发送游戏内事件的事件
     *****************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEventsEvent(AppEventsEvent event){
        // Runs for every AppEventsEvent on the bus, including the ones this class posts, and does
        // not check isLogEvent.
        Context context = event.getContext();
        String platforms = event.getPlatforms();
        String channelId = event.getChannelId();
        String userId = event.getUserId();
        String roleId = event.getRoleId();
        String eventName = event.getEventName();
        String eventToken = event.getEventToken();
        String orderId = event.getOrderId();
        String amount = event.getAmount();
        String currencyCode = event.getCurrencyCode();
        Map<String, String> parameters = event.getExtendParams();

        // A plain substring test on the comma-separated platform list. Events built in this class
        // always carry FB,Adjust,Firebase, so they pass.
        if(!platforms.contains("Adjust")){
            return;
        }

        // A missing token stops the send and logs an error. The install events from onInitEvent
        // pass a null token and stop here.
        if(TextUtils.isEmpty(eventToken)){
            LogUtils.e("事件:" + eventName + " 的token为空，不发送adjust事件！");
            return;
        }

        // A non-empty order id selects the purchase path. Otherwise a plain event is sent, with
        // parameters if there are any.
        if(!TextUtils.isEmpty(orderId)){

            try{

                // Per-order flag: order A1 uses the key onKryptonGold_A1, so a second event for A1
                // returns here.
                if(PreferenceUtil.getBoolean("onKryptonGold_" + orderId, false)){
                    return;//不要重复上报同一订单
                }else{
                    PreferenceUtil.setBoolean("onKryptonGold_" + orderId, true);
                }

                // The amount must parse as a float; any exception is caught and printed below.
                AdjustManager.getInstance().onKryptonGold(eventToken, orderId,
                        Float.parseFloat(amount), currencyCode);
            }catch (Exception e){
                e.printStackTrace();
            }

        }else{

            // Null or empty parameters use the overload that takes only the token.
            if(null == parameters || parameters.isEmpty()){
                AdjustManager.getInstance().onEventAction(eventToken);
            }else{
                AdjustManager.getInstance().onEventAction(eventToken, parameters);
            }
        }

        //如果需要可以在此处添加其他第三方

    }

    /**
     * Builds an AppEventsEvent with the application context and the current user and role ids,
     * then posts it for onAppEventsEvent. Non-purchase callers pass a null order id and an amount
     * of "0".
     */
    public void sendAppEventsEvent(String eventName, String eventToken,
                                   String orderId, String amount, String currencyCode){

        LogUtils.d("sendAppEventsEvent->eventName:" + eventName + ", eventToken:" + eventToken
                + ", orderId:" + orderId + ", amount:" + amount + ", currencyCode:" + currencyCode);

        AppEventsEvent appEventsEvent = new AppEventsEvent.Builder()
                .context(ActivityHelper.getApplicationContext())
                .platforms("FB,Adjust,Firebase")
                .channelId(EventConfig.lyChannelId + "")
                .userId(platformUId)
                .roleId(roleId)
                .eventName(eventName)
                .eventToken(eventToken)
                .orderId(orderId)
                .amount(amount + "")
                .currencyCode(currencyCode)
                .build();

        EventBusManager.postEvent(appEventsEvent);
    }

    /**
     * Like sendAppEventsEvent, but with no order or amount and with optional extra parameters.
     * Delivery therefore always takes the non-purchase branch of onAppEventsEvent.
     */
    public void trackEvent(String eventName, String eventToken, Map<String, String> parameters){

        LogUtils.d("eventName:" + eventName + ", eventToken:" + eventToken);

        AppEventsEvent appEventsEvent = new AppEventsEvent.Builder()
                .context(ActivityHelper.getApplicationContext())
                .platforms("FB,Adjust,Firebase")
                .channelId(EventConfig.lyChannelId + "")
                .userId(platformUId)
                .roleId(roleId)
                .eventName(eventName)
                .eventToken(eventToken)
                .extendParams(parameters)
                .build();

        EventBusManager.postEvent(appEventsEvent);
    }

    /**
     * A separate subscriber for LoginResult. A successful login on the guest platform sends
     * guest_login when it has a token. Unlike onSdkEvent, it ignores isLogEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkAccountResultEvent(LoginResult event){
        ApiResult apiResult = event.getRes();
        if(com.brirator.core.common.constant.LoginResult.SUCCESS.getCode() == apiResult.getCode()){

            if(event.getAccountPlatform() == Platform.GUEST){

                String eventToken = EventConfig.getEventToken("guest_login");

                // The token is checked here as well as in onAppEventsEvent, so a missing token
                // logs an error and nothing is posted.
                if(TextUtils.isEmpty(eventToken)){
                    LogUtils.e("ev_guest_login 为空");
                    return;
                }

                trackEvent("guest_login", eventToken, null);

            }
        }


    }

    /**
     * Each init request checks the first package, then the second, otherwise neither, and only one
     * branch runs. Each outcome is sent once, under its own flag, so several flags can end up set
     * if the outcome changes between inits.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitEvent(InitRequest initRequest){
        if(AppResourceUtil.isAppInstalled(ActivityHelper.getApplicationContext(), "com.facebook.katana")){
            if(!PreferenceUtil.getBoolean("event_facebook_installed", false)){
                PreferenceUtil.setBoolean("event_facebook_installed", true);
                trackEvent("Facebook_installed", null, null);
            }
        }else if(AppResourceUtil.isAppInstalled(ActivityHelper.getApplicationContext(), "com.facebook.lite")){
            if(!PreferenceUtil.getBoolean("event_facebook_lite_installed", false)){
                PreferenceUtil.setBoolean("event_facebook_lite_installed", true);
                trackEvent("Facebook_lite_installed", null, null);
            }
        } else{
            if(!PreferenceUtil.getBoolean("event_facebook_uninstalled", false)){
                PreferenceUtil.setBoolean("event_facebook_uninstalled", true);
                trackEvent("Facebook_uninstalled", null, null);
            }
        }
    }

}
