// Plain stand-in for the customer-service SDK's role record: keeps what the game gives.
package com.cmge.sdk.plug;

public class UserRoleInfo {
    private final String text;

    public UserRoleInfo(String userAccount, String userId, String nickName, String serverId, String serverName,
                        String roleName, String roleId, String roleLevel, int vipLevel) {
        text = "userAccount=" + userAccount + " userId=" + userId + " nickName=" + nickName + " serverId=" + serverId
                + " serverName=" + serverName + " roleName=" + roleName + " roleId=" + roleId
                + " roleLevel=" + roleLevel + " vipLevel=" + vipLevel;
    }

    @Override
    public String toString() {
        return text;
    }
}
