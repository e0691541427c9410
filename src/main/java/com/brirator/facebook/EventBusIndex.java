/*
 * Supplies EventBus with a prebuilt table of FacebookManager's four subscriber methods, covering
 * lifecycle, bind request, share and app-events messages, each delivered on the main thread.
 * Registering FacebookManager then uses this table instead of reflection, so each listed name and
 * event type must match its @Subscribe method.
 */
package com.brirator.facebook;

import com.brirator.core.common.event2.AppEventsEvent;
import com.brirator.core.common.event2.ShareEvent;
import com.brirator.core.common.event2.LifecycleEvent;
import com.brirator.core.common.login.BindRequest;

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

        // The true flag makes EventBus also consult FacebookManager's superclasses.
        putIndex(new SimpleSubscriberInfo(com.brirator.facebook.FacebookManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdAccountEvent", BindRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShareEvent", ShareEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAppEventsEvent", AppEventsEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Lookup is by exact class; any class not in the table gets null and is resolved by
        // EventBus itself.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
