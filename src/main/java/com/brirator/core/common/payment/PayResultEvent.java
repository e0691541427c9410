package com.brirator.core.common.payment;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.event2.BaseEvent;
import com.brirator.core.common.entity.ApiResult;
import com.brirator.core.common.entity.PayOrder;

/**
 * 支付结果事件
 */
public class PayResultEvent extends BaseEvent {

    /**
     * Payment result event with one ApiResult for each stage. Its setters are public, so the event
     * can still change after it is built.
     */
    private PayOrder paymentInfo;
    private ApiResult createOrderResult;
    private ApiResult paymentResult;
    private ApiResult notifyServerResult;
    private boolean testOrder;

    /**
     * Goes through the public setters, so any logic added to those setters also runs at
     * construction time.
     */
    private PayResultEvent(Builder builder) {
        setEventType(builder.eventType);
        setPaymentInfo(builder.paymentInfo);
        setCreateOrderResult(builder.createOrderResult);
        setPaymentResult(builder.paymentResult);
        setNotifyServerResult(builder.notifyServerResult);
        // testOrder has no setter and is fixed at build time.
        testOrder = builder.testOrder;
    }

    public PayOrder getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PayOrder paymentInfo) {
        this.paymentInfo = paymentInfo;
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

    public boolean isTestOrder() {
        return testOrder;
    }

    /**
     * {@code PayResultEvent} builder static inner class.
     */
    public static final class Builder {
        private PayOrder paymentInfo;
        private ApiResult createOrderResult;
        private ApiResult paymentResult;
        private ApiResult notifyServerResult;
        private boolean testOrder;
        /**
         * Defaults to PAY_RES and can be replaced through eventType() before build.
         */
        private EventType eventType = EventType.PAY_RES;

        public Builder() {
        }

        public Builder eventType(EventType eventType) {
            this.eventType = eventType;
            return this;
        }

        /**
         * Sets the {@code paymentInfo} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param paymentInfo the {@code paymentInfo} to set
         * @return a reference to this Builder
         */
        public Builder paymentInfo(PayOrder paymentInfo) {
            this.paymentInfo = paymentInfo;
            return this;
        }

        /**
         * Sets the {@code createOrderResult} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param createOrderResult the {@code createOrderResult} to set
         * @return a reference to this Builder
         */
        public Builder createOrderResult(ApiResult createOrderResult) {
            this.createOrderResult = createOrderResult;
            return this;
        }

        /**
         * Sets the {@code paymentResult} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param paymentResult the {@code paymentResult} to set
         * @return a reference to this Builder
         */
        public Builder paymentResult(ApiResult paymentResult) {
            this.paymentResult = paymentResult;
            return this;
        }

        /**
         * Sets the {@code notifyServerResult} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param notifyServerResult the {@code notifyServerResult} to set
         * @return a reference to this Builder
         */
        public Builder notifyServerResult(ApiResult notifyServerResult) {
            this.notifyServerResult = notifyServerResult;
            return this;
        }

        /**
         * Named isTestOrder, but it is a Builder setter that returns the Builder and not a
         * boolean.
         */
        public Builder isTestOrder(boolean testOrder) {
            this.testOrder = testOrder;
            return this;
        }

        /**
         * Returns a {@code PayResultEvent} built from the parameters previously set.
         *
         * @return a {@code PayResultEvent} built with parameters of this {@code PayResultEvent.Builder}
         */
        public PayResultEvent build() {
            // Each call creates a new event that starts with the Builder's current values.
            return new PayResultEvent(this);
        }
    }
}
