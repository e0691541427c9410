/*
 * Singleton that joins the game's payment events on the event bus to Google Play billing through a
 * PurchaseBridge. Game-activity lifecycle events create and drive the bridge; a pay request for
 * channel 101 shows a loading dialog and posts a PaymentRequest; a successful PaymentOrder starts
 * billing; purchases passed to sendNotifyServerEvent become verify requests; and server results
 * become pay results and a list of verified orders. The handlers share the current activity, role
 * info, in-flight purchases keyed by order id, and that verified list. A create or start lifecycle
 * event must arrive before resume, destroy, activity results or a successful order, since those
 * use the bridge directly. After a successful init the SKU list is fetched, and failed server
 * queries are retried every 30 seconds.
 */
package com.brirator.googlepay;

import android.app.Activity;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.brirator.core.common.constant.CreateOrderResult;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.InitResult;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.constant.NotifyServerResult;
import com.brirator.core.common.constant.PaymentResult;
import com.brirator.core.common.event2.BaseEvent;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.event2.LifecycleEvent;
import com.brirator.core.common.event2.RoleInfoHolder;
import com.brirator.core.common.event2.TypedData;
import com.brirator.core.common.entity.ApiResult;
import com.brirator.core.common.entity.OrderData;
import com.brirator.core.common.entity.PayOrder;
import com.brirator.core.common.entity.PurchaseInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.init.InitResponse;
import com.brirator.core.common.payment.PayRequestEvent;
import com.brirator.core.common.payment.PayResultEvent;
import com.brirator.core.common.payment.PaymentEvent;
import com.brirator.core.common.payment.PaymentOrder;
import com.brirator.core.common.payment.PaymentRequest;
import com.brirator.core.common.payment.PaymentResponse;
import com.brirator.core.common.payment.PaymentState;
import com.brirator.core.common.payment.PurchaseRecord;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.AppUtils;
import com.brirator.core.common.util.EncodeUtils;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.core.widget.LoadingDialog;
import com.brirator.googlepay.util.PurchaseBridge;
import com.brirator.task.purchase.OrderStatusResult;
import com.brirator.task.purchase.SkuListResult;
import com.brirator.task.request.OrderQueryRequest;
import com.brirator.task.request.PlainRequest;
import com.brirator.task.request.PurchaseVerifyRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 谷歌支付.
 */

public class GooglePayManager {

    /**
     * Updated on create, start and resume; while null, onNotifyServerResultEvent records no
     * verified order.
     */
    private Activity activity;
    /**
     * In-flight purchases keyed by Google order id: added when a verify request is posted, removed
     * when its server result arrives, and a second purchase with an id still present is ignored.
     */
    private ArrayMap<String, Purchase> purchaseMap;

    /**
     * Posted as a TypedData list after each change; entries from a status query replace older ones
     * with the same order id.
     */
    private List<PurchaseInfo> verifiedOrders;

    /**
     * Latest role from onUpdateRoleInfoEvent; used for the history query and as a fallback in
     * sendNotifyServerEvent.
     */
    private RoleInfo roleInfo;

    /**
     * Null until the first create or start event builds it.
     */
    private PurchaseBridge billingHelper;

    /**
     * Last purchase-history query, kept so a failed reply can be resent; a successful reply clears
     * it.
     */
    private OrderQueryRequest subsOrderRequest;

    private GooglePayManager() {
        // Runs once, when InstanceHolder first initializes.
        EventBusManager.register(this);
        purchaseMap = new ArrayMap<>();
        verifiedOrders = new ArrayList<>();
    }

    public static GooglePayManager getInstance() {
        // The JVM initializes InstanceHolder on the first call, creating the single instance
        // lazily.
        return GooglePayManager.InstanceHolder.instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        LifecycleEventType pointType = event.getLifecycleEventType();
        Activity gameActivity = event.getActivity();
        // Create always builds a new bridge and start builds one only if none exists; resume,
        // destroy and result call the bridge without a null check.
        switch (pointType) {
            case onGameActivityCreate:
                activity = gameActivity;
                initBilling(gameActivity);
                break;
            case onGameActivityStart:
                activity = gameActivity;
                if (billingHelper == null) {
                    initBilling(gameActivity);
                }
                break;
            case onGameActivityResume:
                activity = gameActivity;
                billingHelper.onResume();
                break;
            case onGameActivityDestroy:
                // Cleared only when the destroyed activity is the current one, so an older
                // activity ending after a newer one started keeps the newer reference.
                if (activity == gameActivity) {
                    activity = null;
                }
                billingHelper.onDestroy(gameActivity);
                break;
            case onGameActivityResult:
                billingHelper.onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
                break;
            default:
                break;
        }
    }

    private void initBilling(final Activity activity) {
        // Replaces any earlier bridge, which is no longer referenced here.
        billingHelper = new PurchaseBridge();
        // A helper made for a later activity of this process is told the role already known.
        billingHelper.setRoleInfo(roleInfo);
        billingHelper.onCreate(activity, new PurchaseBridge.InventoryListener() {
            @Override
            public void onQuerySuccess(List<PurchaseHistoryRecord> data) {
                if (data != null && !data.isEmpty()) {
                    List<OrderData> orderData = new ArrayList<>();
                    for (PurchaseHistoryRecord inappPurchase : data) {
                        orderData.add(new OrderData.Builder()
                                .purchaseData(EncodeUtils.encodeString(inappPurchase.getOriginalJson())).purchaseSign(inappPurchase.getSignature())
                                .build());
                    }
                    // Fills both platformUId and roleId from the role id and fixes channel 101;
                    // kept in the field for the 30-second retry.
                    subsOrderRequest = new OrderQueryRequest.Builder().platformUId(roleInfo.getRoleId())
                            .serverId(roleInfo.getServerId()).serverName(roleInfo.getServerName()).roleId(roleInfo.getRoleId())
                            .roleName(roleInfo.getRoleName()).payChannelId(101)
                            .orderData(orderData).build();
                    PaymentEvent<OrderQueryRequest> paymentEvent = new PaymentEvent<>(EventType.QUERY_SUBSSTATUS_REQ);
                    paymentEvent.setData(subsOrderRequest);
                    EventBusManager.postEvent(paymentEvent);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkPayEvent(final BaseEvent baseEvent) {
        // Other BaseEvent types are ignored here.
        if (baseEvent instanceof PayRequestEvent) {
            final PayRequestEvent payRequest = (PayRequestEvent) baseEvent;
            //判断是否Google支付的appid,不是则直接进入下一个
            if (101 != payRequest.getPaymentInfo().getPayChannelId()) {
                // Requests for any other pay channel are left to other handlers.
                return;
            }
            //判断是否支持谷歌服务
            if (!AppUtils.isSupportGoogleServices(activity)) {
                // Without Google services no order is created: after 1.5 seconds the game gets an
                // UNSUPPORT payment result with NULL create and notify results.
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PurchaseRecord purchaseRecord = new PurchaseRecord();
                        purchaseRecord.setPaymentInfo(payRequest.getPaymentInfo());
                        purchaseRecord.setCreateOrderResult(new ApiResult(CreateOrderResult.NULL.getCode(),
                                CreateOrderResult.NULL.getDes()));
                        purchaseRecord.setPaymentResult(new ApiResult(PaymentResult.UNSUPPORT.getCode(),
                                PaymentResult.UNSUPPORT.getDes()));
                        purchaseRecord.setNotifyServerResult(new ApiResult(NotifyServerResult.NULL.getCode(),
                                NotifyServerResult.NULL.getDes()));
                        purchaseRecord.setSupplementary(false);
                        postPayResult(purchaseRecord);
                    }
                }, 1500);
            } else {
                //显示正在加载中...
                LoadingDialog.showDialog(payRequest.getActivity(),
                        AppResourceUtil.findStringByName("tips_loading"), null);
                // The loading dialog stays up until postPayResult hides it.
                PaymentRequest paymentRequest = new PaymentRequest.Builder().activity(payRequest.getActivity())
                        .paymentInfo(payRequest.getPaymentInfo()).roleInfo(payRequest.getRoleInfo()).build();
                EventBusManager.postEvent(paymentRequest);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateOrderResultEvent(PaymentOrder paymentOrder) {
        //判断是否Google支付的appid,不是则直接进入下一个
        if (101 != paymentOrder.getPaymentInfo().getPayChannelId()) {
            // Orders for other channels are ignored.
            return;
        }
        PayOrder payOrder = paymentOrder.getPaymentInfo();
        // On success billing starts; otherwise the server's create result is reported with NULL
        // payment and notify results.
        if (CreateOrderResult.SUCCESS.getCode() == paymentOrder.getRes().getCode()) {
            billingHelper.startPay(paymentOrder.getActivity(), payOrder);
        } else {
            PurchaseRecord purchaseRecord = new PurchaseRecord();
            purchaseRecord.setPaymentInfo(payOrder);
            purchaseRecord.setCreateOrderResult(paymentOrder.getRes());
            purchaseRecord.setPaymentResult(new ApiResult(PaymentResult.NULL.getCode(),
                    PaymentResult.NULL.getDes()));
            purchaseRecord.setNotifyServerResult(new ApiResult(NotifyServerResult.NULL.getCode(),
                    NotifyServerResult.NULL.getDes()));
            purchaseRecord.setSupplementary(false);
            postPayResult(purchaseRecord);
        }
    }

    /**
     * Three cases: with a purchase and order, the purchase is stored and posted unless its order
     * id is already in flight; with a purchase but no order, the order is rebuilt first; with no
     * purchase, nothing is stored and a request is posted only when both an order and a role were
     * passed. A null roleInfo falls back to the field only when a purchase is given.
     */
    public void sendNotifyServerEvent(PaymentResult paymentResult, RoleInfo roleInfo, PayOrder payOrder,
            Purchase purchase, boolean isSupplementary) {
        if (purchase != null) {
            if (roleInfo == null) {
                roleInfo = this.roleInfo;
            }
            if (payOrder != null) {
                final Purchase oldPurchase = purchaseMap.get(purchase.getOrderId());
                if (oldPurchase != null) {
                    return;
                }
                purchaseMap.put(purchase.getOrderId(), purchase);
                postPurchaseEvent(paymentResult, roleInfo, payOrder, purchase,
                        billingHelper.getSkuType(payOrder.getGoodsId()), isSupplementary);
            } else {
                // With no order passed, the order is rebuilt from the purchase payload; with no
                // payload, an order carrying only the role is used, and only if a role is known.
                PayOrder instancePayOrder;
                if (!TextUtils.isEmpty(purchase.getDeveloperPayload())) {
                    instancePayOrder = PayOrder.loadFromDevPayload(purchase.getDeveloperPayload());

                } else {
                    if (this.roleInfo == null) {
                        // Returns when no role is recorded in the manager, even if one was passed
                        // in.
                        return;
                    }
                    instancePayOrder = new PayOrder.Builder().platformUId(roleInfo.getPlatformUId())
                            .serverId(roleInfo.getServerId()).serverName(roleInfo.getServerName())
                            .roleId(roleInfo.getRoleId()).roleName(roleInfo.getRoleName()).build();
                }
                // Same dedup as above: a repeated order id returns until its server result removes
                // it.
                final Purchase oldPurchase = purchaseMap.get(purchase.getOrderId());
                if (oldPurchase != null) {
                    return;
                }
                purchaseMap.put(purchase.getOrderId(), purchase);
                postPurchaseEvent(paymentResult, roleInfo, instancePayOrder, purchase,
                        billingHelper.getSkuType(instancePayOrder.getGoodsId()), isSupplementary);
            }
        } else {
            // With no purchase, nothing is stored, so repeated calls each post a request.
            if (payOrder != null && roleInfo != null) {
                postPurchaseEvent(paymentResult, roleInfo, payOrder, purchase,
                        billingHelper.getSkuType(payOrder.getGoodsId()), isSupplementary);
            }
        }
    }

    private void postPurchaseEvent(PaymentResult paymentResult, RoleInfo roleInfo, PayOrder payOrder,
            Purchase purchase, String skuType, boolean isSupplementary) {
        // Order fields come from the PayOrder; purchase fields become empty strings when there is
        // no purchase, and purchaseStatus carries the payment result code.
        PurchaseVerifyRequest verifyRequest = new PurchaseVerifyRequest.Builder().serverId(payOrder.getServerId())
                .serverName(payOrder.getServerName()).roleId(payOrder.getRoleId()).roleName(payOrder.getRoleName())
                .platformUId(payOrder.getPlatformUId()).payChannelId(101)
                .productCode(payOrder.getProductCode()).platformOrderId(payOrder.getPlatformOrderId())
                .amount(payOrder.getAmount()).currency(payOrder.getCurrency()).purchaseId("")
                .purchaseOrderId(purchase == null ? "" : purchase.getOrderId())
                .purchaseData(purchase == null ? "" : EncodeUtils.encodeString(purchase.getOriginalJson()))
                .purchaseSign(purchase == null ? "" : purchase.getSignature()).purchaseStatus(paymentResult.getCode())
                .extArgs("").skuType(skuType).build();
        // The supplementary flag travels with the state so the server result can say whether the
        // game must be told.
        PaymentState<PurchaseVerifyRequest> paymentState = new PaymentState<>();
        paymentState.setPaymentInfo(payOrder);
        paymentState.setData(verifyRequest);
        paymentState.setPaymentResult(new ApiResult(paymentResult.getCode(), paymentResult.getDes()));
        paymentState.setSupplementary(isSupplementary);
        EventBusManager.postEvent(paymentState);
    }

    /**
     * Reached from the unsupported, failed-create and non-supplementary notify paths; it hides the
     * loading dialog before reporting.
     */
    private void postPayResult(PurchaseRecord purchaseRecord) {
        // 关闭显示正在加载中...
        LoadingDialog.hiddenDialog();
        PayResultEvent payResultEvent = new PayResultEvent.Builder()
                .createOrderResult(purchaseRecord.getCreateOrderResult()).paymentResult(purchaseRecord.getPaymentResult())
                .notifyServerResult(purchaseRecord.getNotifyServerResult()).paymentInfo(purchaseRecord.getPaymentInfo())
                .isTestOrder(purchaseRecord.isTestOrder()).build();
        EventBusManager.postEvent(payResultEvent);
    }

    private void querySkuList() {
        // Its QUERY_SKULIST_RES reply is handled in onPostSkuDataResultEvent.
        PaymentEvent<PlainRequest> skuListEvent = new PaymentEvent<>(EventType.QUERY_SKULIST_REQ);
        skuListEvent.setData(new PlainRequest());
        EventBusManager.postEvent(skuListEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyServerResultEvent(final PurchaseRecord purchaseRecord) {
        // Records for other channels are ignored.
        if (101 != purchaseRecord.getPaymentInfo().getPayChannelId()) {
            return;
        }
        // Supplementary records skip the pay result, but their purchase is still cleared below.
        if (!purchaseRecord.isSupplementary()) {
            postPayResult(purchaseRecord);
        }
        try {
            // Removed before any check, so the order id is free again whatever the outcome.
            Purchase purchase = purchaseMap.remove(purchaseRecord.getPurchaseOrderId());
            // Only a successful payment that the server also accepted goes on to be recorded.
            if (PaymentResult.SUCCESS.getCode() != purchaseRecord.getPaymentResult().getCode()
                    || NotifyServerResult.SUCCESS.getCode() != purchaseRecord.getNotifyServerResult().getCode()) {
                return;
            }
            if (activity == null) {
                return;
            }
            if (billingHelper == null || purchase == null) {
                return;
            }
            // Expiry is purchase time plus three days in milliseconds, 259,200,000; for a
            // purchaseTime of 1,000,000,000,000 it is 1,000,259,200,000. The int product fits,
            // then widens when added to the long time.
            PurchaseInfo purchaseInfo = new PurchaseInfo.Builder()
                    .purchaseOrderId(purchase.getOrderId()).expiryTime((purchase.getPurchaseTime() + 3 * 24 * 60 * 60 * 1000)).isEffect(true)
                    .productCode(purchaseRecord.getPaymentInfo().getProductCode()).goodsId(purchase.getSku()).build();
            verifiedOrders.add(purchaseInfo);
            postVerifiedSubs();
            // The record is removed from the bridge only after the verified list has been posted.
            billingHelper.removeRecord(purchase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostSubsStatusDataResultEvent(PaymentResponse<OrderStatusResult> paymentResponse) {
        // EventBus dispatches on the erased PaymentResponse class, so this handler and
        // onPostSkuDataResultEvent both receive every response and must check the event type.
        if (EventType.QUERY_SUBSSTATUS_RES == paymentResponse.getEventType()) {
            ApiResult res = paymentResponse.getRes();
            // On a non-200 code the saved query is reposted after 30 seconds; if a success cleared
            // it meanwhile, the retry does nothing.
            if (200 != res.getCode()) {
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (subsOrderRequest != null) {
                            PaymentEvent<OrderQueryRequest> paymentEvent = new PaymentEvent<>(EventType.QUERY_SUBSSTATUS_REQ);
                            paymentEvent.setData(subsOrderRequest);
                            EventBusManager.postEvent(paymentEvent);
                        }
                    }
                }, 30 * 1000);
            } else {
                // Cleared so any pending retry posts nothing.
                subsOrderRequest = null;
                // A repeated query answers the same orders again; each replaces its earlier entry.
                for (PurchaseInfo status : paymentResponse.getData().getOrderListStatus()) {
                    // Walks backwards so removing index i does not skip the next element; for ids
                    // [A, B, A] and status A, indexes 2 and 0 are removed, leaving [B].
                    for (int i = verifiedOrders.size() - 1; i >= 0; i--) {
                        if (TextUtils.equals(verifiedOrders.get(i).getPurchaseOrderId(), status.getPurchaseOrderId())) {
                            verifiedOrders.remove(i);
                        }
                    }
                }
                // The server's entries are then appended, one per returned status.
                verifiedOrders.addAll(paymentResponse.getData().getOrderListStatus());
                postVerifiedSubs();
                LogUtils.d(res.getMsg());
            }
        }
    }

    private void postVerifiedSubs() {
        TypedData<List> typedData = new TypedData<>();
        typedData.setData(verifiedOrders);
        // Receivers tell this list apart from other TypedData posts by this name.
        typedData.setTypeName("List<VerifiedSubsOrder>");
        EventBusManager.postEvent(typedData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostSkuDataResultEvent(PaymentResponse<SkuListResult> paymentResponse) {
        // Shares the PaymentResponse type with the status handler, so the event type is checked.
        if (EventType.QUERY_SKULIST_RES == paymentResponse.getEventType()) {
            ApiResult apiResult = paymentResponse.getRes();
            LogUtils.d(apiResult.getMsg());
            // A failed query is retried every 30 seconds until a 200 arrives.
            if (200 != apiResult.getCode()) {
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        querySkuList();
                    }
                }, 30 * 1000);
            } else {
                // If no bridge exists yet, the lists are dropped and not requested again.
                if (billingHelper != null) {
                    billingHelper.querySkuDetailsAsync(paymentResponse.getData().getInappSkuList(),
                            paymentResponse.getData().getSubsSkuList());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(RoleInfoHolder roleInfoHolder) {
        RoleInfo roleInfo = roleInfoHolder.getRoleInfo();
        RoleInfo old = this.roleInfo;
        // The field is replaced even with null; the bridge is only told when a non-null role
        // differs by role id from the previous one.
        this.roleInfo = roleInfo;
        if (roleInfo != null) {
            if (old == null || !old.getRoleId().equals(roleInfo.getRoleId())) {
                if (billingHelper != null) {
                    billingHelper.setRoleInfo(this.roleInfo);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(BaseEvent baseEvent) {
        // Every BaseEvent arrives here as well as in onSdkPayEvent; only a successful init
        // response starts the SKU list query.
        if (EventType.INIT_RES == baseEvent.getEventType()) {
            if (((InitResponse) baseEvent).getRes().getCode() == InitResult.SUCCESS.getCode()) {
                querySkuList();
            }
        }
    }

    /**
     * Holder class that gives the lazy singleton used by getInstance.
     */
    private static class InstanceHolder {
        private static final GooglePayManager instance = new GooglePayManager();
    }

}
