/*
 * Drives the progress bar, hands file choosing to FileChooser, shows JavaScript dialogs through
 * ConfirmDialog and logs console messages. Progress values below 100 show the bar, which is
 * indeterminate at 0. A value of 100 animates the bar to 110 over 300 ms and then hides it. The
 * running animator is shared state, and it is cancelled when a new load reports less than 100.
 */
package com.brirator.core.widget.webview;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.widget.BaseDialogFragment;
import com.brirator.core.widget.ConfirmDialog;
import com.brirator.core.widget.ToastUtil;

public class WebChromeHandler extends WebChromeClient {
    Activity activity;
    ProgressBar progressBar;

    /**
     * The last reported progress, read by the animation listener to make sure no new load started
     * before hiding the bar.
     */
    int progress = 0;
    FileChooser fileChooser;

    public WebChromeHandler(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.fileChooser = new FileChooser(activity);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        progress = newProgress;

        if (progress == 100) {//网页加载到最后时，滑动进度条应该已经到头了
            // 110 is past the bar's maximum of 100. ProgressBar clamps the shown value, so the bar
            // looks full, and the final value of 110 signals the listener to hide.
            progressAnimator = ValueAnimator.ofInt(progressBar.getProgress(), 110);
            progressAnimator.setDuration(300);
            progressAnimator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer animatedValue = (Integer) valueAnimator.getAnimatedValue();
                    progressBar.setProgress(animatedValue);
                    // The bar is hidden only at the animation's last value, and only if progress
                    // is still 100.
                    if(animatedValue==110 && progress == 100) {
                        progressAnimator =  null;
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            progressAnimator.start();
        }
        else
        {
            //小于的时候则不消失
            if (progressAnimator != null) {
                try {
                    progressAnimator.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressAnimator = null;
            }
            progressBar.setVisibility(View.VISIBLE);
            // At 0 there is no value to show yet, so the bar spins indeterminately.
            progressBar.setIndeterminate(progress == 0 ? true : false);
            progressBar.setProgress(progress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        LogUtils.logDebug("onShowFileChooser");
        fileChooser.onShowFileChooser(filePathCallback, fileChooserParams);
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        fileChooser.onResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // With logging enabled, alerts become Yes/No dialogs so they can be read. Otherwise the
        // message is shown as HTML in a short toast and confirmed at once, so the script
        // continues. An empty message shows no toast but is still confirmed.
        if (DebugUtils.getInstance().isEnableLog()) {
            return onJsConfirm(view, url, message, result);
        }

        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showShortTimeToast(view.getContext(), Html.fromHtml(message));
        }
        result.confirm();

        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        LogUtils.logDebug("onJsConfirm");
        // Returns true before the user answers. The script waits until a dialog button calls
        // confirm or cancel.
        ConfirmDialog.newInstance(message, "Yes", "No",
                new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onDialogPositiveClick(DialogInterface dialog) {
                        result.confirm();
                    }

                    @Override
                    public void onDialogNegativeClick(DialogInterface dialog) {
                        result.cancel();
                    }
                }).showDialog(activity);
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // The single-line field starts with the page's default value. Yes returns its text to the
        // script, and No cancels the prompt.
        final EditText input = new EditText(view.getContext());
        input.setSingleLine();
        input.setText(defaultValue);

        ConfirmDialog dialog = ConfirmDialog.newInstance(message, "Yes", "No",
                new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onDialogPositiveClick(DialogInterface dialog) {
                        result.confirm(input.getText().toString());
                    }

                    @Override
                    public void onDialogNegativeClick(DialogInterface dialog) {
                        result.cancel();
                    }
                });
        dialog.setView(input);
        dialog.showDialog(activity);
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtils.logDebug("Console: " + consoleMessage.message() + " "
                + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
        return true;
    }


    /**
     * Set by onProgressChanged and cleared by its own update listener once the bar has been
     * hidden.
     */
    private volatile ValueAnimator progressAnimator;
}
