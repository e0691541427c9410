/*
 * Turns a third-party authorization into a server login and announces the outcome as a core
 * LoginResult event of type LOGIN_RES. login builds the request from the BindResult.
 * sendLoginRequest posts it as JSON and turns each outcome into one posted event, whether there
 * was no reply, an unverified success or a normal reply. Three classes share the name LoginResult:
 * the constant enum supplies codes, the task.purchase one is the parsed reply, and the core one is
 * what gets posted.
 */
package com.brirator.task;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.LoginResult;
import com.brirator.core.common.constant.Platform;
import com.brirator.core.common.entity.ApiResult;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.login.BindResult;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.http.OkHttpUtil;
import com.brirator.core.common.util.http.ResultCallback;
import com.brirator.task.request.BaseRequest;
import com.brirator.task.request.LoginRequest;
import com.brirator.task.url.UrlConfig;

/**
 * 登录逻辑请求
 */
class LoginRequester {

    private static class LoginRequesterHolder {
        private static LoginRequester instance = new LoginRequester();
    }

    static LoginRequester getInstance() {
        return LoginRequesterHolder.instance;
    }

    /**
     * The third id comes from the platform definition itself, and extArgs is always sent empty.
     */
    void login(BindResult result) {
        final LoginRequest loginRequest = new LoginRequest.Builder()
                .loginPlatform(result.getPlatformDef())
                .thirdId(result.getPlatformDef().getPlatformId())
                .thirdUId(result.getPlatformUid())
                .thirdToken(result.getPlatformToken())
                .extArgs("")
                .build();
        sendLoginRequest(loginRequest, UrlConfig.URL_THIRD_PART_LOGIN);
    }

    private void sendLoginRequest(final BaseRequest request, String url) {
        // Basic request info goes into the URL through UrlConfig.buildUrl, while the whole request
        // object is the JSON body; the reply is parsed as task.purchase.LoginResult.
        final String finalUrl = UrlConfig.buildUrl(url, request.getBasicInfo());
        final String json = GsonUtil.getInstance().toJson(request);
        OkHttpUtil.getInstance().postJsonData(finalUrl, json, new ResultCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((com.brirator.task.purchase.LoginResult) response);
            }

            @Override
            public void onFailure() {
                // Only a LoginRequest carries a platform, so any other BaseRequest is reported as
                // GUEST.
                final Platform platform = (request instanceof LoginRequest) ? ((LoginRequest) request).getPlatformDef() : Platform.GUEST;
                ApiResult resultApi = new ApiResult(LoginResult.FAIL_NORESPONE.getCode(), LoginResult.FAIL_NORESPONE.getDes());
                // This intermediate result only carries the platform through to the
                // accountPlatform of the posted event, together with the FAIL_NORESPONE code and
                // text.
                com.brirator.task.purchase.LoginResult result = new com.brirator.task.purchase.LoginResult.LoginResultBuilder().res(resultApi, platform).build();
                com.brirator.core.common.login.LoginResult loginResult = new com.brirator.core.common.login.LoginResult.Builder(
                        EventType.LOGIN_RES).accountPlatform(result.getAccountPlatform()).res(resultApi).build();
                EventBusManager.postEvent(loginResult);
            }

            public void handleResponse(com.brirator.task.purchase.LoginResult response) {
                if (response == null) {
                    onFailure();
                    return;
                }

                final int code = response.getRes().getCode();
                // A success code on an unverified reply is rewritten in place to
                // FAIL_SIGNATURE_ERROR. It is posted with only the code, message and account
                // platform, leaving out tokens and ids.
                if (LoginResult.SUCCESS.getCode() == code && !response.isVerified()) {
                    ApiResult resultApi = response.getRes();
                    resultApi.setCode(LoginResult.FAIL_SIGNATURE_ERROR.getCode());
                    resultApi.setMsg(LoginResult.FAIL_SIGNATURE_ERROR.getDes());
                    com.brirator.core.common.login.LoginResult loginResult = new com.brirator.core.common.login.LoginResult.Builder(
                            EventType.LOGIN_RES).res(resultApi).accountPlatform(response.getAccountPlatform()).build();
                    EventBusManager.postEvent(loginResult);
                } else {
                    // Every other reply, including non-success codes, has its platform and third
                    // uid overwritten from the request; for a non-LoginRequest both become null.
                    Platform platform = null;
                    String thirdUid = null;
                    if (request instanceof LoginRequest) {
                        platform = ((LoginRequest) request).getPlatformDef();
                        thirdUid = ((LoginRequest) request).getThirdUId();
                    }

                    response.setAccountPlatform(platform);
                    response.setThirdUId(thirdUid);

                    // The server timestamp is passed on as loginDate.
                    com.brirator.core.common.login.LoginResult loginResult = new com.brirator.core.common.login.LoginResult.Builder(
                            EventType.LOGIN_RES).res(response.getRes())
                            .accountPlatform(response.getAccountPlatform())
                            .platformUId(response.getPlatformUId())
                            .platformToken(response.getPlatformToken())
                            .thirdUId(response.getThirdUId())
                            .firstJoinDate(response.getFirstJoinDate())
                            .loginDate(response.getTimestamp())
                            .firstJoin(response.isFirstJoin())
                            .build();

                    EventBusManager.postEvent(loginResult);
                }

            }
        }, com.brirator.task.purchase.LoginResult.class);
    }

}
