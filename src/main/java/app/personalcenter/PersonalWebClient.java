/*
 * Logs each URL the personal-screen page tries to open and returns true, so the page never
 * navigates away. Page-finished handling is left to the base class.
 */
package app.personalcenter;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvador.game.slsdk.Activity.SLPeronsalActivity;

import a.a.a.a.util.SdkUtil;

/**
 * 个人中心 Web客户端
 */
public class PersonalWebClient extends WebViewClient {

    public PersonalWebClient(SLPeronsalActivity activity) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        SdkUtil.logDebug("个人中心 url -----:" + url);
        // 返回 true，WebView控件不处理url跳转
        return true;
    }
}
