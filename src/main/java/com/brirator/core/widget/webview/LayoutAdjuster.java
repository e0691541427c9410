/*
 * Keeps a web view, and optionally a movable view, above the soft keyboard by watching the
 * window's visible display frame. init records the web view's original layout height and registers
 * a global-layout listener and a touch listener, each of which schedules adjustLayout after a
 * short delay. adjustLayout compares the visible height with the root view's height: a gap of more
 * than a quarter counts as an open keyboard, so it shrinks the web view and shifts the movable
 * view; otherwise restoreLayout puts back the original height. It also pads the web view's parent
 * when a display cutout would overlap it.
 */
package com.brirator.core.widget.webview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.ScreenUtil;

public class LayoutAdjuster {
    private Window window;
    private boolean keyboardShown;
    /**
     * -1 until the first pass records the launcher orientation.
     */
    private int orientation = -1;
    /**
     * The last visible height that was acted on; it starts at 0, so the first pass always compares
     * as changed.
     */
    private int previousUsableHeight;
    private CustomizeWebViewLayout.CustomizeWebView webView;
    int originalLayoutHeight;
    /**
     * The web view's unshrunk height. A value of 0 means it must be measured again on the next
     * pass.
     */
    int webViewHeight;
    private ViewGroup.LayoutParams layoutParams;
    private ViewGroup movableView;
    private Context context;

    public LayoutAdjuster(Window window, ViewGroup movableView, CustomizeWebViewLayout.CustomizeWebView webView) {
        this.window = window;
        this.movableView = movableView;
        this.webView = webView;
        this.context = webView.getContext();
    }

    /**
     * Must run after the web view has layout params. Under CustomizeWebViewLayout, the original
     * height is MATCH_PARENT (-1), and restoreLayout puts that value back.
     */
    public void init() {
        layoutParams = webView.getLayoutParams();
        originalLayoutHeight = layoutParams.height;
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Each layout pass posts one adjustment 100 ms later, on a Handler bound to the
                // calling thread's looper.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                adjustLayout();
                            }
                        }, 100);
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustLayout();
                    }
                }, 200);
                // Returning false leaves the touch for the web view to handle; the listener only
                // schedules a check 200 ms later.
                return false;
            }
        });
    }

    private void adjustLayout() {
        int newOrientation = ScreenUtil.getInstance(context).getLauncherOrientation(context);
        if (orientation == -1) {
            orientation = newOrientation;
        }
        // The height is measured again on the first pass, after a restore, or when a rotation has
        // been seen. The navigation bar is hidden again at the same time.
        if(webViewHeight == 0 || orientation != newOrientation) {
            webViewHeight = webView.getHeight();
            if (window != null) {
                ScreenUtil.getInstance(webView.getContext()).hideNavigationBar(window);
            }
        }
        int usableHeightNow = computeUsableHeight();
        LogUtils.logDebug("usableHeightNow:" + usableHeightNow);
        LogUtils.logDebug("usableHeightPrevious:" + previousUsableHeight);
        // Acts only when the visible height has changed and the orientation matches the previous
        // pass.
        if (usableHeightNow != previousUsableHeight && orientation == newOrientation) {
            int rootViewHeight = webView.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;
            // For example, with a root of 1920 and a visible height of 1100, the gap is 820, which
            // exceeds 480, so the keyboard counts as open. A visible height of 1850 gives a gap of
            // 70, so the layout is restored.
            if (heightDifference > (rootViewHeight / 4)) {
                // if more than a quarter of the screen, it's probably the keyboard...
                if (movableView != null) {
                    // Puts the movable view's bottom edge at the top of the keyboard: a visible
                    // height of 1100 and a view height of 200 give y = 900.
                    movableView.setY(usableHeightNow - movableView.getHeight());
                    if (usableHeightNow < webViewHeight) {
                        // With a full height of 1800 and a visible height of 1100, the web view's
                        // y becomes 700 and its height becomes 1100.
                        webView.setY(webViewHeight - usableHeightNow);
                        layoutParams.height = usableHeightNow;
                    } else {
                        webView.setTranslationY(0);
                        layoutParams.height = webViewHeight;
                    }
                } else {
                    // Without a movable view, only the height changes, to the smaller of the
                    // visible and full heights.
                    layoutParams.height = usableHeightNow < webViewHeight ? usableHeightNow : webViewHeight;
                }
                keyboardShown = true;
                requestRelayout();
            } else {
                restoreLayout();
            }

            // Only updated on a pass that acted. A pass that sees a rotation leaves it as it was,
            // so the next pass still sees a change.
            previousUsableHeight = usableHeightNow;
        }
        // Taken after the check above, so the pass that sees a rotation only measures again and
        // the next pass matches the new orientation.
        orientation = newOrientation;

        //最后留海屏会挡住了webview，需要向下做Padding
        if (ScreenUtil.getInstance(context).isUseCutout() && ScreenUtil.getInstance(context).isHasCutout()) {
            // In landscape, if the web view's width plus the notch exceeds the screen width, its
            // parent is padded by the notch on both sides. In portrait, the parent is padded only
            // at the top. The parent must be a ViewGroup.
            int notchHeight = ScreenUtil.getInstance(context).getNotchHeight();
            if (ScreenUtil.getInstance(context).isLandscape(context)) {
                if ((webView.getWidth() + notchHeight) > ScreenUtil.getInstance(context).getScreenWidth()) {
                    ViewGroup v = (ViewGroup) webView.getParent();
                    v.setPadding(notchHeight, 0, notchHeight, 0);
                }
            } else {
                if ((webView.getHeight() + notchHeight) > ScreenUtil.getInstance(context).getScreenHeight()) {
                    ViewGroup v = (ViewGroup) webView.getParent();
                    v.setPadding(0, notchHeight,  0, 0);
                }
            }
        }
    }

    private void restoreLayout() {
        // Does nothing unless a keyboard was recorded as shown, so repeated passes with the
        // keyboard closed cost nothing.
        if (!keyboardShown) {
            return;
        }

        keyboardShown = false;
        if (movableView != null) {
            movableView.setTranslationY(0);
            webView.setTranslationY(0);
        }
        layoutParams.height = originalLayoutHeight;
        if (window != null) {
            ScreenUtil.getInstance(webView.getContext()).hideNavigationBar(window);
        }
        // Clearing this makes the next adjustLayout pass measure the full height again.
        webViewHeight = 0;
        requestRelayout();
    }

    /**
     * A changed layoutParams.height only takes effect after a layout request. Parents are asked
     * too, so the frame re-measures.
     */
    private void requestRelayout() {
        webView.requestLayout();
        webView.invalidate();
        if(webView.getParent() != null) {
            webView.getParent().requestLayout();
        }
        if (movableView != null) {
            movableView.requestLayout();
            movableView.invalidate();
            if(movableView.getParent() != null) {
                movableView.getParent().requestLayout();
            }
        }
    }

    /**
     * The visible display frame leaves out what the keyboard and system bars cover, so its height
     * drops while the keyboard is open.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        webView.getRootView().getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
