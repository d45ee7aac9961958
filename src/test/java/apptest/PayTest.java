/*
 * Covers the payment path: payOrder checks the login, the small account and the real-name state,
 * asks the server for a pay address and opens SLPayActivity, which loads the page and hands wallet
 * links to their apps. order builds a fixed OrderInfo in which only the amount varies, pay
 * installs an Answer as the pay callback and waits for it, and payPage combines the two for an
 * amount of 600 and returns the started page. Destroying the page queries the order status, and
 * once StandInServer marks the order paid the purchase reaches the attribution SDKs, whose log
 * lines the tests read through logs.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvador.game.slsdk.Activity.SLLoginActivity;
import com.syvador.game.slsdk.Activity.SLPayActivity;
import com.syvador.game.slsdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import a.a.a.a.util.WebBridge;
import app.sdk.account.AccountManager;
import app.sdk.account.OrderStatusCallback;
import data.model.OrderInfo;
import sdk.core.SdkManager;
import sdk.game.base.core.config.SdkConfig;
import standin.StandInServer;

/** An order, its pay page, its status and the purchase reports. */
public class PayTest extends SdkTestBase {

    static OrderInfo order(String amount) {
        OrderInfo order = new OrderInfo();
        order.setAmount(amount);
        order.setOrderId("game-order-1");
        order.setProductId("gem60");
        order.setProductName("钻石");
        order.setRoleId("role-1");
        order.setRoleName("勇者");
        order.setServerId("s1");
        order.setServerName("一区");
        return order;
    }

    /**
     * The callback is set before payOrder so that an answer arriving on either the success or the
     * failure side is caught; the caller then reads whichever side was filled.
     */
    static Answer pay(OrderInfo order) {
        Answer answer = new Answer();
        SdkManager.instance.setPayCallback(answer);
        SdkManager.instance.payOrder(order);
        waitFor(answer::answered);
        return answer;
    }

    /** A new phone logged in by SMS: registered on this device today. */
    static void registerByPhone(String phone) {
        smsLoginOn(openLoginScreen(), phone);
    }

    static void smsLoginOn(SLLoginActivity login, String phone) {
        // The old code is removed first so that the waits below can only see a code issued by this
        // send.
        StandInServer.smsCodes.remove("smslogin2:" + phone);
        login.verifyTelphoneET.setText(phone);
        tap(login.loadVerificationCodeBtn);
        // A phone that has already passed the captcha gets its code at once, as LoginTest shows
        // for a second send, so either outcome ends the wait.
        waitFor(() -> login.tcCodeLayout.getVisibility() == android.view.View.VISIBLE
                || StandInServer.smsCodes.get("smslogin2:" + phone) != null);
        // The captcha is answered only when the overlay actually appeared.
        if (login.tcCodeLayout.getVisibility() == android.view.View.VISIBLE) {
            ((SLLoginActivity.JsBridge) shadowOf(login.webView).getJavascriptInterface("jsBridge"))
                    .getData("{\"ticket\":\"t-3\",\"randstr\":\"r-3\"}");
            waitFor(() -> StandInServer.smsCodes.get("smslogin2:" + phone) != null);
        }
        login.verifyCodeET.setText(StandInServer.smsCodes.get("smslogin2:" + phone));
        tap(login.agreementLayout);
        tap(login.btnAction);
        waitFor(SdkTestBase::gameLoggedIn);
    }

    static SLPayActivity payPage() {
        // An amount of 600 opens a pay page, while an amount of 0 is refused, as
        // orderOpensThePayPageOrIsRefused shows.
        Answer answer = pay(order("600"));
        assertEquals("获取支付地址成功", answer.success.optString("message"));
        return started(SdkManager.currentActivity, SLPayActivity.class);
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void payChecksComeFirst() {
        SLLoginActivity login = openLoginScreen();
        // The checks run in order (no login, then an empty smallUserId, then real-name state), and
        // each is reached by removing only one condition.
        assertEquals("用户未登录", pay(order("600")).failure.optString("message"));

        loginOn(login, newUser(""));
        String small = SdkConfig.INSTANCE.smallUserId;
        // Clearing smallUserId alone is enough to be refused while the main account is still
        // logged in; it is restored before the next check.
        SdkConfig.INSTANCE.smallUserId = "";
        assertEquals("小号未登录", pay(order("600")).failure.optString("message"));

        SdkConfig.INSTANCE.smallUserId = small;
        SdkConfig.INSTANCE.constRealName = true;
        assertEquals("尚未实名认证", pay(order("600")).failure.optString("message"));
        // A refused order starts no pay page.
        assertNull(shadowOf(SdkManager.currentActivity).getNextStartedActivity());
    }

    @Test
    public void orderOpensThePayPageOrIsRefused() {
        loginWithPassword(newUser(""));
        assertEquals("获取支付地址失败", pay(order("0")).failure.optString("message"));

        SLPayActivity page = payPage();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The cashier address carries the server's order number, and the page is loaded with a
        // Referer header equal to the server's base address.
        assertTrue(url.startsWith("https://sdk.gamesdk.example/pay/cashier.html?order_sn=" + page.orderSn));
        assertEquals("https://sdk.gamesdk.example", shadowOf(page.webView).getLastAdditionalHttpHeaders().get("Referer"));
        StandInServer.Order order = StandInServer.orders.get(page.orderSn);
        // The server records 600 as a number, places the order under the small account and
        // receives the product id as productid.
        assertEquals(600, order.amount);
        assertEquals(SdkConfig.INSTANCE.smallUserId, order.userId);
        assertEquals("gem60", order.params.get("productid"));
    }

    @Test
    public void payPageHandsWalletLinksToTheirApps() {
        loginWithPassword(newUser(""));
        SLPayActivity page = payPage();
        WebView web = page.webView;
        WebViewClient client = shadowOf(web).getWebViewClient();

        // An ordinary web link is loaded again by the client itself with the same Referer header,
        // so the override returns true.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://sdk.gamesdk.example/pay/step2.html"));
        assertEquals("https://sdk.gamesdk.example/pay/step2.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://sdk.gamesdk.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));

        // A WeChat link is handed to an app and sets launched; an Alipay link that follows while
        // launched is true starts nothing more but is still reported as handled.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepay=1"));
        assertTrue(page.launched);
        assertEquals("weixin://wap/pay?prepay=1", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp"));
        assertNull(shadowOf(page).getNextStartedActivity());

        page.launched = false;
        // checkActivities(true) makes Robolectric refuse intents that no installed activity
        // resolves, so the wallet link finds no app to open.
        shadowOf(page.getApplication()).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepay=2"));
        AlertDialog noWeChat = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未检测到微信客户端，请安装后重试。", shadowOf(noWeChat).getMessage().toString());
        // Dismissing the no-WeChat dialog with its negative button finishes the pay page.
        tap(noWeChat.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(page.isFinishing());

        page.launched = false;
        assertFalse(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp"));
        Dialog noAlipay = ShadowDialog.getLatestDialog();
        assertEquals("未检测到支付宝客户端，请安装后重试。",
                ((android.widget.TextView) noAlipay.findViewById(R.id.H1)).getText().toString());
        // Resolution checks are switched off again so that the intent started by the tap on B1 is
        // recorded.
        shadowOf(page.getApplication()).checkActivities(false);
        tap(noAlipay.findViewById(R.id.B1));
        assertEquals("https://d.alipay.com", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void closingTheUnpaidPageAsksTheStatusQuietly() {
        registerByPhone("13600136001");
        SLPayActivity page = payPage();
        ((WebBridge) shadowOf(page.webView).getJavascriptInterface("JSObjectHanders")).closePayW();
        assertTrue(page.isFinishing());
        // Robolectric does not destroy a finished activity by itself, so onDestroy is called by
        // hand; the status query follows from it.
        page.onDestroy();
        waitFor(() -> logs("MG_SDK_LOG").stream().anyMatch(m -> m.startsWith("订单支付状态：")));
        // Status 0 is logged but reported to no attribution SDK.
        assertTrue(logs("MG_SDK_LOG").stream().anyMatch(m -> m.contains("\"paystatus\":\"0\"")));
        assertFalse(logs("GDTAction").stream().anyMatch(m -> m.startsWith("onPurchase")));
    }

    @Test
    public void orderStatusWithoutAKeyReachesTheFailure() throws Exception {
        Answer answer = new Answer();
        // Success data carrying only paystatus is answered on the failure side with code -1.
        new OrderStatusCallback(AccountManager.INSTANCE, answer, "SN1")
                .success(new JSONObject().put("code", 0).put("data", new JSONObject().put("paystatus", "1")));
        waitFor(answer::answered);
        assertEquals("-1", answer.failure.optString("code"));
    }

    @Test
    public void paidOrderOfANewUserIsReported() {
        registerByPhone("13600136002");
        SLPayActivity page = payPage();
        // Marks the order paid with a payment type; the GDT purchase line shows type 1 as wechat
        // here and type 2 as alipay in the next test.
        StandInServer.markPaid(page.orderSn, 1);
        page.onDestroy();
        // TurboAgent receives the amount divided by 100, 600 becoming 6.0, while GDT and Baidu
        // receive 600.
        waitFor(() -> logs("TurboAgent").contains("onPay 6.0"));
        assertTrue(logs("GDTAction").contains("onPurchase gift 钻石 " + page.orderSn + " 1 wechat CNY 600 true"));
        assertTrue(logs("BaiduAction").contains("logAction PURCHASE {\"purchase_money\":600}"));
    }

    @Test
    public void payAllReportsAnEarlierUsersPurchaseToo() {
        registerByPhone("13600136003");
        // Overwrites the saved registration record with a time long past, so this user no longer
        // counts as registered today; with reportPayAll set, GDT and Baidu still report the
        // purchase but TurboAgent does not.
        SdkManager.currentActivity.getSharedPreferences("USER_REG_INFO", 0).edit().putString("USER_REG_INFO",
                "[{\"username\":\"" + SdkConfig.INSTANCE.userInfo.getUsername() + "\",\"timelong\":\"2020-01-01 08:00:00\"}]").commit();
        SdkConfig.INSTANCE.reportPayAll = true;
        SLPayActivity page = payPage();
        StandInServer.markPaid(page.orderSn, 2);
        page.onDestroy();
        waitFor(() -> logs("MG_SDK_LOG").stream().anyMatch(m -> m.startsWith("订单支付状态：")));
        assertTrue(logs("GDTAction").contains("onPurchase gift 钻石 " + page.orderSn + " 1 alipay CNY 600 true"));
        assertTrue(logs("BaiduAction").contains("logAction PURCHASE {\"purchase_money\":600}"));
        assertFalse(logs("TurboAgent").stream().anyMatch(m -> m.startsWith("onPay")));
    }
}
