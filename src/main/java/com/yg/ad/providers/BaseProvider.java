/*
 * Manages per-provider ad state for five ad types (banner, native banner, native interstitial,
 * interstitial, rewarded) and leaves the actual network loads to subclasses. preload checks
 * config, readiness and showing/loading flags, claims an atomic loading flag and then calls the
 * subclass's preloadX method. The subclass later reports back through the notify methods, which
 * update the flags, the failure counts and the listeners. Failure counts feed calculateAdDelay,
 * which spaces out the next preloadWithDelay on a private scheduler. Event logging goes through
 * eventAdWithStatus, which only logs bid losses once three have happened in a row.
 */
package com.yg.ad.providers;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.yg.ad.core.AdConfig;
import com.yg.ad.core.AdEventType;
import com.yg.ad.core.AdManager;
import com.yg.ad.core.AdProvider;
import com.yg.ad.core.BidResult;
import com.yg.ad.core.ProviderAdType;
import com.yg.ad.core.ProviderConfig;
import com.yg.common.StringUtils;
import com.yg.common.ThreadUtils;
import com.yg.configs.YouZhiAdType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provider 基类
 * 设计原则：
 * 1. 管理所有广告类型的基本状态（加载、展示、就绪）
 * 2. 处理回调通知逻辑
 * 3. 实现预加载和延迟加载机制
 * 4. 管理广告重试和错误处理
 */
public abstract class BaseProvider {
    /**
     * Upper bound for calculateAdDelay, in ms: 300000 ms is five minutes.
     */
    private static final long MAX_DELAY_TIME = 300000;
    // 每种广告类型的基础延迟时间映射
    private final Map<ProviderAdType, Long> AD_TYPE_BASE_DELAY = new HashMap<ProviderAdType, Long>() {{
        // Only these five types have entries, and calculateAdDelay unboxes the lookup, so a type
        // missing here would throw NullPointerException there.
        put(ProviderAdType.BANNER, 5000L);
        put(ProviderAdType.NATIVE_BANNER, 5000L); // 横幅广告基础延迟 5 秒
        put(ProviderAdType.NATIVE_INTERSTITIAL, 10000L); // 插屏/原生插屏基础延迟 10 秒
        put(ProviderAdType.INTERSTITIAL, 10000L); // 插屏/原生插屏基础延迟 10 秒
        put(ProviderAdType.REWARDED, 15000L); // 激励广告基础延迟 15 秒
    }};
    private static final int MAX_FAIL_COUNT = 5;
    protected final boolean isDelayRetry = false;
    protected final AdManager adManager;
    protected final Context context;
    protected final Activity activity;
    protected final String name;
    protected final ProviderConfig config;
    public final AtomicBoolean sdkIsInited = new AtomicBoolean(true);
    /**
     * Loading flags are set by the compareAndSet in preload and cleared only in
     * notifyLoadComplete, so a subclass load that never reports back blocks further loads of that
     * type.
     */
    protected final AtomicBoolean loadingBanner = new AtomicBoolean(false);
    protected final AtomicBoolean loadingNativeBanner = new AtomicBoolean(false);
    protected final AtomicBoolean loadingNativeInterstitial = new AtomicBoolean(false);
    protected final AtomicBoolean loadingInterstitial = new AtomicBoolean(false);
    protected final AtomicBoolean loadingRewarded = new AtomicBoolean(false);
    /**
     * Delaying flags are set by preloadWithDelay before it schedules, and cleared in
     * notifyLoadComplete; while one is set, isNeedPreload refuses another delayed preload.
     */
    protected final AtomicBoolean delayingBanner = new AtomicBoolean(false);
    protected final AtomicBoolean delayingNativeBanner = new AtomicBoolean(false);
    protected final AtomicBoolean delayingNativeInterstitial = new AtomicBoolean(false);
    protected final AtomicBoolean delayingInterstitial = new AtomicBoolean(false);
    protected final AtomicBoolean delayingRewarded = new AtomicBoolean(false);
    /**
     * Ready flags for the native and banner types are set in notifyLoadComplete and cleared in
     * notifyDisplayed.
     */
    protected final AtomicBoolean nativeInterAdIsReady = new AtomicBoolean(false);
    protected final AtomicBoolean nativeBannerAdIsReady = new AtomicBoolean(false);
    protected final AtomicBoolean bannerAdIsReady = new AtomicBoolean(false);
    /**
     * Seeded with zero for every type so that the unboxing get in calculateAdDelay never sees
     * null; notifyLoadComplete raises the count on failure and resets it to 0 on success.
     */
    protected final Map<ProviderAdType, Integer> loadFailCounts = new ConcurrentHashMap<ProviderAdType, Integer>() {{
        put(ProviderAdType.BANNER, 0);
        put(ProviderAdType.NATIVE_BANNER, 0);
        put(ProviderAdType.NATIVE_INTERSTITIAL, 0);
        put(ProviderAdType.INTERSTITIAL, 0);
        put(ProviderAdType.REWARDED, 0);
    }};
    /**
     * Showing flags are plain booleans, not atomics; they become true from a successful
     * notifyDisplayed and false again in notifyHidden or notifyImpression.
     */
    protected boolean showingRewardedAd = false;
    protected boolean showingInterstitialAd = false;
    protected boolean showingNativeInterstitialAd = false;
    protected boolean showingNativeBannerAd = false;
    protected boolean showingBannerAd = false;
    /**
     * Starts false, so preloadAllTypes takes its banner-only branch only after something sets this
     * true, and only once per setting, because compareAndSet flips it back.
     */
    public AtomicBoolean isFirstLoad = new AtomicBoolean(false);
    protected AdProvider.AdListener2 nativeBannerShowListener;
    protected AdProvider.AdListener2 bannerShowListener;
    protected AdProvider.AdListener2 nativeInterShowListener;
    protected AdProvider.AdListener2 interShowListener;
    protected AdProvider.AdListener2 rewardShowListener;
    protected MaxNativeAdAdapterListener maxNativeAdAdapterListener;
    /**
     * Consecutive bid-loss counters keyed "name-typeDesc", maintained by eventAdWithStatus.
     */
    protected Map<String,Integer> BidLossCounts = new ConcurrentHashMap<>();
    private ScheduledExecutorService executor;

    /**
     * The context must be an Activity: it is cast to one, and any other Context throws
     * ClassCastException here.
     */
    public BaseProvider(Context context, ProviderConfig config) {
        this.context = context.getApplicationContext();
        activity = (Activity) context;
        this.config = config;
        this.adManager = AdManager.getInstance();
        this.name = config.name;
        // A single daemon thread runs the delayed preloads, so pending delays do not keep the
        // process alive.
        this.executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "Provider-" + name + "-Scheduler");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Delay grows linearly with failures, e.g. an interstitial after 3 failures waits 3 × 10000 =
     * 30000 ms, while rewarded after 25 failures gives 375000, capped to 300000; with 0 failures
     * the delay is 0.
     */
    private long calculateAdDelay(ProviderAdType adType) {
        // 当前失败次数
        int failCount = loadFailCounts.get(adType);
        // 获取基础延迟时间
        long baseDelay = AD_TYPE_BASE_DELAY.get(adType);
        // 延迟时间 = 失败次数 * 基础延迟时间
        long delay = failCount * baseDelay;
        // 不超过最大延迟时间
        return Math.min(delay, MAX_DELAY_TIME);
    }

    /**
     * 判断是否可以预加载
     */
    private boolean canPreload(ProviderAdType adType) {
        // 如果未开启广告ID，直接返回
        if (!config.has(adType)) {
            // Types with no configured ad unit are never loaded.
            return false;
        }

        // 如果已经加载了广告，直接返回
        if (adManager.isAdReady(name, adType)) {
            // A ready ad is already held by AdManager, so loading another is skipped.
            return false;
        }

        // 判断各广告类型当前状态是否允许加载
        switch (adType) {
            case BANNER:
                // Each type loads only while it is neither on screen nor already loading.
                return !showingBannerAd && !loadingBanner.get();
            case NATIVE_BANNER:
                return !showingNativeBannerAd && !loadingNativeBanner.get();
            case NATIVE_INTERSTITIAL:
                return !showingNativeInterstitialAd && !loadingNativeInterstitial.get();
            case INTERSTITIAL:
                return !showingInterstitialAd && !loadingInterstitial.get();
            case REWARDED:
                return !showingRewardedAd && !loadingRewarded.get();
            default:
                return false;
        }
    }

    /**
     * 带延迟的重试计算方法
     */
    private long computeRetryDelayMs(int failureCount) {
        // Exponential backoff: factor = 2^(failureCount−1), floored at 1, so 1 → 10 s, 3 → 40 s, 7
        // → 640 s, which the min caps at 600 s; 0 or negative counts also give 10 s.
        long baseDelayMs = 10_000L;
        long maxDelayMs = 10 * 60_000L;
        long delayMs;
        try {
            long factor = 1L << Math.max(0, failureCount - 1);
            delayMs = Math.min(baseDelayMs * factor, maxDelayMs);
        } catch (Exception e) {
            delayMs = baseDelayMs;
        }
        return delayMs;
    }

    /**
     * 获取广告类型对应的监听器
     */
    private AdProvider.AdListener2 getListener(ProviderAdType adType) {
        // Any type not matched by the first four checks falls through to the native banner
        // listener.
        return adType == ProviderAdType.BANNER ? bannerShowListener :
                adType == ProviderAdType.INTERSTITIAL ? interShowListener :
                        adType == ProviderAdType.REWARDED ? rewardShowListener :
                                adType == ProviderAdType.NATIVE_INTERSTITIAL ? nativeInterShowListener :
                                        nativeBannerShowListener;
    }

    /**
     * 获取广告未加载的原因
     */
    private String getUnloadReason(ProviderAdType adType) {
        // The checks run in the same order as canPreload, so the first reason that blocks loading
        // is the one reported; delay is checked before the switch, which can then only say
        // "showing" or "loading".
        if (!config.has(adType)) {
            return "配置未开启";
        }

        if (adManager.isAdReady(name, adType)) {
            return "广告已就绪 | 广告被锁定";
        }

        // 如果正在延迟加载
        if (isDelaying(adType)) {
            return "延迟加载中";
        }

        switch (adType) {
            case BANNER:
                return showingBannerAd ? "Banner展示中" : "Banner加载中";
            case NATIVE_BANNER:
                return showingNativeBannerAd ? "原生Banner展示中" : "原生Banner加载中";
            case NATIVE_INTERSTITIAL:
                return showingNativeInterstitialAd ? "原生插屏展示中" : "原生插屏加载中";
            case INTERSTITIAL:
                return showingInterstitialAd ? "插屏展示中" : "插屏加载中";
            case REWARDED:
                return showingRewardedAd ? "激励视频展示中" : "激励视频加载中";
            default:
                return "未知原因";
        }
    }

    /**
     * 检查指定广告类型是否正在延迟加载
     */
    private boolean isDelaying(ProviderAdType adType) {
        // Maps each ad type onto its delaying flag; unknown types report false.
        switch (adType) {
            case BANNER:
                return delayingBanner.get();
            case NATIVE_BANNER:
                return delayingNativeBanner.get();
            case NATIVE_INTERSTITIAL:
                return delayingNativeInterstitial.get();
            case INTERSTITIAL:
                return delayingInterstitial.get();
            case REWARDED:
                return delayingRewarded.get();
            default:
                return false;
        }
    }

    /**
     * 判断是否可以进行预加载
     *
     * @param adType 广告类型
     * @return 是否可以预加载
     */
    private boolean isNeedPreload(ProviderAdType adType) {
        // 如果当前状态不允许加载，不执行预加载
        if (!canPreload(adType)) {
            // Beyond canPreload, a type already waiting on a scheduled delay is not scheduled
            // again.
            return false;
        }

        // 检查是否已经在延迟加载中
        return !isDelaying(adType);
    }

    /**
     * 带延迟的预加载方法
     *
     * @param adType 广告类型
     */
    private void preloadWithDelay(ProviderAdType adType) {
        // 判断是否需要进行预加载
        if (!isNeedPreload(adType))
            return;

        // 基于失败次数计算延迟
        long delay = calculateAdDelay(adType);

        // 标记为延迟中
        updateDelayStatus(adType, true);

        // 如果没有延迟,直接调用preload预加载
        if (delay <= 0) {
            // With zero failures the load starts at once on the calling thread, but the delaying
            // flag set just above stays set until notifyLoadComplete.
            preload(adType);
            return;
        }

        // 执行延迟任务
        executor.schedule(() -> preload(adType), delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 直接更新延迟状态的方法
     *
     * @param adType  广告类型
     * @param isDelay 是否处于延迟状态
     */
    private void updateDelayStatus(ProviderAdType adType, boolean isDelay) {
        // Types without a delaying flag are ignored.
        switch (adType) {
            case BANNER:
                delayingBanner.set(isDelay);
                break;
            case NATIVE_BANNER:
                delayingNativeBanner.set(isDelay);
                break;
            case NATIVE_INTERSTITIAL:
                delayingNativeInterstitial.set(isDelay);
                break;
            case INTERSTITIAL:
                delayingInterstitial.set(isDelay);
                break;
            case REWARDED:
                delayingRewarded.set(isDelay);
                break;
        }
    }

    /**
     * 延迟重试加载广告
     *
     * @param attempt 尝试次数
     * @param adType  广告类型
     */
    protected void delayRetry(int attempt, ProviderAdType adType) {
        // Uses ThreadUtils rather than this provider's executor, so doDestroy does not cancel
        // these retries; the delay comes from computeRetryDelayMs, e.g. attempt 2 waits 20 s.
        long delayMs = computeRetryDelayMs(attempt);
        ThreadUtils.runDelayed(() -> {
            try {
                // If an ad of this type became ready during the wait, the retry is dropped.
                if (adManager.isAdReady(getName(), adType)) {
                    return;
                }
                preload(adType);
            } catch (Exception e) {
                // Failures inside the retry are printed and swallowed so the delayed task never
                // throws.
                e.printStackTrace();
            }
        }, delayMs);
    }

    /**
     * 销毁Provider
     */
    public void doDestroy() {
        // shutdownNow also drops pending delayed preloads; the executor reference is then cleared,
        // so a later destroy call does nothing.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * 打印广告事件，区分竞价失败与其他事件
     */
    public void eventAdWithStatus(ProviderAdType adType, AdEventType adEventType) {
        // 确定事件类型（竞败事件单独处理）
        String loseNumKey=getName() + "-" + adType.getDesc();
        if (adEventType == AdEventType.BidLoss) {
            // Counts consecutive bid losses per provider and type; losses 1 and 2 stay silent, and
            // the third logs "…-3".
            int loseNum=(BidLossCounts.get(loseNumKey)==null?0:BidLossCounts.get(loseNumKey));
            loseNum+=1;
            BidLossCounts.put(loseNumKey, loseNum);
            String logStr=getName() + "-" + adType.getDesc() + "-" + adEventType.label+ "-" + loseNum;
            if(loseNum>=3) {
                adManager.log(logStr);
            }
        } else {
            // 普通事件：直接打印日志
            String logStr=getName() + "-" + adType.getDesc() + "-" + adEventType.label;
            adManager.log(logStr);
            // A win or an impression ends the losing streak, so the next loss counts from 1 again.
            if(adEventType== AdEventType.Impression||adEventType== AdEventType.BidWin) {
                BidLossCounts.put(loseNumKey, 0);
            }
        }
    }

    public String getName() {
        return name;
    }

    /**
     * 广告点击回调
     */
    protected void notifyClicked(ProviderAdType adType) {
        AdProvider.AdListener2 listener = getListener(adType);

        // 原生插屏点击后的处理
        if(adType == ProviderAdType.NATIVE_INTERSTITIAL) {
            // A local copy shadows the field; it holds the same instance.
            AdManager adManager = this.adManager;
            // 如果开启了点击后关闭
            if(adManager.closeEnabled) {
                // With close-on-click enabled, a clicked native interstitial is hidden and
                // notifyHidden runs, which resets its showing flag and starts the next load before
                // the click listener fires below.
                adManager.hideInterstitial(AdConfig.retryIntervalMs);
                notifyHidden(adType);
            }
        }

        if (listener != null) {
            listener.onClicked();
        }

        eventAdWithStatus(adType, AdEventType.Clicked);
    }

    /**
     * 广告显示回调
     *
     * @param adType 广告类型
     * @param error  错误信息（为空表示成功）
     */
    protected void notifyDisplayed(ProviderAdType adType, String error) {
        // A blank error means success, so null or whitespace counts as a successful display.
        boolean isSuccess = StringUtils.isBlank(error);
        boolean isFailed = !isSuccess;

        AdProvider.AdListener2 listener = getListener(adType);

        // 修改状态字段
        switch (adType) {
            case BANNER:
                // Banner ready flags are cleared whether or not the display worked; the showing
                // flag mirrors the result.
                bannerAdIsReady.set(false);
                showingBannerAd = isSuccess;
                break;
            case NATIVE_BANNER:
                nativeBannerAdIsReady.set(false);
                showingNativeBannerAd = isSuccess;
                break;
            case NATIVE_INTERSTITIAL:
                showingNativeInterstitialAd = isSuccess;
                nativeInterAdIsReady.set(false);
                break;
            case INTERSTITIAL:
                showingInterstitialAd = isSuccess;
                break;
            case REWARDED:
                showingRewardedAd = isSuccess;
                break;
        }

        // 触发回调
        if (listener != null) {
            // The listener gets either onFailed or onShown, never both.
            if (isFailed) {
                listener.onFailed(error);
            } else {
                listener.onShown();
            }
        }

        // 错误事件
        if (isFailed) {
            // Only failures are logged here; a successful display produces no event.
            eventAdWithStatus(adType, AdEventType.DisplayFailed);
        }
    }

    /**
     * 广告隐藏回调
     */
    protected void notifyHidden(ProviderAdType adType) {
        AdProvider.AdListener2 listener = getListener(adType);

        // 修改关闭相关字段
        switch (adType) {
            // Only full-screen types reset their showing flag and reload on close; banner types do
            // so in notifyImpression instead.
            case NATIVE_INTERSTITIAL:
                showingNativeInterstitialAd = false;
                // The reload starts before onClosed reaches the listener.
                preload(adType);
                break;
            case INTERSTITIAL:
                showingInterstitialAd = false;
                preload(adType);
                break;
            case REWARDED:
                showingRewardedAd = false;
                preload(adType);
                break;
        }

        if (listener != null) {
            listener.onClosed();
        }

    }

    protected void notifyImpression(ProviderAdType adType,String error) {
        // A blank error counts as a successful impression.
        boolean isFailed = !StringUtils.isBlank(error);

        AdProvider.AdListener2 listener = getListener(adType);
        if (listener != null) {
            if(isFailed) {
                listener.onFailed(error);
            }else {
                listener.onImpression();
            }

        }

        // The shown ad is unlocked and removed from AdManager, so isAdReady for this provider and
        // type no longer blocks canPreload.
        AdProvider adInfo = AdManager.getInstance().findAd(getName(), adType);
        if (adInfo != null) {
            adInfo.unlock();
            AdManager.getInstance().removeAd(adInfo);
        }

        // Logged as an impression even when an error was passed, which also resets the bid-loss
        // streak.
        eventAdWithStatus(adType, AdEventType.Impression);

        // 修改展示相关字段
        if (adType == ProviderAdType.BANNER) {
            // Banners are replaced after each impression: clearing the flag first lets preload
            // pass canPreload.
            showingBannerAd = false;
            preload(adType); // 预加载下一个
        } else if (adType == ProviderAdType.NATIVE_BANNER) {
            showingNativeBannerAd = false;
            preload(adType); // 预加载下一个
        }

    }

    /**
     * 广告数据加载完成回调
     *
     * @param adType 类型
     * @param error  错误信息（为空表示成功）
     */
    protected void notifyLoadComplete(ProviderAdType adType, String error) {
        // 更新延迟状态，取消延迟
        updateDelayStatus(adType, false);

        // Success is decided the same blank-string way as in the other notify methods.
        boolean isSuccess = StringUtils.isBlank(error);

        // 修改状态字段
        switch (adType) {
            case BANNER:
                // Clearing the loading flag is what lets a later preload's compareAndSet succeed
                // again.
                loadingBanner.set(false);
                if (isSuccess) {
                    // Only successful banner-type loads notify AdManager.
                    adManager.onBannerLoaded();
                }
                break;
            case NATIVE_BANNER:
                nativeBannerAdIsReady.set(true);
                loadingNativeBanner.set(false);
                if (isSuccess) {
                    adManager.onBannerLoaded();
                }
                break;
            case NATIVE_INTERSTITIAL:
                nativeInterAdIsReady.set(true);
                loadingNativeInterstitial.set(false);
                break;
            case INTERSTITIAL:
                loadingInterstitial.set(false);
                break;
            case REWARDED:
                loadingRewarded.set(false);
                break;
        }

        // 广告加载事件
        eventAdWithStatus(adType, isSuccess ? AdEventType.LoadedSuccess : AdEventType.LoadedFail);

        // 添加、清除广告失败的次数
        if (isSuccess) {
            // These counts set the next calculateAdDelay; e.g. fail, fail, succeed leaves counts
            // of 1, 2, then 0.
            loadFailCounts.put(adType, 0);
        } else {
            int count = loadFailCounts.get(adType) != null ? loadFailCounts.get(adType) + 1 : 1;
            loadFailCounts.put(adType, count);
        }
    }

    /**
     * 广告激励验证回调
     */
    protected void notifyOnUserRewarded() {

        // The reward goes to the rewarded listener only; no other type can receive it.
        eventAdWithStatus(ProviderAdType.REWARDED, AdEventType.Rewarded);

        AdProvider.AdListener2 listener = rewardShowListener;
        if (listener != null) {
            listener.onRewardValidated();
        }
    }

    /**
     * 调用sdk自己的预加载方法
     *
     * @param adType 广告类型
     */
    public void preload(ProviderAdType adType) {
        // 不满足预加载条件，直接返回
        if (!canPreload(adType)) {
            // Rechecked here as well, so scheduled and retried calls respect the current state.
            return;
        }

        // 设置预加载状态
        switch (adType) {
            case BANNER:
                // compareAndSet makes exactly one caller start the load when several threads race;
                // the others return without calling the subclass.
                if (!loadingBanner.compareAndSet(false, true)) {
                    return;
                }
                preloadBanner();
                break;
            case NATIVE_BANNER:
                if (!loadingNativeBanner.compareAndSet(false, true)) {
                    return;
                }
                preloadNativeBanner();
                break;
            case NATIVE_INTERSTITIAL:
                if (!loadingNativeInterstitial.compareAndSet(false, true)) {
                    return;
                }
                preloadNativeInterstitial();
                break;
            case INTERSTITIAL:
                if (!loadingInterstitial.compareAndSet(false, true)) {
                    return;
                }
                preloadInterstitial();
                break;
            case REWARDED:
                if (!loadingRewarded.compareAndSet(false, true)) {
                    return;
                }
                preloadRewarded();
                break;
            default:
                // Unknown types start nothing and log no startLoad event.
                return;
        }

        // 触发事件
        eventAdWithStatus(adType, AdEventType.startLoad);
    }

    /**
     * 预加载（所有类型）
     */
    public void preloadAllTypes() {
        // The first call after isFirstLoad is set loads only the two banner types; every later
        // call loads all five.
        if (isFirstLoad.compareAndSet(true, false)) {
            // 首次加载只预加载banner横幅
            preload(ProviderAdType.BANNER);
            preload(ProviderAdType.NATIVE_BANNER);
        } else {
            preload(ProviderAdType.BANNER);
            preload(ProviderAdType.NATIVE_BANNER);
            preload(ProviderAdType.NATIVE_INTERSTITIAL);
            preload(ProviderAdType.INTERSTITIAL);
            preload(ProviderAdType.REWARDED);
        }
    }

    /**
     * 带延时的预加载所有广告(所有类型)
     */
    public void preloadAllTypesWithDelay() {
        // Same split as preloadAllTypes, but each type waits its failure-based delay.
        if (isFirstLoad.compareAndSet(true, false)) {
            // 首次加载只预加载banner横幅
            preloadWithDelay(ProviderAdType.BANNER);
            preloadWithDelay(ProviderAdType.NATIVE_BANNER);
        } else {
            preloadWithDelay(ProviderAdType.BANNER);
            preloadWithDelay(ProviderAdType.NATIVE_BANNER);
            preloadWithDelay(ProviderAdType.NATIVE_INTERSTITIAL);
            preloadWithDelay(ProviderAdType.INTERSTITIAL);
            preloadWithDelay(ProviderAdType.REWARDED);
        }
    }

    /**
     * No-op hook that subclasses may override.
     */
    protected void printLogs(ProviderAdType adType, String error) {
    }

    protected void submitAd(AdProvider adInfo) {
        // Hands a loaded ad to AdManager through releaseAd.
        adManager.releaseAd(adInfo);
    }

    protected void submitFail(ProviderAdType adType, String error) {
        // Reports a load or show error for this provider and type to AdManager.
        adManager.onAdEvent(name, adType, error);
    }

    /**
     * No-op overload taking the mediation type instead of the provider type.
     */
    protected void printLogs(YouZhiAdType adType, String error) {

    }

    /**
     * No-op hook for revenue reporting.
     */
    protected void notifyAdRevenue() {
    }

    /**
     * No-op by default; subclasses may put SDK setup here.
     */
    public void init() {

    }

    /**
     * Each preload method must start the SDK load and end by calling notifyLoadComplete, because
     * that is the only place the loading flag claimed in preload is cleared.
     */
    protected abstract void preloadBanner();

    protected abstract void preloadNativeBanner();

    protected abstract void preloadNativeInterstitial();

    protected abstract void preloadInterstitial();

    protected abstract void preloadRewarded();

    /**
     * No-op hook that receives bidding results and prices.
     */
    public void callBackBidResult(YouZhiAdType mediationType, BidResult result , double biddingPrice) {
    }

}
