/*
 * Send-code callback for the forgotten-password screen that, unlike ForgetPwdSendSmsCallback,
 * never checks data.yz. Every success toasts and restarts the 60-second countdown on
 * sendCodeButton, and every failure toasts the server message.
 */
package app.personalcenter;

import com.syvador.game.slsdk.Activity.SLForgetPwdActivity;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.helper.SdkHelper;
import a.a.a.a.util.SdkUtil;
import a.a.a.a.util.SmsCountDownTimer;
import report.json.JsonCallback;

/**
 * 找回密码 - 发送验证码回调
 */
public class ForgetPwdSmsSuccessCallback implements JsonCallback {

    public final SLForgetPwdActivity activity;

    public ForgetPwdSmsSuccessCallback(SLForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(JSONObject result) {
        SdkHelper.showToast("验证码已发送至您的手机");
        if (activity.timerHelper != null) {
            activity.timerHelper.cancel();
        }
        activity.timerHelper = new SmsCountDownTimer(activity.sendCodeButton, 60000L, 1000L);
        activity.timerHelper.start();
    }

    @Override
    public void failure(JSONObject result) {
        try {
            // If message is absent, getString throws JSONException and only the raw result reaches
            // the debug log.
            String message = SdkUtil.nonNull(result.getString("message"));
            SdkHelper.showToast(message);
        } catch (JSONException e) {
            SdkUtil.logDebug("sendSmsCode 验证码发送失败：" + result.toString());
        }
    }
}
