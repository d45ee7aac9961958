/*
 * Reacts to the user info lookup finishing: on success it may show the floating view, first
 * prompting for real-name verification when required, while failures are only logged.
 */
package app.personalcenter;

import com.syvador.game.slsdk.Activity.SLPeronsalActivity;

import org.json.JSONObject;

import sdk.game.base.core.config.SdkConfig;
import a.a.a.a.util.SdkUtil;
import app.callback.ActionCallback;
import report.json.JsonCallback;
import sdk.core.SdkManager;

/**
 * 读取当前账号用户信息回调
 */
public class UserInfoCallback implements JsonCallback {
    public UserInfoCallback(SLPeronsalActivity activity) {

    }

    @Override
    public void success(JSONObject data) {
        SdkConfig sdkConfig = SdkConfig.INSTANCE;
        boolean realNameFlag = sdkConfig.constRealName;
        boolean isRealName = sdkConfig.userInfo.isReal();
        // The prompt appears only when constRealName is set and userInfo.isReal() is false; either
        // way the float view also needs SdkUtil.checkPlayTime() to return true, and cancelling
        // shows nothing.
        if (!isRealName && realNameFlag) {
            SdkUtil.showRealNameDialog(new ActionCallback() {
                @Override
                public void onConfirm() {
                    if (SdkUtil.checkPlayTime()) {
                        SdkManager.instance.showFloatView();
                    }
                }
                @Override
                public void cancel() {
                }
            });
        } else {
            if (SdkUtil.checkPlayTime()) {
                SdkManager.instance.showFloatView();
            }
        }
    }
    @Override
    public void failure(JSONObject failure) {
        SdkUtil.logDebug("个人中心关闭读取用户信息错误:" + failure.toString());
    }
}
