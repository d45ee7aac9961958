/*
 * Reacts to a token refresh: success moves on to loading the small accounts, and failure logs the
 * response and sends the user back to the login screen.
 */
package a.a.a.a.callback;

import report.json.JsonCallback;
import app.sdk.account.AccountManager;
import a.a.a.a.util.SdkUtil;

import org.json.JSONObject;

public class RefreshTokenCallback implements JsonCallback {
    @Override
    public void failure(JSONObject jSONObject) {
        SdkUtil.logDebug("refreshTokenWithAccess_token 登录失败：" + jSONObject.toString());
        SdkUtil.openLoginActivity();
    }

    @Override
    public void success(JSONObject jSONObject) {
        AccountManager.INSTANCE.fetchSmallAccounts();
    }
}
