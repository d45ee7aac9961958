// Stand-in for the Baidu attribution SDK, which no registry serves: it logs each call it receives
// under the tag "BaiduAction" and sends nothing.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

public class BaiduAction {
    private static final String TAG = "BaiduAction";

    public static void enableClip(boolean enable) {
        Log.i(TAG, "enableClip " + enable);
    }

    public static void setPrintLog(boolean print) {
        Log.i(TAG, "setPrintLog " + print);
    }

    /**
     * This stub ignores the context, while the real SDK needs it to start.
     */
    public static void init(Context context, long appId, String appKey) {
        Log.i(TAG, "init appId=" + appId + " appKey=" + appKey);
    }

    public static void setActivateInterval(Context context, int days) {
        Log.i(TAG, "setActivateInterval " + days);
    }

    public static void logAction(String action) {
        Log.i(TAG, "logAction " + action);
    }

    public static void logAction(String action, JSONObject data) {
        Log.i(TAG, "logAction " + action + " " + data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(results));
    }

    public static void setPrivacyStatus(int status) {
        Log.i(TAG, "setPrivacyStatus " + status);
    }
}
