/*
 * Carries everything needed to verify a completed third-party purchase: the buyer's server and
 * role, the platform user and pay channel, the product and platform order ids, the third party's
 * purchase id, order id, raw data and signature, a status flag, amount, currency and SKU type. It
 * is created only through the nested Builder because the constructor is private, and each copied
 * value is exposed through a getter. Builder setters can be called in any order, and build takes
 * the current values in one pass.
 */
package com.brirator.task.request;

public class PurchaseVerifyRequest extends BaseRequest {
    //发起支付时服务器id
    private String serverId;
    //发起支付时服务器名字
    private String serverName;
    //发起支付时角色id
    private String roleId;
    //发起支付时角色名字
    private String roleName;
    //三方支付时的平台id
    private String platformUId;
    //支付渠道id
    private int payChannelId;
    //支付商品id
    private String productCode;
    //平台订单号
    private String platformOrderId;
    //三方产品id
    private String purchaseId;
    //三方订单id
    private String purchaseOrderId;
    //三方验证时的obj转json后的内容
    private String purchaseData;
    //三方验证时返回的sign签名信息
    private String purchaseSign;
    //此次支付是否成功
    private int purchaseStatus;
    // 支付金额
    private String amount;
    // 支付币种
    private String currency;
    // 点券、礼包、订阅 等类型
    private String skuType;

    /**
     * Neither the constructor nor the builder sets this field, so every instance keeps this
     * initial value of 1.
     */
    private int verifyOrderType = 1;

    /**
     * Copies each builder field once. purchaseStatus and payChannelId fall back to 0 and the
     * string fields to null when the builder never set them, while setExtArgs drops a null extArgs
     * so the base empty string remains.
     */
    private PurchaseVerifyRequest(Builder builder) {
        this.setExtArgs(builder.extArgs);
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.platformUId = builder.platformUId;
        this.payChannelId = builder.payChannelId;
        this.productCode = builder.productCode;
        this.platformOrderId = builder.platformOrderId;
        this.purchaseId = builder.purchaseId;
        this.purchaseOrderId = builder.purchaseOrderId;
        // purchaseData and purchaseSign are stored exactly as given, and no signature check
        // happens in this class.
        this.purchaseData = builder.purchaseData;
        this.purchaseSign = builder.purchaseSign;
        // purchaseStatus is a plain int. This class does not restrict its values, so whatever the
        // builder holds, including the default 0, is passed through.
        this.purchaseStatus = builder.purchaseStatus;
        this.amount = builder.amount;
        this.currency = builder.currency;
        this.skuType = builder.skuType;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public int getPayChannelId() {
        return payChannelId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseSign() {
        return purchaseSign;
    }

    /**
     * Returns the status set on the builder, or 0 if it was never set.
     */
    public int getPurchaseStatus() {
        return purchaseStatus;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSkuType() {
        return skuType;
    }

    /**
     * Builder fields mirror the request fields except verifyOrderType, which has no builder
     * counterpart. Values are held until build and are not validated.
     */
    public static final class Builder {
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String platformUId;
        private int payChannelId;
        private String productCode;
        private String platformOrderId;
        //三方支付生成的订单号
        private String purchaseOrderId;
        //三方支付的id
        private String purchaseId;
        //三方支付成功后的原始数据
        private String purchaseData;
        //三方支付回执的原始校验信息
        private String purchaseSign;
        //支付是否成功
        private int purchaseStatus;
        // 支付金额
        private String amount;
        // 支付币种
        private String currency;

        /**
         * Left null unless extArgs is called, unlike the pay order builder, which starts it as an
         * empty string.
         */
        private String extArgs;

        private String skuType;

        public Builder() {
        }

        public Builder extArgs(String val) {
            extArgs = val;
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

        public Builder platformOrderId(String val) {
            platformOrderId = val;
            return this;
        }

        public Builder purchaseId(String val) {
            purchaseId = val;
            return this;
        }

        public Builder purchaseOrderId(String val) {
            purchaseOrderId = val;
            return this;
        }

        public Builder purchaseData(String val) {
            purchaseData = val;
            return this;
        }

        public Builder purchaseSign(String val) {
            purchaseSign = val;
            return this;
        }

        public Builder purchaseStatus(int val) {
            purchaseStatus = val;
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

        public Builder skuType(String val) {
            skuType = val;
            return this;
        }
        /**
         * Each call makes a new request from the current values, so the builder can be reused
         * after some fields are changed.
         */
        public PurchaseVerifyRequest build() {
            return new PurchaseVerifyRequest(this);
        }
    }
}
