/*
 * Handles a main-account login reply on the main thread: for code 0 it saves a mobile flag for the
 * user and passes the reply to AccountManager.handleLoginResult with isSmall false, while other
 * codes go back as failure.
 */
package app.sdk.account;

import org.json.JSONObject;

import sdk.helper.SdkHelper;
import a.a.a.a.util.AccountReporter;
import report.json.JsonCallback;

public class LoginCallback implements JsonCallback {
    public final JsonCallback callback;
    public final AccountManager accountManager;

    public LoginCallback(AccountManager accountManager, JsonCallback callback) {
        this.accountManager = accountManager;
        this.callback = callback;
    }

    @Override
    public void success(final JSONObject response) {
        accountManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean regFlag;
                try {
                    if (response.getInt("code") == 0) {
                        // 是否注册登录
                        int reg = 0;
                        try {
                            // A missing data or regFlag leaves reg at 0, so the login is treated
                            // as not a register.
                            reg = response.getJSONObject("data").getInt("regFlag");
                        } catch (Exception ignored) { }
                        regFlag = 1 == reg;

                        // 用户ID
                        String userId = "";
                        try {
                            userId = response.getJSONObject("data").getString("userid");
                        } catch (Exception ignored) {
                        }

                        // 保存
                        AccountReporter.saveMobileFlag(userId, String.format("%d", reg));

                        // 继续业务处理
                        AccountManager.handleLoginResult(accountManager, false, regFlag, response, callback);
                    } else {
                        // A non-zero code passes the whole response on. A missing or non-integer
                        // code goes to reportApiError.
                        callback.failure(response);
                    }
                } catch (Exception e) {
                    SdkHelper.reportApiError(e.toString(), callback);
                }
            }
        });
    }

    @Override
    public void failure(JSONObject error) {
        callback.failure(error);
    }
}
