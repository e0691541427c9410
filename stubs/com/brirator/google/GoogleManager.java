// Stand-in for the missing Google sign-in module (com.brirator.google.GoogleManager, which wraps the
// Google sign-in service). Like FacebookManager it registers on the bus in getInstance() and answers
// BindRequests for Platform.GP: LOGIN_REQ signs in the device's stand-in Google account (an id made
// on first use and kept in this device's preferences) with a new token and answers
// BindResult(AUTHORIZED); LOGOUT_REQ answers LOGOUT_SUCCESS. RequestCodes.FLAG_LOGIN is kept as
// FacebookManager keeps its own flag.
package com.brirator.google;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.constant.LoginResult;
import com.brirator.core.common.constant.Platform;
import com.brirator.core.common.entity.ApiResult;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.event2.LifecycleEvent;
import com.brirator.core.common.login.BindRequest;
import com.brirator.core.common.login.BindResult;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.google.request.RequestCodes;

import java.util.Random;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoogleManager {
    private static final String ACCOUNT_PREFS = "com.google.standin.account";
    private static final String KEY_ACCOUNT_ID = "account_id";

    private Context context;

    private static class SingletonHolder {
        private static final GoogleManager INSTANCE = new GoogleManager();
    }

    private GoogleManager() {
        EventBusManager.register(this);
    }

    public static GoogleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        if (event.getLifecycleEventType() == LifecycleEventType.onApplicationCreate) {
            context = event.getApplication();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdAccountEvent(BindRequest bindRequest) {
        if (bindRequest.getAccountPlatform() != Platform.GP) {
            return;
        }
        switch (bindRequest.getEventType()) {
            case LOGIN_REQ:
                login(bindRequest.getBindId());
                break;
            case LOGOUT_REQ:
                logout();
                break;
        }
    }

    private void login(String bindId) {
        String accountId = getDeviceAccountId();
        PreferenceUtil.setBoolean(RequestCodes.FLAG_LOGIN, true);
        LogUtils.d("GP登录成功,UserId:" + accountId);
        EventBusManager.postEvent(new BindResult.Builder(EventType.LOGIN_RES)
                .res(new ApiResult(LoginResult.AUTHORIZED.getCode(), LoginResult.AUTHORIZED.getDes()))
                .loginPlatform(Platform.GP)
                .platformUid(accountId)
                .platformToken(UUID.randomUUID().toString())
                .bindId(bindId)
                .build());
    }

    private void logout() {
        PreferenceUtil.setBoolean(RequestCodes.FLAG_LOGIN, false);
        EventBusManager.postEvent(new BindResult.Builder(EventType.LOGOUT_RES)
                .res(new ApiResult(LoginResult.LOGOUT_SUCCESS.getCode(), LoginResult.LOGOUT_SUCCESS.getDes()))
                .loginPlatform(Platform.GP)
                .build());
    }

    private String getDeviceAccountId() {
        SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS, Context.MODE_PRIVATE);
        String accountId = prefs.getString(KEY_ACCOUNT_ID, null);
        if (accountId == null) {
            accountId = String.valueOf(new Random().nextLong() & Long.MAX_VALUE);
            prefs.edit().putString(KEY_ACCOUNT_ID, accountId).apply();
        }
        return accountId;
    }
}
