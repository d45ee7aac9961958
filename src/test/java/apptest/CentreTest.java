/*
 * Robolectric tests of the gift, red-package and personal centres and of the WebBridge their pages
 * call, run against StandInServer accounts. Each test logs a new user in, opens a centre through
 * SdkUtil.enterPersonalCenter, takes the started activity, and then drives the page from the Java
 * side: it calls the WebView client's callbacks by hand, calls bridge methods as page scripts
 * would, and reads the last JavaScript the SDK evaluated.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvador.game.slsdk.Activity.SLGJCenterActivity;
import com.syvador.game.slsdk.Activity.SLLoginActivity;
import com.syvador.game.slsdk.Activity.SLPeronsalActivity;
import com.syvador.game.slsdk.Activity.SLRedPackageActivity;
import com.syvador.game.slsdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import a.a.a.a.util.SdkUtil;
import a.a.a.a.util.WebBridge;
import sdk.core.SdkManager;
import sdk.game.base.core.config.SdkConfig;
import standin.StandInServer;

/** The personal, red-package and gift centres, and the page bridge. */
public class CentreTest extends SdkTestBase {

    static String user;

    /**
     * Logs a new user in, opens the centre with the given type and returns the activity that was
     * started; the user name is kept in user for later checks.
     */
    static SLPeronsalActivity personalCentre(int type) {
        user = newUser("");
        loginWithPassword(user);
        SdkUtil.enterPersonalCenter(type);
        return started(SdkManager.currentActivity, SLPeronsalActivity.class);
    }

    static WebBridge bridge(WebView page) {
        // Looks the bridge up under the name SLPeronsalActivity registers it with.
        return (WebBridge) shadowOf(page).getJavascriptInterface("JSObjectHanders");
    }

    static String evaluated(WebView page) {
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /** The page finishing loading, as the WebView reports it, and a link tapped inside it. */
    static boolean finishThenFollowLink(WebView page) {
        // Calls the client's page-finished callback as the WebView would, then reports whether the
        // client took over a link to another site.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return client.shouldOverrideUrlLoading(page, "https://elsewhere.example/");
    }

    @Test
    public void giftAndRedPackageCentresHandTheirPageTheUser() {
        // The gift centre opens from the login screen, before any login, when showGjCenter is set;
        // its page still receives data through getExtData.
        SLLoginActivity login = openLoginScreen();
        SdkConfig.INSTANCE.showGjCenter = true;
        SdkUtil.enterPersonalCenter(1);
        SLGJCenterActivity gift = started(SdkManager.currentActivity, SLGJCenterActivity.class);
        assertEquals("https://sdk.gamesdk.example/activity/gamegift.html", shadowOf(gift.giftWebView).getLastLoadedUrl());
        assertTrue(finishThenFollowLink(gift.giftWebView));
        assertTrue(evaluated(gift.giftWebView).startsWith("javascript:getExtData(`{\"extra_data\":[{"));

        user = newUser("");
        // After login, with the gift centre off and redPackageMode on, the same entry opens the
        // red-package centre instead.
        loginOn(login, user);
        SdkConfig.INSTANCE.showGjCenter = false;
        SdkConfig.INSTANCE.redPackageMode = true;
        SdkUtil.enterPersonalCenter(1);
        SLRedPackageActivity red = started(SdkManager.currentActivity, SLRedPackageActivity.class);
        assertEquals("https://sdk.gamesdk.example/activity/redpackage.html", shadowOf(red.webView).getLastLoadedUrl());
        assertTrue(finishThenFollowLink(red.webView));
        String js = evaluated(red.webView);
        assertTrue(js.startsWith("javascript:getFromAndroid({"));
        assertTrue(js.contains("\"username\":\"" + user + "\""));
        assertTrue(js.contains("\"access_token\":\"" + SdkConfig.INSTANCE.getAccessToken() + "\""));
    }

    @Test
    public void personalCentreInitialisesItsPage() throws Exception {
        SLPeronsalActivity centre = personalCentre(2);
        assertEquals("https://sdk.gamesdk.example/activity/personal.html", shadowOf(centre.webView).getLastLoadedUrl());
        assertTrue(finishThenFollowLink(centre.webView));
        // Bridge replies reach the page through evaluated JavaScript on the looper, so idleFor(0)
        // must run before the check.
        bridge(centre.webView).sdkInitData("");
        idleFor(0);
        String js = evaluated(centre.webView);
        // The JSON sits between the first and last backtick of the evaluated call.
        JSONObject init = new JSONObject(js.substring(js.indexOf('`') + 1, js.lastIndexOf('`')));
        assertEquals(user, init.getString("username"));
        assertEquals(SdkConfig.INSTANCE.userInfo.getUserId(), init.getString("userid"));
        assertEquals("k9f3a7c1e5d2", init.getString("appkey"));
        assertEquals("1001", init.getString("channelid"));
        // The type 2 the centre was opened with comes back as the page field.
        assertEquals(2, init.getInt("page"));
        assertFalse(init.getBoolean("isReal"));
        assertEquals(SdkConfig.INSTANCE.smallToken, init.getString("smalltoken"));

        bridge(centre.webView).getOxtData("");
        idleFor(0);
        assertTrue(evaluated(centre.webView).startsWith("javascript:extDataCallBack(`{\"extra_data\":[{"));
    }

    @Test
    public void closeVerifyAndReportsRefreshTheUser() {
        SLPeronsalActivity centre = personalCentre(1);
        StandInServer.Account account = StandInServer.accounts.get(user);
        account.realName = true;
        account.idCard = "110101199001011234";
        // Each report makes the SDK read the user again, so the flags change only after the
        // account on the server has changed.
        bridge(centre.webView).rePort("relaName");
        waitFor(() -> SdkConfig.INSTANCE.userInfo.isReal());
        account.phone = "13700137000";
        bridge(centre.webView).rePort("bindPhone");
        waitFor(() -> SdkConfig.INSTANCE.userInfo.isBindPhone());

        bridge(centre.webView).verifyReal();
        // verifyReal logs that the user may enter the game and leaves the centre open.
        waitFor(() -> ShadowLog.getLogsForTag("MG_SDK_LOG").stream().anyMatch(l -> l.msg.equals("允许进入游戏...")));
        assertFalse(centre.isFinishing());

        SdkManager.instance.hideOverlay();
        // Clearing lastClickTime lets closePage through the repeat-click check.
        SdkUtil.lastClickTime = 0;
        bridge(centre.webView).closePage();
        waitFor(centre::isFinishing);
        // Closing the page finishes the centre and shows the hidden ball again.
        waitFor(() -> SdkManager.instance.overlay.floatView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void closeButtonRefreshesUnlessOpenedFromLogin() {
        SLPeronsalActivity centre = personalCentre(1);
        SdkManager.instance.hideOverlay();
        tap(centre.findViewById(R.id.personal_close));
        assertTrue(centre.isFinishing());
        waitFor(() -> SdkManager.instance.overlay.floatView.getVisibility() == View.VISIBLE);

        SdkManager.instance.hideOverlay();
        // Opened with type 4, the close button still finishes the centre but leaves the ball
        // hidden.
        SdkUtil.enterPersonalCenter(4);
        SLPeronsalActivity fromLogin = started(SdkManager.currentActivity, SLPeronsalActivity.class);
        tap(fromLogin.findViewById(R.id.personal_close));
        assertTrue(fromLogin.isFinishing());
        idleFor(500);
        assertEquals(View.INVISIBLE, SdkManager.instance.overlay.floatView.getVisibility());
    }

    @Test
    public void changeAccountAndLoginAgain() {
        SLPeronsalActivity centre = personalCentre(1);
        // changeAccount finishes the centre and opens the dialog holding R.id.V;
        // forwardAccountPage and login each finish it too, and login also clears the token and
        // starts the login screen.
        bridge(centre.webView).changeAccount("");
        idleFor(0);
        assertTrue(centre.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.V) != null);

        SLPeronsalActivity again = started(openCentre(), SLPeronsalActivity.class);
        bridge(again.webView).forwardAccountPage();
        idleFor(0);
        assertTrue(again.isFinishing());

        SLPeronsalActivity last = started(openCentre(), SLPeronsalActivity.class);
        bridge(last.webView).login();
        idleFor(0);
        assertTrue(last.isFinishing());
        assertEquals("", SdkConfig.INSTANCE.getAccessToken());
        waitFor(() -> shadowOf(SdkManager.currentActivity).peekNextStartedActivity() != null);
        assertEquals(SLLoginActivity.class.getName(),
                shadowOf(SdkManager.currentActivity).getNextStartedActivity().getComponent().getClassName());
    }

    static android.app.Activity openCentre() {
        SdkUtil.enterPersonalCenter(1);
        return SdkManager.currentActivity;
    }

    @Test
    public void changedPasswordLogsOut() {
        SLPeronsalActivity centre = personalCentre(1);
        // A "changePwd" report finishes the centre and clears the token within a second.
        bridge(centre.webView).rePort("changePwd");
        idleFor(1000);
        assertTrue(centre.isFinishing());
        assertEquals("", SdkConfig.INSTANCE.getAccessToken());
    }

    @Test
    public void browserAndSaveImage() {
        SLPeronsalActivity centre = personalCentre(1);
        SdkUtil.lastClickTime = 0;
        // openBrowser starts an ACTION_VIEW intent for the given address.
        bridge(centre.webView).openBrowser("https://sdk.gamesdk.example/activity/notice.html");
        idleFor(0);
        Intent browser = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://sdk.gamesdk.example/activity/notice.html", browser.getDataString());

        // Saving to the album needs the storage permission, granted here before the call.
        shadowOf(centre.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge(centre.webView).saveToAlbum("https://sdk.gamesdk.example/activity/qrcode.png");
        waitFor(() -> "截图保存成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
