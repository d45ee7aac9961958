/*
 * Checks an init reply. Code 0 forwards the full response to success, and any other code logs the
 * response and calls failure; both run through owner.mainHandler. A transport failure is logged
 * and then forwarded directly, without posting.
 */
package app.sdk.account;

import a.a.a.a.util.SdkUtil;
import org.json.JSONObject;
import report.json.JsonCallback;

public class InitCallback implements JsonCallback {

    public final AccountManager owner;
    public final JsonCallback callback;

    public InitCallback(AccountManager owner, JsonCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void failure(final JSONObject result) {
        // The result is logged first and then forwarded on the calling thread, because failure is
        // not posted.
        SdkUtil.logDebug("初始化请求错误：" + result.toString());

        this.callback.failure(result);
    }

    @Override
    public void success(final JSONObject response) {
        this.owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (response.getInt("code") == 0) {
                        callback.success(response);
                    } else {
                        SdkUtil.logDebug("http init初始化成功异常：" + response.toString());
                        callback.failure(response);
                    }
                } catch (Exception e) {
                    SdkUtil.logDebug("http init初始化解析异常：" + e.toString());
                }
            }
        });
    }
}
