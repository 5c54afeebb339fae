/*
 * Polls a banner's visibility on the main handler. While the view is hidden, the checker reposts
 * itself every second; once the view is visible, it retries a pending swap.
 */
package io.carty.bidad.sdk;

import android.graphics.Rect;
import android.view.View;

public final class BannerVisibilityChecker implements Runnable {
    public final BannerRefreshController controller;

    public BannerVisibilityChecker(BannerRefreshController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.bannerView != null &&
                this.controller.bannerView.getVisibility() == View.VISIBLE &&
                this.controller.bannerView.isShown() &&
                this.controller.bannerView.getGlobalVisibleRect(new Rect())) {
            // A visible view with no pending refresh ends the polling, because nothing reposts the
            // runnable on this branch.
            if (this.controller.refreshPending) {
                this.controller.initializeBannerAd();
            }
        } else {
            AppExecutors.getInstance().mainHandler.postDelayed(this.controller.refreshRunnable, 1000L);
        }
    }
}
