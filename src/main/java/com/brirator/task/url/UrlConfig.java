/*
 * Builds full account and pay endpoint URLs from a base address and one of the fixed API paths.
 * initConfig must run first to load both base addresses from app string resources. Each build call
 * then asks FirebaseRemoteConfigHelper for a value, passing the current base as the default, and
 * stores the result back in the static field, so it becomes the default for the next call. Game
 * id, language and regions from BasicInfo finish the URL.
 */
package com.brirator.task.url;

import android.content.Context;
import android.text.TextUtils;

import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.LogUtils;
import com.brirator.firebase.FirebaseRemoteConfigHelper;

public class UrlConfig {

    public static final String URL_INIT = "/sdk/Operate/init";
    public static final String URL_THIRD_PART_LOGIN = "/sdk/UserLogin/login";
    public static final String URL_ONE_NOTIFY = "/sdk/Pay/orderVerify";
    public static final String URL_GOOGLE_SKULIST = "/sdk/Goods/getGoodsList";
    public static final String URL_GOOGLE_CREATEORDER = "/sdk/Pay/order";
    /**
     * Uses the same path as URL_ONE_NOTIFY, so both constants reach one endpoint.
     */
    public static final String URL_GOOGLE_NOTIFY = "/sdk/Pay/orderVerify";
    public static final String URL_GOOGLE_SUBSSTATUS = "/sdk/Pay/checkSubcript";
    public static final String URL_QUERY_ORDER = "/sdk/Pay/historyOrder";
    public static final String URL_UPDATEADJUSTADID = "/sdk/UserInfo/updateAdId";


    private static String accountBaseUrl;
    private static String payBaseUrl;

    public static void initConfig(Context context) {
        accountBaseUrl = AppResourceUtil.findStringByName(context, "url_base_account");
        payBaseUrl = AppResourceUtil.findStringByName(context, "url_base_pay");
        // An empty resource is only logged. The empty or null value stays and is later passed as
        // the remote config default.
        if(TextUtils.isEmpty(accountBaseUrl)){
            LogUtils.e("请在strings里面配置url_base_account");
        }
        if(TextUtils.isEmpty(payBaseUrl)){
            LogUtils.e("请在strings里面配置url_base_pay");
        }
    }

    public static String buildUrl(String apiUrl, BasicInfo basicInfo) {
        accountBaseUrl = (String) FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_base_account", "STRING", accountBaseUrl);
        // Example: base B, URL_INIT, game id 12, language en and regions us give B +
        // "/sdk/Operate/init/g/12?language=en&regions=us"; %s inserts the values without URL
        // encoding.
        return accountBaseUrl + apiUrl + "/g/" + basicInfo.getGameId()
                + String.format("?language=%s&regions=%s", basicInfo.getLanguage(), basicInfo.getRegions());
    }

    public static String buildPayUrl(String apiUrl, BasicInfo basicInfo) {
        payBaseUrl = (String) FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_base_pay", "STRING", payBaseUrl);
        return payBaseUrl + apiUrl + "/g/" + basicInfo.getGameId()
                + String.format("?language=%s&regions=%s", basicInfo.getLanguage(), basicInfo.getRegions());
    }
}
