/*
 * Payment order returned to a caller. Besides the base API result and extArgs, it carries the
 * goods id, amount, currency, product code and platform order id, all as strings. An instance
 * comes either from PaymentOrderBuilder, whose build() passes the builder to the public
 * constructor, or from the public no-argument constructor, which leaves every field null. Apart
 * from setProductCode, the order fields have only getters.
 */
package com.brirator.task.purchase;

import com.brirator.core.common.entity.ApiResult;

public class PaymentOrder extends BaseResult {
    private String goodsId;
    /**
     * Kept as text; nothing here parses or checks it, so its format is whatever the caller
     * supplies.
     */
    private String amount;
    private String currency;

    private String productCode;

    private String platformOrderId;

    /**
     * Public, unlike the other builder-backed results here, so code can construct it from a
     * builder without calling build(); a null builder throws NullPointerException.
     */
    public PaymentOrder(PaymentOrderBuilder builder) {
        // Sets res and extArgs on the base class before the order fields.
        super.setRes(builder.res);
        super.setExtArgs(builder.extArgs);

        this.productCode = builder.productCode;
        this.platformOrderId = builder.platformOrderId;
        this.goodsId = builder.goodsId;
        this.amount = builder.amount;
        this.currency = builder.currency;
    }

    public static final class PaymentOrderBuilder {
        private ApiResult res;
        private String productCode;
        private String platformOrderId;
        private String goodsId;
        private String amount;
        private String currency;
        private String extArgs;

        public PaymentOrderBuilder res(ApiResult res) {
            this.res = res;
            return this;
        }

        public PaymentOrderBuilder productCode(String productCode) {
            this.productCode = productCode;
            return this;
        }

        public PaymentOrderBuilder platformOrderId(String platformOrderId) {
            this.platformOrderId = platformOrderId;
            return this;
        }

        public PaymentOrderBuilder goodsId(String goodsId) {
            this.goodsId = goodsId;
            return this;
        }

        public PaymentOrderBuilder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public PaymentOrderBuilder currency(String currency) {
            this.currency = currency;
            return this;
        }

        public PaymentOrder build() {
            return new PaymentOrder(this);
        }

        /**
         * Declared after build() but still returns the builder, so it can be chained anywhere
         * before build().
         */
        public PaymentOrderBuilder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }
    }

    /**
     * Leaves every field null; of the order fields, only productCode can be set afterwards.
     */
    public PaymentOrder() {
    }

    /**
     * Returns the same protected field that the base getter reads, so its behavior matches
     * BaseResult.getRes.
     */
    @Override
    public ApiResult getRes(){
        return this.res;
    }


    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
