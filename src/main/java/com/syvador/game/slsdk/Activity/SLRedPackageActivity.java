/*
 * Shows the red-package centre page in a WebView set up like the personal centre but with a
 * PersonalCenterWebClient, which CentreTest sees pass the username and access token to the page
 * once loading finishes.
 */
package com.syvador.game.slsdk.Activity;

import app.personalcenter.PersonalCenterWebClient;
import app.personalcenter.SplashActivity;
import a.a.a.a.util.WebBridge;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.syvador.game.slsdk.R;

/**
 * 红包版个人中心
 */
public class SLRedPackageActivity extends SplashActivity {

    public WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_package);

        webView = findViewById(R.id.red_package_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PersonalCenterWebClient(this));
        webView.addJavascriptInterface(new WebBridge(this), "JSObjectHanders");
        webView.loadUrl("https://sdk.gamesdk.example/activity/redpackage.html");
    }
}
