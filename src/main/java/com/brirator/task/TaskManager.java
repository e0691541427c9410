/*
 * Central event subscriber of the task module. It receives SDK events from EventBusManager and
 * hands each one to the matching worker (InitRequester, LoginRequester or PaymentRequestManager),
 * or answers guest account requests itself. Results come back to callers as further events rather
 * than return values. A guest login is a two-step loop: this same class receives its own locally
 * posted BindResult, and only then triggers the server login.
 */
package com.brirator.task;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.constant.LoginResult;
import com.brirator.core.common.constant.Platform;
import com.brirator.core.common.entity.ApiResult;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.event2.LifecycleEvent;
import com.brirator.core.common.init.InitRequest;
import com.brirator.core.common.login.BindRequest;
import com.brirator.core.common.login.BindResult;
import com.brirator.core.common.payment.PaymentEvent;
import com.brirator.core.common.payment.PaymentRequest;
import com.brirator.core.common.payment.PaymentState;
import com.brirator.task.request.OrderQueryRequest;
import com.brirator.task.request.PlainRequest;
import com.brirator.task.request.RoleRequest;
import com.brirator.task.url.UrlConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskManager {

    /**
     * Registration happens in the constructor, which runs when the holder class is first loaded by
     * the first getInstance call, so handlers are wired only after that call.
     */
    private TaskManager() {
        EventBusManager.register(this);
    }

    public static TaskManager getInstance() {
        return TaskManagerHolder.instance;
    }

    private static class TaskManagerHolder {
        private static TaskManager instance = new TaskManager();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        final LifecycleEventType eventType = event.getLifecycleEventType();
        // Only onApplicationCreate acts, loading UrlConfig from the application; every other
        // lifecycle type is ignored.
        switch (eventType) {
            case onApplicationCreate:
                UrlConfig.initConfig(event.getApplication());
                break;
            default:
                break;
        }
    }

    /**
     * 各平台登录结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginResultEvent(BindResult result) {
        final ApiResult apiResult = result.getRes();
        final int code = apiResult.getCode();

        // Only a code that maps to AUTHORIZED starts the server login; any other result is dropped
        // here.
        final LoginResult eventResult = LoginResult.fromStatusCode(code);
        switch (eventResult) {
            case AUTHORIZED:
                LoginRequester.getInstance().login(result);
                break;
            default:
                break;
        }
    }

    /**
     * guest登录、登出请求处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdAccountEvent(BindRequest bindRequest) {
        // guest的处理
        if (bindRequest.getAccountPlatform() == Platform.GUEST) {
            // Non-guest requests fall through untouched. For a guest LOGIN_REQ, an AUTHORIZED
            // BindResult is posted, which onThirdLoginResultEvent receives and forwards to
            // LoginRequester.login. LOGOUT_REQ is answered locally with a LOGOUT_SUCCESS
            // BindResult.
            switch (bindRequest.getEventType()) {
                case LOGIN_REQ:{
                    BindResult result = new BindResult.Builder(EventType.LOGIN_RES).res(new ApiResult(LoginResult.AUTHORIZED.getCode(),
                            LoginResult.AUTHORIZED.getDes())).loginPlatform(Platform.GUEST).build();
                    EventBusManager.postEvent(result);
                }break;
                case LOGOUT_REQ:{
                    BindResult result = new BindResult.Builder(EventType.LOGOUT_RES).res(new ApiResult(LoginResult.LOGOUT_SUCCESS.getCode(),
                            LoginResult.LOGOUT_SUCCESS.getDes())).loginPlatform(Platform.GUEST).build();
                    EventBusManager.postEvent(result);
                }break;
                default:
                    break;
            }
        }
    }

    /**
     * 开始下单处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateOrderEvent(PaymentRequest paymentRequest) {
        // 做请求处理
        PaymentRequestManager.getInstance().createOrder(paymentRequest);
    }

    /**
     * 数据请求处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostDataEvent(PaymentEvent<Object> postDataEvent) {
        // The payload is cast to the request type tied to each event type, so a mismatched payload
        // throws ClassCastException; event types outside these three are ignored.
        if (EventType.QUERY_ORDER_REQ.equals(postDataEvent.getEventType())) { // 订单查询
            PaymentRequestManager.getInstance().queryHistoryOrders((RoleRequest) postDataEvent.getData());
        } else if (EventType.QUERY_SKULIST_REQ.equals(postDataEvent.getEventType())) { // 商品查询
            PaymentRequestManager.getInstance().queryGoodsList((PlainRequest) postDataEvent.getData());
        } else if (EventType.QUERY_SUBSSTATUS_REQ.equals(postDataEvent.getEventType())) { // 订阅状态查询
            PaymentRequestManager.getInstance().checkSubscript((OrderQueryRequest) postDataEvent.getData());
        }
    }

    /**
     * 支付结果处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(PaymentState paymentState) {
        PaymentRequestManager.getInstance().verifyOrder(paymentState);
    }

    /**
     * 初始化处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitEvent(InitRequest initRequest) {
        // A repeat init event that arrives while a request is still pending is dropped inside
        // InitRequester.start.
        InitRequester.getInstance().start();
    }

}
