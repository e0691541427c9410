package com.brirator.core.common.payment;

import android.app.Activity;

import com.brirator.core.common.entity.ApiResult;
import com.brirator.core.common.entity.PayOrder;
import com.brirator.core.common.entity.RoleInfo;

/**
 * Immutable order snapshot that adds the call result and a description to the request fields.
 * Unset fields are null.
 */
public class PaymentOrder {

    private Activity activity;
    private RoleInfo roleInfo;
    private PayOrder paymentInfo;
    private ApiResult res;
    private String des;

    /**
     * Private and unused, so instances can only be created through the Builder.
     */
    private PaymentOrder() {
    }

    /**
     * Takes the Builder fields once. The PayOrder and RoleInfo objects themselves are shared with
     * the Builder and not copied.
     */
    private PaymentOrder(Builder builder) {
        activity = builder.activity;
        roleInfo = builder.roleInfo;
        paymentInfo = builder.paymentInfo;
        res = builder.res;
        des = builder.des;
    }

    public Activity getActivity() {
        return activity;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public ApiResult getRes() {
        return res;
    }

    public String getDes() {
        return des;
    }

    public PayOrder getPaymentInfo() {
        return paymentInfo;
    }

    /**
     * {@code PaymentOrder} builder static inner class.
     */
    public static final class Builder {
        /**
         * All fields are optional. A PaymentOrder with only res and des set is valid here.
         */
        private Activity activity;
        private RoleInfo roleInfo;
        private PayOrder paymentInfo;
        private ApiResult res;
        private String des;

        public Builder() {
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
         * Stores the outcome of the call; it stays null if never set.
         */
        public Builder res(ApiResult res) {
            this.res = res;
            return this;
        }

        public Builder des(String des) {
            this.des = des;
            return this;
        }

        /**
         * Returns a {@code PaymentOrder} built from the parameters previously set.
         *
         * @return a {@code PaymentOrder} built with parameters of this {@code PaymentOrder.Builder}
         */
        public PaymentOrder build() {
            // Each call creates a new PaymentOrder, so one Builder can produce several orders.
            return new PaymentOrder(this);
        }
    }
}
