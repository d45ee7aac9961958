/*
 * Click handler on the personal screen that closes the activity and, unless its loginType is 4,
 * asks AccountManager for user info by username.
 */
package app.personalcenter;

import android.view.View;

import com.syvador.game.slsdk.Activity.SLPeronsalActivity;

import app.sdk.account.AccountManager;
import sdk.game.base.core.config.SdkConfig;
import a.a.a.a.util.SdkUtil;

/**
 * 个人中心 - 按钮点击监听
 */
public class LogoutClickListener implements View.OnClickListener {

    public final SLPeronsalActivity activity;

    public LogoutClickListener(SLPeronsalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (SdkUtil.isFastClick()) {
            return;
        }

        // 获取信息，且关闭页面
        int loginType = activity.loginType;
        activity.finish();

        // 登录类型不为 4 时获取用户信息
        if (loginType != 4) {
            String token = SdkConfig.INSTANCE.userInfo.getUsername();
            // The username from SdkConfig.userInfo is sent, and the UserInfoCallback is bound to
            // the activity that has just been asked to finish.
            AccountManager.INSTANCE.fetchUserInfo(token, new UserInfoCallback(activity));
        }
    }
}
