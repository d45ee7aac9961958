/*
 * Connects the game's AppActivity to Tencent YSDK login. initLoginConfig stores the activity, then
 * on the UI thread initializes YSDK, registers a user listener and starts a guest login. Results
 * reach the activity through loginCallBack, with 0 for success and -1 otherwise. getInstance hands
 * out one shared object. loginWithUI reuses the stored activity and config for YSDK's login
 * screen, so the activity must be set by initLoginConfig first.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import tds.androidx.annotation.NonNull;

public class YYBPlatform {
    public static final String TEXT_SERVICE = "《服务协议》";
    public static final String TEXT_PRIVACY = "《隐私协议》";
    public static final String TEXT_COLLECTION = "《个人信息收集清单》";
    public static final String TEXT_SHARED = "《第三方共享信息清单》";
    public static final String TEXT_CHILD_PROTECTION = "《儿童隐私保护声明》";

    public static final String URL_YYB_SERVICE = "https://www.publisher.example/privacy-policy/";
    public static final String URL_YYB_PRIVACY = "https://www.publisher.example/privacy-policy/";
    public static final String URL_PERSONAL_COLLECTION = "https://www.publisher.example/privacy-policy/";
    public static final String URL_THIRD_PARTY_SHARED = "https://www.publisher.example/privacy-policy/";
    public static final String URL_CHILD_PROTECTION = "https://www.publisher.example/privacy-policy/";
    /**
     * Receives every login result; it is null until initLoginConfig runs.
     */
    private AppActivity mainActiviy = null;
    /**
     * Configuration passed to YSDK's login screen in loginWithUI.
     */
    private YsdkLoginConfig ysdkLoginConfig;

    private static YYBPlatform _instance;

    public YYBPlatform() {}

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static YYBPlatform getInstance() {
        if (_instance == null) {
            _instance = new YYBPlatform();
        }
        return _instance;
    }

    public void initLoginConfig(AppActivity mainAct) {
        // Stored before the UI-thread task is posted, so the listener callbacks can reach the
        // activity.
        this.mainActiviy = mainAct;

        // YSDK must be initialised and logged in on the UI thread
        mainActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YSDKApi.init();

                YSDKApi.setUserListener(new UserListener() {
                    @Override
                    public void OnLoginNotify(UserLoginRet ret) {

                        // A flag of 0 is reported as 0; any other flag, such as 1, is reported as
                        // -1.
                        if (ret.flag == 0) {
                            mainActiviy.loginCallBack(0);
                        } else {
                            mainActiviy.loginCallBack(-1);
                        }
                    }

                    @Override
                    public void OnWakeupNotify(WakeupRet wakeupRet) {
                        // A wakeup event is reported to the activity as a failed login (-1).
                        mainActiviy.loginCallBack(-1);
                    }

                    @Override
                    public void OnRelationNotify(UserRelationRet userRelationRet) {

                    }
                });

                // Runs after setUserListener, so the guest login result goes to OnLoginNotify
                // above.
                YSDKApi.login(ePlatform.Guest);
            }
        });
    }

    private void loginWithUI() {
        Log.w("YYB_Login", "loginWithUI");
        YSDKApi.loginWithUi(this.ysdkLoginConfig, this.mainActiviy, new IYsdkLoginCallback() {
            @Override
            public boolean onYsdkLoginFail(@NonNull UserLoginRet userLoginRet) {
                // Failures return false without notifying the activity.
                return false;
            }

            @Override
            public void onYsdkLoginKickOut(@NonNull UserLoginRet userLoginRet) {
                // Being kicked out reopens the login screen by calling this method again.
                loginWithUI();
            }

            @Override
            public void onYsdkLoginSuccess(@NonNull UserLoginRet userLoginRet, @NonNull IYsdkLoginController iYsdkLoginController) {
                // The activity is told of success before YSDK is told the game accepted the login.
                mainActiviy.loginCallBack(0);
                iYsdkLoginController.onGameLoginSuccess();
            }

            @Override
            public void onYsdkLoginUiClose(@NonNull UserLoginRet userLoginRet) {

            }

            @Override
            public void onAntiAddictionTimeLimit(@NonNull AntiAddictRet antiAddictRet) {

            }

            @Override
            public void onAntiAddictionLoginLimit(@NonNull AntiAddictRet antiAddictRet) {

            }
        });
    }
}
