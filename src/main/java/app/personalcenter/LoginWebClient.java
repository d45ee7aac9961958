package app.personalcenter;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvador.game.slsdk.Activity.SLLoginActivity;

/**
 * 登录页面 Web客户端
 */
public class LoginWebClient extends WebViewClient {

    public final SLLoginActivity activity;

    public LoginWebClient(SLLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Every navigation is loaded into webView, and returning true stops the WebView's own
     * handling.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        activity.webView.loadUrl(request.getUrl().toString());
        return true;
    }
}
