/*
 * Counts down one refresh interval in one-second ticks, which are only logged. When it finishes,
 * it marks a refresh as pending and asks the controller to swap in the loaded ad.
 */
package io.carty.bidad.sdk;

import android.os.CountDownTimer;
import android.util.Log;

public final class BannerRefreshTimer extends CountDownTimer {
    public final BannerRefreshController controller;

    public BannerRefreshTimer(BannerRefreshController controller, long millis) {
        super(millis, 1000L);
        this.controller = controller;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (SdkLogger.isEnabled()) {
            Log.i("CTBannerRefreshController", "onTick millisUntilFinished:" + millisUntilFinished);
        }
    }

    @Override
    public final void onFinish() {
        if (SdkLogger.isEnabled()) {
            Log.i("CTBannerRefreshController", "refreshCountdown onFinish");
        }
        // Set before the call so that, if the view is hidden, the visibility checker still knows a
        // swap is owed.
        this.controller.refreshPending = true;
        this.controller.initializeBannerAd();
    }
}
