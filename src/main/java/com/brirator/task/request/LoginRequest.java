/*
 * Login request that can only be created through its nested Builder, because the constructor is
 * private. The builder collects the third-party id, user id, token, extra arguments and a platform
 * value, and build copies them into a new instance in one step.
 */
package com.brirator.task.request;

import com.brirator.core.common.constant.Platform;

public class LoginRequest extends BaseRequest {

    private int thirdId;

    private String thirdUId;

    private String thirdToken;

    /**
     * Because this field is transient, Java serialization and serializers that honour the modifier
     * leave it out; it stays readable through getPlatformDef.
     */
    protected transient Platform platformDef;

    private LoginRequest(Builder builder) {
        this.thirdId = builder.thirdId;
        this.thirdUId = builder.thirdUId;
        this.thirdToken = builder.thirdToken;
        // A null builder value is ignored by setExtArgs, so extArgs keeps the "" default.
        this.setExtArgs(builder.extArgs);
        this.platformDef = builder.platformDef;
    }

    /**
     * 用于客户端快速查询用户已登录的平台
     */
    public Platform getPlatformDef() {
        return platformDef;
    }

    public String getThirdUId() {
        return this.thirdUId;
    }

    public static final class Builder {
        /**
         * thirdId stays 0 if its builder method is never called, and the reference fields stay
         * null.
         */
        private int thirdId;
        private String thirdUId;
        private String thirdToken;
        private String extArgs;
        private Platform platformDef;

        public Builder() {
        }

        public Builder loginPlatform(Platform platformDef) {
            this.platformDef = platformDef;
            return this;
        }

        public Builder thirdId(int val) {
            thirdId = val;
            return this;
        }

        public Builder thirdUId(String val) {
            thirdUId = val;
            return this;
        }

        public Builder thirdToken(String val) {
            thirdToken = val;
            return this;
        }

        public Builder extArgs(String val) {
            extArgs = val;
            return this;
        }

        public LoginRequest build() {
            return new LoginRequest(this);
        }
    }

}
