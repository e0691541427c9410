/*
 * Holds one purchase record and its signature, set once from a Builder through the private
 * constructor, since the class has no setters.
 */
package com.brirator.core.common.entity;

/**
 * 一条购买记录的数据与签名，订阅状态查询时发给服务器
 */
public class OrderData {

    //购买数据
    private String purchaseData;

    //购买数据的签名
    private String purchaseSign;

    private OrderData(Builder builder) {
        this.purchaseData = builder.purchaseData;
        this.purchaseSign = builder.purchaseSign;
    }

    /**
     * Fields left unset stay null; build checks nothing, and each call makes a new OrderData from
     * the builder's values at that moment.
     */
    public static final class Builder {
        private String purchaseData;
        private String purchaseSign;

        public Builder() {
        }

        public Builder purchaseData(String val) {
            purchaseData = val;
            return this;
        }

        public Builder purchaseSign(String val) {
            purchaseSign = val;
            return this;
        }

        public OrderData build() {
            return new OrderData(this);
        }
    }
}
