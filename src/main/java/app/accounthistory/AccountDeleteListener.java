/*
 * Handles a tap on a row's delete icon: it reads the username stored at its bound position and
 * passes it to the login activity's removeAccount.
 */
package app.accounthistory;

import android.view.View;

import org.json.JSONObject;

import a.a.a.a.util.SdkUtil;

/**
 * 点击账号删除按钮监听器
 */
public class AccountDeleteListener implements View.OnClickListener {
    public final AccountListAdapter adapter;
    public final int position;

    public AccountDeleteListener(AccountListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // 防止快速点击
        if (SdkUtil.isFastClick()) {
            return;
        }
        if (adapter.activity == null) { // 登录页面不存在
            return;
        }
        // Any failure, such as a position past the list end or a missing username key, is caught
        // and only logged.
        try {
            JSONObject jsonObject = adapter.accounts.get(position);
            String username = jsonObject.getString("ACCOUNT_LIST_USERNAME");
            adapter.activity.removeAccount(username);
        } catch (Exception e) {
            SdkUtil.logDebug("删除历史账号失败");
        }
    }
}
