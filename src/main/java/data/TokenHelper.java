/*
 * Holds the logged-in user's profile with one plain getter and setter per field and no checks, so
 * a value set is returned unchanged. The tests read the username, userId, real and bindPhone flags
 * from it, and set serverTime, timeQuantum and allowEnterGame before calling
 * SdkUtil.checkPlayTime.
 */
package data;

/**
 * The logged-in user as AccountManager.fetchUserInfo fills it: real is the real-name flag and
 * timeQuantum the allowed hours. Strings start null, booleans false and smallNum 0 until set.
 */
public class TokenHelper {
    private String username;

    private String userId;

    /**
     * The tests write it as two hours joined by a dash, for example "14-14", and expect
     * SdkUtil.checkPlayTime to accept it when the hour of serverTime is 14.
     */
    private String timeQuantum;

    /**
     * The server time, in unix seconds, when the user info was read.
     */
    private String serverTime;

    /**
     * The number of small accounts, read with getInt.
     */
    private int smallNum;

    private String phoneNumber;

    private String nickname;

    /**
     * In the tests it turns true after the real-name dialog succeeds or after the page reports
     * "relaName" for a verified account.
     */
    private boolean real;

    private boolean changePwd;

    /**
     * In the tests it turns true once the page reports "bindPhone" for an account that has a
     * phone.
     */
    private boolean bindPhone;

    /**
     * Set to true in AccountStateTest before the play-time check.
     */
    private boolean allowEnterGame;

    private String idName;

    private String idCard;

    public String getIdCard() {
        return idCard;
    }

    public String getIdName() {
        return idName;
    }

    public boolean isAllowEnterGame() {
        return allowEnterGame;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public boolean isChangePwd() {
        return changePwd;
    }

    public boolean isReal() {
        return real;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getSmallNum() {
        return smallNum;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getTimeQuantum() {
        return timeQuantum;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setAllowEnterGame(boolean allowEnterGame) {
        this.allowEnterGame = allowEnterGame;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setChangePwd(boolean changePwd) {
        this.changePwd = changePwd;
    }

    public void setReal(boolean real) {
        this.real = real;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSmallNum(int smallNum) {
        this.smallNum = smallNum;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setTimeQuantum(String timeQuantum) {
        this.timeQuantum = timeQuantum;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
