/*
 * Runs a password-reset screen where the user enters an 11-digit phone number, requests an SMS
 * code through AccountManager, ticks an agreement toggle and posts phone, code and new password to
 * a reset endpoint through HttpClient. A captcha page inside a WebView reports back through the
 * nested CaptchaBridge, whose getData sends the SMS request again with the returned ticket and
 * randstr. The agreed flag is state shared between the toggle branch and the submit branch of
 * onClick. Both onClick and the bridge hide the captcha container. onCreate must run first because
 * it binds every view field the handlers read.
 */
package com.syvador.game.slsdk.Activity;

import app.sdk.account.AccountManager;
import app.sdk.account.HttpClient;
import app.sdk.account.DataForwardCallback;
import sdk.game.base.core.config.SdkConfig;
import sdk.helper.SdkHelper;
import app.personalcenter.ForgetPwdAgreementSpan;
import app.personalcenter.ForgetPwdPrivacySpan;
import app.personalcenter.ForgetPwdSendSmsCallback;
import app.personalcenter.ForgetPwdSmsSuccessCallback;
import app.personalcenter.ForgetPwdWebClient;
import app.personalcenter.ResetPwdCallback;
import app.personalcenter.SplashActivity;
import a.a.a.a.util.SdkUtil;
import a.a.a.a.util.SmsCountDownTimer;
import sdk.core.SdkManager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.syvador.game.slsdk.R;

import java.util.HashMap;

import org.json.JSONObject;

public class SLForgetPwdActivity extends SplashActivity implements View.OnClickListener {

    public EditText phoneInput, codeInput, passwordInput;
    public TextView agreementText;
    public Button sendCodeButton, submitButton;
    public ImageView closeButton, agreementIcon;
    public RelativeLayout agreementLayout;

    /**
     * Starts false and flips on each tap of the agreement row; the submit branch refuses to send
     * while it is false.
     */
    public boolean agreed = false;
    public SmsCountDownTimer timerHelper;
    /**
     * Filled from the captcha page's JSON in CaptchaBridge.getData and passed to sendVerifyCode
     * together with the phone number.
     */
    public String randstr, ticket;
    public WebView webView;
    public RelativeLayout captchaContainer;
    public WebSettings webSettings;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.c);

        webView = findViewById(R.id.o0);
        captchaContainer = findViewById(R.id.n0);

        closeButton = findViewById(R.id.j0);
        phoneInput = findViewById(R.id.f0);
        codeInput = findViewById(R.id.a0);
        sendCodeButton = findViewById(R.id.k0);
        passwordInput = findViewById(R.id.i0);
        submitButton = findViewById(R.id.l0);
        agreementIcon = findViewById(R.id.Y);
        agreementLayout = findViewById(R.id.Z);
        agreementText = findViewById(R.id.h0);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(agreementText.getText().toString());

        ForgetPwdAgreementSpan agreementSpan = new ForgetPwdAgreementSpan(this);
        ForgetPwdPrivacySpan privacySpan = new ForgetPwdPrivacySpan(this);

        // Clickable ranges of the agreement and privacy links inside the layout text
        spannableStringBuilder.setSpan(agreementSpan, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Span ranges are half-open, so each link covers four characters (10 to 13 and 17 to 20).
        // The layout text must be at least 21 characters long or setSpan throws
        // IndexOutOfBoundsException.
        spannableStringBuilder.setSpan(privacySpan, 17, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setText(spannableStringBuilder);
        agreementText.setHighlightColor(ContextCompat.getColor(SdkManager.currentActivity, R.color.d));
        // LinkMovementMethod routes taps on the text to the spans set above; without it the links
        // would show but not react.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableStringBuilder);

        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Tapping the captcha container itself closes it, as handled in the R.id.n0 branch of
        // onClick.
        captchaContainer.setOnClickListener(this);

        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new ForgetPwdWebClient(this));

        // JavaScript must be on for the captcha page to call jsBridge.getData or
        // jsBridge.dismissCodeView. Those calls arrive off the UI thread, which is why both post
        // their view changes to the main looper.
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new CaptchaBridge(), "jsBridge");

        agreed = false;
    }

    @Override
    public void onClick(View view) {
        // Any tap for which SdkUtil.isFastClick returns true is ignored before any branch runs.
        if (SdkUtil.isFastClick()) {
            return;
        }
        String phone, code, password;
        // Send-code branch: an empty number or one whose length is not 11 only shows a toast, so a
        // 10-digit entry is rejected. Otherwise sendVerifyCode is called with purpose "reset" and
        // null captcha values.
        if (view.getId() == R.id.k0) {
            SdkHelper.hideSoftKeyboard(phoneInput);
            phone = phoneInput.getText().toString();
            if ("".equals(phone) || phone == null) {
                SdkHelper.showToast("手机号不能为空");
            } else if (phone.length() != 11) {
                SdkHelper.showToast("请输入11位手机号");
            } else {
                AccountManager.INSTANCE.sendVerifyCode("reset", phone, null, null, new ForgetPwdSendSmsCallback(this));
            }
        } else if (view.getId() == R.id.Z) {
            // Toggles agreed and swaps the icon to match: R.drawable.m when agreed, R.drawable.l
            // when not.
            if (agreed) {
                agreed = false;
                agreementIcon.setImageDrawable(getResources().getDrawable(R.drawable.l, null));
            } else {
                agreed = true;
                agreementIcon.setImageDrawable(getResources().getDrawable(R.drawable.m, null));
            }
        } else if (view.getId() == R.id.l0) {
            SdkHelper.hideSoftKeyboard(phoneInput);
            phone = phoneInput.getText().toString();
            code = this.codeInput.getText().toString();
            password = this.passwordInput.getText().toString();
            // Checks run in order: phone empty, phone length, agreement, password empty. The first
            // one that fails shows its toast and nothing is sent.
            if ("".equals(phone) || phone == null) {
                SdkHelper.showToast("手机号不能为空");
            } else if (phone.length() != 11) {
                SdkHelper.showToast("请输入11位手机号");
            } else if (!agreed) {
                SdkHelper.showToast("请勾选用户协议");
            } else if ("".equals(password)) {
                SdkHelper.showToast("密码不能为空");
            } else {
                AccountManager accountManager = AccountManager.INSTANCE;
                ResetPwdCallback resetPwdCallback = new ResetPwdCallback(this);
                HttpClient apiClient = HttpClient.INSTANCE;
                // The POST response is handed to this DataForwardCallback, built from the account
                // manager and a ResetPwdCallback bound to this activity.
                DataForwardCallback requestCallback = new DataForwardCallback(accountManager, resetPwdCallback);
                HashMap<String, Object> params = new HashMap<>();
                // channelid comes from SdkConfig rather than from user input. The other three
                // values pass through SdkUtil.nonNull before going into the map.
                params.put("channelid", SdkConfig.INSTANCE.channelId);
                params.put("phonenumber", SdkUtil.nonNull(phone));
                params.put("code", SdkUtil.nonNull(code));
                params.put("password", SdkUtil.nonNull(password));
                apiClient.postRequest(params, "https://sdk.gamesdk.example/user/telChgPwd", requestCallback);
            }
        } else if (view.getId() == R.id.j0) {
            finish();
        } else if (view.getId() == R.id.n0) {
            // Tapping the overlay abandons the captcha: the WebView is told to load again and the
            // container is hidden.
            webView.loadUrl(null);
            captchaContainer.setVisibility(View.GONE);
        }
    }

    // Called from the captcha web page through the "jsBridge" interface
    public class CaptchaBridge {

        /**
         * Receives the captcha result as a JSON string holding "ticket" and "randstr". The
         * container is hidden through the main looper because view changes must happen on the UI
         * thread. An empty string only shows a toast. A missing key makes getString throw
         * JSONException, which is only logged, so no SMS is requested.
         */
        @JavascriptInterface
        public void getData(String str) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    captchaContainer.setVisibility(View.GONE);
                }
            });
            if (SdkUtil.nonNull(str).length() > 0) {
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    ticket = jSONObject.getString("ticket");
                    randstr = jSONObject.getString("randstr");
                    // The phone number is read again from the input at callback time and is not
                    // re-validated here.
                    String phone = phoneInput.getText().toString();
                    AccountManager.INSTANCE.sendVerifyCode("reset", phone, ticket, randstr, new ForgetPwdSmsSuccessCallback(SLForgetPwdActivity.this));
                } catch (Exception e) {
                    SdkUtil.logDebug("腾讯验证码数据返回异常：" + e.toString());
                }
            } else {
                SdkHelper.showToast("验证码数据异常");
            }
        }

        /**
         * Lets the page close the overlay without a result; like getData, it posts the visibility
         * change to the main thread.
         */
        @JavascriptInterface
        public void dismissCodeView() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    captchaContainer.setVisibility(View.GONE);
                }
            });
        }
    }
}
