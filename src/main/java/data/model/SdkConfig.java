package data.model;

/**
 * Fields line up with the manifest meta-data keys read at startup: app key, channel, policy,
 * permission, red package, center flag, TaKu keys and tap media values. Strings start null,
 * booleans false and mediaId 0 until set.
 */
public class SdkConfig {
    private String appKey;

    private String appId;

    private String oaidCert;

    /**
     * Name of a native library, stored separately from oaidCert.
     */
    private String libraryName;

    /**
     * Kept as an int, matching the tap media id that is read with getInt.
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
