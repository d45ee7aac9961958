/*
 * Receives the result of one rewarded-video load and carries the scene, slot id and attempt count
 * for it. On success, it stores the ad in CsjAdManage.videoAd, attaches a
 * RewardInteractionListener and posts a ShowRewardVideoTask to the UI thread. On error, it reports
 * the failure and retries through loadVideoAd with the next attempt number.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
    final CsjAdManage adManage;
    final int retryCount;
    final String scene;
    final String codeId;

    RewardVideoLoadListener(CsjAdManage adManage, int retryCount, String scene, String codeId) {
        this.adManage = adManage;
        this.retryCount = retryCount;
        this.scene = scene;
        this.codeId = codeId;
    }

    @Override
    public void onError(int code, String message) {
        Map<String, Object> map = new HashMap<>();
        // Messages longer than 80 characters are cut to their first 78. For example, a
        // 100-character message is sent as 78 characters.
        map.put("message", message.length() > 80 ? message.substring(0, 78) : message);
        map.put("code", code);
        MobclickAgent.onEventObject(adManage.mainActivity, "Um_Event_FocusMap", map);
        // retry until the load has been attempted the maximum number of times
        if (retryCount >= 2) {
            // Reached on attempt 2, which is the third attempt after a first call with 0. Code
            // 20001 is passed on as is; any other code becomes 2.
            adManage.mainActivity.sendFail(code == 20001 ? 20001 : 2);
            Log.e(adManage.TAG, "context===>null" + (adManage.mainActivity == null));
            Log.e(adManage.TAG, "广告加载失败：" + code + " message:" + message);
            adManage.mainActivity.sendAdStart();
        } else adManage.loadVideoAd(scene, retryCount + 1);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Log.e(adManage.TAG, "loadRewardVideoAd 视频广告已经加载");
        // Stored before the show task is posted, because the task reads the field and not this
        // parameter.
        adManage.videoAd = ad;
        ad.setRewardAdInteractionListener(new RewardInteractionListener(this));

        adManage.mainActivity.runOnUiThread(new ShowRewardVideoTask(this));
    }

    @Override
    public void onRewardVideoCached() {
        Log.e(adManage.TAG, "loadRewardVideoAd video cached");
        Map<String, Object> map = new HashMap<>();
        map.put("message", "onRewardVideoCached");
        map.put("code", 1001);
        MobclickAgent.onEventObject(AppActivity.activity, "Um_Event_FocusMap", map);

    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
        Log.e(adManage.TAG, "loadRewardVideoAd video cached");
    }

}
