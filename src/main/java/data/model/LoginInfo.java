package data.model;

/**
 * Holder for an ad-unit event: its type, unit id and watch status. All three fields are null
 * until their setters are called.
 */
public class LoginInfo {
    private String adType;
    
    private String adUnitId;
    
    private String adWatchStatus;

    public String getAdType() {
        return adType;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdWatchStatus() {
        return adWatchStatus;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdWatchStatus(String adWatchStatus) {
        this.adWatchStatus = adWatchStatus;
    }
}
