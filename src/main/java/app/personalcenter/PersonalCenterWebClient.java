/*
 * Drives the web page shown in the red package activity. Once a page finishes loading, it calls
 * the page's JavaScript functions getExtData and getFromAndroid, passing device data first and
 * then the user and role values held in the shared SdkConfig singleton. Links the page opens are
 * logged, not loaded.
 */
package app.personalcenter;

import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvador.game.slsdk.Activity.SLRedPackageActivity;

import org.json.JSONObject;

import sdk.game.base.core.config.SdkConfig;
import a.a.a.a.util.SdkUtil;
import sdk.helper.SdkHelper;

public class PersonalCenterWebClient extends WebViewClient {
    public final SLRedPackageActivity activity;

    public PersonalCenterWebClient(SLRedPackageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 获取设备额外数据
        String extra = String.format("javascript:getExtData(`{\"extra_data\":[%s]}`);", SdkHelper.buildJsonString(SdkHelper.collectDeviceInfo()));
        activity.webView.evaluateJavascript(extra, new ValueCallback() {
            @Override
            public void onReceiveValue(Object result) {
                String str = (String) result;

            }
        });
        //组装 js 数据
        try {
            // Stored user data strings are parsed so they nest as objects in params; an unparsable
            // string throws and skips the getFromAndroid call entirely.
            JSONObject jUserData = new JSONObject(SdkUtil.nonNull(SdkConfig.INSTANCE.userData));
            JSONObject jUserSmallData = new JSONObject(SdkUtil.nonNull(SdkConfig.INSTANCE.smallUserData));
            JSONObject params = new JSONObject();
            params.put("channelid", SdkUtil.nonNull(SdkConfig.INSTANCE.channelId));
            params.put("appkey_init", SdkUtil.nonNull(SdkConfig.INSTANCE.appKey));
            params.put("user_data", jUserData); // 用户自定义数据
            params.put("user_small_data", jUserSmallData); // 用户小自定义数据
            params.put("serverid", SdkUtil.nonNull(SdkConfig.INSTANCE.serverId)); // 服务器ID
            params.put("role_level", SdkUtil.nonNull(SdkConfig.INSTANCE.roleLevel)); // 等级
            params.put("role_name", SdkUtil.nonNull(SdkConfig.INSTANCE.roleName)); // 角色名
            params.put("access_token", SdkUtil.nonNull(SdkConfig.INSTANCE.getAccessToken())); // 令牌
            String strParams = params.toString();
            // Unlike the device data, params is inserted unquoted, so the page receives it as an
            // object literal.
            String userInfoScript = String.format("javascript:getFromAndroid(%s);", strParams);
            activity.webView.evaluateJavascript(userInfoScript, new ValueCallback() {
                @Override
                public void onReceiveValue(Object result) {
                    String str = (String) result;
                }
            });
        } catch (Exception e) {
            SdkUtil.logDebug("javascript:getFromAndroid 数据封装异常:" + e.toString());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String httpUrl) {
        SdkUtil.logDebug("个人中心 url -----:" + httpUrl);
        // Returning true tells the WebView the URL is handled here, so it is never loaded in this
        // view.
        return true;
    }
}
