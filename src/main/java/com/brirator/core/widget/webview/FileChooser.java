/*
 * Bridges a WebView file input to MediaPicker. onShowFileChooser stores the page's callback and
 * starts a pick; the pick listener or onResult then answers it, and deliver passes that answer at
 * most once before dropping the callback. The host must forward activity results to onResult so
 * that an abandoned pick still releases the input.
 */
package com.brirator.core.widget.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.brirator.core.common.util.media.MediaPicker;
import com.brirator.core.common.util.media.MediaType;

/**
 * 网页文件选择：把页面的文件输入交给 MediaPicker，选中的文件再交回页面。
 */
public class FileChooser {

    private Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public FileChooser(Activity activity) {
        this.activity = activity;
    }

    public void onShowFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        filePathCallback = callback;
        MediaType mediaType = MediaType.MIME_IMAGE;
        if (params != null && params.getAcceptTypes() != null) {
            for (String type : params.getAcceptTypes()) {
                if (type != null && type.startsWith("video")) {
                    mediaType = MediaType.MIME_VIDEO;
                }
            }
        }
        MediaPicker.getInstance().pick(activity, mediaType, new MediaPicker.PickListener() {
            @Override
            public void onPickSuccess(Uri uri) {
                deliver(uri == null ? null : new Uri[]{uri});
            }

            @Override
            public void onPickFail() {
                deliver(null);
            }
        });
    }

    /**
     * MediaPicker receives the pick result through the activity-result lifecycle event; a result
     * that ends the pick without data still has to release the page's file input.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (MediaType.fromTypeCode(requestCode) != null && resultCode != Activity.RESULT_OK) {
            deliver(null);
        }
    }

    private void deliver(Uri[] result) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(result);
            // Cleared so a later success or failure for the same pick is ignored. A null answer
            // cancels the page's request.
            filePathCallback = null;
        }
    }
}
