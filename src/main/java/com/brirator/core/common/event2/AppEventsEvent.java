/*
 * Carries one in-game event to be sent to third-party platforms. The caller sets any fields on a
 * Builder, build passes them into a new instance through the private constructor, and readers get
 * them back through getters only. Nothing is checked or defaulted, so any field not set on the
 * builder reads back as null.
 */
package com.brirator.core.common.event2;

import android.content.Context;

import java.util.Map;

/**
 * 向第三方(platforms 中列出的平台)发送游戏内事件的事件
 *
 * @ClassName AppEventsEvent
 */
public class AppEventsEvent {
    /**
     * Stored as given, with no switch to the application context.
     */
    private Context context;
    //逗号分隔的平台，如 "FB,Adjust,Firebase"
    private String platforms;
    private String channelId;
    private String userId;
    private String roleId;
    private String eventName;
    private String eventToken;
    private String orderId;
    /**
     * Money amount kept as text, with no parsing or range check; it sits beside currencyCode.
     */
    private String amount;
    private String currencyCode;
    /**
     * The map is stored by reference, not copied, in the builder and here, so later changes to the
     * caller's map show in the event.
     */
    private Map<String, String> extendParams;

    private AppEventsEvent(Builder builder) {
        this.context = builder.context;
        this.platforms = builder.platforms;
        this.channelId = builder.channelId;
        this.userId = builder.userId;
        this.roleId = builder.roleId;
        this.eventName = builder.eventName;
        this.eventToken = builder.eventToken;
        this.orderId = builder.orderId;
        this.amount = builder.amount;
        this.currencyCode = builder.currencyCode;
        this.extendParams = builder.extendParams;
    }

    public Context getContext() {
        return context;
    }

    public String getPlatforms() {
        return platforms;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventToken() {
        return eventToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Map<String, String> getExtendParams() {
        return extendParams;
    }

    /**
     * Each setter overwrites the previous value and returns the same builder, so calls chain in
     * any order; one builder can make several events, each holding its values at build time.
     */
    public static final class Builder {
        private Context context;
        private String platforms;
        private String channelId;
        private String userId;
        private String roleId;
        private String eventName;
        private String eventToken;
        private String orderId;
        private String amount;
        private String currencyCode;
        private Map<String, String> extendParams;

        public Builder() {
        }

        public Builder context(Context val) {
            context = val;
            return this;
        }

        public Builder platforms(String val) {
            platforms = val;
            return this;
        }

        public Builder channelId(String val) {
            channelId = val;
            return this;
        }

        public Builder userId(String val) {
            userId = val;
            return this;
        }

        public Builder roleId(String val) {
            roleId = val;
            return this;
        }

        public Builder eventName(String val) {
            eventName = val;
            return this;
        }

        public Builder eventToken(String val) {
            eventToken = val;
            return this;
        }

        public Builder orderId(String val) {
            orderId = val;
            return this;
        }

        public Builder amount(String val) {
            amount = val;
            return this;
        }

        public Builder currencyCode(String val) {
            currencyCode = val;
            return this;
        }

        public Builder extendParams(Map<String, String> val) {
            extendParams = val;
            return this;
        }

        /**
         * Creates the event without validation; a builder given only eventName "level_up" yields
         * an event whose platforms, userId and every other field are null.
         */
        public AppEventsEvent build() {
            return new AppEventsEvent(this);
        }
    }
}
