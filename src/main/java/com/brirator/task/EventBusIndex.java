/*
 * Gives EventBus a ready-made table of TaskManager's seven subscriber methods, keyed by subscriber
 * class, so they are found without reflective scanning. The map is filled once in the static
 * initializer and afterwards is only read through getSubscriberInfo.
 */
package com.brirator.task;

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

        // Each entry pairs a method name with its event type and must agree with the matching
        // @Subscribe method in TaskManager. All of them run on the main thread, and true lets
        // EventBus also check TaskManager's superclass.
        putIndex(new SimpleSubscriberInfo(com.brirator.task.TaskManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLifecycleEvent", com.brirator.core.common.event2.LifecycleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdLoginResultEvent", com.brirator.core.common.login.BindResult.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdAccountEvent", com.brirator.core.common.login.BindRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCreateOrderEvent", com.brirator.core.common.payment.PaymentRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPostDataEvent", com.brirator.core.common.payment.PaymentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPayResultEvent", com.brirator.core.common.payment.PaymentState.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onInitEvent", com.brirator.core.common.init.InitRequest.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Entries are keyed by the info's own subscriber class, so a second entry for the same class
     * would replace the first.
     */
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
