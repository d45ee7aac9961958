/*
 * Wraps a JsonCallback so that a server reply with code 0 reaches success unchanged and any other
 * code reaches failure. Both checks run in a Runnable posted to owner.mainHandler. Transport
 * failures skip the handler and are forwarded directly on the thread that reports them.
 */
package app.sdk.account;

import sdk.helper.SdkHelper;
import org.json.JSONObject;
import report.json.JsonCallback;

public class CodeCheckCallback implements JsonCallback {

    public final AccountManager owner;
    public final JsonCallback callback;

    public CodeCheckCallback(AccountManager owner, JsonCallback callback) {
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
                    // Both branches forward the whole response, not only its data object.
                    if (response.getInt("code") == 0) {
                        callback.success(response);
                    } else {
                        callback.failure(response);
                    }
                } catch (Exception e) {
                    // A missing or non-integer code ends here and is answered through reportApiError.
                    SdkHelper.reportApiError(e.toString(), callback);
                }
            }
        });
    }
}
