package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;

/**
 * Part of the AppLovin MAX stand-in (no ad network here): what every stand-in ad shares. A load
 * answers later on the main looper: loaded for a non-empty ad unit id, with the revenue that
 * AppLovinSdk.setBid gave that unit, and failed for an empty one.
 */
public final class MaxStandIn {
    public static final String NETWORK_NAME = "AppLovin";
    public static final int NO_FILL = 204;
    public static final int NOT_READY = -24;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MaxStandIn() {
    }

    public interface LoadAnswer {
        void loaded(MaxAd ad);

        void failed(String adUnitId, MaxError error);
    }

    public static void load(String adUnitId, MaxAdFormat format, LoadAnswer answer) {
        MAIN.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                answer.failed(adUnitId, new Failure(NO_FILL, "No fill: empty ad unit id"));
            } else {
                answer.loaded(new LoadedAd(adUnitId, format, AppLovinSdk.getBid(adUnitId)));
            }
        });
    }

    /** An ad that loaded: its unit, format and the network's price. */
    public static class LoadedAd implements MaxAd {
        private final String adUnitId;
        private final MaxAdFormat format;
        private final double revenue;

        public LoadedAd(String adUnitId, MaxAdFormat format, double revenue) {
            this.adUnitId = adUnitId;
            this.format = format;
            this.revenue = revenue;
        }

        @Override
        public String getNetworkName() {
            return NETWORK_NAME;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public String getNetworkPlacement() {
            return adUnitId;
        }

        @Override
        public String getPlacement() {
            return null;
        }

        @Override
        public String getCreativeId() {
            return null;
        }

        @Override
        public double getRevenue() {
            return revenue;
        }

        @Override
        public String getRevenuePrecision() {
            // Always "exact" here, while MAX may also report "estimated", "publisher_defined" or
            // "undefined".
            return "exact";
        }

        @Override
        public Object getWaterfall() {
            // A plain string in this stub, not the MaxAdWaterfallInfo object that MAX gives.
            return "[" + NETWORK_NAME + " " + adUnitId + "]";
        }

        @Override
        public MaxAdFormat getFormat() {
            return format;
        }

        @Override
        public String toString() {
            return "MaxAd{" + format.getLabel() + " " + adUnitId + " " + NETWORK_NAME + " revenue=" + revenue + "}";
        }
    }

    public static class Failure implements MaxError {
        private final int code;
        private final String message;

        public Failure(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "MaxError{" + code + " " + message + "}";
        }
    }
}
