package com.brirator.core.common.login;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.Platform;
import com.brirator.core.common.event2.BaseEvent;
import com.brirator.core.common.entity.ApiResult;

/**
 * Immutable login outcome. The fields are copied once from the Builder and no setters are exposed.
 */
public class LoginResult extends BaseEvent {

    /**
     * The platform and all the ids and tokens are null unless the Builder set them.
     */
    private Platform accountPlatform;
    private String platformUId;
    private String platformToken;
    /**
     * The flags and timestamps default to false and 0 when the Builder does not set them. A 0 date
     * therefore cannot be told apart from an unset one.
     */
    private boolean firstJoin;
    private long firstJoinDate;
    private long loginDate;
    private String thirdUId;
    private ApiResult res;

    /**
     * Copies every Builder field, so later changes to the Builder do not affect this instance.
     */
    private LoginResult(Builder builder) {
        setEventType(builder.eventType);
        platformUId = builder.platformUId;
        platformToken = builder.platformToken;
        res = builder.res;
        accountPlatform = builder.accountPlatform;
        thirdUId = builder.thirdUId;
        firstJoinDate = builder.firstJoinDate;
        loginDate = builder.loginDate;
        firstJoin = builder.firstJoin;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public ApiResult getRes() {
        return res;
    }

    public Platform getAccountPlatform() {
        return accountPlatform;
    }

    public String getThirdUId() {
        return thirdUId;
    }

    public long getFirstJoinDate() {
        return firstJoinDate;
    }

    public long getLoginDate() {
        return loginDate;
    }

    public boolean isFirstJoin() {
        return firstJoin;
    }

    /**
     * {@code LoginResult} builder static inner class.
     */
    public static final class Builder {
        /**
         * Set through the constructor and able to be replaced through eventType().
         */
        private EventType eventType;
        private Platform accountPlatform;
        private String platformUId;
        private String platformToken;
        private String thirdUId;
        private ApiResult res;
        private boolean firstJoin;
        private long firstJoinDate;
        private long loginDate;

        /**
         * The event type is required up front, while every other field is optional.
         */
        public Builder(EventType eventType) {
            this.eventType = eventType;
        }

        public Builder eventType(EventType eventType) {
            this.eventType = eventType;
            return this;
        }

        /**
         * Sets the {@code platformUId} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param platformUId the {@code platformUId} to set
         * @return a reference to this Builder
         */
        public Builder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }

        /**
         * Sets the {@code platformToken} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param platformToken the {@code platformToken} to set
         * @return a reference to this Builder
         */
        public Builder platformToken(String platformToken) {
            this.platformToken = platformToken;
            return this;
        }

        /**
         * Sets the {@code res} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param res the {@code res} to set
         * @return a reference to this Builder
         */
        public Builder res(ApiResult res) {
            this.res = res;
            return this;
        }

        /**
         * Sets the {@code accountPlatform} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param accountPlatform the {@code accountPlatform} to set
         * @return a reference to this Builder
         */
        public Builder accountPlatform(Platform accountPlatform) {
            this.accountPlatform = accountPlatform;
            return this;
        }

        /**
         * Sets the {@code thirdUId} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param thirdUId the {@code thirdUId} to set
         * @return a reference to this Builder
         */
        public Builder thirdUId(String thirdUId) {
            this.thirdUId = thirdUId;
            return this;
        }

        /**
         * Sets the {@code firstJoinDate} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param firstJoinDate the {@code firstJoinDate} to set
         * @return a reference to this Builder
         */
        public Builder firstJoinDate(long firstJoinDate) {
            this.firstJoinDate = firstJoinDate;
            return this;
        }

        /**
         * Sets the {@code loginDate} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param loginDate the {@code loginDate} to set
         * @return a reference to this Builder
         */
        public Builder loginDate(long loginDate) {
            this.loginDate = loginDate;
            return this;
        }

        /**
         * Sets the {@code firstJoin} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param firstJoin the {@code firstJoin} to set
         * @return a reference to this Builder
         */
        public Builder firstJoin(boolean firstJoin) {
            this.firstJoin = firstJoin;
            return this;
        }

        /**
         * Returns a {@code LoginResult} built from the parameters previously set.
         *
         * @return a {@code LoginResult} built with parameters of this {@code LoginResult.Builder}
         */
        public LoginResult build() {
            // Each call creates a new LoginResult, so one Builder can produce several results with
            // the same values.
            return new LoginResult(this);
        }
    }
}
