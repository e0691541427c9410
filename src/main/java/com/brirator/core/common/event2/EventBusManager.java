/*
 * Wraps one EventBus behind static methods and buffers subscribers and events until that bus is
 * installed. initEventListener drives startup in a set order: it loads subscriber indexes,
 * registers this manager's own handler and the permission checker, instantiates the listener
 * classes named in the sdk_event_listeners string resource, and only then calls installEventBus.
 * installEventBus builds the default bus from the accumulated builder and flushes both pending
 * lists. Afterwards, onLifecycleEvent reacts on the main thread by storing the game Activity,
 * switching locale, forwarding permission callbacks and hiding the navigation bar.
 */
package com.brirator.core.common.event2;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.brirator.adjust.AdjustManager;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.util.ActivityHelper;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.AppUtils;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.permission.PermissionChecker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * 事件监听管理
 *
 * @ClassName EventBusManager
 */
public class EventBusManager {
    private EventBusManager() {
    }

    private static class Holder {
        private static final EventBusManager instance = new EventBusManager();
    }

    /**
     * Null until installEventBus assigns it, unless getEventBus has already fallen back to
     * EventBus.getDefault(); register checks it to decide between registering and queuing.
     */
    private volatile static EventBus eventBus;

    private volatile static EventBusBuilder eventBusBuilder;

    /**
     * Read in postEvent and written in installEventBus, each time while holding the pendingEvents
     * lock; while it is false, posted events are queued.
     */
    private static Boolean initialized = false;

    /**
     * 添加订阅者索引 必须在安装前添加才有效
     */
    public static void addIndex(SubscriberInfoIndex index) {
        if (eventBusBuilder == null) {
            eventBusBuilder = EventBus.builder();
        }
        eventBusBuilder.addIndex(index);
    }

    /**
     * 安装 EventBus
     */
    public static void installEventBus() {
        if (eventBusBuilder == null) {
            eventBusBuilder = EventBus.builder();
        }

        // installDefaultEventBus builds the bus and makes it the process-wide
        // EventBus.getDefault(). EventBus throws if a default already exists, so this must run
        // once and before anything calls getDefault, including getEventBus.
        eventBus = eventBusBuilder.installDefaultEventBus();

        // With eventBus now set, each queued subscriber goes through register straight to the bus,
        // in the order it was queued, instead of being queued again.
        while (!pendingRegistrations.isEmpty()) {
            Object subscriber = pendingRegistrations.remove(0);
            EventBusManager.register(subscriber);

        }

        // Drained under the queue's lock, which postEvent also takes, so an event posted from
        // another thread meanwhile is either drained here or posted after the flag is set.
        synchronized (pendingEvents) {
            while (!pendingEvents.isEmpty()) {
                Object event = pendingEvents.remove(0);
                eventBus.post(event);
            }
            initialized = true;
        }
    }

    /**
     * Falls back to EventBus.getDefault() when nothing has been installed; after installEventBus
     * both refer to the same bus.
     */
    private static EventBus getEventBus() {
        if (eventBus == null) {
            eventBus = EventBus.getDefault();
        }
        return eventBus;
    }

    /**
     * 延迟注册列表
     */
    private static List<Object> pendingRegistrations = new ArrayList<>();
    /**
     * 延迟的 事件列表
     */
    private static List<Object> pendingEvents = new ArrayList<>();

    /**
     * 注册事件订阅者，EventBus 未安装时先加入延迟注册列表
     *
     * @param subscriber 注册者
     */
    public static void register(final Object subscriber) {
        try {
            if (subscriber == null) {
                LogUtils.e("subscriber订阅者不能为空");
                return;
            }
            if (eventBus != null) {
                // Any exception from the bus, such as EventBus rejecting a subscriber with no
                // @Subscribe methods, is caught and printed, so register never throws.
                getEventBus().register(subscriber);
            } else {
                // Queued only; installEventBus later drains this list and registers each
                // subscriber.
                pendingRegistrations.add(subscriber);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 取消注册事件反馈机制
     *
     * @param subscriber 注册者
     */
    public static void unregister(final Object subscriber) {
        try {
            if (subscriber != null) {
                // Never queues: before installEventBus this targets EventBus.getDefault(), and a
                // subscriber still waiting in pendingRegistrations stays there.
                getEventBus().unregister(subscriber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送事件，EventBus 未安装时先加入延迟事件列表
     */
    public static void postEvent(final Object event) {
        synchronized (pendingEvents) {
            if (!initialized) {
                pendingEvents.add(event);
                return;
            }
        }
        // Non-null here because initialized becomes true only after installEventBus has assigned
        // eventBus.
        eventBus.post(event);
    }

    public static void postStickyEvent(final Object event) {
        // Unlike postEvent, nothing is buffered: a call made before any bus exists throws instead
        // of waiting for installation.
        if (eventBus == null) {
            throw new RuntimeException("mEventBus 为空，请检查逻辑是否有误");
        }
        eventBus.postSticky(event);
    }

    /**
     * 取消 事件分发 优先级高的先得到，
     */
    public static void cancelEventDelivery(final Object event) {
        // EventBus permits this only inside a POSTING-mode subscriber method that is handling this
        // same event; lower-priority subscribers then do not receive it.
        getEventBus().cancelEventDelivery(event);
    }

    /**
     * 初始化当前环境的事件监听
     */
    public static void initEventListener() {
        //-》 其他
        loadIndex("com.brirator.core.EventBusIndex");
        //--》 自己的
        EventBusManager.register(Holder.instance);
        //手机权限的回调
        PermissionChecker.getInstance().registerToEventManager();

        //加载平台的事件监听
        registerEventListeners();

        //安装事件监听
        EventBusManager.installEventBus();
    }

    /**
     * 注册 事件
     */
    private static void registerEventListeners() {
        // Expects a comma-separated list of fully qualified listener class names, cleaned by
        // AppUtils.gTrim and AppUtils.cutLastComma before splitting.
        String strListeners = AppResourceUtil.findStringByName("sdk_event_listeners");
        strListeners = AppUtils.gTrim(strListeners);
        strListeners = AppUtils.cutLastComma(strListeners);
        if (!TextUtils.isEmpty(strListeners)) {
            String[] arrListeners = TextUtils.split(strListeners, ",");
            for (String clazz : arrListeners) {
                // Each listener's index is looked up in the listener's own package under the name
                // EventBusIndex. For example, a.b.Listener gives a.b.EventBusIndex, and a name
                // without a dot gives just EventBusIndex.
                String subscriberInfoIndexClazz = clazz
                        .substring(0, clazz.lastIndexOf(".") + 1)
                        .concat("EventBusIndex");
                //-》 加入到EventBus索引
                loadIndex(subscriberInfoIndexClazz);
                //--》 获得实例
                if (!TextUtils.isEmpty(clazz)) {
                    try {
                        Class<?> listenerClass = Class.forName(clazz);
                        // Only the static getInstance() is invoked, and its return value is
                        // dropped; a missing class or method is logged and the loop moves on.
                        Method getInstance = listenerClass.getMethod("getInstance");
                        getInstance.invoke(null);
                    } catch (Exception e) {
                        Log.e("LyLog", "listener：" + clazz);
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // A missing or empty resource stops startup here, before installEventBus is reached.
            throw new RuntimeException("请设置sdk_event_listeners");
        }
    }

    /**
     * 加载索引
     *
     * @param index 必须实现了SubscriberInfoIndex的类名
     */
    private static void loadIndex(String index) {
        try {
            // Needs a public no-arg constructor. A missing class, a failing constructor, or a
            // class that is not a SubscriberInfoIndex is only logged, and startup continues
            // without that index.
            Class<?> indexClass = Class.forName(index);
            SubscriberInfoIndex subscriberInfoIndex =
                    (SubscriberInfoIndex) indexClass.newInstance();
            addIndex(subscriberInfoIndex);
        } catch (Exception e) {
            Log.e("LyLog", "subscriberInfoIndexClazz：" + index);
            e.printStackTrace();
        }
    }

    /**
     * 处理通知事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = Integer.MAX_VALUE)
    public void onLifecycleEvent(LifecycleEvent lifecycleEvent) {
        // Registered at Integer.MAX_VALUE priority on the main thread, so it sees each
        // LifecycleEvent before any lower-priority subscriber.
        LifecycleEventType lifeType = lifecycleEvent.getLifecycleEventType();
        Activity activity = lifecycleEvent.getActivity();

        LogUtils.d("lifeType:" + lifeType);
        switch (lifeType) {
            //app初始化 先于game
            case onApplicationCreate:
                // Builds one multi-line diagnostic log of package name, app version name, SDK
                // version, signing SHA1 and key hash; a failed package lookup only drops the app
                // version.
                StringBuilder sbPackageName = new StringBuilder()
                        .append(" \n \t PackageName->")
                        .append(lifecycleEvent.getApplication().getPackageName());
                try {
                    PackageInfo packageInfo = lifecycleEvent.getApplication().getPackageManager()
                            .getPackageInfo(lifecycleEvent.getApplication().getPackageName(), 0);
                    sbPackageName.append("\n \t APK_VERSION_NAME->")
                            .append(packageInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                sbPackageName.append("\n \t SDK_VERSION_NAME->")
                        .append("1.3.2")
                        .append("\n \t SHA1->")
                        .append(AppUtils.getSHA1(lifecycleEvent.getApplication()))
                        .append("\n \t KeyHash->")
                        .append(AppUtils.getKeyHash(lifecycleEvent.getApplication()));
                Log.d("LyLog", sbPackageName.toString());

                // 开启日志且接入了adjust时输出googleAdId
                if (DebugUtils.getInstance().isEnableLog() && AppUtils.isClazzExist("com.brirator.adjust.AdjustManager")) {
                    // Reached only with logging on and the AdjustManager class present at runtime,
                    // so builds without that class skip the call.
                    AdjustManager.LogGoogleAdId(lifecycleEvent.getApplication());
                }
                break;

            // No break: after the game Activity is stored, control falls into the
            // onSdkActivityCreate case, so both kinds of Activity get the locale change.
            case onGameActivityCreate:
                //记录游戏的Activity，随后继续切换语言
                ActivityHelper.setGameActivity(activity);

            case onSdkActivityCreate:
                //切换语言
                AppResourceUtil.changeLocale(activity, null);
                break;
            case onGameActivityStart:
                // Start and resume both store the game Activity, so ActivityHelper holds the one
                // most recently started or resumed.
                ActivityHelper.setGameActivity(activity);
                break;
            case onGameActivityResume:
                //记录游戏的Activity
                ActivityHelper.setGameActivity(activity);
                //手机权限 重设当前Activity
                PermissionChecker.getInstance().onResume(activity);
                break;
            case onSdkActivityResume:
                //手机权限 重设当前Activity
                PermissionChecker.getInstance().onResume(activity);
                break;
            case onGameWindowFocusChanged:
            case onSdkWindowFocusChanged:
                // 隐藏系统的虚拟按键栏
                if (lifecycleEvent.isHasFocus()) {
                    // Runs only when focus is gained; losing focus leaves the navigation bar as it
                    // is.
                    ScreenUtil.getInstance(activity).hideNavigationBar(activity.getWindow());
                }
                break;
            case onRequestPermissionsResult:
                //手机权限 得到最新的权限请求结果
                PermissionChecker.getInstance().onRequestPermissionsResult(lifecycleEvent.getRequestCode(), lifecycleEvent.getPermissions(),
                        lifecycleEvent.getGrantResults());

                break;
            // Every other type, among them restart, pause, stop, destroy, back-press, activity
            // result and game exit, is ignored here.
            default:
                break;
        }
    }

}
