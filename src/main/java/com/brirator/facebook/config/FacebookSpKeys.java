/*
 * Defines a preference key made from a fixed prefix plus the FB platform name.
 */
package com.brirator.facebook.config;

import com.brirator.core.common.constant.Platform;

public class FacebookSpKeys {

    /**
     * 记录FB账号是否登录过
     */
    public static final String SP_FLAG_LOGIN = "FLAG_LOGIN_" + Platform.FB.getPlatformName();
}
