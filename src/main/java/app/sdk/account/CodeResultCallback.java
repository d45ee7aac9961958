/*
 * Passes a code-0 reply to the wrapped callback's success and any other code to its failure. The
 * check runs inside a Runnable posted to owner.mainHandler, while transport failures are forwarded
 * directly without posting.
 */
package app.sdk.account;

import sdk.helper.SdkHelper;
import org.json.JSONObject;
import report.json.JsonCallback;

public class CodeResultCallback implements JsonCallback {

    public final AccountManager owner;

    public final JsonCallback callback;

    public CodeResultCallback(AccountManager owner, JsonCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void failure(final JSONObject result) {
        this.callback.failure(result);
    }

    @Override
    public void success(final JSONObject response) {
        // Because of the post, the code check and the call into callback happen later, after
        // success has already returned to its caller.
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
                    // A missing or non-integer code goes through reportApiError rather than failure.
                    SdkHelper.reportApiError(e.toString(), callback);
                }
            }
        });
    }
}
