/*
 * Immutable record of one purchase: its order id, expiry time, an effect flag, and the product and
 * channel goods codes. All values are filled only through its Builder. build copies the builder's
 * values once, so later builder calls leave existing objects unchanged. Unset strings stay null,
 * expiryTime defaults to 0 and isEffect to false.
 */
package com.brirator.core.common.entity;

public class PurchaseInfo {

    //购买记录中的订单号
    private String purchaseOrderId;

    //过期时间
    private long expiryTime;

    //是否有效
    private boolean isEffect;

    //商品编码(商品id)
    private String productCode;

    //平台的商品编码(分渠道商品id)
    private String goodsId;

    private PurchaseInfo(Builder builder) {
        this.purchaseOrderId = builder.purchaseOrderId;
        this.expiryTime = builder.expiryTime;
        this.isEffect = builder.isEffect;
        this.productCode = builder.productCode;
        this.goodsId = builder.goodsId;
    }


    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    /**
     * The getter reuses the field name as is, so callers read info.isEffect().
     */
    public boolean isEffect() {
        return isEffect;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public static final class Builder {
        private String purchaseOrderId;
        private long expiryTime;
        private boolean isEffect;
        private String productCode;
        private String goodsId;

        public Builder() {
        }

        public Builder purchaseOrderId(String val) {
            purchaseOrderId = val;
            return this;
        }

        public Builder expiryTime(long val) {
            expiryTime = val;
            return this;
        }

        /**
         * Passing false here has the same result as never calling it, since the field already
         * defaults to false.
         */
        public Builder isEffect(boolean val) {
            isEffect = val;
            return this;
        }

        public Builder productCode(String val) {
            productCode = val;
            return this;
        }

        public Builder goodsId(String val) {
            goodsId = val;
            return this;
        }

        public PurchaseInfo build() {
            return new PurchaseInfo(this);
        }
    }
}
