/*
 * Runnable posted to the UI thread that shows the stored rewarded video on the activity. It does
 * nothing if the ad has already been cleared.
 */
package org.cocos2dx.javascript;

import android.util.Log;

class ShowRewardVideoTask implements Runnable {
    final RewardVideoLoadListener loadListener;

    ShowRewardVideoTask(RewardVideoLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void run() {
        if (loadListener.adManage.videoAd != null) {
            Log.i(loadListener.adManage.TAG, "激励视频广告");
            loadListener.adManage.videoAd.showRewardVideoAd(loadListener.adManage.mainActivity);
        }
    }
}
