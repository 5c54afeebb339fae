package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the TopOn stand-in: the load state one ad object keeps. A load answers on the main
 * looper: loaded, with the placement's ecpm (ATSDK.setEcpm), for a non-empty placement id, failed
 * for an empty one. A show uses the ad up.
 */
public class ATAdLoad {
    private final String placementId;
    private boolean loading;
    private ATAdInfo ad;

    public ATAdLoad(String placementId) {
        this.placementId = placementId;
    }

    /** Starts a load; loaded or failed runs when it answers. */
    public void load(Runnable loaded, java.util.function.Consumer<AdError> failed) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (placementId == null || placementId.isEmpty()) {
                failed.accept(new AdError("4001", "placement id is empty"));
            } else {
                ad = new ATAdInfo(placementId, ATSDK.getEcpm(placementId));
                loaded.run();
            }
        });
    }

    public ATAdStatusInfo status() {
        return new ATAdStatusInfo(loading, ad != null, ad);
    }

    /** The ready ad, which a show uses up; null when none is ready. */
    public ATAdInfo take() {
        ATAdInfo shown = ad;
        ad = null;
        return shown;
    }
}
