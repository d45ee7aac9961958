/*
 * Turns the result of the server-configuration request into a report to the host's init callback.
 * Each branch logs, builds a {code, message} JSON object and posts its delivery to the main
 * looper, so SdkConfig.INSTANCE.initCallback runs on the UI thread whichever thread reported the
 * result.
 */
package a.a.a.a.callback;

import app.sdk.account.DeferredFailureRunnable;
import app.sdk.account.SuccessRunnable;
import sdk.game.base.core.config.SdkConfig;
import a.a.a.a.util.SdkUtil;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import report.json.JsonCallback;

public class ConfigCallback implements JsonCallback {
    @Override
    public void failure(JSONObject jSONObject) {
        SdkUtil.logDebug("读取服务器配置失败");
        JsonCallback jsonCallback = SdkConfig.INSTANCE.initCallback;
        try {
            JSONObject result = new JSONObject();
            // The server's own JSON is not passed on: failure always reports code "-1" and success
            // "0", and an exception while building or posting is swallowed, so then no result is
            // delivered.
            result.put("code", "-1");
            result.put("message", SdkUtil.nonNull("初始化失败"));
            new Handler(Looper.getMainLooper()).post(new DeferredFailureRunnable(jsonCallback, result));
        } catch (Exception e) {
        }
    }

    @Override
    public void success(JSONObject jSONObject) {
        SdkUtil.logDebug("读取服务器配置成功");
        JsonCallback jsonCallback = SdkConfig.INSTANCE.initCallback;
        try {
            JSONObject result = new JSONObject();
            result.put("code", "0");
            result.put("message", SdkUtil.nonNull("初始化成功"));
            new Handler(Looper.getMainLooper()).post(new SuccessRunnable(jsonCallback, result));
        } catch (Exception e) {
        }
    }
}
