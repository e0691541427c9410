/*
 * Holds the result of handling an order notification and is built through
 * OrderNotifyResultBuilder. The builder gathers the API result, extArgs, the result of notifying a
 * server and a test-order flag. build() hands the builder to the private constructor, which copies
 * each value, with res and extArgs going into BaseResult.
 */
package com.brirator.task.purchase;

import com.brirator.core.common.entity.ApiResult;

public class OrderNotifyResult extends BaseResult {
    /**
     * Transient, so Java serialization drops it while the test-order flag is kept.
     */
    private transient ApiResult notifyServerResult;
    private boolean isTestOrder;

    private OrderNotifyResult(OrderNotifyResultBuilder builder) {
        super.setRes(builder.res);
        super.setExtArgs(builder.extArgs);

        this.notifyServerResult = builder.notifyServerResult;
        this.isTestOrder = builder.isTestOrder;
    }

    public ApiResult getNotifyServerResult() {
        return notifyServerResult;
    }

    public void setNotifyServerResult(ApiResult notifyServerResult) {
        this.notifyServerResult = notifyServerResult;
    }

    public static final class OrderNotifyResultBuilder {
        private ApiResult res;
        private ApiResult notifyServerResult;
        /**
         * Defaults to false when isTestOrder(...) is never called.
         */
        private boolean isTestOrder;
        private String extArgs;

        public OrderNotifyResultBuilder res(ApiResult res) {
            this.res = res;
            return this;
        }

        public OrderNotifyResultBuilder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }

        public OrderNotifyResultBuilder notifyServerResult(ApiResult notifyServerResult) {
            this.notifyServerResult = notifyServerResult;
            return this;
        }

        public OrderNotifyResultBuilder isTestOrder(boolean isTestOrder) {
            this.isTestOrder = isTestOrder;
            return this;
        }

        /**
         * Each call makes a new result from the builder's current values, so one builder can
         * produce several results.
         */
        public OrderNotifyResult build() {
            return new OrderNotifyResult(this);
        }
    }

    public boolean isTestOrder() {
        return isTestOrder;
    }
}
