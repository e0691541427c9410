/*
 * Role request holding the platform user id and the server and role ids and names, plus the
 * inherited extra arguments. The constructor is private, so instances come only from
 * Builder.build, which copies the builder's current values.
 */
package com.brirator.task.request;

public class RoleRequest extends BaseRequest {

    private String platformUId;
    //服务器id
    private String serverId;
    //服务器名字
    private String serverName;
    //角色id
    private String roleId;
    //角色名字
    private String roleName;

    private RoleRequest(Builder builder) {
        // The builder's extArgs is null until it is set, and setExtArgs ignores null, so the
        // inherited empty string is kept.
        this.setExtArgs(builder.extArgs);

        this.platformUId = builder.platformUId;
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
    }

    public static final class Builder {

        private String platformUId;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String extArgs;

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
         * Setters can be chained in any order, and string fields that were never set reach the
         * request as null.
         */
        public RoleRequest build() {
            return new RoleRequest(this);
        }
    }
}
