/*
 * Mutable wrapper around a single RoleInfo, so the role data travels as one object and can be
 * swapped later through setRoleInfo.
 */
package com.brirator.core.common.event2;

import com.brirator.core.common.entity.RoleInfo;

public class RoleInfoHolder {
    private RoleInfo roleInfo;

    public RoleInfoHolder(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
}
