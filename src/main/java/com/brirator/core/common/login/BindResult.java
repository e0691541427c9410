/*
 * Holds the outcome of a bind: the event type, platform, platform user id and token, bind id, an
 * ApiResult and a description text. Values are gathered in Builder and copied once into a
 * BindResult that exposes getters only. The builder's platform setter is named loginPlatform while
 * the getter is getPlatformDef; both names refer to the same value.
 */
package com.brirator.core.common.login;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.Platform;
import com.brirator.core.common.entity.ApiResult;

public class BindResult {
    private EventType eventType;
    private Platform platformDef;
    private String platformUid;
    private String platformToken;
    private String bindId;
    private ApiResult res;

    private String des;

    /**
     * Copies each of the seven builder fields; a field never set on the builder stays null here.
     */
    private BindResult(Builder builder) {
        eventType = builder.eventType;
        platformDef = builder.platformDef;
        platformUid = builder.platformUid;
        platformToken = builder.platformToken;
        bindId = builder.bindId;
        res = builder.res;
        des = builder.des;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Platform getPlatformDef() {
        return platformDef;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public String getBindId() {
        return bindId;
    }

    /**
     * Null when the builder's res was never called.
     */
    public ApiResult getRes() {
        return res;
    }

    public String getDes() {
        return des;
    }

    /**
     * {@code BindResult} builder static inner class.
     */
    public static final class Builder {
        private EventType eventType;
        private Platform platformDef;
        private String platformUid;
        private String platformToken;
        private String bindId;
        private ApiResult res;
        private String des;

        /**
         * Only the event type is required; all other values are optional and default to null.
         */
        public Builder(EventType eventType) {
            this.eventType = eventType;
        }

        public Builder loginPlatform(Platform platformDef) {
            this.platformDef = platformDef;
            return this;
        }

        public Builder platformUid(String platformUid) {
            this.platformUid = platformUid;
            return this;
        }

        public Builder platformToken(String platformToken) {
            this.platformToken = platformToken;
            return this;
        }

        public Builder bindId(String bindId) {
            this.bindId = bindId;
            return this;
        }

        public Builder res(ApiResult res) {
            this.res = res;
            return this;
        }

        public Builder des(String des) {
            this.des = des;
            return this;
        }

        /**
         * Returns a {@code BindResult} built from the parameters previously set.
         *
         * @return a {@code BindResult} built with parameters of this {@code BindResult.Builder}
         */
        public BindResult build() {
            // Creates a new BindResult on each call, copying the builder's current values.
            return new BindResult(this);
        }


    }
}
