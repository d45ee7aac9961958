package app.sdk.account;

import a.a.a.a.util.AccountReporter;
import sdk.helper.SdkHelper;
import org.json.JSONObject;
import report.json.JsonCallback;

/**
 * Login response handler. When isRegister is set, it saves the mobile flag for the returned userid
 * before handing off to handleLoginResult.
 */
public class ConditionalLoginCallback implements JsonCallback {

    public final AccountManager owner;
    public final boolean isRegister;
    public final JsonCallback callback;

    public ConditionalLoginCallback(AccountManager owner, boolean isRegister, JsonCallback callback) {
        this.owner = owner;
        this.isRegister = isRegister;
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
                        // 正确码

                        // 启用标识时，在本地为该用户存储标识
                        if (isRegister) {
                            // A missing data or userid key throws here, so handleLoginResult is skipped
                            // and reportApiError answers the callback.
                            String userId = response.getJSONObject("data").getString("userid");
                            AccountReporter.saveMobileFlag(userId, "1");
                        }

                        // Receives true, isRegister and the full response, and takes over answering
                        // the callback.
                        AccountManager.handleLoginResult(owner, true, isRegister, response, callback);
                    } else {
                        // 错误码
                        callback.failure(response);
                    }
                } catch (Exception e) {
                    SdkHelper.reportApiError(e.toString(), callback);
                }
            }
        });
    }
}
