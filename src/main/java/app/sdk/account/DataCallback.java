/*
 * Unwraps the data object of a code-0 reply and gives only that object to the wrapped callback.
 * Non-zero replies go to failure whole. The check runs in a Runnable posted on owner.mainHandler,
 * while a failure from the transport is forwarded directly.
 */
package app.sdk.account;

import sdk.helper.SdkHelper;
import org.json.JSONObject;
import report.json.JsonCallback;

public class DataCallback implements JsonCallback {

    public final AccountManager owner;
    public final JsonCallback callback;

    public DataCallback(AccountManager owner, JsonCallback callback) {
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
                        // The caller sees data's fields at the top level. For example,
                        // {code:0,data:{x:1}} yields {x:1}.
                        callback.success(data);
                    } else {
                        // 错误码错误
                        callback.failure(response);
                    }
                } catch (Exception e) {
                    // A missing or non-object data key throws and is answered through reportApiError.
                    SdkHelper.reportApiError(e.toString(), callback);
                }
            }
        });
    }
}
