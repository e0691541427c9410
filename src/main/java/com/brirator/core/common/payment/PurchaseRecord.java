/*
 * Mutable record of one purchase: the order, a purchase order id, ApiResults for order creation,
 * payment and server notification, and two flags. With only the default constructor, each field is
 * null or false until its setter runs, and the setters can be called in any order.
 */
package com.brirator.core.common.payment;

import com.brirator.core.common.entity.ApiResult;
import com.brirator.core.common.entity.PayOrder;

public class PurchaseRecord {

    private PayOrder paymentInfo;
    private String purchaseOrderId;
    /**
     * The three ApiResult fields are independent; setting one leaves the others untouched, so a
     * record can hold creation and payment results while notifyServerResult is still null.
     */
    private ApiResult createOrderResult;
    private ApiResult paymentResult;
    private ApiResult notifyServerResult;
    /**
     * Both flags default to false.
     */
    private boolean supplementary;
    private boolean testOrder;

    public PayOrder getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PayOrder paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(String purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public ApiResult getCreateOrderResult() {
        return createOrderResult;
    }

    public void setCreateOrderResult(ApiResult createOrderResult) {
        this.createOrderResult = createOrderResult;
    }

    public ApiResult getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(ApiResult paymentResult) {
        this.paymentResult = paymentResult;
    }

    public ApiResult getNotifyServerResult() {
        return notifyServerResult;
    }

    public void setNotifyServerResult(ApiResult notifyServerResult) {
        this.notifyServerResult = notifyServerResult;
    }

    public boolean isSupplementary() {
        return supplementary;
    }

    public void setSupplementary(boolean supplementary) {
        this.supplementary = supplementary;
    }

    public boolean isTestOrder() {
        return testOrder;
    }

    public void setTestOrder(boolean testOrder) {
        this.testOrder = testOrder;
    }
}
