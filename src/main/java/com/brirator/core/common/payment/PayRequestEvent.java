package com.brirator.core.common.payment;

import android.app.Activity;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.event2.BaseEvent;
import com.brirator.core.common.entity.PayOrder;
import com.brirator.core.common.entity.RoleInfo;

/**
 * 支付请求事件
 */
public class PayRequestEvent extends BaseEvent {

    /**
     * Payment request event whose event type is always PAY_REQ.
     */
    private Activity activity;
    private RoleInfo roleInfo;
    private PayOrder paymentInfo;

    /**
     * Private and unused, so instances can only come from the Builder, which sets the event type.
     */
    private PayRequestEvent() {
    }

    /**
     * Sets the event type before copying the fields, so a build cannot produce an event without
     * PAY_REQ.
     */
    private PayRequestEvent(Builder builder) {
        setEventType(EventType.PAY_REQ);
        activity = builder.activity;
        roleInfo = builder.roleInfo;
        paymentInfo = builder.paymentInfo;
    }

    public Activity getActivity() {
        return activity;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public PayOrder getPaymentInfo() {
        return paymentInfo;
    }

    /**
     * {@code PayRequestEvent} builder static inner class.
     */
    public static final class Builder {
        /**
         * Stored in the Builder but never copied into the event, so a value set through platform()
         * does not reach the built event.
         */
        private String platform;
        private Activity activity;
        private RoleInfo roleInfo;
        private PayOrder paymentInfo;

        public Builder() {
        }

        /**
         * Sets the {@code platform} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param platform the {@code platform} to set
         * @return a reference to this Builder
         */
        public Builder platform(String platform) {
            this.platform = platform;
            return this;
        }

        /**
         * Sets the {@code activity} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param activity the {@code activity} to set
         * @return a reference to this Builder
         */
        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Sets the {@code roleInfo} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param roleInfo the {@code roleInfo} to set
         * @return a reference to this Builder
         */
        public Builder roleInfo(RoleInfo roleInfo) {
            this.roleInfo = roleInfo;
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
         * Returns a {@code PayRequestEvent} built from the parameters previously set.
         *
         * @return a {@code PayRequestEvent} built with parameters of this {@code PayRequestEvent.Builder}
         */
        public PayRequestEvent build() {
            // Each call creates a new event from the values set so far.
            return new PayRequestEvent(this);
        }
    }
}
