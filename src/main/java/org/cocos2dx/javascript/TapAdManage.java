/*
 * Wraps the TapTap ad SDK for the Cocos2d-x host activity: it starts the SDK, loads and plays
 * rewarded videos, and shows a banner docked at the bottom of the screen. Results go back to
 * AppActivity through sendAdStart, sendReward and sendFail, and clicks and errors are logged as
 * Umeng MobclickAgent events. initTapAd must run first, because both load methods return silently
 * while sInit is false. tapAdNative, the cached tapBannerAd and the showBannering flag are shared
 * by the load methods, the SDK listener callbacks and the close and destroy methods.
 */
package org.cocos2dx.javascript;

import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.CustomUser;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdLocation;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class TapAdManage {

    private static TapAdManage _instance = null;
    private AppActivity mainActivity;
    /**
     * Set only at the end of initTapAd. Until then every load request is ignored without a
     * callback to the game.
     */
    private boolean sInit = false;
    private String TAG = "Tap广告日志";
    /**
     * True while the game wants a banner on screen. Load sets it before the async request, and
     * close or destroy clear it. onAdShow checks it so that a banner arriving after a close hides
     * itself again.
     */
    private boolean showBannering = false;

    private TapAdNative tapAdNative;
    /**
     * The banner from the last successful load. Later load calls reuse it instead of requesting
     * again, and only destroyTapBannerAd disposes and clears it.
     */
    private TapBannerAd tapBannerAd = null;

    /**
     * Maps the game's ad placement codes to SDK space ids. Every entry currently points to the
     * same space id.
     */
    private HashMap<String, Integer> adCodeIdMap = new HashMap<>();

    TapAdManage() {
        adCodeIdMap.clear();
        adCodeIdMap.put("DEFAULT", 1036867);
        adCodeIdMap.put("ITEM", 1036867);
        adCodeIdMap.put("HINT", 1036867);
        adCodeIdMap.put("CLUE", 1036867);
        adCodeIdMap.put("CLUETIPS", 1036867);
        adCodeIdMap.put("REVIVE", 1036867);
        adCodeIdMap.put("MINIGAME", 1036867);
        adCodeIdMap.put("NEXT_CHAPTER", 1036867);
    }

    /**
     * Lazily creates the single instance that the game's bridge calls go through.
     */
    public static TapAdManage getInstance() {
        if (_instance == null) {
            _instance = new TapAdManage();
        }
        return _instance;
    }

    public boolean checkTapAdInit() {
        return sInit;
    }

    /**
     * Keeps the activity for every later SDK call and callback. The OAID is not read here but
     * supplied on demand through getDevOaid.
     */
    public void initTapAd(AppActivity activity) {
        mainActivity = activity;
        String appId = "YOUR_TAP_CLIENT_ID";
        TapAdSdk.init(mainActivity, new TapAdConfig.Builder()
                .withMediaId(0L)
                .withMediaName("无妄凶城")
                .withMediaKey("YOUR_MEDIA_KEY")
                .withMediaVersion("1")
                .withTapClientId(appId)
                .enableDebug(true)
                .withGameChannel("taptap")
                .shakeEnabled(false) // 是否使用摇一摇进行反馈
                .withCustomController(new TapAdCustomController() {
                    @Override
                    public boolean isCanUseAndroidId() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public String getDevImei() {
                        return null;
                    }

                    @Override
                    public boolean alist() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }

                    @Override
                    public TapAdLocation getTapAdLocation() {
                        return null;
                    }

                    @Override
                    public String getDevOaid() {
                        return OaidHelper.getInstance().getOaid();
                    }

                    @Override
                    public CustomUser provideCustomUser() {
                        return new CustomUser.Builder().build();
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return true;
                    }
                })
                .build());
        // The native ad loader can only be created after TapAdSdk.init, so sInit is set to true
        // after it.
        tapAdNative = TapAdManager.get().createAdNative(mainActivity);
        sInit = true;
        Log.i(TAG, "广告初始化完成");
    }

    public void loadTapVideoAd(String adCode) {
        if (!sInit) {
            return;
        }
        // Recreates the loader if it is missing, using the activity stored by initTapAd.
        if (tapAdNative == null) {
            tapAdNative = TapAdManager.get().createAdNative(mainActivity);
        }
        int adId;
        try {
            // An unknown code makes get return null, and unboxing it into an int throws
            // NullPointerException. For example, "SHOP" is not a key, so the catch falls back to
            // the shared space id.
            adId = adCodeIdMap.get(adCode);
        } catch (NullPointerException e) {
            adId = 1036867;
            e.printStackTrace();
        }
        Log.i(TAG, "开始加载广告" + adId);
        // adId is assigned in both the try and the catch, so it is not effectively final. This
        // copy lets the anonymous listener capture it.
        int id = adId;
        AdRequest adRequest = new AdRequest.Builder()
                .withSpaceId(adId)
                .withRewordAmount(1)
                .withUserId(mainActivity.getUid())
                .build();
        // Loading is asynchronous, and a successful load goes straight into showTapVideoAd, so
        // each call plays one ad as soon as it arrives rather than caching it.
        tapAdNative.loadRewardVideoAd(adRequest, new TapAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "广告加载失败------>code:" + i + "   message:" + s);
                // A load failure is sent as sendFail, then sendAdStart, as a video error is.
                mainActivity.sendFail();
                mainActivity.sendAdStart();
            }

            @Override
            public void onRewardVideoAdLoad(TapRewardVideoAd ad) {
                Log.i(TAG, "广告加载成功");
                showTapVideoAd(ad, id);
            }

            // Caching is only reported to analytics. It does not change what the game is told.
            @Override
            public void onRewardVideoCached(TapRewardVideoAd ad) {
                Map<String, Object> map = new HashMap<>();
                map.put("message", "onRewardVideoCached");
                map.put("code", 1001);
                MobclickAgent.onEventObject(mainActivity, "Um_Event_FocusMap", map);
            }
        });
    }

    /**
     * The interaction listener is attached before showRewardVideoAd, so playback callbacks reach
     * it from the start.
     */
    public void showTapVideoAd(TapRewardVideoAd tapRewardVideoAd, int adId) {
        tapRewardVideoAd.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
            // Kept per listener, so each shown ad starts out unrewarded no matter what earlier ads
            // did.
            private boolean isRewarded = false;

            @Override
            public void onAdShow() {
                Log.e(TAG, "loadRewardVideoAd 视频广告播放");
                // Tells the game that playback has begun.
                mainActivity.sendAdStart();
            }

            @Override
            public void onAdClick() {
                //观看广告点击
                Map<String, Object> map = new HashMap<>();
                map.put("Um_key_ADID", adId);
                map.put("Um_Key_UserID", mainActivity.getUid());
                MobclickAgent.onEventObject(mainActivity, "Um_Event_ADClick", map);

            }

            @Override
            public void onVideoError() {
                Log.e(TAG, "loadRewardVideoAd error");
                Map<String, Object> map = new HashMap<>();
                map.put("Um_Key_RotateTitle", "onVideoError");
                map.put("Um_Key_UserID", mainActivity.getUid());
                MobclickAgent.onEventObject(mainActivity, "Um_Event_FocusMap", map);
                // A playback error sends the same sendFail and sendAdStart pair as a load failure.
                mainActivity.sendFail();
                mainActivity.sendAdStart();

            }

            @Override
            public void onVideoComplete() {
                //观看广告完毕
                Log.e(TAG, "loadRewardVideoAd complete");
                Map<String, Object> map = new HashMap<>();
                map.put("Um_key_ADID", adId);
                map.put("Um_Key_UserID", mainActivity.getUid());
                MobclickAgent.onEventObject(mainActivity, "Um_Event_ADExposure", map);
                // Reaching the end of the video counts as earning the reward, even if
                // onRewardVerify never arrives.
                isRewarded = true;
            }

            @Override
            public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                Log.e(TAG, "loadRewardVideoAd 广告播放完成回调 onRewardVerify");
                // The flag is set whatever the verify arguments say, including the boolean.
                isRewarded = true;
            }

            @Override
            public void onAdClose() {
                Log.e(TAG, "loadRewardVideoAd close");
                // 发送奖励
                if (isRewarded) {
                    mainActivity.sendReward();
                } else {
                    mainActivity.sendFail();
                }
            }

            @Override
            public void onSkippedVideo() {
                Log.e(TAG, "广告跳过回调 loadRewardVideoAd");
            }
        });
        tapRewardVideoAd.showRewardVideoAd(mainActivity);
    }


    /**
     * The id argument only labels analytics events. The banner request always uses its own fixed
     * space id.
     */
    public void loadTapBannerAd(String id) {
        if (!sInit) {
            return;
        }
        if (tapAdNative == null) {
            tapAdNative = TapAdManager.get().createAdNative(mainActivity);
        }
        // Set before the async load, so the onAdShow check does not hide a banner the game still
        // wants.
        showBannering = true;
        bannerShowCount++;
        if (tapBannerAd != null) {
            // A banner is already attached from an earlier load, so only the container is made
            // visible again.
            BannerAdContainer.getInstance().setBannerVisibility(true);
        } else {
            AdRequest adRequest = new AdRequest.Builder()
                    .withSpaceId(1036871)
                    .build();

            // On error only an analytics event is sent. tapBannerAd stays null, so the next call
            // retries the request.
            tapAdNative.loadBannerAd(adRequest, new TapAdNative.BannerAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e(TAG, "获取banner广告失败 loadBannerAd");
                    Map<String, Object> map = new HashMap<>();
                    map.put("Um_Key_RotateTitle", "onBannerError");
                    map.put("Um_Key_UserID", mainActivity.getUid());
                    MobclickAgent.onEventObject(mainActivity, "Um_Event_FocusMap", map);
                }

                @Override
                public void onBannerAdLoad(TapBannerAd ad) {
                    Log.e(TAG, "获取banner广告成功 loadBannerAd");
                    // Stored before showing because the UI runnable in showTapBannerAd reads this
                    // field, not its parameter.
                    tapBannerAd = ad;
                    showTapBannerAd(ad, id);
                }
            });
        }
    }

    private int bannerShowCount = 0;

    public void showTapBannerAd(TapBannerAd ad, String id) {
        ad.setBannerInteractionListener(new TapBannerAd.BannerInteractionListener() {
            @Override
            public void onAdShow() {
                Log.e(TAG, "banner广告曝光 showTapBannerAd");
                // Covers closeTapBannerAd being called while the load was still running.
                if (!showBannering) {
                    closeTapBannerAd();
                }
            }

            @Override
            public void onAdClick() {
                Log.e(TAG, "banner广告曝光点击 showTapBannerAd");
                Map<String, Object> map = new HashMap<>();
                map.put("Um_key_ADID", id);
                map.put("Um_Key_UserID", mainActivity.getUid());
                MobclickAgent.onEventObject(mainActivity, "Um_Event_ADBanner_Click", map);
            }

            @Override
            public void onAdClose() {
                Log.e(TAG, "banner广告点击关闭 showTapBannerAd");
                // Closing or starting a download destroys the banner, so the next load call
                // requests a fresh one.
                destroyTapBannerAd();
            }

            @Override
            public void onDownloadClick() {
                Log.e(TAG, "banner广告点击下载 showTapBannerAd");
                Map<String, Object> map = new HashMap<>();
                map.put("Um_key_ADID", id);
                map.put("Um_Key_UserID", mainActivity.getUid());
                MobclickAgent.onEventObject(mainActivity, "Um_Event_ADBanner_Download", map);
                destroyTapBannerAd();
            }
        });
        // View changes must run on the UI thread, because SDK callbacks and game calls may arrive
        // on other threads.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A View can have only one parent, and addView throws IllegalStateException if the
                // banner is still attached elsewhere, so it is detached first.
                if (null != tapBannerAd && null != tapBannerAd.getBannerView().getParent()) {
                    ViewGroup viewGroup = (ViewGroup) tapBannerAd.getBannerView().getParent();
                    viewGroup.removeView(tapBannerAd.getBannerView());
                }
                FrameLayout.LayoutParams bannerLayoutParams = getUnifiedBannerLayoutParams();
                bannerLayoutParams.gravity = Gravity.BOTTOM;
                ViewGroup bannerContainer = BannerAdContainer.getInstance().getBannerFrameLayout();
                // Without a container the banner is not attached, but visibility is still set to
                // true.
                if (bannerContainer != null) {
                    bannerContainer.addView(tapBannerAd.getBannerView(), bannerLayoutParams);
                }
                BannerAdContainer.getInstance().setBannerVisibility(true);
            }
        });
    }

    // 关闭banner广告
    public void closeTapBannerAd() {
        Log.i(TAG, "关闭banner广告");
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAdContainer.getInstance().setBannerVisibility(false);
                showBannering = false;
            }
        });
    }

    /**
     * Removes every view from the container, disposes the SDK banner and clears the cache, so the
     * next load starts over with a new request.
     */
    private void destroyTapBannerAd() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup viewGroup = BannerAdContainer.getInstance().getBannerFrameLayout();
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
                BannerAdContainer.getInstance().setBannerVisibility(false);
                if (tapBannerAd != null) {
                    tapBannerAd.dispose();
                    tapBannerAd = null;
                }
                showBannering = false;
            }
        });
    }

    /**
     * Sizes the banner to the full screen width. For example, a screen 1080 px wide gives a height
     * of Math.round(1080 / 6.4) = Math.round(168.75) = 169 px.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        mainActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // 设置宽度为屏幕的宽度，高度为宽度的 1 / 6.4
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }
}
