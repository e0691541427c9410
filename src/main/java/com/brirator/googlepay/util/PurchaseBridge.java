/*
 * Links the game's payment layer to the shared IabTool. It registers itself as the purchase
 * listener, remembers the player's role and the order being paid, and turns purchase outcomes into
 * server notifications through GooglePayManager. Once in-app product details load and a role is
 * set, it re-sends saved orders and then restores owned purchases and history. Most other calls
 * forward straight to IabTool.
 */
package com.brirator.googlepay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.brirator.core.common.constant.PaymentResult;
import com.brirator.core.common.entity.PayOrder;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.googlepay.GooglePayManager;

import java.util.List;
import java.util.Map;

/**
 * 支付管理工具
 */

public class PurchaseBridge implements IabTool.PurchaseListener{

    private Context context;
    private IabTool iabTool;

    /**
     * Order from the last startPay call. It is cleared after a success or a reported failure, so
     * it goes into only one notification.
     */
    private PayOrder pendingPayInfo;

    /**
     * Must be set through setRoleInfo before saved orders are uploaded. The detail callback below
     * polls until it is.
     */
    private RoleInfo roleInfo;

    private InventoryListener inventoryListener;
    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    /**
     * 初始化，连接Google Play结算服务
     */
    public void onCreate(Context context,InventoryListener inventoryListener) {
        this.context = context;
        // 初始化
        iabTool = IabTool.getInstance();
        this.inventoryListener = inventoryListener;
        //初始化参数
        iabTool.startConnection(this, new IabTool.SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(List<String> skus, String skuType) {
                if(BillingClient.SkuType.INAPP.equals(skuType)){
                    if(roleInfo!=null){
                        // Saved orders are re-sent before queryInventory, which may complete owned
                        // purchases and save new records.
                        uploadOrder();

                        queryInventory();
                    }else {
                        // Without a role, the same callback is retried every 1000 ms with no limit
                        // until setRoleInfo is called.
                        ThreadUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onSkuDetailsResponse(skus,skuType);
                            }
                        },1000L);
                    }
                }
            }
        });

    }


    public void startPay(Activity activity,PayOrder payInfo) {
        pendingPayInfo = payInfo;

        IabTool.getInstance().launchBillingFlow(activity,payInfo);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logDebug("onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    /**
     * 查询商品
     *
     * 查询内购和订阅商品的所有信息，包括支付时间，商品信息，等
     */
    public void queryInventory() {
        //处理待消耗的商品
        IabTool.getInstance().queryInappPurchases();

        // Owned in-app purchases are handled first, then subscriptions, then the history query
        // starts.
        IabTool.getInstance().querySubsPurchases();

        IabTool.getInstance().querySubsPurchaseHistoryAsync(new IabTool.PurchaseHistoryListener() {
            @Override
            public void onQuerySuccess(List<PurchaseHistoryRecord> purchaseHistoryRecordList) {

                LogUtils.logDebug("purchaseHistoryRecordList:"+purchaseHistoryRecordList.size());

                if(inventoryListener!=null){
                    inventoryListener.onQuerySuccess(purchaseHistoryRecordList);
                }

            }

            @Override
            public void onQueryFail(int code, String msg) {
                // A failure retries with this same listener after 60 s, with no limit.
                // inventoryListener hears only successes, and each success can arrive once per
                // product type.
                final IabTool.PurchaseHistoryListener listener =this;
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IabTool.getInstance().querySubsPurchaseHistoryAsync(listener);
                    }
                },60000L);
            }
        });

    }


    /**
     *  重新刷新商品信息
     */
    public void querySkuDetailsAsync(List<String> inappSkus,List<String> subsSkus){
        IabTool.getInstance().queryInappSkuDetailsAsync(inappSkus);

        IabTool.getInstance().querySubsSkuDetailsAsync(subsSkus);
    }


    public String getSkuType(String sku){
        return IabTool.getInstance().getSkuType(sku);
    }




    /**
     * 购买成功，通知服务器
     */
    @Override
    public void onPurchaseSuccess(Purchase purchase, String type) {
        // The success notification is sent even when pendingPayInfo is null, as for a restored
        // purchase. The final false separates it from the re-sends in uploadOrder, which pass
        // true.
        GooglePayManager.getInstance().sendNotifyServerEvent(PaymentResult.SUCCESS,roleInfo,pendingPayInfo,purchase,false);

        pendingPayInfo = null;
    }

    /**
     *
     * 支付失败（取消、未连接、商品列表中没有商品信息等）时通知服务器
     */
    @Override
    public void onPurchaseFail(int code, String msg) {
        // A failure is sent to the server only when both a role and a pending order exist;
        // otherwise it is dropped.
        if(roleInfo!=null && pendingPayInfo!=null){
            GooglePayManager.getInstance().sendNotifyServerEvent(PaymentResult.FAIL,roleInfo,pendingPayInfo,null,false);

            pendingPayInfo = null;
        }
    }


    public void onResume(){

    }

    /**
     * 删除保存在Preference中的订单记录
     */
    public void removeRecord(Purchase purchase){
        IabTool.getInstance().removeRecord(purchase);
    }


    /**
     * 上传历史未上传的订单信息
     */
    public void uploadOrder(){

        //游戏通知服务器

         Map<String,Object> dataMap = IabTool.getInstance().getRecord();
         // The casts depend on the key layout built by IabTool.getRecord.
         List<String> orderIds= (List<String>) dataMap.get("orderIds");

         if(orderIds==null){
             return;
         }
        for (String orderId : orderIds) {
            PayOrder payOrder = (PayOrder) dataMap.get(orderId+"_paymentInfo");
            Purchase purchase = (Purchase) dataMap.get(orderId+"_purchase");
            // The purchase may be null when its stored JSON could not be parsed. The records stay
            // in preferences; only removeRecord deletes them.
            GooglePayManager.getInstance().sendNotifyServerEvent(PaymentResult.SUCCESS,roleInfo,payOrder,purchase,true);
        }
     }

    public void onDestroy(Context context) {

    }

    /**
     * There is no failure callback; failures are retried inside queryInventory.
     */
    public interface InventoryListener {
        void onQuerySuccess(List<PurchaseHistoryRecord> purchaseHistoryRecordList);
    }
}
