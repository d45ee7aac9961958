package app.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.qq.gdt.action.GDTAction;

import sdk.game.base.core.config.SdkConfig;

/**
 * 屏蔽返回键，恢复时上报启动事件
 */
public class SplashActivity extends Activity{

    /**
     * Back-key events return false without reaching the superclass, so back never closes this
     * screen; every other key dispatches normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Stop responding to back-key events
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so START_APP may be reported several times
        // while reportGdt is set.
        if (SdkConfig.INSTANCE.reportGdt){
            GDTAction.logAction("START_APP");
        }
    }
}
