package app.sdk.account;

import sdk.game.base.core.config.SdkConfig;
import a.a.a.a.util.SdkUtil;
import sdk.helper.SdkHelper;
import org.json.JSONObject;
import report.json.JsonCallback;

/**
 * On code 0 it stores the data object and three of its fields in config. It then passes the full
 * response to the global login callback, if one is set, before this request's callback.
 */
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
                    final int code = Integer.valueOf("0");
                    int returnCode = response.getInt("code");
                    if (code == returnCode) {

                        String role = null;
                        String serverId = null;
                        String roleId = null;

                        JSONObject jsonObject = response.getJSONObject("data");
                        // The whole data object is kept as its JSON text.
                        SdkConfig.INSTANCE.smallUserData = SdkUtil.nonNull(jsonObject.toString());

                        // A missing key throws here, after smallUserData is already set but before the
                        // other config fields are written.
                        serverId = SdkUtil.nonNull(jsonObject.getString("userid"));
                        roleId = SdkUtil.nonNull(jsonObject.getString("username"));
                        role = SdkUtil.nonNull(jsonObject.getString("nickname"));
                        String token = SdkUtil.nonNull(jsonObject.getString("access_token"));

                        SdkConfig.INSTANCE.smallUserId = serverId;
                        SdkConfig.INSTANCE.smallUsername = roleId;
                        SdkConfig.INSTANCE.smallToken = token;

                        SdkUtil.logDebug("**** 小号登录成功：" + serverId + "," + role);

                        // This may be null, in which case only the request's callback is told.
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
