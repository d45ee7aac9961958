/*
 * Holds a callback and a JSON object so that a later run, for example a handler post, calls
 * success with that object.
 */
package app.sdk.account;

import org.json.JSONObject;
import report.json.JsonCallback;

public class SuccessRunnable implements Runnable {

    public final JsonCallback callback;
    public final JSONObject data;

    public SuccessRunnable(JsonCallback callback, JSONObject data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        this.callback.success(this.data);
    }
}
