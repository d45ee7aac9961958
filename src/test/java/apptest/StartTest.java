/*
 * Follows app start from the config that onCreate fills, through the policy dialog and the
 * phone-state request, to SDK init and the login screen. Each test begins from freshStart's fresh
 * SdkConfig and rerun onCreate. The shared steps come from the base class: launch, startToLogin,
 * grantPhoneState, agreedBefore and openLink. Some tests change SdkConfig or the stored agreement
 * between launches to choose a path, and the last test calls SdkManager.init directly to reach its
 * failure answers.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.syvador.game.slsdk.Activity.SLLoginActivity;
import com.syvador.game.slsdk.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import a.a.a.a.util.PrivacyPolicySpan;
import a.a.a.a.util.UserAgreementSpan;
import app.init.InitApplication;
import sdk.core.SdkManager;
import sdk.game.base.core.config.SdkConfig;
import standin.StandInServer;

/** The app starts, the SDK initialises, and login is asked for. */
public class StartTest extends SdkTestBase {

    /**
     * These are the values that onCreate reads for this build, and freshStart reruns it before
     * every test.
     */
    @Test
    public void manifestFillsTheConfig() {
        SdkConfig config = SdkConfig.INSTANCE;
        assertEquals("1001", config.channelId);
        assertEquals("k9f3a7c1e5d2", config.appKey);
        assertEquals("official", config.channel);
        assertTrue(config.showPolicy && config.debugLog && config.ownPlatform && config.reportGdt);
    }

    @Test
    public void firstRunShowsThePolicyDialog() {
        launch();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Q is the exit button and S the agree button; startToLogin taps S.
        assertEquals("退出", ((Button) dialog.findViewById(R.id.Q)).getText().toString());
        assertEquals("同意", ((Button) dialog.findViewById(R.id.S)).getText().toString());
        Spanned text = ((EditText) dialog.findViewById(R.id.R)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Index 0 must be the user agreement and index 1 the privacy policy, the indexes that
        // openLink is given below.
        assertEquals(2, links.length);
        assertTrue(links[0] instanceof UserAgreementSpan);
        // The agreement span starts after its opening bracket, while the policy span takes in both
        // brackets.
        assertEquals("用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertTrue(links[1] instanceof PrivacyPolicySpan);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
    }

    /**
     * The cert is added to the installed package's meta-data and onCreate is rerun, so SdkConfig
     * takes it. The test passes if startToLogin still sees an activity started.
     */
    @Test
    public void anOaidCertWithoutItsLibraryStillStarts() throws Exception {
        InitApplication app = (InitApplication) RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        info.applicationInfo.metaData.putString("sl_oaid_cert", "cert");
        shadowOf(app.getPackageManager()).installPackage(info);
        app.onCreate();
        assertEquals("cert", SdkConfig.INSTANCE.oaidCert);
        startToLogin();
    }

    @Test
    public void policyLinksShowTheServersTexts() {
        launch();
        EditText text = ShadowDialog.getLatestDialog().findViewById(R.id.R);
        // openLink taps the span and returns the data loaded into the web dialog's WebView, so the
        // title shows that the server's text arrived.
        assertTrue(openLink(text, 0).contains("用户协议"));
        assertTrue(openLink(text, 1).contains("隐私政策"));
    }

    @Test
    public void agreeingStartsTheSdkAndOpensLogin() {
        // This is already the freshStart default; it is set here so that the check on SdkConfig
        // below plainly reflects what the server sent.
        StandInServer.fastRegister = true;
        AppActivity game = startToLogin();

        assertEquals("agree", game.getSharedPreferences("FIRST_AGREE_USER_POLICY", 0).getString("FIRST_AGREE_USER_POLICY", ""));
        // The GDT stub logs every call under this tag, so an init line shows that attribution
        // started after agreement.
        assertTrue(ShadowLog.getLogsForTag("GDTAction").stream().anyMatch(l -> l.msg.startsWith("init")));
        assertTrue(SdkConfig.INSTANCE.fastRegister);
        // The start event reaches StandInServer from a request thread, so it is waited for rather
        // than checked at once.
        waitFor(() -> StandInServer.events.stream().anyMatch(e -> "start".equals(e.get("event"))));
        // The greedy pattern removes everything up to the last dot, leaving the simple class name.
        assertEquals("SLLoginActivity", shadowOf(game).getNextStartedActivity().getComponent().getShortClassName()
                .replaceAll(".*\\.", ""));
    }

    @Test
    public void laterRunSkipsTheDialog() {
        // Stores the agreement as an earlier run would, so launch skips the dialog and goes
        // straight to the permission request.
        agreedBefore();
        AppActivity game = launch();
        assertNull(ShadowDialog.getLatestDialog());
        grantPhoneState(game);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(SLLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutThePolicySettingNoDialogShows() {
        // With the setting off, no dialog shows even on a first run, but grantPhoneState still
        // finds the phone-state request.
        SdkConfig.INSTANCE.showPolicy = false;
        AppActivity first = launch();
        assertNull(ShadowDialog.getLatestDialog());
        grantPhoneState(first);
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);

        // On a later run with the agreement stored, no permission request is made for this launch,
        // and login still opens.
        agreedBefore();
        AppActivity later = launch();
        assertNull(shadowOf(later).getLastRequestedPermission());
        waitFor(() -> shadowOf(later).peekNextStartedActivity() != null);
        assertEquals(SLLoginActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void initChecksEndInTheFailureCallback() {
        Answer noActivity = new Answer();
        SdkManager.instance.init(null, noActivity);
        waitFor(noActivity::answered);
        assertEquals("Activity不能为空", noActivity.failure.optString("message"));

        // The activity is built but not set up, so no lifecycle runs and no policy dialog shows.
        AppActivity game = Robolectric.buildActivity(AppActivity.class).get();
        SdkConfig.INSTANCE.channelId = "";
        Answer noChannel = new Answer();
        SdkManager.instance.init(game, noChannel);
        waitFor(noChannel::answered);
        assertEquals("渠道id不能为空", noChannel.failure.optString("message"));

        // The channel is restored so that only the empty key is left to fail.
        SdkConfig.INSTANCE.channelId = "1001";
        SdkConfig.INSTANCE.appKey = "";
        Answer noKey = new Answer();
        SdkManager.instance.init(game, noKey);
        waitFor(noKey::answered);
        assertEquals("appKey不能为空", noKey.failure.optString("message"));
        // A failed init must not leave this activity as the SDK's current one.
        assertNotSame(game, SdkManager.currentActivity);
    }
}
