package com.brirator.core.common.payment;

import android.app.Activity;

import com.brirator.core.common.entity.PayOrder;
import com.brirator.core.common.entity.RoleInfo;

/**
 * Immutable payment request holding the activity, the role and the order. Every field may be null,
 * because the Builder checks nothing.
 */
public class PaymentRequest {

    private Activity activity;
    private RoleInfo roleInfo;
    private PayOrder paymentInfo;

    /**
     * Private and unused inside the class, so instances can only come from the Builder.
     */
    private PaymentRequest() {
    }

    /**
     * Copies the references from the Builder, so reusing the Builder does not change requests
     * already built.
     */
    private PaymentRequest(Builder builder) {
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
     * {@code PaymentRequest} builder static inner class.
     */
    public static final class Builder {
        /**
         * The Builder has no explicit constructor, and its default public one is used.
         */
        private Activity activity;
        private RoleInfo roleInfo;
        private PayOrder paymentInfo;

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
         * Returns a {@code PaymentRequest} built from the parameters previously set.
         *
         * @return a {@code PaymentRequest} built with parameters of this {@code PaymentRequest.Builder}
         */
        public PaymentRequest build() {
            // Each call creates a new PaymentRequest from the values set so far.
            return new PaymentRequest(this);
        }
    }
}
