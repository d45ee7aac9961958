/*
 * Opens the personal-centre page in a WebView with JavaScript, DOM storage, a PersonalWebClient
 * and a WebBridge, and hands the close button to a LogoutClickListener.
 */
package com.syvador.game.slsdk.Activity;

import app.personalcenter.LogoutClickListener;
import app.personalcenter.PersonalWebClient;
import app.personalcenter.SplashActivity;
import a.a.a.a.util.WebBridge;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.syvador.game.slsdk.R;

/**
 * 个人中心：type 为打开来源（1 悬浮球，2 绑定手机，4 登录页）
 */
public class SLPeronsalActivity extends SplashActivity {

    public WebView webView;
    public int loginType;
    public int page;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal);
        // A missing type gives 0. loginType and page start equal; CentreTest reads page back as
        // the "page" field of the data sent to the page, and sees the close button skip the
        // refresh when the type is 4.
        loginType = getIntent().getIntExtra("type", 0);
        page = loginType;

        webView = findViewById(R.id.personal_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PersonalWebClient(this));
        webView.addJavascriptInterface(new WebBridge(this), "JSObjectHanders");
        webView.loadUrl("https://sdk.gamesdk.example/activity/personal.html");

        findViewById(R.id.personal_close).setOnClickListener(new LogoutClickListener(this));
    }
}
