/*
 * Keeps a banner view supplied with freshly loaded ads. refreshAd loads the next ad through a new
 * BannerAdLoader, BannerRefreshAdListener stores it in currentAd, and initializeBannerAd swaps it
 * into the view once the view is visible. A failed load is retried by scheduleRetry with a
 * doubling delay. While the view is hidden, BannerVisibilityChecker polls it every second on the
 * main handler. The atomic loading flag keeps one load in flight, and destroyed makes
 * initializeBannerAd, refreshAd and scheduleRetry return early.
 */
package io.carty.bidad.sdk;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.banner.CTBannerAdListener;
import io.carty.bidad.sdk.openapi.banner.CTBannerView;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BannerRefreshController {
    public final BannerVisibilityChecker refreshRunnable = new BannerVisibilityChecker(this);

    /**
     * Set by compareAndSet in refreshAd and cleared by BannerRefreshAdListener on success or
     * failure. While it is true, further refreshAd calls return at once.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    public final CTBannerView bannerView;
    public final CTAdRequest adRequest;

    public CTBannerAdListener listener;
    /**
     * currentAd is the latest loaded ad and previousAd is the one now shown. When both hold the
     * same reference, there is nothing new to swap in.
     */
    public BannerAdImpl currentAd;
    public BannerAdImpl previousAd;
    /**
     * Set by BannerRefreshTimer when its countdown finishes and cleared by a successful swap.
     * BannerVisibilityChecker only re-enters initializeBannerAd while it is true.
     */
    public boolean refreshPending;
    /**
     * Base delay for retries. Zero or a negative value falls back to 5000 ms.
     */
    public long refreshIntervalMs;
    /**
     * Counts the failures since the last successful swap and serves as the exponent of the retry
     * backoff.
     */
    public int failureCount;
    public BannerRefreshTimer refreshTimer;

    public BannerRefreshController(CTBannerView bannerView, CTAdRequest adRequest) {
        this.bannerView = bannerView;
        this.adRequest = adRequest;
    }

    public final void initializeBannerAd() {
        if (destroyed.get()) {
            if (SdkLogger.isEnabled()) {
                Log.i("CTBannerRefreshController", "initializeBannerAd destroyed return");
            }
            return;
        }
        if (SdkLogger.isEnabled()) {
            Log.i("CTBannerRefreshController", "initializeBannerAd");
        }

        // There is nothing to show if no ad has loaded yet or if the loaded ad is already on
        // screen.
        if (currentAd == null || currentAd == previousAd) {
            if (SdkLogger.isEnabled()) {
                Log.i("CTBannerRefreshController", "initializeBannerAd do not have refresh banner ad return");
            }
            return;
        }

        // If the view is missing, hidden, hidden by an ancestor, or entirely off screen, the swap
        // is deferred. The checker then polls every second and re-enters here while refreshPending
        // is set.
        if (bannerView == null ||
                bannerView.getVisibility() != View.VISIBLE ||
                !bannerView.isShown() ||
                !bannerView.getGlobalVisibleRect(new Rect())) {
            if (SdkLogger.isEnabled()) {
                Log.i("CTBannerRefreshController", "banner not visible can not initializeBannerAd");
            }
            AppExecutors.getInstance().mainHandler.postDelayed(refreshRunnable, 1000L);
            return;
        }

        // Removes any queued visibility poll so it cannot re-enter after this swap.
        AppExecutors.getInstance().mainHandler.removeCallbacks(refreshRunnable);

        refreshPending = false;
        if (currentAd != null) {
            if (previousAd != null) {
                // The outgoing ad is destroyed and the container emptied before the new ad is
                // attached to it.
                previousAd.destroy();
            }

            if (bannerView != null) {
                bannerView.removeAllViews();
            }

            previousAd = currentAd;
            // A successful swap resets the backoff, so the next failure again waits one base
            // interval.
            failureCount = 0;
            currentAd.adListener = listener;
            currentAd.setAdListener(listener);
            currentAd.prepareAd();
            // Starts loading the following ad at once so that one is ready when the next countdown
            // ends.
            refreshAd();
        }
    }

    public final void onRefreshLoadFailed() {
        if (SdkLogger.isEnabled()) {
            Log.i("CTBannerRefreshController", "refreshLoadFailed refreshAd");
        }
        refreshAd();
    }

    public final void refreshAd() {
        if (destroyed.get()) {
            if (SdkLogger.isEnabled()) {
                Log.i("CTBannerRefreshController", "refreshAd destroyed return");
            }
            return;
        }

        // compareAndSet makes starting a load atomic: of two callers, only one moves the flag from
        // false to true.
        if (!loading.compareAndSet(false, true)) {
            if (SdkLogger.isEnabled()) {
                Log.d("CTBannerRefreshController", "refreshAd ad isLoading");
            }
            return;
        }

        if (SdkLogger.isEnabled()) {
            Log.i("CTBannerRefreshController", "refreshAd");
        }
        // Each refresh uses a new loader for the same view and request. refreshTrigger links that
        // loader back to this controller.
        BannerAdLoader adRequest = new BannerAdLoader(bannerView, this.adRequest);
        adRequest.refreshTrigger = this;
        //Start request
        adRequest.load(new BannerRefreshAdListener(this));
    }

    public final void scheduleRetry() {
        if (destroyed.get()) {
            if (SdkLogger.isEnabled()) {
                Log.i("CTBannerRefreshController", "refreshLoadFailed destroyed return");
            }
            return;
        }

        if (SdkLogger.isEnabled()) {
            Log.i("CTBannerRefreshController", "refreshLoadFailed");
        }
        // Post-increment means the first failure uses exponent 0. With the 5000 ms default,
        // successive failures wait 5000, 10000, 20000 and 40000 ms.
        int attempt = failureCount++;
        long interval = this.refreshIntervalMs > 0 ? this.refreshIntervalMs : 5000L;
        // Exponential backoff based on the number of earlier failures
        long delay = interval * (long) Math.pow(2, attempt);
        if (SdkLogger.isEnabled()) {
            Log.i("CTBannerRefreshController", "refreshLoadFailed delay refreshAd interval:" + delay);
        }
        // The retry runs on the main handler and goes through onRefreshLoadFailed to refreshAd,
        // which re-checks destroyed and loading.
        AppExecutors.getInstance().mainHandler.postDelayed(this::onRefreshLoadFailed, delay);
    }
}
