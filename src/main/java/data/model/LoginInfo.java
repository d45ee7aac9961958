package data.model;

/**
 * Holder for the login result. All three fields are null until their setters are called.
 */
public class LoginInfo {
    private String accessToken;
    
    //用户名
    private String userName;
    
    //user_id
    private String userId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccessToken(String access_token) {
        this.accessToken = access_token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(String user_id) {
        this.userId = user_id;
    }
}
