/*
 * Clickable span for the agreement text on the forgotten-password screen. A tap that
 * SdkUtil.isFastClick() does not reject calls SdkHelper.fetchUserPolicy with type 1.
 */
package app.personalcenter;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.syvador.game.slsdk.Activity.SLForgetPwdActivity;

import org.json.JSONObject;

import sdk.helper.SdkHelper;
import a.a.a.a.util.SdkUtil;
import report.json.JsonCallback;

/**
 * 找回密码页面 - 用户协议文本
 */
public class ForgetPwdAgreementSpan extends ClickableSpan {

    public final SLForgetPwdActivity activity;

    public ForgetPwdAgreementSpan(SLForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (SdkUtil.isFastClick()){
            return;
        }
        SdkUtil.logDebug("用户协议...");
        // The privacy span passes 2 here. Both outcomes of this request are received and dropped,
        // so this class does nothing more.
        SdkHelper.fetchUserPolicy(activity, 1, new JsonCallback() {
            @Override
            public void success(JSONObject result) {}

            @Override
            public void failure(JSONObject result) {}
        });
    }
}
