package a.a.a.a.util;

import android.view.View;

import sdk.core.SdkManager;

/**
 * Dismisses the dialog, then logs out through SdkManager, the same as SettingsClickListener.
 */
public class SettingsOpenClickListener implements View.OnClickListener {

    public final LoginDialog dialog;

    public SettingsOpenClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (SdkUtil.isFastClick())
            return;

        dialog.dismiss();
        SdkManager.instance.logout();
    }
}
