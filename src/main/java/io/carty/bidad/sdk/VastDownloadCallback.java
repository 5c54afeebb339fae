/*
 * Bridges a finished VAST media download back to the downloader's AdCallback.
 */
package io.carty.bidad.sdk;

public final class VastDownloadCallback {
    public final VastDownloader downloader;
    public final AdAssets vastAd;

    public VastDownloadCallback(VastDownloader downloader, AdAssets vastAd) {
        this.downloader = downloader;
        this.vastAd = vastAd;
    }

    /**
     * Both outcomes pass the same vastAd to the callback; a failed download or invalid VAST only
     * adds a log line first.
     */
    public final void onDownloadComplete(boolean success) {
        if (!success || !VastDownloader.isVastValid(this.vastAd)) {
            SdkLogger.log("Failed to download VAST video.");
        } else {
            this.downloader.callback.onVastLoaded(this.vastAd);
            return;
        }
        this.downloader.callback.onVastLoaded(this.vastAd);
    }

}
