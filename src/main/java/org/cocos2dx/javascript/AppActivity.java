package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import app.personalcenter.SplashActivity;

/**
 * The game's activity, as far as the SDK needs it. The Cocos engine that draws the game is the
 * host and is not part of this project: this starts the SDK, asks for login once it is ready and
 * receives the login result.
 */
public class AppActivity extends SplashActivity {

    private static final String TAG = "AppActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SLSDKManager.getInstance().init(this);
    }

    /**
     * The SDK is ready (policy agreed, config read): log in.
     */
    public void setUserAgreed() {
        SLSDKManager.getInstance().loginin();
    }

    /**
     * 0 logged in, 1 failed.
     */
    public void loginCallBack(int code) {
        Log.i(TAG, "loginCallBack " + code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SLSDKManager.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
