/*
 * Forwards analytics events from the event bus to the shared SensorsTracker, and keeps that
 * tracker's role info, third-party account and platform user id up to date. Creating the singleton
 * registers it with the event bus, so none of the three subscriber methods runs until getInstance
 * has been called once. sensorsTrack and setPlatformUId reach the tracker directly, without the
 * bus.
 */
package com.brirator.data;

import android.text.TextUtils;

import com.brirator.core.common.entity.ApiResult;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.event2.RoleInfoHolder;
import com.brirator.core.common.login.LoginResult;
import com.brirator.core.common.event.EventMessage;
import com.brirator.core.common.util.ActivityHelper;
import com.brirator.core.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 数据统计
 */
public class DataManager {

    private static DataManager instance;

    private DataManager() {
        EventBusManager.register(this);
    }

    /**
     * Lazily creates the single instance; the first call also performs the bus registration done
     * in the constructor.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackEvent(EventMessage event) {
        Map<String, String> properties = null;
        try {
            properties = event.properties;
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
        // Only when the code is empty but a description exists are both values copied into the
        // properties, creating a map if the event carried none.
        if (TextUtils.isEmpty(event.code) && !TextUtils.isEmpty(event.description)) {
            if (properties == null) {
                properties = new HashMap<>();
            }
            properties.put("code", event.code);
            properties.put("description", event.description);
        }
        // Null properties are passed through as is; track replaces them with a new map.
        SensorsTracker.getInstance(ActivityHelper.getApplicationContext()).track(event.getEventType().eventId, properties);
    }

    public void sensorsTrack(String saEventName, Map<String, String> properties) {
        SensorsTracker.getInstance(ActivityHelper.getApplicationContext()).track(saEventName, properties);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(RoleInfoHolder roleInfoHolder) {
        SensorsTracker.getInstance(ActivityHelper.getApplicationContext()).setRoleInfo(roleInfoHolder.getRoleInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkAccountResultEvent(LoginResult accountResultEvent){
        ApiResult result = accountResultEvent.getRes();
        // The tracker's third-party account is replaced only after a login whose result code
        // equals the success code; a failed login leaves the previous value in place.
        if (com.brirator.core.common.constant.RequestResult.SUCCESS.getCode() == result.getCode()){
            SensorsTracker.getInstance(ActivityHelper.getApplicationContext()).setThirdAccount(accountResultEvent.getAccountPlatform());
        }
    }

    public void setPlatformUId(String platformUId){
        SensorsTracker.getInstance(ActivityHelper.getApplicationContext()).setPlatformUId(platformUId);
    }

}
