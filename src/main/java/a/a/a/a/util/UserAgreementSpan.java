/*
 * Makes a span of text clickable, so a tap asks SdkHelper.fetchUserPolicy for type 1, with the
 * given callback. Fast repeat taps are dropped.
 */
package a.a.a.a.util;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import sdk.helper.SdkHelper;
import report.json.JsonCallback;

public class UserAgreementSpan extends ClickableSpan {

    public final Context context;
    public final JsonCallback callback;

    public UserAgreementSpan(Context context, JsonCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (SdkUtil.isFastClick())
            return;

        SdkUtil.logDebug("用户协议...");
        // Type 1 is the number AgreementCallback reads as the user_agreement URL.
        SdkHelper.fetchUserPolicy(context, 1, callback);
    }
}
