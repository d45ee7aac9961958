/*
 * Wraps a JsonCallback so a successful reply is checked and unwrapped on the main thread: code 0
 * hands the inner data object to the wrapped callback, any other code hands it the whole response.
 * Failures pass straight through, since HttpClient already makes them on the main thread.
 */
package app.sdk.account;

import org.json.JSONObject;

import sdk.helper.SdkHelper;
import report.json.JsonCallback;

public class DataUnwrapCallback implements JsonCallback {
    public final JsonCallback callback;
    public final AccountManager accountManager;

    public DataUnwrapCallback(AccountManager accountManager, JsonCallback handler) {
        this.accountManager = accountManager;
        this.callback = handler;
    }

    @Override
    public void success(final JSONObject response) {
        // The post moves the work off HttpClient's worker thread.
        accountManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing data object throws, and that is reported through reportApiError,
                    // not failure.
                    if (response.getInt("code") == 0) {
                        JSONObject object = response.getJSONObject("data");
                        callback.success(object);
                    } else {
                        callback.failure(response);
                    }
                } catch (Exception e) {
                    SdkHelper.reportApiError(e.toString(), callback);
                }
            }
        });
    }

    @Override
    public void failure(JSONObject error) {
        callback.failure(error);
    }
}
