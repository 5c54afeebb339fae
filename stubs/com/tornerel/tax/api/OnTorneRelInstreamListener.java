package com.tornerel.tax.api;

/**
 * Stand-in for the TorneRel SDK's instream ad listener.
 */
public interface OnTorneRelInstreamListener {
    void onAdLoaded();

    void onAdFailedToLoad(TorneRelAdError error);

    void onAdShown();

    void onAdShowFailed(TorneRelAdError error);

    void onAdClicked();

    void onPlayStart();

    void onPlayEnd();

    void onProgress(int progress, int duration);

    void onSkip();
}
