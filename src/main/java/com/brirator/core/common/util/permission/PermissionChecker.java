/*
 * Asks for Android runtime permissions behind an explanation page. checkAndRequest filters out
 * what is already granted, shows PermissionDialog listing the rest, and calls
 * ActivityCompat.requestPermissions on the current activity only once that page hides. The
 * system's answer must be routed back through onRequestPermissionsResult, which hands it once to
 * the stored callback. The singleton also listens on the event bus for CHECK_PERMISSIONS_REQ,
 * requests the union of the init and force-agree arrays, and posts the outcome as
 * CHECK_PERMISSIONS_RES.
 */
package com.brirator.core.common.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.event2.PermissionEvent;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.AppUtils;
import com.brirator.core.widget.PermissionDialog;
import com.brirator.core.widget.PermissionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机权限检查
 * 强制同意的权限与初始化时申请的权限由资源 string-array permission_force_agrees / permission_on_init 配置。
 * 申请前先显示权限说明页，页面关闭后再向系统申请。
 */
public class PermissionChecker {

    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Taken once when the class loads, so every request from this checker carries the same code.
     * This lets onRequestPermissionsResult tell its own results apart from other requests.
     */
    private static final int REQUEST_CODE = AppUtils.getActivityRequestCodeByIncrement();

    /**
     * Guards registerToEventManager so that repeated calls register this instance with the bus
     * only once.
     */
    private boolean registered;
    /**
     * 当前Activity，onResume 时重设；权限页关闭后向它申请权限
     */
    private Activity activity;
    /**
     * 等待系统权限结果的回调，一次申请只回调一次
     */
    private PermissionCallback callback;

    private static class InstanceHolder {
        private static PermissionChecker instance = new PermissionChecker();
    }

    private PermissionChecker() {
    }

    public static PermissionChecker getInstance() {
        return InstanceHolder.instance;
    }

    public void registerToEventManager() {
        if (registered) {
            return;
        }
        registered = true;
        EventBusManager.register(this);
    }

    public String[] getPermissionForceAgrees() {
        return findPermissions("permission_force_agrees");
    }

    private String[] findPermissions(String arrayName) {
        String[] permissions = AppResourceUtil.findStringArrayByName(arrayName);
        // A missing array is treated as empty, so nothing is forced or requested for it.
        return permissions == null ? new String[0] : permissions;
    }

    private boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With no force-agree permissions configured, the loop never runs and this returns true.
     */
    public boolean isPassAllForceAgreePermissions(Context context) {
        for (String permission : getPermissionForceAgrees()) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请初始化时的权限（含强制同意的权限），结果以 CHECK_PERMISSIONS_RES 事件发出
     */
    public void checkPermissionOnInit(final Activity activity) {
        // LinkedHashSet keeps the init order and drops duplicates: init [A, B] with force [B, C]
        // gives [A, B, C].
        Set<String> permissions = new LinkedHashSet<>(Arrays.asList(findPermissions("permission_on_init")));
        permissions.addAll(Arrays.asList(getPermissionForceAgrees()));
        // When something has to be asked, the callback receives only the permissions that were not
        // yet granted, not this whole merged list.
        checkAndRequest(activity, permissions.toArray(new String[0]), new PermissionCallback() {
            @Override
            public void onCheckCallback(String[] permissions, boolean[] authorized) {
                // des stays null on success; the denial tip is attached only when a force-agree
                // permission was refused.
                String des = assertResults(permissions, authorized) ? null : AppResourceUtil.findStringByName("tips_permission_denied");
                EventBusManager.postEvent(new PermissionEvent.PermissionEventBuilder(EventType.CHECK_PERMISSIONS_RES)
                        .activity(activity)
                        .permissions(permissions)
                        .results(authorized)
                        .des(des)
                        .build());
            }
        });
    }

    /**
     * 只有强制同意的权限被拒绝时才返回 false
     */
    public boolean assertResults(String[] permissions, boolean[] results) {
        // results is read by the same index as permissions, so it must be at least as long.
        List<String> forceAgrees = Arrays.asList(getPermissionForceAgrees());
        for (int i = 0; i < permissions.length; i++) {
            if (!results[i] && forceAgrees.contains(permissions[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 未授权的权限先显示权限页，页面关闭后向系统申请；全部已授权时立即回调全部同意
     */
    public void checkAndRequest(Activity activity, String[] permissions, PermissionCallback callback) {
        // Kept in the field so the page-hide step and onResume share one current activity.
        this.activity = activity;
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                denied.add(permission);
            }
        }
        // Nothing to ask: the callback runs right away with all results true. No callback is
        // stored, so no later system result reaches it.
        if (denied.isEmpty()) {
            boolean[] results = new boolean[permissions.length];
            Arrays.fill(results, true);
            callback.onCheckCallback(permissions, results);
            return;
        }
        // Replaces any earlier pending callback; only the latest request's callback receives the
        // next result.
        this.callback = callback;
        final String[] asked = denied.toArray(new String[0]);
        List<Map<String, String>> items = new ArrayList<>();
        for (String permission : asked) {
            // android.permission.READ_PHONE_STATE -> read_phone_state
            String key = permission.substring(permission.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            Map<String, String> item = new HashMap<>();
            item.put("icon", "ic_permission_" + key);
            item.put("name", AppResourceUtil.findStringByName("permission_name_" + key));
            item.put("des", AppResourceUtil.findStringByName("permission_des_" + key));
            items.add(item);
        }
        PermissionDialog.showPermissionDialog(activity, items, new PermissionView.PageHideListener() {
            @Override
            public void onPageHide() {
                // Uses the field rather than the parameter. If onResume swapped activities while
                // the page was up, the request goes to the activity now in front.
                ActivityCompat.requestPermissions(PermissionChecker.this.activity, asked, REQUEST_CODE);
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores other request codes, and any result that arrives with no pending callback, such
        // as a second delivery.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        boolean[] results = new boolean[grantResults.length];
        for (int i = 0; i < grantResults.length; i++) {
            results[i] = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        // Cleared before the call so that a callback which starts a new checkAndRequest keeps its
        // freshly stored callback instead of having it wiped afterwards.
        PermissionCallback permissionCallback = callback;
        callback = null;
        permissionCallback.onCheckCallback(permissions, results);
    }

    /**
     * 重设当前Activity
     */
    public void onResume(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the main thread because it may show the permission page. The RES events this class
     * posts share the event class and are skipped by the type check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkCheckPermisionEvent(PermissionEvent event) {
        if (event.getEventType() == EventType.CHECK_PERMISSIONS_REQ) {
            checkPermissionOnInit(event.getActivity());
        }
    }

    public interface PermissionCallback {
        void onCheckCallback(String[] permissions, boolean[] authorized);
    }
}
