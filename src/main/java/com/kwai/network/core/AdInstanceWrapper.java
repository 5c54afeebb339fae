/*
 * Adapts a possibly null InterstitialAdState to the AdPlayer interface, so callers can ask for
 * load status, creative id, request, model, ad info, track id and play event without their own
 * null checks. Every accessor reads the single final adSession field and falls back to false, 0 or
 * null when it is absent. markShown is the only method that changes the session. The wrapper keeps
 * no copies, so each call reflects the session's current values.
 */
package com.kwai.network.core;

import com.kwai.network.framework.adCommon.model.KNAdInfo;

import org.jetbrains.annotations.Nullable;

public final class AdInstanceWrapper implements AdPlayer {
    /**
     * May be null, because the constructor accepts null; every method checks it before use.
     */
    public final InterstitialAdState adSession;

    @Override
    public boolean isValid() {
        InterstitialAdState interstitialAdState = this.adSession;
        if (interstitialAdState != null) {
            return interstitialAdState.isLoaded();
        }
        return false;
    }

    @Override
    public void markShown() {
        InterstitialAdState interstitialAdState = this.adSession;
        if (interstitialAdState != null) {
            interstitialAdState.setRewarded(true);
        }
    }

    @Override
    public long getCreativeId() {
        KNAdInfo adInfo;
        InterstitialAdState interstitialAdState = this.adSession;
        // The assignment inside the condition runs only when a session exists, so 0 is returned
        // both when there is no session and when the session has no ad info yet.
        if (!(interstitialAdState == null || (adInfo = interstitialAdState.getKnAdInfo()) == null)) {
            return adInfo.creativeId;
        }
        return 0;
    }

    @Override
    @Nullable
    public interstitial.KwaiAdRequest getMaterial() {
        InterstitialAdState interstitialAdState = this.adSession;
        if (interstitialAdState != null) {
            return interstitialAdState.getRequest();
        }
        return null;
    }

    @Override
    @Nullable
    public RiaidModel getAdModel() {
        InterstitialAdState interstitialAdState = this.adSession;
        if (interstitialAdState != null) {
            return interstitialAdState.getPack();
        }
        return null;
    }

    @Override
    @Nullable
    public KNAdInfo getAdInfo() {
        InterstitialAdState interstitialAdState = this.adSession;
        if (interstitialAdState != null) {
            return interstitialAdState.getKnAdInfo();
        }
        return null;
    }

    @Override
    public boolean hasSession() {
        return this.adSession != null;
    }

    @Override
    @Nullable
    public String getTrackId() {
        InterstitialAdState interstitialAdState = this.adSession;
        if (interstitialAdState != null) {
            return interstitialAdState.getTrackId();
        }
        return null;
    }

    @Override
    @Nullable
    public adevent.AdPlayEvent getAdSpec() {
        InterstitialAdState interstitialAdState = this.adSession;
        if (interstitialAdState != null) {
            // Two levels can be missing here, the session and its request config, and each one
            // yields null.
            interstitial.KwaiRequestConfig kwaiRequestConfig = interstitialAdState.getConfig();
            if (kwaiRequestConfig != null) {
                return kwaiRequestConfig.getAdPlayEvent();
            }
            return null;
        }
        return null;
    }

    /**
     * Passing null is allowed and gives a wrapper whose hasSession and isValid both report false.
     */
    public AdInstanceWrapper(@Nullable InterstitialAdState interstitialAdState) {
        this.adSession = interstitialAdState;
    }
}
