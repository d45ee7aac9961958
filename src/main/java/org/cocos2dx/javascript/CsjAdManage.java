/*
 * Singleton that runs splash, banner, feed, full-screen and rewarded video ads through the ad SDK
 * for the game activity. initCsjAdSdk must run first: it stores the activity and, once the SDK has
 * started, creates mTTAdNative, which every load method uses. Each load method builds an AdSlot,
 * reports the request through SLSDKManager and reportGameInfo, and hands a listener to the SDK.
 * The callbacks store the ad in a field and post any view work to the UI thread. Banner and feed
 * ads share BannerAdContainer's layout and the showBannering flag, so closing or replacing one
 * affects whichever of them is on screen.
 */
package org.cocos2dx.javascript;

import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CsjAdManage {
    /**
     * Package-visible because RewardInteractionListener and RewardVideoLoadListener use it as
     * their log tag.
     */
    String TAG = "CsjAdManage";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static CsjAdManage instance = null;
    /**
     * Set by initCsjAdSdk and null until then. Every load and show method, and the reward listener
     * classes, use it without a null check, so nothing may be requested before initialization.
     */
    AppActivity mainActivity = null;
    private boolean sInit = false;
    /**
     * Assigned only in the SDK start success callback. If start fails, it stays null and the load
     * methods cannot be used.
     */
    private TTAdNative mTTAdNative;
    /**
     * The last loaded banner. A newer load destroys the previous one before replacing it, and
     * destroyCsjBannerAd clears it.
     */
    private TTNativeExpressAd mBannerAd = null;
    /**
     * A cached interstitial. While it is non-null, loadFullScreenAd shows it instead of sending a
     * new request. onAdClose and destroyAd set it back to null.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd = null;
    /**
     * True while a banner or feed ad is wanted on screen. loadCsjBannerAd and loadFeedAd set it,
     * and the close and destroy methods clear it. Render and show callbacks check it, so an ad
     * that finishes after a close is hidden and not shown.
     */
    private boolean showBannering = false;
    /**
     * Maps scene names to slot ids. Some ids are shared: ITEM and CLUE map to the same id, and so
     * do DEFAULT and NEXT_CHAPTER.
     */
    private Map<String, String> adCodeIdMap = new HashMap<>();

    private final int MaxLoadAdCount = 2;
    /**
     * Set when the splash renders. It is destroyed and set back to null when the splash closes or
     * when destroyAd runs.
     */
    private CSJSplashAd mCsjSplashAd = null;
    /**
     * Makes the splash run only on the first successful SDK start, even if initCsjAdSdk is called
     * again.
     */
    private int initCount = 0;

    /**
     * Package-private, so code outside the package goes through getInstance and shares one set of
     * ad fields.
     */
    CsjAdManage() {
        adCodeIdMap.clear();
        adCodeIdMap.put("DEFAULT", "959050485");
        adCodeIdMap.put("ITEM", "959050708");
        adCodeIdMap.put("HINT", "959050081");
        adCodeIdMap.put("CLUE", "959050708");
        adCodeIdMap.put("CLUETIPS", "959050195");
        adCodeIdMap.put("REVIVE", "959050314");
        adCodeIdMap.put("MINIGAME", "959050368");
        adCodeIdMap.put("NEXT_CHAPTER", "959050485");
        adCodeIdMap.put("GROMORE", "103325434");
    }

    public static CsjAdManage getInstance() {
        if (instance == null) {
            instance = new CsjAdManage();
        }
        return instance;
    }

    /**
     * Requests a rewarded video. count is the attempt number: RewardVideoLoadListener calls this
     * again with count + 1 on each error until it reaches 2. A call with 0 therefore makes at most
     * three attempts (0, 1, 2).
     */
    public void loadVideoAd(String scene, int count) {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        // The slot id is fixed, so scene only labels the reports; it does not change which ad is
        // requested.
        final String codeId = "103325434";
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardAmount(1)//奖励的数量
                .setUserID(mainActivity.getUid())//用户id
                .setOrientation(1)//期望视频的播放方向
                .build();
        // The last argument marks the stage: "0" for the request here, "2" when the ad is shown
        // and "1" when the reward is granted.
        SLSDKManager.getInstance().onReportAd(codeId, "reward", "0");
        mainActivity.reportGameInfo("REWARD_REQUEST", scene, codeId);
        // A new RewardVideoLoadListener is created for each attempt, so each retry carries its own
        // count.
        mTTAdNative.loadRewardVideoAd(adSlot, new RewardVideoLoadListener(this, count, scene, codeId));
    }

    /**
     * 初始化穿山甲广告sdk
     *
     * @param page 主页面
     */
    public void initCsjAdSdk(final AppActivity page, final int showSplash) {
        // Stored before the SDK starts, because the success callback and every later ad call read
        // it.
        mainActivity = page;
        try {
            Log.e(TAG, "穿山甲广告");
            Log.e(TAG, "初始化sdk");
            // Start is asynchronous. mTTAdNative and the splash are only set up inside success().
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    // The code goes on even when the SDK reports that it is not ready; the flag is
                    // only logged.
                    boolean ready = TTAdSdk.isSdkReady();
                    if (!ready) {
                        Log.e(TAG, " Sdk not  Ready ");
                    }
                    Log.i(TAG, "success: " + ready);
                    //step3:创建TTAdNative对象,用于调用广告请求接口
                    TTAdManager ttAdManager = TTAdManagerHolder.get();
                    long PERMISSION_TIME = mainActivity.getPERMISSION_TIME();
                    long nowTime = System.currentTimeMillis();
                    // The permission prompt is limited to once per 48 hours: 1000 * 3600 * 48 =
                    // 172,800,000 ms, which still fits in an int. For example, a stored time 50
                    // hours old triggers the prompt and refreshes the timestamp; one 10 hours old
                    // skips it.
                    boolean requestPermission = nowTime - PERMISSION_TIME > (1000 * 3600 * 48);
                    if (requestPermission) {
                        ttAdManager.requestPermissionIfNecessary(mainActivity);
                        Log.e(TAG, "申请部分权限");
                        mainActivity.setPERMISSION_TIME(nowTime);
                    }
                    // The only place where the native ad loader is created. Every load method
                    // depends on it.
                    mTTAdNative = ttAdManager.createAdNative(mainActivity);
                    Log.e(TAG, "加载广告");
                    Log.e(TAG, "加载完成");
                    if (initCount == 0) {
                        initCount++;
                        // Any non-zero showSplash requests the splash. Zero skips it, and the
                        // initCount guard still counts this start.
                        if (showSplash != 0) {
                            loadAndShowSplashAd();
                        }
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    // Failure is only logged. mTTAdNative stays null, so later loads cannot run.
                    Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
                }
            });
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage());
        }
    }

    /**
     * Requests a splash sized to the full display. The ad is stored and shown only when it
     * renders; a load success alone shows nothing.
     */
    private void loadAndShowSplashAd() {
        //step7:创建开屏广告请求参数AdSlot
        Point point = new Point();
        mainActivity.getWindowManager().getDefaultDisplay().getSize(point);

        // Extra request info passed to the mediation layer through the slot below; the empty
        // braces make an anonymous subclass.
        MediationSplashRequestInfo requestInfo = new MediationSplashRequestInfo("pangle", "889590717", "5520026", "") {
        };
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("103025340")
                .setImageAcceptedSize(point.x, point.y)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMediationSplashRequestInfo(requestInfo).build())
                .build();
        //step8:请求广告，adSlot, 请求结果回调，超时时间
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // Only logged: showing waits for onSplashRenderSuccess.
                Log.i(TAG, "开屏广告加载成功");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Log.i(TAG, "开屏广告加载失败: code:" + csjAdError.getCode() + "   MSG:" + csjAdError.getMsg());
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                Log.i(TAG, "开屏广告渲染成功");
                // Kept in the field so the close handler and the UI-thread runnable below can
                // reach it.
                mCsjSplashAd = ad;
                //step9:设置开屏广告交互监听
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        Log.i(TAG, "开屏广告展示成功");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        Log.i(TAG, "开屏广告被点击");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        // On close, the container is emptied and hidden, then the ad's mediation
                        // manager is destroyed, all on the UI thread.
                        Log.i(TAG, "开屏广告关闭");
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup splashFrameLayout = SplashAdContainer.getInstance().getSplashFrameLayout();
                                if (splashFrameLayout != null) {
                                    splashFrameLayout.removeAllViews();
                                }
                                SplashAdContainer.getInstance().setSplashVisibility(false);


                                // Checked again because destroyAd may already have released the
                                // splash.
                                if (mCsjSplashAd != null) {
                                    mCsjSplashAd.getMediationManager().destroy();
                                    mCsjSplashAd = null;
                                }
                            }
                        });
                    }
                });
                //step10:获取开屏广告view
                mainActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The view is added at full display size only when both it and the
                                // container exist; otherwise the splash stays hidden.
                                View view = mCsjSplashAd.getSplashView();
                                ViewGroup splashFrameLayout = SplashAdContainer.getInstance().getSplashFrameLayout();
                                Point point = new Point();
                                mainActivity.getWindowManager().getDefaultDisplay().getSize(point);
                                FrameLayout.LayoutParams SplashParams = new FrameLayout.LayoutParams(point.x, point.y);
                                if (view != null && splashFrameLayout != null) {
                                    splashFrameLayout.removeAllViews();
                                    splashFrameLayout.addView(view, SplashParams);
                                    SplashAdContainer.getInstance().setSplashVisibility(true);
                                }
                            }
                        }
                );
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError csjAdError) {
                // Render failure is only logged; nothing was added to the container.
                Log.i(TAG, "开屏广告渲染失败: code:" + csjAdError.getCode() + "   MSG:" + csjAdError.getMsg());
            }
        }, 1000);
    }

    /**
     * Tears the banner down completely. The flag is cleared at once, so render callbacks that
     * arrive before the UI-thread work runs treat the banner as closed. Then the views are
     * removed, the container is hidden and the ad is destroyed.
     */
    private void destroyCsjBannerAd() {
        showBannering = false;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup bannerFrameLayout = BannerAdContainer.getInstance().getBannerFrameLayout();
                if (bannerFrameLayout != null) {
                    bannerFrameLayout.removeAllViews();
                }
                BannerAdContainer.getInstance().setBannerVisibility(false);
                if (mBannerAd != null) {
                    mBannerAd.destroy();
                    mBannerAd = null;
                }
                showBannering = false;
            }
        });
    }

    /**
     * Full display width by a quarter of it. For example, a 1080 px wide screen gives 1080 x 270,
     * the same 4:1 ratio requested in loadCsjBannerAd.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point point = new Point();
        mainActivity.getWindowManager().getDefaultDisplay().getSize(point);
        return new FrameLayout.LayoutParams(point.x, Math.round(point.x / 4.0f));
    }

    /**
     * Loads one express banner and shows it as soon as it arrives. It shares the container and the
     * showBannering flag with the feed ad.
     */
    public void loadCsjBannerAd() {
        Point point = new Point();
        // Set before the load so showBannerAd and onRenderSuccess treat the banner as wanted. A
        // close made during the load clears it again.
        showBannering = true;
        mainActivity.getWindowManager().getDefaultDisplay().getSize(point);
        Log.e(TAG, "x" + point.x + "---" + point.y);
        // Captured by the listener and passed to showBannerAd, where it only labels the reports.
        String codeId = "103327104";
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                //期望广告的大小：屏幕宽度，宽高比 4:1
                .setImageAcceptedSize(point.x, Math.round(point.x / 4.0f))
                .build();

        SLSDKManager.getInstance().onReportAd(codeId, "banner", "0");
        mainActivity.reportGameInfo("BANNER_REQUEST", "DEFAULT", codeId);
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "banner load fail: " + "errCode: " + code + ", " + "errMsg: " + message);
                // A failed load clears the flag, so no banner is treated as wanted.
                showBannering = false;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result keeps any current banner and leaves showBannering unchanged.
                if (ads == null || ads.size() <= 0) {
                    Log.d(TAG, "banner load success, but list is null");
                    return;
                }
                Log.d(TAG, "banner load success");
                TTNativeExpressAd ad = ads.get(0);
                // The previous banner is destroyed before the field is overwritten, so only one
                // banner is held at a time.
                if (mBannerAd != null) {
                    mBannerAd.destroy();
                }
                mBannerAd = ad;
                showBannerAd(codeId);
            }
        });
    }

    /**
     * Attaches click, show, render and dislike callbacks to mBannerAd. Then, on the UI thread, it
     * renders the ad and places its view at the bottom of BannerAdContainer. codeId only labels
     * the reports.
     */
    public void showBannerAd(String codeId) {
        TTNativeExpressAd ad = mBannerAd;
        // Returns when no banner has been loaded.
        if (ad == null) {
            Log.d(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
            return;
        }

        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d(TAG, "banner clicked");
                mainActivity.reportGameInfo("BANNER_CLICK", "DEFAULT", codeId);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d(TAG, "banner showed");
                SLSDKManager.getInstance().onReportAd(codeId, "banner", "2");
                mainActivity.reportGameInfo("BANNER_SHOW", "DEFAULT", codeId);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d(TAG, "banner renderFail" + ", errCode" + code + ", errMsg: " + msg);
                // A render failure tears down the whole banner, not just its view.
                destroyCsjBannerAd();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d(TAG, "banner render success");
                // If the banner was closed while it rendered, the container is hidden. The ad
                // itself is kept.
                if (!showBannering) {
                    closeCsjBannerAd();
                }
            }
        });

        ad.setDislikeCallback(mainActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.d(TAG, "banner closed");
                // Choosing a dislike option counts as a close: stage "1" is reported and the
                // banner is destroyed.
                SLSDKManager.getInstance().onReportAd(codeId, "banner", "1");
                destroyCsjBannerAd();
                mainActivity.reportGameInfo("BANNER_CLOSE", "DEFAULT", codeId);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });

        mainActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread, because a close may happen between
                        // posting this runnable and running it.
                        if (!showBannering) {
                            return;
                        }
                        View expressView = mBannerAd.getExpressAdView();
                        ViewGroup bannerFrameLayout = BannerAdContainer.getInstance().getBannerFrameLayout();
                        FrameLayout.LayoutParams bannerParams = getUnifiedBannerLayoutParams();
                        bannerParams.gravity = Gravity.BOTTOM;
                        // The view is attached right away. The render result arrives later through
                        // onRenderSuccess or onRenderFail.
                        mBannerAd.render();
                        if (expressView != null && bannerFrameLayout != null) {
                            // Clears any earlier banner or feed view, since both use this layout.
                            bannerFrameLayout.removeAllViews();
                            bannerFrameLayout.addView(expressView, bannerParams);
                            BannerAdContainer.getInstance().setBannerVisibility(true);
                        }

                    }
                }
        );
    }

    /**
     * Only hides the container. Unlike destroyCsjBannerAd, it keeps mBannerAd and its view in
     * place.
     */
    public void closeCsjBannerAd() {
        Log.i(TAG, "关闭banner广告");
        showBannering = false;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAdContainer.getInstance().setBannerVisibility(false);
            }
        });
    }

    /**
     * Shows the cached interstitial if there is one. Otherwise it requests one and shows it once
     * the video is cached.
     */
    public void loadFullScreenAd() {
        if (mTTFullScreenVideoAd == null) {
            String codeId = "103327005";
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setOrientation(1)
                    .setAdCount(1)
                    .setUserID(mainActivity.getUid())
                    .setMediationAdSlot(new MediationAdSlot.Builder()
                            .setMuted(true)
                            .setVolume(0.7f)
                            .setBidNotify(true)
                            .build())
                    .build();
            SLSDKManager.getInstance().onReportAd(codeId, "interstital", "0");
            mainActivity.reportGameInfo("INTERSTITIAL_REQUEST", "DEFAULT", codeId);
            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.d(TAG, "InterstitialFull onError code = " + code + " msg = " + message);
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    Log.d(TAG, "InterstitialFull onFullScreenVideoLoaded");
                    // Stored on load without being shown. Showing waits for the cached callback
                    // below.
                    mTTFullScreenVideoAd = ad;
                }

                @Override
                public void onFullScreenVideoCached() {
                    // The variant without an argument only logs; the variant that receives the ad
                    // does the showing.
                    Log.d(TAG, "InterstitialFull onFullScreenVideoCached");
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                    Log.d(TAG, "InterstitialFull onFullScreenVideoCached");
                    mTTFullScreenVideoAd = ad;
                    // Stored before showing because showFullScreenAd works on the field.
                    showFullScreenAd(ad, codeId);
                }
            });
        } else {
            // The cached ad is reported under the same fixed slot id that the request path uses.
            showFullScreenAd(mTTFullScreenVideoAd, "103327005");
        }
    }

    /**
     * Requests one feed ad, display width by width / 2.4 (a 1080 px screen gives 450). showFeedAd
     * renders it into the banner container.
     */
    public void loadFeedAd() {
        Point point = new Point();
        mainActivity.getWindowManager().getDefaultDisplay().getSize(point);
        String codeId = "103025164";
        // Shares the banner's flag, so closing either kind of ad hides this one too.
        showBannering = true;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(point.x, Math.round(point.x / 2.4f))
                .setAdCount(1)//请求广告数量
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                .setExtraObject("key_gdt_video_option", new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1).build())
                                .setExtraObject("key_baidu_request_parameters", new com.baidu.mobads.sdk.api.RequestParameters.Builder().downloadAppConfirmPolicy(2).build())
                                .setExtraObject("key_baidu_cache_video_only_wifi", true)
                                .setExtraObject("key_gdt_min_video_duration", 1000)
                                .setExtraObject("key_gdt_max_video_duration", 2000)
                                .setExtraObject("key_gdt_down_app_config_policy", DownAPPConfirmPolicy.NOConfirm)
                                .build())
                .build();
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "信息流广告加载失败" + "  CODE：" + code + "  MSG:" + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // An empty result leaves any current feed ad in place.
                if (ads == null || ads.size() <= 0) {
                    Log.i(TAG, "feed load success, but list is null");
                    return;
                }
                Log.i(TAG, "信息流广告加载成功" + ads.size());
                // The previous feed ad is destroyed before the new one replaces it.
                if (mTTFeedAd != null) {
                    mTTFeedAd.destroy();
                }
                mTTFeedAd = ads.get(0);
                showFeedAd();
            }
        });
    }

    /**
     * Preloads the interstitial into mTTFullScreenVideoAd without showing it, so the next
     * loadFullScreenAd shows it straight away. The slot settings match loadFullScreenAd, but no
     * request is reported.
     */
    public void preFullScreenAd() {
        String codeId = "103327005";
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(1)
                .setAdCount(1)
                .setUserID(mainActivity.getUid())
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build())
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "InterstitialFull onError code = " + code + " msg = " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d(TAG, "InterstitialFull onFullScreenVideoLoaded");
                mTTFullScreenVideoAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.d(TAG, "InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.d(TAG, "InterstitialFull onFullScreenVideoCached");
                // Both load callbacks store the ad, so it is available after either one arrives.
                mTTFullScreenVideoAd = ad;
            }
        });
    }

    /**
     * Attaches report callbacks and shows the ad on mainActivity. It works on the
     * mTTFullScreenVideoAd field; both callers pass the object they have just stored there.
     */
    private void showFullScreenAd(TTFullScreenVideoAd fullScreenVideoAd, String codeId) {
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d(TAG, "InterstitialFull onAdShow");
                SLSDKManager.getInstance().onReportAd(codeId, "interstital", "2");
                mainActivity.reportGameInfo("INTERSTITIAL_SHOW", "DEFAULT", codeId);
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d(TAG, "InterstitialFull onAdVideoBarClick");
                mainActivity.reportGameInfo("INTERSTITIAL_CLICK", "DEFAULT", codeId);
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "InterstitialFull onAdClose");
                // Cleared on close, so the next loadFullScreenAd requests a fresh ad instead of
                // reshowing this one.
                mTTFullScreenVideoAd = null;
                SLSDKManager.getInstance().onReportAd(codeId, "interstital", "1");
                mainActivity.reportGameInfo("INTERSTITIAL_CLOSE", "DEFAULT", codeId);
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "InterstitialFull onVideoComplete");

            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "InterstitialFull onSkippedVideo");

            }
        });

        mTTFullScreenVideoAd.showFullScreenVideoAd(mainActivity);
    }

    /**
     * Render listener for express feed ads. When rendering succeeds, it places the feed view at
     * the bottom of the shared banner container.
     */
    private MediationExpressRenderListener getFeedMediationExpressRenderListener() {
        return new MediationExpressRenderListener() {
            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                Log.d(TAG, "feed express render success");
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked because destroyFeedAd may have cleared the ad before this
                        // runnable runs.
                        if (mTTFeedAd != null) {
                            View expressView = mTTFeedAd.getAdView();
                            ViewGroup bannerFrameLayout = BannerAdContainer.getInstance().getBannerFrameLayout();
                            Point point = new Point();
                            mainActivity.getWindowManager().getDefaultDisplay().getSize(point);
                            // Same width / 2.4 height as in the feed request.
                            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(point.x, Math.round(point.x / 2.4f));
                            bannerParams.gravity = Gravity.BOTTOM;
                            if (expressView != null && bannerFrameLayout != null) {
                                bannerFrameLayout.removeAllViews();
                                bannerFrameLayout.addView(expressView, bannerParams);
                                BannerAdContainer.getInstance().setBannerVisibility(true);
                            }
                        }
                    }
                });

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d(TAG, "feed express render fail" + ", errCode: " + code + ", " + "errMsg: " + msg);
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "feed express click");
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "feed express show");
                // If the feed ad was closed while it was rendering, the container is hidden as
                // soon as the ad reports that it was shown.
                if (!showBannering) {
                    closeFeedAd();
                }
            }

        };
    }

    /**
     * The current feed ad. onFeedAdLoad replaces it, destroying the old one first; destroyFeedAd
     * and destroyAd clear it.
     */
    private TTFeedAd mTTFeedAd;

    /**
     * Only express-mode ads are rendered and attached. A non-express ad gets its dislike callback
     * but is never added to the container.
     */
    private void showFeedAd() {
        TTNativeAd ttFeedAd = mTTFeedAd;
        if (ttFeedAd == null) {
            Log.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        // Skips showing if the ad was closed before the load returned.
        if (!showBannering) {
            return;
        }
        ttFeedAd.setDislikeCallback(mainActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                Log.i(TAG, "播放信息流广告");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.i(TAG, "播放信息流广告");
                // Choosing a dislike option destroys the feed ad and empties the container.
                destroyFeedAd();
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "点击取消");
            }
        });
        // Express rendering needs the mediation manager, so a null manager means no render.
        MediationNativeManager manager = mTTFeedAd.getMediationManager();
        if (manager != null && manager.isExpress()) {
            mTTFeedAd.setExpressRenderListener(getFeedMediationExpressRenderListener());
            mTTFeedAd.render();
        }
    }

    /**
     * Hides the container and keeps the ad. Because the flag is shared, it also hides a banner.
     */
    public void closeFeedAd() {
        showBannering = false;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAdContainer.getInstance().setBannerVisibility(false);
            }
        });
    }

    /**
     * Like destroyCsjBannerAd, but for the feed ad: views are removed, the container is hidden and
     * the ad is destroyed, on the UI thread.
     */
    private void destroyFeedAd() {
        showBannering = false;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup bannerFrameLayout = BannerAdContainer.getInstance().getBannerFrameLayout();
                if (bannerFrameLayout != null) {
                    bannerFrameLayout.removeAllViews();
                }
                BannerAdContainer.getInstance().setBannerVisibility(false);
                if (mTTFeedAd != null) {
                    mTTFeedAd.destroy();
                    mTTFeedAd = null;
                }
            }
        });
    }

    /**
     * Releases the interstitial, splash and feed ads; the banner and the rewarded video are not
     * touched. The interstitial and splash are only released when their mediation manager is
     * non-null.
     */
    public void destroyAd() {
        if (mTTFullScreenVideoAd != null && mTTFullScreenVideoAd.getMediationManager() != null) {
            mTTFullScreenVideoAd.getMediationManager().destroy();
            mTTFullScreenVideoAd = null;
        }
        if (mCsjSplashAd != null && mCsjSplashAd.getMediationManager() != null) {
            mCsjSplashAd.getMediationManager().destroy();
            mCsjSplashAd = null;
        }
        if (mTTFeedAd != null) {
            mTTFeedAd.destroy();
            mTTFeedAd = null;
        }
    }

    /**
     * The current rewarded ad. RewardVideoLoadListener sets it on load, ShowRewardVideoTask reads
     * it, and RewardInteractionListener clears it on close.
     */
    TTRewardVideoAd videoAd = null;
}
