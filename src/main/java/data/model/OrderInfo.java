/*
 * Mutable payment-order record, filled through setters or, for most fields, written directly
 * because they are public. Only userId, userName and accessToken are private. Defaults differ: the
 * order, product, role, server, orderExt and notifyUrl strings start as "", payType and the other
 * strings start null, and gameMoney starts at 0. toString builds a debug line that includes the
 * access token but leaves out extraInfo, platform, channel, sign, appVersion, roleLevel, vipLevel
 * and timestamp.
 */
package data.model;

public class OrderInfo {
    /**
     * These three fields can be reached only through their getters and setters, unlike the public
     * fields below.
     */
    private String userId;
    private String userName;
    private String accessToken;
    /**
     * The "" defaults keep these fields non-null until a setter is passed null.
     */
    public String amount = "";
    public String orderId = "";
    public String orderName = "";
    public String serverId = "";
    public String serverName = "";
    public String productId = "";
    public String productName = "";
    public String orderExt = "";
    public String roleId = "";
    public String roleName = "";
    public String notifyUrl = "";
    /**
     * payType starts null. productDesc, extraInfo and the later string fields also start null,
     * because they have no initializer.
     */
    public String payType = null;
    public String productDesc;
    /**
     * An int field defaults to 0, so an order with no money set reports 0.
     */
    public int gameMoney;

    public String extraInfo;

    public String platform;

    public String channel;

    public String sign;

    public String appVersion;

    public String roleLevel;
    public String vipLevel;

    public String timestamp;

    /**
     * Setters copy the argument without checks; passing null replaces the "" default.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setGameMoney(int gameMoney) {
        this.gameMoney = gameMoney;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setOrderExt(String orderExt) {
        this.orderExt = orderExt;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAmount() {
        return amount;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getSign() {
        return sign;
    }

    public int getGameMoney() {
        return gameMoney;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getOrderExt() {
        return orderExt;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    /**
     * The return type is Object although the field is a String, so a caller needs a cast to use
     * the value as a String.
     */
    public Object getPayType() {
        return payType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Sets the same private accessToken field that getAccessToken reads.
     */
    public void setAccessToken(String access_token) {
        this.accessToken = access_token;
    }

    /**
     * Null fields print as the text null inside quotes. With defaults, the output contains
     * paytype='null' and game_money='0'.
     */
    @Override
    public String toString() {
        return "SLOrder{" +
                "userid='" + userId + '\'' +
                ", username='" + userName + '\'' +
                ", access_token='" + accessToken + '\'' +
                ", amount='" + amount + '\'' +
                ", orderid='" + orderId + '\'' +
                ", ordername='" + orderName + '\'' +
                ", serverid='" + serverId + '\'' +
                ", servername='" + serverName + '\'' +
                ", productid='" + productId + '\'' +
                ", productname='" + productName + '\'' +
                ", orderext='" + orderExt + '\'' +
                ", roleid='" + roleId + '\'' +
                ", rolename='" + roleName + '\'' +
                ", notifyurl='" + notifyUrl + '\'' +
                ", paytype='" + payType + '\'' +
                ", productdesc='" + productDesc + '\'' +
                ", game_money='" + gameMoney + '\'' +
                '}';
    }
}
