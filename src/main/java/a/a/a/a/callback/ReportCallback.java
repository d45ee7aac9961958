/*
 * Logs the outcome of an SDK data report together with the server JSON and does nothing else; the
 * log appears only when debugLog is on.
 */
package a.a.a.a.callback;

import report.json.JsonCallback;
import a.a.a.a.util.SdkUtil;

import org.json.JSONObject;

public class ReportCallback implements JsonCallback {
    @Override
    public void failure(JSONObject jSONObject) {
        SdkUtil.logDebug("sdk 数据上报失败:" + jSONObject.toString());
    }

    @Override
    public void success(JSONObject jSONObject) {
        SdkUtil.logDebug("sdk 数据上报成功:" + jSONObject.toString());
    }
}
