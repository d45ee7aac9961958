/*
 * Logs out through AccountManager, closes the dialog, then ends the process, skipping fast repeat
 * clicks.
 */
package a.a.a.a.util;

import android.view.View;

import app.sdk.account.AccountManager;

public class ExitAppClickListener implements View.OnClickListener {

    public final LoginDialog dialog;

    public ExitAppClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (SdkUtil.isFastClick())
            return;

        // Logout has to come before System.exit(0), because nothing runs after the process ends.
        AccountManager.INSTANCE.logout();

        dialog.dismiss();
        System.exit(0);
    }
}
