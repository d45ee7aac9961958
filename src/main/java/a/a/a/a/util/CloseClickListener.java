/*
 * Closes the dialog on a click, unless SdkUtil.isFastClick reports a repeat click.
 */
package a.a.a.a.util;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {

    public final LoginDialog dialog;

    public CloseClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (SdkUtil.isFastClick())
            return;

        dialog.dismiss();
    }
}
