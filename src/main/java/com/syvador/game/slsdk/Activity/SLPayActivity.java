/*
 * Shows a payment page in a WebView and asks the server for the order's status when the screen
 * goes away. onCreate takes the pay URL and order number from the intent, builds a Referer from
 * the URL's scheme and host, and loads the page with that header, with JavaScript and DOM storage
 * on, a PayWebClient and a WebBridge attached. onDestroy posts the channel, the small-account id
 * and token and the order number to the status endpoint, wrapping a callback that only logs the
 * reply in an OrderStatusCallback.
 */
package com.syvador.game.slsdk.Activity;

import app.personalcenter.PayWebClient;
import app.personalcenter.SplashActivity;
import app.sdk.account.AccountManager;
import app.sdk.account.HttpClient;
import app.sdk.account.OrderStatusCallback;
import a.a.a.a.util.SdkUtil;
import a.a.a.a.util.WebBridge;
import report.json.JsonCallback;
import sdk.game.base.core.config.SdkConfig;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.syvador.game.slsdk.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 支付页面：加载下单返回的支付地址，关闭时查询订单支付状态
 */
public class SLPayActivity extends SplashActivity {

    public WebView webView;
    // 是否已拉起过微信或支付宝
    public boolean launched = false;
    // 支付地址的 scheme 和 host
    public String referer;
    public String orderSn;

    public static void setLaunched(SLPayActivity activity, boolean launched) {
        activity.launched = launched;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay);

        String payUrl = SdkUtil.nonNull(getIntent().getStringExtra("payUrl"));
        orderSn = SdkUtil.nonNull(getIntent().getStringExtra("order_sn"));
        Uri uri = Uri.parse(payUrl);
        // Path, query and port are dropped, so a page under an https URL sends only its scheme and
        // host as Referer; an empty URL has no scheme or host, so both halves become the text
        // "null".
        referer = uri.getScheme() + "://" + uri.getHost();

        webView = findViewById(R.id.pay_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PayWebClient(this));
        // Page scripts reach the bridge under this name, and CentreTest fetches the bridge by the
        // same name, so the two must stay equal.
        webView.addJavascriptInterface(new WebBridge(this), "JSObjectHanders");

        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", referer);
        // The Referer goes in the extra headers of this first load only; later navigations are
        // left to PayWebClient.
        webView.loadUrl(payUrl, extraHeaders);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 查询订单支付状态
        JsonCallback callback = new JsonCallback() {
            @Override
            public void success(JSONObject data) {
                SdkUtil.logDebug("订单支付状态：" + data.toString());
            }

            @Override
            public void failure(JSONObject result) {
                SdkUtil.logDebug("查询订单支付状态失败：" + result.toString());
            }
        };
        // orderSn is read from the field set in onCreate, so the query names the order this screen
        // was opened for.
        HashMap<String, Object> params = new HashMap<>();
        params.put("channelid", SdkConfig.INSTANCE.channelId);
        params.put("userid", SdkUtil.nonNull(SdkConfig.INSTANCE.smallUserId));
        params.put("access_token", SdkUtil.nonNull(SdkConfig.INSTANCE.smallToken));
        params.put("order_sn", orderSn);
        HttpClient.INSTANCE.postRequest(params, "https://sdk.gamesdk.example/apiv3/app/order/status",
                new OrderStatusCallback(AccountManager.INSTANCE, callback, orderSn));
    }
}
