/*
 * Gathers one snapshot of channel, app, device, screen, locale and network details and hands it
 * out as a single shared instance. The private constructor reads everything once from the
 * application context. getInstance then re-reads the values that can change while the app runs
 * (network type, language, region) on every call. It also retries the A/B test flag and the Adjust
 * ad id while they are still empty. Every other value stays as first read for the life of the
 * process.
 */
package com.brirator.core.common.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.brirator.adjust.AdjustManager;
import com.brirator.core.common.util.ActivityHelper;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.AppUtils;
import com.brirator.core.common.util.NetworkUtil;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.UniqueIdUtil;

import java.util.Locale;

public class BasicInfo {

    /**
     * Both channel ids and the game id come from integer resources looked up by name when the
     * instance is built, and are never re-read.
     */
    private int gameId;
    private int channelId;
    private int channelIdSecond;

    /**
     * The version string is fixed in the constructor rather than read from the package, so it only
     * changes when this class changes.
     */
    private String sdkVersion = "";
    private String osVersion = "";
    private String manufacturer = "";
    private String model = "";
    private int terminal;
    private String imei = "";
    private String imsi = "";
    private String deviceId = "";
    private String uniqueId = "";
    /**
     * adjustAdId, versionName and abTestFlag keep this "" default when their source is skipped or
     * throws, so callers see empty text rather than null in those cases.
     */
    private String adjustAdId = "";
    private int versionCode = 0;
    private String versionName = "";
    private String packageName = "";

    private int screenWidth;
    private int screenHeight;
    private int densityDpi;

    private String networkType = "";
    private String language = "";
    private String regions = "";

    private String abTestFlag = "";

    /**
     * Runs exactly once, from InstanceHolder. manufacturer falls back to "UNKNOWN" only when null,
     * while model also falls back when empty. osVersion is taken as the system reports it.
     */
    private BasicInfo(Context context) {
        //游戏id
        this.gameId = AppResourceUtil.findIntegerByName(context, "briraTorId");

        //渠道id
        this.channelId = AppResourceUtil.findIntegerByName(context, "lyChannelId");

        //第二渠道id
        this.channelIdSecond = AppResourceUtil.findIntegerByName(context, "lyChannelIdSecond");

        //SDK版本号
        this.sdkVersion = "1.3.2";
        //操作系统版本号
        this.osVersion = Build.VERSION.RELEASE;
        //制造商
        this.manufacturer = Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER.trim();
        //设备型号
        this.model = !TextUtils.isEmpty(Build.MODEL) ? Build.MODEL.trim() : "UNKNOWN";
        //终端类型
        this.terminal = 1;

        //IMEI码
        this.imei = AppUtils.getIMEI(context);
        //IMSI码
        this.imsi = AppUtils.getIMSI(context);

        // uniqueId is copied from this value just below, so getDeviceId and getUniqueId always
        // return the same identifier.
        this.deviceId = UniqueIdUtil.readUniqueId(context);
        //deviceId
        this.uniqueId = deviceId;

        // adjust广告id
        if (AppUtils.isClazzExist("com.brirator.adjust.AdjustManager"))
            this.adjustAdId = AdjustManager.getInstance().getAdjustAdId();

        PackageManager packageManager = context.getPackageManager();
        //游戏的版本号
        try {
            // Looks up this app's own package with flags 0. On NameNotFoundException, versionCode
            // stays 0 and versionName stays "", and construction goes on.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            this.versionCode = packageInfo.versionCode;
            this.versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //包名
        this.packageName = context.getPackageName();

        //屏幕宽度（像素）
        this.screenWidth = ScreenUtil.getInstance(context).getScreenWidth();
        //屏幕高度（像素）
        this.screenHeight = ScreenUtil.getInstance(context).getScreenHeight();
        //屏幕密度（每寸像素）
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Density is filled from the default display's metrics, so a screen rated xxhdpi reports
        // densityDpi 480.
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        this.densityDpi = metrics.densityDpi;

        //网络类型
        this.networkType = NetworkUtil.getNetworkType(context);
        //当前语言
        this.language = Locale.getDefault().getLanguage();
        //当前地区码
        this.regions = Locale.getDefault().getCountry();

        //保存的abTest测试标记
        String abTestFlag = PreferenceUtil.getString("abTestFlag");
        // Only a non-empty stored flag replaces the "" default. If nothing is stored yet,
        // getInstance repeats this read on later calls.
        if (!TextUtils.isEmpty(abTestFlag))
            this.abTestFlag = abTestFlag;
    }


    /**
     * Holder idiom: BASICINFO is created when getInstance first touches this class, and class
     * initialization runs the constructor once even if the first calls come from several threads.
     * The application context is therefore read at that first call.
     */
    private static class InstanceHolder {
        private static BasicInfo BASICINFO = new BasicInfo(ActivityHelper.getApplicationContext());
    }


    /**
     * Returns the one shared object after updating it in place, so any reference obtained earlier
     * also sees the new network, language and region values. abTestFlag and adjustAdId are re-read
     * only while empty; once non-empty they are never replaced.
     */
    public static BasicInfo getInstance() {
        BasicInfo basicInfo = BasicInfo.InstanceHolder.BASICINFO;
        //动态获取网络类型
        basicInfo.networkType = NetworkUtil.getNetworkType(ActivityHelper.getApplicationContext());
        //当前语言
        basicInfo.language = Locale.getDefault().getLanguage();
        //当前地区码
        basicInfo.regions = Locale.getDefault().getCountry();
        //读取存储的abTest
        if (TextUtils.isEmpty(basicInfo.abTestFlag)) {
            // Reads the same preference key as the constructor, covering a flag saved after the
            // instance was built.
            String abTestFlag = PreferenceUtil.getString("abTestFlag");
            if (!TextUtils.isEmpty(abTestFlag))
                basicInfo.abTestFlag = abTestFlag;
        }
        //重试读取adId；
        if (TextUtils.isEmpty(basicInfo.adjustAdId)
                && AppUtils.isClazzExist("com.brirator.adjust.AdjustManager"))
            basicInfo.adjustAdId = AdjustManager.getInstance().getAdjustAdId();

        return basicInfo;
    }


    public int getGameId() {
        return gameId;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getChannelIdSecond() {
        return channelIdSecond;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public int getTerminal() {
        return terminal;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getAdjustAdId() {
        return adjustAdId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getLanguage() {
        return language;
    }

    public String getRegions() {
        return regions;
    }
}
