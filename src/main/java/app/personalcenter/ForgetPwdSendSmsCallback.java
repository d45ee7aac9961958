/*
 * Handles the send-code response on the forgotten-password screen. On success, data.yz chooses
 * between showing the captcha panel in captchaContainer and restarting the 60-second countdown on
 * sendCodeButton. On failure, the server message is toasted.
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
public class ForgetPwdSendSmsCallback implements JsonCallback {

    public final SLForgetPwdActivity activity;

    public ForgetPwdSendSmsCallback(SLForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(JSONObject result) {

        SdkUtil.logDebug("sendSmsCode - success：" + result.toString());

        // 判断是否需要验证码
        int yz = 1;
        // A missing data object or yz key throws and leaves yz at 1, so only an explicit 0 skips
        // the panel. For example, {"data":{"yz":0}} counts down, while {"data":{}} shows the
        // panel.
        try {
            yz = result.getJSONObject("data").getInt("yz");
        } catch (Exception e) {
        }

        // 如果需要，显示验证码面板
        if (yz != 0) {
            SdkHelper.showLoginSms(activity.captchaContainer, activity.webView);
        }
        // 否则开始60秒倒计时
        else {
            SdkHelper.showToast("验证码已发送至您的手机");
            if (activity.timerHelper != null) {
                activity.timerHelper.cancel();
            }
            activity.timerHelper = new SmsCountDownTimer(activity.sendCodeButton, 60000, 1000);
            activity.timerHelper.start();
        }
    }

    @Override
    public void failure(JSONObject result) {
        try {
            // A response without a message key makes getString throw, so the raw result is logged
            // instead of shown.
            String message = SdkUtil.nonNull(result.getString("message"));
            SdkHelper.showToast(message);
        } catch (JSONException e) {
            SdkUtil.logDebug("sendSmsCode 验证码发送失败：" + result.toString());
        }
    }

}
