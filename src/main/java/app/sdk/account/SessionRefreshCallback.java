/*
 * Treats a code-0 reply as a signal only: its body is ignored, and owner.fetchUserInfo is called
 * for the username already stored in SdkConfig, which then answers the callback. Other codes go to
 * failure and exceptions to SdkHelper.reportApiError, all inside a Runnable posted to
 * owner.mainHandler. Transport failures are forwarded directly.
 */
package app.sdk.account;

import sdk.game.base.core.config.SdkConfig;
import sdk.helper.SdkHelper;
import org.json.JSONObject;
import report.json.JsonCallback;

public class SessionRefreshCallback implements JsonCallback {

    public final AccountManager owner;
    public final JsonCallback callback;

    public SessionRefreshCallback(AccountManager owner, JsonCallback callback) {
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

                        // The username is read when the Runnable runs, so it reflects any change
                        // made to SdkConfig between the reply and that run.
                        String username = SdkConfig.INSTANCE.userInfo.getUsername();
                        // 错误码正确
                        owner.fetchUserInfo(username, callback);
                    } else {
                        // 错误码错误
                        callback.failure(response);
                    }
                } catch (Exception e) {
                    SdkHelper.reportApiError(e.toString(), callback);
                }
            }
        });
    }
}
