/*
 * Drives account flows against the platform's HTTP API and keeps the results in the shared
 * SdkConfig.INSTANCE state. Every request goes through HttpClient.INSTANCE.postRequest, whose
 * success arrives on a worker thread, so the handlers here repost to mainHandler before they read
 * the response or call the caller's callback. After a main login, handleLoginResult stores the
 * user fields and token, reports a register or a login, then chains into fetchUserInfo, which
 * replaces userInfo and then calls the caller's callback. fetchSmallAccounts fills accountList
 * through SubAccountListCallback and logs into the first child account, while logout resets the
 * same state and closes the float ball.
 */
package app.sdk.account;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import sdk.game.base.core.config.SdkConfig;
import sdk.helper.SdkHelper;
import app.sdk.model.ChildAccount;
import a.a.a.a.util.AccountReporter;
import a.a.a.a.util.FloatBall;
import a.a.a.a.util.SdkUtil;
import report.json.JsonCallback;
import sdk.core.SdkManager;
import data.TokenHelper;

/**
 * 账号管理器
 */
public class AccountManager {
    /**
     * Shared instance; fetchSmallAccounts passes it to the callback classes, which post their work
     * through its mainHandler.
     */
    public static final AccountManager INSTANCE = new AccountManager();

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread even when the HTTP
     * worker thread posts them.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public void fetchSmallAccounts() {
        // 读取小号列表
        final String username = SdkUtil.nonNull(SdkConfig.INSTANCE.userInfo.getUsername());
        // The token is read once here and reused for the child login below, so both requests carry
        // the same token.
        final String accessToken = SdkUtil.nonNull(SdkConfig.INSTANCE.getAccessToken());
        HashMap<String, Object> params = new HashMap<>();
        params.put("channelid", SdkConfig.INSTANCE.channelId);
        params.put("username", SdkUtil.nonNull(username));
        params.put("access_token", SdkUtil.nonNull(accessToken));
        // SubAccountListCallback parses the list into SdkConfig.INSTANCE.accountList on the main
        // thread before this inner success runs, so the inner code reads the list from config; its
        // response argument is only the data object.
        HttpClient.INSTANCE.postRequest(params, "https://api.gameplatform.example/user/smallList", new SubAccountListCallback(AccountManager.INSTANCE, new JsonCallback() {
            @Override
            public void success(JSONObject response) {
                List<ChildAccount> list = SdkConfig.INSTANCE.accountList;
                // An empty list, such as data.number = [], gives size 0 and sends the user back to
                // the login screen instead of into a child login.
                if (list == null || list.size() < 1) {
                    SdkUtil.openLoginActivity();
                } else {
                    // Only the first child account is used; with three entries the other two are
                    // ignored. smallUserId is set before the token request, so it holds this id
                    // even if that request fails.
                    ChildAccount small = list.get(0);
                    SdkConfig.INSTANCE.smallUserId = SdkUtil.nonNull(small.userId);

                    // 小号登录
                    TokenLoginCallback smallCallback = new TokenLoginCallback(AccountManager.INSTANCE, new ChildLoginCallback(AccountManager.this));
                    HashMap<String, Object> smallParams = new HashMap<>();
                    smallParams.put("channelid", SdkConfig.INSTANCE.channelId);
                    smallParams.put("userid", SdkUtil.nonNull(small.userId));
                    smallParams.put("nickname", SdkUtil.nonNull(small.nickname));
                    smallParams.put("access_token", SdkUtil.nonNull(accessToken));
                    // The child login sends the chosen account's id and nickname with the token
                    // read at the start, and its reply goes to TokenLoginCallback.
                    HttpClient.INSTANCE.postRequest(smallParams, "https://api.gameplatform.example/login/smallToken", smallCallback);
                }
            }

            @Override
            public void failure(JSONObject error) {
                // The login screen opens again, as for an empty list.
                SdkUtil.logDebug("getChildListWithUsername 读取小号列表失败：" + error.toString());
                SdkUtil.openLoginActivity();
            }
        }));
    }

    /**
     * Reads each field on its own, so a missing one becomes "", and regFlag keeps isRegister. A
     * response without "data" goes to the callback's failure.
     */
    public static void handleLoginResult(final AccountManager accountManager, boolean isSmall, final boolean isRegister, JSONObject response, final JsonCallback callback) {
        try {
            JSONObject data = response.getJSONObject("data");

            // 解析数据
            int regFlag = isRegister ? 1 : 0;
            // Each string defaults to "", so a data object holding only userid still updates
            // config, with username, token and the other fields stored as empty strings.
            String username = "", userid = "", expires = "", access_token = "", nickname = "";
            String regdate = "", regchannel = "";
            try {
                username = SdkUtil.nonNull(data.getString("username"));
            } catch (Exception e) { /* ignored */ }
            try {
                userid = SdkUtil.nonNull(data.getString("userid"));
            } catch (Exception e) { /* ignored */ }
            try {
                // expires is read as a number and turned to text, e.g. 7200 becomes "7200"; a
                // missing or non-numeric value leaves "" for saveAccessToken.
                expires = String.valueOf(data.getLong("expires"));
            } catch (Exception e) { /* ignored */ }
            try {
                access_token = SdkUtil.nonNull(data.getString("access_token"));
            } catch (Exception e) { /* ignored */ }
            try {
                nickname = SdkUtil.nonNull(data.getString("nickname"));
            } catch (Exception e) { /* ignored */ }
            try {
                // A regFlag in data overrides the isRegister default: isRegister true with regFlag
                // 0 in data reports a login, and isRegister false with regFlag 1 reports a
                // register.
                regFlag = data.getInt("regFlag");
            } catch (Exception e) { /* ignored */ }
            try {
                regdate = SdkUtil.nonNull(data.getString("regdate"));
            } catch (Exception e) { /* ignored */ }
            try {
                regchannel = SdkUtil.nonNull(data.getString("regchannel"));
            } catch (Exception e) { /* ignored */ }

            // 设置配置，日志中不输出 access_token
            JSONObject loggedData = new JSONObject(data.toString());
            loggedData.remove("access_token");
            SdkUtil.logDebug("大号的登录data：" + loggedData.toString());
            SdkUtil.logDebug("regFlag：" + regFlag);
            // These setters change the current userInfo object; fetchUserInfo later swaps in a
            // whole new one.
            SdkConfig.INSTANCE.userInfo.setUserId(userid);
            SdkConfig.INSTANCE.userInfo.setUsername(username);
            SdkConfig.INSTANCE.userInfo.setNickname(nickname);
            SdkConfig.INSTANCE.regDate = regdate;
            SdkConfig.INSTANCE.regChannel = regchannel;

            // 保存信息 - 记录登录状态，存储token
            SdkConfig.INSTANCE.saveAccessToken(access_token, expires);

            // 保存账号
            if (!isSmall) SdkConfig.INSTANCE.saveAccount(username, "");

            // 登录统计
            if (regFlag == 1){
                // The register report always passes "phone" as its type.
                AccountReporter.reportRegister(response, "phone");
            } else {
                AccountReporter.reportLogin();
            }

            // 获取用户信息
            accountManager.fetchUserInfo(username, callback);
        } catch (Exception e) {
            SdkUtil.logDebug("星辰大号登录数据解析异常：" + e.toString());
            // Besides a missing or non-object data, exceptions from the config writes, the reports
            // or the fetchUserInfo call also land here.
            SdkHelper.reportApiError(e.toString(), callback);
        }
    }

    // 发送验证码
    public void sendVerifyCode(String type, String phoneNumber, String ticket, String randStr, final JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channelid", SdkConfig.INSTANCE.channelId);
        params.put("phonenumber", SdkUtil.nonNull(phoneNumber));
        params.put("type", SdkUtil.nonNull(type));
        params.put("ticket", SdkUtil.nonNull(ticket));
        params.put("randstr", SdkUtil.nonNull(randStr));
        HttpClient.INSTANCE.postRequest(params, "https://api.gameplatform.example/apiv3/app/user/sendCode", new JsonCallback() {
            @Override
            public void success(final JSONObject response) {
                // HttpClient calls success on its worker thread, so the code check and the
                // caller's callback run only after a post to the main thread.
                AccountManager.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The code is read as an integer; a missing or non-numeric code goes
                            // to reportApiError instead of failure.
                            if (response.getInt("code") == 0) {
                                callback.success(response);
                            } else {
                                callback.failure(response);
                            }
                        } catch (Exception e) {
                            SdkHelper.reportApiError(e.toString(), callback);
                        }
                    }
                });
            }

            @Override
            public void failure(JSONObject error) {
                // HttpClient makes its failure calls from main-thread posts, so this forwards them
                // without reposting.
                callback.failure(error);
            }
        });
    }

    // 用户信息
    public void fetchUserInfo(String username, final JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channelid", SdkConfig.INSTANCE.channelId);
        params.put("username", SdkUtil.nonNull(username));
        params.put("access_token", SdkUtil.nonNull(SdkConfig.INSTANCE.getAccessToken()));
        HttpClient.INSTANCE.postRequest(params, "https://api.gameplatform.example/user/info", new JsonCallback() {
            @Override
            public void success(final JSONObject response) {
                AccountManager.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (response.getInt("code") == 0) {
                                JSONObject data = response.getJSONObject("data");
                                // userData is set before the fields are parsed, so if a later
                                // field throws, userData holds the new reply while userInfo keeps
                                // the old object.
                                SdkConfig.INSTANCE.userData = SdkUtil.nonNull(data.toString());
                                TokenHelper userInfo = new TokenHelper();
                                userInfo.setUserId(data.getString("userid"));
                                userInfo.setUsername(data.getString("username"));
                                userInfo.setNickname(data.getString("nickname"));
                                userInfo.setSmallNum(data.getInt("smallNum"));
                                userInfo.setPhoneNumber(data.getString("phonenumber"));
                                // Flags become true only for the value 1; e.g. is_real 2 reads as
                                // false.
                                userInfo.setReal(data.getInt("is_real") == 1);
                                userInfo.setChangePwd(data.getInt("is_change_pwd") == 1);
                                userInfo.setBindPhone(data.getInt("is_bind_phone") == 1);
                                userInfo.setAllowEnterGame(data.getInt("isAllowEnterGame") == 1);
                                userInfo.setTimeQuantum(data.getString("timeQuantum"));
                                userInfo.setServerTime(data.getString("time"));
                                userInfo.setIdName(data.getString("idname"));
                                userInfo.setIdCard(data.getString("idcard"));
                                // Replaced only after every field parsed. A missing or mistyped
                                // field keeps the old userInfo and reports through
                                // reportApiError.
                                SdkConfig.INSTANCE.userInfo = userInfo;
                                // The caller gets the data object, not the full response.
                                callback.success(data);
                            } else {
                                callback.failure(response);
                            }
                        } catch (Exception e) {
                            SdkHelper.reportApiError(e.toString(), callback);
                        }
                    }
                });
            }

            @Override
            public void failure(JSONObject error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Clears the account state and stores an empty token with expiry "0". It closes the float
     * ball, then tells logoutCallback on the main thread.
     */
    public void logout() {
        // New objects replace userInfo and accountList instead of clearing them, so code still
        // holding the old objects keeps their old contents.
        SdkConfig.INSTANCE.userInfo = new TokenHelper();
        SdkConfig.INSTANCE.accountList = new ArrayList<ChildAccount>();
        SdkConfig.INSTANCE.smallUserId = "";
        SdkConfig.INSTANCE.smallUsername = "";
        SdkConfig.INSTANCE.smallToken = "";
        SdkConfig.INSTANCE.saveAccessToken("", "0");

        // 关闭悬浮球
        FloatBall floatBall = SdkManager.instance.overlay;
        if (floatBall != null) {
            try {
                // The view is removed only while attached is set, and the flag is then cleared.
                // Errors are only logged.
                if (FloatBall.attached) {
                    if (floatBall.floatView != null) {
                        // removeViewImmediate detaches floatView from its window synchronously.
                        floatBall.windowManager.removeViewImmediate(floatBall.floatView);
                    }
                    if (floatBall.listener != null) {
                        SdkUtil.logDebug("点击关闭悬浮球 监听回调");
                    }
                    FloatBall.attached = false;
                }
            } catch (Exception e) {
                try {
                    SdkUtil.logDebug(e.toString());
                } catch (Exception ee) {
                    SdkUtil.logDebug("悬浮球报错");
                }
            }
        }
        // overlay is dropped even when the ball was not attached or the removal threw.
        SdkManager.instance.overlay = null;

        // With no logoutCallback set, logout ends without any notice.
        if (SdkConfig.INSTANCE.logoutCallback != null) {
            try {
                SdkUtil.logDebug("用户注销回调成功");
                final JSONObject obj = new JSONObject();
                // code is stored as the string "0", not as a number.
                obj.put("code", "0");
                obj.put("message", "sdk退出成功");
                // A new main-looper handler is made here rather than using mainHandler; either way
                // the callback runs on the main thread.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SdkConfig.INSTANCE.logoutCallback.success(obj);
                    }
                });
            } catch (Exception e) {
                // Only errors while building the JSON reach this catch; an error inside the
                // callback happens later, on the main thread.
                SdkUtil.logDebug("用户注销回调异常：" + e.toString());
            }
        }
    }

}
