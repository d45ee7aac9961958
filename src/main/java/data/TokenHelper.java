package data;

/**
 * The logged-in user as AccountManager.fetchUserInfo fills it: appId is the user id, appKey the
 * username, channel the nickname, showPolicy the real-name flag, openPermission the changed
 * password flag, redPackage the bound phone flag, showGjCenter may enter the game, oaidCert the
 * allowed hours, libraryName the server time, takuAppId and takuAppKey the name and ID card.
 * Strings start null, booleans false and mediaId 0 until set.
 */
public class TokenHelper {
    private String appKey;

    private String appId;

    private String oaidCert;

    /**
     * The server time, in unix seconds, when the user info was read.
     */
    private String libraryName;

    /**
     * The number of small accounts, read with getInt.
     */
    private int mediaId;

    private String mediaName;

    private String channel;

    private boolean showPolicy;

    private boolean openPermission;

    private boolean redPackage;

    private boolean showGjCenter;

    private String takuAppId;

    private String takuAppKey;

    public String getTakuAppKey() {
        return takuAppKey;
    }

    public String getTakuAppId() {
        return takuAppId;
    }

    public boolean isShowGjCenter() {
        return showGjCenter;
    }

    public boolean isRedPackage() {
        return redPackage;
    }

    public boolean isOpenPermission() {
        return openPermission;
    }

    public boolean isShowPolicy() {
        return showPolicy;
    }

    public String getChannel() {
        return channel;
    }

    public String getMediaName() {
        return mediaName;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getOaidCert() {
        return oaidCert;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setTakuAppKey(String takuAppKey) {
        this.takuAppKey = takuAppKey;
    }

    public void setTakuAppId(String takuAppId) {
        this.takuAppId = takuAppId;
    }

    public void setShowGjCenter(boolean showGjCenter) {
        this.showGjCenter = showGjCenter;
    }

    public void setRedPackage(boolean redPackage) {
        this.redPackage = redPackage;
    }

    public void setOpenPermission(boolean openPermission) {
        this.openPermission = openPermission;
    }

    public void setShowPolicy(boolean showPolicy) {
        this.showPolicy = showPolicy;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setLibraryName(String libraryName) {
        this.libraryName = libraryName;
    }

    public void setOaidCert(String oaidCert) {
        this.oaidCert = oaidCert;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
