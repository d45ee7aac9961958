/*
 * Stores a callback and a JSON object, and calls failure with that object whenever the Runnable is
 * run.
 */
package app.sdk.account;

import org.json.JSONObject;
import report.json.JsonCallback;

public class FailureRunnable implements Runnable {

    public final JsonCallback callback;
    public final JSONObject data;

    public FailureRunnable(JsonCallback callback, JSONObject data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        this.callback.failure(this.data);
    }
}
