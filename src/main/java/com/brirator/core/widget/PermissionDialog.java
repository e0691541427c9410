/*
 * Shows a full-screen transparent dialog that holds a PermissionView built from a list of
 * permission maps. No state is saved or restored. showPermissionDialog stores the list and the
 * caller's listener in static fields, which createContentView and the page-hide callback read
 * later, so only the data of the most recent call is kept. When the page hides, the dialog is
 * dismissed and the caller's listener is called once and then cleared.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import java.util.List;
import java.util.Map;

public class PermissionDialog extends BaseDialogFragment {
    /**
     * Static, so a second call to showPermissionDialog before the first page hides replaces this
     * listener.
     */
    private static PermissionView.PageHideListener listener;
    private static List<Map<String,String>> permissions;
    private PermissionView permissionView;
    private PermissionView.PageHideListener pageHideListener = new PermissionView.PageHideListener() {
        @Override
        public void onPageHide() {
            dismissDialog();
            if(listener!=null) {
                listener.onPageHide();
                listener = null;
            }

        }
    };

    public static void showPermissionDialog(Activity activity, List<Map<String,String>> list, PermissionView.PageHideListener listener) {
        PermissionDialog.permissions = list;
        PermissionDialog.listener = listener;
        PermissionDialog permissionDialog = new PermissionDialog();
        // Not cancelable, so the page-hide callback is what closes this dialog.
        permissionDialog.setCancelable(false);
        permissionDialog.showDialog(activity);
    }

    @Override
    protected void init() {
        setTransparent(true);
    }

    /**
     * After recreation, the view reads the static list again, which lasts only as long as the
     * process.
     */
    @Override
    protected void restoreState(Bundle bundle) {
        //不需要传递参数
    }

    @Override
    protected void saveState(Bundle bundle) {
        //不需要传递参数
    }

    @Override
    protected View createContentView(Activity activity) {
        permissionView = new PermissionView(activity, permissions, pageHideListener);
        return permissionView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // permissionView is assigned in createContentView, and this forwards the new configuration
        // to it.
        permissionView.onConfigurationChanged(newConfig);
    }

    @Override
    protected String getDialogTag() {
        // Gives the simple class name, which serves as both the back-stack name and the fragment
        // tag.
        return PermissionDialog.this.getClass().getSimpleName();
    }
}
