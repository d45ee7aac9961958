package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.text.style.ClickableSpan;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.syvador.game.slsdk.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import report.json.JsonCallback;

import a.a.a.a.util.FloatBall;
import a.a.a.a.util.SdkUtil;
import app.init.InitApplication;
import sdk.core.SdkManager;
import sdk.game.base.core.config.SdkConfig;
import standin.StandInServer;

/**
 * Starts the backend stand-in once and gives each test the state of a fresh app start: the SDK's
 * singletons outlive a test in Robolectric's sandbox, so they are made anew and the application's
 * onCreate fills the config again. TLS is the JDK's: the stand-in's HTTPS server does not work with
 * Conscrypt in the same JVM.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class SdkTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void freshStart() {
        ShadowLog.stream = System.out;
        // Android's clock in the sandbox starts at a fixed date: make it today, as on a device.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        SdkConfig.INSTANCE = new SdkConfig();
        SdkManager.currentActivity = null;
        SdkManager.instance.overlay = null;
        FloatBall.sharedInstance = null;
        FloatBall.attached = false;
        FloatBall.dockLeft = true;
        ((InitApplication) RuntimeEnvironment.getApplication()).onCreate();
        StandInServer.constRealName = false;
        StandInServer.fastRegister = true;
        StandInServer.floatEnabled = true;
        StandInServer.preventMystery = false;
        StandInServer.wechatAppId = "";
        StandInServer.minorHours = "20-20";
        StandInServer.minorAllowed = true;
    }

    /** Runs the main looper until the condition holds; requests finish on their own threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap as a person makes it, after the SDK's guard against double taps has passed. */
    public static void tap(View view) {
        SdkUtil.lastClickTime = 0;
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started last, created and shown. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static AppActivity launch() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    public static void agreedBefore() {
        RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_AGREE_USER_POLICY", Context.MODE_PRIVATE)
                .edit().putString("FIRST_AGREE_USER_POLICY", "agree").commit();
    }

    /** The phone-state question was asked with request code 1; the user allows it. */
    public static void grantPhoneState(AppActivity game) {
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, shadowOf(game).getLastRequestedPermission().requestCode);
        while (shadowOf(game).peekNextStartedActivity() != null) {
            shadowOf(game).getNextStartedActivity();
        }
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** A new user's start, through the policy dialog, to the login screen. */
    public static AppActivity startToLogin() {
        AppActivity game = launch();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.S));
        grantPhoneState(game);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        return game;
    }

    /** Taps a link of the given text and returns the text that the web dialog shows. */
    public static String openLink(android.widget.TextView text, int link) {
        Dialog before = ShadowDialog.getLatestDialog();
        ClickableSpan[] links = ((android.text.Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        a.a.a.a.util.SdkUtil.lastClickTime = 0;
        links[link].onClick(text);
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        android.webkit.WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.I1);
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    /** A new user's start, through the policy dialog, to the login screen as it opens. */
    public static com.syvador.game.slsdk.Activity.SLLoginActivity openLoginScreen() {
        return started(startToLogin(), com.syvador.game.slsdk.Activity.SLLoginActivity.class);
    }

    private static int users;

    /** A new user as the stand-in keeps it, with the password "pw-" and its name. */
    public static String newUser(String phone) {
        String name = "user" + (++users) + "x" + System.nanoTime() % 100000;
        StandInServer.newAccount(name, "pw-" + name, phone);
        return name;
    }

    /** Logs the user in through the login screen's password tab, as far as the game's callback. */
    public static com.syvador.game.slsdk.Activity.SLLoginActivity loginWithPassword(String name) {
        return loginOn(openLoginScreen(), name);
    }

    public static com.syvador.game.slsdk.Activity.SLLoginActivity loginOn(
            com.syvador.game.slsdk.Activity.SLLoginActivity login, String name) {
        tap(login.tab2Layout);
        tap(login.agreementLayout);
        login.loginAccount.setText(name);
        login.loginPassword.setText("pw-" + name);
        tap(login.btnAction);
        waitFor(SdkTestBase::gameLoggedIn);
        return login;
    }

    /** Lets the given time pass on the main looper's clock. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The game heard of a successful login. */
    public static boolean gameLoggedIn() {
        return ShadowLog.getLogsForTag("AppActivity").stream().anyMatch(l -> "loginCallBack 0".equals(l.msg));
    }

    /** A callback that keeps what it was answered and on which thread. */
    public static class Answer implements JsonCallback {
        public volatile JSONObject success, failure;
        public volatile Thread thread;

        @Override
        public void success(JSONObject json) {
            thread = Thread.currentThread();
            success = json;
        }

        @Override
        public void failure(JSONObject json) {
            thread = Thread.currentThread();
            failure = json;
        }

        public boolean answered() {
            return success != null || failure != null;
        }
    }
}
