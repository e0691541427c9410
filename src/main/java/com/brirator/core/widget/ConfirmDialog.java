/*
 * Keeps at most one confirmation dialog alive through a static reference. showDialog dismisses the
 * current dialog, builds a new one through newInstance and shows it on the given Activity. The
 * dialog's content is whatever view was last passed to setView.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.view.View;

/**
 * 自定义确认界面
 */

public class ConfirmDialog extends BaseDialogFragment {

    /**
     * Shared by showDialog and hiddenDialog; volatile so a thread reading it sees the latest
     * assignment.
     */
    private static volatile ConfirmDialog instance;
    private View customView;


    public static void showDialog(final Activity activity, String tips, String okText,
                                  String cancelText, DialogListener listener) {
        try {
            hiddenDialog();
            instance = newInstance(tips, okText, cancelText, listener);
            instance.showDialog(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void hiddenDialog() {
        if (instance != null) {
            instance.dismissDialog();
        }
        instance = null;
    }

    public static ConfirmDialog newInstance(String tips, String okText, String cancelText,
                                            DialogListener listener) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setData(tips, okText, cancelText, listener);
        return dialog;
    }

    public void setView(View view) {
        this.customView = view;
    }

    @Override
    protected void init() {
        setTransparent(false);
    }

    @Override
    protected View createContentView(Activity activity) {
        // Returns null if setView was never called on this dialog.
        return customView;
    }

    @Override
    protected String getDialogTag() {
        // The tag is the simple class name, so every ConfirmDialog uses the same tag.
        return this.getClass().getSimpleName();
    }
}
