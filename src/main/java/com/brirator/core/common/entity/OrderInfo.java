/*
 * Immutable order request filled through its Builder. Each Builder setter returns the builder for
 * chaining, and build copies the five values into a new OrderInfo that exposes only getters. Unset
 * fields stay null, and amount and currency are kept as unchecked text.
 */
package com.brirator.core.common.entity;

public class OrderInfo {
    //游戏内的商品编码(商品id)
    private String productCode;
    //游戏订单号
    private String gameOrderId;
    //游戏回调字段
    private String gameExt;
    //订单金额
    private String amount;
    //币种
    private String currency;


    /**
     * Copies the builder's values at build time, so later builder calls do not change this object.
     */
    private OrderInfo(Builder builder) {
        this.productCode = builder.productCode;
        this.gameOrderId = builder.gameOrderId;
        this.gameExt = builder.gameExt;
        this.amount = builder.amount;
        this.currency = builder.currency;
    }


    public String getProductCode() {
        return productCode;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getGameExt() {
        return gameExt;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public static final class Builder {
        private String productCode;
        private String gameOrderId;
        private String gameExt;
        private String amount;
        private String currency;

        public Builder() {
        }

        public Builder productCode(String val) {
            productCode = val;
            return this;
        }

        public Builder gameOrderId(String val) {
            gameOrderId = val;
            return this;
        }

        public Builder gameExt(String val) {
            gameExt = val;
            return this;
        }

        public Builder amount(String val) {
            amount = val;
            return this;
        }

        public Builder currency(String val) {
            currency = val;
            return this;
        }

        /**
         * Every call makes a new OrderInfo, so one builder can yield several orders that share the
         * values set so far.
         */
        public OrderInfo build() {
            return new OrderInfo(this);
        }
    }
}
