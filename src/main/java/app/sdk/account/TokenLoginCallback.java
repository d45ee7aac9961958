/*
 * Handles a token login reply. On code 0 it stores the data object and its userid, username and
 * token in SdkConfig's small* fields. It then gives the full response first to
 * SdkConfig.loginCallback, if one is set, and then to the wrapped callback. All of this runs in a
 * Runnable posted to owner.mainHandler. Other codes go to failure, exceptions go to
 * SdkHelper.reportApiError, and transport failures are forwarded directly.
 */
package app.sdk.account;

import sdk.game.base.core.config.SdkConfig;
import a.a.a.a.util.SdkUtil;
import sdk.helper.SdkHelper;
import org.json.JSONObject;
import report.json.JsonCallback;

public class TokenLoginCallback implements JsonCallback {

    public final AccountManager owner;
    public final JsonCallback callback;

    public TokenLoginCallback(AccountManager owner, JsonCallback callback) {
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

                        String nickname = null;
                        String userId = null;
                        String username = null;

                        JSONObject jsonObject = response.getJSONObject("data");
                        // The raw data JSON is kept as text in smallUserData alongside the parsed
                        // fields.
                        SdkConfig.INSTANCE.smallUserData = SdkUtil.nonNull(jsonObject.toString());

                        // A missing key throws here, after smallUserData is already set but before
                        // the other config fields are written.
                        userId = SdkUtil.nonNull(jsonObject.getString("userid"));
                        username = SdkUtil.nonNull(jsonObject.getString("username"));
                        // nickname is required, since a missing key throws, yet it is used only in
                        // the debug log below.
                        nickname = SdkUtil.nonNull(jsonObject.getString("nickname"));
                        String token = SdkUtil.nonNull(jsonObject.getString("access_token"));

                        SdkConfig.INSTANCE.smallUserId = userId;
                        SdkConfig.INSTANCE.smallUsername = username;
                        SdkConfig.INSTANCE.smallToken = token;

                        SdkUtil.logDebug("**** 小号登录成功：" + userId + "," + nickname);

                        // The global login callback runs before the caller's, and both receive the
                        // whole response rather than only data.
                        JsonCallback loginCallback = SdkConfig.INSTANCE.loginCallback;
                        if (loginCallback != null) {
                            loginCallback.success(response);
                        }

                        callback.success(response);
                    } else {
                        callback.failure(response);
                    }
                } catch (Exception err) {
                    SdkHelper.reportApiError(err.toString(), callback);
                }
            }
        });
    }
}
