/*
 * Fills the login form's username and password fields from a quick-account response. Failures and
 * parse errors are only logged.
 */
package app.personalcenter;

import com.syvador.game.slsdk.Activity.SLLoginActivity;

import org.json.JSONObject;

import a.a.a.a.util.SdkUtil;
import report.json.JsonCallback;

/**
 * 注册 - 快速获取账号密码回调
 */
public class QuickLoginCallback implements JsonCallback {

    public final SLLoginActivity activity;

    public QuickLoginCallback(SLLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(JSONObject result) {
        try {
            // The fields are set one after another. A response with account but no password fills
            // the username, then throws before the password is set.
            activity.usernameET.setText(result.getString("account"));
            activity.passwordET.setText(result.getString("password"));
        } catch (Exception e) {
            SdkUtil.logDebug("快速获取账号密码 - 数据解析失败：" + e.toString());
        }
    }

    @Override
    public void failure(JSONObject result) {
        SdkUtil.logDebug("快速获取账号密码失败：" + result.toString());
    }

}
