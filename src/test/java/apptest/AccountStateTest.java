/*
 * Robolectric tests of the login session, built on SdkTestBase helpers and StandInServer, whose
 * static flags and accounts map each test sets to shape the replies before logging in. They cover
 * login with a saved token at start, logout, the FloatBall's drag, snap and tuck, the daily phone
 * reminder, the real-name dialog, the play-hour rules for minors and the switch-account dialog.
 * The SDK finishes its work asynchronously, so the tests poll with waitFor or advance time with
 * idleFor before they assert.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvador.game.slsdk.Activity.SLLoginActivity;
import com.syvador.game.slsdk.Activity.SLPeronsalActivity;
import com.syvador.game.slsdk.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SLSDKManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import a.a.a.a.util.FloatBall;
import a.a.a.a.util.SdkUtil;
import app.sdk.account.AccountManager;
import sdk.core.SdkManager;
import sdk.game.base.core.config.SdkConfig;
import sdk.helper.SdkHelper;
import standin.StandInServer;

/** Auto login, logout, the float ball and the account dialogs. */
public class AccountStateTest extends SdkTestBase {

    /**
     * Builds one event with zero down and event times and no meta state and sends it straight to
     * the view, bypassing the window.
     */
    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The float ball after login, attached to the game's window. */
    static FloatBall ballAfterLogin() {
        loginWithPassword(newUser(""));
        // The pause gives the SDK time to attach the ball to the game's window before its parent
        // is checked.
        idleFor(300);
        FloatBall ball = SdkManager.instance.overlay;
        assertNotNull(ball.floatView.getParent());
        return ball;
    }

    /** The snap ends at x 0 with its task done, and a logout afterwards throws nothing. */
    static void snapsToTheLeftEdgeThenLogoutIsQuiet(FloatBall ball) throws InterruptedException {
        // Polls until the snap animation has brought x to the left edge.
        waitFor(() -> ball.layoutParams.x == 0);
        Thread.sleep(50);
        // cancel() returning false shows the snap task has no run left to stop.
        assertFalse(ball.snapTask.cancel());
        // The sleeps after logout give any late snap step time to run, so an error from a step
        // that reaches the removed ball would surface inside this test.
        SLSDKManager.getInstance().loginout();
        Thread.sleep(50);
        idleFor(100);
    }

    @Test
    public void laterStartLogsInWithTheSavedToken() {
        loginWithPassword(newUser(""));
        String user = SdkConfig.INSTANCE.userInfo.getUsername();
        // freshStart starts the game anew; the saved token alone must log in without any screen
        // being started.
        freshStart();
        ShadowLog.clear();
        AppActivity game = launch();
        waitFor(SdkTestBase::gameLoggedIn);
        assertEquals(user, SdkConfig.INSTANCE.userInfo.getUsername());
        assertNotNull(SdkManager.instance.overlay);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void unknownOrNoTokenOpensTheLoginScreen() {
        AppActivity game = startToLogin();
        assertEquals(SLLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // An unknown token, saved as if kept from an earlier login, must still end on the login
        // screen.
        SdkConfig.INSTANCE.saveAccessToken("no-such-token", "7200");
        SLSDKManager.getInstance().loginin();
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(SLLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertFalse(gameLoggedIn());
    }

    @Test
    public void failedSmallAccountListOpensTheLoginScreenAgain() {
        AppActivity game = startToLogin();
        shadowOf(game).getNextStartedActivity();
        // With a username that has no account and a bad token, the failed small-account list must
        // open the login screen again.
        SdkConfig.INSTANCE.userInfo.setUsername("nobody");
        SdkConfig.INSTANCE.saveAccessToken("no-such-token", "7200");
        AccountManager.INSTANCE.fetchSmallAccounts();
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(SLLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheSessionAndAsksForLoginAgain() {
        SdkConfig.INSTANCE.redPackageMode = true;
        FloatBall ball = ballAfterLogin();
        // With redPackageMode set, the ball's background is a ColorDrawable of this fixed colour
        // instead of the drawable resource checked in the next test.
        assertEquals(0xFFE53935, ((android.graphics.drawable.ColorDrawable) FloatBall.ballImage.getBackground()).getColor());
        SLSDKManager.getInstance().loginout();
        // Logout must clear the user id, the small-account id, the token and the overlay, and take
        // the ball off the window.
        assertNull(SdkConfig.INSTANCE.userInfo.getUserId());
        assertEquals("", SdkConfig.INSTANCE.smallUserId);
        assertEquals("", SdkConfig.INSTANCE.getAccessToken());
        assertNull(SdkManager.instance.overlay);
        assertFalse(FloatBall.attached);
        assertNull(ball.floatView.getParent());
        waitFor(() -> shadowOf(SdkManager.currentActivity).peekNextStartedActivity() != null);
        assertEquals(SLLoginActivity.class.getName(),
                shadowOf(SdkManager.currentActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void floatBallShowsHidesDragsAndTucksAway() {
        FloatBall ball = ballAfterLogin();
        assertEquals(R.drawable.c, shadowOf(FloatBall.ballImage.getBackground()).getCreatedFromResId());
        SdkManager.instance.hideOverlay();
        assertEquals(View.INVISIBLE, ball.floatView.getVisibility());
        SdkManager.instance.showFloatView();
        assertEquals(View.VISIBLE, ball.floatView.getVisibility());
        // Dismisses the phone reminder that opens after login, so the ball can be dragged.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.Q));

        int width = ball.floatView.getWidth();
        touch(ball.floatView, MotionEvent.ACTION_DOWN, 10, 200);
        touch(ball.floatView, MotionEvent.ACTION_MOVE, 250, 260);
        // The ball starts at x 0, so moving 240 px, from 10 to 250, puts x at 240; the 6-pixel
        // move in the next test puts it at 6.
        assertEquals(240, ball.layoutParams.x);
        assertEquals(220, ball.layoutParams.y);
        // Every drag test moves lastTouchTime a second back before the release; the tap tests
        // leave it alone and open the centre instead.
        ball.lastTouchTime -= 1000;
        touch(ball.floatView, MotionEvent.ACTION_UP, 250, 260);
        // Released on the right, the ball snaps to screenWidth - width, its right edge touching
        // the screen's edge.
        int right = ball.screenWidth - width;
        waitFor(() -> ball.layoutParams.x == right);
        idleFor(5000);
        // After 5 s idle the ball tucks half its width past the edge: with a screen 480 px wide
        // and a ball 48 px wide, 432 becomes 456.
        assertEquals(right + width / 2, ball.layoutParams.x);
    }

    @Test
    public void floatBallReleasedNearTheLeftEdgeSnapsThenLogoutIsQuiet() throws InterruptedException {
        FloatBall ball = ballAfterLogin();
        touch(ball.floatView, MotionEvent.ACTION_DOWN, 10, 200);
        touch(ball.floatView, MotionEvent.ACTION_MOVE, 16, 200);
        assertEquals(6, ball.layoutParams.x);
        ball.lastTouchTime -= 1000;
        touch(ball.floatView, MotionEvent.ACTION_UP, 16, 200);
        snapsToTheLeftEdgeThenLogoutIsQuiet(ball);
    }

    @Test
    public void floatBallTappedWhileTuckedComesBackThenLogoutIsQuiet() throws InterruptedException {
        FloatBall ball = ballAfterLogin();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.Q));
        idleFor(5000);
        // Left alone after the reminder closes, the ball tucks left to x -24, past the left edge.
        assertEquals(-24, ball.layoutParams.x);
        touch(ball.floatView, MotionEvent.ACTION_DOWN, 5, 200);
        // A tap on the tucked ball brings it out, and the helper then checks it snaps to 0.
        touch(ball.floatView, MotionEvent.ACTION_UP, 5, 200);
        snapsToTheLeftEdgeThenLogoutIsQuiet(ball);
    }

    @Test
    public void floatBallReleasedAgainWhileSnappingFollowsTheLastRelease() throws InterruptedException {
        FloatBall ball = ballAfterLogin();
        touch(ball.floatView, MotionEvent.ACTION_DOWN, 10, 200);
        // The first release at 250 starts a snap to the right; the second drag starts before it
        // ends and is released at 30, so the ball must end at the left edge.
        touch(ball.floatView, MotionEvent.ACTION_MOVE, 250, 200);
        ball.lastTouchTime -= 1000;
        touch(ball.floatView, MotionEvent.ACTION_UP, 250, 200);
        touch(ball.floatView, MotionEvent.ACTION_DOWN, 250, 200);
        touch(ball.floatView, MotionEvent.ACTION_MOVE, 30, 200);
        ball.lastTouchTime -= 1000;
        touch(ball.floatView, MotionEvent.ACTION_UP, 30, 200);
        snapsToTheLeftEdgeThenLogoutIsQuiet(ball);
    }

    @Test
    public void floatBallTapRemindsOfThePhoneOncePerDay() {
        FloatBall ball = ballAfterLogin();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals("稍后再说", ((Button) reminder.findViewById(R.id.Q)).getText().toString());
        tap(reminder.findViewById(R.id.Q));
        assertFalse(reminder.isShowing());

        touch(ball.floatView, MotionEvent.ACTION_DOWN, 5, 200);
        touch(ball.floatView, MotionEvent.ACTION_UP, 5, 200);
        // Once the reminder is dismissed, a tap opens the personal centre with type 1 and hides
        // the ball.
        SLPeronsalActivity centre = started(SdkManager.currentActivity, SLPeronsalActivity.class);
        assertEquals(1, centre.loginType);
        assertEquals(View.INVISIBLE, ball.floatView.getVisibility());

        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        // The reminder date is kept under the username as yyyyMMdd in the BINDING_PHONE
        // preferences; writing yesterday's date makes it due again.
        SdkManager.currentActivity.getSharedPreferences("BINDING_PHONE", 0).edit()
                .putString(SdkConfig.INSTANCE.userInfo.getUsername(), yesterday).commit();
        // Clearing lastClickTime lets this second tap through the ball's repeat-click check.
        ball.lastClickTime = 0;
        touch(ball.floatView, MotionEvent.ACTION_DOWN, 5, 200);
        touch(ball.floatView, MotionEvent.ACTION_UP, 5, 200);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != reminder && again.isShowing());
        // The reminder's S button opens the centre with type 2.
        tap(again.findViewById(R.id.S));
        assertEquals(2, started(SdkManager.currentActivity, SLPeronsalActivity.class).loginType);
    }

    @Test
    public void realNameDialogVerifiesThenLoginGoesOn() {
        // constRealName makes the login stop at the real-name dialog, and the ball must not show
        // until it passes.
        StandInServer.constRealName = true;
        loginWithPassword(newUser(""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.X1);
        EditText idCard = dialog.findViewById(R.id.U1);
        Button submit = dialog.findViewById(R.id.W1);
        assertNull(SdkManager.instance.overlay);

        // The checks run in order: the name first, then the ID number, each with its own toast.
        tap(submit);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        tap(submit);
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());

        idCard.setText("12345");
        tap(submit);
        // A too-short ID number fails on the server; the button stays disabled until about 3 s
        // have passed.
        waitFor(() -> "实名失败,请重试!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(submit.isEnabled());
        idleFor(3000);
        assertTrue(submit.isEnabled());

        idCard.setText("110101199001011234");
        tap(submit);
        waitFor(() -> SdkManager.instance.overlay != null);
        assertFalse(dialog.isShowing());
        assertTrue(SdkConfig.INSTANCE.userInfo.isReal());
    }

    /** A verified minor, as the stand-in keeps one. */
    static String minor() {
        String name = newUser("");
        StandInServer.Account account = StandInServer.accounts.get(name);
        account.realName = true;
        // The birth year written into the ID number is ten years before the current one, so the
        // account holder is about ten.
        account.idCard = "110101" + (Calendar.getInstance().get(Calendar.YEAR) - 10) + "01011234";
        return name;
    }

    static String minorWarning() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty string when no dialog is showing, so the tests can check for the absence of the
        // warning as well.
        return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.R)).getText().toString() : "";
    }

    @Test
    public void minorNotAllowedSeesTheWarningAndConfirmLogsOut() {
        StandInServer.preventMystery = true;
        // With minors not allowed, the warning shows instead of the ball, and its S button logs
        // out by clearing the token.
        StandInServer.minorAllowed = false;
        loginWithPassword(minor());
        assertEquals("当前时间段禁止未成年人进入游戏。", minorWarning());
        assertNull(SdkManager.instance.overlay);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.S));
        assertEquals("", SdkConfig.INSTANCE.getAccessToken());
    }

    @Test
    public void minorInsideTheHoursGetsIn() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        StandInServer.preventMystery = true;
        // A range that starts and ends at the current hour, for example "14-14", must let the
        // minor in.
        StandInServer.minorHours = hour + "-" + hour;
        loginWithPassword(minor());
        assertNotNull(SdkManager.instance.overlay);
        assertFalse(minorWarning().contains("未成年人"));
    }

    @Test
    public void minorOutsideTheHoursSeesTheWarning() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        StandInServer.preventMystery = true;
        // A range that leaves out the current hour: at 9 it is "10-23", at 15 "0-14", at 0 "1-23"
        // and at 23 "0-22".
        StandInServer.minorHours = hour < 12 ? (hour + 1) + "-23" : "0-" + (hour - 1);
        loginWithPassword(minor());
        assertNull(SdkManager.instance.overlay);
        assertEquals("当前时间段禁止未成年人进入游戏。", minorWarning());
    }

    @Test
    public void playTimeTakesTheServerHourWhenTheClocksDifferByHours() {
        SdkConfig.INSTANCE.preventMystery = true;
        SdkConfig.INSTANCE.userInfo.setAllowEnterGame(true);
        // A server time two and a half hours behind the device; the allowed hour is that time's
        // hour, so the check passes only if it goes by the server time.
        long server = System.currentTimeMillis() / 1000 - (2 * 3600 + 30 * 60);
        SdkConfig.INSTANCE.userInfo.setServerTime(String.valueOf(server));
        Calendar serverTime = Calendar.getInstance();
        serverTime.setTimeInMillis(server * 1000);
        int hour = serverTime.get(Calendar.HOUR_OF_DAY);
        SdkConfig.INSTANCE.userInfo.setTimeQuantum(hour + "-" + hour);
        assertTrue(SdkUtil.checkPlayTime());
    }

    @Test
    public void switchAccountDialogKeepsOrEndsTheSession() {
        loginWithPassword(newUser(""));
        SdkHelper.showSwitchAccountDialog();
        Dialog keep = ShadowDialog.getLatestDialog();
        // The U button closes the dialog and keeps the token; the W button ends the session,
        // clearing the token and the small-account id.
        tap(keep.findViewById(R.id.U));
        assertFalse(keep.isShowing());
        assertFalse(SdkConfig.INSTANCE.getAccessToken().isEmpty());

        SdkHelper.showSwitchAccountDialog();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.W));
        assertEquals("", SdkConfig.INSTANCE.getAccessToken());
        assertEquals("", SdkConfig.INSTANCE.smallUserId);
    }
}
