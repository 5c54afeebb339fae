/*
 * Global layout callback that checks a splash ad once its container has been laid out. If a(o)
 * reports a time out, it fires the VAST error trackers and stops. Otherwise it marks the ad as
 * showing in A. Under the default impression setting of m, it then records the impression through
 * Open Measurement, n, AdCallback, the impression trackers and listener e. Under any other setting
 * it calls a(container) instead.
 */
package ads.ui.tasks;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.iab.omid.library.tradplus.adsession.AdEvents;
import com.tp.adx.sdk.InnerSplashMgr;
import com.tp.common.InnerImpressionUtils;
import com.tp.vast.VastManager;
import com.tp.vast.VastTracker;

import java.util.HashSet;

public final class SplashLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener {

    public final InnerSplashMgr splashManager;
    public final ViewTreeObserver observer;
    public final ViewGroup container;

    public SplashLayoutListener(final InnerSplashMgr splashMgr,
                                final ViewTreeObserver observer,
                                final ViewGroup container) {
        splashManager = splashMgr;
        this.observer = observer;
        this.container = container;
    }

    @Override
    public final void onGlobalLayout() {
        // The listener removes itself first, so the steps below run at most once per registration;
        // removal is attempted only on a live observer.
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
        }

        if (splashManager.a(splashManager.o)) {
            Log.v("InnerSDK", "adx native time out");
            if (splashManager.p != null
                && splashManager.p.getVastVideoConfig() != null) {
                // The HashSet drops duplicate URLs and empty contents are skipped, so each error
                // tracker URL is sent at most once.
                HashSet<String> urls = new HashSet<String>();
                for (VastTracker err
                    : splashManager.p.getVastVideoConfig().getErrorTrackers()) {
                    if (!TextUtils.isEmpty(err.getContent())) {
                        urls.add(err.getContent());
                    }
                }
                // report the VAST error trackers with error code 900
                TrackerSender.sendErrorTrackers(
                    urls, "900",
                    VastManager.getVastNetworkMediaUrl(
                        splashManager.p.getVastVideoConfig()));
            }
            return;
        }

        Log.i("InnerSDK", "mIsShowing = " + splashManager.A);
        // A blocks a second show. It is set before any impression work, so a repeated call returns
        // here.
        if (splashManager.A) {
            return;
        }

        splashManager.A = true;

        if (InnerImpressionUtils.isDefaultImpressionSetting(
            splashManager.m)) {
            // B keeps the container only on the default impression path.
            splashManager.B = container;

            if (splashManager.k != null) {
                AdEvents adEvents;
                try {
                    // A fresh AdEvents is made from session k, and loaded() is sent before
                    // impressionOccurred(). Any failure is ignored, so the later reports still go
                    // out.
                    adEvents = AdEvents.createAdEvents(splashManager.k);
                    if (adEvents != null) {
                        adEvents.loaded();
                        adEvents.impressionOccurred();
                    }
                } catch (Exception e) {
                }
            }

            if (splashManager.n != null) {
                splashManager.n.sendShowEndAd(1);
            }

            AdCallback.getInstance().onVastShown(splashManager.d());

            TrackerSender.sendImpressionTrackers(
                splashManager.o, splashManager.n,
                VastManager.getVastNetworkMediaUrl(splashManager.d()));

            Log.i("InnerSDK", "onShown");
            if (splashManager.e != null) {
                splashManager.e.onAdImpression();
            }
        } else {
            splashManager.a(container);
        }
    }
}
