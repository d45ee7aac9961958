/*
 * Role-event record whose string fields all start as "", so getters return "" rather than null
 * until a setter stores null. eventName is meant to hold one of the three event constants, but
 * setEventName accepts any string. toString omits time, guildName and extra.
 */
package data.model;

public class RoleData {
    /**
     * These are the values meant for eventName; nothing in this class enforces them.
     */
    public static final String EVENT_CREATE_ROLE = "createrole";
    public static final String EVENT_ROLE_UP = "roleup";
    public static final String EVENT_ENTER = "enter";

    private String eventName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverId = "";
    private String serverName = "";
    private String vipLevel = "";
    private String extraInfo = "";
    private String chapter="";
    public String getChapter() {
        return chapter;
    }
    public String getTime() {
        return time;
    }
    /**
     * Field declarations mixed among the getters behave the same as declarations at the top of the
     * class.
     */
    private String time="";
    public String getEventName() {
        return eventName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * guildName and extra are separate fields from extraInfo; setting one does not change the
     * others.
     */
    private String guildName = "";

    public String getExtra() {
        return extra;
    }

    private String extra = "";

    public String getVipLevel() {
        return vipLevel;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Keys are printed with a fixed "SLRoleData" label; serverid is lowercased while the other
     * keys keep camelCase.
     */
    @Override
    public String toString() {
        return "SLRoleData{" +
                "eventName='" + eventName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverid='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", chapter='" + chapter + '\'' +
                '}';
    }
}
