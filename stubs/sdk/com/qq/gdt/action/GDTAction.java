// Stand-in for the GDT (Tencent ads) attribution SDK, which no registry serves: it logs each call
// it receives under the tag "GDTAction" and sends nothing.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {
    private static final String TAG = "GDTAction";

    public static void init(Context context, String appId, String secret) {
        Log.i(TAG, "init appId=" + appId + " secret=" + secret);
    }

    public static void logAction(String action) {
        Log.i(TAG, "logAction " + action);
    }

    public static void setUserUniqueId(String userId) {
        Log.i(TAG, "setUserUniqueId " + userId);
    }
}
