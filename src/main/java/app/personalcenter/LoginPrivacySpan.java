/*
 * Clickable span for the privacy-policy text on the login screen. A tap not rejected by
 * SdkUtil.isFastClick() calls SdkHelper.fetchUserPolicy with type 2.
 */
package app.personalcenter;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.syvador.game.slsdk.Activity.SLLoginActivity;

import org.json.JSONObject;

import sdk.helper.SdkHelper;
import a.a.a.a.util.SdkUtil;
import report.json.JsonCallback;

/**
 * 登录页面 - 隐私政策文本
 */
public class LoginPrivacySpan extends ClickableSpan {

    public final SLLoginActivity activity;

    public LoginPrivacySpan(SLLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (SdkUtil.isFastClick()) {
            return;
        }
        SdkUtil.logDebug("隐私政策...");
        // LoginAgreementSpan passes 1 at this spot. Neither outcome of the request is acted on
        // here.
        SdkHelper.fetchUserPolicy(activity, 2, new JsonCallback() {
            @Override
            public void success(JSONObject result) {
            }

            @Override
            public void failure(JSONObject result) {
            }
        });
    }
}
