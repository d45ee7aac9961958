/*
 * Ignores a click that SdkUtil.isFastClick flags and otherwise dismisses the dialog, the same as
 * CloseClickListener.
 */
package a.a.a.a.util;

import android.view.View;

/**
 * 仅关闭对话框，不做其他操作
 */
public class DismissOnlyClickListener implements View.OnClickListener {

    public final LoginDialog dialog;

    public DismissOnlyClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (SdkUtil.isFastClick())
            return;

        dialog.dismiss();
    }
}
