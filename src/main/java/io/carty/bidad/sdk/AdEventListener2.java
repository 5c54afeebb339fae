/*
 * Turns an ad's internal events into calls on the host listener and logs each one when SDK logging
 * is on. adListener is kept as an Object, and every forward checks that it is an ICTAdListener, so
 * a null listener or one of another type receives nothing. The ad field is the CTBaseAd passed
 * with each call; BaseAdImpl.setAdListener fills both fields.
 */
package io.carty.bidad.sdk;

import android.util.Log;

import io.carty.bidad.sdk.openapi.CTAdError;
import io.carty.bidad.sdk.openapi.CTBaseAd;
import io.carty.bidad.sdk.openapi.interfaces.ICTAdListener;

import java.util.HashMap;

/**
 * Relays an ad's show, click and video events to the host's listener. Subclasses of each format
 * forward the close (and the reward) themselves.
 */
public class AdEventListener2 {
    /**
     * Prepended to each log line; BaseAdImpl sets it to the ad's type tag.
     */
    public String logPrefix = "";
    public String logTag = "CTAdListener";
    public Object adListener;
    public CTBaseAd ad;

    private ICTAdListener host() {
        return adListener instanceof ICTAdListener ? (ICTAdListener) adListener : null;
    }

    private void log(String event) {
        if (SdkLogger.isEnabled()) {
            Log.i(logTag, logPrefix + " " + event);
        }
    }

    public void onShown() {
        log("onShown");
        if (host() != null) {
            host().onShown(ad);
        }
    }

    public void onClicked() {
        log("onClicked");
        if (host() != null) {
            host().onClicked(ad);
        }
    }

    public void onShowFailed(CTAdError error) {
        log("onShowFailed " + error);
        if (host() != null) {
            host().onShowFailed(ad, error);
        }
    }

    /**
     * Only logs here. The host hears about the close only where a subclass overrides this method.
     */
    public void onClosed() {
        log("onClosed");
    }

    public void onRewarded(HashMap extra) {
        log("onRewarded");
    }

    /** Video started. */
    public void onStart() {
        log("onVideoPlay");
        if (host() != null) {
            host().onVideoPlay(ad);
        }
    }

    /** Video played to its end. */
    public void onFinish() {
        log("onVideoComplete");
        if (host() != null) {
            host().onVideoComplete(ad);
        }
    }

    public void onPause() {
        log("onVideoPause");
        if (host() != null) {
            host().onVideoPause(ad);
        }
    }

    /**
     * A resume is reported to the host as onVideoPlay, the same call used for the first start.
     */
    public void onResume() {
        log("onVideoResume");
        if (host() != null) {
            host().onVideoPlay(ad);
        }
    }

    /** The player was closed. */
    public void onClose() {
        log("onVideoClose");
    }
}
