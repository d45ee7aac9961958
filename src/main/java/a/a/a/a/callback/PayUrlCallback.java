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
        String nonNull = SdkUtil.nonNull(jSONObject.optString("uhandle"));
        String nonNull2 = SdkUtil.nonNull(jSONObject.optString("order_sn"));
        SdkUtil.logDebug("请求支付地址成功，地址为：" + nonNull + "  订单号为：" + nonNull2);
        Intent intent = new Intent(SdkManager.currentActivity, SLPayActivity.class);
        intent.putExtra("payUrl", nonNull);
        intent.putExtra("order_sn", nonNull2);
        SdkManager.currentActivity.startActivity(intent);
        if (SdkConfig.INSTANCE.payCallback != null) {
            try {
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("code", "0");
                jSONObject2.put("message", "获取支付地址成功");
                SdkConfig.INSTANCE.payCallback.success(jSONObject2);
            } catch (Exception e) {
            }
        }
    }
}
