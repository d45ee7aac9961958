/*
 * Closes the dialog on every click. Unlike CloseClickListener, it does not check
 * SdkUtil.isFastClick.
 */
package a.a.a.a.util;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final LoginDialog dialog;

    public DismissClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
