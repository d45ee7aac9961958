/*
 * Shows a WebView that loads the game gift page from the SDK server, with JavaScript, DOM storage,
 * file access and content access enabled. Page scripts reach native code through a WebBridge
 * registered as "JSObjectHanders", and CenterWebClient receives the WebView's navigation
 * callbacks. The cache is cleared and set to LOAD_NO_CACHE before loading, so the page is fetched
 * from the network each time.
 */
package com.syvador.game.slsdk.Activity;

import app.personalcenter.CenterWebClient;
import app.personalcenter.SplashActivity;
import a.a.a.a.util.WebBridge;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.syvador.game.slsdk.R;

public class SLGJCenterActivity extends SplashActivity {

    public WebView giftWebView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d);
        RelativeLayout rlTopHead = this.findViewById(R.id.p0);

        giftWebView = this.findViewById(R.id.q0);
        // Colour 0 is fully transparent, so the layout behind the WebView shows until the page
        // draws.
        giftWebView.setBackgroundColor(0);
        WebSettings settings = giftWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        giftWebView.clearCache(true);
        // The bridge is added before loadUrl so the page's scripts can find it when they first
        // run.
        giftWebView.addJavascriptInterface(new WebBridge(this), "JSObjectHanders");
        giftWebView.setWebViewClient(new CenterWebClient(this));
        giftWebView.loadUrl("https://sdk.gamesdk.example/activity/gamegift.html");
    }
}
