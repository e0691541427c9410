/*
 * Wraps the Play Billing client as one shared instance that connects to the store, loads product
 * details, starts purchases and completes them by consuming or acknowledging them. Callers pass a
 * PurchaseListener and a SkuDetailsListener to startConnection. Detail and history queries made
 * before the connection is ready are queued in pendingTasks and run once setup succeeds. Detail
 * queries fill skuDetailsMap and the inappSkus and subsSkus lists, and those lists later decide
 * whether a purchase is consumed or acknowledged. Each completed purchase is also saved as JSON in
 * preferences under "orderDatas", where getRecord reads it back and removeRecord deletes it.
 */
package com.brirator.googlepay.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.reflect.TypeToken;
import com.brirator.core.common.constant.PaymentResult;
import com.brirator.core.common.entity.PayOrder;
import com.brirator.core.common.util.ActivityHelper;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.core.common.util.http.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 封装 Google支付工具，完成Google在游戏中支付工具封装
 */

public class IabTool implements PurchasesUpdatedListener{


    /**
     * Receives purchase outcomes. It is set by startConnection and replaced on each call, and
     * every use below checks it for null first.
     */
    private PurchaseListener purchaseListener;

    /**
     * Told which product IDs of a type are known after each successful detail query.
     */
    private SkuDetailsListener skuDetailsListener;

    /**
     * Order from the latest launchBillingFlow call. Its dev payload is attached to whatever
     * purchase handlePurchase completes next, and nothing in this class clears it.
     */
    private PayOrder pendingPayInfo;

    /**
     * True only between a successful setup callback and a disconnect. Most operations check it
     * first and otherwise queue themselves or report NOTCONNECT.
     */
    private boolean connected;

    /**
     * Subscription product IDs returned by successful SUBS detail queries. Entries are appended
     * without a duplicate check, and that does not affect the contains lookups below.
     */
    private List<String> subsSkus;

    /**
     * In-app product IDs returned by successful INAPP detail queries, appended the same way as
     * subsSkus.
     */
    private List<String> inappSkus;

    private BillingClient billingClient;

    /**
     * Product details keyed by product ID, needed to build BillingFlowParams. A later query for
     * the same ID replaces the earlier entry.
     */
    private Map<String, SkuDetails> skuDetailsMap;

    /**
     * Queued calls that re-enter their query methods. They run in insertion order each time setup
     * succeeds.
     */
    private List<Runnable> pendingTasks;

    /**
     * Private constructor to insure Singleton.
     */
    private IabTool() {
        // The client is built on the game activity with pending purchases enabled and this object
        // as the purchase listener. If anything here throws, the exception is only printed and the
        // remaining fields stay null.
        try {
            billingClient = BillingClient.newBuilder(ActivityHelper.getGameActivity()).setListener(this).enablePendingPurchases().build();
            skuDetailsMap = new ArrayMap<>();
            pendingTasks = new ArrayList<>();
            subsSkus = new ArrayList<>();//订阅类商品列表
            inappSkus = new ArrayList<>();//内购类商品列表
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the single instance, which is created the first time the holder class is touched.
     */
    public static IabTool getInstance() {
        return InstanceHolder.INSTANCE;
    }
    /**
     * The JVM loads this nested class only when getInstance reads INSTANCE, so the constructor and
     * its ActivityHelper.getGameActivity call run at that moment and not when IabTool itself
     * loads.
     */
    private static class InstanceHolder {
        //Thread-safe, lazy initialization
        private static final IabTool INSTANCE = new IabTool();
    }




    /**
     * 初始化
     * 尝试连接googlestore，断开后延时重连
     */
    public void startConnection(PurchaseListener purchaseListener, SkuDetailsListener skuDetailsListener) {
        // The listeners are stored before connecting so that setup callbacks, queued tasks and the
        // reconnect path can reach them. A second call replaces them.
        this.purchaseListener = purchaseListener;

        this.skuDetailsListener = skuDetailsListener;

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The BillingClient is ready. You can query purchases here.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // This must be set before the loop below. Each queued runnable calls its query
                    // method again, and with connected still false that method would append to
                    // pendingTasks while the list is being iterated.
                    connected = true;

                    //当等待队列不为空时，执行等待中的任务
                    if (!pendingTasks.isEmpty()) {
                        // Tasks run synchronously on the setup callback's thread, in the order
                        // they were queued.
                        for (Runnable pendingTask : pendingTasks) {
                            pendingTask.run();
                        }
                    }
                }else {
                    // A non-OK setup result leaves the client disconnected with no retry, so
                    // queued tasks keep waiting.
                    connected = false;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
                // After a disconnect, a reconnect is attempted after 90000 ms (90 s). It is
                // skipped if the connection came back in the meantime, and it reuses the listeners
                // captured here.
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!connected){
                            startConnection(purchaseListener,skuDetailsListener);
                        }
                    }
                },90000L);
            }
        });
    }



    /**
     * @param billingResult  调用结果
     * @param purchases  并非每次调用都执行 队列  每笔交易相当于回调
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Results of a billing flow arrive here. OK with a list sends each purchase to
        // handlePurchase, and USER_CANCELED maps to the CANCEL result. Any other case passes the
        // raw response code on. For example, OK with a null list ends in the last branch and
        // reports code OK with the debug message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            if(purchaseListener!=null){
                //用户取消
                purchaseListener.onPurchaseFail(PaymentResult.CANCEL.getCode(),PaymentResult.CANCEL.getDes());
            }
        } else {
            // Handle any other error codes.
            if(purchaseListener!=null){
                purchaseListener.onPurchaseFail(billingResult.getResponseCode(),billingResult.getDebugMessage());
            }
        }
    }


    /**
     * 购买后处理交易订单
     */
    void handlePurchase(Purchase purchase) {
        // When disconnected, only NOTCONNECT is reported. When connected, only PURCHASED purchases
        // are handled; pending ones, and IDs found in neither product list, produce no callback at
        // all.
        if(connected){
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                String purchaseToken = purchase.getPurchaseToken();

                // Uses the dev payload of the last launched order, or "" when none was launched.
                // Purchases restored by queryInappPurchases or querySubsPurchases therefore get
                // the same payload as the most recent flow.
                String devPayload = pendingPayInfo !=null?pendingPayInfo.toDevPayload():"";
                //内购类商品
                if(inappSkus.contains(purchase.getSku())){

                    // The record is saved before consuming, so it stays in preferences even if the
                    // consume fails or never returns.
                    saveOrderRecord(purchase,devPayload);

                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).setDeveloperPayload(devPayload).build();
                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String token) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Handle the success of the consume operation.
                                LogUtils.logDebug(billingResult.getResponseCode()+billingResult.getDebugMessage());
                                if(purchaseListener!=null){
                                    // Success is reported only after the store confirms the
                                    // consume, with type INAPP. Consuming lets the same product be
                                    // bought again.
                                    purchaseListener.onPurchaseSuccess(purchase,BillingClient.SkuType.INAPP);
                                }
                            }else {
                                if(purchaseListener!=null){
                                    // A failed consume reports NOTIFYSTOREFAIL, and the saved
                                    // record is kept.
                                    purchaseListener.onPurchaseFail(PaymentResult.NOTIFYSTOREFAIL.getCode(),PaymentResult.NOTIFYSTOREFAIL.getDes());
                                }
                            }

                        }
                    };
                    billingClient.consumeAsync(consumeParams, listener);
                }else if(subsSkus.contains(purchase.getSku())){//订阅类商品
                    // Subscriptions that are already acknowledged are skipped entirely: no record
                    // is saved and no callback is made.
                    if (!purchase.isAcknowledged()) {

                        saveOrderRecord(purchase,devPayload);

                        // Subscription订阅
                        AcknowledgePurchaseParams  acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).setDeveloperPayload(devPayload).build();

                        AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    LogUtils.logDebug(billingResult.getResponseCode()+billingResult.getDebugMessage());
                                    //发货
                                    if(purchaseListener!=null){
                                        // Success is reported only after the acknowledgement
                                        // succeeds, with type SUBS.
                                        purchaseListener.onPurchaseSuccess(purchase,BillingClient.SkuType.SUBS);
                                    }

                                }else {
                                    if(purchaseListener!=null){
                                        purchaseListener.onPurchaseFail(PaymentResult.NOTIFYSTOREFAIL.getCode(),PaymentResult.NOTIFYSTOREFAIL.getDes());
                                    }
                                }
                            }
                        };
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                    }
                }
            }
        }else{
            if(purchaseListener!=null){
                purchaseListener.onPurchaseFail(PaymentResult.NOTCONNECT.getCode(),PaymentResult.NOTCONNECT.getDes());
            }
        }

    }

    /**
     * 查询并获取内购的SKU信息列表
     * @param skuInApp 需要查询的商品列表
     */
    public void queryInappSkuDetailsAsync(final List<String > skuInApp){

        // A null or empty list returns at once, with no callback, no retry and nothing queued.
        if(skuInApp==null||skuInApp.isEmpty()){
            return;
        }

        if(connected){
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(skuInApp).setType(BillingClient.SkuType.INAPP);//query for ONETIME products
            billingClient.querySkuDetailsAsync(builder.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {

                            // On success each returned product is stored in skuDetailsMap and
                            // appended to inappSkus. The listener then receives the whole
                            // accumulated inappSkus list, not just this batch.
                            if (billingResult!=null&&billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK&&skuDetailsList!=null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    skuDetailsMap.put(skuDetails.getSku(),skuDetails);
                                    inappSkus.add(skuDetails.getSku());
                                }
                                if(skuDetailsListener!=null){
                                    skuDetailsListener.onSkuDetailsResponse(inappSkus,BillingClient.SkuType.INAPP);
                                }
                                LogUtils.logDebug("InappSkuDetails"+skuDetailsList.toString());
                            } else {
                                LogUtils.logDebug("查询订阅商品失败！");
                                //todo  商品列表为空或失败后需要重新尝试查询商品列表
                                ThreadUtil.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        queryInappSkuDetailsAsync(skuInApp);
                                    }
                                },60000L);
                            }
                        }
                    });
        }else{
            // When disconnected, the query is queued with the same list and reruns on the next
            // successful setup.
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    queryInappSkuDetailsAsync(skuInApp);
                }
            });
        }
    }


    /**
     * 查询并获取订阅的SKU信息列表
     * @param skuSubs 需要查询的商品列表
     */
    public void querySubsSkuDetailsAsync(final List<String > skuSubs){

        if(skuSubs==null||skuSubs.isEmpty()){
            return;
        }

        if(connected){
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(skuSubs).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(builder.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {

                            // This mirrors the in-app query but fills subsSkus and reports type
                            // SUBS. A failure is retried the same way after 60 s.
                            if (billingResult!=null&&billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK&&skuDetailsList!=null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    skuDetailsMap.put(skuDetails.getSku(),skuDetails);
                                    subsSkus.add(skuDetails.getSku());
                                }
                                if(skuDetailsListener!=null){
                                    skuDetailsListener.onSkuDetailsResponse(subsSkus,BillingClient.SkuType.SUBS);
                                }
                                LogUtils.logDebug("SubsSkuDetails:"+skuDetailsList.toString());
                            } else {
                                LogUtils.logDebug("查询订阅商品失败！");
                                //todo  重新尝试查询商品列表
                                ThreadUtil.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        querySubsSkuDetailsAsync(skuSubs);
                                    }
                                },60000L);
                            }
                        }
                    });
        }else{
            // When disconnected, the query is queued and replayed after a successful setup.
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    querySubsSkuDetailsAsync(skuSubs);
                }
            });
        }
    }


    /**
     * 同步查询内购订单并处理
     */
    public void queryInappPurchases() {
        // queryPurchases returns its result synchronously. Each owned in-app purchase goes through
        // handlePurchase, so unconsumed items are saved, consumed and reported as successes. When
        // disconnected it does nothing and, unlike the async queries, is not queued.
        if(connected){
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> purchasesList = purchasesResult.getPurchasesList();
            if(purchasesList!=null){
                for (Purchase purchase : purchasesList) {
                    handlePurchase(purchase);
                    LogUtils.logDebug(purchase.toString());
                }
            }
        }
    }



    /**
     * 同步查询购买过的订阅商品
     */
    public void querySubsPurchases() {
        if(connected){
            // Every subscription goes through handlePurchase, so only unacknowledged ones are
            // saved, acknowledged and reported.
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            List<Purchase> purchasesList = purchasesResult.getPurchasesList();
            if(purchasesList!=null){
                for (Purchase purchase : purchasesList) {
                    handlePurchase(purchase);
                    LogUtils.logDebug(purchase.toString());
                }
            }
        }
    }

    /**
     * 异步查询购买过的内购历史记录
     */
    public void queryInappPurchaseHistoryAsync(final PurchaseHistoryListener historyListener) {
        // On success the listener gets the record list before the records are logged. On failure
        // it gets the billing response code and debug message. When disconnected the call is
        // queued.
        if(connected){
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult,
                                                      List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchaseHistoryRecordList != null) {

                        if(historyListener!=null){
                            historyListener.onQuerySuccess(purchaseHistoryRecordList);
                        }
                        for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                            LogUtils.logDebug(purchaseHistoryRecord.toString());
                        }
                    }else {
                        if(historyListener!=null){
                            historyListener.onQueryFail(billingResult.getResponseCode(),billingResult.getDebugMessage());
                        }
                    }

                }
            });
        }else{
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    queryInappPurchaseHistoryAsync(historyListener);
                }
            });
        }
    }

    /**
     * 异步查询购买过的订阅历史记录
     */
    public void querySubsPurchaseHistoryAsync(final PurchaseHistoryListener historyListener) {
        if(connected){
            // This first requests in-app history with the same listener. One call can therefore
            // trigger two callbacks, one per product type, in whichever order the responses
            // arrive.
            queryInappPurchaseHistoryAsync(historyListener);
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult,
                                                      List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchaseHistoryRecordList != null) {
                        if(historyListener!=null){
                            historyListener.onQuerySuccess(purchaseHistoryRecordList);
                        }
                        for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                            LogUtils.logDebug(purchaseHistoryRecord.toString());
                        }
                    }else {
                        if(historyListener!=null){
                            historyListener.onQueryFail(billingResult.getResponseCode(),billingResult.getDebugMessage());
                        }
                    }
                }
            });
        }else{
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    querySubsPurchaseHistoryAsync(historyListener);
                }
            });
        }
    }


    /**
     * 发起购买支付请求，如果当前商品列表不存在需要支付的商品则触发商品信息的查询
     * @param payInfo 支付信息
     */
    public void launchBillingFlow(Activity activity, PayOrder payInfo) {
        // The order is stored before any check, so even the failure paths below leave it as the
        // payload for the next completed purchase.
        this.pendingPayInfo = payInfo;
        if (connected) {
            // Check if the specified feature is supported by the Play Store billing API
            if(subsSkus.contains(payInfo.getGoodsId())){

                //subscription feature.  Note that some device may not support SUBSCRIPTIONS, we should check it before launching the flow for subscriptions
                if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                    //支付错误回调
                    if(purchaseListener!=null){
                        purchaseListener.onPurchaseFail(PaymentResult.UNSUPPORT.getCode(),PaymentResult.UNSUPPORT.getDes());
                    }
                    return;
                }
            }
            // A flow can start only when details for this product were loaded. Otherwise NOPRODUCT
            // is reported.
            if(skuDetailsMap.containsKey(payInfo.getGoodsId())){
                SkuDetails skuDetails = skuDetailsMap.get(payInfo.getGoodsId());
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                //发起支付请求
                BillingResult billingResult = billingClient.launchBillingFlow(activity, flowParams);
                // An OK result only means the flow was shown. The actual outcome arrives later
                // through onPurchasesUpdated.
                if(billingResult.getResponseCode()!=BillingClient.BillingResponseCode.OK){
                    //支付错误回调
                    if(purchaseListener!=null){
                        purchaseListener.onPurchaseFail(billingResult.getResponseCode(),billingResult.getDebugMessage());
                    }
                }
            }else {
                //todo  需要重新查询商品信息 最新信息  哪个类型的
                if (subsSkus.contains(payInfo.getGoodsId())) {
                    querySubsSkuDetailsAsync(subsSkus);
                } else if (inappSkus.contains(payInfo.getGoodsId())) {
                    queryInappSkuDetailsAsync(inappSkus);
                }
                //支付错误回调
                if(purchaseListener!=null){
                    purchaseListener.onPurchaseFail(PaymentResult.NOPRODUCT.getCode(),String.format(payInfo.getGoodsId(),PaymentResult.NOPRODUCT.getDes()));
                }
            }
        }else{
            if(purchaseListener!=null){
                purchaseListener.onPurchaseFail(PaymentResult.NOTCONNECT.getCode(),PaymentResult.NOTCONNECT.getDes());
            }
        }
    }

    /**
     * @param sku product id
     * @return 返回商品的类型  内购or订阅
     */
    public String getSkuType(String sku){
        // Any ID not in the subscription list, including one never loaded, is treated as in-app.
        // For example, an unknown "x" returns INAPP.
        if(subsSkus!=null&&subsSkus.contains(sku)){
            return BillingClient.SkuType.SUBS;
        }
        return BillingClient.SkuType.INAPP;
    }


    /**
     * Everything lives in one preference string "orderDatas", a JSON map of strings. "orderIds"
     * holds a JSON-encoded list, and each order adds "<id>_paymentInfo", "<id>_originalJson" and
     * "<id>_signature". For example, order A gives {"orderIds":"[\"A\"]","A_originalJson":...}.
     * The whole map is read, changed and written back on each call.
     */
    private void saveOrderRecord(Purchase purchase,String paymentInfo){
        String orderDatasJson = PreferenceUtil.getString("orderDatas");
        Map<String, String> itemMap;
        if(TextUtils.isEmpty(orderDatasJson)) {
            itemMap = new ArrayMap<>();
        }else {
            itemMap = GsonUtil.getInstance().fromJson(orderDatasJson, new TypeToken<Map<String, String>>() {}.getType());
        }

        List<String> orderIds;
        if(itemMap.containsKey("orderIds")){
            orderIds = GsonUtil.getInstance().fromJson(itemMap.get("orderIds"), new TypeToken<List<String>>() {}.getType());
        }else {
            orderIds = new ArrayList<>();
        }

        // An order ID that is already stored is not added again, but its other entries below are
        // overwritten.
        if(!orderIds.contains(purchase.getOrderId())){
            orderIds.add(purchase.getOrderId());
        }

        itemMap.put("orderIds",GsonUtil.getInstance().toJson(orderIds));

        // An empty payload is not stored, so getRecord later passes null to
        // PayOrder.loadFromDevPayload for that order.
        if(!TextUtils.isEmpty(paymentInfo)){
            itemMap.put(purchase.getOrderId()+"_paymentInfo",paymentInfo);
        }
        itemMap.put(purchase.getOrderId()+"_originalJson",purchase.getOriginalJson());
        itemMap.put(purchase.getOrderId()+"_signature",purchase.getSignature());

        PreferenceUtil.setString("orderDatas",GsonUtil.getInstance().toJson(itemMap));

    }


    /**
     * 根据orderIds 获取订单的支付事件各项参数
     * @return  订单的支付事件各项参数
     */
    public Map<String,Object> getRecord(){
        // Rebuilds the saved orders. The result maps "orderIds" to the ID list, "<id>_paymentInfo"
        // to the PayOrder parsed from the stored payload, and "<id>_purchase" to a Purchase
        // rebuilt from the JSON and signature. With nothing stored, it returns only an empty ID
        // list.
        String orderDatasJson = PreferenceUtil.getString("orderDatas");
        Map<String, String> itemMap;
        if(TextUtils.isEmpty(orderDatasJson)) {
            itemMap = new ArrayMap<>();
        }else {
            itemMap = GsonUtil.getInstance().fromJson(orderDatasJson, new TypeToken<Map<String, String>>() {}.getType());
        }

        List<String> orderIds;
        if(itemMap.containsKey("orderIds")){
            orderIds = GsonUtil.getInstance().fromJson(itemMap.get("orderIds"), new TypeToken<List<String>>() {}.getType());
        }else {
            orderIds = new ArrayList<>();
        }
        Map<String,Object> resultMap = new ArrayMap<>();
        resultMap.put("orderIds",orderIds);
        for (String orderId : orderIds) {
            resultMap.put(orderId+"_paymentInfo", PayOrder.loadFromDevPayload(itemMap.get(orderId+"_paymentInfo")));
            try {
                // The Purchase constructor parses the JSON and can throw. The exception is caught,
                // so that order ends up with a paymentInfo entry but no purchase entry.
                Purchase purchase = new Purchase(itemMap.get(orderId+"_originalJson"),itemMap.get(orderId+"_signature"));
                resultMap.put(orderId+"_purchase", purchase);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resultMap;
    }



    /**
     * 移除已经 商品事件处理完的的订单存档
     */
    public void removeRecord(Purchase purchase){
        // Returns without writing when nothing is stored. Otherwise it drops the order ID from the
        // list and its three keys, then rewrites the map. An unknown ID leaves the contents
        // unchanged.
        String orderDatasJson = PreferenceUtil.getString("orderDatas");
        Map<String, String> itemMap;
        if(TextUtils.isEmpty(orderDatasJson)) {
            return;
        }else {
            itemMap = GsonUtil.getInstance().fromJson(orderDatasJson, new TypeToken<Map<String, String>>() {}.getType());
        }

        if(itemMap.containsKey("orderIds")){
            List<String> orderIds = GsonUtil.getInstance().fromJson(itemMap.get("orderIds"), new TypeToken<List<String>>() {}.getType());
            orderIds.remove(purchase.getOrderId());
            itemMap.put("orderIds",GsonUtil.getInstance().toJson(orderIds));
        }
        itemMap.remove(purchase.getOrderId()+"_paymentInfo");
        itemMap.remove(purchase.getOrderId()+"_originalJson");
        itemMap.remove(purchase.getOrderId()+"_signature");

        PreferenceUtil.setString("orderDatas",GsonUtil.getInstance().toJson(itemMap));
    }


    /**
     * Success delivers the history records. Failure delivers the billing response code and debug
     * message.
     */
    public interface PurchaseHistoryListener {
        void onQuerySuccess(List<PurchaseHistoryRecord> purchaseHistoryRecordList);
        void onQueryFail(int code, String msg);
    }

    /**
     * skus is the accumulated list for the type, and skuType is the INAPP or SUBS constant.
     */
    public interface SkuDetailsListener {
        void onSkuDetailsResponse(List<String> skus, String skuType);
    }

    /**
     * A failure code is either a PaymentResult code or a raw billing response code passed through
     * unchanged.
     */
    public interface PurchaseListener {
        void onPurchaseSuccess(Purchase purchase, String type);
        void onPurchaseFail(int code, String msg);
    }
}
