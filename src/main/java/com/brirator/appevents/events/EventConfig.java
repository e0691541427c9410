/*
 * Loads event settings from app resources into static fields and builds the name-to-token table
 * that getEventToken reads, so initConfig must run before getEventToken touches ev_events_tokens.
 * Level event names are a prefix plus a number, and login event names are built from a day count.
 */
package com.brirator.appevents.events;

import androidx.collection.ArrayMap;

import com.brirator.core.common.util.AppResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 事件配置
 */

public class EventConfig {
    /** 事件日志开关 */
    public static boolean isLogEvent;
    /** 渠道号 */
    public static int lyChannelId;

    /** 事件 token 映射表 */
    public static ArrayMap<String, String> ev_events_tokens;

    /** Adjust 标记 */
    public static final String PT_ADJUST_FLAG = "Adjust";

    /** 注册事件 */
    public static final String ev_registration = "registration";
    /** 游客登录 */
    public static final String ev_guestLogin = "guest_login";

    /** 激励广告——已点击 */
    public static final String ev_rewardedvideo_clicked = "rewardedvideo_clicked";
    /** 激励广告——已请求 */
    public static final String ev_rewardedvideo_requested = "rewardedvideo_requested";
    /** 激励广告——已打开 */
    public static final String ev_rewardedvideo_opened = "rewardedvideo_opened";
    /** 激励广告——已奖励 */
    public static final String ev_rewardedvideo_rewarded = "rewardedvideo_rewarded";
    /** 插屏广告——已点击 */
    public static final String ev_interstitial_clicked = "interstitial_clicked";
    /** 插屏广告——已请求 */
    public static final String ev_interstitial_requested = "interstitial_requested";
    /** 插屏广告——已打开 */
    public static final String ev_interstitial_opened = "interstitial_opened";
    /** 插屏广告——已关闭 */
    public static final String ev_interstitial_closed = "interstitial_closed";
    public static final String ev_krypton_gold = "krypton_gold";


    // 前缀，默认 lv
    private static String eventPrefix = "lv";



    public static void initConfig(){
        isLogEvent = AppResourceUtil.findBoolByName("logevent_flag", true);
        lyChannelId = AppResourceUtil.findIntegerByName("lyChannelId");

        //lv事件
        String[] ev_lv_events = AppResourceUtil.findStringArrayByName("ev_lv_events");
        // The table is recreated on every call, so calling initConfig again drops tokens that
        // getEventToken cached earlier.
        ev_events_tokens = new ArrayMap<String, String>();
        if(ev_lv_events !=null && ev_lv_events.length!=0) {
            //匹配是否有数字来判断eventPrefix
            Pattern pattern = Pattern.compile("\\d+");
            // The prefix is the text before the first run of digits in the first entry: "lv1"
            // yields "lv", so buildLvEventName(3) returns "lv3"; with no digit the default "lv"
            // stays.
            Matcher matcher = pattern.matcher(ev_lv_events[0]);
            if (matcher.find()){
                eventPrefix = ev_lv_events[0].substring(0, matcher.start());
            }
            // Names and tokens sit in alternating slots, so the array length must be even: index i
            // is a name and i+1 its token.
            for(int i=0; i<ev_lv_events.length ;i+=2) {
                ev_events_tokens.put(ev_lv_events[i], ev_lv_events[i+1]);
            }
        }

        //n日登录事件
        String[] ev_n_days_login = AppResourceUtil.findStringArrayByName("ev_n_days_login");
        // Login pairs go into the same table, so a name repeated here overwrites the level entry
        // with that name.
        if(ev_n_days_login !=null && ev_n_days_login.length!=0) {
            for(int i=0; i<ev_n_days_login.length ;i+=2) {
                ev_events_tokens.put(ev_n_days_login[i], ev_n_days_login[i+1]);
            }
        }
    }

    public static String buildLvEventName(int type){
        return eventPrefix + type;
    }

    public static String buildNDaysLoginEventName(int day){
        // Day 7 gives "day7_login".
        return "day" + day + "_login";
    }

    public static String getEventToken(String eventName) {
        // A name missing from the table is looked up in the string resource "ev_" plus the name,
        // and the result is stored, so later calls for that name skip the resource lookup.
        if(!ev_events_tokens.containsKey(eventName))
            ev_events_tokens.put(eventName, AppResourceUtil.findStringByName("ev_" + eventName));
        return ev_events_tokens.get(eventName);
    }
}
