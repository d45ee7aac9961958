/*
 * Serves as the game-facing entry point: one shared instance whose methods check state held in
 * SdkConfig, then either post form maps through HttpClient or open UI such as the policy dialog
 * and the floating ball. init has to pass its checks first, since it stores the activity that the
 * floating ball is later built with and stores the init callback. The setter methods fill the
 * logout, login and pay callbacks in SdkConfig. Payment and role reports send smallUserId and
 * smallToken, while ad reports send the main userInfo id. Server replies come back through
 * callback objects built with AccountManager.
 */
package sdk.core;

import sdk.helper.SdkHelper;
import app.sdk.account.AccountManager;
import app.sdk.account.HttpClient;
import app.sdk.account.CodeResultCallback;
import app.sdk.account.DataCallback;
import app.sdk.account.PassThroughCallback;
import a.a.a.a.callback.LogoutCallback;
import a.a.a.a.callback.NoopDialogListener;
import a.a.a.a.callback.PayUrlCallback;
import a.a.a.a.callback.RoleReportCallback;
import sdk.game.base.core.config.SdkConfig;
import a.a.a.a.util.FloatBall;
import a.a.a.a.util.LoginDialog;
import a.a.a.a.util.PolicyAgreeClickListener;
import a.a.a.a.util.PrivacyPolicySpan;
import a.a.a.a.util.QuitAppClickListener;
import a.a.a.a.util.SdkUtil;
import a.a.a.a.util.UserAgreementSpan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.baidu.mobads.action.BaiduAction;
import com.syvador.game.slsdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import data.model.LoginInfo;
import data.model.OrderInfo;
import data.model.RoleData;
import report.json.JsonCallback;

public class SdkManager {

    /**
     * Created eagerly; showFloatView and hideOverlay reach overlay through this field rather than
     * through the receiver.
     */
    public static SdkManager instance = new SdkManager();
  
    /**
     * Set only after init passes all three of its checks; showFloatView hands it to the FloatBall
     * it creates.
     */
    public static Activity currentActivity;

    /**
     * Null until the first showFloatView with floatEnabled set; from then on it points at
     * FloatBall.sharedInstance, and hideOverlay does nothing while it is null.
     */
    public FloatBall overlay;

    /**
     * Does nothing, and calls no callback, unless ownPlatform is true. Checks run in order:
     * token and user id, then smallUserId, then real-name status. Each failure goes to payCallback.
     */
    public void payOrder(OrderInfo orderInfo) {
        if (SdkConfig.INSTANCE.ownPlatform) {
            // An empty access token or an empty user id counts as not logged in.
            if (SdkConfig.INSTANCE.getAccessToken().length() == 0 || SdkUtil.nonNull(SdkConfig.INSTANCE.userInfo.getUserId()).length() == 0) {
                SdkHelper.reportApiError("用户未登录", SdkConfig.INSTANCE.payCallback);
            } else if (SdkUtil.nonNull(SdkConfig.INSTANCE.smallUserId).length() == 0) {
                SdkHelper.reportApiError("小号未登录", SdkConfig.INSTANCE.payCallback);
            } else {
                // Real-name status is required only when constRealName is set; with it false, a
                // user who is not real-name verified may still pay.
                if (SdkConfig.INSTANCE.userInfo.isReal() || !SdkConfig.INSTANCE.constRealName) {
                    // The order's user id is smallUserId, the same value sent as userid below.
                    orderInfo.setUserId(SdkConfig.INSTANCE.smallUserId);
                    orderInfo.setUserName(SdkConfig.INSTANCE.smallUsername);
                    orderInfo.setAccessToken(SdkConfig.INSTANCE.smallToken);
                    // Pay type is fixed at "9" for every order placed through this path.
                    orderInfo.setPayType("9");
                    AccountManager accountManager = AccountManager.INSTANCE;
                    PayUrlCallback payUrlCallback = new PayUrlCallback();
                    HttpClient client = HttpClient.INSTANCE;
                    // The reply goes to a PassThroughCallback built with AccountManager and a new
                    // PayUrlCallback.
                    PassThroughCallback callback = new PassThroughCallback(accountManager, payUrlCallback);
                    // Every value except channelid passes through SdkUtil.nonNull before it is
                    // put; channelid is put as stored.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("channelid", SdkConfig.INSTANCE.channelId);
                    map.put("userid", SdkUtil.nonNull(SdkConfig.INSTANCE.smallUserId));
                    map.put("access_token", SdkUtil.nonNull(SdkConfig.INSTANCE.smallToken));
                    map.put("os", "android");
                    map.put("amount", SdkUtil.nonNull(orderInfo.getAmount()));
                    map.put("roleid", SdkUtil.nonNull(orderInfo.getRoleId()));
                    map.put("orderid", SdkUtil.nonNull(orderInfo.getOrderId()));
                    map.put("rolename", SdkUtil.nonNull(orderInfo.getRoleName()));
                    map.put("productid", SdkUtil.nonNull(orderInfo.getProductId()));
                    map.put("productname", SdkUtil.nonNull(orderInfo.getProductName()));
                    map.put("serverid", SdkUtil.nonNull(orderInfo.getServerId()));
                    map.put("servername", SdkUtil.nonNull(orderInfo.getServerName()));
                    map.put("orderext", SdkUtil.nonNull(orderInfo.getOrderExt()));
                    map.put("notifyurl", SdkUtil.nonNull(orderInfo.getNotifyUrl()));
                    // Posts the order map to the order getUrl endpoint; payOrder returns nothing,
                    // so the outcome arrives only through the callback.
                    client.postRequest(map, "https://sdk.gamesdk.example/apiv3/app/order/getUrl", callback);
                } else {
                    SdkHelper.reportApiError("尚未实名认证", SdkConfig.INSTANCE.payCallback);
                }
            }
        }
    }
    public void logout() {
        AccountManager.INSTANCE.logout();
    }

    /**
     * Checks activity, then channelId, then appKey, reporting the first failure to jsonCallback
     * and returning before any state changes; only when all three pass are currentActivity and
     * initCallback stored, after which either the consent flow or the direct start runs, chosen by
     * showPolicy.
     */
    public void init(Activity activity, JsonCallback jsonCallback) {
        if (activity == null) {
            SdkHelper.reportApiError("Activity不能为空", jsonCallback);
            return;
        }
        if (SdkUtil.nonNull(SdkConfig.INSTANCE.channelId).length() == 0) {
            SdkHelper.reportApiError("渠道id不能为空", jsonCallback);
            return;
        }
        if (SdkUtil.nonNull(SdkConfig.INSTANCE.appKey).length() == 0) {
            SdkHelper.reportApiError("appKey不能为空", jsonCallback);
            return;
        }
        currentActivity = activity;
        SdkConfig.INSTANCE.initCallback = jsonCallback;
        //自动申请权限
        if (SdkConfig.INSTANCE.showPolicy) {

            // One LogoutCallback is shared by both spans and the agree button, and the
            // already-agreed path calls its success directly with an empty JSON object.
            LogoutCallback callback = new LogoutCallback();
            // An absent or empty FIRST_AGREE_USER_POLICY value means the user has not agreed yet,
            // so the dialog is shown; any non-empty value skips it.
            SharedPreferences sp = activity.getSharedPreferences("FIRST_AGREE_USER_POLICY", Context.MODE_PRIVATE);
            if ("".equals(sp.getString("FIRST_AGREE_USER_POLICY", ""))) {
                LoginDialog dialog = new LoginDialog(activity, R.style.a);
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.o, null, false);
                dialog.addContentView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // Back press and outside touches can't dismiss it, which leaves the exit and agree
                // button listeners as the way out.
                dialog.setCancelable(false);
                dialog.setContentView(view);
                dialog.show();
                EditText editText = view.findViewById(R.id.R);
                // A null key listener stops typing while the movement method set below still lets
                // the spans take taps.
                editText.setKeyListener(null);
                Button exitButton = view.findViewById(R.id.Q);
                Button enterButton = view.findViewById(R.id.S);
                // The span ranges 12 to 17 and 19 to 25 are character offsets into the layout's
                // existing text, so any change to that text must move them too.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(editText.getText().toString());
                UserAgreementSpan userAgreement = new UserAgreementSpan(activity, callback);
                PrivacyPolicySpan privacyPolicy = new PrivacyPolicySpan(activity, callback);
                spannableStringBuilder.setSpan(userAgreement, 12, 17, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(privacyPolicy, 19, 25, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                editText.setText(spannableStringBuilder);
                editText.setHighlightColor(ContextCompat.getColor(activity, R.color.d));
                // LinkMovementMethod is what passes taps on to the clickable spans.
                editText.setMovementMethod(LinkMovementMethod.getInstance());
                editText.setText(spannableStringBuilder);
                exitButton.setOnClickListener(new QuitAppClickListener(dialog));
                enterButton.setOnClickListener(new PolicyAgreeClickListener(dialog, activity, callback));
            } else {
                // Exceptions thrown by the success call are only logged, so init still returns
                // normally.
                try {
                    JSONObject jsonObject = new JSONObject();
                    callback.success(jsonObject);
                } catch (Exception e) {
                    SdkUtil.logDebug("showPolicyAlert:" + e.toString());
                }
            }
            //不申请权限
        } else {
            SdkUtil.logDebug("跳过申请权限.......");
            // With showPolicy off, the same stored value chooses between starting the third-party
            // SDKs and checking the phone-state permission.
            SharedPreferences sp = activity.getSharedPreferences("FIRST_AGREE_USER_POLICY", Context.MODE_PRIVATE);
            // A non-empty stored value starts the third-party SDKs at once; an empty one goes to
            // the phone-state permission check instead.
            if (!"".equals(sp.getString("FIRST_AGREE_USER_POLICY", ""))) {
                SdkHelper.initThirdPartySdks();
            } else {
                SdkHelper.checkPhoneStatePermission();
            }
        }
    }

    /**
     * Hands login wholly to SdkHelper.autoLogin and makes no init or config check of its own.
     */
    public void login() {
        SdkHelper.autoLogin();
    }

    /**
     * Runs the same SdkHelper.autoLogin call that login does.
     */
    public void onExit() {
        SdkHelper.autoLogin();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled. The third-party SDKs start whatever the grant results
        // are, and only reportBaidu decides whether the action library gets the results and privacy
        // status 1.
        if (requestCode == 1) {
            if (SdkConfig.INSTANCE.reportBaidu) {
                BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                BaiduAction.setPrivacyStatus(1);
            }
            SdkHelper.initThirdPartySdks();
        }
    }

    /**
     * 显示浮动图标
     */
    public void showFloatView() {
        // With floatEnabled false, only the phone-binding check at the end runs.
        if (SdkConfig.INSTANCE.floatEnabled) {
            SdkManager sdk = SdkManager.instance;
            // FloatBall.sharedInstance is shared process-wide and built once, with currentActivity,
            // which is null if init has not yet succeeded.
            if (sdk.overlay == null) {
                Activity activity = currentActivity;
                // Double-checked creation under the FloatBall class lock, so concurrent first
                // callers end up sharing one instance.
                if (FloatBall.sharedInstance == null) {
                    synchronized (FloatBall.class) {
                        if (FloatBall.sharedInstance == null) {
                            FloatBall.sharedInstance = new FloatBall(activity);
                        }
                    }
                }
                sdk.overlay = FloatBall.sharedInstance;
                // The icon is chosen only while overlay is still null, so a later change to
                // redPackageMode doesn't reach an already shown ball.
                if (SdkConfig.INSTANCE.redPackageMode) {
                    SdkManager.instance.overlay.setBallIcon(true);
                } else {
                    SdkManager.instance.overlay.setBallIcon(false);
                }
                FloatBall floatBall = SdkManager.instance.overlay;
                // 首次显示时延迟 200ms 弹出浮窗
                if (!FloatBall.attached) {
                    // The task is kept in attachTask and casts the ball's own context to Activity,
                    // so that context must be an Activity.
                    FloatBall.AttachViewTask showTask = floatBall.attachTask = floatBall.new AttachViewTask((Activity) floatBall.context);
                    floatBall.postHandler.postDelayed(showTask, 200L);
                    FloatBall.attached = true;
                }
            }
            // Skips the visibility change while floatView is still null.
            if (SdkManager.instance.overlay.floatView != null) {
                SdkManager.instance.overlay.floatView.setVisibility(View.VISIBLE);
            }
            FloatBall floatBall = SdkManager.instance.overlay;
            NoopDialogListener listener = new NoopDialogListener();
            // Every call with floatEnabled set installs a new NoopDialogListener while the shared
            // instance exists.
            if (FloatBall.sharedInstance != null) {
                floatBall.listener = listener;
            }
        }
        // Runs whether or not floatEnabled is set, always passing false.
        SdkUtil.checkPhoneBinding(false);
    }

    /**
     * 隐藏浮动图标
     */
    public void hideOverlay() {
        // INVISIBLE keeps the view's layout space, and showFloatView sets it back to VISIBLE;
        // before the first showFloatView overlay is null and nothing happens.
        if (SdkManager.instance.overlay != null && SdkManager.instance.overlay.floatView != null) {
            SdkManager.instance.overlay.floatView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rejects with code "-1" when smallUserId or eventName is empty, checked in that order;
     * otherwise it records role fields and posts to an event path named after eventName.
     */
    public void reportEvent(String eventName, RoleData roleData, JsonCallback jsonCallback) {

        try {
            JSONObject j = new JSONObject();
            j.put("code", "-1");
            if (SdkUtil.nonNull(SdkConfig.INSTANCE.smallUserId).length() == 0) {
                j.put("message", "小号未登录");
                jsonCallback.failure(j);
                return;
            }
            if (SdkUtil.nonNull(eventName).length() == 0) {
                j.put("message", "eventName不能为空");
                jsonCallback.failure(j);
                return;
            }
        } catch (Exception ignored) {
        }
        // The name is stored on roleData and read back below to form the last path segment of the
        // URL.
        roleData.setEventName(eventName);

        String userId = SdkConfig.INSTANCE.smallUserId;
        // On every report with ownPlatform set, overwrites serverId, roleLevel and roleName in the
        // config.
        if (SdkConfig.INSTANCE.ownPlatform) {
            SdkConfig.INSTANCE.serverId = roleData.getServerId();
            SdkConfig.INSTANCE.roleLevel = roleData.getRoleLevel();
            SdkConfig.INSTANCE.roleName = roleData.getRoleName();
        }
        AccountManager accountManager = AccountManager.INSTANCE;
        // The caller's jsonCallback is wrapped in RoleReportCallback, which DataCallback then
        // receives together with AccountManager.
        RoleReportCallback roleReportCallback = new RoleReportCallback(jsonCallback);
        HttpClient client = HttpClient.INSTANCE;
        DataCallback callback = new DataCallback(accountManager, roleReportCallback);
        HashMap<String, Object> map = new HashMap<>();
        map.put("channelid", SdkConfig.INSTANCE.channelId);
        map.put("userid", SdkUtil.nonNull(userId));
        map.put("roleid", SdkUtil.nonNull(roleData.getRoleId()));
        map.put("rolename", SdkUtil.nonNull(roleData.getRoleName()));
        map.put("rolelevel", SdkUtil.nonNull(roleData.getRoleLevel()));
        map.put("viplevel", SdkUtil.nonNull(roleData.getVipLevel()));
        map.put("serverid", SdkUtil.nonNull(roleData.getServerId()));
        map.put("servername", SdkUtil.nonNull(roleData.getServerName()));
        // An eventName such as "levelup" gives a URL ending in /report/event/levelup, with the
        // name appended as is.
        client.postRequest(map, "https://reportlog.gamesdk.example/apiv3/app/report/event/" + SdkUtil.nonNull(roleData.getEventName()), callback);
    }

    /**
     * Stores the callback in SdkConfig; a later call replaces the earlier one.
     */
    public void setLogoutCallback(JsonCallback jsonCallback) {
        SdkConfig.INSTANCE.logoutCallback = jsonCallback;
    }

    /**
     * Fills loginCallback, which hears of each login.
     */
    public void setAuthCallback(JsonCallback jsonCallback) {
        SdkConfig.INSTANCE.loginCallback = jsonCallback;
    }

    /**
     * payOrder reports its check failures to the callback stored here, so it has to be set before
     * paying for those reports to reach the caller.
     */
    public void setPayCallback(JsonCallback jsonCallback) {
        SdkConfig.INSTANCE.payCallback = jsonCallback;
    }

    /**
     * Takes the user id from userInfo, unlike payOrder and reportEvent, which send smallUserId.
     * No login check is made first.
     */
    public void reportAdEvent(LoginInfo loginInfo, JsonCallback jsonCallback) {
        AccountManager accountManager = AccountManager.INSTANCE;
        HttpClient client = HttpClient.INSTANCE;
        // CodeResultCallback receives the caller's jsonCallback directly, where reportEvent wraps
        // it in RoleReportCallback first.
        CodeResultCallback callback = new CodeResultCallback(accountManager, jsonCallback);
        HashMap<String, Object> map = new HashMap<>();
        map.put("channelid", SdkConfig.INSTANCE.channelId);
        map.put("userid", SdkUtil.nonNull(SdkConfig.INSTANCE.userInfo.getUserId()));
        map.put("ad_type", SdkUtil.nonNull(loginInfo.getAdType()));
        map.put("ad_unit_id", SdkUtil.nonNull(loginInfo.getAdUnitId()));
        map.put("ad_watch_status", SdkUtil.nonNull(loginInfo.getAdWatchStatus()));
        // recdate is today's date from the device clock as eight digits, year then month then day,
        // formatted in the default locale.
        map.put("recdate", SdkUtil.nonNull(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date())));
        // regdate and regchannel are sent from SdkConfig as currently stored, with no check that
        // they are filled.
        map.put("regdate", SdkUtil.nonNull(SdkConfig.INSTANCE.regDate));
        map.put("regchannel", SdkUtil.nonNull(SdkConfig.INSTANCE.regChannel));
        client.postRequest(map, "https://reportlog.gamesdk.example/apiv3/report/event/adunit", callback);
    }
}
