// Stand-in for the Facebook SDK's ShareDialog (Facebook is not served): a link can always be
// shown, photos only when the Facebook app (com.facebook.katana) is installed; show posts the
// content as the device's stand-in Facebook user and answers the registered callback on the main
// thread with success and the new post's id; a dialog whose activity is destroyed answers an error.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        if (!SharePhotoContent.class.isAssignableFrom(contentType)) {
            return true;
        }
        try {
            FacebookSdk.getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        final String postId = FacebookSdk.getDeviceUserId() + "_" + System.currentTimeMillis();
        // No dialog is shown and the content goes unchecked, so onCancel never comes; the SDK lets
        // the user cancel.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && activity.isDestroyed()) {
                    callback.onError(new FacebookException("the dialog's activity is destroyed"));
                } else if (callback != null) {
                    callback.onSuccess(new Sharer.Result(postId));
                }
            }
        });
    }
}
