/*
 * Hosts a web page in a frame that stacks the web view, a thin horizontal progress bar and an
 * optional top-right close button, and defines the web view subclass that configures settings,
 * routes links and handles load errors. The layout constructor builds the progress bar before the
 * web view and passes itself in, so the web view's chrome handler can drive that bar. The
 * protected web view constructor switches the current activity's soft-input mode to resize, and
 * the layout puts back the theme's mode when it is detached. On each attach, the web view asks its
 * WindowSetup for a window and a movable view and passes them to a new LayoutAdjuster, which keeps
 * content above the keyboard. Load errors go to an optional NetWorkErrorListener, which picks an
 * action by a returned code; without a listener, a default dialog is shown.
 */
package com.brirator.core.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.brirator.core.common.util.ActivityHelper;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.NetworkUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.widget.BaseDialogFragment;
import com.brirator.core.widget.ConfirmDialog;

import java.util.Map;

public class CustomizeWebViewLayout extends FrameLayout {
    private ProgressBar progressBar;
    private CustomizeWebView webView;
    /**
     * layoutProvider may be null; the web view then hands LayoutAdjuster whatever window and
     * movable view it already holds. A null onClickClose means no close button is created.
     */
    public CustomizeWebViewLayout(@NonNull Context context, CustomizeWebView.WindowSetup layoutProvider, Runnable onClickClose) {
        super(context);

        // The progress bar starts GONE, and FrameLayout skips GONE children when sizing itself
        // unless this is set.
        setMeasureAllChildren(true);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        Drawable progress = AppResourceUtil.findDrawableByName("custome_progressbar");

        // Copies the bounds of the bar's default progress drawable, so the named replacement draws
        // in the same area.
        progress.setBounds(progressBar.getProgressDrawable().getBounds());
        progressBar.setProgressDrawable(progress);
        // The bar is 12 vertical units tall, scaled by ScreenUtil, and spans the full width.
        int height = ScreenUtil.getInstance(context).getVerticalPX(12);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
        progressBar.setLayoutParams(layoutParams);
        // Matches WebChromeClient's progress range of 0 to 100; WebChromeHandler drives this bar
        // through that range.
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        addView(progressBar);

        // Needs progressBar to be set already, because the web view's constructor hands
        // layout.progressBar to its chrome handler.
        webView = new CustomizeWebView(context, this, layoutProvider);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        // webView必须加载的最开始，避免阻挡顶层点击事件
        addView(webView, 0);

        if (onClickClose != null) {
            ImageButton closeButton = new ImageButton(context);
            int paddingH = ScreenUtil.getInstance(context).getHorizontalPX(30);
            int paddingV = ScreenUtil.getInstance(context).getVerticalPX(30);
            // The 30-unit padding on each side leaves less room for the image, which FIT_CENTER
            // scales into the space that remains.
            closeButton.setPadding(paddingH, paddingV, paddingH, paddingV);
            closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            closeButton.setImageDrawable(AppResourceUtil.findDrawableByName("btn_close_img"));
            closeButton.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A 112 by 112 unit tap target in the top-right corner. It is added after the web
            // view, so it draws above it.
            layoutParams = new LayoutParams(ScreenUtil.getInstance(context).getHorizontalPX(112),
                    ScreenUtil.getInstance(context).getVerticalPX(112));
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            closeButton.setLayoutParams(layoutParams);
            addView(closeButton);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickClose.run();
                }
            });
        }
    }

    public CustomizeWebView getCustomizeWebView() {
        return webView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the SOFT_INPUT_ADJUST_RESIZE set by the web view constructor. It reads
        // windowSoftInputMode from the theme of whichever activity is current at detach time. If
        // the theme does not define the attribute, value.data keeps its default of 0. With no
        // current activity, nothing is restored.
        if (ActivityHelper.getCurrentActivity() != null) {
            LogUtils.logDebug("恢复键盘输入模式成主题默认模式");
            TypedValue value = new TypedValue();
            ActivityHelper.getCurrentActivity().getTheme().resolveAttribute(android.R.attr.windowSoftInputMode, value, true);
            ActivityHelper.getCurrentActivity().getWindow().setSoftInputMode(value.data);
        }
    }

    /**
     * The web view used by the layout. Its public constructors, used for inflation, have no layout
     * or WindowSetup. They also leave the activity's soft-input mode unchanged.
     */
    public static class CustomizeWebView extends WebView {

        // 如果这个改了, JS那边也要对应改
        public final static String interfaceName = "lyWebApi";
        private CustomizeWebViewLayout layout;
        private WindowSetup layoutProvider;
        /**
         * Filled from the WindowSetup on attach, or through setMovableView. Both this and window
         * may stay null, and LayoutAdjuster allows that.
         */
        private ViewGroup movableView;
        private Window window;
        WebChromeHandler chromeClient;
        private NetWorkErrorListener netWorkUnavailableListener;

        private PageEvents.PageFinishedListener pageFinishedListener;

        /**
         * Queried on every attach. The window, which may be null, gets its navigation bar hidden
         * by LayoutAdjuster. The movable view is shifted so it sits just above the keyboard.
         */
        public interface WindowSetup {
            Window setupWindow();
            ViewGroup setupMovableView();
        }


        /**
         * 处理网络错误的回调
         */
        public interface NetWorkErrorListener {

            /**
             * 处理网络错误
             * @return 要做什么事情，由返回的code决定
             */
            int handleNetWorkError();

            /**
             * 网络错误窗口关闭(用户点击确定按钮）
             */
            void onNetWorkDialogClose();

            /**
             * 获取发生网络错误时需要加载的页面（错误页面）
             * @return 错误页面
             */
            String getErrorPage();
        }

        protected CustomizeWebView(Context context, CustomizeWebViewLayout layout, WindowSetup layoutProvider) {
            super(context);
            this.layoutProvider = layoutProvider;
            this.layout = layout;

            // This is set before the settings and the chrome client. It affects the whole current
            // activity, not only this view.
            if (ActivityHelper.getCurrentActivity() != null) {
                // 键盘弹出时调整窗口大小
                LogUtils.logDebug("设置键盘输入模式为：SOFT_INPUT_ADJUST_RESIZE");
                ActivityHelper.getCurrentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            // configureSettings installs LoadClient, and initChromeClient installs the progress
            // and dialog handling. Every constructor runs both, in the same order.
            configureSettings();
            initChromeClient();
        }

        @SuppressLint("NewApi")
        public CustomizeWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            configureSettings();
            initChromeClient();
        }

        public CustomizeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            configureSettings();
            initChromeClient();
        }

        public CustomizeWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
            configureSettings();
            initChromeClient();
        }

        /**
         * Prefixes the "javascript:" scheme so that loadUrl runs the script in the current page
         * instead of navigating away.
         */
        public void executeJavascript(String script) {
            loadUrl("javascript:" + script);
        }

        @SuppressLint("SetJavaScriptEnabled")
        private void initChromeClient() {
            // A view made through a public constructor has no layout, so its progress goes to a
            // bar of its own that is not on screen.
            chromeClient = new WebChromeHandler((Activity) getContext(),
                    layout == null ? new ProgressBar(getContext()) : layout.progressBar);
            setWebChromeClient(chromeClient);
            // enableJavascript
            getSettings().setJavaScriptEnabled(true);
        }

        /**
         * The host activity must forward its results here. Files picked for a page's file input
         * only reach the page through this path.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            if (chromeClient != null) {
                chromeClient.onActivityResult(requestCode, resultCode, intent);
            }
        }

        private void configureSettings() {
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);

            setWebViewClient(new LoadClient());
            setVerticalScrollbarOverlay(true);
            // The cache mode is chosen once, at construction. When online, normal HTTP caching
            // applies. When offline, cached copies are used even if stale, and the network is
            // tried only for what is missing.
            if (NetworkUtil.isNetworkAvaiable(ActivityHelper.getCurrentActivity())) {
                getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            // 开启JavaScript
            getSettings().setJavaScriptEnabled(true);

            getSettings().setDomStorageEnabled(true);

            // Appends a fixed tag to the default user-agent string, so servers can tell requests
            // from this view apart.
            getSettings().setUserAgentString(getSettings().getUserAgentString() + " MLyBrowser/2.0");

            // With no wide viewport, no overview mode and no zoom, the page lays out at the view's
            // own width and cannot be pinched.
            getSettings().setUseWideViewPort(false);
            getSettings().setLoadWithOverviewMode(false);

            getSettings().setBuiltInZoomControls(false);
            getSettings().setSupportZoom(false);
        }

        @SuppressLint("AddJavascriptInterface")
        public void addJavascriptInterface(JavascriptBridge bridge) {
            // Exposes the bridge under interfaceName, so pages call it as a global object with
            // that name.
            addJavascriptInterface(bridge, interfaceName);
        }

        public void setMovableView(ViewGroup view) {
            this.movableView = view;
        }

        public void setOnPageFinishedListener(PageEvents.PageFinishedListener pageFinishedListener) {
            this.pageFinishedListener = pageFinishedListener;
        }

        private void showNetworkUnavailableDialog() {
            String tips = AppResourceUtil.findStringByName("tips_network_unavailable");
            // Uses the named string resource and falls back to the fixed English text when that is
            // empty. Only the positive button reports back, through onNetWorkDialogClose; the
            // negative handler does nothing.
            ConfirmDialog.newInstance(TextUtils.isEmpty(tips) ? "network is unavailable！" : tips, "OK", null, new BaseDialogFragment.DialogListener() {
                @Override
                public void onDialogPositiveClick(DialogInterface dialog) {
                    if (netWorkUnavailableListener != null) {
                        netWorkUnavailableListener.onNetWorkDialogClose();
                    }
                }
                @Override
                public void onDialogNegativeClick(DialogInterface dialog) {

                }
            }).showDialog(ActivityHelper.getCurrentActivity());
        }

        /**
         * 添加网络错误处理对象
         * @param listener 处理器
         */
        public void setNetWorkUnavailableListener(NetWorkErrorListener listener) {
            this.netWorkUnavailableListener = listener;
        }

        /**
         * These loading overrides only delegate to WebView.
         */
        @Override
        public void loadUrl(String url) {
            super.loadUrl(url);
        }

        @Override
        public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
            super.loadUrl(url, additionalHttpHeaders);
        }

        @Override
        public void loadData(String data, String mimeType, String encoding) {
            super.loadData(data, mimeType, encoding);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();

            // Takes focus so that page input fields can receive key events.
            requestFocus(View.FOCUS_DOWN);
            if (layoutProvider != null) {
                // Each attach queries the provider again and builds a new LayoutAdjuster, which
                // registers its own listeners.
                window = layoutProvider.setupWindow();
                setMovableView(layoutProvider.setupMovableView());
            }
            new LayoutAdjuster(window, movableView, this).init();
        }

        private class LoadClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logDebug("url:" + url);
                if (TextUtils.isEmpty(url)) {
                    return false;
                }

                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // A null current activity or a missing handler app throws here; the catch
                        // only logs it.
                        ActivityHelper.getCurrentActivity().startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.logError(e.getLocalizedMessage());
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Fires for every finished load, including error pages loaded by case 1 below.
                if (pageFinishedListener != null) {
                    pageFinishedListener.onPageFinished();
                }
            }

            @Override
            public void onLoadResource (WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                LogUtils.logError("webview onReceivedError errorCode："+errorCode+ " "+"description:"+description+" "+ "failingUrl:"+failingUrl);
                if (netWorkUnavailableListener == null) {
                    showNetworkUnavailableDialog();
                } else {
                    // The listener decides the action, so custom handling replaces the default
                    // dialog.
                    int code = netWorkUnavailableListener.handleNetWorkError();
                    AppResourceUtil.getAppLocale(ActivityHelper.getApplicationContext());
                    // 1: 加载错误页面, 2: 不处理, 其他: 弹出提示
                    switch(code) {
                        case 1:
                            String url = netWorkUnavailableListener.getErrorPage();
                            // With case 1 and an empty error page, nothing is loaded and no dialog
                            // is shown.
                            if (!(TextUtils.isEmpty(url))) {
                                loadUrl(url);
                            }
                            break;
                        case 2:
                            break;
                        default:
                            showNetworkUnavailableDialog();
                            break;
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        }
    }
}
