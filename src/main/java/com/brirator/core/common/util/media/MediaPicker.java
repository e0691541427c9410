/*
 * Runs one shared pick flow for an image or a video. pick stores the listener, subscribes the
 * singleton to the event bus, asks for storage permission and then launches a system pick activity
 * whose request code is the MediaType code. The result comes back as a LifecycleEvent on the main
 * thread and is matched to a MediaType by its request code. The picker then unsubscribes and hands
 * the result to the stored listener. The registered flag and the listener field are shared by
 * every caller, so a new pick replaces the previous listener.
 */
package com.brirator.core.common.util.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.event2.LifecycleEvent;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.widget.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：多媒体选取工具类
 */
public class MediaPicker {

    /**
     * Guards the event-bus subscription so that repeated calls to register or unregister each take
     * effect only once per state change.
     */
    private boolean registered;
    /**
     * Only one listener is held at a time. A second pick before the first result arrives
     * overwrites it, and the earlier listener is not called afterwards.
     */
    private PickListener listener;

    /**
     * Holder idiom: the instance is created when getInstance first touches this nested class.
     */
    private static class InstanceHolder {
        private static MediaPicker instance = new MediaPicker();
    }

    private MediaPicker() {
    }

    public static MediaPicker getInstance() {
        return InstanceHolder.instance;
    }

    private void register() {
        if (registered) {
            return;
        }
        registered = true;
        EventBusManager.register(this);
    }

    private void unregister() {
        if (!registered) {
            return;
        }
        EventBusManager.unregister(this);
        registered = false;
    }

    /**
     * A null listener returns before any state changes. Subscription happens before the permission
     * request, so it is already live when the picker's result is posted.
     */
    public void pick(final Activity activity, final MediaType mediaType, PickListener pickListener) {
        if (pickListener == null) {
            LogUtils.e("mediaPickerListener is null");
            return;
        }
        this.listener = pickListener;
        register();
        PermissionChecker.getInstance().checkAndRequest(activity, PermissionChecker.PERMISSIONS_STORAGE, new PermissionChecker.PermissionCallback() {
            @Override
            public void onCheckCallback(String[] permissions, boolean[] authorized) {
                // Takes the AND of every grant flag. An empty array leaves this true and counts as
                // all granted.
                boolean allAuthorized = true;
                for (boolean b : authorized) {
                    allAuthorized = allAuthorized && b;
                }
                if (allAuthorized) {
                    switch (mediaType) {
                        case MIME_IMAGE:
                            startImagePicker(activity);
                            break;
                        case MIME_VIDEO:
                            startVideoPicker(activity);
                            break;
                    }
                } else {
                    // On denial the flow ends here: the subscription is dropped, failure is
                    // reported once, and the listener is cleared so it cannot fire again.
                    unregister();
                    ToastUtil.showLongTimeToast(activity, AppResourceUtil.findStringByName("tips_pick_permission_storage_denied"));
                    if (listener != null) {
                        listener.onPickFail();
                        listener = null;
                    }
                }
            }
        });
    }

    private void startImagePicker(Activity activity) {
        // Picks from external image storage using request code 10051, which onActivityResult maps
        // back to MIME_IMAGE.
        Intent intentToPickFile = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentToPickFile.setType("image/*");
        activity.startActivityForResult(intentToPickFile, MediaType.MIME_IMAGE.getCode());
    }

    private void startVideoPicker(Activity activity) {
        Intent intentToPickFile = new Intent(Intent.ACTION_PICK);
        intentToPickFile.setType("video/*");
        intentToPickFile.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        activity.startActivityForResult(intentToPickFile, MediaType.MIME_VIDEO.getCode());
    }

    /**
     * Only the two activity-result event types are handled. Other lifecycle events fall through
     * the switch and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        LifecycleEventType lifecycleEventType = event.getLifecycleEventType();
        Activity activity = event.getActivity();
        switch (lifecycleEventType) {
            case onSdkActivityResult:
            case onGameActivityResult:
                onActivityResult(activity, event.getRequestCode(), event.getResultCode(), event.getData());
                break;
        }

    }

    /**
     * Success or failure is decided by whether data is null, not by resultCode.
     */
    private void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (listener == null) {
            LogUtils.e("mMediaPickerListener is null");
            return;
        }

        // Results from unrelated requests map to null and return early, which keeps the
        // subscription alive for the real pick result. For example, requestCode 10052 becomes
        // MIME_VIDEO.
        MediaType mediaType = MediaType.fromTypeCode(requestCode);
        if (mediaType == null) {
            return;
        }
        // Unsubscribes before delivery. Because registered is then false, a listener that calls
        // pick again from its callback registers anew.
        unregister();
        switch (mediaType) {
            case MIME_IMAGE:
                deliverImageResult(data);
                break;
            case MIME_VIDEO:
                deliverVideoResult(data);
                break;
        }
    }

    private void deliverImageResult(Intent data) {
        if (listener != null) {
            if (data == null) {
                listener.onPickFail();
            } else {
                // getData may be null if the returned intent carries no URI; that null is passed
                // on as a success.
                listener.onPickSuccess(data.getData());
            }
        }
    }

    private void deliverVideoResult(Intent data) {
        if (listener != null) {
            if (data == null) {
                listener.onPickFail();
            } else {
                listener.onPickSuccess(data.getData());
            }
        }
    }

    public interface PickListener {
        void onPickSuccess(Uri uri);

        void onPickFail();
    }
}
