/*
 * Shows the login activity's saved accounts in a RecyclerView, one row per JSONObject in accounts,
 * each row displaying its username. The username text is wired to fill the login form and the icon
 * to delete the account, and both listeners read back into this adapter's accounts list and
 * activity.
 */
package app.accounthistory;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvador.game.slsdk.Activity.SLLoginActivity;
import com.syvador.game.slsdk.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import a.a.a.a.util.SdkUtil;

public class AccountListAdapter extends RecyclerView.Adapter {
    public SLLoginActivity activity;
    public List<JSONObject> accounts;

    public AccountListAdapter(SLLoginActivity activity, List<JSONObject> accounts) {
        this.activity = activity;
        this.accounts = accounts;
    }
    @Override
    public int getItemCount() {
        return accounts.size();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Listeners are recreated on every bind so they hold the row's current position; a
        // recycled holder moved from row 0 to row 5 gets listeners for index 5.
        AccountViewHolder accountHolder = (AccountViewHolder) holder;
        JSONObject jsonObject = accounts.get(position);
        accountHolder.usernameView.setOnClickListener(new AccountFillListener(this, position)); // 非删除按钮(默认:填充登录窗口)
        accountHolder.iconView.setOnClickListener(new AccountDeleteListener(this, position)); // 删除按钮
        try {
            // 配置用户名
            String username = SdkUtil.nonNull(jsonObject.getString("ACCOUNT_LIST_USERNAME"));
            accountHolder.usernameView.setText(username);
        } catch (JSONException e) {
            SdkUtil.logDebug("历史账号列表item解析错误");
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.f, parent, false);
        return new AccountViewHolder(view);
    }
    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        public TextView usernameView;
        public ImageView iconView;
        public AccountViewHolder(View itemView) {
            super(itemView);
            this.usernameView = itemView.findViewById(R.id.s0);
            this.iconView = itemView.findViewById(R.id.t0);
        }
    }
}
