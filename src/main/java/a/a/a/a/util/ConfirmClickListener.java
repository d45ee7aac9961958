/*
 * Closes the login dialog and then calls the callback's onConfirm, and drops clicks that
 * SdkUtil.isFastClick flags.
 */
package a.a.a.a.util;

import android.view.View;

import app.callback.ActionCallback;

public class ConfirmClickListener implements View.OnClickListener {

    public final LoginDialog dialog;
    public final ActionCallback callback;

    public ConfirmClickListener(LoginDialog dialog, ActionCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (SdkUtil.isFastClick())
            return;

        // Dismissing first means onConfirm runs with the dialog already closed.
        dialog.dismiss();
        callback.onConfirm();
    }
}
