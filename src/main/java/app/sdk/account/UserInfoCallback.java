/*
 * Applies a user info reply to the SDK config. On code 0, data is passed to
 * SdkConfig.parseConfigData and then to the callback's success. The work is posted to
 * owner.mainHandler; other codes go to failure with the full response, and transport failures are
 * forwarded at once.
 */
package app.sdk.account;

import sdk.game.base.core.config.SdkConfig;
import sdk.helper.SdkHelper;
import org.json.JSONObject;
import report.json.JsonCallback;

public class UserInfoCallback implements JsonCallback {

    public final AccountManager owner;
    public final JsonCallback callback;

    public UserInfoCallback(AccountManager owner, JsonCallback callback) {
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

                        // Config is updated before the callback runs, so code in success sees the
                        // new values. The callback gets only data, not the whole response.
                        JSONObject infoData = response.getJSONObject("data");
                        // 设置配置变量
                        SdkConfig.INSTANCE.parseConfigData(infoData);

                        // 错误码正确
                        callback.success(infoData);
                    } else {
                        // 错误码错误
                        callback.failure(response);
                    }
                } catch (Exception e) {
                    // A missing data key, or an exception thrown while parsing the config, is
                    // answered through reportApiError.
                    SdkHelper.reportApiError(e.toString(), callback);
                }
            }
        });
    }
}
