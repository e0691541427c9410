/*
 * Builds and manages a dialog in one of two forms: a full-screen transparent dialog that shows a
 * view supplied by the subclass, or an AlertDialog assembled from the stored title, message and
 * button texts. The texts and the DialogListener come from setData and setTitle or from the
 * fragment arguments. They are kept across recreation by saveState and restoreState, which run
 * from onSaveInstanceState and onCreate. onCreateDialog keeps the built dialog in a field that
 * getDialog and getWindow return, and dismissDialog clears that field on the UI thread. Button
 * clicks and cancels both request a dismiss before they call the listener. Configuration changes
 * reapply the window style and report changes in orientation to an optional listener.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brirator.core.common.util.ActivityHelper;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.core.widget.webview.JavascriptBridge;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener,JavascriptBridge.CloseListener {

    //入口参数
    private String title;
    /**
     * Message text. The restoreState of this class replaces null or empty with "", so after
     * onCreate it is not null unless a subclass overrides restoreState.
     */
    protected String tips;
    private String positiveText;
    private String negativeText;
    private DialogListener dialogListener;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    private OrientationListener orientationListener;//屏幕变化监听
    /**
     * Holds the dialog built in onCreateDialog. The dismissDialog runnable sets it back to null,
     * and after that getDialog falls back to the DialogFragment's own dialog.
     */
    private Dialog dialog;
    /**
     * Boxed so that null can mean no orientation has been reported yet. Because of this, the first
     * configuration change after a listener is set always notifies it.
     */
    private Boolean landscape;
    //是否为全透明Dialog
    private boolean transparent = true;

    /**
     * init runs inside this constructor, before any subclass field initializer or constructor
     * body. An override can safely set only fields of this class, as setTransparent does.
     */
    protected BaseDialogFragment(){
        this.init();
    }

    protected abstract void init();

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Stores the values directly. If the fragment has an arguments bundle, or is being recreated,
     * restoreState in onCreate later overwrites the texts with that bundle's values, including
     * null for keys the bundle lacks.
     */
    public void setData(String tips, String positiveText, String negativeText, DialogListener dialogListener) {
        this.tips = tips;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.dialogListener = dialogListener;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    public boolean isTransparent() {
        return transparent;
    }

    protected void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    /**
     * A cancel first requests a dismiss, then calls the optional cancel listener, and then reports
     * to the DialogListener as a negative click.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        LogUtils.logDebug("------------onCancel-----------");
        this.dismissDialog();
        if (cancelListener !=null){
            cancelListener.onCancel(dialog);
        }

        if(dialogListener !=null){
            dialogListener.onDialogNegativeClick(dialog);
        }
    }

    /**
     * Forwards only to the optional dismiss listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtils.logDebug("------------onDismiss-----------");
        if(dismissListener !=null){
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Nothing is written to the parcel, so a listener restored from saved state is the same
     * in-memory instance only while the process lives; it cannot be rebuilt from the parcel, so
     * after the process was killed CREATOR gives null and the restored dialog has no listener.
     */
    public abstract static class DialogListener implements Parcelable {

        public static final Creator<DialogListener> CREATOR = new Creator<DialogListener>() {
            @Override
            public DialogListener createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public DialogListener[] newArray(int size) {
                return new DialogListener[size];
            }
        };

        public abstract void onDialogNegativeClick(DialogInterface dialog);

        public abstract void onDialogPositiveClick(DialogInterface dialog);

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags){}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, so createDialog already sees the restored texts.
        restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    /**
     * 恢复状态
     * @param savedInstanceState
     */
    protected void restoreState(Bundle savedInstanceState) {
        // Saved state takes priority, and the arguments are read only on first creation. A
        // restored listener that the process rebuilt is null, because of CREATOR, and is skipped.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            tips = savedInstanceState.getString("tips");
            positiveText = savedInstanceState.getString("positiveText");
            negativeText = savedInstanceState.getString("negativeText");
            // The listener is replaced only when the bundle holds a non-null one, so a listener
            // set through setData stays when the bundle has none.
            Parcelable parcel = savedInstanceState.getParcelable("dialogListener");
            if(parcel!=null)
                dialogListener = (DialogListener) parcel;
        }else{
            Bundle bundle = getArguments();
            if(bundle != null){
                title = bundle.getString("title");
                 tips = bundle.getString("tips");
                 positiveText = bundle.getString("positiveText");
                 negativeText = bundle.getString("negativeText");
                Parcelable parcel = bundle.getParcelable("dialogListener");
                if(parcel!=null)
                    dialogListener = (DialogListener) parcel;
            }
        }
        if(TextUtils.isEmpty(tips)){
            tips = "";
        }
    }

    /**
     * Empty values are not written, and restoring them reads null. For example, tips "" is skipped
     * on save, comes back as null, and restoreState turns it into "" again.
     */
    protected void saveState(Bundle outParam){
        if (!TextUtils.isEmpty(title)) {
            outParam.putString("title", title);
        }
        if (!TextUtils.isEmpty(tips)) {
            outParam.putString("tips", tips);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            outParam.putString("positiveText",positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            outParam.putString("negativeText", negativeText);
        }
        if(dialogListener!=null){
            outParam.putParcelable("dialogListener",dialogListener);
        }
    }

    /**
     * The transparent path creates a plain Dialog with a style looked up by name, and its content
     * comes later from createContentView. The other path adds each part only when its text is
     * non-empty, so negativeText "" with positiveText "OK" gives a dialog with one button. Each
     * text goes through Html.fromHtml, so markup in the text is rendered. Both buttons report to
     * onClick in this class.
     */
    protected Dialog createDialog(Activity activity) {
        Dialog dialog;
        if(isTransparent()){
            int styleId = AppResourceUtil.findStyleIdByName("lyFullScreenDialogStyle");
            dialog = new Dialog(activity, styleId);
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(Html.fromHtml(title));
            }
            if (!TextUtils.isEmpty(tips)) {
                builder.setMessage(Html.fromHtml(tips));
            }
            if (!TextUtils.isEmpty(negativeText)) {
                builder.setNegativeButton(Html.fromHtml(negativeText),this);
            }
            if (!TextUtils.isEmpty(positiveText)) {
                builder.setPositiveButton(Html.fromHtml(positiveText),this);
            }
            dialog = builder.create();
        }
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onReady is a hook for subclasses that runs after the host activity is created.
        onReady();
    }

    protected void onReady() {
        //Do nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass view becomes the fragment view, which DialogFragment places inside the
        // dialog.
        return createContentView(getActivity());
    }

    protected abstract View createContentView(Activity activity);

    /**
     * Returns null before onCreateDialog has run and after dismissDialog has cleared the field.
     */
    public Window getWindow() {
        return dialog == null? null : dialog.getWindow();
    }

    protected abstract String getDialogTag();

    @Override
    public Dialog getDialog() {
        return dialog == null ? super.getDialog() : dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field must be assigned before applyWindowStyle runs, because that method reads it.
        dialog = this.createDialog(getActivity());
        applyWindowStyle();
        return dialog;
    }

    /**
     * 应用窗口样式
     */
    private void applyWindowStyle() {
        // Only transparent dialogs are restyled, so an AlertDialog keeps its themed window.
        if(!isTransparent())
            return;
        Window window = dialog.getWindow();
        // Sets the full-screen flag, hides the navigation bar, makes the background transparent
        // and sets both sizes to MATCH_PARENT, so the content view can cover the whole screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenUtil.getInstance(getActivity()).hideNavigationBar(window);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * The transaction runs on the UI thread and is skipped when the activity is finishing. Any
     * exception from it is printed rather than thrown.
     */
    public void showDialog(final Activity activity) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!activity.isFinishing()) {
                        FragmentTransaction ft = activity.getFragmentManager()
                                .beginTransaction();
                        // The entry is pushed onto the back stack, so onBackPressed can pop it.
                        // getDialogTag is called twice here and must return the same value both
                        // times.
                        ft.addToBackStack(getDialogTag());
                        show(ft, getDialogTag());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * dismissAllowingStateLoss also works after the activity has saved its state. The field is
     * cleared even when dismissing throws.
     */
    public void dismissDialog() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog = null;
            }
        });
    }

    /**
     * The parameter shadows the dialog field. After the dismiss request, only the positive and
     * negative buttons reach the listener, and any other value of which is only logged.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dismissDialog();
        if (dialogListener == null) {
            return;
        }
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                dialogListener.onDialogPositiveClick(dialog);
                break;

            case Dialog.BUTTON_NEGATIVE:
                dialogListener.onDialogNegativeClick(dialog);
                break;
        }
        LogUtils.logDebug("LyDialog onClick" + which);
    }

    /**
     * The title is shown only by the AlertDialog path of createDialog.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The window style is reapplied first. The listener is then told only when the landscape state
     * differs from the last one reported, so a change that keeps portrait in portrait makes no
     * callback.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.applyWindowStyle();
        if(orientationListener==null){
            return;
        }
        Application application =getActivity().getApplication();
        if(landscape ==null || landscape != ScreenUtil.getInstance(application).isLandscape(application)) {
            landscape = ScreenUtil.getInstance(application).isLandscape(application);
            orientationListener.onOrientationChanged(landscape);
        }
    }

    //屏幕方向变化监听
    public interface OrientationListener {
        void onOrientationChanged(boolean landscape);
    }

    public void setOrientationListener(OrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    /**
     * 按返回键事件
     */
    public void onBackPressed(){
        // Pops the top back-stack entry, which is this dialog's entry when showDialog added it
        // last.
        getFragmentManager().popBackStack();
    }

    @Override
    public Context getContext()
    {
        // Returns ActivityHelper's application context instead of the host activity to every
        // caller of getContext on this fragment.
        return ActivityHelper.getApplicationContext();
    }

    @Override
    public void close(){
        this.dismissDialog();
    }
}
