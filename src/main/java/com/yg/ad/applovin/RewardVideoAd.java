/*
 * Owns one MaxRewardedAd, loaded by init and reloaded after every close or failed display, with
 * failed loads retried on a timer posted to a main-looper Handler. Play results go back to the
 * game through ApplovinAd's _iAdListeners: doComplete on a reward, doFail on a failed or
 * unrewarded play. videoIsPlayed is shared between show, the reward callback and the delayed
 * completion check: show clears it, a reward sets it, and the check reads it 200 ms after
 * completion. init must run before show, or show only logs.
 */
package com.yg.ad.applovin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.yg.configs.AdConfigs;
import com.yg.configs.AdEvent;
import com.yg.configs.AdExtras;
import com.yg.configs.AdType;
import com.yg.jni.NativeBridge;

import java.util.concurrent.TimeUnit;

/**
 * The module's rewarded video (reward_video_pos_id), loaded at init and again after each show. A
 * failed load retries after 2, 4, 8 ... up to 64 s. show plays a ready video, or answers the game's
 * callback with a failure at once. The reward answers doComplete("Video"); a video that completes
 * without a reward within 200 ms answers doFail.
 */
public class RewardVideoAd {
    private ApplovinAd applovinAd;
    private String adUnitId;
    private MaxRewardedAd rewardedAd;
    /**
     * Counts the failed loads since the last success; it sets the retry delay and is reset by
     * onAdLoaded.
     */
    private int retryAttempt;
    /**
     * Cleared on each show and set by onUserRewarded; the delayed check after completion reads it.
     */
    private boolean videoIsPlayed = false;
    /**
     * Retries and the completion check post to the main looper, so their runnables run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void init(Activity activity, ApplovinAd applovinAd, String adUnitId) {
        this.applovinAd = applovinAd;
        this.adUnitId = adUnitId;
        // Each call to init sets the listener again and starts another load.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // A success resets the backoff, so the next failure waits 2 s again.
                retryAttempt = 0;
                NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.REQUEST_SUCCESS, new AdExtras(adUnitId));
                NativeBridge.log(AdConfigs.REWARD_VIDEO_REQUEST_SUCCESS);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.SHOW_SUCCESS, new AdExtras(adUnitId));
                NativeBridge.trackAdIdEvent(AdType.REWARD_VIDEO, AdEvent.AD_ID_REQUEST_SUCCESS);
                NativeBridge.log(AdConfigs.REWARD_VIDEO_SHOW_SUCCESS);
                NativeBridge.log(AdConfigs.REWARD_VIDEO_CALL_SUCCESS);
                applovinAd.reportAdDisplay();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Reloads right after a close so that the next show can find a ready video; a
                // failure here enters the retry backoff.
                load();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.CLICK, new AdExtras(adUnitId));
                NativeBridge.log(AdConfigs.REWARD_VIDEO_CLICK);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.SHOW_FAIL, new AdExtras(adUnitId, error.getCode(), error.getMessage()));
                NativeBridge.log(AdConfigs.REWARD_VIDEO_SHOW_FAIL);
                NativeBridge.log(AdConfigs.REWARD_VIDEO_CALL_FAIL);
                // The game gets a failure for this play, and then a new load starts.
                applovinAd._iAdListeners.doFail("Video", "No video ads");
                load();
            }

            @Override
            public void onAdLoadFailed(String failedAdUnitId, MaxError error) {
                NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.REQUEST_FAIL, new AdExtras(adUnitId, error.getCode(), error.getMessage()));
                NativeBridge.log(AdConfigs.REWARD_VIDEO_REQUEST_FAIL);
                retryAttempt++;
                // The delay is 2^min(6, attempts) seconds: 2, 4, 8, 16 and 32 s, then 64 s from
                // the sixth failure on, because the exponent is capped at 6.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                // Each failure schedules its own retry through load, which tracks a fresh request.
                handler.postDelayed(() -> load(), delayMillis);
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                NativeBridge.log(AdConfigs.REWARD_VIDEO_START);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                // The reward may come just after completion; without one within 200 ms the video
                // counts as not rewarded.
                handler.postDelayed(() -> {
                    // If onUserRewarded set the flag within the delay, the reward has already
                    // answered the game and nothing more is sent.
                    if (!videoIsPlayed) {
                        NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.REWARD_FAIL, new AdExtras(adUnitId));
                        NativeBridge.log(AdConfigs.REWARD_VIDEO_REWARD_FAIL);
                        applovinAd._iAdListeners.doFail("Video", "The video ad is not finished and cannot be rewarded！");
                    }
                }, 200);
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // Set before doComplete so that the pending completion check sees the reward.
                videoIsPlayed = true;
                NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.REWARD_SUCCESS, new AdExtras(adUnitId));
                NativeBridge.log(AdConfigs.REWARD_VIDEO_REWARD_SUCCESS);
                applovinAd._iAdListeners.doComplete("Video");
            }
        });
        // Revenue is reported under "reward_video".
        rewardedAd.setRevenueListener(ad -> BaseInterstitialAd.reportRevenue(applovinAd, ad, "reward_video"));
        // The first load starts only after the listener is set, so its result reaches the
        // callbacks above.
        load();
    }

    private void load() {
        // Every load is tracked as a request: the first one, each retry and each reload after a
        // close.
        NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.REQUEST, new AdExtras(adUnitId));
        NativeBridge.log(AdConfigs.REWARD_VIDEO_REQUEST);
        rewardedAd.loadAd();
    }

    public void show() {
        if (rewardedAd == null) {
            // Without reward_video_pos_id the module never inits this video, and no callback is
            // known to answer.
            NativeBridge.log(AdConfigs.REWARD_VIDEO_NOT_INITIALIZED);
            return;
        }
        // Only a ready video resets videoIsPlayed and plays; otherwise the game gets a failure at
        // once and no load is started here.
        if (rewardedAd.isReady()) {
            videoIsPlayed = false;
            rewardedAd.showAd();
            return;
        }
        // The -1 code marks a not-ready failure that carries no MAX error code.
        NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.SHOW_FAIL, new AdExtras(adUnitId, -1, "not ready"));
        NativeBridge.log(AdConfigs.REWARD_VIDEO_SHOW_FAIL);
        NativeBridge.log(AdConfigs.REWARD_VIDEO_CALL_FAIL);
        applovinAd._iAdListeners.doFail("Video", "No video ads");
    }
}
