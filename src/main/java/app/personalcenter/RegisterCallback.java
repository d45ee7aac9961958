/*
 * Handles the phone-number registration response. Success closes the login activity and then
 * starts AccountManager.fetchSmallAccounts(), while failure toasts the server message.
 */
package app.personalcenter;

import com.syvador.game.slsdk.Activity.SLLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.account.AccountManager;
import sdk.helper.SdkHelper;
import a.a.a.a.util.SdkUtil;
import report.json.JsonCallback;

/**
 * 注册 - 注册成功回调
 */
public class RegisterCallback implements JsonCallback {

    public final SLLoginActivity activity;

    public RegisterCallback(SLLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(JSONObject result) {
        // 关闭登录页
        SdkUtil.logDebug("registerWithPhoneNumber 验证码登录成功：" + result.toString());
        activity.finish();
        AccountManager.INSTANCE.fetchSmallAccounts();
    }

    @Override
    public void failure(JSONObject result) {
        SdkUtil.logDebug("registerWithPhoneNumber 验证码登录失败：" + result.toString());
        // A failure response with no message key throws JSONException, which is swallowed. The
        // user then sees nothing, and only the earlier log line remains.
        try {
            String message = SdkUtil.nonNull(result.getString("message"));
            SdkHelper.showToast(message);
        } catch (JSONException e) {
        }
    }

}
