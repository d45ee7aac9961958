/*
 * Static helpers for a game SDK that read install-time settings, set up tracking libraries, build
 * signed request data and show the SDK's dialogs and toasts. Most UI and device calls take their
 * context from SdkManager.currentActivity, so that activity has to be set before they run.
 * checkPhoneStatePermission either asks for the phone-state permission or calls
 * initThirdPartySdks, which reads manifest meta-data, sets SdkConfig.INSTANCE.channel and ends by
 * calling initSdkConfig to post two startup requests. Network helpers post a channelid map through
 * HttpClient.INSTANCE and pass the response to callback objects built around
 * AccountManager.INSTANCE. SdkConfig.INSTANCE is the shared state that these calls read and write.
 */
package sdk.helper;

import a.a.a.a.callback.ConfigCallback;
import a.a.a.a.callback.RefreshTokenCallback;
import a.a.a.a.callback.ReportCallback;
import sdk.game.base.core.config.SdkConfig;
import app.game.sdk.core.model.DeviceNameFormatter;
import app.sdk.account.AccountManager;
import app.sdk.account.DataUnwrapCallback;
import app.sdk.account.FailureRunnable;
import app.sdk.account.HttpClient;
import app.sdk.account.InitCallback;
import app.sdk.account.LoginResultCallback;
import app.sdk.account.UserInfoCallback;
import a.a.a.a.util.AgreementCallback;
import a.a.a.a.util.DismissClickListener;
import a.a.a.a.util.DismissOnlyClickListener;
import a.a.a.a.util.ExitAppClickListener;
import a.a.a.a.util.HexUtil;
import a.a.a.a.util.LoginDialog;
import a.a.a.a.util.SettingsClickListener;
import a.a.a.a.util.SettingsOpenClickListener;
import a.a.a.a.util.WebProgressClient;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.GDTAction;
import com.syvador.game.slsdk.R;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import channel.ChannelReader;
import report.json.JsonCallback;
import org.json.JSONObject;
import sdk.core.SdkManager;
import sdk.game.platform.base.helper.TextConfig;

import static a.a.a.a.util.SdkUtil.logDebug;
import static a.a.a.a.util.SdkUtil.nonNull;
import static a.a.a.a.util.SdkUtil.openLoginActivity;

public final class SdkHelper {
    /**
     * Reads a trailing comment from a file laid out as comment bytes followed by a 2-byte
     * little-endian length. For example, a file ending in "abc" then 0x03 0x00 gives length 3 and
     * returns "abc". Any I/O or decoding failure is logged and gives an empty string.
     */
    public static String readZipComment(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long fileLength = raf.length();
            // 读CENTRAL RECORD结束位的 COMMENT LENGTH
            byte[] lengthBytes = new byte[2];
            // The length is taken from the very last two bytes of the file. The comment is read
            // from the bytes just before them.
            raf.seek(fileLength - 2);
            raf.readFully(lengthBytes);

            ByteBuffer b = ByteBuffer.allocate(2);
            // The two bytes are stored low byte first, so 0x03 0x00 decodes to 3 rather than 768.
            b.order(ByteOrder.LITTLE_ENDIAN);
            b.put(lengthBytes[0]);
            b.put(lengthBytes[1]);
            short totalReadBack = b.getShort(0);

            // 读COMMENT 内容
            byte[] content = new byte[totalReadBack];
            raf.seek(fileLength - 2 - totalReadBack);
            raf.readFully(content);
            String comment = new String(content, "utf-8");
            return comment;
        } catch (Exception e) {
            logDebug("读取zip comment失败");
            return "";
        }
    }

    /**
     * Reads per-app IDs from the manifest meta-data of the current activity, then sets up each
     * reporting library whose SdkConfig flag is on. Inside the GDT and Toutiao branches, a
     * non-empty channel read from the package overwrites sdkConfig.channel, and Toutiao runs after
     * GDT. The Kuaishou branch runs last, so it gets whatever channel was set before it. If
     * reading the ApplicationInfo fails, the outer catch skips all three branches, but
     * initSdkConfig is still called at the end.
     */
    public static void initThirdPartySdks() {
        SdkConfig sdkConfig = SdkConfig.INSTANCE;
        // 初始化广点通
        try {
            ApplicationInfo appInfo = SdkManager.currentActivity.getPackageManager()
                    .getApplicationInfo(SdkManager.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
            if (sdkConfig.reportGdt) {
                String appid = "";
                String secret = "";
                // Bundle.getInt returns 0 when the key is absent, so a missing ID becomes the
                // string "0" and not an empty string. Appending to "" turns the int into text.
                appid += appInfo.metaData.getInt("sl_report_gdt_appid");
                secret = appInfo.metaData.getString("sl_report_gdt_secret");
                secret = nonNull(secret);
                GDTAction.init(SdkManager.currentActivity, appid, secret);
                // 读取广点通渠道
                logDebug("广点通初始化");
                try {
                    // Each channel lookup has its own try, so a failed read only logs and leaves
                    // the current sdkConfig.channel as it was.
                    String channel = ChannelReaderUtil.getChannel(SdkManager.currentActivity);
                    channel = nonNull(channel);
                    if (channel.length() > 0) {
                        sdkConfig.channel = channel;
                        logDebug("*** 广点通分包标识：" + sdkConfig.channel);
                    } else {
                        logDebug("*** 广点通分包标识为空");
                    }
                } catch (Exception e) {
                    logDebug("广点通分包解析异常:" + e.toString());
                }
            }
            // 初始化头条注册
            if (sdkConfig.reportToutiao) {
                // 读取头条渠道
                try {
                    String channel = ChannelReader.readChannel(SdkManager.currentActivity);
                    channel = nonNull(channel);
                    if (channel.length() > 0) {
                        sdkConfig.channel = channel;
                        logDebug("*** 头条分包标识：" + sdkConfig.channel);
                    } else {
                        logDebug("*** 头条分包标识为空");
                    }
                } catch (Exception e) {
                    logDebug("头条分包解析异常：" + e.toString());
                }
                // 初始化头条
                try {
                    String channel = sdkConfig.channel;
                    String appid = "";
                    appid += appInfo.metaData.getInt("sl_report_tt_appid");
                    logDebug("头条注册上报初始化");
                } catch (Exception e) {
                    logDebug("头条上报初始化错误：" + e.toString());
                }
            }
            // 初始化快手
            if (sdkConfig.reportKuaishou) {
                try {
                    String ksAppId = "";
                    ksAppId += appInfo.metaData.getInt("sl_report_ks_appid");
                    String appName = appInfo.metaData.getString("sl_report_ks_app_name");
                    appName = nonNull(appName);
                    String channel = nonNull(sdkConfig.channel);
                    // The library's debug flag follows the SDK's own debugLog setting.
                    boolean enableDebug = sdkConfig.debugLog;
                    TurboConfig config = TurboConfig.TurboConfigBuilder.create(SdkManager.currentActivity)
                            .setAppId(ksAppId).setAppName(appName).setAppChannel(channel)
                            .setEnableDebug(enableDebug).build();
                    TurboAgent.init(config);
                    logDebug("快手初始化成功...");
                }
                catch (Exception e) {
                    logDebug("快手上报初始化错误：" + e.toString());
                }
            }
        }
        catch (Exception e) {
            logDebug("读取manifest文件配置异常：" + e.toString());
        }
        if (nonNull(sdkConfig.oaidCert).length() > 0) {
            logDebug("初始化oaid证书失败....");
        }
        // 请求服务端配置信息
        initSdkConfig();
    }

    /**
     * Builds a request signature. Entries with null values are dropped, the rest are sorted by
     * key, and only their string values are joined, with no keys or separators. The secret is
     * appended and the MD5 hex digest of that text is returned. Example: {b=2, a=1} with secret
     * "s" hashes "12s". Returns null if MD5 or UTF-8 is unavailable.
     */
    public static String signParams(HashMap<String, Object> map, String secret) {
        TreeMap<String, String> sortedParams = new TreeMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() != null)
                sortedParams.put(entry.getKey(), entry.getValue().toString());
        }

        StringBuilder stringBuilder = new StringBuilder();
        // TreeMap iterates in ascending key order, so the same map gives the same string whatever
        // order the HashMap holds it in.
        for (String value : sortedParams.values()) {
            stringBuilder.append(value);
        }

        stringBuilder.append(secret);
        String source = stringBuilder.toString();
        // 按键排序后拼接的参数值加密钥，取MD5十六进制
        String sign;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(source.getBytes("UTF-8"));
            sign = HexUtil.HexEncoder.toHex(digest.digest());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            sign = null;
        }
        return sign;
    }

    /**
     * Shows a short toast on the current activity, or does nothing when there is none. The
     * background and text colours are the same two resources in swapped order, depending on light
     * or dark mode.
     */
    public static void showToast(String content) {
        Context context = SdkManager.currentActivity;
        if (context == null) {
            return;
        }
        content = nonNull(content);
        int backgroundColor;
        int textColor;
        boolean isLightMode = false;
        // 浅色模式
        if (TextConfig.darkModeEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isLightMode = (context.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            isLightMode = true;
        }
        if (isLightMode) {
            backgroundColor = ContextCompat.getColor(context, R.color.a);
            textColor = ContextCompat.getColor(context, R.color.f);
        } else {
            backgroundColor = ContextCompat.getColor(context, R.color.f);
            textColor = ContextCompat.getColor(context, R.color.a);
        }
        TextConfig.makeToast(context, content, null, backgroundColor,
                textColor, Toast.LENGTH_SHORT, false, true).show();
    }

    /**
     * Writes a flat JSON object with keys in sorted order so the same data always gives the same
     * text. Each key and value is escaped with JSONObject.quote, and null values become the text
     * "null".
     */
    public static String buildJsonString(Map<String, String> data) {
        Map<String, String> map;
        map = new HashMap<>(data);
        TreeSet<String> sortedKeys = new TreeSet<>(map.keySet());

        StringBuilder builder = new StringBuilder();
        builder.append("{");
        for (String key : sortedKeys) {
            String value = String.valueOf(map.get(key));
            // 特殊字符自动转义
            builder.append(JSONObject.quote(key));
            builder.append(":");
            builder.append(JSONObject.quote(value));
            builder.append(",");
        }
        // Removes the comma after the last pair before closing the brace.
        builder.delete(builder.length() - 1, builder.length());
        builder.append("}");
        String jsonString = builder.toString();
        // Every space is stripped from the finished text, including spaces inside keys and values.
        // For example, "a b" becomes "ab".
        jsonString = jsonString.replace(" ", "");

        return jsonString;
    }

    /**
     * Gathers device, screen, user-agent and network details into a string map for requests. Keys
     * such as deviceid are always present, while dy_extrainfo and the tt_ fields are added only
     * under their conditions.
     */
    public static HashMap<String, String> collectDeviceInfo() {
        HashMap<String, String> info = new HashMap<>();
        // deviceid（当前未获取设备ID）
        String deviceId = "";
        SdkConfig sdkConfig = SdkConfig.INSTANCE;
        String sDeviceId = null;
        if (nonNull(sDeviceId).length() > 0)
            deviceId = sDeviceId;
        info.put("deviceid", deviceId);
        // device brand+model
        // 名称格式化
        String deviceBrand = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        // 有些模式型号以手机品牌开头
        String deviceName = "";
        // When the model already starts with the brand, only the model is formatted, to avoid a
        // repeated brand. Otherwise the brand is formatted and the raw model is appended after a
        // space. Example: brand "Acme" and model "X1" give format("Acme") + " X1".
        if (deviceModel.startsWith(deviceBrand)) {
            deviceName += deviceModel;
            deviceName = DeviceNameFormatter.format(deviceName);
        } else {
            deviceName += deviceBrand;
            deviceName = DeviceNameFormatter.format(deviceName);
            deviceName += (" " + deviceModel);
        }
        info.put("devicename", deviceName);
        // device model
        info.put("devicemodel", Build.MODEL);
        // system version
        info.put("systemversion", Build.VERSION.RELEASE);
        // system name
        info.put("systemname", String.valueOf(Build.VERSION.SDK_INT));
        // system platform
        info.put("os", "android");
        // 屏幕宽度
        WindowManager wm = (WindowManager) SdkManager.currentActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        String screenWidth = String.valueOf(dm.widthPixels);
        info.put("screen_width", screenWidth);
        // 屏幕高度
        wm = (WindowManager) SdkManager.currentActivity.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        String screenHeight = String.valueOf(dm.heightPixels);
        info.put("screen_height", screenHeight);
        // SDK版本
        info.put("sdkversion", "3.4.12.26");
        // 游戏渠道ID
        info.put("channel", sdkConfig.channel);
        // UA
        String userAgent = null;
        // If WebSettings cannot give a user agent, the JVM http.agent property is used instead.
        try {
            Context context = SdkManager.currentActivity;
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        info.put("ua", sb.toString());
        // 网络类型
        int networkType = 0;
        try {
            Context context = SdkManager.currentActivity;
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    // wifi
                    NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifiInfo != null) {
                        NetworkInfo.State wifiState = wifiInfo.getState();
                        if (wifiState != null) {
                            if (wifiState == NetworkInfo.State.CONNECTED
                                    || wifiState == NetworkInfo.State.CONNECTING) {
                                networkType = 1;
                            }
                        }
                    }
                    // 通过SIM信息判断2、3、4G
                    if (networkType <= 0) {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        int simNetworkType = telephonyManager.getNetworkType();
                        switch (simNetworkType) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN: {
                                networkType = 2;
                                break;
                            }
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP: {
                                networkType = 3;
                                break;
                            }
                            case TelephonyManager.NETWORK_TYPE_LTE: {
                                networkType = 4;
                                break;
                            }
                            case 19:
                            case TelephonyManager.NETWORK_TYPE_NR:
                                networkType = 5;
                                break;
                            // Unlisted cellular types give -1, which is sent as an empty string
                            // rather than "none".
                            default:
                                networkType = -1;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logDebug("获取当前网络类型异常：" + e.toString());
        }
        String networkTypeText = "";
        switch (networkType) {
            case 0:
                networkTypeText = "none";
                break;
            case 1:
                networkTypeText = "wifi";
                break;
            case 2:
                networkTypeText = "2g";
                break;
            case 3:
                networkTypeText = "3g";
                break;
            case 4:
                networkTypeText = "4g";
                break;
            case 5:
                networkTypeText = "5g";
                break;
            default:
                networkTypeText = "";
                break;
        }
        info.put("nettype", networkTypeText);
        // 操作系统版本
        info.put("osversion", Build.VERSION.RELEASE);
        // 抖音dy_extrainfo（当前未获取）
        String douyinFc = null;
        if (nonNull(douyinFc).length() > 0) {
            info.put("dy_extrainfo", douyinFc);
        }
        // 头条字段
        if (sdkConfig.reportToutiao) {
            String tt_ssid = "";
            String tt_did = "";
            String tt_iid = "";
            info.put("tt_ssid", tt_ssid);
            info.put("tt_did", tt_did);
            info.put("tt_iid", tt_iid);
            logDebug("头条_did:" + tt_did);
        }

        return info;
    }

    /**
     * Draws the activity's decor view into an ARGB_8888 bitmap the size of the view and saves it
     * to the gallery. It returns silently when the activity is null or write storage permission is
     * not granted.
     */
    public static void captureScreenshot(Activity mActivity) {
        if (mActivity == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        View decorView = mActivity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decorView.draw(canvas);
        saveBitmapToGallery(mActivity, bitmap);
    }

    /**
     * Requests the user-policy data for the configured channel. The response passes through
     * DataUnwrapCallback and then an AgreementCallback, which holds pageFlag, the context and the
     * caller's callback.
     */
    public static void fetchUserPolicy(Context context, final int pageFlag, final JsonCallback callback) {
        final AccountManager accountManager = AccountManager.INSTANCE;
        // 获取网络数据
        AgreementCallback agreementCallback = new AgreementCallback(pageFlag, context, callback);
        HttpClient httpClient = HttpClient.INSTANCE;
        DataUnwrapCallback apiCallback = new DataUnwrapCallback(accountManager, agreementCallback);
        // params
        HashMap<String, Object> params = new HashMap<>();
        params.put("channelid", SdkConfig.INSTANCE.channelId);
        httpClient.postRequest(params, "https://sdk.gamehub.example/info/userpolicy", apiCallback);
    }

    /**
     * Inserts an empty row into the external images collection and writes the bitmap to the
     * returned URI as JPEG at quality 90. Success or failure is shown as a toast through
     * showToast, so it needs SdkManager.currentActivity.
     */
    public static void saveBitmapToGallery(final Context context, Bitmap bitmap) {
        Uri imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new ContentValues());
        // try-with-resources closes the stream even when compress fails or throws.
        try (OutputStream outputStream = context.getContentResolver().openOutputStream(imageUri, "rw")) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)) {
                logDebug("保存成功");
                showToast("截图保存成功");
            } else {
                logDebug("保存失败");
                showToast("截图保存失败");
            }
        } catch (IOException e) {
            logDebug("截图保存相册失败:" + e.toString());
            showToast("截图保存失败");
        }
    }

    /**
     * Shows the given HTML in a full-screen dialog that cannot be cancelled. The dialog closes
     * only through its close button.
     */
    public static void showWebDialog(final Context context, String html) {
        final LoginDialog loginDialog = new LoginDialog(context, R.style.a);
        Window window = loginDialog.getWindow();
        window.getDecorView();
        // MATCH_PARENT on both sides makes the dialog window fill the screen.
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;

        LayoutInflater inflater = (LayoutInflater) SdkManager.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.s, null, false);
        // 指定Layout
        loginDialog.addContentView(rootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //点击空白处不关闭
        loginDialog.setCancelable(false);
        loginDialog.setContentView(rootView);
        loginDialog.show();

        WebView webView = rootView.findViewById(R.id.I1);
        Button closeButton = rootView.findViewById(R.id.R1);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // 水平滚动条样式
        webView.setHorizontalScrollBarEnabled(false);
        // 加载页面
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        //进度条设置
        webView.setWebChromeClient(new WebProgressClient(webView));
        closeButton.setOnClickListener(new DismissClickListener(loginDialog));
    }

    /**
     * Hides the soft keyboard for the window that holds the given view. Flag 0 requests a plain
     * hide with no extra conditions.
     */
    public static void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Loads the bundled SMS login page into the web view and then makes its container visible.
     * When the web view is null, it logs and leaves the layout unchanged.
     */
    public static void showLoginSms(RelativeLayout smsLayout, WebView webView) {
        if (webView == null) {
            logDebug("webview 为null...");
            return;
        }
        String webpath = "file:///android_asset/login_sms.html";
        logDebug("*** login_sms:" + "https://sdk.gamehub.example");
        webView.loadUrl(webpath);
        smsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only writes the payment details to the debug log and sends nothing.
     */
    public static void reportPaymentLog(String product, String orderSn, String payType, int money) {
        logDebug("头条付费上报order_sn = " + orderSn + "，payType = " + payType + "，amount = " + money + "，productname = " + product);
    }

    /**
     * Wraps an error text as {"code":"-1","message":...}, with code stored as a string, and passes
     * it to the callback through FailureRunnable. Posting to the main looper delivers the failure
     * on the UI thread whatever thread calls this.
     */
    public static void reportApiError(final String errorMessage, final JsonCallback callback) {
        try {
            logDebug("API请求报错：" + errorMessage);
            final JSONObject json = new JSONObject();
            json.put("code", "-1");
            json.put("message", nonNull(errorMessage));
            // 回调
            new Handler(Looper.getMainLooper()).post(new FailureRunnable(callback, json));
        } catch (Exception e) {
            logDebug("API请求异常：" + e.toString());
        }
    }

    /**
     * Returns true only if the text parses as yyyy-MM-dd to the same year and day-of-year as the
     * device clock. A null or unparseable string is caught and gives false.
     */
    public static boolean isToday(String str) {
        try {
            Calendar today = Calendar.getInstance();
            today.setTime(new Date(System.currentTimeMillis()));
            Calendar requested = Calendar.getInstance();
            ThreadLocal<SimpleDateFormat> threadLocal = new ThreadLocal<>();
            if (threadLocal.get() == null) {
                threadLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
            }
            // SimpleDateFormat.parse(String) reads from the start of the text and may stop before
            // its end, so trailing characters after a valid date do not make it fail.
            Date date = threadLocal.get().parse(str);
            requested.setTime(date);
            // Comparing year first keeps the same day-of-year in another year from matching.
            if (requested.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                int diff = requested.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
                if (diff == 0) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns false when the JSON is null or the key is missing. JSONObject.getBoolean also
     * accepts the strings "true" and "false" in any case. Any other value throws, which is logged,
     * and false is returned.
     */
    public static boolean getBooleanOrFalse(JSONObject json, String key) {
        if (json == null || !json.has(key))
            return false;
        boolean value = false;
        try {
            value = json.getBoolean(key);
        } catch (Exception e) {
            logDebug("JSON取值错误 JSON:" + json.toString() + "  key:" + key);
        }
        return value;
    }

    /**
     * Sends two independent POSTs with the channel ID: a start event to the report service handled
     * by InitCallback, and a config request handled by UserInfoCallback. Both are sent without
     * waiting, so their responses may arrive in either order.
     */
    public static void initSdkConfig() {
        logDebug("init initSDKConfig...");
        AccountManager accountManager = AccountManager.INSTANCE;
        // 异步任务1：上报
        final ReportCallback reportTask = new ReportCallback();
        HttpClient reportClient = HttpClient.INSTANCE;
        final InitCallback initCallback = new InitCallback(accountManager, reportTask);
        HashMap<String, Object> reportParams = new HashMap<>();
        reportParams.put("channelid", SdkConfig.INSTANCE.channelId);
        reportClient.postRequest(reportParams, "https://reportlog.gamehub.example/apiv3/app/report/event/start", initCallback);
        // 异步任务2：配置
        ConfigCallback configTask = new ConfigCallback();
        HttpClient configClient = HttpClient.INSTANCE;
        final UserInfoCallback userInfoCallback = new UserInfoCallback(accountManager, configTask);
        HashMap<String, Object> configParams = new HashMap<>();
        configParams.put("channelid", SdkConfig.INSTANCE.channelId);
        configClient.postRequest(configParams, "https://sdk.gamehub.example/info/config", userInfoCallback);
    }

    /**
     * Does nothing unless the SDK runs its own account platform. With no stored access token it
     * opens the login screen and returns. Otherwise it posts the token with the channel ID so
     * LoginResultCallback can handle the auto-login reply.
     */
    public static void autoLogin() {
        SdkConfig sdkConfig = SdkConfig.INSTANCE;
        if (sdkConfig.ownPlatform) {
            String accessToken = sdkConfig.getAccessToken();
            if (accessToken.length() == 0) {
                openLoginActivity();
                return;
            }

            AccountManager accountManager = AccountManager.INSTANCE;
            RefreshTokenCallback task = new RefreshTokenCallback();
            HttpClient httpClient = HttpClient.INSTANCE;
            final LoginResultCallback loginCallback = new LoginResultCallback(accountManager, task);
            HashMap<String, Object> params = new HashMap<>();
            params.put("channelid", SdkConfig.INSTANCE.channelId);
            params.put("access_token", nonNull(SdkConfig.INSTANCE.getAccessToken()));
            httpClient.postRequest(params, "https://sdk.gamehub.example/login/autoToken", loginCallback);
        }
    }

    /**
     * Shows a modal notice with fixed title, message and button texts that cannot be dismissed by
     * tapping outside. The cancel button gets an ExitAppClickListener and the confirm button a
     * SettingsClickListener, each holding the dialog.
     */
    public static void showMinorWarningDialog() {
        final LoginDialog loginDialog = new LoginDialog(SdkManager.currentActivity, R.style.a);

        LayoutInflater inflater = (LayoutInflater)
                SdkManager.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.o, null, false);
        // 指定Layout
        loginDialog.addContentView(rootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //点击空白处不关闭
        loginDialog.setCancelable(false);
        loginDialog.setContentView(rootView);
        loginDialog.show();

        // The views are looked up on rootView itself, so this works after show() whatever the
        // dialog's own view tree holds.
        TextView titleTextView = rootView.findViewById(R.id.T);
        EditText contentEditText = rootView.findViewById(R.id.R);
        Button cancelButton = rootView.findViewById(R.id.Q);
        Button confirmButton = rootView.findViewById(R.id.S);

        // 设置文本按钮等
        String titleText = "温馨提示";
        String contentText = "当前时间段禁止未成年人进入游戏。";
        String buttonText = "确定";
        String cancelText = "退出";
        titleTextView.setText(titleText);
        contentEditText.setText(contentText);
        confirmButton.setText(buttonText);
        cancelButton.setText(cancelText);

        cancelButton.setOnClickListener(new ExitAppClickListener(loginDialog));
        confirmButton.setOnClickListener(new SettingsClickListener(loginDialog));
    }

    /**
     * Shows a modal dialog with two buttons that cannot be dismissed by tapping outside. The
     * cancel button gets a DismissOnlyClickListener and the switch button a
     * SettingsOpenClickListener, both bound to this dialog.
     */
    public static void showSwitchAccountDialog() {
        final LoginDialog loginDialog = new LoginDialog(SdkManager.currentActivity, R.style.a);

        LayoutInflater inflater = (LayoutInflater)
                SdkManager.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.a, null, false);
        // 指定Layout
        loginDialog.addContentView(rootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //点击空白处不关闭
        loginDialog.setCancelable(false);
        loginDialog.setContentView(rootView);
        loginDialog.show();

        Button cancelButton = rootView.findViewById(R.id.U);
        Button switchButton = rootView.findViewById(R.id.W);
        cancelButton.setOnClickListener(new DismissOnlyClickListener(loginDialog));
        switchButton.setOnClickListener(new SettingsOpenClickListener(loginDialog));
    }

    /**
     * When the reportBaidu setting is on and READ_PHONE_STATE is not yet granted, requests the
     * permission with request code 1 and returns without initialising the third-party SDKs. In
     * every other case initThirdPartySdks runs at once.
     */
    public static void checkPhoneStatePermission() {
        // 申请READ_PHONE_STATE权限
        if (SdkConfig.INSTANCE.reportBaidu &&
                ContextCompat.checkSelfPermission(SdkManager.currentActivity, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SdkManager.currentActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        } else {
            initThirdPartySdks();
        }
    }

    /**
     * Current Unix time in whole seconds as a decimal string. Integer division drops the
     * milliseconds, so 12345 ms gives "12".
     */
    public static String currentUnixTime() {
        try {
            return String.valueOf(System.currentTimeMillis() / 1000L);
        } catch (Exception e) {
            logDebug("异常:TimeUtil unixTime, " + e.getMessage());
        }

        return "19970701";
    }
}
