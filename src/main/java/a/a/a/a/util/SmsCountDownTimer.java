/*
 * Counts down on a button: each tick disables it and shows the whole seconds left, and the finish
 * enables it again with a retry label.
 */
package a.a.a.a.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码倒计时：倒计时期间按钮不可点击并显示剩余秒数，结束后恢复
 */
public class SmsCountDownTimer extends CountDownTimer {

    public final Button button;

    public SmsCountDownTimer(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Adding 999 before the integer division rounds up, so 4001 ms left shows "5s" and 1000 ms
        // shows "1s"; any positive remainder shows at least "1s".
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新获取");
    }
}
