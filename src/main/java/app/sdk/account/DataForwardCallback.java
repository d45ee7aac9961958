/*
 * Forwards only the data object of a code-0 reply to success and the full reply to failure for any
 * other code. Reply handling is posted to owner.mainHandler. Transport failures reach the wrapped
 * callback immediately on the calling thread.
 */
package app.sdk.account;

import sdk.helper.SdkHelper;
import org.json.JSONObject;
import report.json.JsonCallback;

public class DataForwardCallback implements JsonCallback {

    public final AccountManager owner;
    public final JsonCallback callback;

    public DataForwardCallback(AccountManager owner, JsonCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void failure(final JSONObject result) {
        this.callback.failure(result);
    }

    @Override
    public void success(final JSONObject response) {
        this.owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (response.getInt("code") == 0) {
                        // 错误码正确
                        JSONObject data = response.getJSONObject("data");
                        // The envelope is dropped here. For example, {code:0,data:{a:"b"}} reaches
                        // success as {a:"b"}.
                        callback.success(data);
                    } else {
                        // 错误码错误
                        callback.failure(response);
                    }
                } catch (Exception e) {
                    // A missing code or data key throws and is answered through reportApiError.
                    SdkHelper.reportApiError(e.toString(), callback);
                }
            }
        });
    }
}
