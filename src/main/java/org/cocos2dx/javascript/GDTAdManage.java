/*
 * Loads and shows rewarded video, banner and interstitial ads, each drawn from a fixed pool of ad
 * positions tried in order with failover. A load call picks the first position at or after the
 * given index that is not resting, stores the next index, and starts an SDK load. On an SDK error
 * the listener counts the failure and calls the same load method with that stored index, until the
 * pool runs out. Positions that fail often enough rest for a number of later loads, tracked in
 * per-kind sleep maps that each load decrements. initGDTAd must run before any load, show or close
 * call, since they all use the activity it stores.
 */
package org.cocos2dx.javascript;

import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//优量汇广告管理：激励视频、banner、插屏
public class GDTAdManage 
{
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static GDTAdManage _instance;
    /**
     * Set true directly by initGDTAd as well as by the start-success callback, so it is true once
     * initGDTAd returns even before the SDK finishes starting; only loadGDTVideoAd checks it.
     */
    private boolean sInit = false;
    /**
     * Stored by initGDTAd and used for UI-thread posting, SDK constructors, game callbacks and
     * analytics.
     */
    private AppActivity mainActivity;
    private String TAG = "优量汇广告日志";

    private RewardVideoAD mRewardVideoAD = null;
    private UnifiedBannerView mBannerAd = null;
    /**
     * One listener serves every rewarded video load, so its reward flag lives across ads until
     * onADLoad resets it.
     */
    private GDTVideoAdListener vidoeAdListener =  null;
    private GDTBannerADListener bannerAdListener = null;
    /**
     * True from a successful load until the ad is shown; also cleared when a failover chain gives
     * up.
     */
    private boolean adLoaded = false;                  //广告是否加载完成
    /**
     * onADReceive attaches the banner only while this is true, so a close requested during a load
     * hides the ad when it arrives.
     */
    private boolean showBannering = false;             //控制banner原生广告显示

    private UnifiedInterstitialAD interstitialAD = null;  //插屏广告
 
    //视频广告
    private String videoCodeId = "VIDEO_POS_ID_5";
    /**
     * Pool index a failover retry starts from: one past the position last loaded.
     */
    private int videoAdCodeIndex = 0;
    //广告池
    private String [] videoAdCodeList = {"VIDEO_POS_ID_1","VIDEO_POS_ID_2","VIDEO_POS_ID_3",
    "VIDEO_POS_ID_4","VIDEO_POS_ID_5"};
    //广告休息池
    private Map<String,Integer> videoAdSleepCountMap = new HashMap<>();

    //banner广告
    private String bannerCodeId = "BANNER_POS_ID_3";
    private int bannerAdCodeIndex = 0;
    //广告池
    private String [] bannerAdCodeList = {"BANNER_POS_ID_1",
    "BANNER_POS_ID_2","BANNER_POS_ID_3"};
    //广告休息池
    private Map<String,Integer> bannerAdSleepCountMap = new HashMap<>();

    //插屏广告
    private String interstitiaCodeId = "INTERSTITIAL_POS_ID_3";
    private int interstitiaAdCodeIndex = 0;
    //广告池
    private String [] interstitiaAdCodeList = {"INTERSTITIAL_POS_ID_1","INTERSTITIAL_POS_ID_2","INTERSTITIAL_POS_ID_3"};
    //广告休息池
    private Map<String,Integer> interstitiaAdSleepCountMap = new HashMap<>();

    //广告位 -> {池中序号, 失败多少次后休息, 休息轮数}
    private Map<String,int[]> codeIdChangeOffCountMap = new HashMap<>();
    /**
     * Failures per position, kept across failover chains and reset to 0 only when the position is
     * put to rest.
     */
    private Map<String,Integer> codeIdLoadFailCountMap = new HashMap<>();
    /**
     * Only the first four video positions and the first two banner and interstitial positions get
     * rules and counters, so the last position of each pool never rests and the skip loops stop
     * there at the latest.
     */
    GDTAdManage()
    {
        codeIdChangeOffCountMap.clear();
        //视频广告条件
        codeIdChangeOffCountMap.put(videoAdCodeList[0],new int[] {0,5,6});
        codeIdChangeOffCountMap.put(videoAdCodeList[1],new int[] {1,5,5});
        codeIdChangeOffCountMap.put(videoAdCodeList[2],new int[] {2,5,4});
        codeIdChangeOffCountMap.put(videoAdCodeList[3],new int[] {3,5,2});
        //banner广告条件
        codeIdChangeOffCountMap.put(bannerAdCodeList[0],new int[] {0,5,4});
        codeIdChangeOffCountMap.put(bannerAdCodeList[1],new int[] {1,5,2});
        //插屏广告条件
        codeIdChangeOffCountMap.put(interstitiaAdCodeList[0],new int[] {0,5,4});
        codeIdChangeOffCountMap.put(interstitiaAdCodeList[1],new int[] {1,5,2});
        
        //总广告失败数量记录
        codeIdLoadFailCountMap.clear();
        codeIdLoadFailCountMap.put(videoAdCodeList[0],0);
        codeIdLoadFailCountMap.put(videoAdCodeList[1],0);
        codeIdLoadFailCountMap.put(videoAdCodeList[2],0);
        codeIdLoadFailCountMap.put(videoAdCodeList[3],0);
        codeIdLoadFailCountMap.put(bannerAdCodeList[0],0);
        codeIdLoadFailCountMap.put(bannerAdCodeList[1],0);
        codeIdLoadFailCountMap.put(interstitiaAdCodeList[0],0);
        codeIdLoadFailCountMap.put(interstitiaAdCodeList[1],0);
    }

    //休息池中的广告位休息轮数减一，到0时移出休息池
    private void changeOffAdCodeOrder(int payload)
    {
        // payload picks the pool: 0 video, 1 banner, 2 interstitial; any other value does nothing.
        if (payload == 0)
        {
            Iterator<Map.Entry<String,Integer>> it = videoAdSleepCountMap.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<String,Integer> val = it.next(); 
                int offInt = val.getValue() - 1;
                String currCodeId = val.getKey();

                // A position rested for 6 rounds is skipped by the next six loads of its kind; the
                // sixth decrement reaches 0 and removes it.
                if (offInt <= 0)
                {
                    // Removing through the iterator keeps the iteration valid; the put in the else
                    // branch only replaces the value of an existing key, which a HashMap does not
                    // count as a structural change.
                    it.remove();
                }
                else
                {
                    videoAdSleepCountMap.put(currCodeId,offInt);
                }
            }
        }
        else if (payload == 1)
        {
            Iterator<Map.Entry<String,Integer>> it = bannerAdSleepCountMap.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<String,Integer> val = it.next(); 
                int offInt = val.getValue() - 1;
                String currCodeId = val.getKey();

                if (offInt <= 0)
                {
                    it.remove();
                }
                else
                {
                    bannerAdSleepCountMap.put(currCodeId,offInt);
                }
            }
        }
        else if (payload == 2)
        {
            Iterator<Map.Entry<String,Integer>> it = interstitiaAdSleepCountMap.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<String,Integer> val = it.next(); 
                int offInt = val.getValue() - 1;
                String currCodeId = val.getKey();

                if (offInt <= 0)
                {
                    it.remove();
                }
                else
                {
                    interstitiaAdSleepCountMap.put(currCodeId,offInt);
                }
            }
        }
    }

    //广告加载失败数量收集,当满足一定条件时，设置成休息广告
    private void loadFailCount(String currAdCodeId,int payload)
    {
        // Positions without an entry, the last of each pool, are ignored here, so their failures
        // never count.
        if (codeIdLoadFailCountMap.containsKey(currAdCodeId))
        {
            int currLoadFailCount = codeIdLoadFailCountMap.get(currAdCodeId);
            currLoadFailCount = currLoadFailCount + 1;
            
            Log.i(TAG,"广告加载失败计数" + currLoadFailCount);

            //大于这个数，设置成休息广告
            if (currLoadFailCount >= this.codeIdChangeOffCountMap.get(currAdCodeId)[1])
            {
                // The counter restarts so a woken position needs another full threshold of
                // failures to rest again. Example: the fifth failure of VIDEO_POS_ID_1 gives 5 >=
                // 5, stores 0 and rests it for 6 rounds.
                currLoadFailCount = 0;
                //休息
                if(payload == 0)
                {
                    // The loop only checks that the id belongs to this pool; the index i is used
                    // just for logging.
                    for(int i=0;i<videoAdCodeList.length;i++)
                    {
                        if(videoAdCodeList[i].equals(currAdCodeId))
                        {
                            Log.i(TAG,"广告休息" + i+ "___" + currAdCodeId);
                            //当前池子第几位广告
                            videoAdSleepCountMap.put(videoAdCodeList[i],this.codeIdChangeOffCountMap.get(currAdCodeId)[2]);
                        }
                    }
                }
                else if(payload == 1)
                {
                    for(int i=0;i<bannerAdCodeList.length;i++)
                    {
                        if(bannerAdCodeList[i].equals(currAdCodeId))
                        {
                            //当前池子第几位广告
                            bannerAdSleepCountMap.put(bannerAdCodeList[i],this.codeIdChangeOffCountMap.get(currAdCodeId)[2]);
                        }
                    }
                }
                else if(payload == 2)
                {
                    for(int i=0;i<interstitiaAdCodeList.length;i++)
                    {
                        if(interstitiaAdCodeList[i].equals(currAdCodeId))
                        {
                            //当前池子第几位广告
                            interstitiaAdSleepCountMap.put(interstitiaAdCodeList[i],this.codeIdChangeOffCountMap.get(currAdCodeId)[2]);
                        }
                    }
                }
            }

            // Written back on every call, so the count includes failures from earlier chains.
            codeIdLoadFailCountMap.put(currAdCodeId,currLoadFailCount);
        }
    }

    public boolean checkGDTAdInit()
    {
        return sInit;
    }

    public static GDTAdManage getInstance()
    {
        if (_instance == null)
        {
            _instance = new GDTAdManage();
        }

        return _instance;
    }

    public void initGDTAd(AppActivity activity)
    {
        Log.i(TAG,"初始化广告SDK");

        // The SDK is configured first and then started asynchronously; the start callbacks only
        // log and set sInit.
        GDTAdSdk.initWithoutStart(activity,"YOUR_GDT_APP_ID");
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartFailed(Exception e) {
                Log.i(TAG,"优量汇SDK初始化失败");
            }
            @Override
            public void onStartSuccess() {
                Log.i(TAG,"优量汇SDK初始化成功");
                sInit = true;
            } 
        });
        
        mainActivity = activity;
        // Set without waiting for onStartSuccess, so loads are accepted as soon as this method
        // returns.
        sInit = true;
        // Both listeners are created once here and reused for every later load.
        vidoeAdListener = new GDTVideoAdListener();      
        bannerAdListener = new GDTBannerADListener();

        Log.i(TAG,"广告初始化完成");
    }

    /*************视频广告*****************/
    public void loadGDTVideoAd(int count)
    {
        // Before initGDTAd this returns without any callback to the game.
        if (!sInit) return;

        //已经加载完所有的广告
        if (count >= videoAdCodeList.length)
        {
            // Every position in the pool has been tried in this chain, so the game is told of the
            // failure and the chain ends.
            mainActivity.sendFail();
            mainActivity.sendAdStart();
            // The game hears sendFail and sendAdStart once per exhausted chain, not once per
            // failed position.
            adLoaded = false;
            return;
        }

        // count is below the pool size here, so the modulo only matters inside the skip loop.
        videoCodeId = videoAdCodeList[count % videoAdCodeList.length];
        
        //用于跳过休息中的广告位
        while (videoAdSleepCountMap.containsKey(videoCodeId) && count < videoAdCodeList.length)
        {
            // When count reaches the pool size the modulo wraps to index 0 and the loop ends, but
            // since the last position never rests the loop stops on it at the latest. Example:
            // count 0 with POS_ID_1 and POS_ID_2 resting ends on POS_ID_3 with count 2.
            ++count;
            videoCodeId = videoAdCodeList[count % videoAdCodeList.length];
            Log.i(TAG,"广告位" + videoCodeId);
        }

        ++count;
        // Continuing the example: count becomes 3, so a failure of POS_ID_3 retries from index 3,
        // POS_ID_4.
        videoAdCodeIndex = count; 

        Log.i(TAG,"加载广告" + videoCodeId + videoAdSleepCountMap.containsKey(videoCodeId) );
        // The runnable reads the videoCodeId field when it runs on the UI thread, not when it is
        // posted.
        mainActivity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {
                mRewardVideoAD = new RewardVideoAD(mainActivity, videoCodeId ,vidoeAdListener);
                mRewardVideoAD.loadAD();
            }
        });

        // Rests age once per load, after the position for this load was already chosen, so a
        // position woken here is first eligible on the next load.
        changeOffAdCodeOrder(0);
    }

    //播放广告回调
    public class GDTVideoAdListener implements RewardVideoADListener
    {  
        /**
         * Set by onReward or onVideoComplete and read on close to choose reward or failure; reset
         * on each successful load.
         */
        private boolean getReward = false;
        @Override
        public void onADLoad() {
            adLoaded = true;
            getReward = false;
            Log.e(TAG, "广告加载成功");

            // A loaded ad is shown at once; if it is no longer valid the game gets a failure and
            // no other position is tried.
            if (mRewardVideoAD!= null && mRewardVideoAD.isValid()) {
                mRewardVideoAD.showAD();
            }
            else
            {
                mainActivity.sendFail();
            }
        }

        @Override
        public void onVideoCached() {
            // Analytics event tagged with the position whose video finished caching.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("message", "onRewardVideoCached");
            map.put("code", videoCodeId);
            MobclickAgent.onEventObject(mainActivity, "Um_Event_FocusMap", map);
        }

        @Override
        public void onADShow() {
            // Cleared once playback starts, and the game is told the ad has begun.
            adLoaded = false;
            Log.e(TAG, "loadRewardVideoAd 视频广告播放");

            mainActivity.sendAdStart();
        }

        @Override
        public void onADExpose() {
            Log.i(TAG, "激励视频曝光");
        }

        @Override
        public void onReward(Map<String, Object> map) {
            getReward = true;
        }

        @Override
        public void onADClick() {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Um_key_ADID", videoCodeId);
            map.put("Um_Key_UserID",mainActivity.getUid());
            MobclickAgent.onEventObject(mainActivity, "Um_Event_ADClick", map);
        }

        @Override
        public void onVideoComplete() {
            Log.e(TAG, "loadRewardVideoAd complete");
            
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Um_key_ADID", videoCodeId);
            map.put("Um_Key_UserID",mainActivity.getUid());
            MobclickAgent.onEventObject(mainActivity, "Um_Event_ADExposure", map);
            // Finishing the video counts as earning the reward even if onReward never fired.
            getReward = true;
        }

        @Override
        public void onADClose() {
            Log.e(TAG, "广告关闭");
            // Each closed ad sends the game exactly one of reward or fail.
            if (getReward)
            {
                mainActivity.sendReward();
            }
            else
            {
                mainActivity.sendFail();
            }
        }

        @Override
        public void onError(AdError adError) {
            Log.e(TAG, "广告播放失败");
            // Any SDK error, during load or play, counts against the current position and then
            // fails over to videoAdCodeIndex; past the last position loadGDTVideoAd reports
            // failure and stops.
            loadFailCount(videoCodeId,0);
            //切换成下一条来源广告
            loadGDTVideoAd(videoAdCodeIndex);
        }
    };

    /********************banner广告********************/
    public void loadGDTBannerAd(int count)
    {
        // An exhausted pool ends the banner chain with no callback to the game.
        if (count >= bannerAdCodeList.length)
        {
            return; 
        }

        // Marks the banner as wanted before the async load so onADReceive will show it.
        showBannering = true;

        bannerCodeId = bannerAdCodeList[count % bannerAdCodeList.length];

        //用于跳过休息中的banner广告
        while (bannerAdSleepCountMap.containsKey(bannerCodeId) && count < bannerAdCodeList.length)
        {
            // Same skip rule as video; the last banner position never rests, so the loop ends
            // there at the latest.
            ++count;
            bannerCodeId = bannerAdCodeList[count % bannerAdCodeList.length];
        }
        //等待下次回调的索引
        ++count;
        bannerAdCodeIndex = count;

        Log.i(TAG,"加载banner广告" + bannerCodeId);

        mainActivity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {
                // A view, and so a new position, is built only when none exists; otherwise the
                // existing view reloads the position it was built with.
                if(mBannerAd == null)
                {
                    mBannerAd = new UnifiedBannerView(mainActivity,bannerCodeId,bannerAdListener);
		
		            mBannerAd.setRefresh(0);

                    mBannerAd.loadAD();

                    // Banner rests age only when a new view is built, not on reloads.
                    changeOffAdCodeOrder(1);
                }
                else
                {
                    // The container is shown again before the existing view reloads.
                    BannerAdContainer.getInstance().setBannerVisibility(true);

                    mBannerAd.loadAD();
                }
                
            }
        });

    }

    //关闭
    public void closeGDTBannerAd()
    {
		Log.i(TAG,"关闭banner广告");	
		// Only hides the container and clears the wanted flag; the view is kept, so the next
		// loadGDTBannerAd reloads it instead of building a new one.
		mainActivity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {
                BannerAdContainer.getInstance().setBannerVisibility(false);
                showBannering = false;
            }
        });
    };

    public class GDTBannerADListener implements UnifiedBannerADListener 
    {
        @Override
        public void onADReceive() {
            //关闭了广告
            if (!showBannering)
            {
                // A banner that arrives after a close request is hidden rather than attached.
                closeGDTBannerAd();
                return;
            }

            //显示广告
            if (mBannerAd != null && mBannerAd.getParent() != null) {
                ((ViewGroup) mBannerAd.getParent()).removeView(mBannerAd);
            }
            FrameLayout.LayoutParams layoutParams = getUnifiedBannerLayoutParams();

            layoutParams.gravity = Gravity.BOTTOM;

            // With no container the view is not attached, though visibility is still set.
            ViewGroup rootFrameLayout = BannerAdContainer.getInstance().getBannerFrameLayout();
            if (rootFrameLayout != null)
            {
                rootFrameLayout.addView(mBannerAd,layoutParams);
            }

            BannerAdContainer.getInstance().setBannerVisibility(true);
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.e(TAG, "Banner加载失败" + adError.toString());
            // The destroy runnable is posted before the retry's runnable, so the retry finds
            // mBannerAd null and builds a view for the next position from bannerAdCodeIndex.
            loadFailCount(bannerCodeId,1);
            // The failed view goes, so the next position gets a new view.
            destroyBannerAd();
            //切换成下一条来源广告
            loadGDTBannerAd(bannerAdCodeIndex);
        }

        @Override
        public void onADClosed() {
            Log.i(TAG,"banner广告关闭");

            // Closing destroys the view, so the next load builds a new one from the chosen
            // position.
            destroyBannerAd();
        }

        @Override
        public void onADExposure() {
            Log.i(TAG,"banner广告曝光");
        }

        @Override
        public void onADLeftApplication() {
            Log.i(TAG,"banner广告被点击离开app");
            
            // Clicking out of the app also destroys the view, as closing does.
            destroyBannerAd();
        }

        @Override
        public void onADClicked() {
            Log.i(TAG,"banner广告被点击");
        }        
    };

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        mainActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width, height width / 6.4 rounded: a 1080-pixel-wide screen gives 168.75, so
        // 169.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    //销毁banner广告
    private void destroyBannerAd()
    {
        // Clears every view in the container, not just this banner, hides it, destroys and nulls
        // the view and clears the wanted flag, all on the UI thread.
        mainActivity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {
                ViewGroup rootFrameLayout = BannerAdContainer.getInstance().getBannerFrameLayout();
                if (rootFrameLayout != null)
                {
                    rootFrameLayout.removeAllViews();
                }
                BannerAdContainer.getInstance().setBannerVisibility(false);

                if (mBannerAd != null)
                {
                    mBannerAd.destroy();
                    mBannerAd = null;
                }

                showBannering = false;
            }
        });
    }

    /*****************************插屏************************/
    //去除广告
    public void destroyAd()
    {
        // With the field null, the next showInterstitialAd builds a new ad from the pool instead
        // of reloading this one.
        if (interstitialAD != null)
        {
            interstitialAD.destroy();
            interstitialAD = null;
        }
    }

    public void showInterstitialAd(int count)
    {
        // An exhausted pool ends the interstitial chain without any callback.
        if (count >= interstitiaAdCodeList.length)
        {    
            return; 
        }

        // Position choice, rest aging and listener setup happen only when no ad exists; otherwise
        // the existing ad reloads its own position.
        if (interstitialAD == null)
        {
            interstitiaCodeId = interstitiaAdCodeList[count % interstitiaAdCodeList.length];

            //用于跳过休息中的插屏广告
            while (interstitiaAdSleepCountMap.containsKey(interstitiaCodeId) && count < interstitiaAdCodeList.length)
            {
                // Same skip rule as video; the last interstitial position never rests.
                ++count;
                interstitiaCodeId = interstitiaAdCodeList[count % interstitiaAdCodeList.length];
            }

            //等待下次回调的索引
            ++count;
            interstitiaAdCodeIndex = count;

            Log.i(TAG,"加载插屏广告" + interstitiaCodeId);

            // Interstitial rests age once per new ad built, before its load starts.
            changeOffAdCodeOrder(2);

            interstitialAD = new UnifiedInterstitialAD(mainActivity,interstitiaCodeId, new UnifiedInterstitialADListener(){
                
                @Override
                public void onADReceive() {
                Log.i(TAG,"插屏广告加载完毕");
                }

                @Override
                public void onVideoCached() {
                Log.i(TAG,"插屏广告视频素材加载成功");
                }

                @Override
                public void onNoAD(final AdError error) {
                Log.i(TAG,"广告加载或展示过程中出错" + error.getErrorCode() + "  msg" + error.getErrorMsg());
                // interstitiaCodeId still names this ad's position, since it is only reassigned
                // when a new ad is built.
                loadFailCount(interstitiaCodeId,2);

                //切换成下一条来源广告		
                interstitialAD = null;
                // The field was nulled just before, so this call builds a new ad at the next pool
                // index rather than reloading the failed one.
                showInterstitialAd(interstitiaAdCodeIndex);
                }

                @Override
                public void onADOpened() {
                Log.i(TAG,"插屏半屏广告展示时回调");
                }

                @Override
                public void onADExposure() {
                Log.i(TAG,"插屏半屏广告曝光时回调");
                }

                @Override
                public void onADClicked() {
                Log.i(TAG,"插屏半屏广告点击时回调");
                }

                @Override
                public void onADLeftApplication() {
                Log.i(TAG,"插屏半屏广告点击离开应用时回调");
                }

                @Override
                public void onADClosed() {
                // Closing only logs; the ad object stays, so the next showInterstitialAd reloads
                // it rather than choosing a position again.
                Log.i(TAG,"插屏广告关闭时回调");
                }

                @Override
                public void onRenderSuccess() {
                Log.i(TAG, "插屏广告渲染成功时回调");

                // Showing waits for rendering and is posted to the UI thread; the check skips an
                // ad that was destroyed or is no longer valid by then.
                mainActivity.runOnUiThread(new Runnable() 
                    {
                        @Override
                        public void run() 
                        {
                            if (interstitialAD != null && interstitialAD.isValid()) {
                                Log.i(TAG, "广告ECPM" + interstitialAD.getECPM());
                                
                                interstitialAD.show();
                            }
                        }
                    });
                }

                @Override
                public void onRenderFail() {
                // A render failure only logs: it neither counts a failure nor moves to another
                // position.
                Log.i(TAG, "插屏广告渲染失败时回调");
                }
                });

                // 如需获取复杂配置，可使用VideoOption.Builder().build() 设置相应的 VideoOption
                VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(1)  //自动播放策略
                .setAutoPlayMuted(false)     //设置自动播放时的音频开关
                .build();
                // Each newly built interstitial gets these same playback options before its first
                // load.
                interstitialAD.setVideoOption(videoOption);
        }

        //加载插屏
        interstitialAD.loadAD();
        //广告渲染成功后 调用show
    }

}
