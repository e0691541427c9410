/*
 * Callbacks reporting SDK outcomes to the game, with success and failure methods for init, login,
 * logout, pay, share and order queries; some failures carry an int code and a message.
 */
package com.brirator.core.sdk.callback;

import java.util.List;

public interface SdkCallback {

    void onInitSuccess();

    void onInitFail(int code, String msg);

    void onLogin(String userId, String token);

    void onLoginFail(int code, String msg);

    void onLogoutSuccess();

    void onLogoutFail();

    void onPaySuccess(String ext);

    void onPayFail(String ext,int code, String msg);

    void onShareSuccess(String platform);

    void onShareCancel(String platform);

    void onShareError(String platform);

    void onExit(int code);

    void onQueryOrderSuccess(List<Object> orders);

    void onQueryOrderFail();

}
