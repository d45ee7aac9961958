/*
 * Exercises each way through SLLoginActivity (SMS code, account and password, one-tap registration
 * and saved-account history) and checks that each ends in the same logged-in state. reopen opens
 * the login screen again as the SDK does, tickAgreement ticks the agreement and checks that it
 * took, and assertLoggedIn waits for the game to be told of the login before checking the screen,
 * the SdkConfig ids, the overlay and the float ball. Several tests change SdkConfig.INSTANCE
 * fields or grant and deny permissions before acting, which steers the tab layout, the
 * registration save and the phone-state question.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvador.game.slsdk.Activity.SLForgetPwdActivity;
import com.syvador.game.slsdk.Activity.SLLoginActivity;
import com.syvador.game.slsdk.Activity.SLPeronsalActivity;
import com.syvador.game.slsdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import a.a.a.a.util.FloatBall;
import a.a.a.a.util.SdkUtil;
import sdk.core.SdkManager;
import sdk.game.base.core.config.SdkConfig;
import standin.StandInServer;

/** Every way in through the login screen ends logged in. */
public class LoginTest extends SdkTestBase {

    /** The login screen again, as the SDK opens it. */
    static SLLoginActivity reopen() {
        SdkUtil.openLoginActivity();
        return started(SdkManager.currentActivity, SLLoginActivity.class);
    }

    static void tickAgreement(SLLoginActivity login) {
        // isChecked is read right after the tap, with no wait, so the tick must take effect
        // synchronously.
        tap(login.findViewById(R.id.E0));
        assertTrue(login.isChecked);
    }

    /** The login's end: the screen closed, the small account logged in, the game told, the ball up. */
    static void assertLoggedIn(SLLoginActivity login) {
        // The game callback is waited for first; the checks after it do not wait, so they rely on
        // the screen, config and overlay already being set by the time the game is told.
        waitFor(SdkTestBase::gameLoggedIn);
        assertTrue(login.isFinishing());
        assertFalse(SdkConfig.INSTANCE.smallUserId.isEmpty());
        assertFalse(SdkConfig.INSTANCE.getAccessToken().isEmpty());
        assertNotNull(SdkManager.instance.overlay);
        assertTrue(FloatBall.attached);
    }

    @Test
    public void tabsFollowTheConfigAndTheAgreementComesFirst() {
        SLLoginActivity login = openLoginScreen();
        // With the default config the SMS tab shows first, the register tab is visible and the
        // quick-login button is hidden; the action button refuses anything until the agreement is
        // ticked.
        assertEquals(View.VISIBLE, login.verifyCodeLayout.getVisibility());
        assertEquals(View.GONE, login.passwordLoginLayout.getVisibility());
        assertEquals(View.VISIBLE, login.tab1Layout.getVisibility());
        assertEquals(View.GONE, login.quickLoginBtn.getVisibility());
        tap(login.btnAction);
        assertEquals("请您阅读勾选用户协议", ShadowToast.getTextOfLatestToast());

        tap(login.tab2Layout);
        assertEquals(View.VISIBLE, login.passwordLoginLayout.getVisibility());
        assertEquals(View.GONE, login.verifyCodeLayout.getVisibility());

        // With fastRegister off and a WeChat app id set, a newly opened screen hides the register
        // tab and shows the quick-login button; the screen that was already open is not checked
        // again.
        SdkConfig.INSTANCE.fastRegister = false;
        SdkConfig.INSTANCE.wechatAppId = "wx0001";
        SLLoginActivity other = reopen();
        assertEquals(View.GONE, other.tab1Layout.getVisibility());
        assertEquals(View.VISIBLE, other.quickLoginBtn.getVisibility());
    }

    @Test
    public void passwordLogin() {
        StandInServer.newAccount("player01", "secret01", "");
        SLLoginActivity login = openLoginScreen();
        tickAgreement(login);
        tap(login.tab2Layout);
        // Fields are cleared explicitly because the screen can prefill them from saved history, as
        // historyFillsAndDeletes shows.
        login.loginAccount.setText("");
        login.loginPassword.setText("");
        tap(login.btnAction);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        login.loginAccount.setText("player01");
        tap(login.btnAction);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        login.loginPassword.setText("wrong");
        tap(login.btnAction);
        // A wrong password needs the server round trip, hence the wait; the screen stays open for
        // another try.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        login.loginPassword.setText("secret01");
        tap(login.btnAction);
        assertLoggedIn(login);
        // A successful password login stores the account and password as the first saved entry,
        // under ACCOUNT_LIST_USERNAME and ACCOUNT_LIST_PASSWORD.
        JSONObject saved = SdkConfig.INSTANCE.getAccountList().get(0);
        assertEquals("player01", saved.optString("ACCOUNT_LIST_USERNAME"));
        assertEquals("secret01", saved.optString("ACCOUNT_LIST_PASSWORD"));
    }

    @Test
    public void smsLoginRegistersANewPhone() {
        SLLoginActivity login = openLoginScreen();
        tap(login.loadVerificationCodeBtn);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short, give the length message rather than the empty message.
        login.verifyTelphoneET.setText("1380013800");
        tap(login.loadVerificationCodeBtn);
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());

        String phone = "13800138001";
        login.verifyTelphoneET.setText(phone);
        tap(login.loadVerificationCodeBtn);
        // The first send for a new phone opens the captcha overlay and issues nothing under the
        // smslogin2 key until the captcha is answered.
        waitFor(() -> login.tcCodeLayout.getVisibility() == View.VISIBLE);
        assertEquals("file:///android_asset/login_sms.html", shadowOf(login.webView).getLastLoadedUrl());
        assertNull(StandInServer.smsCodes.get("smslogin2:" + phone));

        SLLoginActivity.JsBridge captcha = (SLLoginActivity.JsBridge) shadowOf(login.webView).getJavascriptInterface("jsBridge");
        // A full answer hides the overlay, issues the code and starts the countdown on the
        // now-disabled button at 60s.
        captcha.getData("{\"ticket\":\"t-1\",\"randstr\":\"r-1\"}");
        waitFor(() -> !login.loadVerificationCodeBtn.isEnabled());
        assertEquals(View.GONE, login.tcCodeLayout.getVisibility());
        assertEquals("60s", login.loadVerificationCodeBtn.getText().toString());

        login.verifyCodeET.setText(StandInServer.smsCodes.get("smslogin2:" + phone));
        tickAgreement(login);
        tap(login.btnAction);
        assertLoggedIn(login);
        // An SMS login with a phone that has no account counts as a registration, as the GDTAction
        // log line shows.
        assertTrue(ShadowLog.getLogsForTag("GDTAction").stream().anyMatch(l -> l.msg.equals("onRegister phone true")));

        // The phone has passed the captcha: a second send starts the countdown at once.
        SLLoginActivity again = reopen();
        again.verifyTelphoneET.setText(phone);
        tap(again.loadVerificationCodeBtn);
        waitFor(() -> !again.loadVerificationCodeBtn.isEnabled());
        assertEquals(View.GONE, again.tcCodeLayout.getVisibility());
    }

    @Test
    public void registerSavesTheCredentialsThenLogsIn() {
        SLLoginActivity login = openLoginScreen();
        // The register tab is prefilled with a generated account and password once the screen has
        // loaded; the account is kept to compare with the logged-in user later.
        waitFor(() -> login.usernameET.getText().length() > 0);
        String account = login.usernameET.getText().toString();
        assertTrue(login.passwordET.getText().length() > 0);
        tap(login.tab1Layout);
        tickAgreement(login);
        tap(login.btnAction);
        // Registering without the storage permission asks for it with request code 1000 and holds
        // back the login until the answer arrives.
        waitFor(() -> shadowOf(login).getLastRequestedPermission() != null);
        assertEquals(1000, shadowOf(login).getLastRequestedPermission().requestCode);
        assertFalse(gameLoggedIn());

        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, the screenshot-saved toast shows and only then does the
        // login finish.
        login.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("截图保存成功", ShadowToast.getTextOfLatestToast());
        assertLoggedIn(login);
        assertEquals(account, SdkConfig.INSTANCE.userInfo.getUsername());
        assertTrue(ShadowLog.getLogsForTag("GDTAction").stream().anyMatch(l -> l.msg.equals("onRegister phone true")));
    }

    @Test
    public void registerWithStorageAllowedSavesAtOnce() {
        SLLoginActivity login = openLoginScreen();
        // With the permission granted beforehand, no request is made and the screenshot is saved
        // straight away.
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitFor(() -> login.usernameET.getText().length() > 0);
        tap(login.tab1Layout);
        tickAgreement(login);
        tap(login.btnAction);
        waitFor(() -> "截图保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getLastRequestedPermission());
        assertLoggedIn(login);
    }

    @Test
    public void registerWithATakenAccountShowsTheServersMessage() {
        StandInServer.newAccount("taken01", "secret01", "");
        SLLoginActivity login = openLoginScreen();
        tap(login.tab1Layout);
        tickAgreement(login);
        login.usernameET.setText("taken01");
        login.passwordET.setText("another");
        tap(login.btnAction);
        // The server's account-exists message reaches the toast, and no storage permission is
        // asked for because the registration failed.
        waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getLastRequestedPermission());
    }

    @Test
    public void historyFillsAndDeletes() {
        SLLoginActivity first = openLoginScreen();
        // Accounts saved after the first screen opened appear in the reopened screen, which
        // prefills the account field with the newest one.
        SdkConfig.INSTANCE.saveAccount("older01", "pw-older");
        SdkConfig.INSTANCE.saveAccount("newer01", "pw-newer");
        SLLoginActivity login = reopen();
        assertEquals("newer01", login.loginAccount.getText().toString());

        tap(login.tab2Layout);
        tap(login.accountSelectLayout);
        assertEquals(View.VISIBLE, login.accountListLayout.getVisibility());
        RecyclerView list = login.recyclerView;
        // A RecyclerView creates no rows until it is measured and laid out, so a 600 by 600 pass
        // is forced before looking up view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        // The older account sits at position 1, so the list runs newest first.
        View older = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("older01", ((TextView) older.findViewById(R.id.s0)).getText().toString());
        tap(older.findViewById(R.id.s0));
        assertEquals("older01", login.loginAccount.getText().toString());
        assertEquals("pw-older", login.loginPassword.getText().toString());
        assertEquals(View.GONE, login.accountListLayout.getVisibility());

        // After a tap in row 0, both the saved history and the adapter hold only older01.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.t0));
        List<JSONObject> left = SdkConfig.INSTANCE.getAccountList();
        assertEquals(1, left.size());
        assertEquals("older01", left.get(0).optString("ACCOUNT_LIST_USERNAME"));
        assertEquals(1, login.recyclerView.getAdapter().getItemCount());
        // The first screen, left under the reopened one, is finished here.
        first.finish();
    }

    @Test
    public void showPasswordLinksForgotPasswordAndClose() {
        SLLoginActivity login = openLoginScreen();
        tap(login.tab2Layout);
        tap(login.isShowPasswordLayout);
        // Each tap on the show-password layout switches the field between the visible and the
        // hidden password input types.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, login.loginPassword.getInputType());
        tap(login.isShowPasswordLayout);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, login.loginPassword.getInputType());

        assertTrue(openLink(login.agreementTextView, 0).contains("用户协议"));
        assertTrue(openLink(login.agreementTextView, 1).contains("隐私政策"));

        tap(login.forgetPasswordTextView);
        started(SdkManager.currentActivity, SLForgetPwdActivity.class);
        // Closing the login screen starts SLPeronsalActivity, whose loginType must be 4.
        tap(login.closeButton);
        SLPeronsalActivity personal = started(SdkManager.currentActivity, SLPeronsalActivity.class);
        assertEquals(4, personal.loginType);
    }

    @Test
    public void phoneStateQuestionOnFirstOpenWhenSet() {
        // With openPermission set and the phone-state permission denied, the login screen shows a
        // question dialog when it opens.
        SdkConfig.INSTANCE.openPermission = true;
        org.cocos2dx.javascript.AppActivity game = startToLogin();
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SLLoginActivity login = started(game, SLLoginActivity.class);
        android.app.Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        tap(question.findViewById(R.id.S));
        // Accepting the question requests the permission with code 2000 and stores apply under
        // FIRST_APPLY_PHONE_STATE in the preferences file of the same name.
        assertEquals(2000, shadowOf(login).getLastRequestedPermission().requestCode);
        assertEquals("apply", login.getSharedPreferences("FIRST_APPLY_PHONE_STATE", 0).getString("FIRST_APPLY_PHONE_STATE", ""));
    }
}
