/*
 * Holds request codes drawn in declaration order from AppUtils when the class initializes, plus a
 * login flag string built from a platform name.
 */
package com.brirator.google.request;

import com.brirator.core.common.constant.Platform;
import com.brirator.core.common.util.AppUtils;

/**
 * 各种请求码
 */
public class RequestCodes {
    /**
     * Initialized first, so it takes the earliest code of the three.
     */
    public static final int RC_UNUSED = AppUtils.getActivityRequestCodeByIncrement();

    public static final int RC_SIGN_IN = AppUtils.getActivityRequestCodeByIncrement();
    public static final int REQUEST_RESOLVE_ERROR = AppUtils.getActivityRequestCodeByIncrement();
    public static final String FLAG_LOGIN = "FLAG_LOGIN_" + Platform.GP.getPlatformName();
}
