/*
 * Handles the order request. On success it opens the payment screen with the returned payment
 * address and order number, then notifies the host's pay callback. On failure it passes an error
 * to that callback through SdkHelper.
 */
package a.a.a.a.callback;

import android.content.Intent;

import com.syvador.game.slsdk.Activity.SLPayActivity;

import org.json.JSONObject;

import report.json.JsonCallback;
import sdk.core.SdkManager;
import sdk.helper.SdkHelper;
import sdk.game.base.core.config.SdkConfig;
import a.a.a.a.util.SdkUtil;

public class PayUrlCallback implements JsonCallback {
    @Override
    public void failure(JSONObject jSONObject) {
        SdkUtil.logDebug("下单失败：" + jSONObject.toString());
        JsonCallback jsonCallback = SdkConfig.INSTANCE.payCallback;
        if (jsonCallback != null) {
            SdkHelper.reportApiError("获取支付地址失败", jsonCallback);
        }
    }

    @Override
    public void success(JSONObject jSONObject) {
        // optString yields an empty string for a missing key, so a response without these fields
        // still starts the activity, with empty extras.
        String payUrl = SdkUtil.nonNull(jSONObject.optString("uhandle"));
        String orderSn = SdkUtil.nonNull(jSONObject.optString("order_sn"));
        SdkUtil.logDebug("请求支付地址成功，地址为：" + payUrl + "  订单号为：" + orderSn);
        Intent intent = new Intent(SdkManager.currentActivity, SLPayActivity.class);
        intent.putExtra("payUrl", payUrl);
        intent.putExtra("order_sn", orderSn);
        SdkManager.currentActivity.startActivity(intent);
        // The payment screen opens whether or not a pay callback is set; only the notification
        // depends on it, and it is called directly on the current thread.
        if (SdkConfig.INSTANCE.payCallback != null) {
            try {
                JSONObject result = new JSONObject();
                result.put("code", "0");
                result.put("message", "获取支付地址成功");
                SdkConfig.INSTANCE.payCallback.success(result);
            } catch (Exception e) {
            }
        }
    }
}
