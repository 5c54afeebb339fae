/*
 * A fixed set of four ad platforms. Each pairs a numeric code, running from 1 to 4 in declaration
 * order, with a display name.
 */
package app.text;

/**
 * Ad platforms; code is the value reported as "jh" / "use_jh" and networkName matches the names
 * in the config's provider_configs.
 */
public enum AdNetwork {
    MAX(1, "Max"),
    ADMOB(2, "Admob"),
    TOPON(3, "Topon"),
    CARTY(4, "Carty");

    /**
     * Lookups by code must compare this field, because ordinal starts at 0.
     */
    public final int code;
    public final String networkName;

    AdNetwork(int code, String networkName) {
        this.code = code;
        this.networkName = networkName;
    }
}
