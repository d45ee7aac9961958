/*
 * At process start, reads the app's own manifest meta-data and copies it into the shared
 * SdkConfig.INSTANCE singleton, then sets fixed dialog styling on TextConfig static fields. When
 * no report platform is configured, the channel may instead come from the APK's zip comment if
 * that comment starts with "mg_". Each optional group of keys (ad SDK ids, BaiduAction setup, oaid
 * cert and native library) has its own try block, so a failure in one group leaves the groups
 * after it still applied. If the package lookup fails, no SdkConfig field is set, but the
 * TextConfig styling still runs.
 */
package app.init;

import sdk.helper.SdkHelper;
import sdk.game.platform.base.helper.TextConfig;
import sdk.core.SdkManager;
import sdk.game.base.core.config.SdkConfig;
import a.a.a.a.util.SdkUtil;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import com.baidu.mobads.action.BaiduAction;

import java.io.File;

/**
 * Copies manifest meta-data into SdkConfig and sets TextConfig styling once, when the process
 * starts.
 */
public class InitApplication extends Application {

    /**
     * Android runs Application.onCreate before it creates any activity, service or receiver of the
     * process, so the SdkConfig values written here are in place before those components read
     * them.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // This outer try catches only the failed package lookup; each optional group further down
        // catches its own errors.
        try {
            // The GET_META_DATA flag is what fills ai.metaData; without it the Bundle is not
            // loaded and every read below would fail.
            ApplicationInfo ai =  getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing key, so an unset id becomes the string "0"; a
            // value of 1001 becomes "1001".
            String channelId = String.valueOf(ai.metaData.getInt("sl_channel_id"));
            String appKey = SdkUtil.nonNull(ai.metaData.getString("sl_app_key"));
            String channel = SdkUtil.nonNull(ai.metaData.getString("sl_channel"));
            String reportPlatform = ai.metaData.getString("sl_report_platform");
            // getBoolean gives false for a missing key, so these three options are off unless the
            // manifest sets them to true.
            boolean showPolicy = ai.metaData.getBoolean("sl_show_policy");
            boolean openPermission = ai.metaData.getBoolean("sl_open_permission");
            boolean reportPayAll = ai.metaData.getBoolean("sl_report_pay_all");
            // Debug logging turns on only when sl_show_log is exactly "mg"; any other value or a
            // missing key gives false.
            boolean showLog = "mg".equals(ai.metaData.getString("sl_show_log"));

            // 没有配置上报平台时，从apk的zip comment中读取渠道
            if (SdkUtil.nonNull(reportPlatform).length() == 0) {
                // A failure while reading the comment is only logged, and the channel from the
                // manifest is kept.
                try {
                    // 获取当前apk文件路径
                    String sourceDir = getPackageCodePath();

                    // 读取当前apk文件的zip comment
                    String channelFromComment = SdkHelper.readZipComment(new File(sourceDir));

                    SdkUtil.logDebug("读取到zip comment内容：" + channelFromComment);

                    // Example: a comment of "mg_1234" sets channel to "1234", since substring(3)
                    // drops the three-character prefix; a comment without the prefix leaves the
                    // manifest channel in place.
                    if (SdkUtil.nonNull(channelFromComment).length() > 0 && channelFromComment.startsWith("mg_")) {
                        // 去掉"mg_"前缀后作为渠道
                        channel = channelFromComment.substring(3);
                    }
                } catch (Exception e) {
                    SdkUtil.logDebug("解析zip comment失败");
                }
            }

            boolean isRedPackage = ai.metaData.getBoolean("sl_red_package");
            try {
                boolean showGjCenter = ai.metaData.getBoolean("sl_show_gj_center");
                SdkConfig.INSTANCE.showGjCenter = showGjCenter;
            } catch (Exception ignore) {
                // do nothing
            }

            // At most one report flag is set, chosen by exact match; an unknown or missing value
            // sets none of them. These flags are only ever set to true here, never cleared.
            if ("toutiao".equals(reportPlatform)) {
                SdkConfig.INSTANCE.reportToutiao = true;
            } else if ("baidu".equals(reportPlatform)) {
                SdkConfig.INSTANCE.reportBaidu = true;
            } else if ("gdt".equals(reportPlatform)) {
                SdkConfig.INSTANCE.reportGdt = true;
            } else if ("ks".equals(reportPlatform)) {
                SdkConfig.INSTANCE.reportKuaishou = true;
            }

            // 只有third平台时为false，其余情况均为true
            String platform = ai.metaData.getString("sl_sdk_platform");
            // Any value other than "third", including a missing key, gives ownPlatform true; the
            // "mg" branch has the same result as the default branch.
            if ("mg".equals(platform)) {
                SdkConfig.INSTANCE.ownPlatform = true;
            } else if ("third".equals(platform)) {
                SdkConfig.INSTANCE.ownPlatform = false;
            } else {
                SdkConfig.INSTANCE.ownPlatform = true;
            }

            // These assignments run whenever the lookup succeeds and overwrite whatever the
            // singleton held before.
            SdkConfig.INSTANCE.appKey = appKey;
            SdkConfig.INSTANCE.channelId = channelId;
            SdkConfig.INSTANCE.redPackageMode = isRedPackage;
            SdkConfig.INSTANCE.showPolicy = showPolicy;
            SdkConfig.INSTANCE.openPermission = openPermission;
            SdkConfig.INSTANCE.reportPayAll = reportPayAll;
            SdkConfig.INSTANCE.debugLog = showLog;

            // An empty channel leaves the channel unchanged rather than clearing it.
            if (channel.length() > 0) {
                SdkConfig.INSTANCE.channel = channel;
            }

            try {
                // Depends on reportBaidu, which only the "baidu" branch above sets, so this block
                // must stay after that branch.
                if (SdkConfig.INSTANCE.reportBaidu) {
                    // The int is widened to long for BaiduAction.init; a missing key gives 0.
                    long baiduAppId = ai.metaData.getInt("sl_report_baidu_appid");
                    String baiduAppKey = SdkUtil.nonNull(ai.metaData.getString("sl_report_baidu_appkey"));
                    BaiduAction.enableClip(false);
                    // This reads debugLog, so the assignment of debugLog above must run first.
                    BaiduAction.setPrintLog(SdkConfig.INSTANCE.debugLog);
                    // The two option calls above run before init, and setActivateInterval runs
                    // after it with the same Application context.
                    BaiduAction.init(this, baiduAppId, baiduAppKey);
                    BaiduAction.setActivateInterval(this, 30);
                    SdkUtil.logDebug("baidu 渠道上报初始化成功。。。");
                }
            } catch (Exception e) {
                SdkUtil.logDebug("manifest meta - baidu参数错误:" + e.toString());
            }

            // TaKu sdk
            try {
                // getString returns null for a missing key, so these fields can be null, and the
                // log lines then print "null".
                SdkConfig.INSTANCE.takuAppId = ai.metaData.getString("taku_appid");
                SdkConfig.INSTANCE.takuAppKey = ai.metaData.getString("taku_appkey");
                SdkUtil.logDebug("taku_appid = " + SdkConfig.INSTANCE.takuAppId);
                SdkUtil.logDebug("taku_appkey = " + SdkConfig.INSTANCE.takuAppKey);
            } catch (Exception e) {
                SdkUtil.logDebug("读取TaKuSdk参数失败：" + e.toString());
            }

            // tapAdn
            try {
                // A missing tap_media_id gives 0, and the two string keys give null.
                SdkConfig.INSTANCE.tapMediaId = ai.metaData.getInt("tap_media_id");
                SdkConfig.INSTANCE.tapMediaName = ai.metaData.getString("tap_media_name");
                SdkConfig.INSTANCE.tapMediaKey = ai.metaData.getString("tap_media_key");
                SdkUtil.logDebug("tap_media_id = " + SdkConfig.INSTANCE.tapMediaId);
                SdkUtil.logDebug("tap_media_name = " + SdkConfig.INSTANCE.tapMediaName);
                SdkUtil.logDebug("tap_media_key = " + SdkConfig.INSTANCE.tapMediaKey);
            } catch (Exception e) {
                SdkUtil.logDebug("读取tapAdn参数失败：" + e.toString());
            }

            // 穿山甲sdk
            try {
                // A missing key gives 0.
                SdkConfig.INSTANCE.csjAppId = ai.metaData.getInt("csj_appid");
                SdkUtil.logDebug("csj_appid = " + SdkConfig.INSTANCE.csjAppId);
            } catch (Exception e) {
                SdkUtil.logDebug("读取穿山甲sdk参数失败：" + e.toString());
            }

            try {
                String oaidCertValue = SdkUtil.nonNull(ai.metaData.getString("sl_oaid_cert"));
                SdkConfig.INSTANCE.oaidCert = oaidCertValue;
                SdkUtil.logDebug("oaid包名证书：" + SdkConfig.INSTANCE.oaidCert);
                // The native library loads only when a cert value is configured. Its name is taken
                // from oaidLibrary, not from the cert.
                if (SdkUtil.nonNull(SdkConfig.INSTANCE.oaidCert).length() > 0) {
                    // A missing or incompatible library raises UnsatisfiedLinkError, which is an
                    // Error and not an Exception, so the catch below names it separately.
                    System.loadLibrary(SdkConfig.INSTANCE.oaidLibrary);
                }
            } catch (Exception | UnsatisfiedLinkError e) {
                SdkUtil.logDebug("加载oaid library库文件失败：" + e.toString());
            }

        } catch (PackageManager.NameNotFoundException e) {
            // On this path no SdkConfig field is written by this method, and execution goes on to
            // the styling below.
            SdkUtil.logDebug("获取manifest失败:" + e.toString());
        }

        // 初始化字体
        Typeface typeface = TextConfig.getTypeface();
        // Current TextConfig values are read first and then written back into the dialog fields,
        // so these getters decide the dialog look; only the size, tint, dark-theme and RTL
        // settings are fixed here.
        boolean bold = TextConfig.isBold();
        int normalColor = TextConfig.getNormalColor();
        int feeColor = TextConfig.getFeeColor();
        int textColor = TextConfig.getTextColor();

        TextConfig.dialogTypeface = typeface;
        // Dialog text size is fixed at 14 sp, whatever TextConfig held before.
        TextConfig.dialogTextSizeSp = 14;
        TextConfig.setBold(bold);
        TextConfig.setTintIcon(true);
        TextConfig.backgroundColorNormal = normalColor;
        TextConfig.backgroundColorFee = feeColor;
        TextConfig.backgroundColorText = textColor;
        TextConfig.setSupportDarkTheme(true);
        TextConfig.setRtl(false);

    }

    /**
     * Only delegates to the superclass. Android does not call onTerminate on production devices,
     * so cleanup must not rely on it.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
