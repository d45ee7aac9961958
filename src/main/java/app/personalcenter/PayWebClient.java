/*
 * Routes URLs loaded in the payment WebView. WeChat and Alipay payment URLs go to their apps
 * through an ACTION_VIEW intent, which starts only while activity.launched is false. Any other URL
 * is reloaded in activity.webView with the activity's Referer header. When the intent cannot be
 * started, a dialog offers the app's download page or closing, and each dialog handler finishes
 * the activity.
 */
package app.personalcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvador.game.slsdk.Activity.SLPayActivity;

import java.util.HashMap;

import a.a.a.a.util.LoginDialog;
import a.a.a.a.util.SdkUtil;

/**
 * 支付页面 - Web客户端
 */
public class PayWebClient extends WebViewClient {

    public final SLPayActivity activity;
    public PayWebClient(SLPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        SdkUtil.logDebug("支付 url -----:" + url);

        // 如果这次的URL以“weixin://wap/pay?”开头，说明需要拉起微信
        if (url.startsWith("weixin://wap/pay?") || url.startsWith("http://weixin/wap/pay")) {
            // Once launched is true, later WeChat payment URLs still return true but start
            // nothing, so a repeated redirect does not open the app again.
            try {
                // 判断是否拉起过微信客户端
                if (!activity.launched) {
                    SLPayActivity.setLaunched(activity, true);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                }
                return true;
            }
            // 未安装微信客户端
            catch (Exception e) {
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setMessage("未检测到微信客户端，请安装后重试。")
                        .setPositiveButton("立即安装", this::installWeChat)
                        .setNegativeButton("取消", this::cancelWeChatDialog).create();
                dialog.show();
                // Returning false lets the WebView try the URL itself while the install dialog is
                // shown.
                return false;
            }
        }
        // 如果这次的URL以“alipays:”开头，说明需要拉起支付宝
        else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            // Any URL starting with "alipay", such as "alipays:" or "alipayqr:", takes this
            // branch. The launched check works as in the WeChat branch.
            try {
                // 判断是否拉起过支付宝客户端
                if (!activity.launched) {
                    SLPayActivity.setLaunched(activity, true);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                }
                return true;
            }
            // 未安装支付宝客户端
            catch (Exception e) {
                LoginDialog.LoginDialogBuilder builder = new LoginDialog.LoginDialogBuilder(activity);
                builder.messageText.setText("未检测到支付宝客户端，请安装后重试。");
                builder.centerButton.setVisibility(View.VISIBLE);
                // closePayPage goes to the builder's cancelListener and installAlipay to its
                // confirmListener. Both end by finishing the activity.
                builder.cancelListener = this::closePayPage;
                builder.centerButton.setText("取消");
                builder.leftButton.setVisibility(View.VISIBLE);
                builder.leftButton.setText("立即安装");
                builder.confirmListener = this::installAlipay;
                builder.build().show();
                return false;
            }
        }
        // 其余情况，通过 WebView 装载网页
        else {
            // activity.referer is sent as the Referer header on every page loaded here. Returning
            // true stops the WebView from also loading the URL without that header.
            HashMap<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", activity.referer);
            this.activity.webView.loadUrl(url, extraHeaders);
            return true;
        }
    }

    /**
     * Opens the Alipay download page in an external viewer, then closes the payment screen.
     */
    private void installAlipay(View view) {
        Uri uri = Uri.parse("https://d.alipay.com");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
        activity.finish();
    }

    private void closePayPage(View view) {
        activity.finish();
    }

    /**
     * Opens the WeChat download page through ACTION_VIEW and finishes the payment activity.
     */
    private void installWeChat(DialogInterface d, int which) {
        Uri uri = Uri.parse("https://weixin.qq.com/cgi-bin/readtemplate?t=w_down");
        Intent install = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(install);
        activity.finish();
    }

    private void cancelWeChatDialog(DialogInterface d, int which) {
        activity.finish();
    }

}
