/*
 * Hands a code-0 reply unchanged to the wrapped callback's success and any other code to its
 * failure, with both decisions made in a Runnable posted to owner.mainHandler. Transport failures
 * bypass the handler and are forwarded directly.
 */
package app.sdk.account;

import sdk.helper.SdkHelper;
import org.json.JSONObject;
import report.json.JsonCallback;

public class PassThroughCallback implements JsonCallback {

    public final AccountManager owner;

    public final JsonCallback callback;

    public PassThroughCallback(AccountManager owner, JsonCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void failure(final JSONObject respData) {
        this.callback.failure(respData);
    }

    @Override
    public void success(final JSONObject response) {
        // Posting moves the code check and the callback call off the thread that delivered the
        // reply and onto whatever thread owner.mainHandler serves.
        this.owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (response.getInt("code") == 0) {
                        // 正确码
                        callback.success(response);
                    } else {
                        // 错误码
                        callback.failure(response);
                    }
                } catch (Exception e) {
                    // Parse errors, such as a missing code key, go through reportApiError rather than
                    // straight to failure.
                    SdkHelper.reportApiError(e.toString(), callback);
                }
            }
        });
    }
}
