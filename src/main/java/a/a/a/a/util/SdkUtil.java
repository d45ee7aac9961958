/*
 * Gathers helpers the SDK screens share: routing to the personal center or the login screen, the
 * bind-phone and real-name dialogs, per-user records kept in SharedPreferences, a click debouncer,
 * debug logging and an allowed-hours check before entering the game. Most methods read
 * SdkConfig.INSTANCE and use SdkManager.currentActivity, so that activity must be set first.
 * checkPhoneBinding decides whether to show the bind-phone reminder and showBindPhoneDialog
 * displays it. bindPhone records the day it was answered, which keeps the reminder away until a
 * later day.
 */
package a.a.a.a.util;

import app.callback.ActionCallback;
import sdk.game.base.core.config.SdkConfig;
import sdk.core.SdkManager;
import sdk.helper.SdkHelper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvador.game.slsdk.Activity.SLGJCenterActivity;
import com.syvador.game.slsdk.Activity.SLLoginActivity;
import com.syvador.game.slsdk.Activity.SLPeronsalActivity;
import com.syvador.game.slsdk.Activity.SLRedPackageActivity;
import com.syvador.game.slsdk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkUtil {
    /**
     * Time in milliseconds of the last accepted click. It starts at 0, so the first call to
     * isFastClick is never treated as fast.
     */
    public static long lastClickTime;

    /**
     * Picks one of three screens in priority order: showGjCenter wins over redPackageMode, and
     * otherwise the standard center opens. The type is passed only to the standard screen;
     * checkPhoneBinding sends 1 and bindPhone sends 2.
     */
    public static void enterPersonalCenter(int type) {
        SdkConfig sdkConfig = SdkConfig.INSTANCE;
        if (sdkConfig.showGjCenter) {
            logDebug("进入古剑个人中心。。。");
            Intent intent = new Intent(SdkManager.currentActivity, SLGJCenterActivity.class);
            SdkManager.currentActivity.startActivity(intent);
        } else if (sdkConfig.redPackageMode) {
            logDebug("进入红包版个人中心。。。");
            Intent intent = new Intent(SdkManager.currentActivity, SLRedPackageActivity.class);
            SdkManager.currentActivity.startActivity(intent);
        } else {
            logDebug("进入个人中心。。。");
            Intent intent = new Intent(SdkManager.currentActivity, SLPeronsalActivity.class);
            intent.putExtra("type", type);
            SdkManager.currentActivity.startActivity(intent);
        }
    }

    public static void openLoginActivity() {
        SdkManager.currentActivity.startActivity(new Intent(SdkManager.currentActivity, SLLoginActivity.class));
    }

    public static String nonNull(String str) {
        return str == null ? "" : str;
    }

    public static void showBindPhoneDialog() {
        // Both answers go through bindPhone, so choosing later also records today and silences the
        // reminder until a later day; only the confirm path opens the personal center.
        ActionCallback actionCallback = new ActionCallback() {
            @Override
            public void onConfirm() {
                SdkUtil.bindPhone(true);
            }

            @Override
            public void cancel() {
                SdkUtil.bindPhone(false);
            }
        };
        final LoginDialog loginDialog = new LoginDialog(SdkManager.currentActivity, R.style.a);
        LayoutInflater layoutInflater = (LayoutInflater) SdkManager.currentActivity.getSystemService("layout_inflater");
        final View inflate = layoutInflater.inflate(R.layout.o, (ViewGroup) null, false);
        loginDialog.addContentView(inflate, new ViewGroup.LayoutParams(-1, -2));
        // Not cancelable, so back cannot close it and the user has to press one of the two
        // buttons.
        loginDialog.setCancelable(false);
        loginDialog.setContentView(inflate);
        loginDialog.show();
        TextView textView = inflate.findViewById(R.id.T);
        EditText editText = inflate.findViewById(R.id.R);
        final Button button = inflate.findViewById(R.id.Q);
        final Button bindButton = inflate.findViewById(R.id.S);
        textView.setText("温馨提示");
        editText.setText("您的账号尚未绑定手机，忘记密码或者账号被盗时将无法通过手机找回！");
        button.setText("稍后再说");
        bindButton.setText("立即绑定");
        // The "later" button gets the cancel path and the "bind now" button the confirm path.
        button.setOnClickListener(new CancelClickListener(loginDialog, actionCallback));
        bindButton.setOnClickListener(new ConfirmClickListener(loginDialog, actionCallback));
    }

    /**
     * Shows a real-name form that back cannot close, and hands the name and ID inputs, the dialog
     * and the caller's callback to the submit button's listener.
     */
    public static void showRealNameDialog(final ActionCallback actionCallback) {
        final LoginDialog loginDialog = new LoginDialog(SdkManager.currentActivity, R.style.a);
        LayoutInflater layoutInflater = (LayoutInflater) SdkManager.currentActivity.getSystemService("layout_inflater");
        final View inflate = layoutInflater.inflate(R.layout.i, (ViewGroup) null, false);
        loginDialog.addContentView(inflate, new ViewGroup.LayoutParams(-1, -2));
        loginDialog.setCancelable(false);
        loginDialog.setContentView(inflate);
        loginDialog.show();
        final EditText nameInput = inflate.findViewById(R.id.X1);
        final EditText idInput = inflate.findViewById(R.id.U1);
        ((Button) inflate.findViewById(R.id.W1)).setOnClickListener(new RealNameSubmitListener(nameInput, idInput, loginDialog, actionCallback));
    }

    /**
     * Keeps the first registration time of each username in USER_REG_INFO as a JSON array of
     * {username, timelong}. An existing entry is left untouched, so later calls never move its
     * time. Any parse or storage error is only logged.
     */
    public static void saveUserRegInfo(String username) {
        try {
            SharedPreferences sharedPreferences = SdkManager.currentActivity.getSharedPreferences("USER_REG_INFO", 0);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            JSONArray jSONArray = new JSONArray(sharedPreferences.getString("USER_REG_INFO", "[]"));
            boolean z = false;
            for (int i = 0; i < jSONArray.length(); i++) {
                if (nonNull(username).equals(((JSONObject) jSONArray.get(i)).optString("username"))) {
                    z = true;
                    break;
                }
            }
            if (!z) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("username", username);
                Time time = new Time();
                time.setToNow();
                // userRegisteredToday later passes this formatted text to SdkHelper.isToday.
                jSONObject.put("timelong", time.format("%Y-%m-%d %H:%M:%S"));
                jSONArray.put(jSONObject);
                edit.putString("USER_REG_INFO", jSONArray.toString());
                edit.commit();
            }
        } catch (Exception e) {
            logDebug("saveUserRegInfo error:" + e.toString());
        }
    }

    /**
     * Returns true for a call within 500 ms of the last accepted one and does not move that mark.
     * With taps at t, t+300 and t+600 ms, the second is rejected and the third is accepted,
     * because 600 - 0 >= 500.
     */
    public static boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < 500) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }

    /**
     * True only if a stored entry has the same username and a timelong that SdkHelper.isToday
     * accepts; a malformed store or any exception gives false.
     */
    public static boolean userRegisteredToday(String username) {
        try {
            SharedPreferences sharedPreferences = SdkManager.currentActivity.getSharedPreferences("USER_REG_INFO", 0);
            JSONArray jSONArray = new JSONArray(sharedPreferences.getString("USER_REG_INFO", "[]"));
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = (JSONObject) jSONArray.get(i);
                String regUsername = jSONObject.optString("username");
                String regTime = jSONObject.optString("timelong");
                logDebug(String.format("当天注册检查:%s  %s", regUsername, SdkHelper.isToday(regTime)));
                if (nonNull(username).equals(regUsername) && SdkHelper.isToday(regTime)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            logDebug("userRegIsToday error:" + e.toString());
            return false;
        }
    }

    /**
     * Writes at error level under a fixed tag, and only while SdkConfig.INSTANCE.debugLog is true.
     */
    public static void logDebug(String str) {
        if (SdkConfig.INSTANCE.debugLog) {
            Log.e("MG_SDK_LOG", str);
        }
    }

    /**
     * An unbound user sees the reminder when no day is stored for the username or the stored day
     * is earlier than today, and the method then returns without opening the center. Otherwise the
     * personal center opens with type 1, but only if openCenter is true.
     */
    public static void checkPhoneBinding(boolean openCenter) {
        boolean isBindPhone = SdkConfig.INSTANCE.userInfo.isBindPhone();
        logDebug("手机号绑定：" + isBindPhone);
        if (!isBindPhone) {
            String nonNull = nonNull(SdkConfig.INSTANCE.userInfo.getUsername());
            SharedPreferences sharedPreferences = SdkManager.currentActivity.getSharedPreferences("BINDING_PHONE", 0);
            String string = sharedPreferences.getString(nonNull, "");
            if (string.length() <= 0) {
                showBindPhoneDialog();
                return;
            } else if (Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())) - Integer.parseInt(string) > 0) {
                showBindPhoneDialog();
                return;
            } else {
                if (!openCenter) {
                    return;
                }
            }
        } else if (!openCenter) {
            return;
        }
        // Reached when the user is bound, or is unbound but was already reminded today, and
        // openCenter is true.
        SdkManager.instance.hideOverlay();
        enterPersonalCenter(1);
    }

    public static void bindPhone(boolean openCenter) {
        // Today's yyyyMMdd stored under the username in BINDING_PHONE is what keeps
        // checkPhoneBinding from reminding again on the same day.
        String format = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String nonNull = nonNull(SdkConfig.INSTANCE.userInfo.getUsername());
        SharedPreferences.Editor edit = SdkManager.currentActivity.getSharedPreferences("BINDING_PHONE", 0).edit();
        edit.putString(nonNull, format);
        edit.commit();
        if (openCenter) {
            SdkManager.instance.hideOverlay();
            enterPersonalCenter(2);
        }
    }

    /**
     * Returns true when play may start. With preventMystery off, every user passes. Otherwise a
     * user not allowed to enter gets the warning dialog, and an allowed user is checked against
     * the hour range from getTimeQuantum.
     */
    public static boolean checkPlayTime() {
        SdkConfig sdkConfig = SdkConfig.INSTANCE;
        boolean preventMystery = sdkConfig.preventMystery;
        boolean allowEnterGame = sdkConfig.userInfo.isAllowEnterGame();
        if (!preventMystery) {
            return true;
        }
        if (!allowEnterGame) {
            SdkHelper.showMinorWarningDialog();
            return false;
        }
        // Treated as Unix seconds; a non-numeric value makes Long.valueOf throw.
        long userUnixTime = Long.valueOf(sdkConfig.userInfo.getServerTime());

        long nowUnixTime;
        try {
            nowUnixTime = System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            logDebug("异常:TimeUtil unixTime, " + e.getMessage());
            nowUnixTime = 19970701;
        }

        long custUnixTime = (userUnixTime < nowUnixTime)
                ? (nowUnixTime - userUnixTime)
                : (userUnixTime - nowUnixTime);

        long day = custUnixTime / (60 * 60 * 24);
        long hour = custUnixTime / (60 * 60);
        long minutes = custUnixTime / 60;

        // Use the current time when the leftover minutes of the difference are at most 5
        if (minutes - day * 24 * 60 - (hour - day * 24) * 60 <= 5) {
            // The test keeps only the minutes beyond whole hours. A 3725 s difference gives day 0,
            // hour 1 and minutes 62, and 62 - 0 - 60 = 2, so the device time is used. Whole hours
            // are not counted, so a one-hour gap with two spare minutes also switches.
            userUnixTime = nowUnixTime;
        }

        // Allowed hour range, given as "start-end"
        String timeQuantum = nonNull(sdkConfig.userInfo.getTimeQuantum());
        String[] splitTime = timeQuantum.split("-");

        // An empty or null range splits into a single element and is treated as no restriction.
        if (splitTime == null || splitTime.length != 2) {
            return true;
        }

        String start = splitTime[0];
        String end = splitTime[1];

        Date today = new Date(userUnixTime * 1000);
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        // The hour comes from the device's default time zone, and both ends are inclusive: with
        // "8-21", 21:59 passes and 22:00 fails. A start later than the end lets no hour through,
        // and a non-numeric part makes Integer.valueOf throw.
        if (hourOfDay >= Integer.valueOf(start) && hourOfDay <= Integer.valueOf(end)) {
            logDebug("有效时间段内进入游戏...");
            return true;
        } else {
            logDebug("不在有效时间段内，禁止进入游戏...");
            SdkHelper.showMinorWarningDialog();
            return false;
        }
    }
}
