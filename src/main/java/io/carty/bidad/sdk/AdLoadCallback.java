/*
 * Receives the load result for its owning AdLoader and settles that loader's state before anyone
 * is notified.
 */
package io.carty.bidad.sdk;

import io.carty.bidad.sdk.openapi.CTAdError;

/**
 * Ends an AdLoader's load with the loader's result: keeps the ad, releases the loading flag and
 * the request count, cancels the timeout and reports to the public listener.
 */
public final class AdLoadCallback implements AdLoadListener {
    public final AdLoader owner;

    public AdLoadCallback(AdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoaded(BaseAdImpl baseAd) {
        // The ad is stored before finish runs, so it is in place when the loaded notification goes
        // out.
        owner.ad = baseAd;
        finish();
        owner.notifyLoadedAsync();
    }

    @Override
    public void onLoadFailed(CTAdError error) {
        finish();
        owner.notifyLoadFailed(error);
    }

    private void finish() {
        owner.loading.set(false);
        owner.removeRequestRecord();
        // Removing the timeout task keeps it from firing after the load has already ended.
        AppExecutors.getInstance().mainHandler.removeCallbacks(owner.timeoutTask);
    }
}
