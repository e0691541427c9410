// Stand-in for Firebase Cloud Messaging's entry point (com.google.firebase.messaging.
// FirebaseMessaging), which is not served by any registry. There is no FCM backend here: it keeps
// the topics the app subscribes to.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (null == instance) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        // Names go unchecked; the SDK rejects invalid topic names.
        topics.add(topic);
        return Tasks.forResult(null);
    }

    /** Test hook: the topics subscribed to so far. */
    public synchronized Set<String> getSubscribedTopics() {
        return new LinkedHashSet<>(topics);
    }
}
