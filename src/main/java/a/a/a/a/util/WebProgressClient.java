/*
 * Makes the stored WebView visible once loading reports more than 90 percent progress.
 */
package a.a.a.a.util;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebProgressClient extends WebChromeClient {

    public final WebView webView;

    public WebProgressClient(WebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress runs from 0 to 100, so only reports of 91 through 100 show the view. Each later
        // report repeats the VISIBLE call, which has no further effect.
        if (newProgress > 90) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
