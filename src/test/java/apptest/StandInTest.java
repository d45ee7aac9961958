/*
 * Sends the SDK's own config request through HttpClient to StandInServer, started by the base
 * class, and checks the answer and the thread it arrives on. Before each test, a bare activity
 * becomes SdkManager's current one, because freshStart leaves it null. The second test then
 * changes the key or channel in SdkConfig so that the server refuses.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

import app.sdk.account.AccountManager;
import app.sdk.account.DataUnwrapCallback;
import app.sdk.account.HttpClient;
import sdk.core.SdkManager;
import sdk.game.base.core.config.SdkConfig;

/** The SDK's own requests, signed as it signs them, reach the backend stand-in. */
public class StandInTest extends SdkTestBase {

    @Before
    public void activity() {
        SdkManager.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The answer is wrapped in a DataUnwrapCallback with AccountManager. waitFor idles the main
     * looper until success or failure is set, and fails after ten seconds.
     */
    private Answer config() {
        Answer answer = new Answer();
        HttpClient.INSTANCE.postRequest(new HashMap<>(), "https://sdk.gamehub.example/info/config",
                new DataUnwrapCallback(AccountManager.INSTANCE, answer));
        waitFor(answer::answered);
        return answer;
    }

    @Test
    public void signedRequestIsAnsweredOnTheMainThread() {
        Answer answer = config();
        assertNull(answer.failure);
        assertTrue(answer.success.has("fastRegister"));
        // Requests finish on their own threads, so this checks that the callback was posted back
        // to the main looper.
        assertSame(Looper.getMainLooper().getThread(), answer.thread);
    }

    @Test
    public void wrongSignOrChannelEndsInFailure() {
        // A wrong key gives a signature that StandInServer does not accept, so the answer is the
        // sign-error message.
        SdkConfig.INSTANCE.appKey = "not the app key";
        assertEquals("签名错误", config().failure.optString("message"));

        // The manifest's key is restored so the signature passes, and only the unknown channel 999
        // is refused.
        SdkConfig.INSTANCE.appKey = "k9f3a7c1e5d2";
        SdkConfig.INSTANCE.channelId = "999";
        assertEquals("渠道id错误", config().failure.optString("message"));
    }
}
