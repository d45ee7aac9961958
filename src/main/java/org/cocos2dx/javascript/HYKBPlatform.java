/*
 * Connects the game's AppActivity to the HykbLogin login SDK and the UnionFcmSDK anti-addiction
 * SDK, and reports each outcome through mainActivity.loginCallBack with 0 for success and 1 for
 * failure. initLoginSDK runs HykbLogin.init only until init succeeds; it then registers the user
 * and anti-addiction listeners and starts login, and later calls go straight to login. The single
 * shared instance keeps the AppActivity from the most recent init call, and every callback reads
 * that field.
 */
package org.cocos2dx.javascript;

import util.AntiAddiction;

import android.util.Log;

import com.m3839.sdk.login.HykbLogin;
import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbAntiListener;
import com.m3839.sdk.login.listener.HykbUserListener;
import com.m3839.sdk.login.listener.HykbV2InitListener;
import com.m3839.sdk.single.UnionFcmParam;
import com.m3839.sdk.single.UnionFcmSDK;
import com.m3839.sdk.single.UnionFcmUser;
import com.m3839.sdk.single.UnionV2FcmListener;

public class HYKBPlatform {
    private static HYKBPlatform _instance = null;

    private AppActivity mainActivity = null;
    /**
     * Taken from HykbLogin.isInitOk() only after a successful init; while it is false, each
     * initLoginSDK call runs init again instead of login.
     */
    private boolean isInitOk = false;
    private static String TAG = "好游快爆";

    public static HYKBPlatform getInstance() {
        if (null == _instance) {
            _instance = new HYKBPlatform();
        }
        return _instance;
    }

    /**
     * 防沉迷回调
     */
    private void setAntiListener() {
        // Only code 100 is acted on, and any other code is just logged; on 100 the "HYKB" flag is
        // stored first, but only when the activity has no anti-addiction state yet and isMp is
        // set, then setAntiAddiction always runs.
        HykbLogin.setAntiListener(new HykbAntiListener() {
            @Override
            public void onAnti(int code, String msg) {
                Log.i(TAG,"防沉迷回调");
                if (code == 100) {
                    if (!mainActivity.hasAntiAddiction() && mainActivity.isMp) {
                        AntiAddiction.setFlag("HYKB", true);
                    }
                    mainActivity.setAntiAddiction();
                }
            }
        });
    }

    private void setUserListener() {
        // A failed login maps to 1, while a successful login and an account switch both map to 0,
        // so the game cannot tell them apart by the code.
        HykbLogin.setUserListener(new HykbUserListener() {
            @Override
            public void onLoginFailed(int code, String msg) {
                Log.i(TAG,"登录失败："+code+"MSG："+msg);
                mainActivity.loginCallBack(1);
            }

            @Override
            public void onLoginSucceed(HykbUser user) {
                Log.i(TAG,"登录成功"+user.toString());
                mainActivity.loginCallBack(0);
            }

            @Override
            public void onSwitchUser(HykbUser user) {
                Log.i(TAG,"切换账号成功"+user.toString());
                mainActivity.loginCallBack(0);
            }
        });
    }

    /**
     * Stores the activity, then initializes the anti-addiction SDK; its failure and success reuse
     * the login path's 0/1 codes in loginCallBack.
     */
    public void initFcmSDK(AppActivity app){
        mainActivity = app;
        UnionFcmParam param = new UnionFcmParam.Builder()
                .setGameId("YOUR_GAME_ID")
                .setOrientation(1)
                .build();
        UnionFcmSDK.init(mainActivity, param, new UnionV2FcmListener() {
            @Override
            public void onFailed(int code, String msg) {
                Log.i(TAG,"code = " + code + ",message = " + msg);
                mainActivity.loginCallBack(1);
            }

            @Override
            public void onSucceed(UnionFcmUser user){
                Log.i(TAG,"好游快爆SDK初始化成功");
                mainActivity.loginCallBack(0);
            }
        });
    }

    public void initLoginSDK(AppActivity app) {
        mainActivity = app;
        if (isInitOk) {
            HykbLogin.login(mainActivity);
        } else {
            // The listeners are registered inside onSucceed, before login is called, so the first
            // login result already reaches the user listener; a failed init leaves isInitOk false
            // and the next call retries init.
            HykbLogin.init(mainActivity, "YOUR_GAME_ID", 1, new HykbV2InitListener() {
                @Override
                public void onFailed(int code, String msg) {
                   Log.i(TAG,"好游快爆SDK初始化失败--->"+code+"  MSG："+msg);
                   mainActivity.loginCallBack(1);

                }

                @Override
                public void onSucceed() {
                    Log.i(TAG,"好游快爆SDK初始化成功");
                    isInitOk = HykbLogin.isInitOk();
                    setUserListener();
                    setAntiListener();
                    HykbLogin.login(mainActivity);
                }
            });
        }
    }
}
