/*
 * Closes the dialog and ends the process with System.exit(0), with no fast-click check and no
 * logout first.
 */
package a.a.a.a.util;

import android.view.View;

public class QuitAppClickListener implements View.OnClickListener {

    public final LoginDialog dialog;

    public QuitAppClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        System.exit(0);
    }
}
