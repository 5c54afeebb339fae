/*
 * Immutable SDK configuration made by a fluent Builder; build copies the builder's current values,
 * so changing the builder afterwards leaves configs already built unchanged. CTAdSdk.init logs
 * toString and rejects a null config or an empty appId.
 */
package io.carty.bidad.sdk.openapi;

public class CTAdConfig {
    public final String appId;
    public final boolean debug;
    public final String channel;

    public CTAdConfig(Builder builder) {
        this.appId = builder.appId;
        this.channel = builder.channel;
        this.debug = builder.debug;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isDebug() {
        return debug;
    }

    @Override
    public String toString() {
        return "CTAdConfig{" +
                "appId='" + appId + '\'' +
                ", channel='" + channel + '\'' +
                ", debug=" + debug +
                '}';
    }

    /**
     * Fields are public and start as null, false and null; nothing here validates them, so an
     * unset appId only fails later in CTAdSdk.init with error 10001.
     */
    public static class Builder {
        public String appId;
        public boolean debug;
        public String channel;

        public Builder() {
        }

        public CTAdConfig build() {
            return new CTAdConfig(this);
        }

        public Builder setAppId(final String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannel(final String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDebug(final boolean debugEnabled) {
            this.debug = debugEnabled;
            return this;
        }
    }
}
