/*
 * Payment response event pairing an ApiResult with a payload of type T. The event type goes to
 * BaseEvent at construction, while the result and payload start null until their setters run.
 */
package com.brirator.core.common.payment;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.event2.BaseEvent;
import com.brirator.core.common.entity.ApiResult;

public class PaymentResponse<T> extends BaseEvent {

    private ApiResult res;
    private T data;

    public PaymentResponse(EventType eventType) {
        super(eventType);
    }

    public ApiResult getRes() {
        return res;
    }

    public void setRes(ApiResult res) {
        this.res = res;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
