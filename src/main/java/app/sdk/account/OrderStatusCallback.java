/*
 * Processes a payment status reply for orderId. When the order is paid, it sends purchase events
 * to the ad trackers enabled in SdkConfig, then passes data to the callback. The work runs in a
 * Runnable posted on owner.mainHandler. Only users flagged by AccountReporter.isRegMobile get
 * tracker reports, and each tracker is further gated by its own switch and by reportPayAll or a
 * registered-today check. Transport failures go straight to failure on the calling thread.
 */
package app.sdk.account;

import sdk.game.base.core.config.SdkConfig;
import a.a.a.a.util.AccountReporter;
import a.a.a.a.util.SdkUtil;
import com.baidu.mobads.action.BaiduAction;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.ActionUtils;
import sdk.helper.SdkHelper;
import org.json.JSONObject;
import report.json.JsonCallback;

public class OrderStatusCallback implements JsonCallback {

    public final AccountManager owner;
    public final JsonCallback callback;
    /**
     * Order id sent with the purchase events; it is read by reportPaymentLog and onPurchase, not
     * taken from the reply.
     */
    public final String orderId;

    public OrderStatusCallback(AccountManager owner, JsonCallback callback, String orderId) {
        this.owner = owner;
        this.callback = callback;
        this.orderId = orderId;
    }

    @Override
    public void failure(JSONObject result) {
        this.callback.failure(result);
    }

    @Override
    public void success(final JSONObject response) {
        this.owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (response.getInt("code") == 0) {
                        JSONObject data = response.getJSONObject("data");

                        SdkUtil.logDebug("获取订单支付状态：" + response.toString());

                        String paystatus = SdkUtil.nonNull(data.getString("paystatus"));
                        // type maps 1 to "wechat" and 2 to "alipay". Any other number leaves the
                        // empty string, which is still passed to the trackers.
                        int typeNum = data.getInt("type");
                        String type = "";
                        if (typeNum == 1) {
                            // 微信支付
                            type = "wechat";
                        } else if (typeNum == 2) {
                            // 支付宝支付
                            type = "alipay";
                        }
                        // Only paystatus "1" triggers reporting; any other status skips straight
                        // to callback.success(data). The string compare is used because paystatus
                        // is read as text.
                        if ("1".equals(paystatus)) {
                            // 交易成功，进行广告上报

                            // 判断用户是否注册：只有注册了才能进行第三方上报
                            if (!AccountReporter.isRegMobile(SdkConfig.INSTANCE.userInfo.getUserId())) {
                                SdkUtil.logDebug("非注册新用户，不允许第三方上报 - orderStatus");
                                callback.success(data);
                                return;
                            }

                            String username = SdkUtil.nonNull(SdkConfig.INSTANCE.userInfo.getUsername());
                            String productName = SdkUtil.nonNull(data.getString("productname"));
                            // amount is in fen and the first three trackers receive it as fen. For
                            // example, 648 means 6.48 yuan.
                            int amount = data.getInt("amount");     // 支付金额单位：分
                            // isRegToday is computed once from the stored username and is shared
                            // by every tracker check.
                            boolean isRegToday = SdkUtil.userRegisteredToday(username);
                            // Each tracker has its own config switch. With reportPayAll set the
                            // purchase is always reported; otherwise it is reported only for users
                            // registered today.
                            if (SdkConfig.INSTANCE.reportToutiao) {
                                if (SdkConfig.INSTANCE.reportPayAll) {
                                    SdkUtil.logDebug("头条 - 非当天上报：" + amount);
                                    SdkHelper.reportPaymentLog(productName, orderId, type, amount);
                                } else {
                                    if (isRegToday) {
                                        SdkUtil.logDebug("头条 - 当天上报：" + amount);
                                        SdkHelper.reportPaymentLog(productName, orderId, type, amount);
                                    }
                                }
                            }
                            if (SdkConfig.INSTANCE.reportGdt) {
                                if (SdkConfig.INSTANCE.reportPayAll) {
                                    SdkUtil.logDebug("广点通 - 非当天上报：" + amount);
                                    // onPurchase gets a fixed "gift" category, a count of 1 and
                                    // the currency "CNY" along with the order details.
                                    ActionUtils.onPurchase("gift", productName, orderId, 1, type, "CNY", amount, true);
                                } else {
                                    if (isRegToday) {
                                        SdkUtil.logDebug("广点通 - 当天上报：" + amount);
                                        ActionUtils.onPurchase("gift", productName, orderId, 1, type, "CNY", amount, true);
                                    }
                                }
                            }

                            if (SdkConfig.INSTANCE.reportBaidu) {
                                // This payload holds only the amount. Product, order and type are
                                // not sent to this tracker.
                                JSONObject purchase = new JSONObject();
                                purchase.put("purchase_money", amount);//订单金额：单位为分
                                if (SdkConfig.INSTANCE.reportPayAll) {
                                    SdkUtil.logDebug("百度 - 非当天上报：" + amount);
                                    BaiduAction.logAction("PURCHASE", purchase);
                                } else {
                                    if (isRegToday) {
                                        SdkUtil.logDebug("百度 - 当天上报：" + amount);
                                        BaiduAction.logAction("PURCHASE", purchase);
                                    }
                                }
                            }

                            // This tracker ignores reportPayAll and reports only for users
                            // registered today.
                            if (SdkConfig.INSTANCE.reportKuaishou) {
                                // 分转换为元
                                double amountF = amount * 1.0 / 100;
                                // The amount is converted to yuan by dividing it by 100 as a
                                // double; for example, 648 fen gives 6.48. Users not registered
                                // today are only logged.
                                if (isRegToday) {
                                    SdkUtil.logDebug("快手 - 当天上报：" + amountF);
                                    TurboAgent.onPay(amountF);
                                } else {
                                    SdkUtil.logDebug("快手 - 非当天上报：" + amountF);
                                }
                            }
                        }

                        // Called after every tracker call, for paid and unpaid orders alike.
                        callback.success(data);
                    } else {
                        // 错误码错误
                        // HttpClient hands only code "0" to success; any other reaches failure().
                        SdkUtil.logDebug("获取订单支付状态错误：" + response.toString());
                    }
                } catch (Exception e) {
                    // A missing key or a tracker's throw goes to the failure.
                    SdkUtil.logDebug("订单状态接口解析数据异常：" + e.toString());
                    SdkHelper.reportApiError(e.toString(), callback);
                }
            }
        });
    }
}
