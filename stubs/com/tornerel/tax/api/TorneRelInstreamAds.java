package com.tornerel.tax.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the TorneRel SDK's instream video ad. A load answers loaded for a non-empty ad
 * unit id (and, from a bid, a non-empty payload) and failed otherwise; showing a loaded ad puts a
 * plain view in the container and reports shown, play start and play end.
 */
public class TorneRelInstreamAds {
    public static final int NO_FILL = 204;

    private final Context context;
    private OnTorneRelInstreamListener listener;
    private String adUnitId;
    private boolean mute;
    private boolean ready;
    private boolean paused;
    private ViewGroup container;

    public TorneRelInstreamAds(Context context) {
        this.context = context;
    }

    public void setListener(OnTorneRelInstreamListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void loadInstream() {
        loaded(!TextUtils.isEmpty(adUnitId));
    }

    public void loadInstreamFromBid(String adm) {
        loaded(!TextUtils.isEmpty(adUnitId) && !TextUtils.isEmpty(adm));
    }

    private void loaded(boolean filled) {
        ready = filled;
        if (listener == null) {
            return;
        }
        if (filled) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(new TorneRelAdError(NO_FILL, "no fill for ad unit '" + adUnitId + "'"));
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show(ViewGroup container) {
        this.container = container;
    }

    public void start() {
        if (!ready || container == null) {
            if (listener != null) {
                listener.onAdShowFailed(new TorneRelAdError(NO_FILL, "no loaded ad to show"));
            }
            return;
        }
        ready = false;
        container.addView(new View(context));
        if (listener != null) {
            listener.onAdShown();
            listener.onPlayStart();
            listener.onPlayEnd();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        ready = false;
        listener = null;
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }
}
