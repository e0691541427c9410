/*
 * Shows a full-screen loading popup built from a LoadingView, tracking one popup at a time in
 * static fields. showDialog first calls hiddenDialog, then the constructor replaces the static
 * popup, the message and dismiss listener are attached, and the popup is shown. When the popup is
 * dismissed, the view's spinner is released and the caller's DismissListener runs.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.common.util.ThreadUtil;

/**
 * 自定义加载提示界面
 */

public class LoadingDialog {
    /**
     * Assigned by each constructor call, so only the most recently built popup is reachable;
     * setTouchOutsideDismissable and isShowing act on it.
     */
    private static PopupHelper.CustomPopupWindow dialog;
    private static volatile LoadingDialog instance;
    private static Activity activity;
    private DismissListener dismissListener;
    private LoadingView loadingView;

    public LoadingDialog(Context context) {
        loadingView = new LoadingView(context);
        dialog = PopupHelper.newInstance(context, loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setTouchOutsideDismissable(false);
        // onDismiss cleans up and notifies; onRequestDismiss closes the popup only when outside
        // touches are enabled, and showDialog turns them off, so a touch outside leaves the popup
        // open.
        dialog.setOnCustomDismissListener(new PopupHelper.CustomPopupWindow.DismissRequestListener() {
            @Override
            public void onDismiss() {
                if (loadingView != null) {
                    loadingView.onDestroy();
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }

            @Override
            public void onRequestDismiss() {
                if (dialog != null && dialog.isOutsideTouchable()) {
                    dialog.fourceDismiss();
                }
            }
        });
    }

    public static void setTouchOutsideDismissable(boolean touchable) {
        if (dialog != null) {
            dialog.setTouchOutsideDismissable(touchable);
        }
    }

    /**
     * 显示loading界面
     */
    public static void showDialog(final Activity activity, final String msg, DismissListener listener) {
        LoadingDialog.activity = activity;
        try {
            hiddenDialog();
            instance = new LoadingDialog(activity);
            instance.dismissListener = listener;
            instance.loadingView.setContentText(msg);
            if (activity instanceof FragmentActivity || activity instanceof SdkLaunchActivity) {
                setTouchOutsideDismissable(false);
            } else {
                setTouchOutsideDismissable(false);
            }
            dialog.show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏loading界面
     */
    public static void hiddenDialog() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread through ThreadUtil, dismisses with fourceDismiss, and
                // clears both static references even when there was nothing to dismiss or
                // dismissal threw.
                if (instance != null && dialog != null) {
                    try {
                        dialog.fourceDismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                instance = null;
                dialog = null;
            }
        });

    }

    public static boolean isShowing() {
        // False when no popup exists, as after hiddenDialog has run.
        return dialog != null && dialog.isShowing();
    }

    public interface DismissListener {

        void onDismiss();
    }
}
