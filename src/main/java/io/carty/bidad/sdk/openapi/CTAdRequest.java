/*
 * Immutable description of one ad request, assembled by a Builder and read back through getters.
 * Values are copied field by field at build time, except extraParams, whose map is shared by
 * reference with whoever passed it in. Width and height are set only from an AdSize preset.
 */
package io.carty.bidad.sdk.openapi;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

public class CTAdRequest {
    public final String admString;
    public final Context context;
    public final Map<String, Serializable> extraParams;
    public final boolean mute;
    public final int width;
    public final int height;
    public final String placementId;
    public final int loadType;

    public CTAdRequest(Builder builder) {
        this.placementId = builder.placementId;
        this.loadType = builder.loadType;
        this.context = builder.context;
        this.admString = builder.admString;
        this.mute = builder.mute;
        this.width = builder.width;
        this.height = builder.height;
        this.extraParams = builder.extraParams;
    }

    public String getAdmString() {
        return admString;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, Serializable> getExtraParams() {
        return extraParams;
    }

    public int getHeight() {
        return height;
    }

    public int getLoadType() {
        return loadType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getWidth() {
        return width;
    }

    public boolean isMute() {
        return mute;
    }

    public static class Builder {
        public Context context;
        public Map<String, Serializable> extraParams;
        public String admString;
        public String placementId;
        public int loadType;
        /**
         * Requests are muted unless setMute(false) is called; width, height and loadType stay 0
         * and the object fields stay null until set.
         */
        public boolean mute = true;
        public int width;
        public int height;

        public CTAdRequest build() {
            return new CTAdRequest(this);
        }

        /**
         * Copies both dimensions from the preset, for example BANNER_300_250 gives width 300 and
         * height 250; passing null throws NullPointerException.
         */
        public Builder setAdSize(final AdSize adSize) {
            this.width = adSize.getWidth();
            this.height = adSize.getHeight();
            return this;
        }

        public Builder setAdmString(String admString) {
            this.admString = admString;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * The map is stored as given, not copied, so edits made to it after build are visible
         * through getExtraParams.
         */
        public Builder setExtraParams(Map<String, Serializable> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public Builder setLoadType(int loadType) {
            this.loadType = loadType;
            return this;
        }

        public Builder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }
    }

    /**
     * Constructor arguments are width then height, so BANNER_320_100 is 320 wide and 100 high.
     */
    public enum AdSize {
        BANNER_320_50(320, 50),
        BANNER_320_100(320, 100),
        BANNER_300_250(300, 250);

        public final int height;

        public final int width;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }
}
