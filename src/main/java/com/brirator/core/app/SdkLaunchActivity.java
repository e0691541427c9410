/*
 * Launch screen that holds the app until the required permissions are granted and any obb
 * expansion file is present, then either opens the main screen or exits. onCreate registers on the
 * event bus and either requests permissions or checks the obb state right away. A permission
 * result arriving as a bus event leads to checkObbState, which finishes loading at once or starts
 * an obb download. The download then reports progress and completion back through onObbEvent.
 * Every outcome ends in finishLoad, which runs only once and unregisters from the bus. The obb
 * flag hasObb decides whether resume and destroy also send continue and disconnect requests to the
 * downloader.
 */
package com.brirator.core.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.android.vending.expansion.downloader.Helpers;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.event2.PermissionEvent;
import com.brirator.core.common.event2.BaseEvent;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.obb.ObbRequest;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.ActivityHelper;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.widget.LoadingView;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Method;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * SDK 启动页
 * 处理obb以及权限
 */
public class SdkLaunchActivity extends Activity {

    /**
     * Created lazily on the first progress tip and released in onDestroy.
     */
    private LoadingView loadingView;
    private ImageView splashView;
    /**
     * Set once finishLoad has run. onResume replays finishLoad with loadSucceeded, but a second
     * call does nothing, so the main screen is launched, or the game exited, only once.
     */
    private boolean loadFinished;
    /**
     * Outcome saved by the first finishLoad call; meaningful only once loadFinished is true.
     */
    private boolean loadSucceeded;
    /**
     * Expected obb size in bytes, read from application metadata; also used to validate the file
     * and sent with the download request.
     */
    private long obbSize;
    /**
     * True when obbSize is greater than 0; gates the continue and disconnect requests.
     */
    private boolean hasObb;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Full screen and orientation are requested before super.onCreate so the window is
        // configured before it is built.
        ScreenUtil.getInstance(this).requestFullScreen(this);

        try {
            // A failure to read or apply the launcher orientation is only logged; the launch
            // continues in the current orientation.
            int orientation = ScreenUtil.getInstance(this).getLauncherOrientation(this);
            if (getRequestedOrientation() != orientation) {
                this.setRequestedOrientation(orientation);
            }
        } catch (Exception e) {
            Log.e("LyLog", "设置屏幕方向失败： " + e.getMessage());
        }

        super.onCreate(savedInstanceState);

        boolean forceCheckPermissions = PermissionChecker.getInstance().isPassAllForceAgreePermissions(this);

        // Registration comes before both branches because the permission result and obb progress
        // arrive as bus events. Also, checkObbState can call finishLoad at once, which
        // unregisters.
        EventBusManager.register(this);

        if (!forceCheckPermissions) {
            //没有全同意的时候，requestPermissions
            PermissionChecker.getInstance().checkPermissionOnInit(this);
        } else {
            //检测obb状态
            checkObbState();
        }

        splashView = new ImageView(this);
        splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The splash drawable is looked up by resource name at runtime.
        splashView.setBackgroundResource(AppResourceUtil.findDrawableIdByName("launch_screen"));

        ((ViewGroup) ((getWindow().getDecorView()))).addView(splashView, 0);
    }


    //检测obb文件状态
    private void checkObbState() {
        // The obb check reads its inputs from application metadata.
        obbSize = AppResourceUtil.getApplicationLongMetaData("obbSize");

        hasObb = obbSize > 0;

        boolean prepared = true;

        if (hasObb) {
            try {
                int obbVersion = AppResourceUtil.getApplicationIntMetaData("obbVersion");
                // A missing or non-positive obbVersion falls back to the APK version code, e.g.
                // version code 12 names the expansion file for version 12.
                if (obbVersion <= 0) obbVersion = AppResourceUtil.getApkVersionCode(this, getPackageName());
                String fileName = Helpers.getExpansionAPKFileName(this, true, obbVersion);
                // The file counts as ready only if a preference flag keyed by its file name is
                // true and the file exists with exactly obbSize bytes. The last argument, false,
                // keeps a mismatched file from being deleted.
                prepared = PreferenceUtil.getBoolean(fileName, false);

                if (prepared) {
                    prepared = Helpers.doesFileExist(this, fileName, obbSize, false);
                }
            } catch (Exception e) {
                // An exception before the preference read leaves prepared true, so loading
                // finishes as successful.
                e.printStackTrace();
            }
        }

        if (prepared) {
            //obb已经是准备好的状态
            finishLoad(true);
        } else {
            //go to obb download
            startObbDownload();
        }
    }

    private void startObbDownload() {
        //obb下载,发起SDK的obb下载请求
        String lib = "com.brirator.sdk.obblib.ObbManager";
        try {
            // Loads the obb library class reflectively and calls its static getInstance. If the
            // class is absent, the error is only logged and the download request below is still
            // posted.
            Class clz = Class.forName(lib);
            Method method = clz.getMethod("getInstance");
            method.invoke(null);
        } catch (Exception e) {
            Log.e("LyLog", "listener：" + lib);
            e.printStackTrace();
        }

        Map<String, Object> params = new ArrayMap<>();
        // The downloader receives the original launch intent and the expected size.
        params.put("launchIntent", getIntent());
        params.put("obbSize", obbSize);
        EventBusManager.postEvent(new ObbRequest.Builder()
                .context(this)
                .data(params)
                .obbEventType(ObbRequest.ObbEventType.OBB_DOWNLOAD_START).build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loadFinished) {
            finishLoad(loadSucceeded);
        }

        // PermissionChecker is given each resume, e.g. when returning from the system permission
        // screen.
        PermissionChecker.getInstance().onResume(this);

        // While still loading with an obb expected, the downloader is asked to continue after each
        // resume.
        if (!loadFinished && hasObb) {
            //OBB下载监听
            EventBusManager.postEvent(new ObbRequest.Builder().context(this).obbEventType(ObbRequest.ObbEventType.OBB_DOWNLOAD_CONTINUE).build());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(BaseEvent event) {
        // Only permission results are handled; other event types are ignored.
        if (event.getEventType() == EventType.CHECK_PERMISSIONS_RES) {
            //权限申请结果回调
            PermissionEvent pe = (PermissionEvent) event;
            boolean allowed = PermissionChecker.getInstance().assertResults(pe.getPermissions(), pe.getResults());
            if (allowed) {
                checkObbState();
            } else {
                // A denied permission ends loading as failed, which exits the game.
                finishLoad(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObbEvent(ObbRequest event) {
        if (event.getObbEventType() == ObbRequest.ObbEventType.OBB_PROGRESSUPDATE) {
            //OBB下载回调
            Map<String, Object> data = event.getData();
            // The progress map may carry a tip text; empty or missing tips leave the loading view
            // unchanged.
            if (!TextUtils.isEmpty((String) data.get("tips"))) {
                showLoadingTips((String) data.get("tips"));
            }
            // When "finished" is true, success is the inverse of "exitApp": finished true with
            // exitApp false calls finishLoad(true).
            if ((boolean) data.get("finished")) {
                finishLoad(!(boolean) data.get("exitApp"));
            }
        }
    }

    private void showLoadingTips(String tips) {
        if (loadingView == null) {
            ensureLoadingView(); //同步下载进度提示框
        }
        loadingView.setContentText(tips);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            //获得焦点时隐藏导航栏
            ScreenUtil.getInstance(this).hideNavigationBar(getWindow());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied to the context before it is attached, so resources load in that
        // locale from the start.
        super.attachBaseContext(AppResourceUtil.changeLocale(newBase, null));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenUtil.getInstance(this).hideNavigationBar(getWindow());//强制隐藏导航栏
        AppResourceUtil.changeLocale(this, null);
    }

    /**
     * Idempotent outcome: only the first call acts, and it unregisters from the bus, so later obb
     * or permission events are no longer delivered here.
     */
    public void finishLoad(boolean succeed) {
        if (loadFinished) {
            return;
        }
        loadFinished = true;
        this.loadSucceeded = succeed;

        // The downloader is told to close its dialog while the activity is still registered.
        EventBusManager.postEvent(new ObbRequest.Builder().context(this).obbEventType(ObbRequest.ObbEventType.OBB_CLOSEDIALOG).build());

        EventBusManager.unregister(this);

        if (succeed) {
            CrashReport.setUserId(BasicInfo.getInstance().getUniqueId());//设置Unique ID
            try {
                // A garbage collection is requested, and any throwable is caught, before the main
                // screen is started.
                System.gc();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Missing extra defaults to false; the application sets it false when redirecting
            // here.
            boolean isDelay = getIntent().getBooleanExtra("isDelay", false);
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    // An implicit intent limited to this package opens whatever activity handles
                    // the main action. The original extras are forwarded, and this activity
                    // finishes with no transition.
                    intent.setPackage(getPackageName());
                    intent.setAction("com.brirator.action.main");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtras(getIntent());
                    SdkLaunchActivity.this.startActivity(intent);
                    SdkLaunchActivity.this.overridePendingTransition(0, 0);
                    SdkLaunchActivity.this.finish();
                }
            };
            // In landscape, or when isDelay is true, the main screen is opened after a delay of
            // 360 passed to ThreadUtil.postDelayed; otherwise it opens at once.
            if (isDelay || ScreenUtil.getInstance(this).isLandscape(this)) {
                //延迟打开主界面
                ThreadUtil.postDelayed(run, 360);
            } else {
                run.run();
            }
        } else {
            // A failed load from either denied permissions or a download reporting exitApp exits
            // the game.
            ActivityHelper.exitGame();
        }
    }


    private synchronized void ensureLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(this);
            // Top padding pushes the content into the lower third, e.g. a screen height of 1080
            // gives a top padding of 720.
            loadingView.setPadding(loadingView.getPaddingLeft()
                    , ScreenUtil.getInstance(this).getScreenHeight() * 2 / 3
                    , loadingView.getPaddingRight()
                    , loadingView.getPaddingBottom());
            ((ViewGroup) ((getWindow().getDecorView()))).addView(loadingView);
            // Default tip shown until showLoadingTips replaces it with the caller's text.
            String tips = AppResourceUtil.findStringByName(this, "tips_loading");
            loadingView.setContentText(tips);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (hasObb) {
            // Only when an obb is expected is the downloader told this activity is going away.
            EventBusManager.postEvent(new ObbRequest.Builder().context(this).obbEventType(ObbRequest.ObbEventType.OBB_DISCONNECT).build());
        }

        if (loadingView != null) {
            loadingView.onDestroy();
            loadingView = null;
        }

        if (splashView != null) {
            // The splash drawable is cleared and both views released so their images are not held
            // after destruction.
            splashView.setImageDrawable(null);
            splashView = null;
        }
        // Destroyed before finishLoad ran, the activity is still registered on the bus.
        EventBusManager.unregister(this);
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Raw results are only passed to PermissionChecker; super is not called.
        PermissionChecker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        //返回键回到桌面
        Intent home = new Intent(Intent.ACTION_MAIN);
        // Back opens the home screen instead of finishing, so the launch screen stays in its task.
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }
}
