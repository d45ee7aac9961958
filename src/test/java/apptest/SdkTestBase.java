package apptest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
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
        SdkConfig.INSTANCE = new SdkConfig();
        SdkManager.currentActivity = null;
        SdkManager.instance.overlay = null;
        FloatBall.sharedInstance = null;
        FloatBall.snapFlag = false;
        ((InitApplication) RuntimeEnvironment.getApplication()).onCreate();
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
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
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
