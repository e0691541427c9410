/*
 * Payment event that hands its event type to BaseEvent and carries one payload of type T, which is
 * null until setData is called.
 */
package com.brirator.core.common.payment;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.event2.BaseEvent;

/**
 * 事件
 */
public class PaymentEvent<T> extends BaseEvent {
    private T data;

    public PaymentEvent(EventType eventType) {
        super(eventType);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
