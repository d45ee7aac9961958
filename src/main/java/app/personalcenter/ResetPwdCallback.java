/*
 * Handles the password-reset response on the forgotten-password screen. Success toasts a prompt to
 * log in again and closes the activity, while failure toasts the server message.
 */
package app.personalcenter;

import com.syvador.game.slsdk.Activity.SLForgetPwdActivity;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.helper.SdkHelper;
import a.a.a.a.util.SdkUtil;
import report.json.JsonCallback;

/**
 * 忘记密码 - 重置密码回调
 */
public class ResetPwdCallback implements JsonCallback {

    public final SLForgetPwdActivity activity;

    public ResetPwdCallback(SLForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(JSONObject result) {

        SdkUtil.logDebug("findPwdWithPhoneNumber 修改密码成功：" + result.toString());

        SdkHelper.showToast("密码修改成功,请重新登录");

        activity.finish();
    }

    @Override
    public void failure(JSONObject result) {

        // If the failure has no message key, getString throws and the full response goes to the
        // debug log instead of a toast.
        try {
            String message = SdkUtil.nonNull(result.getString("message"));
            SdkHelper.showToast(message);
        } catch (JSONException e) {
            SdkUtil.logDebug("findPwdWithPhoneNumber 修改密码失败：" + result.toString());
        }

    }
}
