// Stand-in for the GDT attribution SDK's event helpers, which no registry serves: it logs each
// call it receives under the tag "GDTAction" and sends nothing.
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {
    private static final String TAG = "GDTAction";

    public static void onLogin(String method, boolean success) {
        Log.i(TAG, "onLogin " + method + " " + success);
    }

    public static void onRegister(String method, boolean success) {
        Log.i(TAG, "onRegister " + method + " " + success);
    }

    public static void onPurchase(String type, String name, String id, int count, String channel,
                                  String currency, int value, boolean success) {
        Log.i(TAG, "onPurchase " + type + " " + name + " " + id + " " + count + " " + channel
                + " " + currency + " " + value + " " + success);
    }
}
