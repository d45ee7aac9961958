/*
 * Turns a child-account list reply into ChildAccount objects and stores them in shared config
 * before calling the wrapped callback, which fetchSmallAccounts uses to pick a child account.
 * Parsing runs after a post to the main thread, since HttpClient delivers success on its worker
 * thread.
 */
package app.sdk.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.game.base.core.config.SdkConfig;
import sdk.helper.SdkHelper;
import app.sdk.model.ChildAccount;
import report.json.JsonCallback;

/**
 * Parses data.number into SdkConfig.INSTANCE.accountList on the main thread. The callback gets the
 * data object, not the list.
 */
public class SubAccountListCallback implements JsonCallback {
    public final JsonCallback callback;
    public final AccountManager accountManager;

    public SubAccountListCallback(AccountManager accountManager, JsonCallback callback) {
        this.callback = callback;
        this.accountManager = accountManager;
    }

    @Override
    public void success(final JSONObject response) {

        // 在主线程处理结果
        accountManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (response.getInt("code") == 0) {
                        JSONObject object = response.getJSONObject("data");
                        JSONArray data = object.getJSONArray("number");
                        ArrayList<ChildAccount> accountArray = new ArrayList<>();
                        if (data != null && data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                // Each element must be a JSON object; any other value throws
                                // ClassCastException and is reported through reportApiError.
                                JSONObject item = (JSONObject) data.get(i);
                                ChildAccount ent = new ChildAccount();
                                ent.userId = item.getString("userid");
                                // channelid, remark and status are read but not kept; a missing
                                // one still throws, so one incomplete item fails the whole list.
                                item.getString("channelid");
                                ent.nickname = item.getString("nickname");
                                item.getString("remark");
                                item.getString("status");
                                accountArray.add(ent);
                            }
                        }
                        // The list is replaced only after every item parses, so on any error the
                        // previous accountList stays; an empty number array stores an empty list.
                        SdkConfig.INSTANCE.accountList = accountArray;
                        callback.success(object);
                    } else {
                        callback.failure(response);
                    }
                } catch (Exception e) {
                    SdkHelper.reportApiError(e.toString(), callback);
                }
            }
        });
    }

    @Override
    public void failure(JSONObject error) {
        callback.failure(error);
    }
}
