/*
 * Wraps another callback for role-data reports, logging each result and then forwarding the same
 * JSON object to it unchanged.
 */
package a.a.a.a.callback;

import report.json.JsonCallback;
import a.a.a.a.util.SdkUtil;

import org.json.JSONObject;

public class RoleReportCallback implements JsonCallback {
    /**
     * Must be non-null; both branches call it without a check.
     */
    public final JsonCallback wrapped;

    public RoleReportCallback(JsonCallback jsonCallback) {
        this.wrapped = jsonCallback;
    }

    @Override
    public void failure(JSONObject jSONObject) {
        SdkUtil.logDebug("updateRoleData 角色上报失败：" + jSONObject.toString());
        this.wrapped.failure(jSONObject);
    }

    @Override
    public void success(JSONObject jSONObject) {
        SdkUtil.logDebug("updateRoleData 角色上报成功：" + jSONObject.toString());
        this.wrapped.success(jSONObject);
    }
}
