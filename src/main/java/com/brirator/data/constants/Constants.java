/*
 * Builds the analytics report URL once and caches it in a lazily created singleton.
 */
package com.brirator.data.constants;

import com.brirator.core.common.util.ActivityHelper;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.firebase.FirebaseRemoteConfigHelper;

public class Constants {
    private static Constants instance;

    private String serverUrl;

    private Constants() {
        //统计数据上报URL
        serverUrl = AppResourceUtil.findStringByName(ActivityHelper.getApplicationContext(), "url_datareport");

        // A remote config value for sdk_url_datareport overrides the bundled resource, which stays
        // the default otherwise.
        serverUrl = (String) FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_datareport", "STRING", serverUrl);
        // The URL is a format pattern filled with the integer resource briraTorId, e.g. report/%d
        // with 7 gives report/7.
        serverUrl = String.format(serverUrl, AppResourceUtil.findIntegerByName("briraTorId"));
        LogUtils.logDebug("数据统计Url:" + serverUrl);
    }

    public static Constants getInstance() {
        if (instance == null) {
            instance = new Constants();
        }
        return instance;
    }

    public String getServerHost() {
        return serverUrl;
    }
}
