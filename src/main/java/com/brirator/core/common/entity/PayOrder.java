/*
 * Holds a payment order and converts it to and from a compact JSON payload string. An order is
 * made either with Builder, which copies all thirteen fields, or with the public no-arg
 * constructor plus setters. toDevPayload writes eleven fields under the keys p1 to p11 through
 * GsonUtil. loadFromDevPayload reads those keys back and fixes the pay channel at 101. gameOrderId
 * and payChannelId are not written to the payload, so a round trip leaves gameOrderId null and
 * replaces the channel with 101.
 */
package com.brirator.core.common.entity;

import androidx.collection.ArrayMap;

import com.brirator.core.common.util.http.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class PayOrder {

    //平台用户id
    private String platformUId;

    //支付渠道id
    private int payChannelId;

    //游戏内的商品编码(商品id)
    private String productCode;

    //服务器编号
    private String serverId;

    //服务器名
    private String serverName;

    //角色id
    private String roleId;

    //角色名
    private String roleName;

    //游戏订单号
    private String gameOrderId;

    //游戏回调字段
    private String gameExt;

    //第三方支付订单编号
    private String platformOrderId;

    //游戏分渠道商品编码(分渠道商品id)
    private String goodsId;

    //订单金额
    private String amount;

    //币种
    private String currency;

    /**
     * Copies every builder field. payChannelId is an int, so it is 0 unless the builder set it.
     */
    private PayOrder(Builder builder) {
        this.platformUId = builder.platformUId;
        this.payChannelId = builder.payChannelId;
        this.productCode = builder.productCode;
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.gameOrderId = builder.gameOrderId;
        this.gameExt = builder.gameExt;

        this.platformOrderId = builder.platformOrderId;
        this.goodsId = builder.goodsId;
        this.amount = builder.amount;
        this.currency = builder.currency;
    }


    /**
     * Leaves every string null and payChannelId 0. loadFromDevPayload starts from this state and
     * fills fields one key at a time.
     */
    public PayOrder() {

    }


    /**
     * Parses devPayload as a flat JSON object of string values and maps keys back as toDevPayload
     * writes them, from p1 for platformOrderId through p11 for gameExt. Unknown keys are ignored.
     * If the parse yields a null map, no field is filled, but an order with channel 101 is still
     * returned.
     */
    public static PayOrder loadFromDevPayload(String devPayload) {
        PayOrder payOrder = new PayOrder();
        Map<String, String> map = GsonUtil.getInstance().fromJson(devPayload, new TypeToken<Map<String, String>>() {
        }.getType());
        if (map != null) {
            // Each key is checked on its own, so a payload holding only p1 and p4 fills just
            // platformOrderId and amount and leaves the other nine fields null.
            if (map.containsKey("p1"))
                payOrder.platformOrderId = map.get("p1");
            if (map.containsKey("p2"))
                payOrder.productCode = map.get("p2");
            if (map.containsKey("p3"))
                payOrder.goodsId = map.get("p3");
            if (map.containsKey("p4"))
                payOrder.amount = map.get("p4");
            if (map.containsKey("p5"))
                payOrder.currency = map.get("p5");
            if (map.containsKey("p6"))
                payOrder.serverId = map.get("p6");
            if (map.containsKey("p7"))
                payOrder.serverName = map.get("p7");
            if (map.containsKey("p8"))
                payOrder.roleId = map.get("p8");
            if (map.containsKey("p9"))
                payOrder.roleName = map.get("p9");
            if (map.containsKey("p10"))
                payOrder.platformUId = map.get("p10");
            if (map.containsKey("p11"))
                payOrder.gameExt = map.get("p11");

        }
        // The channel is not carried in the payload, so every loaded order gets 101 whatever
        // channel it was built with.
        payOrder.setPayChannelId(101);
        return payOrder;
    }


    public String getPlatformUId() {
        return platformUId;
    }

    public void setPlatformUId(String platformUId) {
        this.platformUId = platformUId;
    }

    public int getPayChannelId() {
        return payChannelId;
    }

    public void setPayChannelId(int payChannelId) {
        this.payChannelId = payChannelId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getGameExt() {
        return gameExt;
    }

    public void setGameExt(String gameExt) {
        this.gameExt = gameExt;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * 将订单信息包装为payload字符串。
     */
    public String toDevPayload() {
        // The map holds exactly the eleven keys p1 to p11. Their order in the JSON depends on
        // ArrayMap's iteration, not on the put order here.
        Map<String, String> map = new ArrayMap<>();
        map.put("p1", getPlatformOrderId());
        map.put("p2", getProductCode());
        map.put("p3", getGoodsId());
        // Appending "" turns amount into text. A null amount becomes the string "null", and
        // loadFromDevPayload then reads that back as the amount "null".
        map.put("p4", getAmount() + "");
        map.put("p5", getCurrency());
        map.put("p6", getServerId());
        map.put("p7", getServerName());
        map.put("p8", getRoleId());
        map.put("p9", getRoleName());
        map.put("p10", getPlatformUId());
        map.put("p11", getGameExt());

        // Uses the same shared GsonUtil instance that loadFromDevPayload parses with, so both
        // directions share its settings.
        return GsonUtil.getInstance().toJson(map);
    }

    /**
     * Declares no constructor, so the default one is used. Every build call creates an independent
     * PayOrder from the values set so far, including gameOrderId and payChannelId, which the
     * payload methods do not carry.
     */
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

        private String platformOrderId;
        private String goodsId;
        private String amount;
        private String currency;


        public Builder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }

        public Builder payChannelId(int payChannelId) {
            this.payChannelId = payChannelId;
            return this;
        }

        public Builder productCode(String val) {
            this.productCode = val;
            return this;
        }

        public Builder serverId(String val) {
            this.serverId = val;
            return this;
        }

        public Builder serverName(String val) {
            this.serverName = val;
            return this;
        }

        public Builder roleId(String val) {
            this.roleId = val;
            return this;
        }

        public Builder roleName(String val) {
            this.roleName = val;
            return this;
        }

        public Builder gameOrderId(String val) {
            this.gameOrderId = val;
            return this;
        }

        public Builder gameExt(String val) {
            this.gameExt = val;
            return this;
        }

        public Builder platformOrderId(String val) {
            this.platformOrderId = val;
            return this;
        }

        public Builder goodsId(String val) {
            this.goodsId = val;
            return this;
        }

        public Builder amount(String val) {
            this.amount = val;
            return this;
        }

        public Builder currency(String val) {
            this.currency = val;
            return this;
        }

        public PayOrder build() {
            return new PayOrder(this);
        }
    }
}
