/*
 * Pushes data into the personal-center WebView once a page finishes loading, and keeps the page
 * from navigating. onPageFinished makes two JavaScript calls on activity.giftWebView in turn:
 * getExtData with the collected device info, then getFromAndroid with an object built from the
 * SdkConfig singleton. shouldOverrideUrlLoading only logs each URL and returns true, so links
 * inside the page never replace the loaded document.
 */
package app.personalcenter;

import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvador.game.slsdk.Activity.SLGJCenterActivity;

import org.json.JSONObject;

import sdk.game.base.core.config.SdkConfig;
import sdk.helper.SdkHelper;
import a.a.a.a.util.SdkUtil;

/**
 * 个人中心 Web客户端
 */
public class CenterWebClient extends WebViewClient {

    /**
     * The owning activity. Its giftWebView receives both script calls, and that WebView need not
     * be the view passed to onPageFinished.
     */
    public final SLGJCenterActivity activity;

    public CenterWebClient(SLGJCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 调用前端API：getExtData
        {
            String infoJson = SdkHelper.buildJsonString(SdkHelper.collectDeviceInfo());
            // The device JSON is placed inside an array inside a backtick string, so the page gets
            // text shaped like {"extra_data":[{...}]} that it must parse itself.
            String operation = String.format("javascript:getExtData(`{\"extra_data\":[%s]}`);", infoJson);
            activity.giftWebView.evaluateJavascript(operation, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        }
        // 调用前端API：getFromAndroid
        {
            try {

                // userData and smallUserData must hold JSON object text. Anything else throws, and
                // the catch skips the whole getFromAndroid call.
                JSONObject user_data = new JSONObject(SdkUtil.nonNull(SdkConfig.INSTANCE.userData));
                JSONObject user_small_data = new JSONObject(SdkUtil.nonNull(SdkConfig.INSTANCE.smallUserData));
                JSONObject extraData = new JSONObject();
                extraData.put("channelid", SdkUtil.nonNull(SdkConfig.INSTANCE.channelId));
                extraData.put("appkey_init", SdkUtil.nonNull(SdkConfig.INSTANCE.appKey));
                extraData.put("user_data", user_data);
                extraData.put("user_small_data", user_small_data);
                extraData.put("serverid", SdkUtil.nonNull(SdkConfig.INSTANCE.serverId));
                extraData.put("role_level", SdkUtil.nonNull(SdkConfig.INSTANCE.roleLevel));
                extraData.put("role_name", SdkUtil.nonNull(SdkConfig.INSTANCE.roleName));
                extraData.put("access_token", SdkUtil.nonNull(SdkConfig.INSTANCE.getAccessToken()));

                // Formatting with %s is the same as extraData.toString(). That output is valid
                // JavaScript object syntax, so getFromAndroid receives an object rather than a
                // string.
                String jsonParam = String.format("%s", extraData);
                String jsonString = "javascript:getFromAndroid(" + jsonParam + ");";

                activity.giftWebView.evaluateJavascript(jsonString, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            } catch (Exception e) {
                SdkUtil.logDebug("javascript:getFromAndroid 数据封装异常:" + e.toString());
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        SdkUtil.logDebug("个人中心 url -----:" + url);
        return true;
    }
}
