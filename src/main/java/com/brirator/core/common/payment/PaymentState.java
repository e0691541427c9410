/*
 * Mutable holder for one payment's order, a payload of type T, the payment ApiResult and a
 * supplementary flag. It has only the default constructor, so every field starts null or false and
 * is filled through setters.
 */
package com.brirator.core.common.payment;

import com.brirator.core.common.entity.ApiResult;
import com.brirator.core.common.entity.PayOrder;

public class PaymentState<T> {

    private PayOrder paymentInfo;
    private T data;
    private ApiResult paymentResult;
    /**
     * False by default; true only after setSupplementary(true).
     */
    private boolean supplementary;

    public PayOrder getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PayOrder paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ApiResult getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(ApiResult paymentResult) {
        this.paymentResult = paymentResult;
    }

    public boolean isSupplementary() {
        return supplementary;
    }

    public void setSupplementary(boolean supplementary) {
        this.supplementary = supplementary;
    }
}
