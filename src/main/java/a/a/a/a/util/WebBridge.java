/*
 * Exposes methods to JavaScript in a WebView, all acting on one Activity given at construction.
 * WebView calls these methods off the main thread, so most bodies post a Runnable to a main-looper
 * Handler before touching the activity or UI. Several refresh the user through
 * AccountManager.INSTANCE.fetchUserInfo and decide in its JsonCallback whether to close the page
 * and reshow the SdkManager float view. getOxtData and sdkInitData reply by evaluating JavaScript
 * in the activity's webView, so the activity must be an SLPeronsalActivity.
 */
package a.a.a.a.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import androidx.core.content.ContextCompat;

import com.syvador.game.slsdk.Activity.SLPeronsalActivity;

import org.json.JSONObject;

import report.json.JsonCallback;
import sdk.core.SdkManager;
import sdk.game.base.core.config.SdkConfig;
import app.callback.ActionCallback;
import sdk.helper.SdkHelper;
import app.sdk.account.AccountManager;

public class WebBridge {

    /**
     * May be null; each method that finishes or casts it checks first.
     */
    public Activity activity;

    public WebBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * Unlike most methods here, this one finishes the activity on the calling thread without
     * posting to the main looper; failures are only logged.
     */
    @JavascriptInterface
    public void closePayW() {
        //关闭应用内支付
        try {
            if(activity != null) {
                activity.finish();
            }
        } catch (Exception e) {
            SdkUtil.logDebug("支付界面 h5调原生方法closePayW报错:" + e.toString());
        }
    }

    /**
     * Repeated taps flagged by SdkUtil.isFastClick are ignored. A url with no app to handle it
     * makes startActivity throw, which is caught and logged.
     */
    @JavascriptInterface
    public void openBrowser(final String url) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                if (activity == null) {
                    return;
                }
                if (SdkUtil.isFastClick()) {
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SdkUtil.nonNull(url)));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    SdkUtil.logDebug("打开外部浏览器失败:" + e.toString());
                }
            }
        });
    }

    // 个人中心页切换账号
    @JavascriptInterface
    public void changeAccount(String msg) {
        // Finishes the page, reshows the float view and opens the switch-account dialog, in that
        // order; msg is not read.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    if (activity == null) {
                        return;
                    }
                    activity.finish();
                    SdkManager.instance.showFloatView();
                    SdkHelper.showSwitchAccountDialog();

                } catch (Exception e) {
                    SdkUtil.logDebug("个人中心 changeAccount 异常：" + e.toString());
                }
            }

        });


    }

    // 个人中心页切换账号
    @JavascriptInterface
    public void forwardAccountPage() {
        // Same steps as changeAccount, without a message argument.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    if (activity == null) {
                        return;
                    }
                    activity.finish();
                    SdkManager.instance.showFloatView();
                    SdkHelper.showSwitchAccountDialog();

                } catch (Exception e) {
                    SdkUtil.logDebug("个人中心 forwardAccountPage 异常：" + e.toString());
                }
            }

        });


    }

    // 个人中心页关闭页面
    @JavascriptInterface
    public void closePage() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            public void run() {
                // Drops repeated taps before any network request is made.
                if (SdkUtil.isFastClick()) {
                    return;
                }
                try {
                    String userName = SdkConfig.INSTANCE.userInfo.getUsername();
                    // isReal is read only after the refresh, so it reflects the latest server
                    // data. An unverified user with constRealName set goes through the real-name
                    // dialog, and the float view returns on confirm only if checkPlayTime allows.
                    // Otherwise checkPlayTime alone decides. A failed fetch still closes the page
                    // and applies the same playtime check.
                    AccountManager.INSTANCE.fetchUserInfo(userName, new JsonCallback() {
                        @Override
                        public void success(JSONObject json) {
                            SdkUtil.logDebug("读取用户信息成功...");
                            if(activity!=null)
                            {
                                activity.finish();
                            }
                            boolean isReal = SdkConfig.INSTANCE.userInfo.isReal();
                            if(!isReal && SdkConfig.INSTANCE.constRealName)
                            {
                                SdkUtil.showRealNameDialog(new ActionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        if(SdkUtil.checkPlayTime())
                                        {
                                            SdkManager.instance.showFloatView();;
                                        }
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                            }else {
                                if (SdkUtil.checkPlayTime()) {
                                    SdkManager.instance.showFloatView();
                                }
                            }
                        }

                        @Override
                        public void failure(JSONObject json) {
                            if (activity != null) {
                                activity.finish();
                            }
                            if (SdkUtil.checkPlayTime()) {
                                SdkManager.instance.showFloatView();
                            }
                        }
                    });
                } catch (Exception e) {
                    SdkUtil.logDebug("红包版 - closePage 异常：" + e.toString());
                }
            }
        });

    }


    @JavascriptInterface
    public void login() {

        // Closes the page, then logs the account out through AccountManager, leaving any follow-up
        // to that call.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            public void run() {
                if (activity != null) {
                    activity.finish();
                }
                AccountManager.INSTANCE.logout();

            }
        });

    }


    @JavascriptInterface
    public void down(String msg) {
        SdkUtil.logDebug("个人中心 down");
        return;

    }


    @JavascriptInterface
    public void getUserInfo() {
        SdkUtil.logDebug("个人中心 getUserInfo");
        return;

    }


    @JavascriptInterface
    public void hideSoftInputKey() {
        return;
    }


    /**
     * data is not read. Collected device info is built into a JSON string and placed in an
     * extra_data array inside a template literal. It is passed to the page's extDataCallBack
     * function, and the script's return value is ignored.
     */
    @JavascriptInterface
    public void getOxtData(String data) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkUtil.logDebug(String.format("收到消息 getOxtData"));
                    if (activity == null) {
                        return;
                    }
                    // A bridge attached to any other activity type makes this cast throw, and the
                    // catch below logs it.
                    SLPeronsalActivity pactivity = (SLPeronsalActivity) activity;
                    String jsonString = String.format("javascript:extDataCallBack(`{\"extra_data\":[%s]}`);", SdkHelper.buildJsonString(SdkHelper.collectDeviceInfo()));
                    SdkUtil.logDebug("javascript:extDataCallBack:" + jsonString);
                    pactivity.webView.evaluateJavascript(jsonString, new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object o) {
                        }
                    });
                } catch (Exception e) {
                    SdkUtil.logDebug("个人中心 getOxtData 异常：" + e.toString());
                }
            }
        });
    }

    /**
     * After the refresh, the page stays open when checkPlayTime allows play and is closed
     * otherwise; a failed fetch changes nothing.
     */
    @JavascriptInterface
    public void verifyReal() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    String userName = SdkConfig.INSTANCE.userInfo.getUsername();
                    AccountManager.INSTANCE.fetchUserInfo(userName, new JsonCallback() {
                        @Override
                        public void success(JSONObject json) {
                            SdkUtil.logDebug("读取用户信息成功...");
                            if(SdkUtil.checkPlayTime())
                            {
                                SdkUtil.logDebug("允许进入游戏...");
                            }
                            else {
                                SdkUtil.logDebug("禁止进入游戏...");
                                if(activity!=null)
                                {
                                    activity.finish();
                                }
                            }
                        }

                        @Override
                        public void failure(JSONObject json) {

                        }
                    });
                } catch (Exception e) {
                    SdkUtil.logDebug("个人中心 verifyReal 异常：" + e.toString());

                }

            }

        });
    }


    /**
     * Returns silently on a null url or when WRITE_EXTERNAL_STORAGE is not granted, without ever
     * requesting the permission; the check uses SdkManager.currentActivity, not this bridge's
     * activity.
     */
    @JavascriptInterface
    public void saveToAlbum(final String url) {

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            public void run() {
                if (url == null) {
                    return;
                }

                int permission = ContextCompat.checkSelfPermission(SdkManager.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // BitmapLoader gets its own thread so the main looper is not held while it runs.
                new Thread(new BitmapLoader(url)).start();
            }

        });
    }


    /**
     * Dispatches on type: "changePwd" logs out through SdkManager and closes the page one second
     * later; "relaName" and "bindPhone" only refresh user info and log the outcome; any other
     * value does nothing.
     */
    @JavascriptInterface
    public void rePort(final String type) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    SdkUtil.logDebug(String.format("收到消息:rePort"));
                    // Checked before the delayed runnable is posted, since that runnable finishes
                    // the activity without checking again.
                    if (activity == null) {
                        return;
                    }

                    if("changePwd".equals(type))
                    { //修改密码
                        new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.instance.logout();
                                activity.finish();
                            }
                        }, 1000);
                    }
                    else if("relaName".equals(type))
                    {//实名认证
                        AccountManager.INSTANCE.fetchUserInfo(SdkConfig.INSTANCE.userInfo.getUsername(), new JsonCallback() {
                            @Override
                            public void success(JSONObject json) {
                                    SdkUtil.logDebug("读取用户信息...");
                            }

                            @Override
                            public void failure(JSONObject json) {
                                SdkUtil.logDebug("读取用户信息失败："+json.toString());
                            }
                        });
                    }
                    else if("bindPhone".equals(type))
                    {//绑定手机
                            AccountManager.INSTANCE.fetchUserInfo(SdkConfig.INSTANCE.userInfo.getUsername(), new JsonCallback() {
                                @Override
                                public void success(JSONObject json) {
                                        SdkUtil.logDebug("读取用户信息...");
                                }

                                @Override
                                public void failure(JSONObject json) {
                                    SdkUtil.logDebug("读取用户信息失败："+json.toString());
                                }
                            });

                    }
                } catch (Exception e) {
                    SdkUtil.logDebug("个人中心 getOxtData 异常：" + e.toString());
                }
            }
        });
    }

    /**
     * Sends the page its start-up state as one JSON object passed to its init function. The object
     * holds user id, name, nickname, app key, access token, channel, the page number from
     * SLPeronsalActivity, the real-name flags and smalltoken.
     */
    @JavascriptInterface
    public void sdkInitData(final String msg) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    SdkUtil.logDebug(String.format("收到消息:sdkInitData"));
                    if (activity == null) {
                        return;
                    }
                    SLPeronsalActivity pactivity = (SLPeronsalActivity) activity;

                    int page = pactivity.page;
                    JSONObject param = new JSONObject();
                    param.put("userid", SdkUtil.nonNull(SdkConfig.INSTANCE.userInfo.getUserId()));//用户id
                    param.put("username", SdkUtil.nonNull(SdkConfig.INSTANCE.userInfo.getUsername()));//用户名
                    param.put("appkey", SdkUtil.nonNull(SdkConfig.INSTANCE.appKey));
                    // Each double quote in the nickname gets a backslash before JSONObject escapes
                    // the string again in toString.
                    param.put("nickname", SdkUtil.nonNull(SdkConfig.INSTANCE.userInfo.getNickname().replaceAll("\\\"", "\\\\\"")));
                    param.put("token", SdkUtil.nonNull(SdkConfig.INSTANCE.getAccessToken()));
                    param.put("channelid", SdkUtil.nonNull(SdkConfig.INSTANCE.channelId));
                    param.put("ver", SdkUtil.nonNull("3.4.12.26"));
                    param.put("page", page);//打开界面
                    param.put("constRealName",SdkConfig.INSTANCE.constRealName);//是否显示实名认证
                    param.put("isReal",SdkConfig.INSTANCE.userInfo.isReal());//是否实名认证完成
                    param.put("smalltoken",SdkConfig.INSTANCE.smallToken);

                    // backticks and dollar signs would end or interpolate the template literal
                    String jsonString = String.format("javascript:init(`%s`);", param.toString().replace("`", "\\`").replace("$", "\\$"));
                    // The value returned by init is not used.
                    pactivity.webView.evaluateJavascript(jsonString, new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object o) {
                        }
                    });
                } catch (Exception e) {
                    SdkUtil.logDebug("个人中心 getOxtData 异常：" + e.toString());
                }
            }
        });
    }
}
