/*
 * Gives EventBus a prebuilt lookup table of DataManager's subscriber methods, so registration can
 * find them without scanning the class by reflection. Each entry's method name, event type and
 * thread mode has to match the corresponding @Subscribe method in DataManager.
 */
package com.brirator.data;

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

        // The true flag asks EventBus to also check DataManager's superclasses for subscriber
        // methods.
        putIndex(new SimpleSubscriberInfo(com.brirator.data.DataManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTrackEvent", com.brirator.core.common.event.EventMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateRoleInfoEvent", RoleInfoHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSdkAccountResultEvent", com.brirator.core.common.login.LoginResult.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class absent from the table yields null, leaving EventBus to find its subscribers by
        // its own lookup.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
