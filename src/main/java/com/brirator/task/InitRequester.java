/*
 * Runs the SDK init call against the server and reports its outcome as an InitResponse on the
 * event bus, not as a return value. start guards against overlapping requests. sendInitRequest
 * posts a SimpleRequest and funnels a parsed reply, an empty reply or a failure into one result
 * event, clearing the guard on every path.
 */
package com.brirator.task;

import android.text.TextUtils;

import com.brirator.adjust.AdjustManager;
import com.brirator.core.common.constant.InitResult;
import com.brirator.core.common.entity.ApiResult;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.init.InitResponse;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.http.OkHttpUtil;
import com.brirator.core.common.util.http.ResultCallback;
import com.brirator.task.request.SimpleRequest;
import com.brirator.task.purchase.SimpleResult;
import com.brirator.task.url.UrlConfig;

/**
 * init请求，帮助类
 */
class InitRequester {
    /**
     * Set by start and cleared in handleResponse or handleInitFailure; while it is true, further
     * start calls are dropped.
     */
    private boolean inProgress;// 当前是否正在进行网络请求处理

    private static class InitRequesterHolder {
        private static InitRequester instance = new InitRequester();
    }

    static InitRequester getInstance() {
        return InitRequesterHolder.instance;
    }

    void start() {
        if (inProgress) {
            return;
        }
        inProgress = true;

        sendInitRequest();
    }

    private void sendInitRequest() {
        // adjust adid同步
        if (TextUtils.isEmpty(AdjustManager.getInstance().getAdjustAdId()) || PreferenceUtil.getBoolean("needUpdateAdjustAdId")) {
            PreferenceUtil.setBoolean("needUpdateAdjustAdId", true);
            AdIdSyncTask.getInstance().start();
        }

        final SimpleRequest simpleRequest = new SimpleRequest();

        final String json = GsonUtil.getInstance().toJson(simpleRequest);
        final String url = UrlConfig.buildUrl(UrlConfig.URL_INIT, simpleRequest.getBasicInfo());

        OkHttpUtil.getInstance().postJsonData(url, json, new ResultCallback() {
            @Override
            public void onResponse(Object response) {
                this.handleResponse((SimpleResult) response);
            }

            @Override
            public void onFailure() {
                handleInitFailure();
            }

            public void handleResponse(SimpleResult response) {
                // Cleared before any branch, so both a parsed reply and the null path below let
                // the next start go through.
                inProgress = false;

                // 网络失败
                if (response == null) {
                    onFailure();
                    return;
                }

                final int code = response.getRes().getCode();
                // 验证签名错误
                if (InitResult.SUCCESS.getCode() == code && !response.isVerified()) {
                    response.getRes().setCode(InitResult.FAIL_SIGNATURE_ERROR.getCode());
                    response.getRes().setMsg(InitResult.FAIL_SIGNATURE_ERROR.getDes());
                }
                // 回调游戏
                InitResponse callback = new InitResponse<>();
                callback.setResult(response, response.getRes());

                EventBusManager.postEvent(callback);
            }
        }, SimpleResult.class);
    }

    // 初始化出错进行的处理
    private void handleInitFailure() {
        inProgress = false;

        // No server reply exists here, so a result carrying the FAIL code and an empty message is
        // built to keep the same InitResponse shape.
        SimpleResult result = new SimpleResult.SimpleResultBuilder().res(new ApiResult(InitResult.FAIL.getCode(), "")).build();
        // 回调游戏
        InitResponse callback = new InitResponse<>();
        callback.setResult(result, result.getRes());

        EventBusManager.postEvent(callback);
    }
}
