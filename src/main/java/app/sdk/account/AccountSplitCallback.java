/*
 * Turns a code-0 server reply whose data is an account and password joined by a pipe into a JSON
 * object with account and password keys, and gives it to the wrapped callback. Success replies are
 * posted to owner.mainHandler before any parsing. Failures are forwarded at once on the calling
 * thread.
 */
package app.sdk.account;

import sdk.helper.SdkHelper;
import org.json.JSONObject;
import report.json.JsonCallback;

public class AccountSplitCallback implements JsonCallback {

    public final AccountManager owner;
    public final JsonCallback callback;

    public AccountSplitCallback(AccountManager owner, JsonCallback callback) {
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
                        // "账号|密码" 格式
                        String data = response.getString("data");
                        // split takes a regex, so the pipe is escaped to match it literally. For
                        // example, "abc|123" gives two parts, "abc|" gives one because trailing
                        // empty strings are dropped, and "a|b|c" gives three.
                        String[] splits = data.split("\\|");
                        JSONObject out = new JSONObject();
                        if (splits != null && splits.length == 2) {
                            out.put("account", splits[0]);
                            out.put("password", splits[1]);
                        }
                        // If the count is anything other than two, an empty object still goes to
                        // success.
                        callback.success(out);
                    } else {
                        callback.failure(response);
                    }
                } catch (Exception e) {
                    SdkHelper.reportApiError(e.toString(), callback);
                }
            }
        });
    }
}
