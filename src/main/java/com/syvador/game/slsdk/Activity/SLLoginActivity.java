/*
 * Drives a login and registration screen with three tabs (register, password login and SMS-code
 * login), whose selection is held in currentTab and applied to the views by initTab. onCreate
 * binds every view and builds the history-account list and the tappable agreement text. It also
 * sets up a WebView captcha page with a JavaScript bridge, shows a phone-state permission dialog
 * once per install when enabled, and sends a quick-registration request when fastRegister is set.
 * onClick routes taps by view id, and the main button posts a registration, password-login or
 * SMS-login request only after the agreement box is ticked. A permission result with request code
 * 1000 re-reads the registration fields and logs in with isRegister true. JsBridge takes the
 * captcha result from the page and uses it to send the SMS code.
 */
package com.syvador.game.slsdk.Activity;

import app.accounthistory.AccountListAdapter;
import app.personalcenter.LoginActivityListener;
import app.personalcenter.LoginAgreementSpan;
import app.personalcenter.LoginPrivacySpan;
import app.personalcenter.LoginSendSmsCallback;
import app.personalcenter.LoginSmsSuccessCallback;
import app.personalcenter.LoginWebClient;
import app.personalcenter.QuickLoginCallback;
import app.personalcenter.RegisterCallback;
import app.personalcenter.StoragePermissionCallback;
import app.personalcenter.SplashActivity;
import app.sdk.account.AccountManager;
import app.sdk.account.ConditionalLoginCallback;
import app.sdk.account.HttpClient;
import app.sdk.account.LoginCallback;
import app.sdk.account.AccountSplitCallback;
import app.sdk.account.CodeCheckCallback;
import sdk.game.base.core.config.SdkConfig;
import a.a.a.a.util.CloseClickListener;
import a.a.a.a.util.LoginDialog;
import a.a.a.a.util.PermissionRequestClickListener;
import a.a.a.a.util.SdkUtil;
import a.a.a.a.util.SmsCountDownTimer;
import sdk.helper.SdkHelper;
import sdk.core.SdkManager;
import report.json.JsonCallback;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvador.game.slsdk.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 登录 注册界面
public class SLLoginActivity extends SplashActivity implements View.OnClickListener{
    /**
     * Bound to view G0; a tap calls SdkUtil.enterPersonalCenter(4).
     */
    public ImageView closeButton;
    /**
     * Main action button F0. initTab sets its label for each tab, and onClick picks the request to
     * send from currentTab.
     */
    public Button btnAction;
    // 协议开关。初始状态为未勾选
    public boolean isChecked = false;
    /**
     * Shows the state of isChecked: drawable l when unticked, m when ticked.
     */
    public ImageView agreementImageView;
    /**
     * Tapping this layout (E0) flips isChecked and swaps the icon above.
     */
    public RelativeLayout agreementLayout;
    public TextView agreementTextView;

    // 注册页面视图
    public RelativeLayout passwordLayout;
    /**
     * Registration username field. It is read when the register request is built and again in
     * onRequestPermissionsResult.
     */
    public TextView usernameET;
    /**
     * Registration password field, read at the same two points as usernameET.
     */
    public TextView passwordET;

    // 登录页面视图
    // 注册界面的主要layout
    public RelativeLayout registerLayout;
    // 登录页面账号输入框
    public EditText loginAccount;
    // 登录界面密码输入框
    public EditText loginPassword;
    // 遗忘密码页面
    public TextView forgetPasswordTextView;
    // 是否显示密码
    public RelativeLayout isShowPasswordLayout;
    public ImageView isShowPasswordImageView;
    public static final int DEFAULT_STATE = 0;
    /**
     * Layout e1; each tap opens or closes the history-account list.
     */
    public RelativeLayout accountSelectLayout;
    /**
     * Arrow icon for the history list: drawable q while the list is open, h while it is closed.
     */
    public ImageView accountBtn;

    // 短信登录页面视图
    public RelativeLayout verifyCodeLayout;
    /**
     * Phone number field for SMS login. It is read by the send-code button, by the login button
     * and by JsBridge.getData.
     */
    public EditText verifyTelphoneET;
    /**
     * SMS code field, sent as "code" in the SMS login request.
     */
    public EditText verifyCodeET;
    /**
     * Button R0; sends an SMS code without a captcha ticket.
     */
    public Button loadVerificationCodeBtn;
    /**
     * Quick-login button c2. It is visible only when SdkConfig.wechatAppId is non-empty.
     */
    public Button quickLoginBtn;
    // 历史账号列表布局
    public RelativeLayout accountListLayout;
    // 历史账号列表视图
    public RecyclerView recyclerView;

    // 腾讯验证码相关
    public WebView webView;
    public WebSettings webSettings;
    /**
     * Container of the captcha WebView. Tapping it (v1) clears the page and hides it, and both
     * JsBridge callbacks also hide it.
     */
    public RelativeLayout tcCodeLayout;
    /**
     * Set from the "ticket" field of the captcha page's JSON in JsBridge.getData and passed to
     * sendVerifyCode.
     */
    public String verifyTicket;
    /**
     * Set from the "randstr" field of the same JSON, paired with verifyTicket.
     */
    public String verifyRandstr;

    /**
     * The three tab ids are compared only with currentTab, so they need only be distinct.
     */
    public int tabTypeRegister = 1000; // 注册
    public int tabTypeLogin = 2000; // 密码登陆
    public int tabTypeVerify = 3000; // 短信验证码登录

    /**
     * Register tab (layout q1). onCreate shows it only when SdkConfig.fastRegister is true.
     */
    public RelativeLayout tab1Layout;
    public ImageView tab1IconView;
    public ImageView tab1BgView;
    public TextView tab1TextView;

    public RelativeLayout tab2Layout;
    public ImageView tab2IconView;
    public ImageView tab2BgView;
    public TextView tab2TextView;

    public RelativeLayout tab3Layout;
    public ImageView tab3IconView;
    public ImageView tab3BgView;
    public TextView tab3TextView;

    /**
     * Holds one of tabTypeRegister, tabTypeLogin or tabTypeVerify. onCreate sets tabTypeVerify, so
     * SMS login is the starting tab.
     */
    public int currentTab;

    public SmsCountDownTimer timerHelper;

    // 历史账号信息列表
    public List<JSONObject> accountList;
    /**
     * Rebuilt together with accountList in onCreate and removeAccount, then set on recyclerView.
     */
    public AccountListAdapter accountListAdapter;

    /**
     * Resets all three tabs to the unselected look and hides all three content layouts, then
     * highlights the tab matching currentTab, labels btnAction and shows that tab's layout. For
     * example, currentTab 3000 highlights tab 3, sets the label "注册登录", shows verifyCodeLayout and
     * then collapses the history list. The password tab returns early so the history list keeps
     * its state; any unknown value returns with every content layout hidden.
     */
    public final void initTab() {
        tab1BgView.setBackground(null);
        tab2BgView.setBackground(null);
        tab3BgView.setBackground(null);

        tab1IconView.setImageDrawable(getResources().getDrawable(R.drawable.j0, null));
        tab2IconView.setImageDrawable(getResources().getDrawable(R.drawable.n0, null));
        tab3IconView.setImageDrawable(getResources().getDrawable(R.drawable.h0, null));

        tab1TextView.setTextColor(getResources().getColor(R.color.e));
        tab2TextView.setTextColor(getResources().getColor(R.color.e));
        tab3TextView.setTextColor(getResources().getColor(R.color.e));

        // Hiding all three layouts first ensures only the selected one is visible afterwards.
        registerLayout.setVisibility(View.GONE);
        passwordLoginLayout.setVisibility(View.GONE);
        verifyCodeLayout.setVisibility(View.GONE);

        if (currentTab == tabTypeRegister) {
            tab1BgView.setBackground(getResources().getDrawable(R.drawable.e, null));
            tab1IconView.setImageDrawable(getResources().getDrawable(R.drawable.k0, null));

            tab1TextView.setTextColor(Color.parseColor("#ffffff"));
            btnAction.setText("注册登录");
            registerLayout.setVisibility(View.VISIBLE);
        } else if (currentTab == tabTypeLogin) {
            tab2BgView.setBackground(getResources().getDrawable(R.drawable.e, null));
            tab2IconView.setImageDrawable(getResources().getDrawable(R.drawable.o0, null));

            tab2TextView.setTextColor(Color.parseColor("#ffffff"));
            btnAction.setText("登录");
            passwordLoginLayout.setVisibility(View.VISIBLE);
            // 密码登录页不收起历史账号列表
            return;
        } else if (currentTab == tabTypeVerify) {
            tab3BgView.setBackground(getResources().getDrawable(R.drawable.e, null));
            tab3IconView.setImageDrawable(getResources().getDrawable(R.drawable.i0, null));

            tab3TextView.setTextColor(Color.parseColor("#ffffff"));
            btnAction.setText("注册登录");
            verifyCodeLayout.setVisibility(View.VISIBLE);
        } else {
            // An unmatched currentTab leaves no tab highlighted, no layout shown and the history
            // list untouched.
            return;
        }

        // Reached only for the register and SMS tabs.
        hideAccountSelector();
    }

    /**
     * 根据账号删除 APP 内的账号密码记录
     */
    public void removeAccount(String ac) {
        // Removes the stored entry for one account from the JSON array under "ACCOUNT_LIST_DATA",
        // writes the array back, then reloads the list from SdkConfig and gives recyclerView a
        // fresh adapter.
        SdkConfig configData = SdkConfig.INSTANCE;

        try {
            // A null or empty account skips the storage edit, but the list below is still
            // reloaded.
            if (SdkUtil.nonNull(ac).length() > 0) {
                SharedPreferences sp = SdkManager.currentActivity
                        .getSharedPreferences("ACCOUNT_LIST_DATA", Context.MODE_PRIVATE);
                String old = sp.getString("ACCOUNT_LIST_DATA", "[]");
                JSONArray al = new JSONArray(old);

                // 查找是否之前有记录
                if (al.length() > 0) {
                    // The loop breaks after the first match, so at most one entry per call is
                    // removed even if the username appears twice.
                    for (int i=0; i<al.length(); ++i) {
                        // An element that is not an object, or lacks ACCOUNT_LIST_USERNAME, throws
                        // here. The catch below then logs it and nothing is written.
                        JSONObject item = (JSONObject) al.get(i);

                        if (SdkUtil.nonNull(ac).equals(item.getString("ACCOUNT_LIST_USERNAME"))) {
                            al.remove(i);
                            break;
                        }
                    }
                }

                SharedPreferences.Editor editor = sp.edit();
                editor.putString("ACCOUNT_LIST_DATA", al.toString());
                // commit() writes synchronously, so the store is updated before the list is
                // reloaded.
                editor.commit();
            }
        } catch (Exception e) {
            SdkUtil.logDebug("删除账号密码失败：" + e.toString());
        }

        // 刷新下账号列表
        accountList = configData.getAccountList();
        accountListAdapter = new AccountListAdapter(this, accountList);
        recyclerView.setAdapter(accountListAdapter);
    }


    /**
     * Shared by password login (isRegister false) and the post-permission registration step
     * (isRegister true). It checks both inputs, then posts channelid, username and password to the
     * token endpoint. The response goes through ConditionalLoginCallback, which is given
     * isRegister and the inner callback below.
     */
    public final void loginWithUsername(boolean isRegister, String username, String password) {
        // "".equals(null) is false, so a null username falls through to the second test; both
        // empty and null show a toast and send nothing.
        if ("".equals(username) || null == username) {
            SdkHelper.showToast("账号不能为空");
            return;
        }

        if ("".equals(password) || null == password) {
            SdkHelper.showToast("密码不能为空");
            return;
        }

        final AccountManager am = AccountManager.INSTANCE;
        final JsonCallback cbk = new ConditionalLoginCallback(am, isRegister,
                new JsonCallback() {
                    @Override
                    public void failure(JSONObject data) {
                        SdkUtil.logDebug("loginWithUsername 登录失败：" + data.toString());
                        try {
                            // Shows the server's "message" field. If that field is missing,
                            // getString throws and the generic "登录失败" toast is shown instead.
                            SdkHelper.showToast(SdkUtil.nonNull(data.getString("message")));
                        } catch (JSONException e) {
                            SdkHelper.showToast("登录失败");
                        }
                    }

                    @Override
                    public void success(JSONObject data) {
                        SdkUtil.logDebug("loginWithUsername 登录成功：" + data.toString());

                        // 保存到历史列表
                        SdkConfig.INSTANCE.saveAccount(username, password);

                        // 关闭自己
                        SLLoginActivity.this.finish();

                        // 成功登录
                        AccountManager.INSTANCE.fetchSmallAccounts();
                    }
                });

        final HttpClient client = HttpClient.INSTANCE;
        HashMap<String, Object> params = new HashMap<>();
        params.put("channelid", SdkConfig.INSTANCE.channelId);
        params.put("username", SdkUtil.nonNull(username));
        params.put("password", SdkUtil.nonNull(password));

        client.postRequest(params, "https://sdk.gamecenter.example/apiv3/app/login/pwdtoken", cbk);
    }

    /**
     * Password-login content layout (j1), shown only while tabTypeLogin is selected.
     */
    public RelativeLayout passwordLoginLayout;
    /**
     * True while the history list is open. The e1 toggle and hideAccountSelector keep it in step
     * with accountBtn's icon and accountListLayout.
     */
    public boolean accountSelectShow = false;
    /**
     * Closes the history list and resets the arrow icon to drawable h.
     */
    public final void hideAccountSelector() {
        accountSelectShow = false;
        accountBtn.setImageDrawable(getResources().getDrawable(R.drawable.h, null));
        accountListLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Every tap passes this guard first, so a tap right after another is dropped for all
        // views.
        if (SdkUtil.isFastClick()) {
            return ;
        }

        if (v.getId() == R.id.q1) {
            currentTab = tabTypeRegister;
            initTab();
        } else if (v.getId() == R.id.b1) {
            currentTab = tabTypeLogin;
            initTab();
        } else if (v.getId() == R.id.M0) {
            currentTab = tabTypeVerify;
            initTab();
        } else if (v.getId() == R.id.G0) {
            SdkUtil.enterPersonalCenter(4);
        } else if (v.getId() == R.id.Z0) {
            // Started from SdkManager.currentActivity rather than from this activity.
            Intent intent = new Intent(SdkManager.currentActivity, SLForgetPwdActivity.class);
            SdkManager.currentActivity.startActivity(intent);
        } else if (v.getId() == R.id.R0) {
            SdkHelper.hideSoftKeyboard(verifyTelphoneET);

            final String phone = verifyTelphoneET.getText().toString();
            if ("".equals(phone) || null == phone) {
                SdkHelper.showToast("手机号不能为空");
                return ;
            }
            // Length is the only format rule. For example, the 10-character "1380013800" is
            // rejected and any 11 characters pass.
            if (phone.length() != 11) {
                SdkHelper.showToast("请输入11位手机号");
                return ;
            }

            final AccountManager am = AccountManager.INSTANCE;
            LoginSendSmsCallback cbk = new LoginSendSmsCallback(this);

            // This send passes null for ticket and randstr. JsBridge.getData calls the same method
            // with the captcha values filled in.
            am.sendVerifyCode("smslogin2", phone, null, null, cbk);
        } else if (v.getId() == R.id.F0) {
            // The agreement check applies to all three tabs before any request is built.
            if (!this.isChecked) {
                SdkHelper.showToast("请您阅读勾选用户协议");
                return ;
            }

            if (currentTab == tabTypeRegister) {
                // 取值
                String username = usernameET.getText().toString();
                String password = passwordET.getText().toString();

                final AccountManager am = AccountManager.INSTANCE;
                // StoragePermissionCallback keeps the entered username and password, and
                // CodeCheckCallback wraps it for the /user/Reg response.
                StoragePermissionCallback registerCallback = new StoragePermissionCallback(this, username, password);
                final JsonCallback cbk = new CodeCheckCallback(am, registerCallback);

                final HttpClient client = HttpClient.INSTANCE;
                HashMap<String, Object> params = new HashMap<>();
                params.put("channelid", SdkConfig.INSTANCE.channelId);
                params.put("username", SdkUtil.nonNull(username));
                params.put("password", SdkUtil.nonNull(password));

                client.postRequest(params, "https://sdk.gamecenter.example/user/Reg", cbk);
            } else if (currentTab == tabTypeLogin) {
                final String username = loginAccount.getText().toString();
                final String password = loginPassword.getText().toString();

                SdkHelper.hideSoftKeyboard(loginAccount);

                // 登陆账号密码检测
                if (username.length() == 0) {
                    SdkHelper.showToast("请输入账号");
                    return ;
                } else if (password.length() == 0) {
                    SdkHelper.showToast("请输入密码");
                    return ;
                }

                // 请求登陆
                this.loginWithUsername(false, username, password);
            } else if (currentTab == tabTypeVerify) {
                final String phone = verifyTelphoneET.getText().toString();
                final String code = verifyCodeET.getText().toString();

                SdkHelper.hideSoftKeyboard(loginAccount);

                // 登陆检测
                if ("".equals(phone) || null == phone) {
                    SdkHelper.showToast("手机号不能为空");
                    return ;
                }
                // Same 11-character rule as the send-code button.
                if (phone.length() != 11) {
                    SdkHelper.showToast("请输入11位手机号");
                    return ;
                }
                if ("".equals(code) || null == code) {
                    SdkHelper.showToast("验证码不能为空");
                    return ;
                }

                // 开始注册登陆
                final AccountManager am = AccountManager.INSTANCE;
                // RegisterCallback gets this activity, and LoginCallback wraps it for the
                // smsAutoToken response.
                RegisterCallback smsLoginCallback = new RegisterCallback(this);
                final JsonCallback cbk = new LoginCallback(am, smsLoginCallback);

                final HttpClient client = HttpClient.INSTANCE;
                HashMap<String, Object> params = new HashMap<>();
                params.put("channelid", SdkConfig.INSTANCE.channelId);
                params.put("phonenumber", SdkUtil.nonNull(phone));
                params.put("code", SdkUtil.nonNull(code));

                client.postRequest(params,"https://sdk.gamecenter.example/login/smsAutoToken", cbk);
            }
        } else if (v.getId() == R.id.E0) {
            // Flips the agreement flag; the icon goes to drawable l for unticked and m for ticked.
            if (isChecked) {
                isChecked = false;
                agreementImageView.setImageDrawable(getResources().getDrawable(R.drawable.l, null));
            } else {
                isChecked = true;
                agreementImageView.setImageDrawable(getResources().getDrawable(R.drawable.m, null));
            }
        } else if (v.getId() == R.id.l1) {
            // The tapped layout's own selected state records whether the password is visible.
            // Visible uses drawable t0 and a visible-password input type; hidden uses s0 and a
            // password input type.
            if (v.isSelected()) {
                v.setSelected(false);
                isShowPasswordImageView.setImageDrawable(getResources().getDrawable(R.drawable.s0, null));
                loginPassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                v.setSelected(true);
                isShowPasswordImageView.setImageDrawable(getResources().getDrawable(R.drawable.t0, null));
                loginPassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        } else if (v.getId() == R.id.e1) {
            // Opens or closes the history list, the same state hideAccountSelector resets.
            if (!accountSelectShow) {
                accountSelectShow = true;
                accountBtn.setImageDrawable(getResources().getDrawable(R.drawable.q, null));
                accountListLayout.setVisibility(View.VISIBLE);
            } else {
                accountSelectShow = false;
                accountBtn.setImageDrawable(getResources().getDrawable(R.drawable.h, null));
                accountListLayout.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.v1) {
            // Clears the captcha page and hides its container when the container is tapped.
            webView.loadUrl(null);
            tcCodeLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.c2) {
            // Quick login uses the same agreement check as the main button.
            if (!this.isChecked) {
                SdkHelper.showToast("请您阅读勾选用户协议");
                return ;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout g must contain every id looked up below. A missing id makes findViewById return
        // null, and a later call on that view throws.
        setContentView(R.layout.g);
        webView = findViewById(R.id.y1);
        tcCodeLayout = findViewById(R.id.v1);

        tab1Layout = findViewById(R.id.q1);
        tab1BgView = findViewById(R.id.o1);
        tab1IconView = findViewById(R.id.p1);
        tab1TextView = findViewById(R.id.t1);

        tab2Layout = findViewById(R.id.b1);
        tab2BgView = findViewById(R.id.Y0);
        tab2IconView = findViewById(R.id.a1);
        tab2TextView = findViewById(R.id.i1);

        tab3Layout = findViewById(R.id.M0);
        tab3BgView = findViewById(R.id.K0);
        tab3IconView = findViewById(R.id.L0);
        tab3TextView = findViewById(R.id.S0);

        // 关闭按钮
        closeButton = findViewById(R.id.G0);

        // 登录按钮
        btnAction = findViewById(R.id.F0);

        // 初始状态为未勾选
        agreementImageView = findViewById(R.id.D0);
        agreementLayout = findViewById(R.id.E0);
        // 协议文字
        agreementTextView = findViewById(R.id.V0);

        // 注册（密码格式）
        registerLayout = findViewById(R.id.u1);
        // 注册页面账号输入文本框
        usernameET = findViewById(R.id.n1);
        // 注册页面密码输入文本框
        passwordET = findViewById(R.id.s1);

        // 登录（密码）
        passwordLoginLayout = findViewById(R.id.j1);
        // 登录页面账号输入框
        loginAccount = findViewById(R.id.X0);
        // 登录界面密码输入框
        loginPassword = findViewById(R.id.h1);
        // 遗忘密码页面
        forgetPasswordTextView = findViewById(R.id.Z0);
        // 是否显示密码
        isShowPasswordLayout = findViewById(R.id.l1);
        isShowPasswordImageView = findViewById(R.id.k1);
        // 账号选择标识
        accountSelectLayout = findViewById(R.id.e1);
        accountBtn = findViewById(R.id.f1);

        // 短信登录
        verifyCodeLayout = findViewById(R.id.T0);
        verifyTelphoneET = findViewById(R.id.J0);
        verifyCodeET = findViewById(R.id.Q0);
        loadVerificationCodeBtn = findViewById(R.id.R0);
        quickLoginBtn = findViewById(R.id.c2);
        // 历史账号列表布局
        accountListLayout = findViewById(R.id.U0);
        recyclerView = findViewById(R.id.C0);
        // RecycleView 线性布局管理器
        LinearLayoutManager rvLayout = new LinearLayoutManager(this);
        // 设置垂直显示
        rvLayout.setOrientation(LinearLayoutManager.VERTICAL);
        // 将布局管理器，添加到recycle View
        recyclerView.setLayoutManager(rvLayout);

        // Starts with the history list and both login layouts hidden; initTab below then shows the
        // layout for the starting tab.
        accountListLayout.setVisibility(View.GONE);
        passwordLoginLayout.setVisibility(View.GONE);
        verifyCodeLayout.setVisibility(View.GONE);

        // 协议默认未勾选
        isChecked = false;
        agreementImageView.setImageDrawable(getResources().getDrawable(R.drawable.l, null));
        // 默认选中的 Tab
        currentTab = tabTypeVerify;
        // 初始化选项卡
        this.initTab();

        // 给登录界面协议文字加入点击事件
        // 首先，获取文字内容
        String oldString = agreementTextView.getText().toString();
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // 加载原有字符串文字
        spannableString.append(oldString);
        //  创建两个LoginSpan点击事件
        LoginAgreementSpan agreementSpan = new LoginAgreementSpan(this);
        LoginPrivacySpan privacySpan = new LoginPrivacySpan(this);

        // Offsets 10–14 and 17–21 are character positions in the layout's agreement text. If that
        // text is shorter than 21 characters, setSpan throws and onCreate fails.
        spannableString.setSpan(agreementSpan, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, 17, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 协议文字
        agreementTextView.setText(spannableString);
        // 设置点击文字时的高亮颜色
        agreementTextView.setHighlightColor(ContextCompat.getColor(SdkManager.currentActivity, R.color.d));
        // LinkMovementMethod lets clickable spans in the text respond to taps.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTextView.setText(spannableString);

        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);
        tab3Layout.setOnClickListener(this);

        closeButton.setOnClickListener(this);

        btnAction.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        isShowPasswordLayout.setOnClickListener(this);
        forgetPasswordTextView.setOnClickListener(this);
        loadVerificationCodeBtn.setOnClickListener(this);


        accountSelectLayout.setOnClickListener(this);
        tcCodeLayout.setOnClickListener(this);
        quickLoginBtn.setOnClickListener(this);
        // A null wechatAppId becomes empty through nonNull, which hides the quick-login button.
        if (SdkUtil.nonNull(SdkConfig.INSTANCE.wechatAppId).length() > 0) {
            quickLoginBtn.setVisibility(View.VISIBLE);
        } else {
            quickLoginBtn.setVisibility(View.GONE);
        }

        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // LoginWebClient receives this activity to handle page events.
        webView.setWebViewClient(new LoginWebClient(this));
        // 设置WebView能够执行javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //跟js交互
        webView.addJavascriptInterface(new JsBridge(), "jsBridge");

        // 首次进入时申请读取手机状态权限
        {
            final SdkConfig configData = SdkConfig.INSTANCE;
            // The permission prompt runs only when SdkConfig.openPermission is true.
            if (configData.openPermission) {
                SharedPreferences sp = SdkManager.currentActivity.
                        getSharedPreferences("FIRST_APPLY_PHONE_STATE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                // An empty marker means no check has run yet. The marker is written after the
                // first check whether or not the dialog was shown, so later launches skip this
                // block.
                String state = sp.getString("FIRST_APPLY_PHONE_STATE", "");
                if ("".equals(state)) {
                /* 判断是否获得了用户主动授权，未获得则提醒一下 */
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                        LoginActivityListener listener = new LoginActivityListener(this);

                        LoginDialog permissionDialog = new LoginDialog(this, R.style.a);
                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View permissionView = layoutInflater.inflate(R.layout.r, null, false);

                        permissionDialog.addContentView(permissionView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        ));
                        // The dialog can't be dismissed with back or an outside tap; it closes
                        // only through the cancel or OK button.
                        permissionDialog.setCancelable(false);
                        permissionDialog.setContentView(permissionView);
                        permissionDialog.show();

                        Button cancelBtn = permissionView.findViewById(R.id.Q);
                        Button okBtn = permissionView.findViewById(R.id.S);
                        EditText editText = permissionView.findViewById(R.id.R);

                        // Removing the key listener makes the dialog's text field read-only.
                        editText.setKeyListener(null);

                        cancelBtn.setOnClickListener(new CloseClickListener(permissionDialog));
                        // OK passes the dialog and a LoginActivityListener bound to this activity
                        // to PermissionRequestClickListener.
                        okBtn.setOnClickListener(new PermissionRequestClickListener(
                                permissionDialog, listener));
                    }

                    // 标记获取过
                    editor.putString("FIRST_APPLY_PHONE_STATE", "apply");
                    editor.commit();
                }
            }
        }

        // 历史账号列表
        accountList = SdkConfig.INSTANCE.getAccountList();
        accountListAdapter = new AccountListAdapter(this, accountList);
        recyclerView.setAdapter(accountListAdapter);

        // With fastRegister on, a quick-registration request carrying only channelid is posted
        // during onCreate. QuickLoginCallback, wrapped by AccountSplitCallback, handles the
        // response, and the register tab is shown.
        if (SdkConfig.INSTANCE.fastRegister) {
            AccountManager am = AccountManager.INSTANCE;
            QuickLoginCallback quickLoginCallback = new QuickLoginCallback(this);

            final HttpClient client = HttpClient.INSTANCE;
            AccountSplitCallback cbk = new AccountSplitCallback(am, quickLoginCallback);
            HashMap<String, Object> params = new HashMap<>();
            params.put("channelid", SdkConfig.INSTANCE.channelId);

            client.postRequest(params, "https://sdk.gamecenter.example/user/quickReg", cbk);

            // 显示游客登录按钮
            tab1Layout.setVisibility(View.VISIBLE);
        } else {
            // 不开启游客登录，则隐藏相关按钮
            tab1Layout.setVisibility(View.GONE);
        }

        // Reapplies the SMS tab after the register tab's visibility may have changed above.
        currentTab = tabTypeVerify;
        initTab();

        // 自动输入上一条账号信息
        if (accountList != null && !accountList.isEmpty()) {
            try {
                JSONObject item = accountList.get(0);
                String account = item.getString("ACCOUNT_LIST_USERNAME");
                loginAccount.setText(SdkUtil.nonNull(account));

                String password = item.getString("ACCOUNT_LIST_PASSWORD");
                loginPassword.setText(SdkUtil.nonNull(password));
            } catch (Exception e) {
                SdkUtil.logDebug("显示历史账号信息错误：" + e.toString());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only request code 1000 is handled, and it proceeds whether or not the permission was
     * granted. It calls SdkHelper.captureScreenshot, then logs in with the registration fields and
     * isRegister true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 1000) {
            SdkHelper.captureScreenshot(this);

            String username = usernameET.getText().toString();
            String password = passwordET.getText().toString();
            loginWithUsername(true, username, password);
        }
    }

    /**
     * Methods the captcha page calls through the "jsBridge" name. These calls arrive off the main
     * thread, so view changes are posted to a main-looper Handler.
     */
    public class JsBridge {
        @JavascriptInterface
        public void dismissCodeView() {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                public void run() {
                    tcCodeLayout.setVisibility(View.GONE);
                }
            };
            mainHandler.post(myRunnable);
        }

        @JavascriptInterface
        public void errorData(Object data) {
            // 参数异常
            SdkUtil.logDebug("获取验证码参数异常：" + data.toString());
        }

        @JavascriptInterface
        public void getData(String data) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                public void run() {
                    tcCodeLayout.setVisibility(View.GONE);
                }
            };
            mainHandler.post(myRunnable);

            if (SdkUtil.nonNull(data).length() > 0) {
                try {
                    JSONObject result = new JSONObject(data);
                    verifyTicket = result.getString("ticket");
                    verifyRandstr = result.getString("randstr");

                    // 触发发送验证码
                    final String phone = verifyTelphoneET.getText().toString();
                    final SLLoginActivity sla = SLLoginActivity.this;

                    AccountManager am = AccountManager.INSTANCE;
                    LoginSmsSuccessCallback cbk = new LoginSmsSuccessCallback(sla);

                    // Same purpose code "smslogin2" as the send-code button, now carrying the
                    // captcha ticket and randstr.
                    am.sendVerifyCode("smslogin2", phone, sla.verifyTicket, sla.verifyRandstr, cbk);
                } catch (Exception e) {
                    SdkUtil.logDebug("腾讯验证码数据返回异常：" + e.toString());
                }
            } else {
                SdkHelper.showToast("验证码数据异常");
            }
        }
    }
}
