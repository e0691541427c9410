/*
 * Read-only bundle of one player's role data: server, identity, levels, experience, times, guild
 * and guild-leader details, battle strength and in-game balance. The class declares no constructor
 * and no setters, and nothing here assigns its fields. A RoleInfo made with new therefore returns
 * null for every string and 0 for every number. All accessors are plain getters with no
 * conversion.
 */
package com.brirator.core.common.entity;

public class RoleInfo {
    //游戏中服务器编号或唯一id
    private String serverId;
    //游戏中服务器名
    private String serverName;
    //游戏中玩家的平台id
    private String platformUId;
    //游戏中玩家的角色id
    private String roleId;
    //游戏中玩家的角色名
    private String roleName;
    //游戏中玩家的等级
    private int roleLevel;
    //VIP等级
    private int vipLevel;
    //当前经验
    private long roleExp;
    //角色创建时间
    private long roleCTime;
    //角色登录时间
    private long loginTime;
    //角色登出时间
    private long logoutTime;
    //在线时长
    private long onlineTime;
    //公会id
    private String guildId;
    //公会名
    private String guildName;
    //公会等级
    private int guildLevel;
    //会长的平台用户id
    private String guildLeaderUserId;
    //会长的角色id
    private String guildLeaderRoleId;
    //会长的角色名
    private String guildLeaderName;
    //玩家的战力
    private long battleStrength;
    //玩家的游戏内余额
    private long roleBalance;

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public long getRoleExp() {
        return roleExp;
    }

    /**
     * The creation, login and logout times and the online duration are plain longs, and this class
     * fixes no unit for them.
     */
    public long getRoleCTime() {
        return roleCTime;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public long getLogoutTime() {
        return logoutTime;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public String getGuildId() {
        return guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public int getGuildLevel() {
        return guildLevel;
    }

    public String getGuildLeaderUserId() {
        return guildLeaderUserId;
    }

    public String getGuildLeaderRoleId() {
        return guildLeaderRoleId;
    }

    public String getGuildLeaderName() {
        return guildLeaderName;
    }

    /**
     * Battle strength, balance and experience are longs, so values past the int limit of
     * 2147483647 fit without overflow.
     */
    public long getBattleStrength() {
        return battleStrength;
    }

    public long getRoleBalance() {
        return roleBalance;
    }
}
