/*
 * Wraps the SdkManager.instance singleton for the game: init registers the init, logout and login
 * callbacks, and the other methods forward login, logout, role events, ad events and permission
 * results to it. Login results reach AppActivity.loginCallBack as 0 for success and 1 for failure.
 * A successful logout immediately starts a new login. The init and login callbacks use the
 * mainActivity stored by init, and they are registered only there. Role and ad report results are
 * only logged.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import data.model.LoginInfo;
import data.model.RoleData;
import report.json.JsonCallback;
import sdk.core.SdkManager;

public class SLSDKManager {

    private static String TAG = "SLSDKManager";

    private AppActivity mainActivity = null;

    private static SLSDKManager _instance = null;

    public static SLSDKManager getInstance() {
        if (null == _instance) {
            _instance = new SLSDKManager();
        }
        return _instance;
    }

    /**
     * The unit id, ad type and watch status travel in a LoginInfo to reportAdEvent; the outcome is
     * only logged and not retried.
     */
    public void onReportAd(String unitId,String type,String status){
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setAdUnitId(unitId);
        loginInfo.setAdType(type);
        loginInfo.setAdWatchStatus(status);
        SdkManager.instance.reportAdEvent(loginInfo, new JsonCallback() {
            @Override
            public void success(JSONObject obj) {
                Log.i(TAG,"adUnitReport - success = " + obj.toString());
            }

            @Override
            public void failure(JSONObject obj) {
                Log.i(TAG,"adUnitReport - failure = " + obj.toString());
            }
        });
    }

    /**
     * Only the role id carries real data: the name, server name and extra info are empty strings,
     * and the level, VIP level and server id are "0"; "createrole" is set both on RoleData and as
     * the event argument.
     */
    public void createRole(String roleid) {
        RoleData roleData = new RoleData();
        roleData.setRoleId(roleid);
// 角色名
        roleData.setRoleName("");
// 角色的等级
        roleData.setRoleLevel("0");
// 角色的vip等级
        roleData.setVipLevel("0");
// 角色所在的服id
        roleData.setServerId("0");
// 角色所在的服name
        roleData.setServerName("");
// 扩展信息
        roleData.setExtraInfo("");
//上报的事件类型
        roleData.setEventName("createrole");
        Log.i(TAG,"请求api：SLGameSDK.instance.createRole()");
        SdkManager.instance.reportEvent("createrole", roleData, new JsonCallback() {
            @Override
            public void success(JSONObject obj) {
                Log.i(TAG,"角色上报成功回调：" + obj.toString());
            }

            @Override
            public void failure(JSONObject obj) {
                Log.i(TAG,"角色上报失败回调：" + obj.toString());
            }
        });
    }

    /**
     * The activity is stored before SdkManager.init so the callbacks have it; setUserAgreed runs
     * only on init success, and a failure is only logged.
     */
    public void init(AppActivity app) {
        mainActivity = app;
        SdkManager.instance.init(mainActivity, new JsonCallback() {
            @Override
            public void success(JSONObject obj) {
                Log.i(TAG,"初始化成功" + obj.toString());
                mainActivity.setUserAgreed();
            }

            @Override
            public void failure(JSONObject obj) {
                Log.i(TAG,"初始化失败回调：" + obj.toString());
            }
        });

        // 注销回调
        SdkManager.instance.setLogoutCallback(new JsonCallback() {
            @Override
            public void success(JSONObject obj) {
                Log.i(TAG,"注销成功回调：" + obj.toString());
                // Logging in again right after a successful logout means loginout leads to a fresh
                // auth callback and another loginCallBack.
                SdkManager.instance.login();
            }

            @Override
            public void failure(JSONObject obj) {
                Log.i(TAG,"注销失败回调：" + obj.toString());
            }
        });

        // 登录回调
        SdkManager.instance.setAuthCallback(new JsonCallback() {
            @Override
            public void success(JSONObject obj) {
                Log.i(TAG,"登录成功回调：" + obj.toString());
                // Login success is reported as 0 and failure as 1, the same codes HYKBPlatform
                // uses.
                mainActivity.loginCallBack(0);
            }

            @Override
            public void failure(JSONObject obj) {
                Log.i(TAG,"登录失败回调：" + obj.toString());
                mainActivity.loginCallBack(1);
            }
        });
    }

    public void loginin() {
        Log.i(TAG,"请求api：SLGameSDK.instance.login()");
        SdkManager.instance.login();
    }

    public void loginout() {
        Log.i(TAG,"请求api：SLGameSDK.instance.loginOut()");
        SdkManager.instance.logout();
    }

    /**
     * Sends the same placeholder role fields as createRole, with the event name "enter" instead.
     */
    public void onEnterGame(String roleid) {
        RoleData roleData = new RoleData();
        roleData.setRoleId(roleid);
// 角色名
        roleData.setRoleName("");
// 角色的等级
        roleData.setRoleLevel("0");
// 角色的vip等级
        roleData.setVipLevel("0");
// 角色所在的服id
        roleData.setServerId("0");
// 角色所在的服name
        roleData.setServerName("");

// 扩展信息
        roleData.setExtraInfo("");
        roleData.setEventName("enter");
        Log.i(TAG,"请求api：SLGameSDK.instance.onEnterGame()");
        SdkManager.instance.reportEvent("enter", roleData, new JsonCallback() {
            @Override
            public void success(JSONObject obj) {
                Log.i(TAG,"角色上报成功回调：" + obj.toString());
            }

            @Override
            public void failure(JSONObject obj) {
                Log.i(TAG,"角色上报失败回调：" + obj.toString());
            }
        });
    }

    /**
     * Passes the request code, permissions and grant results unchanged to SdkManager.
     */
    public void onRequestPermissionResult(int reqCode, @NonNull String[] p, @NonNull int[] result) {
        SdkManager.instance.onRequestPermissionsResult(reqCode, p, result);
    }
}
