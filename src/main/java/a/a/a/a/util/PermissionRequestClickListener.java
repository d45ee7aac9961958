/*
 * Closes the dialog and asks the system for READ_PHONE_STATE, using the activity from the holder.
 */
package a.a.a.a.util;

import android.Manifest;
import android.view.View;

import androidx.core.app.ActivityCompat;

import app.callback.ActivityHolder;
import app.personalcenter.LoginActivityListener;

public class PermissionRequestClickListener implements View.OnClickListener {

    public final LoginDialog dialog;
    public final ActivityHolder holder;

    public PermissionRequestClickListener(LoginDialog dialog, ActivityHolder holder) {
        this.dialog = dialog;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The holder must be a LoginActivityListener, or the cast below throws ClassCastException.
        // The answer comes back in that activity's onRequestPermissionsResult with request code
        // 2000.
        if (SdkUtil.isFastClick())
            return;

        dialog.dismiss();

        // 申请动态权限

        ActivityCompat.requestPermissions(((LoginActivityListener) holder).activity,
                new String[]{Manifest.permission.READ_PHONE_STATE}, 2000);

    }
}
