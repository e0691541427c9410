/*
 * Implements EventBus's SubscriberInfoIndex so the bus can look up GooglePayManager's subscriber
 * methods from a prebuilt table. The static block builds the table once, when the class
 * initializes, and getSubscriberInfo only reads it.
 */
package com.brirator.googlepay;

import com.brirator.core.common.event2.BaseEvent;
import com.brirator.core.common.event2.LifecycleEvent;
import com.brirator.core.common.event2.RoleInfoHolder;
import com.brirator.core.common.payment.PaymentOrder;
import com.brirator.core.common.payment.PaymentResponse;
import com.brirator.core.common.payment.PurchaseRecord;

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

        // Each entry must match a method name and parameter type in GooglePayManager and its MAIN
        // thread mode. onSdkPayEvent and onSdkEvent both take BaseEvent, so both receive every
        // BaseEvent posted. The true flag lets EventBus also check superclasses.
        putIndex(new SimpleSubscriberInfo(com.brirator.googlepay.GooglePayManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSdkPayEvent", BaseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCreateOrderResultEvent", PaymentOrder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotifyServerResultEvent", PurchaseRecord.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPostSubsStatusDataResultEvent", PaymentResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPostSkuDataResultEvent", PaymentResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateRoleInfoEvent", RoleInfoHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSdkEvent", BaseEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keyed by subscriber class, so a second entry for the same class would replace the first.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class other than GooglePayManager gets null, telling EventBus this index has no
        // entry for it.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
