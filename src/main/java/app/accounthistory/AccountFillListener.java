/*
 * Handles a tap on a row's username: it copies that row's saved username and password into the
 * login activity's input fields, then closes the account selector.
 */
package app.accounthistory;

import android.view.View;

import org.json.JSONObject;

import a.a.a.a.util.SdkUtil;

/**
 * 点击账号填充登录窗口监听器
 */
public class AccountFillListener implements View.OnClickListener {
    public final AccountListAdapter adapter; // 适配器
    public final int position; // 点击位置

    public AccountFillListener(AccountListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // 防止快速点击
        if (SdkUtil.isFastClick()) {
            return;
        }
        try {
            // Both keys are read before either field is set, so a missing key throws early and
            // leaves the inputs untouched rather than half filled.
            JSONObject jsonObject = adapter.accounts.get(position);
            String username = SdkUtil.nonNull(jsonObject.getString("ACCOUNT_LIST_USERNAME"));
            String password = SdkUtil.nonNull(jsonObject.getString("ACCOUNT_LIST_PASSWORD"));
            // 配置输入框数据
            adapter.activity.loginAccount.setText(username);
            adapter.activity.loginPassword.setText(password);
            // 关闭历史登录列表
            adapter.activity.hideAccountSelector();
        } catch (Exception e) {
            SdkUtil.logDebug("删除历史账号失败");
        }
    }
}
