/*
 * Handles Firebase Cloud Messaging callbacks: each new token triggers a subscription to the
 * PUSH_RC topic, and each incoming message may set a cached preference flag and then turn its
 * notification payload into a local notification that opens the app's launch activity. Icon,
 * channel and color come from application metadata read through AppResourceUtil, with fallbacks
 * when a value is missing. On Android 8.0 and later the channel is registered only if the system
 * does not already know it.
 */
package com.brirator.firebase.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brirator.core.common.util.AppResourceUtil;

import java.util.Map;

/**
 * description: FCM 客户端集成类 <br>
 */
public class LyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = "FCM";

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed Firebase token: " + token);
        // Called whenever the token changes, so the topic subscription is requested again each
        // time.
        FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RC");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "From: " + message.getFrom());

        //添加远程Push配置缓存支持
        Map<String, String> data = message.getData();
        // Only the key's presence is checked and its value is ignored; the flag is written as true
        // and is never cleared here, and apply() saves it asynchronously.
        if (data.containsKey("CONFIG_STATE")) {
            PreferenceManager.getDefaultSharedPreferences(LyFirebaseMessagingService.this).edit()
                    .putBoolean("CONFIG_STALE", true).apply();
        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            RemoteMessage.Notification notification = message.getNotification();
            Log.d(TAG, "title:" + message.getNotification().getTitle() + " msg:" + message.getNotification().getBody());

            final String packageName = getPackageName();
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            // Without a launch activity no notification is posted, and this return also skips
            // super.onMessageReceived.
            if (launchIntent == null) return;
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // A metadata value of 0 is treated as unset, so the app icon is used instead.
            int iconId = AppResourceUtil.getApplicationIntMetaData("com.google.firebase.messaging.default_notification_icon");
            if (0 == iconId) {
                iconId = AppResourceUtil.getAppIcon();
            }
            String channelId = AppResourceUtil.getApplicationMetaData("com.google.firebase.messaging.default_notification_channel_id");
            if (TextUtils.isEmpty(channelId)) {
                channelId = "fcm_fallback_notification_channel";
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // 判断 Android 8.0 或者更高版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // An existing channel is reused as it is, so its label and importance stay as they
                // were when it was first created.
                if (null == notificationManager.getNotificationChannel(channelId)) {
                    // 注册一个新的 NotificationChannel 到系统
                    NotificationChannel channel = new NotificationChannel(channelId,
                            AppResourceUtil.findStringByName("fcm_fallback_notification_channel_label"),
                            NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                }
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(iconId)
                    .setLocalOnly(true)
                    .setAutoCancel(true)
                    .setContentTitle(notification.getTitle())
                    .setContentText(notification.getBody());

            int color = AppResourceUtil.getApplicationIntMetaData("com.google.firebase.messaging.default_notification_color");
            // The metadata holds a color resource id, and 0 means none; getColor resolves that id
            // to the actual color value.
            if (color != 0) {
                builder.setColor(AppResourceUtil.getAppResources().getColor(color));
            }

            // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
            // PendingIntent, and the latest launch intent replaces the extras of any earlier one.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT));

            Notification messageNotification = builder.build();
            // The tag comes from the payload's tag and the id is always 0, so a later
            // message with the same tag replaces the earlier notification instead of stacking.
            notificationManager.notify(notification.getTag(), 0, messageNotification);
            startForeground(0, messageNotification);
        }
        // The superclass runs after the local notification is posted, and only on paths that did
        // not return early.
        super.onMessageReceived(message);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

}
