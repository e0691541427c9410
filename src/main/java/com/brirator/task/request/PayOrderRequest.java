/*
 * Holds the data for creating a payment order: user, pay channel, product, server and role, the
 * game-side order id and passthrough value, and amount and currency. Instances come only from the
 * nested Builder, since the constructor is private. build passes the builder to the constructor,
 * which copies every field. Amount is kept as a String, so no numeric parsing or rounding happens
 * here.
 */
package com.brirator.task.request;

public class PayOrderRequest extends BaseRequest {

    private String platformUId;
    /**
     * Stays 0 unless payChannelId is called on the builder.
     */
    private int payChannelId;
    private String productCode;
    //服务器id
    private String serverId;
    //服务器名字
    private String serverName;
    //角色id
    private String roleId;
    //角色名字
    private String roleName;
    //cp订单号
    private String gameOrderId;
    //cp透传参数（平行返回）
    private String gameExt;

    //支付信息
    //支付金额
    private String amount;
    // 支付币种
    private String currency;
    private PayOrderRequest(Builder builder) {
        // The builder's extArgs starts as "" rather than null, so null only arrives here if it was
        // passed explicitly, and setExtArgs then keeps the base default.
        this.setExtArgs(builder.extArgs);
        this.platformUId = builder.platformUId;
        this.payChannelId = builder.payChannelId;
        this.productCode = builder.productCode;
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.gameOrderId = builder.gameOrderId;
        this.gameExt = builder.gameExt;
        // Amount and currency are independent strings, and nothing here checks that they agree or
        // that they are non-null.
        this.amount = builder.amount;
        this.currency = builder.currency;
    }

    public static final class Builder {
        private String platformUId;
        private int payChannelId;
        private String productCode;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String gameOrderId;
        private String gameExt;
        private String amount;
        private String currency;
        /**
         * Starts empty, so a builder that was never touched gives the same extArgs as the base
         * class default.
         */
        private String extArgs = "";

        public Builder() {
        }

        public Builder extArgs(String val) {
            extArgs = val;
            return this;
        }

        public Builder platformUId(String val) {
            platformUId = val;
            return this;
        }

        public Builder payChannelId(int val) {
            payChannelId = val;
            return this;
        }

        public Builder productCode(String val) {
            productCode = val;
            return this;
        }

        public Builder serverId(String val) {
            serverId = val;
            return this;
        }

        public Builder serverName(String val) {
            serverName = val;
            return this;
        }

        public Builder roleId(String val) {
            roleId = val;
            return this;
        }

        public Builder roleName(String val) {
            roleName = val;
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
         * Each call returns a new request built from the builder's current values, so one builder
         * can produce several requests.
         */
        public PayOrderRequest build() {
            return new PayOrderRequest(this);
        }
    }
}
