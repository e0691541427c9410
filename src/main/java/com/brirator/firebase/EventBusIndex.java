/*
 * Gives EventBus a prebuilt subscriber index, so it can find FirebaseManager's handler methods
 * without scanning that class by reflection. A static block fills a map with one entry, keyed by
 * FirebaseManager's class, that lists four handlers, all delivered on the main thread.
 * getSubscriberInfo looks up that map and returns null for any other class.
 */
package com.brirator.firebase;

import com.brirator.core.common.event2.AppEventsEvent;
import com.brirator.core.common.event2.BaseEvent;
import com.brirator.core.common.event2.LifecycleEvent;
import com.brirator.core.common.event2.RoleInfoHolder;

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

        // The true flag tells EventBus to also check superclasses. Each method name string must
        // match a public handler in FirebaseManager exactly, so renaming a handler there stops its
        // events from arriving.
        putIndex(new SimpleSubscriberInfo(FirebaseManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateRoleInfoEvent", RoleInfoHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAppEventsEvent", AppEventsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSdkEvent", BaseEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
