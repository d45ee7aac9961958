/*
 * Provides an ActivityHolder that carries the login activity. The class only stores that reference
 * and adds no behaviour.
 */
package app.personalcenter;

import com.syvador.game.slsdk.Activity.SLLoginActivity;

import app.callback.ActivityHolder;

/**
 * 登录页面 ActivityListener
 */
public class LoginActivityListener implements ActivityHolder {

    public final SLLoginActivity activity;

    public LoginActivityListener(SLLoginActivity activity) {
        this.activity = activity;
    }

}
