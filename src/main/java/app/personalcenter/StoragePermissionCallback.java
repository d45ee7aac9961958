/*
 * On success, continues a username login depending on write-storage permission and
 * SdkConfig.openPermission. When permission is already granted, a screenshot is captured first and
 * then loginWithUsername runs with the stored account and password. When permission is missing, it
 * is requested with request code 1000, and openPermission decides whether login still goes ahead
 * at once. Failures only toast the server message.
 */
package app.personalcenter;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syvador.game.slsdk.Activity.SLLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.game.base.core.config.SdkConfig;
import sdk.helper.SdkHelper;
import a.a.a.a.util.SdkUtil;
import report.json.JsonCallback;

/**
 * 存储权限回调
 */
public class StoragePermissionCallback implements JsonCallback {

    public final SLLoginActivity activity;
    /**
     * Credentials kept for the later loginWithUsername call and passed through unchanged.
     */
    public final String account, password;

    public StoragePermissionCallback(SLLoginActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    /**
     * With openPermission off, a missing storage permission only triggers the request, and login
     * does not start from here.
     */
    @Override
    public void success(JSONObject result) {

        // 未开启权限申请
        if (!SdkConfig.INSTANCE.openPermission) {
            // 检查是否已获取读/写存储权限
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The outcome of this request is delivered to the activity's
                // onRequestPermissionsResult with request code 1000.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
            } else {
                SdkHelper.captureScreenshot(activity);
                // 直接登录
                activity.loginWithUsername(true, account, password);
            }
        }
        // 已开启权限申请
        else {
            // 检查是否已获取读/写存储权限
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
            } else {
                SdkHelper.captureScreenshot(activity);
            }
            // 不论权限结果都继续登录
            activity.loginWithUsername(true, account, password);
        }
    }

    @Override
    public void failure(JSONObject result) {
        // A missing message key makes getString throw. The exception is swallowed, so nothing is
        // shown.
        try {
            String message = SdkUtil.nonNull(result.getString("message"));
            SdkHelper.showToast(message);
        } catch (JSONException e) {
        }
    }
}
