/*
 * Holds the game role and server fields. PayInfo.toJson reads these package-private fields
 * directly as role_id, role_name, role_level, server_id and server_name.
 */
package com.velvonex.sdk.bean;

import java.io.Serializable;

public class RoleInfo implements Serializable {
    String roleId;
    String roleName;
    String roleLevel;
    String serverId;
    String serverName;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
