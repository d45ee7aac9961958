/*
 * Holds the SDK's settings and session state in one shared instance whose public fields other
 * classes read and write directly. It persists the access token with its expiry, and a list of
 * saved accounts, in the SharedPreferences of SdkManager.currentActivity. parseConfigData copies
 * feature flags and the WeChat app id from the server configuration into fields. saveAccount
 * appends the newest account at the end of the stored array, and getAccountList reverses it so the
 * most recent comes first.
 */
package sdk.game.base.core.config;

import app.sdk.model.ChildAccount;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import report.json.JsonCallback;
import data.TokenHelper;
import sdk.core.SdkManager;
import sdk.helper.SdkHelper;
import a.a.a.a.util.SdkUtil;

public class SdkConfig {
    /**
     * Created eagerly; getInstance returns this same object.
     */
    public static SdkConfig INSTANCE = new SdkConfig();
    public String oaidCert;
    public boolean showPolicy = false;
    public boolean reportGdt = false;
    public String regChannel;
    public String takuAppId;
    /**
     * Gates SdkUtil.logDebug and is off by default.
     */
    public boolean debugLog = false;
    public JsonCallback initCallback;
    public JsonCallback loginCallback;
    public int tapMediaId;
    public String channelId;
    /**
     * Notified by PayUrlCallback. When it is null, payment still starts but no result is reported.
     */
    public JsonCallback payCallback;
    public boolean reportToutiao = false;
    public JsonCallback logoutCallback;
    public String userData;
    public String smallUserData;
    public boolean reportPayAll = false;
    public boolean ownPlatform = true;
    public String roleLevel;
    /**
     * The current user's state; SdkUtil reads binding, username, server time and allowed hours
     * from it.
     */
    public TokenHelper userInfo = new TokenHelper();
    public String appKey;

    public String getAccessToken() {
        // Gives an empty string when no token is stored.
        return SdkManager.currentActivity.getSharedPreferences("LOGIN_USER_DATA", 0).getString("ACCESS_TOKEN", "");
    }

    public String getAppKey() {
        return this.appKey;
    }

    public void saveAccessToken(String accessToken, String expires) {
        // The expiry is stored as an absolute time: the current Unix time plus the lifetime. For
        // example, now 1000 and expires "7200" store "8200". Both values must be numeric strings,
        // or parseLong throws and nothing is written.
        String expireTime = String.valueOf(Long.parseLong(SdkHelper.currentUnixTime()) + Long.parseLong(expires));
        SharedPreferences.Editor edit = SdkManager.currentActivity.getSharedPreferences("LOGIN_USER_DATA", 0).edit();
        edit.putString("ACCESS_TOKEN", accessToken);
        edit.putString("EXPIRE_TIME", expireTime);
        edit.commit();
    }

    public void saveAccount(String username, String password) {
        try {
            // Null or empty usernames are skipped. The first entry with the same name is removed
            // and a fresh one appended, so saving again moves the account to the end with its new
            // password.
            if (SdkUtil.nonNull(username).length() > 0) {
                SharedPreferences sharedPreferences = SdkManager.currentActivity.getSharedPreferences("ACCOUNT_LIST_DATA", 0);
                JSONArray jSONArray = new JSONArray(sharedPreferences.getString("ACCOUNT_LIST_DATA", "[]"));
                if (jSONArray.length() > 0) {
                    int i = 0;
                    while (true) {
                        if (i >= jSONArray.length()) {
                            break;
                        }
                        JSONObject jSONObject = (JSONObject) jSONArray.get(i);
                        // getString throws if an entry lacks the username key; the catch then logs
                        // the error and nothing is saved.
                        if (SdkUtil.nonNull(username).equals(jSONObject.getString("ACCOUNT_LIST_USERNAME"))) {
                            jSONArray.remove(i);
                            break;
                        }
                        i++;
                    }
                }
                JSONObject account = new JSONObject();
                account.put("ACCOUNT_LIST_USERNAME", SdkUtil.nonNull(username));
                account.put("ACCOUNT_LIST_PASSWORD", SdkUtil.nonNull(password));
                jSONArray.put(account);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("ACCOUNT_LIST_DATA", jSONArray.toString());
                edit.commit();
            }
        } catch (Exception e) {
            SdkUtil.logDebug("保存账号密码失败：" + e.toString());
        }
    }

    public void parseConfigData(JSONObject jSONObject) {
        try {
            // The flags and the WeChat id sit in separate try blocks, so a bad flag does not stop
            // the id from being read. A flag that throws leaves itself and the later flags at
            // their previous values.
            this.constRealName = SdkHelper.getBooleanOrFalse(jSONObject, "constRealName");
            this.fastRegister = SdkHelper.getBooleanOrFalse(jSONObject, "fastRegister");
            this.floatEnabled = SdkHelper.getBooleanOrFalse(jSONObject, "float");
            this.preventMystery = SdkHelper.getBooleanOrFalse(jSONObject, "preventMystery");
        } catch (Exception e) {
            SdkUtil.logDebug("setConfigData 解析错误：" + e.toString());
        }
        try {
            // A missing key throws here; the exception is swallowed and wechatAppId keeps its
            // previous value. An empty value is only logged.
            this.wechatAppId = SdkUtil.nonNull(jSONObject.getString("third_wechat_appid"));
            if (this.wechatAppId.length() <= 0) {
                SdkUtil.logDebug("third_wechat_appid == null");
            }
        } catch (Exception e2) {
        }
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public List<JSONObject> getAccountList() {
        ArrayList<JSONObject> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONArray(SdkManager.currentActivity.getSharedPreferences("ACCOUNT_LIST_DATA", 0).getString("ACCOUNT_LIST_DATA", "[]"));
            if (jSONArray.length() > 0) {
                for (int i = 0; i < jSONArray.length(); i++) {
                    arrayList.add((JSONObject) jSONArray.get(i));
                }
            }
            // If an error occurs before this line, the entries read so far are returned in stored
            // order without being reversed.
            Collections.reverse(arrayList);
        } catch (Exception e) {
            SdkUtil.logDebug("读取本地账号列表失败：" + e.toString());
        }
        return arrayList;
    }

    public boolean constRealName;
    public String channel = "";
    public boolean fastRegister;
    public boolean floatEnabled;
    /**
     * When true, SdkUtil.checkPlayTime enforces the entry permission and the allowed hours.
     */
    public boolean preventMystery;
    public String regDate;
    public String wechatAppId;
    public List<ChildAccount> accountList = new ArrayList<>();
    public String serverId;
    public String roleName;
    public boolean reportBaidu = true;
    public boolean reportKuaishou = true;
    public String smallToken;
    public boolean openPermission = true;
    /**
     * This flag and showGjCenter choose the personal-center screen in SdkUtil.enterPersonalCenter.
     */
    public boolean redPackageMode = false;
    public boolean showGjCenter = false;
    public String smallUsername;
    public String tapMediaName;
    public String tapMediaKey;
    public String takuAppKey;
    public String smallUserId;
    public long csjAppId;
    public String oaidLibrary = "msaoaidsec";
}
