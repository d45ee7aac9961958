// Stand-in for the Kuaishou attribution SDK, which no registry serves: it logs each call it
// receives under the tag "TurboAgent" and sends nothing.
package com.kwai.monitor.log;

import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.i(TAG, "init appId=" + config.appId + " appName=" + config.appName
                + " channel=" + config.channel + " debug=" + config.debug);
    }

    public static void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public static void onPay(double amount) {
        Log.i(TAG, "onPay " + amount);
    }
}
