/*
 * Checks the reports the SDK sends apart from login and pay: role and ad events that reach
 * StandInServer.events, the attribution calls logged by the GDT, Baidu and Turbo SDKs, and the
 * helper rules behind them for channel, signature, signing, JSON, device info and dates. lastEvent
 * waits for the first event of a name that has no seen key, marks it and returns it, so repeated
 * calls step through the events of one name in order. zipWithComment builds a minimal zip whose
 * comment ends in the channel followed by its UTF-8 length, which the channel readers and
 * readZipComment parse.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.util.Base64;
import android.view.View;

import com.tencent.vasdolly.helper.ChannelReaderUtil;

import org.cocos2dx.javascript.SLSDKManager;
import org.cocos2dx.javascript.SignatureHelper;
import org.cocos2dx.javascript.SplashAdContainer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import a.a.a.a.util.HexUtil;
import channel.ChannelReader;
import data.model.RoleData;
import sdk.core.SdkManager;
import sdk.game.base.core.config.SdkConfig;
import sdk.helper.SdkHelper;
import standin.StandInServer;

/** Role, ad and attribution reports, and the rules they rest on. */
public class ReportTest extends SdkTestBase {

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    static Map<String, String> lastEvent(String name) {
        waitFor(() -> StandInServer.events.stream().anyMatch(e -> name.equals(e.get("event"))
                && !e.containsKey("seen")));
        Map<String, String> event = StandInServer.events.stream()
                .filter(e -> name.equals(e.get("event")) && !e.containsKey("seen")).findFirst().get();
        // The mark is written into the shared event map itself, so later calls skip this event.
        event.put("seen", "1");
        return event;
    }

    /** A zip whose comment ends with the channel and its length, as the channel is written into an APK. */
    static File zipWithComment(String comment) throws Exception {
        File file = File.createTempFile("apk", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.closeEntry();
            if (comment != null) {
                int length = comment.getBytes("UTF-8").length;
                // The length follows as two chars, low byte first: "渠道-7" is 8 UTF-8 bytes (3 for
                // each Chinese character and 2 for "-7"), so the comment ends with chars 8 and 0.
                zip.setComment(comment + (char) (length & 0xff) + (char) (length >> 8));
            }
        }
        return file;
    }

    @Test
    public void roleEventsNeedASmallAccountAndAName() {
        com.syvador.game.slsdk.Activity.SLLoginActivity login = openLoginScreen();
        SLSDKManager.getInstance().createRole("r1");
        // Before login, createRole fails with the small-account message, which SLSDKManager logs.
        waitFor(() -> logs("SLSDKManager").stream().anyMatch(m -> m.startsWith("角色上报失败回调") && m.contains("小号未登录")));

        loginOn(login, newUser(""));
        Answer noName = new Answer();
        // An empty event name is refused synchronously, so the failure is read without waiting.
        SdkManager.instance.reportEvent("", new RoleData(), noName);
        assertEquals("eventName不能为空", noName.failure.optString("message"));

        SLSDKManager.getInstance().createRole("r1");
        Map<String, String> created = lastEvent("createrole");
        assertEquals("r1", created.get("roleid"));
        assertEquals(SdkConfig.INSTANCE.smallUserId, created.get("userid"));
        SLSDKManager.getInstance().onEnterGame("r1");
        // Entering the game with no level or server set reports level 0 and stores "0" as both
        // serverId and roleLevel.
        assertEquals("0", lastEvent("enter").get("rolelevel"));
        assertEquals("0", SdkConfig.INSTANCE.serverId);
        assertEquals("0", SdkConfig.INSTANCE.roleLevel);
        waitFor(() -> logs("SLSDKManager").stream().anyMatch(m -> m.startsWith("角色上报成功回调")));
    }

    @Test
    public void adEventsCarryTheUnitAndTheRegistration() {
        String name = newUser("");
        loginWithPassword(name);
        SLSDKManager.getInstance().onReportAd("unit-9", "reward", "1");
        Map<String, String> ad = lastEvent("adunit");
        assertEquals("unit-9", ad.get("ad_unit_id"));
        assertEquals("reward", ad.get("ad_type"));
        assertEquals("1", ad.get("ad_watch_status"));
        assertEquals(SdkConfig.INSTANCE.userInfo.getUserId(), ad.get("userid"));
        // recdate is today's date as yyyyMMdd, and regdate must match the registration date that
        // StandInServer holds for the account.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), ad.get("recdate"));
        assertEquals(StandInServer.accounts.get(name).regDate, ad.get("regdate"));
        assertEquals("1001", ad.get("regchannel"));
    }

    @Test
    public void attributionOnlyForUsersRegisteredHere() {
        // A phone registered on this device by SMS sends the user id, registration and start-app
        // calls to the attribution SDKs.
        PayTest.registerByPhone("13500135001");
        assertTrue(logs("GDTAction").contains("setUserUniqueId " + SdkConfig.INSTANCE.userInfo.getUserId()));
        assertTrue(logs("GDTAction").contains("onRegister phone true"));
        assertTrue(logs("BaiduAction").contains("logAction REGISTER"));
        assertTrue(logs("TurboAgent").contains("onRegister"));
        assertTrue(logs("GDTAction").contains("logAction START_APP"));

        // Logging the same phone in again is reported as a login.
        PayTest.smsLoginOn(loginAgain(), "13500135001");
        assertTrue(logs("GDTAction").contains("onLogin account true"));
        assertTrue(logs("BaiduAction").contains("logAction LOGIN"));

        // Logs are cleared so that the next checks see only the password login of a user not
        // registered here, which the SDK declines to report.
        ShadowLog.clear();
        loginOn(loginAgain(), newUser(""));
        assertFalse(logs("GDTAction").contains("onLogin account true"));
        assertTrue(logs("MG_SDK_LOG").contains("非注册新用户，不允许第三方上报 - onLoginEvent"));
    }

    /** Logs out; the SDK then opens its login screen again. */
    static com.syvador.game.slsdk.Activity.SLLoginActivity loginAgain() {
        SLSDKManager.getInstance().loginout();
        // Logout starts the login screen later, hence the wait; logs are cleared so that later
        // checks see only what follows.
        waitFor(() -> shadowOf(SdkManager.currentActivity).peekNextStartedActivity() != null);
        ShadowLog.clear();
        return started(SdkManager.currentActivity, com.syvador.game.slsdk.Activity.SLLoginActivity.class);
    }

    @Test
    public void onlyThePlatformsSdkStarts() {
        // With reportGdt off, GDT neither initialises nor reports start-app, while TurboAgent
        // still initialises.
        SdkConfig.INSTANCE.reportGdt = false;
        startToLogin();
        assertFalse(logs("GDTAction").stream().anyMatch(m -> m.startsWith("init") || m.contains("START_APP")));
        assertTrue(logs("TurboAgent").stream().anyMatch(m -> m.startsWith("init")));
    }

    @Test
    public void channelIsReadFromTheApksComment() throws Exception {
        String apk = zipWithComment("mg_test").getPath();
        // getPackageCodePath is overridden so that both readers open the test zip as if it were
        // the installed APK.
        android.content.Context installed = new android.content.ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageCodePath() {
                return apk;
            }
        };
        assertEquals("mg_test", ChannelReader.readChannel(installed));
        assertEquals("mg_test", ChannelReaderUtil.getChannel(installed));
    }

    @Test
    public void signatureAndSplashContainer() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The certificate bytes only feed the digest: checkSignature must return their MD5 as
        // upper-case hex, and getSignature the same MD5 as Base64 without line breaks.
        byte[] cert = {1, 2, 3, 4, 5, (byte) 0xA5};
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[]{new Signature(cert)};
        byte[] md5 = MessageDigest.getInstance("MD5").digest(cert);
        assertEquals(HexUtil.HexEncoder.toHex(md5).toUpperCase(), SignatureHelper.checkSignature(game));
        assertEquals(Base64.encodeToString(md5, Base64.NO_WRAP), SignatureHelper.getSignature(game));

        SplashAdContainer.getInstance().init(game);
        idleFor(0);
        View splash = SplashAdContainer.getInstance().getSplashFrameLayout();
        assertNotNull(splash.getParent());
        // After init the splash frame is attached but hidden; setSplashVisibility then switches it
        // between VISIBLE and GONE.
        assertEquals(View.GONE, splash.getVisibility());
        SplashAdContainer.getInstance().setSplashVisibility(true);
        idleFor(0);
        assertEquals(View.VISIBLE, splash.getVisibility());
        SplashAdContainer.getInstance().setSplashVisibility(false);
        idleFor(0);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void signingAndJsonRules() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", 1);
        params.put("c", null);
        // The expected input "12key" shows that the null entry c is left out and that the values
        // of a and b come before the key, giving lower-case hex.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("12key".getBytes("UTF-8"));
        assertEquals(HexUtil.HexEncoder.toHex(md5), SdkHelper.signParams(params, "key"));
        // toHex writes two lower-case digits per byte, keeps leading zeros and treats bytes as
        // unsigned: 0 gives 00, 15 gives 0f and 0xA5 gives a5.
        assertEquals("000fa5ff", HexUtil.HexEncoder.toHex(new byte[]{0, 15, (byte) 0xA5, (byte) 0xFF}));

        Map<String, String> data = new HashMap<>();
        data.put("z", "a b");
        data.put("y", "say \"hi\"");
        // buildJsonString drops spaces, so "a b" becomes "ab", escapes quotes, and here writes y
        // before z.
        assertEquals("{\"y\":\"say\\\"hi\\\"\",\"z\":\"ab\"}", SdkHelper.buildJsonString(data));
    }

    @Test
    public void deviceInfo() {
        SdkManager.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> info = SdkHelper.collectDeviceInfo();
        assertEquals("android", info.get("os"));
        assertEquals("3.4.12.26", info.get("sdkversion"));
        assertEquals("official", info.get("channel"));
        // devicename must start with an upper-case letter.
        assertTrue(Character.isUpperCase(info.get("devicename").charAt(0)));
        // Without reportToutiao the device info has no tt_did key; turning the flag on adds one.
        assertFalse(info.containsKey("tt_did"));
        SdkConfig.INSTANCE.reportToutiao = true;
        assertTrue(SdkHelper.collectDeviceInfo().containsKey("tt_did"));
    }

    @Test
    public void zipCommentAndTodayRules() throws Exception {
        assertEquals("渠道-7", SdkHelper.readZipComment(zipWithComment("渠道-7")));
        File without = zipWithComment(null);
        // A zip with no comment and a missing file both read as an empty string rather than
        // throwing.
        assertEquals("", SdkHelper.readZipComment(without));
        assertEquals("", SdkHelper.readZipComment(new File(without.getPath() + ".missing")));

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        assertTrue(SdkHelper.isToday(day.format(new Date(now))));
        // Only the current day counts: a time exactly one day earlier and one a year earlier are
        // both false, and so is text that does not parse.
        assertFalse(SdkHelper.isToday(day.format(new Date(now - 86400000L))));
        assertFalse(SdkHelper.isToday(day.format(new Date(now - 366L * 86400000L))));
        assertFalse(SdkHelper.isToday("not a date"));
    }
}
