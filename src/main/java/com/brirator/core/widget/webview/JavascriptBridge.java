/*
 * Exposes two calls to page scripts: one closes the host window and destroys the web view, the
 * other returns the app's basic info as JSON.
 */
package com.brirator.core.widget.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.ThreadUtil;

/**
 * Methods called from JavaScript do not run on the UI thread,
 * so work on views is posted to the UI thread.
 */
public class JavascriptBridge {

    private Activity activity;
    private WebView webView;
    private CloseListener closeListener;

    public interface CloseListener {
        void close();
    }

    public JavascriptBridge(Activity activity, WebView webView, CloseListener listener) {
        this.activity = activity;
        this.webView = webView;
        this.closeListener = listener;
    }

    @JavascriptInterface
    public void closeWindow() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (closeListener != null) {
                    closeListener.close();
                    closeListener = null;
                }
                if (webView != null) {
                    webView.destroy();
                    webView = null;
                }
            }
        });
    }

    @JavascriptInterface
    public String getBasicInfo() {
        Gson gson = new Gson();
        String basicInfo = gson.toJson(BasicInfo.getInstance());
        LogUtils.logDebug(basicInfo);
        return basicInfo;
    }
}
