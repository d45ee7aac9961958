/*
 * Submits a real-name check. It checks the name and ID fields, then posts them with the user id
 * and access token through HttpClient. The clicked view stays disabled for the whole round trip.
 * It is enabled again at once when a field is blank or the check succeeds, and 3000 ms after a
 * failure. On success the dialog closes, the ActionCallback's onConfirm runs and a success toast
 * is shown.
 */
package a.a.a.a.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

import org.json.JSONObject;

import sdk.game.base.core.config.SdkConfig;
import app.sdk.account.SessionRefreshCallback;
import app.sdk.account.AccountManager;
import app.sdk.account.HttpClient;
import app.callback.ActionCallback;
import sdk.helper.SdkHelper;
import report.json.JsonCallback;

public class RealNameSubmitListener implements View.OnClickListener {

    public final EditText nameInput;
    public final EditText idInput;
    public final LoginDialog dialog;
    public final ActionCallback callback;

    public RealNameSubmitListener(EditText nameInput, EditText idInput, LoginDialog dialog, ActionCallback callback) {
        this.nameInput = nameInput;
        this.idInput = idInput;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(final View view) {
        if (SdkUtil.isFastClick())
            return;

        // 防止重复提交
        view.setEnabled(false);

        SdkUtil.logDebug("点击实名确定。。。。");
        // The blank checks trim first, so a field holding only spaces counts as empty. For
        // example, "  " trims to length 0, which shows the toast and re-enables the button.
        if (nameInput.getText().toString().trim().length() == 0) {
            SdkHelper.showToast("请输入真实姓名");
            view.setEnabled(true);
            return;
        }
        if (idInput.getText().toString().trim().length() == 0) {
            SdkHelper.showToast("请输入身份证号码");
            view.setEnabled(true);
            return;
        }

        // The values sent are not trimmed, so leading or trailing spaces that passed the checks
        // still reach the server.
        String cardName = nameInput.getText().toString();
        String idCard = idInput.getText().toString();

        // Needs a logged-in session, since SdkConfig.INSTANCE.userInfo is read here.
        String userId = SdkConfig.INSTANCE.userInfo.getUserId();

        AccountManager accountManager = AccountManager.INSTANCE;
        JsonCallback realNameCallback = new JsonCallback() {
            @Override
            public void failure(JSONObject json) {
                SdkUtil.logDebug("实名认证校验失败：" + json.toString());
                SdkHelper.showToast("实名失败,请重试!");

                // Re-enabling waits 3000 ms, so a failed attempt cannot be retried at once.
                // Posting through the main looper keeps the view change on the UI thread.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                }, 3000L);
            }

            @Override
            public void success(JSONObject json) {
                SdkUtil.logDebug("实名认证校验成功：" + json.toString());
                view.setEnabled(true);

                // Dismiss runs before onConfirm, so the callback sees the dialog already closed.
                dialog.dismiss();
                callback.onConfirm();
                SdkHelper.showToast("实名认证成功！");
            }
        };
        HttpClient httpClient = HttpClient.INSTANCE;
        // The reply reaches realNameCallback through SessionRefreshCallback, which also holds the
        // AccountManager.
        SessionRefreshCallback responseCallback = new SessionRefreshCallback(accountManager, realNameCallback);
        // Name, ID, user id and token go through SdkUtil.nonNull; channelid is sent as is.
        HashMap<String, Object> params = new HashMap<>();
        params.put("channelid", SdkConfig.INSTANCE.channelId);
        params.put("cardname", SdkUtil.nonNull(cardName));
        params.put("idcard", SdkUtil.nonNull(idCard));
        params.put("userid", SdkUtil.nonNull(userId));
        // Putting the same key again replaces the earlier entry with the same value, so the map
        // holds a single channelid.
        params.put("channelid", SdkConfig.INSTANCE.channelId);
        params.put("access_token", SdkUtil.nonNull(SdkConfig.INSTANCE.getAccessToken()));
        httpClient.postRequest(params, "https://service.example/user/realname", responseCallback);
    }
}
