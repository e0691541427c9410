/*
 * Holds the result of a third-party login check and is built only through LoginResultBuilder.
 * Callers set the API result, account platform, token, platform user id, agent-channel user id and
 * first-join details on the builder. build() then passes the builder to the private constructor,
 * which copies each value. The agent-channel id is never set on the builder: it is taken from the
 * account platform's id at build time, so a platform must be supplied before build().
 */
package com.brirator.task.purchase;

import com.brirator.core.common.constant.Platform;
import com.brirator.core.common.entity.ApiResult;

/**
 * 第三方登录验证结果
 */
public class LoginResult extends BaseResult {

    /**
     * Transient, so Java serialization leaves it out, while thirdId still keeps its numeric id in
     * the serialized form.
     */
    private transient Platform accountPlatform;
    private String platformToken;
    private String platformUId;
    // 代理渠道id
    private int thirdId;
    // 代理渠道user_id
    private String thirdUId;

    // 第一次加入游戏, 注册时间
    private long firstJoinDate;
    // 是否第一次进入游戏了
    private boolean firstJoin;

    

    /**
     * Reachable only through build(); sets the base fields through the setters before the login
     * fields.
     */
    private LoginResult(LoginResultBuilder builder) {
        super.setRes(builder.res);
        super.setExtArgs(builder.extArgs);

        this.accountPlatform = builder.accountPlatform;
        this.platformToken = builder.platformToken;
        this.platformUId = builder.platformUId;

        // Derived rather than copied: if no platform was set on the builder, this line throws
        // NullPointerException and build() fails.
        this.thirdId = builder.accountPlatform.getPlatformId();
        this.thirdUId = builder.thirdUId;
        this.firstJoinDate = builder.firstJoinDate;
       
        this.firstJoin = builder.firstJoin;
    }

    public static final class LoginResultBuilder {
        private ApiResult res;
        /**
         * 账号平台
         */
        private Platform accountPlatform;

        /**
         * 平台对应的Token
         */
        private String platformToken;
        /**
         * 平台上的UId
         */
        private String platformUId;

        /**
         * 代理渠道userId
         */
        private String thirdUId;

        /**
         * 第一次加入游戏, 注册时间
         */
        private long firstJoinDate;
        /**
         * 是否第一次进入游戏了
         */
        private boolean firstJoin;
        private String extArgs;

        /**
         * Sets both the API result and the account platform; if accountPlatform(...) is also
         * called, whichever call runs last decides the platform.
         */
        public LoginResultBuilder res(ApiResult res, Platform platform) {
            this.res = res;
            this.accountPlatform = platform;
            return this;
        }

        public LoginResultBuilder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }

        public LoginResultBuilder accountPlatform(Platform accountPlatform) {
            this.accountPlatform = accountPlatform;
            return this;
        }

        public LoginResultBuilder platformToken(String platformToken) {
            this.platformToken = platformToken;
            return this;
        }

        public LoginResultBuilder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }

        public LoginResultBuilder thirdUId(String thirdUId) {
            this.thirdUId = thirdUId;
            return this;
        }

        /**
         * Stored as given with no check; it stays 0 if never set.
         */
        public LoginResultBuilder firstJoinDate(long firstJoinDate) {
            this.firstJoinDate = firstJoinDate;
            return this;
        }

        public LoginResultBuilder firstJoin(boolean firstJoin) {
            this.firstJoin = firstJoin;
            return this;
        }

        public LoginResult build() {
            return new LoginResult(this);
        }
    }

    public Platform getAccountPlatform() {
        return accountPlatform;
    }

    /**
     * Changing the platform here does not recompute thirdId, so the two can disagree until
     * setThirdId is also called.
     */
    public void setAccountPlatform(Platform accountPlatform) {
        this.accountPlatform = accountPlatform;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public int getThirdId() {
        return thirdId;
    }

    /**
     * Overwrites the id that was derived from the platform at build time.
     */
    public void setThirdId(int thirdId) {
        this.thirdId = thirdId;
    }

    public String getThirdUId() {
        return thirdUId;
    }

    public void setThirdUId(String thirdUId) {
        this.thirdUId = thirdUId;
    }

    public long getFirstJoinDate() {
        return firstJoinDate;
    }

    public boolean isFirstJoin() {
        return firstJoin;
    }

}
