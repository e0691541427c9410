// Stand-in for a Firebase Cloud Messaging message (com.google.firebase.messaging.RemoteMessage),
// which is not served by any registry. It is read from the extras of the intent that delivers it
// to FirebaseMessagingService: "from" is the sender, "notification.title", "notification.body"
// and "notification.tag" make up the notification (present when a title or body is given), and
// every other string extra is a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_NOTIFICATION_TITLE = "notification.title";
    public static final String EXTRA_NOTIFICATION_BODY = "notification.body";
    public static final String EXTRA_NOTIFICATION_TAG = "notification.tag";

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        if (null == extras) {
            extras = new Bundle();
        }
        from = extras.getString(EXTRA_FROM);
        String title = extras.getString(EXTRA_NOTIFICATION_TITLE);
        String body = extras.getString(EXTRA_NOTIFICATION_BODY);
        notification = (null == title && null == body) ? null
                : new Notification(title, body, extras.getString(EXTRA_NOTIFICATION_TAG));
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Only from and notification. keys are left out; the SDK also leaves out its own
            // google. and gcm. keys.
            if (value instanceof String && !EXTRA_FROM.equals(key) && !key.startsWith("notification.")) {
                data.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;
        private final String tag;

        Notification(String title, String body, String tag) {
            this.title = title;
            this.body = body;
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getTag() {
            return tag;
        }
    }
}
