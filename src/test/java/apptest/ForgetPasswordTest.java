/*
 * Drives the password-reset screen through Robolectric, with StandInServer holding the accounts
 * and the SMS codes it issues under keys of the form "reset:" plus the phone. open taps the login
 * screen's forgot-password link and returns the SLForgetPwdActivity that starts. sendCode then
 * takes the phone through the captcha overlay until the countdown starts, so it runs after open
 * and before any submit that needs a real code. The tests cover a full reset followed by logins
 * with the old and the new password, the field checks made before sending or submitting, and the
 * overlay, agreement links and close button.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.syvador.game.slsdk.Activity.SLForgetPwdActivity;
import com.syvador.game.slsdk.Activity.SLLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sdk.core.SdkManager;
import standin.StandInServer;

/** A user who forgot the password resets it by SMS and logs in with the new one. */
public class ForgetPasswordTest extends SdkTestBase {

    static final String PHONE = "13900139000";

    /**
     * The reset screen is looked up as an activity started from SdkManager.currentActivity after
     * the tap, so the login screen must be current when this is called.
     */
    static SLForgetPwdActivity open(SLLoginActivity login) {
        tap(login.forgetPasswordTextView);
        return started(SdkManager.currentActivity, SLForgetPwdActivity.class);
    }

    /** Sends the reset code through the captcha page, as the user does on a first send. */
    static void sendCode(SLForgetPwdActivity forget) {
        forget.phoneInput.setText(PHONE);
        tap(forget.sendCodeButton);
        // The send tap only reveals the captcha overlay and loads the local captcha page; no code
        // is issued at this point.
        waitFor(() -> forget.captchaContainer.getVisibility() == View.VISIBLE);
        assertEquals("file:///android_asset/login_sms.html", shadowOf(forget.webView).getLastLoadedUrl());
        SLForgetPwdActivity.CaptchaBridge captcha =
                (SLForgetPwdActivity.CaptchaBridge) shadowOf(forget.webView).getJavascriptInterface("jsBridge");
        // An answer with a ticket but no randstr closes the overlay, yet the next assertion shows
        // that no reset code has been issued for the phone.
        captcha.getData("{\"ticket\":\"t-2\"}");
        waitFor(() -> forget.captchaContainer.getVisibility() == View.GONE);
        assertNull(StandInServer.smsCodes.get("reset:" + PHONE));
        // Only an answer with both ticket and randstr issues the code; the send button is then
        // disabled and shows the first countdown step, 60s.
        captcha.getData("{\"ticket\":\"t-2\",\"randstr\":\"r-2\"}");
        waitFor(() -> !forget.sendCodeButton.isEnabled());
        assertEquals("60s", forget.sendCodeButton.getText().toString());
    }

    @Test
    public void resetThenLoginWithTheNewPassword() {
        StandInServer.newAccount("phone01", "old-pass", PHONE);
        SLLoginActivity login = openLoginScreen();
        SLForgetPwdActivity forget = open(login);
        sendCode(forget);

        // Picks a six-digit code that differs from the issued one: if the server issued 000000 the
        // test types 111111, otherwise 000000, so this first submit always reaches the wrong-code
        // toast.
        forget.codeInput.setText("000000".equals(StandInServer.smsCodes.get("reset:" + PHONE)) ? "111111" : "000000");
        forget.passwordInput.setText("new-pass");
        // The agreement must be ticked before submitting; checksBeforeSending shows that the
        // submit otherwise stops at the agreement toast.
        tap(forget.agreementLayout);
        tap(forget.submitButton);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Typing the issued code, with new-pass still in the password field, finishes the reset
        // screen with the password-changed toast.
        forget.codeInput.setText(StandInServer.smsCodes.get("reset:" + PHONE));
        tap(forget.submitButton);
        waitFor(forget::isFinishing);
        assertEquals("密码修改成功,请重新登录", ShadowToast.getTextOfLatestToast());

        // The original login screen stayed under the reset screen; on its password tab the old
        // password must now be refused and the new one accepted.
        tap(login.tab2Layout);
        tap(login.agreementLayout);
        login.loginAccount.setText("phone01");
        login.loginPassword.setText("old-pass");
        tap(login.btnAction);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login.loginPassword.setText("new-pass");
        tap(login.btnAction);
        waitFor(SdkTestBase::gameLoggedIn);
    }

    @Test
    public void checksBeforeSending() {
        SLForgetPwdActivity forget = open(openLoginScreen());
        // Send checks: an empty phone gives the empty message, and a 3-digit phone gives the
        // 11-digit message.
        tap(forget.sendCodeButton);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        forget.phoneInput.setText("139");
        tap(forget.sendCodeButton);
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());

        // Submit checks come in a fixed order: empty phone, wrong length, unticked agreement,
        // empty password; each step fills in just enough to reach the next check.
        forget.phoneInput.setText("");
        tap(forget.submitButton);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        forget.phoneInput.setText("139");
        tap(forget.submitButton);
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        forget.phoneInput.setText(PHONE);
        tap(forget.submitButton);
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());
        tap(forget.agreementLayout);
        tap(forget.submitButton);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void captchaOverlayLinksAndClose() {
        StandInServer.newAccount("phone02", "old-pass", "13900139002");
        SLForgetPwdActivity forget = open(openLoginScreen());
        forget.phoneInput.setText("13900139002");
        tap(forget.sendCodeButton);
        waitFor(() -> forget.captchaContainer.getVisibility() == View.VISIBLE);
        // Tapping the captcha container itself hides it without any captcha answer.
        tap(forget.captchaContainer);
        assertEquals(View.GONE, forget.captchaContainer.getVisibility());

        // The text openLink returns for link 0 must mention the user agreement, and for link 1 the
        // privacy policy.
        assertTrue(openLink(forget.agreementText, 0).contains("用户协议"));
        assertTrue(openLink(forget.agreementText, 1).contains("隐私政策"));
        assertFalse(forget.isFinishing());
        // The close button finishes the reset screen, which was still open after the link checks.
        tap(forget.closeButton);
        assertTrue(forget.isFinishing());
    }
}
