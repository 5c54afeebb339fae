/*
 * Preload list read from the open response. getPlacements is null when the response has no
 * placements key, and each entry pairs a placement uid with its ad_type.
 */
package io.carty.bidad.sdk.internal.network.api.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The placements that the open config asks the SDK to preload.
 */
public class CTPreloadInfo implements Serializable {
    private ArrayList<CTPreloadPlacementInfo> placements;

    public ArrayList<CTPreloadPlacementInfo> getPlacements() {
        return placements;
    }

    public static class CTPreloadPlacementInfo implements Serializable {
        /**
         * Null when an entry leaves the uid out; callers should skip such an entry.
         */
        private String placement_uid;
        /** 10 native, 20 interstitial, 30 splash, 50 reward. */
        private int ad_type;

        public String getPlacement_uid() {
            return placement_uid;
        }

        public int getAd_type() {
            return ad_type;
        }
    }
}
