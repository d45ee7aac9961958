/*
 * Handles the playback events of one rewarded video and reports them to the analytics agent and
 * reportGameInfo. On close, it tells the activity whether to grant the reward. The rewarded flag
 * starts false and is set by the completion, reward-arrived or reward-verify callbacks; onAdClose
 * reads it to choose between sendReward and sendFail. The scene, slot id, manager and activity all
 * come from the RewardVideoLoadListener that created it.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    final RewardVideoLoadListener loadListener;

    RewardInteractionListener(RewardVideoLoadListener loadListener) {
        this.loadListener = loadListener;
        rewarded = false;
    }

    /**
     * Kept per listener. A new listener is attached for each loaded ad, so each ad starts without
     * a reward.
     */
    private boolean rewarded;

    @Override
    public void onAdShow() {
        Log.e(loadListener.adManage.TAG, "loadRewardVideoAd 视频广告播放");
        SLSDKManager.getInstance().onReportAd(loadListener.codeId, "reward", "2");
        loadListener.adManage.mainActivity.reportGameInfo("REWARD_SHOW", loadListener.scene, loadListener.codeId);
        loadListener.adManage.mainActivity.sendAdStart();
    }

    @Override
    public void onAdVideoBarClick() {
        Log.e(loadListener.adManage.TAG, "loadRewardVideoAd bar click");
        // 点击事件
        Map<String, Object> map = new HashMap<>();
        map.put("Um_key_ADID", loadListener.codeId);
        map.put("Um_Key_UserID", loadListener.adManage.mainActivity.getUid());
        // Click event carrying the slot id and user id.
        MobclickAgent.onEventObject(loadListener.adManage.mainActivity, "Um_Event_ADClick", map);
        loadListener.adManage.mainActivity.reportGameInfo("REWARD_CLICK", loadListener.scene, loadListener.codeId);
    }

    @Override
    public void onAdClose() {
        Log.e(loadListener.adManage.TAG, "loadRewardVideoAd close");
        // Decides the outcome only at close, so an ad closed before any reward callback counts as
        // a failure.
        if (rewarded) {
            loadListener.adManage.mainActivity.sendReward();
            SLSDKManager.getInstance().onReportAd(loadListener.codeId, "reward", "1");
            loadListener.adManage.mainActivity.reportGameInfo("REWARD_SUCCESS", loadListener.scene, loadListener.codeId);
        } else {
            loadListener.adManage.mainActivity.sendFail();
        }
        // Cleared so ShowRewardVideoTask does not show an ad that has already closed.
        loadListener.adManage.videoAd = null;
    }

    @Override
    public void onVideoComplete() {
        Log.e(loadListener.adManage.TAG, "loadRewardVideoAd complete");
        // 播放完成事件
        Map<String, Object> map = new HashMap<>();
        map.put("Um_key_ADID", loadListener.codeId);
        map.put("Um_Key_UserID", loadListener.adManage.mainActivity.getUid());
        MobclickAgent.onEventObject(loadListener.adManage.mainActivity, "Um_Event_ADExposure", map);
        // Watching the video to the end is enough to grant the reward at close.
        rewarded = true;
    }

    @Override
    public void onVideoError() {
        Log.e(loadListener.adManage.TAG, "loadRewardVideoAd error");
        // 播放失败
        Map<String, Object> map = new HashMap<>();
        map.put("Um_Key_RotateTitle", "onVideoError");
        map.put("Um_Key_UserID", loadListener.adManage.mainActivity.getUid());
        MobclickAgent.onEventObject(loadListener.adManage.mainActivity, "Um_Event_FocusMap", map);
        // The same sendFail and sendAdStart pair that RewardVideoLoadListener.onError uses after
        // its last retry.
        loadListener.adManage.mainActivity.sendFail();
        loadListener.adManage.mainActivity.sendAdStart();
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        Log.e(loadListener.adManage.TAG, "广告播放完成回调 loadRewardVideoAd onRewardArrived");
        // isRewardValid is not checked: any arrival sets the flag. onRewardVerify likewise ignores
        // rewardVerify.
        rewarded = true;
    }

    @Override
    public void onSkippedVideo() {
        Log.e(loadListener.adManage.TAG, "广告跳过回调 loadRewardVideoAd");
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        Log.e(loadListener.adManage.TAG, "loadRewardVideoAd 广告播放完成回调 onRewardVerify");
        rewarded = true;
    }
}
