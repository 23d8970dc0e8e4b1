/*
 * A role report filled through setters: a report type plus extra, server, role, level and vip
 * fields, all text. Only the type can be read back. toString prints every field, and MFModule logs
 * that text before sending just the type to MF.
 */
package com.pelnolio.define.bean;

/**
 * A role report.
 */
public class UserInfoBean {
    private ReportType type;
    private String extn1;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vip;

    public ReportType getType() {
        return type;
    }

    public void setType(ReportType type) {
        this.type = type;
    }

    public void setExtn1(String extn1) {
        this.extn1 = extn1;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes and the type is not; e.g. roleId set to 42
        // prints roleId='42', an unset one prints roleId='null'.
        return "UserInfoBean{" +
                "type=" + type +
                ", extn1='" + extn1 + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vip='" + vip + '\'' +
                '}';
    }
}
