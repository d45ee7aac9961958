/*
 * Holds one shared FrameLayout that hosts a splash ad; it is added on the UI thread on top of the
 * activity's content and stays hidden until setSplashVisibility(true). init must run first: until
 * its posted Runnable has run, getSplashFrameLayout returns null and setSplashVisibility does
 * nothing.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SplashAdContainer {

    private static SplashAdContainer instance = null;

    private FrameLayout mSplashAdContainer = null;

    private Activity mainActivity = null;

    public static SplashAdContainer getInstance() {
        if (null == instance) {
            instance = new SplashAdContainer();
        }

        return instance;
    }

    public FrameLayout getSplashFrameLayout() {
        return this.mSplashAdContainer;
    }

    public void init(final Activity activity) {
        this.mainActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mSplashAdContainer = new FrameLayout(activity);
                // The container starts GONE with a white background; the wrapper LinearLayout
                // fills the activity, while the container spans the full width, wraps its
                // content's height and sits bottom-center through the gravity.
                mSplashAdContainer.setVisibility(View.GONE);
                mSplashAdContainer.setBackgroundColor(Color.WHITE);
                LinearLayout adLayout = new LinearLayout(activity);
                adLayout.addView(mSplashAdContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                adLayout.setGravity(Gravity.CENTER | Gravity.BOTTOM);
                // addContentView layers the wrapper over the existing content rather than
                // replacing it; each init call adds another layer and points the field at the
                // newest container.
                activity.addContentView(adLayout, adLayoutParams);
            }
        });
    }

    public void setSplashVisibility(boolean visible) {
        // The null check runs on the calling thread, and only the visibility change is posted to
        // the UI thread.
        if (mSplashAdContainer == null) {
            return;
        }
        this.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSplashAdContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }
}
