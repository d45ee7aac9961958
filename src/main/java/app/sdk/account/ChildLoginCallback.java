package app.sdk.account;

import sdk.game.base.core.config.SdkConfig;
import a.a.a.a.util.SdkUtil;
import app.callback.ActionCallback;
import org.json.JSONObject;
import report.json.JsonCallback;
import sdk.core.SdkManager;

/**
 * Ignores the response body. After a child-account login it may show the real-name dialog, then
 * shows the float view if checkPlayTime allows. Failure is only logged.
 */
public class ChildLoginCallback implements JsonCallback {

    public ChildLoginCallback(AccountManager owner) {
    }

    @Override
    public void failure(final JSONObject respData) {
        SdkUtil.logDebug("loginWithChildUserId 登录小号失败：" + respData.toString());
    }

    @Override
    public void success(final JSONObject response) {
        boolean nameRequired = SdkConfig.INSTANCE.constRealName;
        // The dialog appears only when userInfo reports no real name and constRealName is set.
        // Cancelling it shows nothing. This runs on the calling thread, with no handler post.
        if (!SdkConfig.INSTANCE.userInfo.isReal() && nameRequired) {
            // 未获取实名状态时且需要实名，控制弹出实名对话框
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
}
