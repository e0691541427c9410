/*
 * Wraps the Sensors analytics SDK: the first getInstance call initializes the SDK with the report
 * URL from Constants, and every later call returns the same object. Role info, a platform user id
 * and a third-party platform are stored by setters and merged into the properties of each event
 * sent through track.
 */
package com.brirator.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brirator.core.common.constant.Platform;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.data.constants.Constants;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 神策统计SDK实现类
 */
class SensorsTracker {

    private static SensorsTracker instance;

    private RoleInfo roleInfo;

    private String platformUId;

    private Platform thirdAccount;

    private SensorsTracker() {
    }

    static SensorsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new SensorsTracker();
            // The SDK is initialized only when the instance is first created, so the context
            // passed on later calls is ignored.
            initSdk(context);
        }
        return instance;
    }

    static void initSdk(Context context) {
        // 使用数据上报地址初始化神策 SDK
        String serverUrl = Constants.getInstance().getServerHost();
        Log.d("LyLog", "sa_serverUrl = " + serverUrl);
        SensorsDataAPI.sharedInstance(context, serverUrl);

        //SDK 内部会开启打印
        SensorsDataAPI.sharedInstance().enableLog(DebugUtils.getInstance().isEnableLog());

    }

    void track(String saEventId, Map<String, String> properties) {
        try {
            LogUtils.logDebug("saEvent Id  = " + saEventId);
            if (properties == null) {
                properties = new HashMap<>();
            }
            // Role info wins: its platformUId, serverId and roleId are written into the map passed
            // in, so a caller's map gains these keys too.
            if (roleInfo != null){
                properties.put("platformUId", roleInfo.getPlatformUId());
                properties.put("serverId", roleInfo.getServerId());
                properties.put("roleId", roleInfo.getRoleId());
            }
            // The stored platformUId is only a fallback; e.g. with no role info and a stored uid
            // u1, the event gets platformUId=u1.
            if (TextUtils.isEmpty(properties.get("platformUId"))){
                if (!TextUtils.isEmpty(platformUId)){
                    properties.put("platformUId", platformUId);
                }
            }
            if (thirdAccount != null){
                properties.put("thirdId", thirdAccount.getPlatformId() + "");
            }
            // The event is sent with the properties as JSON, BasicInfo serialized by Gson, and the
            // current time in whole seconds, so 12345 ms becomes 12.
            SensorsDataAPI.sharedInstance()
                    .track(saEventId,
                            new JSONObject(properties),
                            GsonUtil
                                    .getInstance()
                                    .toJson(BasicInfo.getInstance()),
                            System.currentTimeMillis() / 1000L);
        } catch (Exception e) {
            // Any failure while building or sending the event is printed and dropped, so track
            // never throws to its caller.
            e.printStackTrace();
        }

    }

    void setPlatformUId(String platformUId){
        this.platformUId = platformUId;
    }

    void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void setThirdAccount(Platform loginType) {
        this.thirdAccount = loginType;
    }

}
