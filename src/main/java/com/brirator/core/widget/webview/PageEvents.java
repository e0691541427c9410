/*
 * Fullscreen web dialog fragment. The constructor builds one CustomizeWebViewLayout, hands itself
 * to it as window provider and network-error listener, and passes a runnable that closes the
 * dialog. show opens the fragment, and each createContentView loads the url into that same layout.
 * On a network error, the layout asks handleNetWorkError whether to load getErrorPage or show a
 * prompt; closing that prompt also closes the dialog.
 */
package com.brirator.core.widget.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;

import com.brirator.core.widget.BaseDialogFragment;

/**
 * 网页对话框：全屏显示一个 CustomizeWebViewLayout，显示时加载 url。
 * The third constructor argument is the page shown when loading fails, when it is an address;
 * otherwise it is only the dialog's title.
 */
public class PageEvents extends BaseDialogFragment implements CustomizeWebViewLayout.CustomizeWebView.WindowSetup,
        CustomizeWebViewLayout.CustomizeWebView.NetWorkErrorListener {

    private Activity activity;
    private String url;
    private String errorPage;
    private CustomizeWebViewLayout layout;

    public interface PageFinishedListener {
        void onPageFinished();
    }

    public PageEvents(Activity activity, String url, String title) {
        this.activity = activity;
        this.url = url;
        // The title doubles as the error page. A plain title such as Help is no valid URL, so
        // errors then show the prompt instead.
        this.errorPage = title;
        setTitle(title);
        layout = new CustomizeWebViewLayout(activity, this, new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
        layout.getCustomizeWebView().setNetWorkUnavailableListener(this);
    }

    @Override
    protected void init() {
        setTransparent(true);
    }

    public CustomizeWebViewLayout.CustomizeWebView getWebView() {
        return layout.getCustomizeWebView();
    }

    public void addJavascriptInterface(JavascriptBridge bridge) {
        getWebView().addJavascriptInterface(bridge);
    }

    public void show() {
        showDialog(activity);
    }

    @Override
    protected View createContentView(Activity activity) {
        // The layout is reused across shows, and a view can have only one parent, so it is
        // detached from the previous dialog first.
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        getWebView().loadUrl(url);
        return layout;
    }

    @Override
    protected String getDialogTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    public Window setupWindow() {
        return getWindow();
    }

    @Override
    public ViewGroup setupMovableView() {
        return null;
    }

    @Override
    public int handleNetWorkError() {
        // 1: 加载错误页面, 其他: 弹出提示
        return URLUtil.isValidUrl(errorPage) ? 1 : 0;
    }

    @Override
    public void onNetWorkDialogClose() {
        close();
    }

    @Override
    public String getErrorPage() {
        return errorPage;
    }
}
