/*
 * Keeps navigation for the forgotten-password page inside activity.webView. Each requested URL is
 * loaded there, and true is returned so the WebView does not also act on it.
 */
package app.personalcenter;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvador.game.slsdk.Activity.SLForgetPwdActivity;

/**
 * 忘记密码页面 Web客户端
 */
public class ForgetPwdWebClient extends WebViewClient {

    public final SLForgetPwdActivity activity;

    public ForgetPwdWebClient(SLForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        activity.webView.loadUrl(request.getUrl().toString());
        return true;
    }
}
