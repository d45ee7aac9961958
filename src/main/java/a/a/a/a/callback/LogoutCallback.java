/*
 * On a successful logout response, re-runs the phone-state permission check through SdkHelper; a
 * failed logout is ignored.
 */
package a.a.a.a.callback;

import report.json.JsonCallback;
import sdk.helper.SdkHelper;

import org.json.JSONObject;

public class LogoutCallback implements JsonCallback {
    @Override
    public void failure(JSONObject jSONObject) {
    }

    @Override
    public void success(JSONObject jSONObject) {
        SdkHelper.checkPhoneStatePermission();
    }
}
