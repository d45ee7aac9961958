/*
 * Records that the user agreed to the policy, then reports success. A click closes the dialog,
 * stores the agreement and calls the callback, unless SdkUtil.isFastClick drops it.
 */
package a.a.a.a.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import org.json.JSONObject;

import report.json.JsonCallback;
import sdk.core.SdkManager;

public class PolicyAgreeClickListener implements View.OnClickListener {

    public final LoginDialog dialog;
    public final Context context;
    public final JsonCallback callback;

    public PolicyAgreeClickListener(LoginDialog dialog, Context context, JsonCallback callback) {
        this.dialog = dialog;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (SdkUtil.isFastClick())
            return;

        dialog.dismiss();

        // The flag is saved before the callback runs, so the callback can read the stored
        // agreement.
        saveAgree2Prefs(context, SdkManager.currentActivity);

        try {
            // The callback receives an empty JSONObject. Any exception it throws is logged and
            // swallowed, so the click handler never fails.
            callback.success(new JSONObject());
        } catch (Exception ex) {
            SdkUtil.logDebug("showPolicyAlert:" + ex.toString());
        }
    }

    private void saveAgree2Prefs(Context context, Activity currentActivity) {
        // The preferences file and the key share the name FIRST_AGREE_USER_POLICY, and the stored
        // value is agree. commit writes synchronously, so the flag is stored before this method
        // returns.
        SharedPreferences prefs = context.getSharedPreferences("FIRST_AGREE_USER_POLICY", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("FIRST_AGREE_USER_POLICY", "agree");
        edit.commit();
    }
}
