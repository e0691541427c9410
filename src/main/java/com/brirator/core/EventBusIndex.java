/*
 * Supplies greenrobot EventBus with precomputed subscriber metadata so it can find handler methods
 * without scanning classes. A static initializer fills a map from each subscriber class to its
 * handler methods, and getSubscriberInfo answers lookups from that map.
 */
package com.brirator.core;

import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.common.event2.BaseEvent;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.event2.LifecycleEvent;
import com.brirator.core.common.event2.PermissionEvent;
import com.brirator.core.common.obb.ObbRequest;
import com.brirator.core.common.util.media.MediaPicker;
import com.brirator.core.common.util.permission.PermissionChecker;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
   private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX = new HashMap<>();

   private static void putIndex(SubscriberInfo info) {
      SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
   }

   static {
      // Priority Integer.MAX_VALUE makes EventBusManager receive each LifecycleEvent before other
      // subscribers to it, such as MediaPicker at the default priority; the final false marks the
      // handler non-sticky.
      putIndex(new SimpleSubscriberInfo(EventBusManager.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN, Integer.MAX_VALUE, false)}));
      putIndex(new SimpleSubscriberInfo(MediaPicker.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN)}));
      putIndex(new SimpleSubscriberInfo(PermissionChecker.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onSdkCheckPermisionEvent", PermissionEvent.class, ThreadMode.MAIN)}));
      // SdkLaunchActivity is listed with two handlers, one for BaseEvent and one for ObbRequest,
      // both delivered on the main thread.
      putIndex(new SimpleSubscriberInfo(SdkLaunchActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onSdkEvent", BaseEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onObbEvent", ObbRequest.class, ThreadMode.MAIN)}));
   }

   @Override
   public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
      // A class absent from the map yields null.
      return SUBSCRIBER_INDEX.get(subscriberClass);
   }
}
