/*
 * Handles a login reply. On code 0 it reads the account fields from data, stores them in
 * SdkConfig, saves the access token, reports the login, and then asks owner.fetchUserInfo to
 * finish and answer the callback. Parsing and storing run inside a Runnable posted to
 * owner.mainHandler. Any other code goes to failure, and an exception goes to
 * SdkHelper.reportApiError.
 */
package app.sdk.account;

import sdk.game.base.core.config.SdkConfig;
import a.a.a.a.util.AccountReporter;
import a.a.a.a.util.SdkUtil;
import sdk.helper.SdkHelper;
import org.json.JSONObject;
import report.json.JsonCallback;

public class LoginResultCallback implements JsonCallback {

    public final AccountManager owner;
    public final JsonCallback callback;

    public LoginResultCallback(AccountManager owner, JsonCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void failure(final JSONObject result) {
        this.callback.failure(result);
    }

    @Override
    public void success(final JSONObject response) {
        this.owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (response.getInt("code") == 0) {
                        JSONObject data = response.getJSONObject("data");
                        String username = SdkUtil.nonNull(data.getString("username"));
                        String userId = SdkUtil.nonNull(data.getString("userid"));

                        // These keys are required. A missing one throws before any config is
                        // written, and reportApiError answers the callback.
                        long expireSeconds = data.getLong("expires");
                        // The expiry reaches saveAccessToken as its decimal text. For example,
                        // 7200 becomes "7200".
                        String expires = String.valueOf(expireSeconds);
                        String token = SdkUtil.nonNull(data.getString("access_token"));
                        String nickname = SdkUtil.nonNull(data.getString("nickname"));

                        // regdate and regchannel are optional. A missing key is swallowed and
                        // leaves the empty string, which then overwrites any earlier value held in
                        // SdkConfig.
                        String regDate = "";
                        try {
                            regDate = SdkUtil.nonNull(data.getString("regdate"));
                        } catch (Exception ignored) {}
                        String regChannel = "";
                        try {
                            regChannel = SdkUtil.nonNull(data.getString("regchannel"));
                        } catch (Exception ignored) {}

                        SdkConfig.INSTANCE.regDate = regDate;
                        SdkConfig.INSTANCE.regChannel = regChannel;

                        // 设置用户信息
                        SdkConfig.INSTANCE.userInfo.setUserId(userId);
                        SdkConfig.INSTANCE.userInfo.setUsername(username);
                        SdkConfig.INSTANCE.userInfo.setNickname(nickname);
                        SdkConfig.INSTANCE.saveAccessToken(token, expires);
                        // The login is reported after the token is saved and before the user info
                        // fetch that completes the chain. Success does not call the callback here,
                        // so fetchUserInfo is left to answer it.
                        AccountReporter.reportLogin();

                        // 错误码正确
                        owner.fetchUserInfo(username, callback);
                    } else {
                        callback.failure(response);
                    }
                } catch (Exception e) {
                    SdkHelper.reportApiError(e.toString(), callback);
                }
            }
        });
    }
}
