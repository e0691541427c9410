/*
 * Supplies EventBus with a ready-made table of LySDKManager's subscriber methods, so the bus can
 * find its four handlers from this table instead of scanning the class by reflection. The static
 * block fills the map once at class load, and getSubscriberInfo answers lookups from it.
 */
package com.brirator.sdk;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag lets EventBus also check LySDKManager's superclass. Each name and event
        // type must match a handler on LySDKManager, and all of them are delivered on the main
        // thread.
        putIndex(new SimpleSubscriberInfo(com.brirator.sdk.LySDKManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSdkAccountEvent", com.brirator.core.common.login.LoginRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdLoginResultEvent", com.brirator.core.common.login.BindResult.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSdkEvent", com.brirator.core.common.event2.BaseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVerifiedSubsOrderEvent", com.brirator.core.common.event2.TypedData.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Classes not in the map yield null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
