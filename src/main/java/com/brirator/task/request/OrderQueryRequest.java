/*
 * Carries the user, server, role, pay channel and order list values for an order query, together
 * with the inherited extra arguments. Instances come only from the nested Builder because the
 * constructor is private. Builder setters can be chained in any order, and build hands the builder
 * to the constructor, which copies each field once.
 */
package com.brirator.task.request;

import com.brirator.core.common.entity.OrderData;

import java.util.List;

public class OrderQueryRequest extends BaseRequest {

    private String platformUId;
    //发起支付时服务器id
    private String serverId;
    //发起支付时服务器名字
    private String serverName;
    //发起支付时角色id
    private String roleId;
    //发起支付时角色名字
    private String roleName;

    private int payChannelId;

    /**
     * The list reference is stored as given, not copied, so later changes to the caller's list
     * show through this request.
     */
    private List<OrderData> orderData;
    private OrderQueryRequest(Builder builder) {
        // The builder's extArgs is null until it is set, and setExtArgs drops null, so an unset
        // value leaves the base class's empty string in place.
        this.setExtArgs(builder.extArgs);
        this.platformUId = builder.platformUId;
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.payChannelId = builder.payChannelId;
        this.orderData = builder.orderData;
    }

    public static final class Builder {
        private String platformUId;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;

        private String extArgs;
        private int payChannelId;
        private List<OrderData> orderData;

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

        /**
         * An unset pay channel id stays 0, and that cannot be told apart from an explicit 0.
         */
        public Builder payChannelId(int val) {
            payChannelId = val;
            return this;
        }

        public Builder orderData(List<OrderData> val) {
            orderData = val;
            return this;
        }

        public OrderQueryRequest build() {
            return new OrderQueryRequest(this);
        }
    }
}
