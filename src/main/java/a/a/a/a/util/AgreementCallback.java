/*
 * Opens an agreement page in a web dialog once the request for the agreement URLs succeeds, and
 * passes failures straight to the wrapped callback. The type field picks which URL to read from
 * the success JSON.
 */
package a.a.a.a.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import sdk.helper.SdkHelper;
import report.json.JsonCallback;

public class AgreementCallback implements JsonCallback {

    public final int type;
    public final Context context;
    public final JsonCallback callback;

    public AgreementCallback(int type, Context context, JsonCallback callback) {
        this.type = type;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void failure(JSONObject json) {
        callback.failure(json);
    }

    @Override
    public void success(final JSONObject json) {
        try {
            // Posting to the main looper means the dialog is always shown on the main thread,
            // whatever thread calls success.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = "";

                        // Type 1 reads user_agreement and type 2 reads privace_agreement. Any
                        // other type keeps url as it was first set.
                        if (type == 1) {
                            url = json.getString("user_agreement");
                        }

                        if (type == 2)
                            url = json.getString("privace_agreement");

                        SdkHelper.showWebDialog(context, url);
                    } catch (Exception ex) {
                        // A missing key makes getString throw JSONException, and that error goes
                        // to the wrapped callback.
                        SdkHelper.reportApiError(ex.toString(), callback);
                    }
                }
            });
        } catch (Exception e) {
            SdkHelper.reportApiError(e.toString(), callback);
        }
    }
}
